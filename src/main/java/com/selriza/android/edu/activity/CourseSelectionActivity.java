/*
 * Lists the coursewares of one chapter, fetched over the network for the up_id extra, and starts
 * playback of the chosen one. onCreate runs initView, initData and initOnClick in that order,
 * because doLearnPosition, started from initData, needs the progress dialog that initView creates.
 * A successful load fills the adapter. When a saved position exists and this screen is in front,
 * it also offers to resume. A failed load swaps in the no-data panel. A courseware tap first asks
 * LessonRecordUitl for progress, and its onContinue callback either opens TheoryPlayActivity
 * through toVideoPlay or shows the returned message.
 */
package com.selriza.android.edu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.adapter.ChapterSelectionAdapter;
import com.selriza.android.edu.dao.LessonForNet;
import com.selriza.android.edu.entity.Lesson;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.util.LessonRecordUitl;
import com.selriza.android.edu.util.NetworkType;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.util.TheoryLearnUtil;
import com.selriza.android.edu.view.ChronometerView;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.pulltorefesh.PullToRefreshBase;
import com.selriza.android.library.pulltorefesh.PullToRefreshListView;
import com.selriza.android.library.view.ProgressDialogView;

import java.util.ArrayList;

/**
 * Courseware selection list.
 */
public class CourseSelectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageButton imgBtnNavigationLeft;
	private ImageButton imgBtnNavigationRight;
	private Button btnNavigationTitle;
	private PullToRefreshListView lvCourseSelection;// courseware list view
	private LinearLayout lyNoVideo;
	private ChapterSelectionAdapter adapter;
	/**
	 * Stays null until the first load answers; each load replaces it together with the adapter
	 * built from it.
	 */
	private ArrayList<Lesson> lessonList = null;// coursewares of the chosen chapter
	private Intent intent;
	private int up_id = 0;// id of the chosen chapter
	private ArrayList<Lesson> upidList = new ArrayList<Lesson>();// chapter list passed from the previous screen
	private TextView btnLearnTheory;

	private TextView tvTotalTime, tvFinishedTime, tvPromit;

	private View viewLine;
	/**
	 * Index into lessonList of the courseware to play; set on tap or by the resume dialog, then
	 * read by toVideoPlay after the asynchronous progress lookup.
	 */
	private int videoIndex = 0;
	/**
	 * Captured when the object is built; only its show-progress flag is used, since onResume
	 * re-reads the total time through the singleton.
	 */
	UserTrainInfo userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
	private ChronometerView chrNowStudyTime;
	private TheoryLearnUtil theoryLearnUtil;
	UserTrainInfoConfig config;
	LessonRecordUitl lessonRecordUitl;
	private LinearLayout lyStudyProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter_selection);
		initView();
		initData();
		initOnClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tvFinishedTime.setText(SelrizaApp.getAppobj().getFinishedTime() + "");
		chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
		tvTotalTime.setText(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTotalTime() + "");

	}

	/**
	 * Created in initView, shown by doLearnPosition and dismissed by onLoadComplete or onStop.
	 */
	ProgressDialogView progressDialogView;

	@Override
	protected void onStop() {
		super.onStop();
		if (progressDialogView != null) {
			progressDialogView.dismiss();
		}
	}

	/**
	 * Builds the TheoryLearnUtil that pull-to-refresh reuses, then shows the progress dialog and
	 * starts the first load with the chapter id and "0". Until this runs, theoryLearnUtil is null
	 * and the refresh listener does nothing.
	 */
	private void doLearnPosition() {
		Log.i("CourseSelectionActivity", "up_id=====" + up_id);
		// This callback updates the list the same way as onSuccess but never offers a resume
		// dialog.
		theoryLearnUtil = new TheoryLearnUtil(this, up_id, new TheoryLearnUtil.LessonSectionInterface() {

			@Override
			public void getLessonSection(ArrayList<Lesson> lesson) {
				onLoadComplete();
				lessonList = lesson;
				setAdapterValues();
			}
		});
		// The dialog must exist by this point, which is why initView runs before initData.
		progressDialogView.show();
		theoryLearnUtil.getLessonSection(String.valueOf(up_id), "0", new LessonForNet.ContinueLessonInterface() {

			@Override
			public void onSuccess(final ArrayList<Lesson> lessons, int ts, final int currentPosition, final int index) {
				Log.i("CourseSelectionActivity", "onSuccess lessons===" + lessons.size());
				onLoadComplete();
				lessonList = lessons;
				setAdapterValues();
				// The resume offer appears only when currentPosition is above zero and this screen is
				// still in front. Otherwise the list is shown without a prompt.
				if (currentPosition > 0 && AppManager.getInstance().getCurrentActivity() == CourseSelectionActivity.this) {
					// index picks the courseware named in the prompt, while currentPosition is
					// what toVideoPlay later sends as the position extra.
					String msg = "\u60a8\u4e0a\u6b21\u5b66\u4e60\u5230:" + lessons.get(index).getTitle() + "," + "\u662f\u5426\u7ee7\u7eed\u5b66\u4e60\uff1f";
					showTwoButtonDialog(CourseSelectionActivity.this, "\u6e29\u99a8\u63d0\u793a", msg, "\u7ee7\u7eed", "\u53d6\u6d88", new MyCallback() {

						@Override
						public void onclick() {
							// Accepting switches to the courseware at index and plays from
							// currentPosition; the cancel button has no callback, so the list
							// stays as loaded.
							videoIndex = index;
							lessonList = lessons;
							toVideoPlay(currentPosition);
						}
					}, null);
				}
			}

			@Override
			public void onFail(String msg) {
				// A failed load dismisses the dialog and replaces the list with the no-data panel
				// showing the failure message.
				onLoadComplete();
				noData(msg);
				Log.i("CourseSelectionActivity", "onFail===" + msg);

			}
		});
	}

	/**
	 * Dismisses the progress dialog and ends a running pull-to-refresh.
	 */
	private void onLoadComplete() {
		// The dialog is dismissed only while it is showing and the activity is not finishing, so a
		// late callback after finish leaves it alone.
		if (progressDialogView != null && progressDialogView.isShowing() && !CourseSelectionActivity.this.isFinishing()) {
			progressDialogView.dismiss();
		}
		if (lvCourseSelection != null && lvCourseSelection.isRefreshing()) {
			lvCourseSelection.onRefreshComplete();
		}
	}

	private void initView() {
		btnNavigationTitle = (Button) this.findViewById(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) this.findViewById(R.id.imgBtnNavigationLeft);
		imgBtnNavigationRight = (ImageButton) this.findViewById(R.id.imgBtnNavigationRight);
		lvCourseSelection = (PullToRefreshListView) this.findViewById(R.id.lvChapterSelection);
		lyNoVideo = (LinearLayout) this.findViewById(R.id.lyNoVideo);
		chrNowStudyTime = (ChronometerView) this.findViewById(R.id.chrNowStudyTime);
		tvTotalTime = (TextView) this.findViewById(R.id.tv_total_time);
		tvFinishedTime = (TextView) this.findViewById(R.id.tv_finished_time);
		tvPromit = (TextView) this.findViewById(R.id.tvPromit);
		btnLearnTheory = (TextView) this.findViewById(R.id.btnLearnTheory);
		viewLine = this.findViewById(R.id.viewline);
		lyStudyProgress = (LinearLayout) this.findViewById(R.id.lyStudyProgress);
		btnNavigationTitle.setText("\u8bfe\u7a0b\u9009\u62e9");
		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		imgBtnNavigationRight.setImageResource(R.drawable.ic_whrit_verification);
		imgBtnNavigationRight.setVisibility(View.VISIBLE);
		config = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig();
		// Pulling from the top reloads the current chapter through the same TheoryLearnUtil
		// instance.
		lvCourseSelection.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvCourseSelection.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (theoryLearnUtil != null) {
					theoryLearnUtil.getLessonSection();
				}

			}
		});
		// lessonRecordInterface is declared further down, but as a field initializer it is already
		// set by the time onCreate reaches this line.
		lessonRecordUitl = new LessonRecordUitl(this, lessonRecordInterface);
		progressDialogView = ProgressDialogView.createDialog(this);
		if(!userTrainInfo.isShowTimeProgress()){
			lyStudyProgress.setVisibility(View.GONE);
		}
		
	}

	private void initData() {
		intent = getIntent();
		up_id = intent.getIntExtra("up_id", 0);
		upidList = intent.getParcelableArrayListExtra("upidList");
		doLearnPosition();
	}

	private void setAdapterValues() {
		// An empty list shows the no-data panel, yet the adapter is still replaced; a null list
		// skips the panel and goes to the adapter as null.
		if (lessonList != null && lessonList.size() <= 0) {
			noData("\u6682\u65e0\u8d44\u6e90");
		}
		adapter = new ChapterSelectionAdapter(this, "course", lessonList);
		lvCourseSelection.setAdapter(adapter);
	}

	/**
	 * Hides the list and divider and shows the panel with msg at 18 sp; btnLearnTheory, relabelled
	 * here, closes this screen the same way as the back arrow.
	 */
	private void noData(String msg) {
		lyNoVideo.setVisibility(View.VISIBLE);
		lvCourseSelection.setVisibility(View.GONE);
		viewLine.setVisibility(View.GONE);
		tvPromit.setText(msg);
		tvPromit.setTextSize(18);
		btnLearnTheory.setText("\u8fd4\u56de\u7406\u8bba\u5b66\u4e60");
	}

	private void initOnClick() {
		imgBtnNavigationLeft.setOnClickListener(this);
		btnLearnTheory.setOnClickListener(this);
		imgBtnNavigationRight.setOnClickListener(this);
		lvCourseSelection.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnNavigationLeft:
		// The back arrow and the no-data panel's button share one exit.
		case R.id.btnLearnTheory:
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.imgBtnNavigationRight:
			intent = new Intent(this, VerifivationExamplesActivity.class);
			intent.putExtra("from", "verifyExamples");
			startActivityForResult(intent, 20);

			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This uses the same offset as the chapter screen: position 2 reads index 1, and positions
		// 0 and 1 both read index 0.
		if (position > 0) {
			position--;
		}
		Log.i("\u70b9\u51fb\u4e2a\u8bfe\u4ef6\u4e0b\u6807=", "arg2===" + position);
		// The on-site check comes before the network check; unlike the chapter screen, no replay
		// rule applies here.
		if (lessonList.get(position).getApply_type() == 2 && config.getIS_LEARN_ENABLE_CENTRALIZE_LESSON() == 0) {
			// on-site lessons cannot be opened here
			showToast("\u8be5\u8bfe\u7a0b\u4e3a\u73b0\u573a\u5b66\u4e60\u8bfe\u7a0b\uff0c\u8bf7\u524d\u5f80\u73b0\u573a\u5b66\u4e60\u6216\u8005\u9009\u62e9\u5176\u5b83\u8d44\u6e90\u5b66\u4e60\u3002");
		} else if (NetworkType.getAPNType(this) == -1) {
			showToast("\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u60a8\u8fde\u63a5\u7f51\u7edc\u540e\u518d\u6765\u5b66\u4e60\u54e6\u3002");
		} else {
			// videoIndex is stored before the asynchronous progress request because onContinue
			// receives only a position, and toVideoPlay reads the index from this field.
			videoIndex = position;
			lessonRecordUitl.getLessonProgress(this, String.valueOf(lessonList.get(videoIndex).getId()), "", "", lessonRecordInterface);
		}

	}

	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity();
	}

	private void toVideoPlay(int currentTime) {
		// Playback starts only when the user's face URL is non-null and non-empty; otherwise a
		// dialog is shown and no screen opens.
		if (SelrizaApp.getAppobj().getUserinfo().getFaceUrl() != null && !"".equals(SelrizaApp.getAppobj().getUserinfo().getFaceUrl())) {
			Log.i("\u8df3\u8f6c\u7684\u8bfe\u4ef6\u4e0b\u6807=", "index===" + videoIndex);
			Intent intent = new Intent(this, TheoryPlayActivity.class);
			intent.putExtra("videoIndex", videoIndex);
			intent.putExtra("position", currentTime);
			intent.putParcelableArrayListExtra("lessonList", lessonList);
			intent.putParcelableArrayListExtra("upidList", upidList);
			startActivity(intent);
			AppManager.getInstance().finishActivity();
		} else {
			showOneButtonDialog(this, false, "", "\u65e0\u6ce8\u518c\u7167\u5c06\u65e0\u6cd5\u8bb0\u5f55\u5b66\u65f6\uff0c\u8bf7\u524d\u5f80\u4e2a\u4eba\u4e2d\u5fc3\u6dfb\u52a0\u6ce8\u518c\u7167", "\u786e\u5b9a", null);
		}
	}

	/**
	 * Handed to LessonRecordUitl in initView and again on each tap; onContinue receives the
	 * playback position and an optional message.
	 */
	LessonRecordUitl.LessonRecordInterface lessonRecordInterface = new LessonRecordUitl.LessonRecordInterface() {

		@Override
		public void onContinue(int continuePosition, String msg) {
			Log.i("onContinue===", "msg===" + msg);
			// An empty or null msg means playback may go on from continuePosition. Any other text is
			// shown to the user instead.
			if (StringUtil.isNullOrEmpty(msg)) {
				toVideoPlay(continuePosition);

			} else {
				showOneButtonDialog(CourseSelectionActivity.this, false, "", msg, "\u786e\u5b9a", null);
			}
		}
	};
}
