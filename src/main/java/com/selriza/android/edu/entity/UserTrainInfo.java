/*
 * Parses one of a user's trainings from JSON: ids, names, the owning organisation, total and
 * finished time, state flags, qualification certificates and a nested config object. Beyond plain
 * accessors, it answers three questions from those fields. These are whether the subject is in a
 * fixed set of codes, whether time progress should show (from projectId and two config values),
 * and whether the certificate type equals a signature constant. setLearing keeps isLearing and
 * errorMsg in step.
 */
package com.selriza.android.edu.entity;

import android.util.Log;

import com.selriza.android.edu.constant.ConstantCommon;
import com.selriza.android.edu.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTrainInfo {
	private Long userTrainId;
	//项目ID
	private String projectId = "";
	//主课程Id
	private String userTrainLessonId = "";
	//子项目ID
	private String subjectId = "";
	
	private String projectName = "";

	private String subjectName = "";
	
	//课程的所属机构
	private String orgName = "";
	private String orgCode = "";
	private String parentOrgCodes = "";

	
	//培训总时长
	private int totalTime = 0;
	//已完成时长
	private int finishedTime = 0;
	
	private String trainState;
	private boolean isCustom;//是否走自定义培训
	private boolean isExam;//是否显示考试
	private int num;//序号
	//学员的资格证信息
	private ArrayList<CertificateInfo> certificateInfos = new ArrayList<CertificateInfo>();

	private UserTrainInfoConfig config;
	
	private boolean isShow= false;//是否显示在学习提醒中
	
	//配置回来的提示信息
	private boolean isLearing = true;
	private String errorMsg = "";
	private String loginSuccessMsg;
	
	private String certType = "";
	
	private int unfinishedCentralizeTime;//未完成的集中学习时间
	private int unfinishedOnlineTime;//未完成的在线学习时长
	
	/**
	 * 从JSON解析培训信息
	*/
	public UserTrainInfo(JSONObject json) {
		// optLong gives 0 when the key is missing, so after parsing userTrainId is 0 rather than
		// null.
		userTrainId = json.optLong("userTrainId");
		projectId = json.optString("projectId");
		// The lesson id is never read from JSON; it starts empty and is set later through
		// setUserTrainLessonId.
		userTrainLessonId = "";
		subjectId = json.optString("subjectId");
		projectName = json.optString("projectName");
		subjectName = json.optString("subjectName");
		orgName = json.optString("orgName");
		orgCode = json.optString("orgCode");
		totalTime = json.optInt("totalTime");
		finishedTime = json.optInt("finishedTime");
		trainState = json.optString("trainState");
		isCustom = json.optBoolean("isCustom");
		isExam = json.optBoolean("isExam");
		parentOrgCodes = json.optString("parentOrgCodes");
		unfinishedCentralizeTime = json.optInt("unfinishedCentralizeTime");
		unfinishedOnlineTime = json.optInt("unfinishedOnlineTime");
		if (json.has("isLearing")) {
			isLearing = json.optBoolean("isLearing");
		}
		if (json.has("loginSuccessMsg")) {
			loginSuccessMsg = json.optString("loginSuccessMsg");
		}
		
		//学员的资格证信息
		JSONArray array = json.optJSONArray("userAuthenticationList");
		if(array == null && json.has("certificateInfos")){
			array = json.optJSONArray("certificateInfos");
		}
		
		// When neither key holds an array, the initial empty list is kept.
		if(array != null && !"".equals(array)){
			certificateInfos = new ArrayList<CertificateInfo>();
			for(int i = 0,len = array.length();i < len;i++){
				CertificateInfo certificateInfo = new CertificateInfo(array.optJSONObject(i));
				// Titles are numbered from 1 in array order, so element 0 gets suffix 1.
				certificateInfo.setCertificateTitle("资格证信息"+(i+1));
				certificateInfos.add(certificateInfo);
			}
		}
		if (json.has("certType")) {
			certType = json.optString("certType");
		}
		
		// This constructor always creates a config, passing null when the "config" key is missing;
		// the no-arg constructor leaves config null.
		config = new UserTrainInfoConfig(json.optJSONObject("config"));

	}
	
	public UserTrainInfo() {

	}
	
	public ArrayList<CertificateInfo> getCertificateInfos(){
		return certificateInfos;
	}
	
	public void setCertificateInfos(ArrayList<CertificateInfo> certificateInfos){
		this.certificateInfos = certificateInfos;
	}

	/**
	 * 获取未完成的集中学习时间
	 */
	public int getUnfinishedCentralizeTime() {
		return unfinishedCentralizeTime;
	}

	/**
	 * 获取未完成的在线学习时长
	 */
	public int getUnfinishedOnlineTime() {
		return unfinishedOnlineTime;
	}
	
	/**
	 * 总时长
	*/
	public int getTotalTime() {
		return totalTime;
	}
	/**
	 * 已完成时间
	*/
	public int getFinishedTime() {
		return finishedTime;
	}
	public void setFinishedTime(int finishedTime){
		this.finishedTime = finishedTime;
	}

	public Long getUserTrainId() {
		return userTrainId;
	}
	public void setUserTrainId(Long userTrainId) {
		this.userTrainId = userTrainId;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getUserTrainLessonId() {
		return userTrainLessonId;
	}

	public void setUserTrainLessonId(String userTrainLessonId) {
		this.userTrainLessonId = userTrainLessonId;
	}

	public String getSubjectId() {
		return subjectId;
	}
	
	public boolean isContainsSubjectId(){
		// Codes are compared as exact strings, so "301" matches but " 301" does not; a null or
		// empty subjectId gives false.
		String[] subjectids = {"301","302","306","304","307","309","311"};
		if(!StringUtil.isNullOrEmpty(subjectId)){
			for (int i = 0; i < subjectids.length; i++) {
				if(subjectId.equals(subjectids[i])){
					return true;
				}
			}
		}
		
		return false;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public String getParentOrgCodes() {
		return parentOrgCodes;
	}
	
	/**
	 * 配置
	 */
	public UserTrainInfoConfig getConfig() {
		return config;
	}

	public String getTrainState() {
		return trainState;
	}

	public void setTrainState(String trainState) {
		this.trainState = trainState;
	}

	public boolean isCustom() {
		return isCustom;
	}
	
	public boolean isExam() {
		return isExam;
	}

	/**
	 * 序号
	 */
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean isLearing() {
		return isLearing;
	}

	/**
	 * A true flag clears errorMsg and ignores msg; false stores msg as given, even null.
	 */
	public void setLearing(boolean isLearing,String msg) {
		this.isLearing = isLearing;
		if (isLearing) {
			this.errorMsg = "";
		}else {
			this.setErrorMsg(msg);
		}
		
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	/**
	 * 获取登录成功返回的提示信息
	 */
	public String getLoginSuccessMsg() {
		return loginSuccessMsg;
	}

	public boolean isShowTimeProgress() {
		// This returns false only when projectId is "8" and both config values are 0; e.g. project
		// "8" with is_train 1 gives true. config is touched only when projectId is "8", and must
		// then be non-null.
		if(!"8".equals(projectId)||config.getIs_train()!=0||config.getEXERCISES_TIME_ENABLE()!=0){
			return true;			
		}else {
			return false;
		}	
	}
	
	/**
	 * 安全责任信息
	 */
	public boolean isSafeResponsibility() {
		Log.i("isSafeResponsibility", "certType--"+certType);
		// A null or empty certType gives false without comparing.
		if (!StringUtil.isNullOrEmpty(certType) && certType.equals(ConstantCommon.SIGNATURE)) {					
			return true;			
		}else {
			return false;
		}	
	}
}
