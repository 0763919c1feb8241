/*
 * Runs the main training screen: a pager of five fragments that can't be swiped, a left drawer
 * menu built from a server menu list, a header with a study timer and progress, and the flows for
 * face photos and exit. onCreate binds the views, sets up the drawer and clicks, registers push
 * tags, then calls getHomeMenuParams. Its callbacks build the pager (initData), rebuild the drawer
 * items (bindSideMenu), show the stored page through setState and may show startup dialogs. Drawer
 * clicks go through toTrain, which can require a signature before setState. onActivityResult sends
 * gallery, crop and face-check results to their handlers, and passes anything else to the first
 * fragment.
 */
package com.selriza.android.edu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ad.tibi.lib.helper.inter.TibiAdImageDialog;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;
import com.ad.tibi.lib.util.ImageLoadUtil;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.nineoldandroids.view.ViewHelper;
import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.adapter.MainPagerAdapter;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.dao.ApiUtil;
import com.selriza.android.edu.dao.db.DBCategory;
import com.selriza.android.edu.dao.signature.SafeSignatureNet;
import com.selriza.android.edu.dao.signature.Signature;
import com.selriza.android.edu.entity.Category;
import com.selriza.android.edu.entity.HomeGrid;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.fragment.ExerciesFragment;
import com.selriza.android.edu.fragment.FinalExamFragment;
import com.selriza.android.edu.fragment.SimulationTestFragment;
import com.selriza.android.edu.fragment.TheoryStudyFragment;
import com.selriza.android.edu.fragment.home.HomeFragment;
import com.selriza.android.edu.util.HhmmssTimeUtil;
import com.selriza.android.edu.util.ModifyPhotos;
import com.selriza.android.edu.util.NetworkStateService;
import com.selriza.android.edu.util.ReadImgToBinaryUtil;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.edu.util.UploadFaceUtil;
import com.selriza.android.edu.util.Utils;
import com.selriza.android.edu.view.BaiduPushContentDialog;
import com.selriza.android.edu.view.ChronometerView;
import com.selriza.android.edu.view.CustomViewPager;
import com.selriza.android.edu.view.HeadProtraitDialog;
import com.selriza.android.edu.view.ShapeTextView;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.RoundImageView;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.MyDialog;
import com.selriza.android.library.view.ProgressDialogView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.exception.ApiException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

	FragmentManager fragmentManager;
	MainPagerAdapter mainPagerAdapter;

	private int transx;
	
	/**
	 * Static, so every instance shares it: the first back press sets it, and a timer clears it
	 * after 2000 ms.
	 */
	private static Boolean isExit = false;
	/**
	 * Request codes for the gallery pick and the crop; onActivityResult checks these before it
	 * looks at any result code.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	ModifyPhotos modifyphotos;
	private HeadProtraitDialog headProtrait;
	private Activity context;
	private ArrayList<Fragment> fragments;
	/**
	 * Copied from userTrainInfo in initSideMenuView; it gates the final exam page in setState and
	 * the prompt icon on the menu item with code 2.
	 */
	public boolean isExam;
	/**
	 * When this equals 1, setState opens the final exam page whatever the train state is.
	 */
	public int isExamAnyTime;
	int isPractice;
	public DBCategory dbcategory;
	@BindView(R.id.id_drawerLayout) public DrawerLayout idDrawerLayout;
	@BindView(R.id.btnNavigationTitle) Button btnNavigationTitle;// 导航标题
	@BindView(R.id.cvp_content) CustomViewPager cvpContent;
	@BindView(R.id.imgBtnNavigationLeft) ImageButton imgBtnNavigationLeft;// 左按钮
	@BindView(R.id.imgBtnNavigationRight) ImageButton imgBtnNavigationRight;
	@BindView(R.id.tv_navigation_right) TextView tvNavigationRight;
	@BindView(R.id.chrNowStudyTime) ChronometerView chrNowStudyTime;// 时间
	@BindView(R.id.rimgHeadProtrait) RoundImageView rimgHeadProtrait;// 头像
	private FrameLayout flHeadProtrait;
	ImageView ivSideMenuHead;
	@BindView(R.id.ll_navigation_right) LinearLayout llNavigationRight;
	@BindView(R.id.ll_navigation) LinearLayout llNavigation;
	@BindView(R.id.ll_study_prg) LinearLayout llStudyPrg;
	@BindView(R.id.lyStudyProgress) LinearLayout lyStudyProgress;
	@BindView(R.id.tv_total_time) TextView tvTotalTime;// 总时间
	@BindView(R.id.tv_finished_time) TextView tvFinishedTime;// 完成时间
	@BindView(R.id.imgDropDown) ImageView imgDropDown;// 下拉暂时未用
	// 广告位
	@BindView(R.id.ll_content) LinearLayout llContent;
	@BindView(R.id.fl_float) FrameLayout flFloat;
	private LinearLayout llSideMenuView,llSideMenuHome;
	/**
	 * True from onResume until onPause; faceBack does nothing while this is false, so upload
	 * results that arrive while paused are dropped.
	 */
	private boolean isUploadFace=true;
	/**
	 * Minimum session length from config, 0 when there is no config; showDialog warns only when it
	 * is above 1, and onFinish compares the elapsed time against it.
	 */
	int EVERYTIME_LEAREND_MINI_TIMES=0;

	/**
	 * Set when a drawer opens. It is cleared only in onDrawerClosed while position is 0, and
	 * onResume skips the floating ad while it is set.
	 */
	public boolean isOpenLeft =false;

	/**
	 * Read once when the instance is created; a null userInfo or train info makes the next two
	 * fields null, not an exception.
	 */
	UserInfo userInfo= SelrizaApp.getAppobj().getUserinfo();
	UserTrainInfo userTrainInfo=userInfo==null?null:userInfo.getUserTranInfo();
	UserTrainInfoConfig config=userTrainInfo==null?null:userTrainInfo.getConfig();

	/**
	 * Created only to reach its dialog and progress helpers; every call passes this activity's
	 * context in.
	 */
	BaseActivity baseActivity =new BaseActivity();

	/**
	 * Guards against overlapping menu reloads: it is set before each request and cleared in
	 * onStop, so onResume reloads at most once per visible period.
	 */
	boolean isLoadMenu =false;
	ApiUtil apiUtil=new ApiUtil();
	private String loginMsg="";
	/**
	 * Pager index of the current page, 4 by default; initContentView replaces it with the
	 * "position" intent extra.
	 */
	int position=4;
	/**
	 * Number of face-change attempts; each camera or gallery launch for a new face raises it, and
	 * it is passed to UploadFaceUtil with every result.
	 */
	private int updateFaceNum=0;
	ProgressDialogView mProgressDialogView;
	/**
	 * Written by callBack.onSuccess and passed on to faceBack.
	 */
	boolean isPass=false;
	String msg="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, and ButterKnife.bind has
		// to follow it so that the @BindView fields exist for the init methods below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);

		AppManager.getInstance().addActivity(this);

		initContentView();

		initSideMenuView();

		initDrawerEvents();

		initClick();

		baiduPush();

		// Set before the first request, so the onResume that follows onCreate doesn't start a
		// second menu load.
		isLoadMenu =true;
		Log.i("main","onCreate getHomeMenuParams trainState");
		getHomeMenuParams(true);

		// If the network-state service fails to start, the exception is swallowed and
		// serviceIntent may stay null; onExit checks for that.
		try {
			serviceIntent = new Intent(this, NetworkStateService.class);
			startService(serviceIntent);
		}catch (Exception ex){

		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		Log.i("main onResume","state="+userTrainInfo.getTrainState());
		StatService.onResume(this);
		// While a drawer is open the floating ad stays hidden; onDrawerClosed adds it back.
		if(!isOpenLeft){
			addAdFloat();// 广告加载onActivityResult会走onResume
		}
		isUploadFace=true;
		chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
		
		int minute = userTrainInfo.getTotalTime();
		tvTotalTime.setText(minute+"");
		tvFinishedTime.setText(""+SelrizaApp.getAppobj().getFinishedTime());

		// The right end-study button shows only when config has IS_SELF_FINISH_LEARN set to 1; the
		// text variant is hidden in every branch.
		if(config!=null){
			if(config.getIS_SELF_FINISH_LEARN()==1){
				tvNavigationRight.setVisibility(View.GONE);
				imgBtnNavigationRight.setVisibility(View.VISIBLE);
			}else{
				tvNavigationRight.setVisibility(View.GONE);
				imgBtnNavigationRight.setVisibility(View.GONE);
			}
		}else{
			tvNavigationRight.setVisibility(View.GONE);
			imgBtnNavigationRight.setVisibility(View.GONE);
		}

		setHead();
		String trainState=userTrainInfo.getTrainState();
		// Reloads the menu when no load has happened since onStop, either in train state "4" with
		// exam access and a loaded main list, or when a final exam item exists and the state is
		// neither "4" nor "6".
		if("4".equals(trainState)&&isExam&&mainGriditems.size()>0&&!isLoadMenu){
			Log.i("main","getHomeMenuParams onResume trainState444="+trainState);

			isLoadMenu =true;
			getHomeMenuParams(false);
		}else if(!"6".equals(trainState)&&!"4".equals(trainState)&&!"6".equals(trainState)&&finalExam!=null&&!isLoadMenu ){
			Log.i("main","getHomeMenuParams onResume trainState111="+trainState);
			isLoadMenu =true;
			getHomeMenuParams(false);
		}
	}

	// 加载头像
	private void setHead() {
		// With no face URL, both avatars keep whatever image they already have.
		String faceUrl = userInfo.getFaceUrl();
		if (StringUtil.isNullOrEmpty(faceUrl))return;

		// Two dimension-derived values go to the loader: a larger one for the header avatar and a
		// smaller one for the drawer avatar.
		int r1= (int) getResources().getDimension(R.dimen.d_25);
		int r2= (int) getResources().getDimension(R.dimen.d_6);
		ImageLoadUtil.loadImage(context, rimgHeadProtrait, faceUrl, r1);
		ImageLoadUtil.loadImage(context,ivSideMenuHead,faceUrl,r2);
	
	}
	@Override
	protected void onPause() {
		super.onPause();
		isUploadFace=false;
		StatService.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing this lets the next onResume reload the menu if its conditions hold.
		isLoadMenu=false;
		Log.i("main","onStop=====");
		TibiAdImageDialog.getSingleAdImageDialog().onDestroy();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposes only what was added to this field, which is the signature request from
		// showAllDialog; getHomeMenuParams uses its own local ApiUtil.
		if(apiUtil!=null){
			apiUtil.unDispose();
		}
	}
	private void initContentView() {
		context = this;
		// Clears the face error code and update log id held on the app object, so a new session
		// doesn't see old values.
		SelrizaApp.getAppobj().setFaceErrorCode("");
		SelrizaApp.getAppobj().setUpdateFaceLogId("");
		if(position==4){
			imgBtnNavigationRight.setImageResource(R.mipmap.end_study);
		}else{
			imgBtnNavigationRight.setImageResource(R.drawable.end_study);
		}
		imgBtnNavigationLeft.setVisibility(View.GONE);
		rimgHeadProtrait.setVisibility(View.VISIBLE);
		transx = (int) getResources().getDimension(R.dimen.dimen_transx);

		//禁止向右侧划出，但是仍旧可以滑入后滑出
		idDrawerLayout.setScrimColor(0xFFFFFF);
		// The right drawer stays locked closed; onDrawerClosed locks it again after every close.
		idDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

		dbcategory = new DBCategory(this);
		modifyphotos = new ModifyPhotos(this);
		Utils.isHasPhoto(this, modifyphotos);

		position=getIntent().getIntExtra("position",4);

		// A missing config gives 0, which turns off both the startup warning and the short-session
		// warning.
		EVERYTIME_LEAREND_MINI_TIMES=config!=null?config.getEVERYTIME_LEAREND_MINI_TIMES():0;
	}

	private void initData(){
		// The order of insertion fixes the pager indexes that setState uses: 0 theory study, 1
		// exercises, 2 simulation test, 3 final exam, 4 home.
		fragments = new ArrayList<Fragment>();
		fragmentManager = getSupportFragmentManager();

		TheoryStudyFragment theoryStudyFragment = new TheoryStudyFragment();
		ExerciesFragment exercisesFragment = new ExerciesFragment();
		SimulationTestFragment mSimulationTestFragment = new SimulationTestFragment();
		FinalExamFragment finalExamFragment = new FinalExamFragment();
		HomeFragment homeFragment = new HomeFragment();

		fragments.add(theoryStudyFragment);
		fragments.add(exercisesFragment);
		fragments.add(mSimulationTestFragment);
		fragments.add(finalExamFragment);
		fragments.add(homeFragment);

		mainPagerAdapter = new MainPagerAdapter(fragmentManager, fragments);
		// Swiping is disabled, so pages change only through setCurrentItem calls such as those in
		// setState.
		cvpContent.setDisableScroll(true);
		cvpContent.setAdapter(mainPagerAdapter);
		cvpContent.setCurrentItem(position,false);
	}
	
	private void showDialog() {
		// The app-wide flag makes these dialogs appear once per app session; the tip dialog branch
		// doesn't set it, so the tip can come back on a later load.
		if(userTrainInfo==null|| SelrizaApp.getAppobj().isShowDialog())return;

		loginMsg=getIntent().getStringExtra("loginMsg");
		Log.i("首页的from=======", "position================" + position);

		// The branches are tried in priority order. For example, 0 unfinished online time and 30
		// unfinished on-site time gives the first dialog, even when a login message is present.
		if(userTrainInfo.getUnfinishedOnlineTime()<=0&&userTrainInfo.getUnfinishedCentralizeTime()>0){
			SelrizaApp.getAppobj().setShowDialog(true);
			baseActivity.showOneButtonDialog(this,true,"温馨提示","您的【现场学习】未完成，请前往驾校培训！","确定",null);
		}else if(EVERYTIME_LEAREND_MINI_TIMES>1){
			//部分地区学时要求
			SelrizaApp.getAppobj().setShowDialog(true);
			baseActivity.showOneButtonDialog(this,false,"注意","每次培训时间不满"+EVERYTIME_LEAREND_MINI_TIMES+"分钟，不记为有效学时。","确定",null);
		}else if(!StringUtil.isNullOrEmpty(loginMsg)){
			SelrizaApp.getAppobj().setShowDialog(true);
			baseActivity.showOneButtonDialog(context,false,"",loginMsg,"知道了",null);
		}else{
			//显示温馨提示
			showTrainTipDialog();
		}
	}

	private void showTrainTipDialog(){
		View view= LayoutInflater.from(this)
				.inflate(R.layout.dialog_train_tip,null);
		ShapeTextView stv_ok=(ShapeTextView)view.findViewById(R.id.stv_ok);


		// The dialog can't be dismissed by touching outside it; the OK button is the way out.
		MyDialog dialog=new MyDialog(context,view, R.style.LoadProgressDialog);
		dialog.setCanceledOnTouchOutside(false);

		if(stv_ok!=null){
			stv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
			});
		}
		if(!dialog.isShowing()){
			dialog.show();
		}
	}


	/**
	 * 整个MAIN 布局可以侧滑。解决办法在onDrawerSlide把父页面左移
	 */
	private void initDrawerEvents() {
		idDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Child 0 of the drawer layout is the main content, which is moved alongside the
				// drawer so the whole page looks like it slides.
				View mContent = idDrawerLayout.getChildAt(0);

				// slideOffset runs from 0 (closed) to 1 (open), so scale equals slideOffset. At
				// 0.5 the left drawer has alpha 0.8 and the content is shifted half the drawer
				// width to the right.
				float a = 1.0f-slideOffset;

				// Each drawer view needs a tag; the left one must be tagged "LEFT", and any other
				// tag is treated as the right drawer.
				if (drawerView.getTag().equals("LEFT")) {
					// 左侧
					float scale = 1.0f - a;
					ViewHelper.setAlpha(drawerView, 0.4f * scale + 0.6f);// 0.6--》1.0
					ViewHelper.setTranslationX(mContent,
							drawerView.getMeasuredWidth() * scale);
					ViewHelper.setPivotX(mContent, 0);
					mContent.invalidate();
				} else {

					// For the right drawer the content moves left by the same fraction of the
					// drawer width.
					ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth() * (1.0f - a));
					mContent.invalidate();
				}

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				TibiAdImageDialog.getSingleAdImageDialog().setViewGone();

				isOpenLeft=true;
			}

			@Override
			public void onDrawerClosed(View drawerView) {

				// Opening can unlock a drawer, so the right one is locked closed again on every
				// close.
				idDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

				// The flag is cleared and the ad restored only on page 0; on other pages
				// isOpenLeft stays true and onResume keeps skipping the ad.
				if(position==0){
					isOpenLeft=false;
					addAdFloat();
				}
			}
		});
	}

	private void initSideMenuView(){

		llSideMenuView= (LinearLayout) findViewById(R.id.ll_side_menu_view);
		llSideMenuHome= (LinearLayout) findViewById(R.id.ll_side_menu_home);

		// Removes any items already there, so a repeated call doesn't duplicate menu entries.
		if(llSideMenuView.getChildCount()>0){
			llSideMenuView.removeAllViews();
		}

		flHeadProtrait=(FrameLayout)findViewById(R.id.flHeadProtrait);
		ivSideMenuHead=(ImageView)findViewById(R.id.ivSideMenuHead);

		// The exam flags are read here once; setState and constructionView use these copies, not
		// fresh values.
		if(userTrainInfo!=null)
			isExam =userTrainInfo.isExam();
		if(config!=null){
			isExamAnyTime =config.getIS_EXAM_ANYTIME();
			isPractice=config.getIS_PRACTICE();
		}

		llSideMenuHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setState(4);
				idDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});
	}

	// 动态加载view
	private void  constructionView(final HomeGrid info){
		//从LayoutInflate实例中获取
		View contentView = LayoutInflater.from(this).inflate(R.layout.main_side_menu_item, null);
		// The item's view id is set to its menu code, which is what the click switch below uses to
		// pick an action.
		contentView.setId(info.getCode());//设置view的ID

		TextView tvItemTitle = (TextView)contentView.findViewById(R.id.tv_side_item_title);
		ImageView imgIcon = (ImageView)contentView.findViewById(R.id.img_icon);
		ImageView imgPromit=(ImageView)contentView.findViewById(R.id.img_promit);

		tvItemTitle.setText(info.getName());
		int ri= (int) getResources().getDimension(R.dimen.d_20);
		ImageLoadUtil.loadImage(context,imgIcon,info.getTinyIconUrl(),ri,ri);

		// Code 2 is the final exam item. It is stored in finalExam, and its prompt icon shows only
		// in train state "4" or "6" when isExam is true.
		if(info.getCode()==2){
			imgPromit.setImageResource(R.drawable.prompt_icon);
			finalExam=info;

			//结业考试学时校验
			String trainState=userTrainInfo.getTrainState();
			if("4".equals(trainState)||"6".equals(trainState)){
				if(isExam){
					imgPromit.setVisibility(View.VISIBLE);
				}else {
					imgPromit.setVisibility(View.GONE);
				}
			}else {
				imgPromit.setVisibility(View.GONE);
			}
		}

		//往layout中添加view
		llSideMenuView.addView(contentView);

		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Codes 1 to 6 map to toTrain page types (for example 2 to 3 and 3 to 1); 7 and 9
				// open the message center with "1" or "2"; 10, 11 and the default open a web view
				// only when the link is not empty.
				switch (v.getId()){
					case 1://理论学习
						toTrain(0);
						break;
					case 2://结业考试
						toTrain(3);
						break;
					case 3://习题练习
						toTrain(1);
						break;
					case 4://错题练习
						toTrain(6);
						break;
					case 5://我的收藏
						toTrain(5);
						break;
					case 6://模拟考试
						toTrain(2);
						break;
					case 7://培训记录
						UIHelper.toTrainAndMessageCenter(context,"1");
						break;
					case 9://消息中心
						UIHelper.toTrainAndMessageCenter(context,"2");
						break;
					case 10://真题演练
						String zhentiTitle= StringUtil.isNullOrEmpty(info.getName())?"真题演练":info.getName();
						if(!StringUtil.isNullOrEmpty(info.getLink()))
							UIHelper.toWebView(context,0,zhentiTitle,info.getLink());
						break;
					case 11://心里测试
						String xinliTitle=StringUtil.isNullOrEmpty(info.getName())?"心里测试":info.getName();
						if(!StringUtil.isNullOrEmpty(info.getLink()))
							UIHelper.toWebView(context,0,xinliTitle,info.getLink());

						break;
					case 12://商城
						// With no user info, both parameters are empty strings; the values are
						// joined into the shop URL as they are.
						String mobile=userInfo==null?"":userInfo.getMobile();
						String userId=userInfo==null?"":userInfo.getUserId();
						String url = Constant.HOSTSERVER_SHOP +"?username="+mobile+"&thirdUserId="+userId
								+"&productUrl=/mobile/shop/register/notice"+"&productCode="
								+ Utils.getProductCode(context)
								+"&productName="+"驾培学堂";
						Log.i("商城", "url=" + url);

						UIHelper.toWebView(context,1,"商城",url);
						break;
					default:
						if(!StringUtil.isNullOrEmpty(info.getLink())){
							UIHelper.toWebView(context,0,info.getName(),info.getLink());
						}
						break;
				}
			}
		});
	}

	// 切换页面
	public void setState(int pos) {
		Log.i("setState=======", "pos====" + pos);
		switch (pos) {
			case 0:
				btnNavigationTitle.setText("理论学习");
				position = 0;
				setCommonNavigation();
				cvpContent.setCurrentItem(pos);
				idDrawerLayout.closeDrawer(Gravity.LEFT);
				break;
			case 1:
				btnNavigationTitle.setText("习题练习");
				position = 1;
				// The drawer closes only when the subject has stored categories or config has
				// IS_CYTAXI set to 1; otherwise the page still switches but the drawer stays open.
				List<Category> categories_list = dbcategory
						.getCategoryListBySubjectId(userTrainInfo.getSubjectId());
				if (categories_list != null && categories_list.size() > 0
						||config!=null&&config.getIS_CYTAXI()==1) {
					idDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				setCommonNavigation();
				cvpContent.setCurrentItem(pos);
				break;
			case 2:
				btnNavigationTitle.setText("模拟考试");
				position = 2;
				setCommonNavigation();
				cvpContent.setCurrentItem(pos);
				idDrawerLayout.closeDrawer(Gravity.LEFT);
				break;
			case 3:
				btnNavigationTitle.setText("结业考试");
				position = 3;
				setCommonNavigation();
				// -1 when there is no config, so that condition fails.
				int isQingao=config==null?-1:config.getIS_QINGDAO_SAFETY();
				String thisState=userTrainInfo.getTrainState();
				// 青岛结业考试
				if(isQingao==1||isExamAnyTime==1||
						("4".equals(thisState)||"6".equals(thisState))&&isExam){
					cvpContent.setCurrentItem(pos);
					idDrawerLayout.closeDrawer(Gravity.LEFT);
				}else{
					baseActivity.showOneButtonDialog(
							context,true,"",
							"请在“理论学习”和“习题练习”时长总和达到管理部门要求后进行结业考试","确定",null);
				}
				break;
			case 4:
				// Home hides both the navigation bar and the progress row; the other pages show
				// them again through setCommonNavigation.
				position = 4;
				btnNavigationTitle.setText("首页");
				llStudyPrg.setVisibility(View.GONE);
				llNavigation.setVisibility(View.GONE);
				cvpContent.setCurrentItem(pos);
				break;
			case 5://我的收藏
				// Cases 5 and 6 open separate screens and leave position and the pager as they
				// are.
				UIHelper.toCollection(context);
				break;
			case 6://错题练习
				UIHelper.toErrorExercises(context);
				break;

			default:
				break;
		}

	}

	// title 公共内容
	private void setCommonNavigation() {
		llNavigation.setVisibility(View.VISIBLE);
		// The time progress row follows the train info's isShowTimeProgress flag each time a
		// non-home page opens.
		if (!userTrainInfo.isShowTimeProgress())
			llStudyPrg.setVisibility(View.GONE);
		else
			llStudyPrg.setVisibility(View.VISIBLE);

		imgBtnNavigationRight.setImageResource(R.drawable.end_study);
		llNavigation.setBackgroundColor(context.getResources().getColor(R.color.c_00abd8));
		btnNavigationTitle.setTextColor(context.getResources().getColor(R.color.white));
	}

	public void toTrain(final int type){
		// When safety responsibility applies, the page switches only after a non-null signature
		// comes back for the current year; a null result leaves the screen unchanged.
		if(userTrainInfo!=null&&userTrainInfo.isSafeResponsibility()){
			SafeSignatureNet.getInstance().getSignature(MainActivity.this,0,HhmmssTimeUtil.getYear() , 0, new SafeSignatureNet.ISignatureResult() {
				@Override
				public void onSignatureResult(Signature signature) {
					if (signature != null) {
						setState(type);
					}
				}
			});
		}else {
			setState(type);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request codes are checked first, so any result for a gallery or crop request is handled
		// here whatever its result code.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册中选择graph
			if (intent != null)
				crop(intent.getData());
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (intent != null) {
				// 裁剪人头像
				Bitmap photo = intent.getParcelableExtra("data");
				// 图片转化为base64
				String base64=ReadImgToBinaryUtil.imgToBase64(null,photo,null);
				// The progress dialog is created once and reused; callBack dismisses it when the
				// upload finishes or fails.
				if (mProgressDialogView == null) {
					mProgressDialogView = ProgressDialogView
							.createDialog(MainActivity.this);
					mProgressDialogView
							.setMessage("人像上传中，请稍等");
				}
				mProgressDialogView.show();
				// 人像认证
				APIClient.getInstance().uploadFaceImage(this,"1","",base64,mProgressDialogView,callBack);
			}
		}else if(18==resultCode){
			// These locals hide the isPass and msg fields; the result comes from the face-change
			// screen's extras.
			boolean isPass=intent.getBooleanExtra("isPass",false);
			String msg=intent.getStringExtra("msg");
			// In this path, retaking the photo opens the camera screen and counts one more
			// attempt.
			UploadFaceUtil.getInstance().uploadChangeFaceCallback(this, isPass, msg, updateFaceNum, new UploadFaceUtil.FaceUploadInterface() {
				@Override
				public void photograph() {
					UIHelper.onChangeFacePhoto(MainActivity.this);
					updateFaceNum++;
				}

				@Override
				public void displayImage() {
					setHead();
				}
			});
			
		}else if(resultCode==21){
			Log.i("main onActivityResult","双击人像签退结束学习。。。。。。。。。。。。。");
			// A passing face check ends the session through onFinish; a failure shows the returned
			// message as a toast.
			if(intent.getBooleanExtra("isPass",false)){
				onFinish();
			}else {
				ToastUtil.showToast(this,intent.getStringExtra("msg"),0);
			}
		}else if(resultCode==22){
			Log.i("main onActivityResult","【结束学习】人像签退结束学习。。。。。。。。。。。。。"+SelrizaApp.getAppobj().getFinishedTime());
			if(intent.getBooleanExtra("isPass",false)){
				// A pass resets the app's getMiss counter to 0, clears the cache and refreshes
				// both time labels.
				SelrizaApp.getAppobj().setMiss(0);
				Utils.onClearCache(this);
				tvFinishedTime.setText(""+SelrizaApp.getAppobj().getFinishedTime());

				chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());

			}else {
				ToastUtil.showToast(this,intent.getStringExtra("msg"),0);
			}
		}else{
			// Results that match no other case go to fragment 0 (theory study); the pager is built
			// first if no menu load has done so yet.
			if (mainPagerAdapter == null)
				initData();
			mainPagerAdapter.getItem(0).onActivityResult(requestCode,resultCode,intent);
		}
	}

	/**
	 *    系统相册图片裁剪
	 * */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);

		// 图片格式
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	public void faceBack(final boolean isPass, String msg) {

		// Results are handled only while the activity is resumed. In this path, retaking opens the
		// gallery, whose result then goes through crop and upload again.
		if(isUploadFace){
			UploadFaceUtil.getInstance().uploadChangeFaceCallback(this, isPass, msg, updateFaceNum, new UploadFaceUtil.FaceUploadInterface() {
				@Override
				public void photograph() {
					updateFaceNum++;
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				}

				@Override
				public void displayImage() {
					setHead();
				}
			});
		}

	}

	int isDevice=0;
    private void baiduPush(){
		// An intent with type 1 carries push content, which is shown at once in a dialog.
		if (getIntent().getIntExtra("type", 0) == 1) {

			new BaiduPushContentDialog(this).showDialog(this,getIntent().getStringExtra("content"));
		}
        // 设置push tag
       if(userTrainInfo!=null) {
            List<String> tagList = Utils.getTagsList(userTrainInfo.getParentOrgCodes());
    		PushManager.setTags(getApplicationContext(), tagList);
       }
       
       // isDevice starts at 0 in each instance and is set to 1 only when the server answers with
       // success, so each new activity registers the device once.
       if (isDevice==0) {
    	   RequestCallBack<String> requestCallBack=new RequestCallBack<String>() {
   			
   			@Override
   			public void onSuccess(ResponseInfo<String> responseInfo) {
   				String jsonStr=responseInfo.result;
   				System.out.println("|百度推送信息上传=="+jsonStr);
   				try {
   					JSONObject jsonObject = new JSONObject(jsonStr);
   					boolean success = jsonObject.optBoolean("success");
   					if (success) {
   						isDevice=1;
   					}
   				} catch (JSONException e) {
   					e.printStackTrace();
   				}
   			} 

   			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("百度信息提交失败==="+msg);
			}
		};
		APIClient.getInstance().commitUpdateDevice(this, requestCallBack);
        }
    }
    private int isOpen = 1;
	@Override
	public void onBackPressed() {
		// isOpen starts at 1, so the first back press after launch, or after openDrawerLeft, only
		// closes the left drawer; the next one starts the exit check.
		if (isOpen == 0) {
			exitBy2Click();
		} else if (isOpen == 1) {
			idDrawerLayout.closeDrawer(Gravity.LEFT);
			isOpen = 0;
		} else if (isOpen == 2) {
			idDrawerLayout.closeDrawer(Gravity.RIGHT);
			isOpen = 0;
		}
	}
	private void exitBy2Click() {
		// Exit needs two presses within 2000 ms; the Timer runs on its own thread and clears the
		// static flag.
		if (!isExit) {
			isExit = true;
			ToastUtil.showToast(this, "再按一次退出程序", 0);
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
			@Override
			public void run() {
				isExit = false;
			}
			}, 2000);
		} else {
			// When self-finished learning is on and getMiss is at least 60, a face check (type
			// "4") comes before exit; otherwise exit goes through onFinish.
			if(config!=null&&config.getIS_SELF_FINISH_LEARN()==1&&SelrizaApp.getAppobj().getMiss()>=60){
				new BaseActivity().showTwoButtonDialog(context,
						"温馨提示",
						"您还存在未提交学时，退出应用前，请再次人脸验证！", "确定", "取消", new BaseActivity.MyCallback() {
							@Override
							public void onclick() {
								onBack("4");
							}
						}, null);
			}else{
				onFinish();
			}
		}
	}

	private void onFinish(){
		//提示学时不足
		long time=HhmmssTimeUtil.getStartMiss(SelrizaApp.getAppobj().getRecoder_time())/60;
		if(time<EVERYTIME_LEAREND_MINI_TIMES&&time>0){
			baseActivity.showTwoButtonDialog(context,"注意", "当前培训时长不足"+EVERYTIME_LEAREND_MINI_TIMES+"分钟，不记为有效学时。", "确定", "取消",
					new BaseActivity.MyCallback() {
						@Override
						public void onclick() {
							onExit();
						}
					}, null);
		}else{
			onExit();
		}
	}

	Intent serviceIntent;

	private void onExit(){
		// Caches are cleared before every activity is closed, and the network service is stopped
		// only if onCreate managed to start it.
		Utils.onClearAllCache(this);
		AppManager.getInstance().AppExit(this);
		if (serviceIntent != null)
			stopService(serviceIntent);
	}

	private void onBack(String type) {
		// Opens the face check screen; exit passes "4" and end study passes "5".
		UIHelper.toCheckFace(this,type);
	}

	private void initClick() {

		rimgHeadProtrait.setOnClickListener(this);
		flHeadProtrait.setOnClickListener(this);
		tvNavigationRight.setOnClickListener(this);
		imgBtnNavigationRight.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// tvPhotograph, tvAlbum and tvCancel belong to the HeadProtraitDialog, which is created
		// with this activity as its click listener.
		switch (v.getId()) {
		case R.id.rimgHeadProtrait:
			openDrawerLeft();// 打开侧边栏
			break;
		case R.id.imgBtnNavigationRight:
			onEndStudy();
			break;
			case R.id.flHeadProtrait:
				//用户修改头像
				if(config!=null&&config.getIS_UPDATE_USER_FACE()==1){
					if(SelrizaApp.getAppobj().isOffline()){
						baseActivity.showOneButtonDialog(context,true,"温馨提示","离线模式不能修改人像，请登录后操作！","确定",null);
					}else {
						headProtrait = new HeadProtraitDialog(this, this);
						headProtrait.show();
					}
				}else {
					baseActivity.showOneButtonDialog(this,false,"","根据当地政策规定，请到报名点修改注册照。","确定",null);
				}
				break;
		case R.id.tvPhotograph:
			UIHelper.onChangeFacePhoto(this);
			updateFaceNum++;
			headProtrait.cancel();
			break;
		case R.id.tvAlbum:
			Intent intent = new Intent(Intent.ACTION_PICK);
			updateFaceNum++;
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			headProtrait.cancel();
			break;
		case R.id.tvCancel:
			if(headProtrait!=null){
				headProtrait.cancel();
			}
			break;
		}
	}

	public void openDrawerLeft() {
		idDrawerLayout.openDrawer(Gravity.LEFT);
	       // The left drawer is unlocked after it opens, and isOpen is set so that back closes it
	       // first.
	       idDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
				isOpen = 1;
	}
	RequestCallBack<String> callBack=new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The progress dialog is dismissed only while MainActivity is still registered with
			// AppManager.
			if (mProgressDialogView != null
					&& AppManager.getInstance().isActivityExist(
							MainActivity.class)) {
					mProgressDialogView.dismiss();
			}
			String message=responseInfo.result;
			System.out.println("人像认证=="+message);
			isPass=false;
			try {
				JSONObject jsonObject = new JSONObject(message);
				int code = jsonObject.optInt("code");
				if (code == 1) {
					// 人像认证
					if(jsonObject.has("data")&&jsonObject.optJSONObject("data")!=null){
						 JSONObject data = jsonObject.optJSONObject("data");
						 String faceResult=UploadFaceUtil.getInstance().uploadFaceImageCallback(data);
						 // The helper returns a string of the form "flag,message". For example,
						 // "true,ok" gives a pass with the message "ok".
						 String[] parts=faceResult.split(",");
						 // isPass is reset for each response, so a response without data, or a
						 // failure, is reported as not passed.
						 isPass=Boolean.parseBoolean(parts[0]);
						 msg=parts[1];
					}		
				} else {
					// Any code other than 1 reports the server's message, with isPass left false.
					msg=jsonObject.optString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg="请求服务器异常!";
			}
			faceBack(isPass, msg);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (mProgressDialogView != null
					&& AppManager.getInstance().isActivityExist(
							MainActivity.class)) {
					mProgressDialogView.dismiss();
			}
			// A failed request is reported as not passed, together with a fixed network
			// message.
			faceBack(false,"网络异常，请检查网络！");
		}
	};

	public void  onEndStudy(){
		// Below 60 on the app's getMiss counter, ending study is refused with a toast; otherwise
		// the face check for ending study opens.
		if(SelrizaApp.getAppobj().getMiss()<60){
			ToastUtil.showToast(this, "学时不足一分钟不能提交", 0);
		}else{
			onBack("5");
		}
	}

	// 添加广告位广告
	public void addAdFloat(){

		// Returns early when all app ads are turned off in saved settings.
		if(!SelrizaSave.isShowAppAllAd(this)){
			return;
		}
		// The position code is set on a clone, not on the object returned by getTibiAdParams.
		TibiAdParams params=(TibiAdParams) SelrizaSave.getTibiAdParams(context).clone();
		if(params!=null){
			params.setPositionCode("app_study_center_bottom_right");
		}

		TibiAdImageDialog.getSingleAdImageDialog().showAdImageDialog(context,params, flFloat, new AdListenerSplashFull() {

			@Override
			public void onAdDismissed() {

			}

			@Override
			public void onAdPrepared(TibiAdParams tibiAdParams) {

			}

			@Override
			public void onStartRequest(String s) {

			}

			@Override
			public void onAdClick(AdPositionEntity adPositionEntity, String s) {
				// Only an ad that has a jump path opens a detail web view; the other callbacks do
				// nothing.
				if(adPositionEntity!=null&&!StringUtil.isNullOrEmpty(adPositionEntity.getJumpPath())){
					UIHelper.toWebView(context,3,"详情",adPositionEntity.getJumpPath());
				}
			}

			@Override
			public void onAdFailed(TibiAdParams tibiAdParams) {

			}

			@Override
			public void onAdClose(TibiAdParams tibiAdParams) {

			}
		});
	}

	/**
	 * Replaced by getHomeMenuParams on success and cleared on error code 102; onResume reads its
	 * size when deciding whether to reload.
	 */
	public List<HomeGrid> mainGriditems =new ArrayList<>();
	public List<HomeGrid> otherGriditems =new ArrayList<>();
	/**
	 * Cleared at the start of each menu load and set again by constructionView for the item with
	 * code 2.
	 */
	public HomeGrid finalExam=null;

	/**
	 * Entries for the drawer: the main list plus the items with codes 7 and 9 from the other list.
	 */
	private List<HomeGrid> homeGrids=new ArrayList<>();

	private void getHomeMenuParams(final boolean isShowDialog){
		Log.i("main", "getHomeMenuParams------");
		ApiUtil util=new ApiUtil();
		// Reset before the request, so a menu without code 2 leaves it null and onResume's second
		// reload condition fails.
		finalExam=null;
		baseActivity.showProgressDialog(context,"努力加载中...");
		util.addDispose(APIClient.getInstance().getHomeMenuParams(new SimpleCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onCompleted() {
				baseActivity.removeProgressDialog();
			}

			@Override
			public void onError(ApiException e) {
				baseActivity.removeProgressDialog();
				Log.i("getHomeMenuParams","onError="+e.getCode()+","+e.getMessage());
				e.printStackTrace();
				if(e.getCode() == 102){
					mainGriditems.clear();
					otherGriditems.clear();
				}
				// Even on error, the pager is built (again, on each error) and the stored page is
				// shown, so the screen works without menu items.
				initData();
				setState(position);
				if(isShowDialog){
					showAllDialog();
				}
			}

			@Override
			public void onSuccess(String s) {
				Log.i("getHomeMenuParams","onSuccess ="+s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					if (jsonObject.optBoolean("success")) {
						// getJSONObject throws when "data" is missing; the catch below only prints
						// the stack, and the pager, menu and page steps are then skipped.
						JSONObject jsob=jsonObject.getJSONObject("data");
						if(jsob != null){
							homeGrids=new ArrayList<>();
							if(jsob.has("appResourceList")){
								String json=jsob.optString("appResourceList");
								mainGriditems=jsonArray(json);
								homeGrids.addAll(mainGriditems);
							}
							if(jsob.has("appResourseOtherList")){
								String json=jsob.optString("appResourseOtherList");
								otherGriditems=jsonArray(json);
							}
							// Only codes 7 and 9 from the other list join the drawer, after all
							// the main items.
							HomeGrid sos=getHomeGrid(otherGriditems,7);
							if(sos!=null){
								homeGrids.add(sos);
							}
							HomeGrid mxyl=getHomeGrid(otherGriditems,9);
							if(mxyl!=null){
								homeGrids.add(mxyl);
							}
						}
					}
					// The fragments are created only once here; later successful loads just
					// rebuild the menu and switch pages.
					if(fragments==null||fragments.size()<=0){
						initData();
					}
					bindSideMenu();
					setState(position);
					if(isShowDialog){
						showAllDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}));
	}
	private void showAllDialog(){
		if(userTrainInfo.isSafeResponsibility()){
			// The dialog is shown whatever signature comes back, and the request is registered
			// with apiUtil so onDestroy disposes of it.
			Disposable disposable=SafeSignatureNet.getInstance().getSignature(MainActivity.this,0,HhmmssTimeUtil.getYear() , 0, new SafeSignatureNet.ISignatureResult() {
				@Override
				public void onSignatureResult(Signature signature) {
					showDialog();
				}
			});

			apiUtil.addDispose(disposable);
		}else {
			showDialog();
		}
	}
	/**
	 * Returns the first entry with the given code, or null when none matches or the list is empty.
	 */
	private HomeGrid getHomeGrid(List<HomeGrid> list,int code){
		for(int i=0;i<list.size();i++){
			HomeGrid list2=list.get(i);
			if(list2.getCode()==code){
				return list2;
			}
		}
		return null;
	}
	public List<HomeGrid> jsonArray(String json) throws JSONException{

		List<HomeGrid> items=new ArrayList<>();
		// A null or empty string gives an empty list; missing fields fall back to the opt defaults
		// of empty string or 0.
		if(!StringUtil.isNullOrEmpty(json)){
			JSONArray itemArray = new JSONArray(json);
			if (itemArray.length() > 0) {
				items = new ArrayList<>();
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject jsonObject = itemArray.optJSONObject(i);
					String name = jsonObject.optString("name");
					int code=jsonObject.optInt("code");
					String tinyIconUrl=jsonObject.optString("tinyIconUrl");
					String bigIconUrl=jsonObject.optString("iconUrl");
					String link=jsonObject.optString("link");
					int isOhterLink=jsonObject.optInt("isOtherLink");
					items.add(new HomeGrid(name,code,tinyIconUrl,bigIconUrl,link,isOhterLink));
				}
			}
		}

		return items;
	}
	private void bindSideMenu(){
		// An empty list returns early and keeps the existing menu items, so a failed parse doesn't
		// blank the drawer.
		if(homeGrids==null||homeGrids.size()<=0)
			return;
		if(llSideMenuView!=null&&llSideMenuView.getChildCount()>0){
			llSideMenuView.removeAllViews();
		}
		for(int i=0;i<homeGrids.size();i++){
			final HomeGrid info=homeGrids.get(i);
			// Items with code 8 never get a drawer entry; the others are added in list order.
			if(info.getCode()!=8){
				constructionView(info);
			}
		}

	}

}
