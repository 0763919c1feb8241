/*
 * Settings screen. onCreate inflates the layout, initView looks up the views, and initValues sets
 * the title and version text and registers the activity as click listener for each item. onClick
 * routes by view id to closing, an update check, web pages or other activities. initView must run
 * before initValues, since the latter uses the fields it sets.
 */
package com.selriza.android.edu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.edu.util.UpdateController;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;

public class SetingActivity extends BaseActivity implements View.OnClickListener {
	private Button btnNavigationTitle;
	private ImageButton imgBtnNavigationLeft;
	private TextView tvVersionName;
	private TextView tvHelpCenter, tvFeedback, tvAboutUs, tvVideoTest, tvPrivacy, tvAgreement;
	/**
	 * Set in initView and passed to the update controller and the web view helper.
	 */
	private Activity context;
	private LinearLayout llCheckUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting);
		initView();
		initValues();
	}
	private void initView() {
		context = SetingActivity.this;
		btnNavigationTitle=(Button) findViewById(R.id.btnNavigationTitle);
		imgBtnNavigationLeft=(ImageButton) findViewById(R.id.imgBtnNavigationLeft);
		tvVersionName = (TextView) findViewById(R.id.tv_version_name);
		tvHelpCenter = (TextView) findViewById(R.id.tvHelpCenter);
		tvFeedback = (TextView) findViewById(R.id.tvFeedback);
		tvAboutUs = (TextView) findViewById(R.id.tvAboutUs);
		tvVideoTest = (TextView) findViewById(R.id.tvVideoTest);
		llCheckUpdate = (LinearLayout) findViewById(R.id.ll_check_update);
		tvPrivacy = (TextView) findViewById(R.id.tv_privacy);
		tvAgreement = (TextView) findViewById(R.id.tv_agreement);
	}
	
	private void initValues() {
		btnNavigationTitle.setText("设置");
		// Fallback text kept if the package lookup throws NameNotFoundException; otherwise
		// replaced by the installed versionName.
		String versionName = "7.4.9";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tvVersionName.setText("当前版本:" + versionName);
		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		imgBtnNavigationLeft.setOnClickListener(this);
		llCheckUpdate.setOnClickListener(this);
		tvHelpCenter.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		tvAboutUs.setOnClickListener(this);
		tvVideoTest.setOnClickListener(this);
		tvPrivacy.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through and do nothing.
		switch (v.getId()) {
		case R.id.imgBtnNavigationLeft:
			// The back button closes this screen through AppManager.
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.ll_check_update:
			// Each tap builds a new UpdateController bound to this activity before the check runs.
			UpdateController updateController = new UpdateController(context);
			updateController.checkUpdateInfo(true);
			break;
		case R.id.tvHelpCenter:
			// Help, agreement and privacy all open the web view in mode 0 with a title and a URL
			// taken from Constant.
			UIHelper.toWebView(this,0,Constant.COMMON_PROBLEM,Constant.COMMON_PROBLEM_URL);
			break;
		case R.id.tvFeedback:
			startActivity(new Intent(SetingActivity.this,FeedBackActivity.class));
			break;
		case R.id.tvAboutUs:
			startActivity(new Intent(SetingActivity.this,AboutUsActivity.class));
			break;
		case R.id.tvVideoTest:
			startActivity(new Intent(SetingActivity.this,VideoTestActivity.class));
			break;
			//协议
		case R.id.tv_agreement:
			UIHelper.toWebView(context, 0, "平台使用协议", Constant.AGREEMENT_URL);
			break;
		//隐私权政策
		case R.id.tv_privacy:
			UIHelper.toWebView(context, 0, "隐私权政策", Constant.PRIVACY_URL);
			break;
		}
	}
}
