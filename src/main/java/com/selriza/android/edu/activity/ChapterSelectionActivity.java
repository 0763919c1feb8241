/*
 * Shows the chapter list passed in the "lesson" intent extra and lets the user open one chapter's
 * coursewares. onCreate builds the views, adapter and settings once through initView. onResume
 * refreshes the study-time figures from the application singleton each time the screen returns. A
 * chapter tap goes through three guards, each ending in a dialog or toast, before
 * CourseSelectionActivity starts with the chapter id, its index and the whole chapter list.
 */
package com.selriza.android.edu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.adapter.ChapterSelectionAdapter;
import com.selriza.android.edu.entity.Lesson;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.util.NetworkType;
import com.selriza.android.edu.util.TheoryLearnUtil;
import com.selriza.android.edu.view.ChronometerView;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.pulltorefesh.PullToRefreshBase;
import com.selriza.android.library.pulltorefesh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Chapter selection.
 */
public class ChapterSelectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ImageButton imgBtnNavigationLeft;
	private Button btnNavigationTitle;
	private PullToRefreshListView lvChapterSelection;// chapter list view
	private ChapterSelectionAdapter adapter;
	private ArrayList<Lesson> lessonList;// chapters
	private Intent intent;

	private ChronometerView chrNowStudyTime;
	/**
	 * Read when the activity object is built, before onCreate, so onResume shows the total time of
	 * this captured object rather than a fresh lookup.
	 */
	UserTrainInfo userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
	
	private TextView tvTotalTime, tvFinishedTime;
	TheoryLearnUtil theoryLearnUtil;
	UserTrainInfoConfig config;
	private LinearLayout lyStudyProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter_selection);
		initView();
		lvChapterSelection.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so values the singleton gained while another screen
		// was in front appear here.
		chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
		tvTotalTime.setText(userTrainInfo.getTotalTime() + "");
		tvFinishedTime.setText(SelrizaApp.getAppobj().getFinishedTime() + "");

	}

	private void initView() {
		btnNavigationTitle = (Button) this.findViewById(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) this.findViewById(R.id.imgBtnNavigationLeft);
		lvChapterSelection = (PullToRefreshListView) this.findViewById(R.id.lvChapterSelection);
		chrNowStudyTime = (ChronometerView) this.findViewById(R.id.chrNowStudyTime);
		tvTotalTime = (TextView) this.findViewById(R.id.tv_total_time);
		tvFinishedTime = (TextView) this.findViewById(R.id.tv_finished_time);
		lyStudyProgress = (LinearLayout) this.findViewById(R.id.lyStudyProgress);
		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		btnNavigationTitle.setText("\u7ae0\u8282\u9009\u62e9");
		// The chapter list is read from this launch intent once; onItemClick later replaces this
		// field with the outgoing intent.
		intent = getIntent();
		lessonList = intent.getParcelableArrayListExtra("lesson");
		adapter = new ChapterSelectionAdapter(this, "chapter", lessonList);
		lvChapterSelection.setAdapter(adapter);
		imgBtnNavigationLeft.setOnClickListener(this);
		config = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig();
		// Pull-to-refresh is disabled, and the list comes only from the extra.
		lvChapterSelection.setMode(PullToRefreshBase.Mode.DISABLED);
		theoryLearnUtil = new TheoryLearnUtil(this);
		// The study-progress strip stays visible unless the training info turns it off.
		if(!userTrainInfo.isShowTimeProgress()){
			lyStudyProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnNavigationLeft:
			AppManager.getInstance().finishActivity(this);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions above 0 are shifted down by one before indexing lessonList: position 3 reads
		// index 2, while positions 0 and 1 both read index 0.
		if (position > 0) {
			position--;
		}
		// The guards are checked in order and the first match wins, so a chapter with train state
		// 2 is refused when replay is disabled, even if it is also an on-site lesson or the device
		// is offline.
		if (config.getLEARNED_ENABLE_REPLAY() == 0 && lessonList.get(position).getTrainState() == 2) {
			showOneButtonDialog(this, false, "", "\u8bf7\u9009\u62e9\u4e3a\u672a\u770b\u89c6\u9891\u8fdb\u884c\u64ad\u653e", "\u786e\u5b9a", null);
		} else if (lessonList.get(position).getApply_type() == 2 && config.getIS_LEARN_ENABLE_CENTRALIZE_LESSON() == 0) {
			// on-site lessons cannot be opened here
			showToast("\u8be5\u8bfe\u7a0b\u4e3a\u73b0\u573a\u5b66\u4e60\u8bfe\u7a0b\uff0c\u8bf7\u524d\u5f80\u73b0\u573a\u5b66\u4e60\u6216\u8005\u9009\u62e9\u5176\u5b83\u8d44\u6e90\u5b66\u4e60\u3002");
		}else if(NetworkType.getAPNType(this)==-1){
			// A result of -1 from getAPNType blocks the launch with a toast.
			showToast("\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u60a8\u8fde\u63a5\u7f51\u7edc\u540e\u518d\u6765\u5b66\u4e60\u54e6\u3002");
		} else {
			// The next screen reads the chapter id as up_id and the whole list as upidList, which
			// it forwards on to the player.
			intent = new Intent(this, CourseSelectionActivity.class);
			int lessonId = lessonList.get(position).getId();
			intent.putExtra("up_id", lessonId);
			intent.putExtra("upidIndex", position);
			intent.putParcelableArrayListExtra("upidList", lessonList);
			startActivity(intent);
		}
	}

}
