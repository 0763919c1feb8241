/*
 * Builds the logged-in user from a JSON object: identity, contact and region fields plus a list of
 * the user's trainings. It tracks the selected training by an index, selectId. The selection can
 * be set directly or found by matching currentUserTrainId against each training's id. Either way
 * it goes through setSelectId, which also writes the chosen training's all-ad setting to saved
 * preferences. getUserTranInfo and setUserTrainInfo then read or replace the entry at that index.
 */
package com.selriza.android.edu.entity;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {
	private String userId; // /用户ID
	private String userName; // /用户名
	private String idCard; // /身份证号
	@SerializedName("faceAbsoluteUrl") // 保存的用户JSON按服务器的键名读回
	private String faceUrl; // /头像
	private String mobile; // /手机
	private String email; // /邮箱
	private String realName; //真实姓名
	private String province; //省份
	private String provinceId;
	private String city; // 城市
	private String cityId;
	private String district; // 地区
	private String districtId;
	private String currentUserTrainId;// 当前培训ID
	private List<UserTrainInfo> userTrainDtoInfoList;
	/**
	 * Defaults to 0, so until something else is chosen the first training counts as selected.
	 */
	private int selectId = 0;//当前选中的培训在列表中的下标
	
	private String identityCode; // 用户身份编码
	
	
	/**
	 * The exception comes only from getJSONArray and getJSONObject: a missing or non-array
	 * userTrainDtoInfoList, or a non-object element in it, aborts construction.
	 */
	public UserInfo(JSONObject json) throws JSONException {
		userId = json.optString("userId");
		userName = json.optString("userName");
		idCard = json.optString("idCard");
		faceUrl = json.optString("faceAbsoluteUrl");
		mobile = json.optString("mobile");
		realName = json.optString("realName");
		email = json.optString("email");
		province = json.optString("province");
		provinceId = json.optString("provinceId");
		city = json.optString("city");
		cityId = json.optString("cityId");
		district = json.optString("district");
		districtId = json.optString("districtId");
		// optString gives "" for a missing key and can give the text "null" for a JSON null. Both
		// collapse to "" here, which getCurrentUserTrain and setSelectByCurrentId treat as having
		// no current training.
		if (json.optString("currentUserTrainId") == null || "".equals(json.optString("currentUserTrainId")) || "null".equals(json.optString("currentUserTrainId"))) {
			currentUserTrainId = "";
		} else {
			currentUserTrainId = json.optString("currentUserTrainId");
		}
		 
		// Without the key, identityCode stays null and getIdentityCode reports "2".
		if (json.has("identityCode")) {
			identityCode = json.optString("identityCode");
		}
		
		JSONArray trainArray = json.getJSONArray("userTrainDtoInfoList");
		List<UserTrainInfo> trainInfoList = new ArrayList<UserTrainInfo>();
		for (int i = 0; i < trainArray.length(); i++) {
			JSONObject jsonObject = trainArray.getJSONObject(i);
			trainInfoList.add(new UserTrainInfo(jsonObject));
		}
		userTrainDtoInfoList = trainInfoList;

	}

	public UserInfo() {

	}

	/**
	 * Returns null when the list is absent or selectId is past its end, e.g. selectId 3 with two
	 * trainings.
	 */
	public UserTrainInfo getUserTranInfo() {
		if (userTrainDtoInfoList != null
				&& userTrainDtoInfoList.size() > selectId) {
			return userTrainDtoInfoList.get(selectId);
		}
		return null;
	}

	/**
	 * Replaces an entry in place only; when out of range the call does nothing and never appends.
	 */
	public void setUserTrainInfo(UserTrainInfo info) {
		if (userTrainDtoInfoList != null
				&& userTrainDtoInfoList.size() > selectId) {
			userTrainDtoInfoList.set(selectId, info);
		}
	}

	public UserTrainInfo getCurrentUserTrain() {
		if (currentUserTrainId == null || "".equals(currentUserTrainId)) {
			return null;
		}
		if (userTrainDtoInfoList != null && userTrainDtoInfoList.size() > 0) {
			for (int i = 0; i < userTrainDtoInfoList.size(); i++) {
				// userTrainId is a Long, so +"" turns it into text for comparison, and a null id
				// becomes "null". Matching stops at the first equal entry.
				if (currentUserTrainId
						.equals(userTrainDtoInfoList.get(i).getUserTrainId()+"")) {

					// Selecting here also saves the ad preference, so this lookup changes stored
					// settings as a side effect.
					setSelectId(i);
					return userTrainDtoInfoList.get(i);
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Uses the same matching as getCurrentUserTrain but only moves the selection; when nothing
	 * matches, selectId keeps its old value.
	 */
	public void setSelectByCurrentId() {
		if (currentUserTrainId == null || "".equals(currentUserTrainId)) {
			return;
		}
		if (userTrainDtoInfoList != null && userTrainDtoInfoList.size() > 0) {
			for (int i = 0; i < userTrainDtoInfoList.size(); i++) {
				if (currentUserTrainId
						.equals(userTrainDtoInfoList.get(i).getUserTrainId()+"")) {
					setSelectId(i);
					return;
				}
			}
			return;
		} else {
			return;
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public String getMobile() {
		// A null or empty number is replaced by "" and stored back into the field, so the value is
		// never null after this call.
		if (StringUtil.isNullOrEmpty(mobile)) {
			mobile = "";
		}
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<UserTrainInfo> getUserTrainDtoInfoList() {
		return userTrainDtoInfoList;
	}

	public int getSelectId() {
		return selectId;
	}

	/**
	 * The index is stored before the range check, so an out-of-range value is still kept. Each
	 * in-range call writes that training's IS_SHOW_APP_ALL_AD through SelrizaSave, which needs
	 * SelrizaApp.getAppobj() to be set up.
	 */
	public void setSelectId(int selectId) {
		this.selectId = selectId;
		
		//按所选培训的配置保存是否显示全部广告
		if(userTrainDtoInfoList!=null&&userTrainDtoInfoList.size()>selectId){
			UserTrainInfo mUserTrainInfo = userTrainDtoInfoList.get(selectId);
			
			UserTrainInfoConfig mUserTrainInfoConfig = mUserTrainInfo.getConfig();
			// A training without a config changes only the index.
			if(mUserTrainInfoConfig!=null){
				Log.i("setSelectId=", "isShowAppAllAd=" +mUserTrainInfoConfig.getIS_SHOW_APP_ALL_AD());
				SelrizaSave.saveIsShowAppAllAd(SelrizaApp.getAppobj().getApplicationContext(), mUserTrainInfoConfig.getIS_SHOW_APP_ALL_AD());
			}
		}
				
		
		
	}

	public String getCurrentUserTrainId() {
		return currentUserTrainId;
	}

	public String getProvince() {
		return province;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getCity() {
		return city;
	}

	public String getCityId() {
		return cityId;
	}

	public String getDistrict() {
		return district;
	}

	public String getDistrictId() {
		return districtId;
	}

	public String getRealName() {
		return realName;
	}
	
	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUserId() {
		return userId;
	}
	
	/**
	 * 获取用户身份编码   1：学员  2：非学员
	 */
	public String getIdentityCode() {
		// Only the exact code "system_org_indentity_student" maps to "1"; any other value,
		// including null, maps to "2".
		if (identityCode != null) {
			if(identityCode.equals("system_org_indentity_student"))
				return "1";
			else
				return "2";
		} else {
			return "2";
		}
	}

	public void setIdentityCode(String identityCode) {
		this.identityCode = identityCode;
	}

}
