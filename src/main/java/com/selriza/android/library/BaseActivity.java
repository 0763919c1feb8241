/*
 * Provides a base Activity that keeps the screen on while it is in the foreground, reports resume
 * and pause to StatService, registers itself with AppManager, and offers helpers for view lookup,
 * toasts, a progress dialog and dialogs with one, two or three buttons. Every button dialog is
 * built by myBuilder, which inflates my_dialog into the shared CustomView field, so each show
 * method reads its widgets from CustomView right after building. Each dialog kind keeps its own
 * field, which also stops a second copy from showing while one is visible. onStop dismisses and
 * clears all of these dialogs, and onPause and onDestroy release the wake lock.
 */
package com.selriza.android.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.selriza.android.library.view.MyDialog;
import com.selriza.android.library.view.ProgressDialogView;

/**
 * A subclass that overrides onCreate, onResume, onPause, onStop or onDestroy must call super, or
 * the wake lock handling, statistics calls, AppManager registration and dialog cleanup are
 * skipped.
 */
public class BaseActivity extends Activity
{
	/** 进度条 */
	public ProgressDialogView mProgressDialog;

	/** 对话框布局 */
	private View CustomView;

	/** 进度条描述语 */
	private String mProgressMessage = "数据加载中...";

	/**
	 * 对话框
	 */
	Dialog btnOneDialog;

	/**
	 * Like btnOneDialog, each field holds the last dialog of its kind. A non-null dialog that is
	 * still showing makes the matching show method return early.
	 */
	Dialog btnTwoDialog;
	Dialog btnThreeDialog;

	/**
	 * Both stay null until onCreate, which is why the lifecycle methods check wakeLock before
	 * using it.
	 */
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The lock is set to not count references, so one release undoes any number of acquire
		// calls. Resuming twice without a pause therefore does not leave the lock held.
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// This full wake lock is taken on every resume and released on every pause.
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"WakeLock");
		// 每次 onResume 都会 acquire，在 onPause 释放
		wakeLock.setReferenceCounted(false);
		//将该页面基础类放到栈中管理
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (wakeLock != null)
		{
			// Taken with no timeout, so it stays held until onPause or onDestroy releases it.
			wakeLock.acquire(); // 亮屏
		}
		//百度统计 start
		StatService.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The lock is released only when it is held, so a pause with no matching acquire does
		// nothing.
		if (wakeLock != null && wakeLock.isHeld())
		{
			wakeLock.release();
		}
		//百度统计 end
		StatService.onPause(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		//关闭进度框
		removeProgressDialog();
		if (btnTwoDialog != null)
		{
			btnTwoDialog.dismiss();
			btnTwoDialog = null;
		}
		if (btnThreeDialog != null)
		{
			btnThreeDialog.dismiss();
			btnThreeDialog = null;
		}
		if (btnOneDialog != null)
		{
			btnOneDialog.dismiss();
			btnOneDialog = null;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (wakeLock != null && wakeLock.isHeld())
		{
			wakeLock.release();
		}
	}

	/**
	 * The cast is unchecked. If T is the wrong type, the ClassCastException appears at the
	 * caller's assignment, not here. findView behaves the same way.
	 */
	protected <T extends View> T getView(int id)
	{
		return (T) findViewById(id);
	}

	protected <T extends View> T findView(int id)
	{
		return (T) findViewById(id);
	}

	/**
	 * Looks up through the platform FragmentManager, and uses the same unchecked cast as getView.
	 */
	public <T> T getFragment(int fragmentId)
	{
		return (T) getFragmentManager().findFragmentById(fragmentId);
	}

	public <T extends View> T inflateView(int layoutId)
	{
		// Inflating with a null root means the layout_* attributes on the layout's root element
		// are not applied until the view is added to a parent.
		return (T) getLayoutInflater().inflate(layoutId, null);
	}

	private static BaseActivity baseActivity;

	public BaseActivity()
	{
	}


	/**
	 * On the first call this creates one object with the no-arg constructor and returns that same
	 * object afterward. The system does not start it, so no lifecycle method runs on it.
	 */
	public static BaseActivity getinStance()
	{
		if (baseActivity == null)
		{
			baseActivity = new BaseActivity();

		}
		return baseActivity;
	}

	/**
	 * 短時間信息提示
	 * 
	 * @param msg
	 *            信息內容
	 */
	public void showToast(String msg)
	{
		showToast(this, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 信息提示
	 * 
	 * @param context
	 *            會話對象
	 * @param msg
	 *            信息內容
	 * @param time
	 *            提示時間
	 */
	public void showToast(Context context, String msg, int time)
	{
		// This overload takes any Context and duration; the one-argument form passes this activity
		// and Toast.LENGTH_SHORT.
		ToastUtil.showToast(context,msg,time);
	}

	protected Dialog myBuilder(Context activity)
	{
		// Every call replaces CustomView, and the dialog uses the LoadProgressDialog style.
		CustomView = LayoutInflater.from(activity).inflate(R.layout.my_dialog,
				null);
		return new MyDialog(activity, CustomView, R.style.LoadProgressDialog);
	}

	/**
	 * 一个按钮带倒计时
	 * @param countDownSeconds   倒计时秒数
	 * @param title
	 * @param msg
	 * @param okBtnText
	 * @param bcb
	 */
	public void showOneButtonDialog( final Activity context, boolean cancelable, int countDownSeconds, String title, CharSequence msg,  final String okBtnText, final MyCallback bcb)
	{
		// An earlier dialog blocks the call while it is showing, or when AppManager does not list
		// the context's class. With no earlier dialog, this check is skipped, and only the show
		// step checks AppManager.
		if(btnOneDialog != null){
			if(btnOneDialog.isShowing() || !AppManager.getInstance().isActivityExist(context.getClass())){
				return;
			}
		}

		btnOneDialog = myBuilder(context);
		if(btnOneDialog != null){
			btnOneDialog.setCanceledOnTouchOutside(false);
			if(!cancelable){
				//屏蔽返回键
				btnOneDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						// Consumes back events with repeat count 0, which covers both the press
						// and release of a normal tap, so back cannot close the dialog. Repeats
						// from a held key are not consumed.
						return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
					}
				});
			}

			Button btnOne = ((Button) CustomView.findViewById(R.id.btnOk));
			TextView msgdetail = (TextView) CustomView.findViewById(R.id.tvMsg);
			TextView titletxt = (TextView) CustomView.findViewById(R.id.tv_title);
			ImageView imgtitle = (ImageView) CustomView.findViewById(R.id.iv_title);
			// "注意" shows that title and turns the message red. "loginMsg" shows the image and
			// hides the title text. Any other title, including null, shows the fixed "系统提示" title
			// and ignores the value passed in.
			if ("注意".equals(title))
			{
				titletxt.setText(title);
				titletxt.setVisibility(View.VISIBLE);
				msgdetail.setTextColor(ContextCompat.getColor(context, R.color.red));
			} else if("loginMsg".equals(title)){

				imgtitle.setVisibility(View.VISIBLE);
				titletxt.setVisibility(View.GONE);
			}else
			{
				titletxt.setText("系统提示");
				titletxt.setVisibility(View.VISIBLE);
			}
			msgdetail.setText(msg);
			// For example, 5 disables the button and counts it down for five seconds, then
			// restores okBtnText. Zero or a negative value sets the label at once and leaves the
			// button enabled.
			if(countDownSeconds>0)//计时
			{
				onCountDown(context, countDownSeconds, okBtnText, btnOne);
			}else
			{
				btnOne.setText(okBtnText);
			}
			btnOne.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The dialog is dismissed only while it shows and its activity is registered,
					// but the callback runs in every case.
					if (btnOneDialog != null && btnOneDialog.isShowing() && context!=null && AppManager.getInstance().isActivityExist(context.getClass()))
					{
						btnOneDialog.dismiss();
					}

					if (bcb!=null)
					{
						bcb.onclick();
					}
				}
			});

			btnOne.setVisibility(View.VISIBLE);
			// Any exception from show is caught and dropped. The dialog then stays in btnOneDialog
			// but is not showing, so the next call with a registered activity builds a new one.
			if (btnOneDialog != null && !btnOneDialog.isShowing() && context!=null && AppManager.getInstance().isActivityExist(context.getClass()))
			{
				try
				{
					btnOneDialog.show();
				}catch(Exception e){

				}
			}
		}

	}


	/**
	 * Follows the same steps as the countdown overload, except that the label is set directly and
	 * the button is never disabled.
	 */
	public void showOneButtonDialog( final Activity context, boolean cancelable, String title,  CharSequence msg,  final String okBtnText, final MyCallback bcb)
	{
		if(btnOneDialog != null){
			if(btnOneDialog.isShowing() || !AppManager.getInstance().isActivityExist(context.getClass())){
				return;
			}
		}
		btnOneDialog = myBuilder(context);
		if(btnOneDialog != null){
			btnOneDialog.setCanceledOnTouchOutside(false);
			if(!cancelable){
				//屏蔽返回键
				btnOneDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
					}
				});
			}

			Button btnOne = ((Button) CustomView.findViewById(R.id.btnOk));
			TextView msgdetail = (TextView) CustomView.findViewById(R.id.tvMsg);
			TextView titletxt = (TextView) CustomView.findViewById(R.id.tv_title);
			ImageView imgtitle = (ImageView) CustomView.findViewById(R.id.iv_title);
			if ("注意".equals(title))
			{
				titletxt.setText(title);
				titletxt.setVisibility(View.VISIBLE);
				msgdetail.setTextColor(ContextCompat.getColor(context, R.color.red));
			} else if("loginMsg".equals(title)){

				imgtitle.setVisibility(View.VISIBLE);
				titletxt.setVisibility(View.GONE);
			}else
			{
				titletxt.setText("系统提示");
				titletxt.setVisibility(View.VISIBLE);
			}
			msgdetail.setText(msg);
			btnOne.setText(okBtnText);
			btnOne.setVisibility(View.VISIBLE);
			btnOne.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (btnOneDialog != null && btnOneDialog.isShowing() && context!=null && AppManager.getInstance().isActivityExist(context.getClass()))
					{
						btnOneDialog.dismiss();
					}

					if (bcb!=null)
					{
						bcb.onclick();
					}
				}
			});
			if (btnOneDialog != null && !btnOneDialog.isShowing() && context!=null && AppManager.getInstance().isActivityExist(context.getClass()))
			{
				try
				{
					btnOneDialog.show();
				}catch(Exception e){

				}
			}
		}
	}
	/**
	 * Used for every dialog button. Each click handler dismisses its dialog first and then calls
	 * onclick, and a null callback only closes the dialog.
	 */
	public static interface MyCallback
	{
		void onclick();
	}

	/**
	 * Unlike the other dialogs, this one only checks isShowing in its guard, never consults
	 * AppManager, and calls show without a try block, so an exception from show reaches the
	 * caller.
	 */
	public void showThreeButtonDialog(Context context, String title, String msg, String btnLeftText, String btnCenterText, final String btnRightText, final MyCallback btnLeftCallBack, final MyCallback btnCenterCallBack, final MyCallback btnRightCallBack)
	{
		if(btnThreeDialog != null){
			if(btnThreeDialog.isShowing()){
				return;
			}
		}
		btnThreeDialog = myBuilder(context);

		if(btnThreeDialog != null){

			btnThreeDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					return keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0;
				}
			});
			btnThreeDialog.setCanceledOnTouchOutside(false);
			//屏蔽返回键
			btnThreeDialog.setCancelable(false);
			TextView btnLeft = ((TextView) CustomView.findViewById(R.id.tv_cancel));
			final TextView btnRight = ((TextView) CustomView.findViewById(R.id.tv_ok));
			final TextView btnCenter = ((TextView) CustomView.findViewById(R.id.tv_other));
			TextView msgdetail = (TextView) CustomView.findViewById(R.id.tvMsg);
			TextView titletxt = (TextView) CustomView.findViewById(R.id.tv_title);
			LinearLayout linearLayout = (LinearLayout) CustomView.findViewById(R.id.customviewlayLink);
			LinearLayout ll_three_button = (LinearLayout) CustomView.findViewById(R.id.ll_three_button);
			// my_dialog serves every dialog kind, so this hides the customviewlayLink container
			// and shows the three-button row instead.
			linearLayout.setVisibility(View.GONE);
			ll_three_button.setVisibility(View.VISIBLE);
			// Only "注意" changes anything here; every other title, including "loginMsg", falls back
			// to "系统提示".
			if ("注意".equals(title))
			{
				titletxt.setText(title);
				titletxt.setVisibility(View.VISIBLE);
				msgdetail.setTextColor(ContextCompat.getColor(context, R.color.red));
			} else
			{
				titletxt.setText("系统提示");
				titletxt.setVisibility(View.VISIBLE);
			}
			msgdetail.setText(msg);
			btnLeft.setText(btnLeftText);
			btnLeft.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (btnThreeDialog != null && btnThreeDialog.isShowing())
					{
						btnThreeDialog.dismiss();
					}
					if (btnLeftCallBack != null)
					{
						btnLeftCallBack.onclick();
					}
				}
			});
			btnRight.setText(btnRightText);
			btnRight.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (btnThreeDialog != null && btnThreeDialog.isShowing())
					{
						btnThreeDialog.dismiss();
					}
					if (btnRightCallBack != null)
					{
						btnRightCallBack.onclick();
					}

				}
			});
			btnCenter.setText(btnCenterText);
			btnCenter.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (btnThreeDialog != null && btnThreeDialog.isShowing())
					{
						btnThreeDialog.dismiss();
					}
					if (btnCenterCallBack != null)
					{
						btnCenterCallBack.onclick();
					}

				}
			});


			if (btnThreeDialog != null && !btnThreeDialog.isShowing())
			{
				btnThreeDialog.show();
			}
		}
	}


	/**
	 * The context must be non-null when an earlier dialog exists, because the guard calls getClass
	 * on it. The final show checks neither the context nor AppManager.
	 */
	public void showTwoButtonDialog( final Activity context,  String title,  CharSequence msg,  final String okBtnText, final String cancelText,final  MyCallback okCallBack,final  MyCallback cancelCallBack)
	{
		if(btnTwoDialog != null){
			if(btnTwoDialog.isShowing()|| !AppManager.getInstance().isActivityExist(context.getClass())){
				Log.i("对话框已经显示===","=======");
				return;
			}
		}
		btnTwoDialog = myBuilder(context);

		if(btnTwoDialog != null){
			btnTwoDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					return keyCode == KeyEvent.KEYCODE_BACK
									&& event.getRepeatCount() == 0;
				}
			});
			btnTwoDialog.setCanceledOnTouchOutside(false);
			Button btnLeft = ((Button) CustomView.findViewById(R.id.btnCancel));
			Button btnRight = ((Button) CustomView.findViewById(R.id.btnOk));
			TextView msgdetail = (TextView) CustomView.findViewById(R.id.tvMsg);
			TextView titletxt = (TextView) CustomView.findViewById(R.id.tv_title);
			if ("注意".equals(title))
			{
				titletxt.setText(title);
				titletxt.setVisibility(View.VISIBLE);
				msgdetail.setTextColor(ContextCompat.getColor(context, R.color.red));
			} else
			{
				titletxt.setText("系统提示");
				titletxt.setVisibility(View.VISIBLE);
			}
			msgdetail.setText(msg);
			// Reuses btnOk, the single button of the one-button dialog, as the right-hand confirm
			// button, and shows view1 along with the cancel button.
			CustomView.findViewById(R.id.view1).setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setText(cancelText);
			btnLeft.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (btnTwoDialog != null && btnTwoDialog.isShowing())
					{
						Log.i("关闭对话框====", "========");
						btnTwoDialog.dismiss();

					}
					if (cancelCallBack!=null)
					{
						cancelCallBack.onclick();
					}

				}
			});
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(okBtnText);
			btnRight.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (btnTwoDialog != null && btnTwoDialog.isShowing())
					{
						Log.i("关闭对话框====", "========");
						btnTwoDialog.dismiss();
					}
					if (okCallBack!=null)
					{
						okCallBack.onclick();
					}
				}
			});
			if (btnTwoDialog != null && !btnTwoDialog.isShowing())
			{
				btnTwoDialog.show();
			}
		}

	}

	/**
	 * 显示进度条
	 */
	public void showProgressDialog(String msg)
	{
		if (msg != null)
		{
			mProgressMessage = msg;
		}
		// The dialog is built only once, with this activity as its context. Later calls only
		// update the message and show it again.
		if (mProgressDialog == null)
		{
			mProgressDialog = ProgressDialogView.createDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(mProgressMessage);
		mProgressDialog.show();
	}
	/**
	 * 显示进度条
	 */
	public void showProgressDialog(Context c, String msg)
	{
		if (msg != null)
		{
			mProgressMessage = msg;
		}
		// The context passed in matters only when the dialog is first created. After that, an
		// existing dialog is reused whatever c is.
		if (mProgressDialog == null)
		{
			mProgressDialog = ProgressDialogView.createDialog(c);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(mProgressMessage);
		mProgressDialog.show();
	}


	/**
	 * 取消
	 */
	public void removeProgressDialog()
	{
		// The saved message is cleared only when a dialog was actually showing.
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
			mProgressMessage = null;
		}
	}


	/**
	 * 带倒计时的加按钮
	 * @param context 内容
	 * @param countdown 秒
	 * @param btnOkString 确定按钮字样
	 * @param btnOk 倒计时按钮
	 */
	private void onCountDown(final Context context,int countdown ,final String btnOkString, final Button btnOk){
		// countdown * 1000 is computed as an int before it widens to long, so it only fits counts
		// up to 2147483 seconds. Ticks are one second apart, and nothing keeps the timer, so it
		// runs its full length even if the dialog closes first.
		new CountDownTimer((countdown * 1000), 1000)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				btnOk.setEnabled(false);
				// Integer division truncates the seconds, so a tick at 2999 ms shows 2S.
				btnOk.setText("确定（"+(millisUntilFinished/1000) + "S）");
				btnOk.setTextColor(ContextCompat.getColor(context,R.color.c_cbcbcb));
			}

			@Override
			public void onFinish()
			{
				// Re-enables the button and restores the caller's label and color, undoing the
				// state each tick set.
				btnOk.setEnabled(true);
				btnOk.setText(btnOkString);
				btnOk.setTextColor(ContextCompat.getColor(context,R.color.c_009ac2));
			}
		}.start();
	}

	/**
	 * Lets code inside anonymous classes, where this means the inner object, get the activity.
	 */
	public Activity getThis(){
		return this;
	}
}
