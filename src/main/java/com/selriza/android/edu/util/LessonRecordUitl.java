/*
 * Asks for the saved playback position of a lesson section. getLessonProgress forwards its own
 * context and listener to LessonForNet, which reports through LessonRecordInterface.onContinue
 * with a position and section id. The constructor keeps a BaseActivity, a listener and a
 * DBLessonRecord built from that activity.
 */
package com.selriza.android.edu.util;

import android.content.Context;

import com.selriza.android.edu.dao.LessonForNet;
import com.selriza.android.edu.dao.db.DBLessonRecord;
import com.selriza.android.library.BaseActivity;

/**
 * 获取用户对该章节的播放位置
 */

public class LessonRecordUitl {
	LessonRecordInterface event;
	BaseActivity context;
	DBLessonRecord dbLessonRecord;

	public LessonRecordUitl(BaseActivity context, LessonRecordInterface event) {
		this.event = event;
		this.context = context;
		dbLessonRecord = new DBLessonRecord(context);
	}

	/**
	 * 获取上次视频播放位置
	 *
	 * @param context
	 * @param sectionId
	 * @param selrizaId
	 * @param lessonId
	 * @param listener
	 */
	public void getLessonProgress(Context context, String sectionId,
								  String selrizaId, String lessonId,
								  final LessonRecordInterface listener) {
		LessonForNet.getLessonProgress(context, sectionId, selrizaId,
				lessonId, listener);
	}

	public interface LessonRecordInterface {
		void onContinue(int continuePosition, String sectionId);
	}
}
