/*
 * Drives a study-center screen. On view creation it binds the widgets, reads the user's training
 * config and fetches the lesson phase list from the server. When a non-empty list arrives, it
 * fills up to three lesson rows and creates the helper used by "continue learning". Clicks go to
 * lesson, chapter, feedback and web pages, guarded by lesson count, replay permission and on-site
 * lessons. lessonList and theoryLearnUtil stay null until a fetch succeeds with lessons, so click
 * handlers check them. A bottom banner ad is requested on resume while enabled and not yet loaded,
 * and onStop clears the loaded flag so the next resume requests it again.
 */
package com.selriza.android.edu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ad.tibi.lib.helper.banner.AdBanner;
import com.ad.tibi.lib.helper.banner.AdBannerCallback;
import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;
import com.ad.tibi.lib.util.StringUtil;
import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.activity.ChapterSelectionActivity;
import com.selriza.android.edu.activity.CourseSelectionActivity;
import com.selriza.android.edu.activity.FeedBackActivity;
import com.selriza.android.edu.activity.MainActivity;
import com.selriza.android.edu.adapter.TheoryStudyAdapter;
import com.selriza.android.edu.dao.LessonForNet;
import com.selriza.android.edu.entity.Lesson;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.util.TheoryLearnUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.view.ProgressDialogView;

import java.util.ArrayList;

public class TheoryStudyFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Activity context;
	private ListView lvTheoryStudy;
	private TheoryStudyAdapter adapter;
	private TextView tvIntroductionStudy, tvContinueLearn,//继续学习
			tvFirstTitle, tvFirstFinishedState, tvTwoTitle, tvTwoFinishedState,
			tvThreeTitle, tvThreetFinishedState, tvViewAll;

	private RelativeLayout rlFirstItem, rlTwoItem, rlThreeItem, rlProblem,
			rlSuggestion;
	private ImageView ivNoLessonPhase, ivHome;
	private LinearLayout llLessonPhase;
	private Intent intent;

	private ProgressDialogView progressDialogView;
	TheoryLearnUtil theoryLearnUtil;
	UserTrainInfoConfig config;
	private ImageView rightOneIcon, rightTwoIcon, rightThreeIcon;// 视频章内的右箭头图标
	private View view1, view2, view3;
	private ArrayList<Lesson> lessonList;// 视频课程列表
	/**
	 * Read from config in initView; a value of 0 together with a lesson trainState of 2 blocks
	 * opening that lesson in startToActivity.
	 */
	private int LEARNED_ENABLE_REPLAY;// 代表已学是否可以重播
	private String projectId = "";// 培训类型
	/**
	 * Id of the most recently tapped lesson, sent to the course selection screen as the "up_id"
	 * extra.
	 */
	private int up_id;

	// 广告
	private FrameLayout flTbAd;
	AdBanner adBanner;
	/**
	 * Set true only by onAdPrepared, and set false on ad failure and in onStop; onResume requests
	 * a banner only while this is false.
	 */
	private boolean isLoadAd = false;
	private boolean isCustom = false;// 是否为定制APP，默认不是定制APP
	/** 是否显示App内汇总广告 */
	boolean isShowAppAllAd = false;
	/**
	 * Cached across onCreateView calls, so the layout is inflated once and the same widget tree is
	 * returned when the fragment's view is recreated.
	 */
	private View contentView;
	MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 将布局变成View与其绑定
		if (contentView == null) {
			// attachToRoot is false because the fragment framework attaches the returned view to
			// the container itself.
			contentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_theory_study, container, false);
		}
		// Runs on every onCreateView, even when the cached view is reused, so the config is
		// re-read and the lessons are fetched again each time.
		initView(contentView);
		initOnClick();
		// The host activity is cast to MainActivity and kept for the home icon handler in onClick.
		mainActivity = ((MainActivity) getActivity());
		Log.i("onCreateView",
				"isOpenLeft=" + ((MainActivity) getActivity()).isOpenLeft);
		return contentView;
	}

	/** 广告未加载时重新加载 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i("onResume", "isLoadAd=" + isLoadAd + ",isShowAppAllAd="
				+ isShowAppAllAd);

		// The shared banner singleton is destroyed before the new request so any previous ad is
		// released first.
		if (!isLoadAd && isShowAppAllAd) {
			AdBanner.getSingleAdBanner().onDestroy();
			onAdBannerBottom();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (progressDialogView != null) {
			progressDialogView.dismiss();
		}
		// Clearing the flag here makes the next onResume ask for a fresh banner.
		isLoadAd = false;
	}

	@Override
	public void onDestroy() {
		// Releases the shared banner before the fragment itself is torn down.
		AdBanner.getSingleAdBanner().onDestroy();
		super.onDestroy();
	}

	/** 初始化控件 */
	private void initView(View v) {
		context = getActivity();
		lvTheoryStudy = (ListView) v.findViewById(R.id.lvTheoryStudy);
		tvIntroductionStudy = (TextView) v
				.findViewById(R.id.tvIntroductionStudy);
		tvContinueLearn = (TextView) v.findViewById(R.id.tvContinueLearn);
		tvFirstTitle = (TextView) v.findViewById(R.id.tvFirstTitle);
		tvFirstFinishedState = (TextView) v
				.findViewById(R.id.tvFirstFinishedState);
		tvTwoTitle = (TextView) v.findViewById(R.id.tvTwoTitle);
		tvTwoFinishedState = (TextView) v
				.findViewById(R.id.tvTwoFinishedState);
		tvThreeTitle = (TextView) v.findViewById(R.id.tvThreetTitle);
		tvThreetFinishedState = (TextView) v
				.findViewById(R.id.tvThreetFinishedState);
		tvViewAll = (TextView) v.findViewById(R.id.tvViewAll);

		rlFirstItem = (RelativeLayout) v.findViewById(R.id.rlFirstItem);
		rlTwoItem = (RelativeLayout) v.findViewById(R.id.rlTwoItem);
		rlThreeItem = (RelativeLayout) v.findViewById(R.id.rlThreeItem);
		// 右箭头图标
		rightOneIcon = (ImageView) v.findViewById(R.id.rightOneIcon);
		rightTwoIcon = (ImageView) v.findViewById(R.id.twoRightIcon);
		rightThreeIcon = (ImageView) v.findViewById(R.id.threeRightIcon);

		rlProblem = (RelativeLayout) v.findViewById(R.id.rl_problem);
		rlSuggestion = (RelativeLayout) v.findViewById(R.id.rl_suggestion);

		// 广告
		flTbAd = (FrameLayout) v.findViewById(R.id.fl_tibi_ad);

		view1 = v.findViewById(R.id.view1);
		view2 = v.findViewById(R.id.view2);
		view3 = v.findViewById(R.id.view3);

		llLessonPhase = (LinearLayout) v.findViewById(R.id.ll_lesson_phase);
		ivNoLessonPhase = (ImageView) v.findViewById(R.id.iv_no_lesson_phase);
		// 返回到首页
		ivHome = (ImageView) v.findViewById(R.id.iv_home);

		// Read once per view creation from saved settings; onResume depends on this value to
		// decide whether to request the ad.
		isShowAppAllAd = SelrizaSave.isShowAppAllAd(context);// 是否显示App内汇总广告

		adapter = new TheoryStudyAdapter(v.getContext(), 1);
		progressDialogView = ProgressDialogView.createDialog(context);
		config = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
				.getConfig();
		LEARNED_ENABLE_REPLAY = config.getLEARNED_ENABLE_REPLAY();
		isCustom = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
				.isCustom();
		System.out.println("isCustom=" + isCustom);
		projectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
				.getProjectId();
		// 如果是定制APP，隐藏“学习简介”
		// “安全培训”没有“学习简介”
		if (isCustom || Constant.SAFESRUDYTRAINID.equals(projectId)) {
			tvIntroductionStudy.setVisibility(View.GONE);
		}
		// The fetch starts here, but the rows get content only later, when the callback runs
		// initData.
		getLessonForNet();
	}

	/** 初始化数据 */
	private void initData() {
		Lesson lesson;
		// The helper is created only here, after a fetch returns lessons, so "continue learning"
		// stays unavailable until then.
		theoryLearnUtil = new TheoryLearnUtil(getActivity(), progressDialogView,
				lessonList, 0, null);
		// Each of the three fixed rows shows the lesson at the same index. For example, with 2
		// lessons rows one and two are filled, and row three with its divider and arrow becomes
		// INVISIBLE, which keeps its space in the layout.
		if (lessonList.size() >= 1) {
			lesson = lessonList.get(0);
			tvFirstTitle.setText(lesson.getTitle());
			setItemStyle(tvFirstTitle, tvFirstFinishedState, rightOneIcon,
					lesson);
		} else {
			rlFirstItem.setVisibility(View.INVISIBLE);
			view1.setVisibility(View.INVISIBLE);
			rightOneIcon.setVisibility(View.INVISIBLE);
		}

		if (lessonList.size() >= 2) {
			lesson = lessonList.get(1);
			tvTwoTitle.setText(lesson.getTitle());
			setItemStyle(tvTwoTitle, tvTwoFinishedState, rightTwoIcon, lesson);
		} else {
			rlTwoItem.setVisibility(View.INVISIBLE);
			view2.setVisibility(View.INVISIBLE);
			rightTwoIcon.setVisibility(View.INVISIBLE);
		}

		if (lessonList.size() >= 3) {
			lesson = lessonList.get(2);
			tvThreeTitle.setText(lesson.getTitle());
			setItemStyle(tvThreeTitle, tvThreetFinishedState, rightThreeIcon,
					lesson);
		} else {
			rlThreeItem.setVisibility(View.INVISIBLE);
			view3.setVisibility(View.INVISIBLE);
			rightThreeIcon.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 根据视频课程的训练状况（trainState）设置条目样式，2为已完成训练
	 * */
	private void setItemStyle(TextView tv_title, TextView tv_finished_state,
			ImageView imageView, Lesson lesson) {
		// Every state other than 2 resets the title to black, hides the finished label and uses
		// the plain arrow, so a row never keeps the completed style from an earlier fetch.
		if (lesson.getTrainState() == 2) {
			tv_title.setTextColor(ContextCompat.getColor(context,R.color.c_10ad6a));
			tv_finished_state.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.green_right_internal_icon);
		} else {
			tv_title.setTextColor(ContextCompat.getColor(context,R.color.black));
			tv_finished_state.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.right_internal_icon);
		}
	}

	/** 常见问题建议点击事件监听 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only positions 0 and 1 react; taps at other positions are ignored.
		if (position == 0) {
			// 常见问题
			UIHelper.toWebView(getActivity(), 0, Constant.COMMON_PROBLEM,
					Constant.COMMON_PROBLEM_URL);
		} else if (position == 1) {
			// 建议
			intent = new Intent(context, FeedBackActivity.class);
			startActivity(intent);
		}
	}

	private void initOnClick() {
		// The adapter is attached here, after initView has created it, so initOnClick must run
		// after initView.
		lvTheoryStudy.setAdapter(adapter);
		lvTheoryStudy.setOnItemClickListener(this);

		tvIntroductionStudy.setOnClickListener(this);
		tvContinueLearn.setOnClickListener(this);
		tvViewAll.setOnClickListener(this);

		rlFirstItem.setOnClickListener(this);
		rlTwoItem.setOnClickListener(this);
		rlThreeItem.setOnClickListener(this);

		ivNoLessonPhase.setOnClickListener(this);
		rlSuggestion.setOnClickListener(this);
		rlProblem.setOnClickListener(this);
		ivHome.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 视频
		case R.id.rlFirstItem:
			startToActivity(0);
			break;
		case R.id.rlTwoItem:
			startToActivity(1);
			break;
		case R.id.rlThreeItem:
			startToActivity(2);
			break;

		// 继续学习
		case R.id.tvContinueLearn:
			System.out.println("继续学习");
			// A null or empty face URL stops "continue learning" with a dialog. Otherwise the
			// action needs theoryLearnUtil, which exists only after a fetch that returned lessons.
			if(SelrizaApp.getAppobj().getUserinfo().getFaceUrl()==null
					||"".equals(SelrizaApp.getAppobj().getUserinfo().getFaceUrl())){
				new BaseActivity().showOneButtonDialog(context, false, "", "无注册照将无法记录学时，请前往个人中心添加注册照", "确定", null);
			}else{
				if (theoryLearnUtil!=null) {
					theoryLearnUtil.doContinueLearn();
				}else{
					ToastUtil.showToast(context, "当前没有视频资源。", Toast.LENGTH_SHORT);
				}
			}
			break;

		// 学习简介
		case R.id.tvIntroductionStudy:
			// Unknown project ids fall back to the primary-training URL. "4" is compared as a
			// literal string.
			String studyIntroductionUrl = Constant.STUDY_INTRODUCTIONO_PRIMARYTRAINID_URL;
			// The first matching project id picks the URL; every id not listed keeps the default
			// set just above.
			if (Constant.PRIMARYTRAINID.equals(projectId)) {
				// 初次培训
				studyIntroductionUrl = Constant.STUDY_INTRODUCTIONO_PRIMARYTRAINID_URL;
			} else if (Constant.CONTINUESTUDYTRAINID.equals(projectId)) {
				// 继教培训
				studyIntroductionUrl = Constant.STUDY_INTRODUCTIONO_CONTINUESTUDYTRAINID_URL;
			} else if ("4".equals(projectId)) {
				// 职业培训
				studyIntroductionUrl = Constant.STUDY_INIRODUCTIONN_OCCUPATION_URL;
			} else if (Constant.BEFORE_WORK.equals(projectId)) {
				// 岗前培训
				studyIntroductionUrl = Constant.STUDY_INTRODUCTIONO_BEFORE_WORK_URL;
			}

			UIHelper.toWebView(context, 0, Constant.STUDY_INTRODUCTION,
					studyIntroductionUrl);

			break;

		// 查看全部
		case R.id.tvViewAll:
			// 点击查看全部，跳转到“章节选择”界面
			if (lessonList != null && lessonList.size() > 0) {
				intent = new Intent(context, ChapterSelectionActivity.class);
				intent.putParcelableArrayListExtra("lesson", lessonList);
				startActivity(intent);
			} else {
				ToastUtil.showToast(context, "当前没有视频资源。", Toast.LENGTH_SHORT);
			}
			break;
		// 暂无视频课程,重新获取按钮
		case R.id.iv_no_lesson_phase:
			// Acts as a retry button shown when no lessons are available; it re-runs the same
			// fetch and the same visibility handling.
			getLessonForNet();
			break;
		// 常见问题
		case R.id.rl_problem:
			UIHelper.toWebView(context, 0, Constant.COMMON_PROBLEM,
					Constant.COMMON_PROBLEM_URL);
			break;
		// 建议
		case R.id.rl_suggestion:
			startActivity(new Intent(context, FeedBackActivity.class));
			break;
		case R.id.iv_home:
			// Home navigation is handed to the host activity captured in onCreateView.
			mainActivity.setState(4);
			break;
		default:
			break;
		}
	}

	private void startToActivity(int position) {// 点视频课程跳转到课程选择页面
		// The tap needs a loaded list, an index inside it and the helper. For example, tapping row
		// three (position 2) with a list of size 2 only shows the "no video" toast.
		if (lessonList != null && lessonList.size() > position && theoryLearnUtil!=null) {
			Lesson lesson=lessonList.get(position);
			up_id = lesson.getId();
			Log.i("startToActivity==", "up_id=====" + up_id);
			// The replay check runs before the on-site check, so a finished lesson with replay
			// disabled shows the dialog even when it is also an on-site lesson.
			if(LEARNED_ENABLE_REPLAY == 0 && lesson.getTrainState() == 2){//判断是否完成训练
				//表示已经完成训练，又不能重新学习
				new BaseActivity().showOneButtonDialog(context, false, "", "请选择为未看视频进行播放", "确定", null);
			}else if (lesson.getApply_type() == 2 && config.getIS_LEARN_ENABLE_CENTRALIZE_LESSON() == 0) {//如果lesson的apply_type为2,说明为现场学习课程
				ToastUtil.showToast(context,"该课程为现场学习课程，请前往现场学习或者选择其它资源学习。",Toast.LENGTH_SHORT);
			} else {
				// The lesson id, the full list and the tapped index are all sent, so the next
				// screen knows both the chosen lesson and its neighbours.
				intent = new Intent(context, CourseSelectionActivity.class);
				intent.putExtra("up_id", up_id);
				intent.putParcelableArrayListExtra("upidList",lessonList);
				intent.putExtra("upidIndex", position);
				startActivity(intent);
			}
		} else {
			ToastUtil.showToast(context,"没有视频资源。",Toast.LENGTH_SHORT);
		}
	}

	/** 从服务器获取课程数据 */
	private void getLessonForNet() {
		// The spinner is shown only when the fragment is resumed. During the first call from
		// onCreateView the fragment is not resumed yet, so the initial fetch runs without it, and
		// retries from the retry image show it.
		if (progressDialogView != null && !progressDialogView.isShowing() && isResumed()) {
			progressDialogView.show();
		}
		LessonForNet.getLessonPhase(new LessonForNet.LessonInterface() {
			@Override
			public void getLesson(ArrayList<Lesson> list) {
				// Both callbacks dismiss the spinner first, so it never outlives the request
				// whether it succeeds or fails.
				if (progressDialogView != null && progressDialogView.isShowing()) {
					progressDialogView.dismiss();
				}
				// A null or empty list is shown the same way as a failure: the lesson block is
				// hidden and the retry image appears, while lessonList keeps whatever value it had
				// before.
				if (list != null && list.size()>0) {
					lessonList = list;
					llLessonPhase.setVisibility(View.VISIBLE);
					ivNoLessonPhase.setVisibility(View.GONE);

					Log.i("TheoryStudyFragment===", "视频章数量size=="+ lessonList.size());
					initData();
				} else {
					llLessonPhase.setVisibility(View.GONE);
					ivNoLessonPhase.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFail(String message) {
				if (progressDialogView != null && progressDialogView.isShowing()) {
					progressDialogView.dismiss();
				}
				// A duration of 0 is Toast.LENGTH_SHORT; the server message is shown as given.
				ToastUtil.showToast(context, message, 0);
				llLessonPhase.setVisibility(View.GONE);
				ivNoLessonPhase.setVisibility(View.VISIBLE);
			}
		});
	}

	/** 底部App应用内广告 */
	private void onAdBannerBottom() {
		// The settings below are applied to the clone returned here, and that clone is what is
		// passed to the banner request.
		TibiAdParams tibiAdParams = (TibiAdParams) SelrizaSave
				.getTibiAdParams(context).clone();
		// The config's adType picks the ad type and position id; values other than 1 and 2 leave
		// those fields as they were in the saved params.
		int adType=config.getAdType();
		if (tibiAdParams != null) {
			// 底部
			int heightDP=(int)getResources().getDimension(R.dimen.bottom_ad);// 底部广告高度
			tibiAdParams.setPositionCode("app_study_center_bottom");
			tibiAdParams.setContainerView(flTbAd);
			tibiAdParams.setExpressViewHeight(heightDP);
			if (adType == 1) {
				tibiAdParams.setAdType(0);
				tibiAdParams.setPosId("103072");
			} else if (adType == 2) {
				tibiAdParams.setAdType(2);
				tibiAdParams.setPosId("4001511452608951");
			}
			tibiAdParams.setClose(false);
		}
		AdBanner.getSingleAdBanner().showAdBannerTb(context, tibiAdParams,
				new AdBannerCallback() {
					@Override
					public void onStartRequest(String posid) {

					}

					@Override
					public void onAdPrepared(TibiAdParams tibiAdParams) {
						// Marks the ad as loaded so onResume stops re-requesting it, and reveals
						// the container only if it was hidden.
						isLoadAd=true;
						if (flTbAd != null
								&& flTbAd.getVisibility() == View.GONE) {
							flTbAd.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onAdFailed(TibiAdParams tibiAdParams) {
						// Failure clears the flag so the next onResume retries, and it hides the
						// container so no empty space remains at the bottom.
						isLoadAd=false;
						if (flTbAd != null
								&& flTbAd.getVisibility() == View.VISIBLE) {
							flTbAd.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAdDismissed() {

					}

					@Override
					public void onAdClose(TibiAdParams tibiAdParams) {

					}

					@Override
					public void onAdClick(AdPositionEntity positionEntity,
										  String posid) {
						// The ad's detail page opens in the in-app web view only when the ad
						// supplies a non-empty jump path; otherwise the click does nothing here.
						if (positionEntity != null
								&& StringUtil.isNotNullOrEmpty(positionEntity
								.getJumpPath())) {
							// 有广告地址，加载
							// 跳转H5广告详情页
							UIHelper.toWebView(context,
									3, "详情",
									positionEntity.getJumpPath());
						}
					}

					@Override
					public void onAdBannerCur(int arg0) {

					}
				});
	}
}
