package com.selriza.android.library;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用程序 Activity 管理类：用于 Activity 管理和应用程序退出。
 * <p>
 * Activities that were finished or destroyed without going through this class (back key,
 * finish(), the system) are dropped whenever the stack is read, so they never count as existing.
 */
public class AppManager
{
	private static AppManager instance;

	/** Activity 栈，最后一个为当前 Activity */
	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager()
	{
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getInstance()
	{
		if (instance == null)
		{
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加 Activity 到栈顶（已在栈中的先移除再放到栈顶）
	 */
	public synchronized void addActivity(Activity activity)
	{
		if (activity == null)
		{
			return;
		}
		activityStack.remove(activity);
		activityStack.add(activity);
	}

	/**
	 * 获取当前 Activity（栈中最后一个仍在运行的），没有时返回 null
	 */
	public synchronized Activity getCurrentActivity()
	{
		removeFinished();
		if (activityStack.isEmpty())
		{
			return null;
		}
		return activityStack.get(activityStack.size() - 1);
	}

	/**
	 * 结束当前 Activity（栈中最后一个仍在运行的）
	 */
	public synchronized void finishActivity()
	{
		Activity activity = getCurrentActivity();
		if (activity != null)
		{
			finishActivity(activity);
		}
	}

	/**
	 * 结束指定的 Activity
	 */
	public synchronized void finishActivity(Activity activity)
	{
		if (activity == null)
		{
			return;
		}
		activityStack.remove(activity);
		if (!activity.isFinishing())
		{
			activity.finish();
		}
	}

	/**
	 * 结束指定类名的所有 Activity
	 */
	public synchronized void finishActivity(Class<?> cls)
	{
		if (cls == null)
		{
			return;
		}
		List<Activity> toFinish = new ArrayList<Activity>();
		for (Activity activity : activityStack)
		{
			if (activity.getClass().equals(cls))
			{
				toFinish.add(activity);
			}
		}
		for (Activity activity : toFinish)
		{
			finishActivity(activity);
		}
	}

	/**
	 * 结束所有 Activity
	 */
	public synchronized void finishAllActivity()
	{
		List<Activity> all = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		// 从栈顶开始结束
		for (int i = all.size() - 1; i >= 0; i--)
		{
			Activity activity = all.get(i);
			if (activity != null && !activity.isFinishing())
			{
				activity.finish();
			}
		}
	}

	/**
	 * 指定类名的 Activity 是否仍在运行（未 finish、未销毁）
	 */
	public synchronized boolean isActivityExist(Class<?> cls)
	{
		if (cls == null)
		{
			return false;
		}
		removeFinished();
		for (Activity activity : activityStack)
		{
			if (activity.getClass().equals(cls))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 退出应用程序：结束所有 Activity。进程不被杀死，调用方之后还可以停止服务等。
	 */
	public void AppExit(Context context)
	{
		try
		{
			finishAllActivity();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 移除已经 finish 或已销毁的 Activity */
	private void removeFinished()
	{
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext())
		{
			Activity activity = it.next();
			if (activity == null || activity.isFinishing() || activity.isDestroyed())
			{
				it.remove();
			}
		}
	}
}
