package com.selriza.android.library;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载，交给 Glide 处理（缓存、线程与生命周期由 Glide 管理）。
 */
public class ImageUtil
{
	private static ImageUtil instance;

	private ImageUtil()
	{
	}

	/**
	 * 单一实例。图片按 ImageView 自身的 Context 加载，这里不保存 context，避免持有 Activity。
	 */
	public static synchronized ImageUtil getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ImageUtil();
		}
		return instance;
	}

	/**
	 * 在 imageView 中显示 url 指向的图片；url 为空时清除图片。加载跟随 imageView 所在页面的生命周期。
	 */
	public void doDisplayImage(ImageView imageView, String url)
	{
		if (imageView == null)
		{
			return;
		}
		try
		{
			if (url == null || url.length() == 0)
			{
				Glide.with(imageView).clear(imageView);
				imageView.setImageDrawable(null);
				return;
			}
			Glide.with(imageView).load(url).into(imageView);
		} catch (IllegalArgumentException e)
		{
			// 页面已销毁时 Glide 拒绝加载
			e.printStackTrace();
		}
	}
}
