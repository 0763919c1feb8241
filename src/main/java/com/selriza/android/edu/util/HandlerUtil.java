/*
 * Routes two message codes from the main loop to callbacks: SHOW_VIDEO_STATE calls the video-state
 * listener and AUTOMATIC_SIGN_OUT calls the sign-out listener. Each callback is skipped when its
 * listener is null, and other codes are ignored.
 */
package com.selriza.android.edu.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtil<T> extends Handler {
	private final WeakReference<T> mActivity;
	public final static int SHOW_VIDEO_STATE = 10;//录播视频状态
	public final static int AUTOMATIC_SIGN_OUT = 11;//自动签退

	VideoStateInterface event;
	SignOutInterface signOutInterface;

	public HandlerUtil(T activity, VideoStateInterface event) {
		mActivity = new WeakReference<T>(activity);
		this.event = event;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case SHOW_VIDEO_STATE:
				if (event != null)
					event.onHideVideoState();
				break;
			case AUTOMATIC_SIGN_OUT:
				if (signOutInterface != null)
					signOutInterface.signOut();
				break;
		}

	}

	public interface VideoStateInterface {
		public void onHideVideoState();
	}

	public interface SignOutInterface {
		public void signOut();
	}
}
