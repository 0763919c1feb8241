/*
 * Serves two screens chosen by the "from" extra: "0" shows the audit result fetched through
 * APIClient.commitAudit, and any other value shows the recharge and payment section without any
 * request. The audit callback fills the state and detail texts, updates the stored face URL when
 * the audit passed, and loads the face image into the round view. A response without data shows
 * the no-review text instead. The left navigation button, the user button and the back key all
 * open PersonalCenterActivity and finish this screen, while the learn-theory button goes to the
 * main screen.
 */
package com.selriza.android.edu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ImageUtil;
import com.selriza.android.library.RoundImageView;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核页面、缴费充值页面
 */
public class ReviewOrRechargePaymentActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnUserPerson, btnLearnTheory, btnNavigationTitle;
	private LinearLayout lyReview, lyRechargePayment,lyHasReview;
	private ImageButton imgBtnNavigationLeft;
	private TextView tvNoReview, tvReviewState, tvReviewDetail;
	private RoundImageView roundImageView; // 用户图像
	/**
	 * Image loader obtained in initView and used by the audit callback to load the face URL into
	 * roundImageView.
	 */
	private ImageUtil imageUtil;

	String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_or_recharge_payment);

		initView();
		initListener();
	}

	private void initView() {
		lyReview = (LinearLayout) findViewById(R.id.lyReview);
		lyRechargePayment = (LinearLayout) findViewById(R.id.lyRechargePayment);
		lyHasReview = (LinearLayout) findViewById(R.id.lyHasReview);
		roundImageView = (RoundImageView) findViewById(R.id.rvHeadProtrait);
		btnLearnTheory = (Button) findViewById(R.id.btnLearnTheory);
		btnUserPerson = (Button) findViewById(R.id.btnUserPerson);
		btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
		tvNoReview = (TextView) findViewById(R.id.tvNoReview);
		tvReviewState = (TextView) findViewById(R.id.tvReviewState);
		tvReviewDetail = (TextView) findViewById(R.id.tvReviewDetail);

		imageUtil = ImageUtil.getInstance(this);
		roundImageView.setType(RoundImageView.TYPE_ROUND);

		Intent intent = getIntent();
		from = intent.getStringExtra("from");

		if ("0".equals(from)) { // 审核
			lyReview.setVisibility(View.VISIBLE);
			btnNavigationTitle.setText("审核结果");
			APIClient.getInstance().commitAudit(
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("人像申请结果===" + responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);

								// A false or missing success flag returns silently, leaving the
								// review section with its layout texts.
								if (!jsonObject.optBoolean("success")) {
									return;
								}

								if (jsonObject.optBoolean("success")) {
									// optJSONObject gives null when data is absent or not an
									// object; that case hides the result block and shows the
									// no-review message.
									if (!(jsonObject.optJSONObject("data") == null)) {
										JSONObject jsonObject2 = jsonObject
												.optJSONObject("data");
										tvReviewState.setText("审核状态："
												+ jsonObject2
														.optString("isPassValue"));
										tvReviewDetail.setText("审核详情："
												+ jsonObject2
														.optString("isCheckValue"));
										// Only an isPass of 1 updates the stored face URL; other
										// values still fill the texts and load the image.
										if (jsonObject2.optInt("isPass") == 1) {
											String url = jsonObject2
													.optString("faceUrl");
											String storedFaceUrl = SelrizaApp.getAppobj().getUserinfo().getFaceUrl();
											// 文件名为时间戳，保留较新的头像地址
											if(!storedFaceUrl.trim().isEmpty()){
												try {
													Long serverFaceTime = Long.valueOf(url.substring(url.lastIndexOf("/")+1,url.lastIndexOf(".")));
													Long storedFaceTime = Long.valueOf(storedFaceUrl.substring(storedFaceUrl.lastIndexOf("/")+1,storedFaceUrl.lastIndexOf(".")));
													if(serverFaceTime <= storedFaceTime){
														url = storedFaceUrl;
													}
												} catch (NumberFormatException e) {
													e.printStackTrace();
												} catch (IndexOutOfBoundsException e) {
													e.printStackTrace();
												}
											}
											SelrizaApp.getAppobj()
													.getUserinfo()
													.setFaceUrl(url);
										}

										// 显示头像
										String faceUrl = jsonObject2
												.optString("faceUrl");
										// Loads the faceUrl read again from the response, not the
										// url value saved above.
										imageUtil.doDisplayImage(roundImageView, faceUrl);
									} else {
										lyHasReview.setVisibility(View.GONE);
										tvNoReview.setVisibility(View.VISIBLE);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure only shows a toast; the review section keeps its
							// layout state.
							ReviewOrRechargePaymentActivity.this
									.showToast("连接服务器失败！");
						}
					});
		} else { // 缴费充值
			lyRechargePayment.setVisibility(View.VISIBLE);
			btnNavigationTitle.setText("缴费充值");
		}

	}

	private void initListener() {
		imgBtnNavigationLeft.setOnClickListener(this);
		btnLearnTheory.setOnClickListener(this);
		btnUserPerson.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnUserPerson:
			Intent intent = new Intent(this,PersonalCenterActivity.class);
			startActivity(intent);
			AppManager.getInstance().finishActivity(this);
			break;

		case R.id.btnLearnTheory: // 跳转到学习理论页面
			// Passes 4 and an empty string to UIHelper.toMain, then finishes this screen.
			UIHelper.toMain(this, 4,"");
			AppManager.getInstance().finishActivity(this);
			break;

		case R.id.imgBtnNavigationLeft:
			Intent centerIntent = new Intent(this,PersonalCenterActivity.class);
			startActivity(centerIntent);
			AppManager.getInstance().finishActivity(this);
			break;

		default:
			break;
		}
	}
	
	// 监听返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key does what the left navigation button does: it starts
			// PersonalCenterActivity and finishes this screen, then still passes the event to the
			// superclass.
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				Intent intent = new Intent(this,PersonalCenterActivity.class);
				startActivity(intent);
				AppManager.getInstance().finishActivity(this);
			}
			return super.onKeyDown(keyCode, event);
		}
}
