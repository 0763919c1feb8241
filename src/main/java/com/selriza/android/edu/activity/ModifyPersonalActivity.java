/*
 * Lets the signed-in user edit one profile item in a single shared screen: name, password, phone,
 * email or a certificate entry, chosen by the "from" intent extra. onCreate binds the views, then
 * initValues lays out the screen and input rules for that mode. The confirm button sends the tap
 * to a matching change method, which validates the input and calls APIClient with the shared
 * requestCallBack. On a success code the callback updates the user held by SelrizaApp, saves it as
 * JSON through SelrizaSave, and back() opens the certificate or personal-center screen. The from
 * field is read by initValues, onClick, the callback and back, so it must be set before any of
 * them run.
 */
package com.selriza.android.edu.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.entity.CertificateInfo;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.view.NumberPickerPop;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.OtherUtils;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息类 包含 姓名  手机号 邮箱 密码 资格证号
 *
 */
public class ModifyPersonalActivity extends BaseActivity implements OnClickListener{
	private ImageButton imgBtnNavigationLeft;
	private Button btnNavigationTitle;
	private LinearLayout  lyModifyName;
	private TextView tvMobileTitle;
	private TextView tvMobilePromit;
	/**初领日期*/
	private LinearLayout lyEarlyDate;
	/**获证时间*/
	private LinearLayout lyStartTime;
	private LinearLayout lyCertificate;
	/**有效年限*/
	private LinearLayout lyEffectiveAge;
	private TextView tvEarlyDate;
	private TextView tvStartTime;
	private TextView tvEffectiveAge;
	private EditText  etMobileValues;
	
	private LinearLayout lyModifyPwd;
	private EditText etCurrentPwd;
	private EditText etNewPwd;
	private EditText etReNewPwd;
	private Button btnConfirmChange;
	private ImageView imgClearMobile;
	private ImageView imgClearCurrentPwd;
	private ImageView imgClearNewPwd;
	private ImageView imgClearReNewPwd;
	/**
	 * Built anew on each tap of the effective-age row; onTouchEvent closes it when it is showing.
	 */
	NumberPickerPop numberPickerPop;
	
	/** 代表要修改的信息类型 ,0代表姓名 1代表密码 2代表手机号码 3代表邮箱4-代表资格证号*/
	private String from="";
	/** 要修改为什么名字或手机号码 要显示的值*/
	private String name="";
	/**
	 * Taken from the app object in initView; the certificate success path changes this same
	 * object, then stores it and saves it.
	 */
	UserInfo userInfo;
	UserTrainInfo userTrainInfo;
	Activity context;
	/**
	 * Stays -1 unless the mode is 4, where it is read from the intent.
	 */
	private int cerPosition = -1;//资格证的位置
	String currentPwd = "";
	String newPwd = "";
	String reNewPwd = "";
	private String idCard = "";
	/**
	 * Starts as an empty instance and is replaced by the stored entry only when cerPosition is in
	 * range, so a success either edits that entry or fills this new object.
	 */
	CertificateInfo certificateInfo = new CertificateInfo();
	String selectDate="";
	/**
	 * These five fields are filled in changeCertificateNum and read again in requestCallBack, so
	 * the local copy matches exactly what was sent.
	 */
	String certificateNum="";
	String startDate="";
	String years="";
	String earlyDate="";
	String certificateProject="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_personal_info);
		// initView must run first: initValues uses the bound views and the from and name values
		// read there.
		initView();
		initValues();
	}
	
	
	
	private void initView() {
		imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
		btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
		lyModifyName = (LinearLayout) findViewById(R.id.lyModifyName);
		tvMobileTitle = (TextView) findViewById(R.id.tvMobileTitle);
		tvMobilePromit= (TextView) findViewById(R.id.tvMobilePromit);
		lyEarlyDate = (LinearLayout) findViewById(R.id.lyEarlyDate);
		lyStartTime =  (LinearLayout) findViewById(R.id.lyStartTime);
		lyCertificate = (LinearLayout) findViewById(R.id.lyCertificate);
		lyEffectiveAge = (LinearLayout) findViewById(R.id.lyEffectiveAge);
		tvEarlyDate = (TextView) findViewById(R.id.tvEarlyDate);
		tvStartTime =  (TextView) findViewById(R.id.tvStartTime);
		tvEffectiveAge =  (TextView) findViewById(R.id.tvEffectiveAge);
		
		etMobileValues = (EditText) findViewById(R.id.etMobileValues);
		lyModifyPwd = (LinearLayout) findViewById(R.id.lyModifyPwd);
		etCurrentPwd = (EditText) findViewById(R.id.etCurrentPwd);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etReNewPwd = (EditText) findViewById(R.id.etReNewPwd);
		btnConfirmChange = (Button) findViewById(R.id.btnConfirmChange);
		imgClearMobile = (ImageView) findViewById(R.id.imgClearMobile);
		imgClearCurrentPwd = (ImageView) findViewById(R.id.imgClearCurrentPwd);
		imgClearNewPwd = (ImageView) findViewById(R.id.imgClearNewPwd);
		imgClearReNewPwd = (ImageView) findViewById(R.id.imgClearReNewPwd);
		userInfo = SelrizaApp.getAppobj().getUserinfo();
		userTrainInfo = userInfo.getUserTranInfo();
		context = this;
		
		// The equals checks elsewhere put the literal first, so a missing extra (null) matches no
		// mode: the default layout shows and the confirm button does nothing.
		name = getIntent().getStringExtra("name");
		from = getIntent().getStringExtra("from");
		idCard = userInfo.getIdCard();
		
		// Only these six views are wired here; the certificate rows get their listeners in
		// initValues, and only in mode 4.
		btnConfirmChange.setOnClickListener(this);
		imgBtnNavigationLeft.setOnClickListener(this);
		imgClearMobile.setOnClickListener(this);
		imgClearCurrentPwd.setOnClickListener(this);
		imgClearNewPwd.setOnClickListener(this);
		imgClearReNewPwd.setOnClickListener(this);
		
	}
	
	private void initValues() {
		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		
		if("1".equals(from)){
			btnNavigationTitle.setText("修改密码");
			lyModifyPwd.setVisibility(View.VISIBLE);
			lyModifyName.setVisibility(View.GONE);
		  // In each of the three password fields, the clear icon shows only while that field has
		  // focus.
		  etCurrentPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						imgClearCurrentPwd.setVisibility(View.VISIBLE);
					}else{
						imgClearCurrentPwd.setVisibility(View.GONE);
					}
				}
			});
			etNewPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						imgClearNewPwd.setVisibility(View.VISIBLE);
					}else{
						imgClearNewPwd.setVisibility(View.GONE);
					}
				}
			});
			etReNewPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						imgClearReNewPwd.setVisibility(View.VISIBLE);
					}else{
						imgClearReNewPwd.setVisibility(View.GONE);
					}
				}
			});
		}else if("2".equals(from)){
			// Modes 2 and 3 reuse the single text row and change only its labels and prompt.
			tvMobileTitle.setText("电话");
			etMobileValues.setText(name);
			tvMobilePromit.setText(getString(R.string.modify_mobile_promit));
			btnNavigationTitle.setText("修改电话");
		}else if("3".equals(from)){
			tvMobileTitle.setText("邮箱");
			etMobileValues.setText(name);
			tvMobilePromit.setText(getString(R.string.modify_email_promit));
			btnNavigationTitle.setText("修改邮箱");
		}else if("0".equals(from)){ //修改名字
			btnNavigationTitle.setText("修改姓名");
			etMobileValues.setText(name);
			tvMobilePromit.setText(getString(R.string.modify_name_promit));
			// LengthFilter stops input at 10 characters, so the watcher's toast fires once the
			// limit is reached.
			etMobileValues.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			etMobileValues.addTextChangedListener(new TextWatcher() {
				// Holds the text as it was just before each change, so afterTextChanged can tell a
				// real edit from its own rewrite.
				String tmp="";
				// 姓名中不允许出现的字符
				String digits = "/\\:#,，。？！!.-+*?<>|\"\n\t|0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
						if(arg0.length()>=10){
							showToast("名字长度最大为10");
						}
							// Moves the cursor back to the end, because the setText in
							// afterTextChanged would otherwise reset its position.
							etMobileValues.setSelection(arg0.length());
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					tmp = arg0.toString();
					
				}
				
				@Override
				public void afterTextChanged(Editable editable) {
					String str = editable.toString();
					// setText below re-enters this watcher, and beforeTextChanged records the text
					// being replaced, so the loop ends once filtered text is set over identical
					// text. Typing "李a": the filter gives "李", setText("李") replaces "李a" (which
					// differs, so it is filtered again), then setText("李") replaces "李" and
					// returns.
					if(str.equals(tmp)){
						return;
					}else{
						StringBuffer filtered = new StringBuffer();
						for (int i = 0; i < str.length(); i++) {
							if(digits.indexOf(str.charAt(i))<0){
								filtered.append(str.charAt(i));
							}
						}
						tmp = filtered.toString();
						etMobileValues.setText(tmp);
						return;
					}
				}
				
				
			});
				//填写资格证信息（姓名除外）
		}else if("4".equals(from)){
			tvMobileTitle.setText("资格证号");
			// The extra key is read exactly as spelled; it defaults to position 0.
			cerPosition = getIntent().getIntExtra("positoin", 0);
			
			btnNavigationTitle.setText("修改资格证号");
			etMobileValues.setHint("请输入资格证号");
			etMobileValues.setText(name);
			
			ArrayList<CertificateInfo> certificateInfos = userTrainInfo.getCertificateInfos();
			// The size check guards the get; when the position is out of range, the date and year
			// rows stay blank and certificateInfo stays empty.
			if(certificateInfos!=null&&certificateInfos.size()>cerPosition){
				certificateInfo = userTrainInfo.getCertificateInfos().get(cerPosition);
				Log.i("资格证信息====", "certificateInfo====" + certificateInfo);
				tvEarlyDate.setText(certificateInfo.getEarlyDate());
				tvEffectiveAge.setText(certificateInfo.getYears());
				tvStartTime.setText(certificateInfo.getStartDate());
			}
			//科目305时隐藏资格证的日期和年限信息
			if(userTrainInfo.getSubjectId().equals("305")){
				lyCertificate.setVisibility(View.GONE);
			}else{
				lyCertificate.setVisibility(View.VISIBLE);
			}
			tvMobilePromit.setVisibility(View.GONE);
			// The 26-character limit comes from the filter; the watcher below only shows a warning
			// at that length.
			etMobileValues.setFilters(new InputFilter[] { new InputFilter.LengthFilter(26) });
			etMobileValues.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
							if(etMobileValues.getText().toString().length()>=26){
								showToast("名字长度最大为26");
							}
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					
				}
				
				@Override
				public void afterTextChanged(Editable editable) {
				}
			});
			lyEarlyDate.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The type argument only chooses the dialog title; both rows use the same
					// future-date check.
					selectTimeDialog(tvEarlyDate,1);
					
				}

		
		});
			lyStartTime.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					selectTimeDialog(tvStartTime,2);
					
				}
				
			});
			
			lyEffectiveAge.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The pop's own confirm listener copies the chosen number into the years row
					// and closes the pop.
					numberPickerPop = new NumberPickerPop(ModifyPersonalActivity.this,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									tvEffectiveAge.setText(numberPickerPop.getVal() + "");
									numberPickerPop.closePop();
								}
					});
					numberPickerPop.showPop(numberPickerPop, lyEffectiveAge);
				}
			});
			
		}
	}
	
	
	/**
	 * Opens a date picker preset to the current date and checks the pick year first, then month,
	 * then day, so any later date shows a dialog and leaves tv unchanged. An accepted pick is
	 * written as year-MM-dd into tv and selectDate. "Now" is fixed when the dialog opens, since
	 * the calendar is created before it.
	 */
	private void selectTimeDialog(final TextView tv,int type){
		final Calendar calendar = Calendar.getInstance();
		OnDateSetListener onDateSetListener = new OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				int year1 = calendar.get(Calendar.YEAR);
				int month1 = calendar.get(Calendar.MONTH);
				int day1 = calendar.get(Calendar.DAY_OF_MONTH);
				if(year>year1){
					showOneButtonDialog(context, true, "", "获证时间不能大于当前时间", "确定", null);
				}else if(year==year1&&monthOfYear>month1){
					showOneButtonDialog(context, true, "", "获证时间不能大于当前时间", "确定", null);
				}else if(year==year1&&monthOfYear==month1&&dayOfMonth>day1){
					showOneButtonDialog(context, true, "", "获证时间不能大于当前时间", "确定", null);
				}else {
					// DatePicker months start at zero, so they are shifted before padding: month
					// index 2 and day 5 become "-03-05".
					monthOfYear++;
					selectDate = year+"-"+ (monthOfYear< 10 ? "0" + monthOfYear : monthOfYear) +"-"+ (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
					tv.setText(selectDate);
				}
				
			}
		};
		DatePickerDialog dialog = new DatePickerDialog(context, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		if(type==1){
			dialog.setTitle("初领日期");
		}else{
			dialog.setTitle("获证日期");
		}
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirmChange:
			// The offline check comes before the mode dispatch, so no mode sends a request while
			// offline.
			if(SelrizaApp.getAppobj().isOffline()){//如果是离线模式不允许修改个人信息
				//弹出提示 如需修改，请登录后再操作
				showToast("离线模式不能修改个人信息，如需修改，请登录后再操作");
				return;
			}
			if("0".equals(from)){
				changeName();
			}else if("1".equals(from)){
				changePwd();
			}else if("2".equals(from)){
				changeMobile();
			}else if("3".equals(from)){
				changeEmail();
			}else if("4".equals(from)){
				//修改资格证信息==姓名除外
				changeCertificateNum();
			}
			break;
		case R.id.imgBtnNavigationLeft:
			back();
			break;
		case R.id.imgClearCurrentPwd:
			etCurrentPwd.setText("");
			break;
		case R.id.imgClearMobile:
			etMobileValues.setText("");
			break;
		case R.id.imgClearNewPwd:
			etNewPwd.setText("");
			break;
		case R.id.imgClearReNewPwd:
			etReNewPwd.setText("");
			break;
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity while a view has focus closes an open number picker.
		if (ModifyPersonalActivity.this.getCurrentFocus() != null
				&& numberPickerPop != null) {
			if (numberPickerPop.isShowing()) {
				numberPickerPop.closePop();
			}
		}
		return super.onTouchEvent(event);
	}

	private void changeMobile() {
		String tempMobile = etMobileValues.getText().toString();
		// An empty field only shows a dialog; a badly formed number also clears the field before
		// returning.
		if(tempMobile!=null&&!"".equals(tempMobile)){
			boolean isMobileNumber = OtherUtils.isMobile(tempMobile);
			if(!isMobileNumber){
				showOneButtonDialog(this, true, "", "手机号码输入格式有误，请重新输入", "确定", null);
				etMobileValues.setText("");
				return;
			}else{
				APIClient apiClient = new APIClient();
				// Each of the three profile updates fills one slot of commitUpdateUserInfo (mobile
				// second, email third, name fourth) and leaves the other slots empty.
				apiClient.commitUpdateUserInfo(idCard, tempMobile, "", "", requestCallBack);
			}
		}else{
			showOneButtonDialog(this, true, "", "手机号码不能为空", "确定", null);
			return;
		}
	}
	private void changeEmail() {
		String tempEmail = etMobileValues.getText().toString();
		if(tempEmail!=null&&!"".equals(tempEmail)){
			boolean isEmail = OtherUtils.isEmail(tempEmail);
			// Unlike changeMobile, a badly formed email keeps the text so the user can correct it.
			if(!isEmail){
				showOneButtonDialog(this, true, "", "邮箱格式有误", "确定", null);
				return;
			}else{
				APIClient apiClient = new APIClient();
				apiClient.commitUpdateUserInfo(idCard, "", tempEmail, "", requestCallBack);
			}
		}else{
			showOneButtonDialog(this, true, "", "邮箱不能为空", "确定", null);
			return;
		}
	}
	private void changeName() {
		String tempName = etMobileValues.getText().toString();
		if(tempName!=null&&!"".equals(tempName)){
			showProgressDialog("数据同步中.....");
			APIClient apiClient = new APIClient();
			apiClient.commitUpdateUserInfo(idCard, "", "", tempName, requestCallBack);
		}else{
			showOneButtonDialog(this, true, "", "姓名不能为空", "确定", null);
			return;
		}
	}

	private void changeCertificateNum(){
		// All values are trimmed, so text made only of spaces counts as empty in the checks below.
		certificateNum = etMobileValues.getText().toString().trim();
		earlyDate = tvEarlyDate.getText().toString().trim();
		years = tvEffectiveAge.getText().toString().trim();
		startDate = tvStartTime.getText().toString().trim();
		// The subject name from the intent is sent to the server and is also the key used to find
		// the stored entry to replace on success.
		certificateProject = getIntent().getStringExtra("subjectName");
		String idCard = userInfo.getIdCard();
		if (certificateNum== null || "".equals(certificateNum)){
			showOneButtonDialog(this, true, "", "资格证号不能为空", "确定", null);
			return;
		}else if(!StringUtil.isCertificateNum(certificateNum)){
			showOneButtonDialog(this, true, "", "资格证号只能由数字或X组成", "确定", null);
			return;
		}
		// For subject 305 the dates and years are not checked and are sent as empty strings.
		if(!userTrainInfo.getSubjectId().equals("305")){//非305科目需填写日期和年限
			if("".equals(tvStartTime.getText().toString().trim())){// 获证日期不能为空
				showOneButtonDialog(this, true, "", "获证时间不能为空", "确定", null);
				return;
			}
			if(earlyDate.isEmpty()){
				showOneButtonDialog(this, true, "", "初领日期不能为空", "确定", null);
				return;
			}
			if(years.isEmpty()){
				showOneButtonDialog(this, true, "", "有效年限不能为空", "确定", null);
				return;
			}
			showProgressDialog("数据同步中.....");
			APIClient apiClient = new APIClient();
			apiClient.commitUpdateCertificate(idCard, certificateProject, certificateNum, earlyDate, startDate, years, requestCallBack);

		}else{
			showProgressDialog("数据同步中.....");
			APIClient apiClient = new APIClient();
			apiClient.commitUpdateCertificate(idCard, certificateProject, certificateNum, "", "", "", requestCallBack);
		}
		
	}
	
	private void changePwd() {
		currentPwd = etCurrentPwd.getText().toString();
		newPwd = etNewPwd.getText().toString();
		reNewPwd = etReNewPwd.getText().toString();
		// The checks run in order and stop at the first failure, so only one message shows at a
		// time.
		if(currentPwd.equals("")){
			showOneButtonDialog(this, true, "", "当前密码不能为空", "确定", null);
			return;
		}else if(newPwd.equals("")){
			showOneButtonDialog(this, true, "", "新密码不能为空", "确定", null);
			return;
		}else if(reNewPwd.equals("")){
			showOneButtonDialog(this, true, "", "重复输入的新密码不能为空", "确定", null);
			return;
		}else if(!newPwd.equals(reNewPwd)){
			showOneButtonDialog(this, true, "", "两次输入的新密码不一致", "确定", null);
			return;
		}else if(newPwd.trim().length()<6){
			showToast("密码长度不能少于六位");
		}
		else{
			showProgressDialog("数据同步中.....");
			APIClient apiClient = new APIClient();
			apiClient.commitUpdatePwd(idCard, currentPwd, newPwd, "1", requestCallBack);
		}
	}
	

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always goes through back(), so it leads to the same screen as the title-bar
		// back button.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			back();
			break;
		}
		
		return false;
	}
	
	/**
	 * One callback serves every mode; it branches on from to decide which local field to update.
	 */
	RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			// The progress dialog is removed first on every response, whether or not this mode
			// showed one.
			removeProgressDialog();
			String result = arg0.result;
			System.out.println("result=="+result);
			try {
				JSONObject json = new JSONObject(result);
				int code = json.getInt("code");
				// Code 0 shows the server's msg, code 1 takes the branch for the current mode, and
				// any other code shows a generic data-error toast; a parse failure shows a
				// network-error toast.
				if(code==0){//后台返回错误提示
					String msg = json.optString("msg");
					ToastUtil.showToast(ModifyPersonalActivity.this, msg, 0);
				}else if(code==1&&"1".equals(from)){//修改密码成功
					showToast("修改密码成功");
					back();
				}else if(code==1&&"2".equals(from)){//修改电话成功
					// The saved value is read from the field when the response arrives, not when
					// the request was sent.
					SelrizaApp.getAppobj().getUserinfo().setMobile(etMobileValues.getText().toString());
					SelrizaSave.saveUserJson(context, new Gson().toJson(SelrizaApp.getAppobj().getUserinfo()));
					showToast("修改手机号码成功");
					back();
				}else if(code==1&&"3".equals(from)){//修改邮箱成功
					SelrizaApp.getAppobj().getUserinfo().setEmail(etMobileValues.getText().toString());
					SelrizaSave.saveUserJson(context, new Gson().toJson(SelrizaApp.getAppobj().getUserinfo()));
					showToast("修改邮箱成功");
					back();
				}else if(code==1&&"0".equals(from)){//修改姓名成功
					SelrizaApp.getAppobj().getUserinfo().setUserName(etMobileValues.getText().toString());
					SelrizaSave.saveUserJson(context, new Gson().toJson(SelrizaApp.getAppobj().getUserinfo()));
					showToast("修改姓名成功");
					back();
				}else if(code==1&&"4".equals(from)){//修改资格证号成功
					showToast("修改资格证号成功");
					certificateInfo.setCertificateProject(certificateProject);
					certificateInfo.setCertificateNum(certificateNum);
					certificateInfo.setEarlyDate(earlyDate);
					certificateInfo.setStartDate(startDate);
					certificateInfo.setYears(years);
					//修改后更新本地存储
					ArrayList<CertificateInfo> certificateInfos = userTrainInfo.getCertificateInfos();
					// A matching entry is removed and then inserted at the same index, so the list
					// keeps its order; a null or empty list gets the edited entry as its only
					// item.
					if(certificateInfos!=null&&certificateInfos.size()>0){
						int size = certificateInfos.size();
						for(int i = 0;i<size;i++){
							if(certificateInfos.get(i).getCertificateProject().equals(certificateProject)){
								//当为修改操作时，进行替换修改操作
								certificateInfos.remove(i);
								certificateInfos.add(i, certificateInfo);
								break;
							}
						}
					}else{
						if(certificateInfos ==null){
							certificateInfos = new ArrayList<CertificateInfo>();
						}
						certificateInfos.add(certificateInfo);
					}
					userTrainInfo.setCertificateInfos(certificateInfos);
					userInfo.setUserTrainInfo(userTrainInfo);
					// The user is set back on the app object before being saved, so the in-memory
					// copy and the saved copy stay the same.
					SelrizaApp.getAppobj().setUserinfo(userInfo);
					SelrizaSave.saveUserJson(context, new Gson().toJson(userInfo));
					back();
				}
				else{
					ToastUtil.showToast(ModifyPersonalActivity.this, "数据异常", 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(ModifyPersonalActivity.this, "网络异常", 0);
			}
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// A failed request only removes the dialog and logs the message; the screen stays open
			// for another try.
			removeProgressDialog();
			Log.i("error", arg1);
		}

		
	};
	
	
	BaseActivity.MyCallback myCallback = new BaseActivity.MyCallback() {

		@Override
		public void onclick() {
			if("0".equals(from)){
				SelrizaApp.getAppobj().getUserinfo().setUserName(etMobileValues.getText().toString());
			}else if("2".equals(from)){
				SelrizaApp.getAppobj().getUserinfo().setMobile(etMobileValues.getText().toString());
			}else if("3".equals(from)){
				SelrizaApp.getAppobj().getUserinfo().setEmail(etMobileValues.getText().toString());
			}
			back();
		}
		
	};
	
	/**
	 * Starts a new instance of the target screen and then finishes this one through AppManager:
	 * the certificate screen for mode 4, the personal center for every other mode.
	 */
	private void back() {	
		if("4".equals(from)){
			Intent mIntent = new Intent(this,CertificateActivity.class);	    	
	    	startActivity(mIntent);
	    	AppManager.getInstance().finishActivity(this);
		}else{
		   	Intent mIntent = new Intent(this,PersonalCenterActivity.class);	    	
	    	startActivity(mIntent);
	    	AppManager.getInstance().finishActivity(this);
		}
	}
}
