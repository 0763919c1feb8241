/*
 * Holds one exam attempt, meaning who took it, the paper's questions, the per-question answers and
 * right/wrong marks, the scores and the timing. It also turns its list-valued parts into delimited
 * strings and back. setExamSubjectIds or setExamExercises size the answers and isRight arrays to
 * the question count and fill them with unanswered markers. The string methods then join those
 * arrays with "|" or the id lists with ",", and setAnswersString, setIsRightString and
 * setExamSubIds split such strings back. A separate JSONArray constructor turns a server list into
 * child records collected in examRecordList.
 */
package com.selriza.android.edu.entity;

import com.selriza.android.edu.SelrizaApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Record of one exam attempt. The userTrainId and idCard initializers run in every constructor and
 * read the current user from SelrizaApp, so user info must be loaded before any instance is
 * built.
 */
public class ExamRecordInfo implements Serializable {

	/**
	 * Kept fixed so Java serialization does not derive an id from the class shape; incompatible
	 * field changes can still stop older serialized records from being read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id,主键
	 */
	private String id;
	/**
	 * 学员注册信息
	 */
	private long userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
	/**
	 * 学员信息
	 */
	private String idCard = SelrizaApp.getAppobj().getUserinfo().getIdCard();
	/**
	 * 考试类型，比如（科目一）
	 */
	private String examType ;
	/**
	 * 考试阶段，比如（结业考试）
	 */
	private int examPhase ;
	/**
	 * 考试用时
	 */
	private int examTime ;
	/**
	 * 是否及格
	 */
	private int isPass ;
	/**
	 * 考试分数
	 */
	private double examScore ;
	/**
	 * 分数
	 */
	private double[] scores;
	/**
	 * 每个自考题的状态信息
	 */
	private String[][] subjectStates;
	/**
	 * 考试的Ip地址
	 */
	private String examIp ;
	/**
	 * 开始考试时间
	 */
	private String startTime ;
	/**
	 * 结束考试时间
	 */
	private String endTime ;
	
	/**
	 * 创建时间
	 */
	private int createTime;
	/**
	 * 是否关联成绩
	 */
	private int isScore;
	
	/**
	 * 考试次数
	 */
	private int examTimes;
	/**
	 * 试题ID集合
	 */
	private ArrayList<Integer> examSubjectIds;
	/**
	 * 自考试卷id
	 */
	private int seletId;
	/**
	 * 考试题目
	 */
	private ArrayList<Exercises> examExercises;
	/**
	 * 考试答案
	 */
	private String[] answers ;
		
	/**
	 * 是否答题正确
	 */
	private String[] isRight;
	/**
	 * 试题类型数量
	 */
	private ArrayList<String> types; 

	/**
	 * 考试题目总数
	 */
	private int totalQuestionSum;
	
	/**
	 * 考试题目错误id
	 */
	private List<Integer> errorList;
	
	/**
	 * Because of "if not exists", running this on an existing table changes nothing, so columns
	 * added here later will not appear in a table that was already created.
	 */
	public static final String CREAT_TABLE_SQL = "create table if not exists tab_record_exam "
			+ "(id integer primary key autoincrement, userTrainId long, examType text, examPhase text, "
			+ "examTime integer, isPass integer, examScore integer, examSubjectIds text, "
			+ " examIp text, startTime text, endTime text, isScore int, examTimes integer, "
			+ "answers text, isRight text,isUpload text, learnExamType integer)";
	
	/**
	 * 区域
	 */
	private int region=2;
	
	/**
	 * 考试类型（初试、复试）
	 */
	private int learnExamType=0;
	
	/**
	 * Used by the JSONArray constructor for every element, so each child record also reads the
	 * current user through the field initializers.
	 */
	public ExamRecordInfo(){
		
	}
	/**
	 * @param id 记录id
	 * @param idCard 身份证id
	 * @param examType 考试类型
	 * @param examPhase 考试阶段
	 * @param examTime 考试用时
	 * @param isPass 考试是否通过
	 * @param score 考试成绩
	 * @param errorList 考试错误列表
	 * @param examIp 考试地点
	 * @param startTime 考试起始时间
	 * @param endTime 考试结束时间
	 */
	public ExamRecordInfo( String id,String idCard,String examType,int examPhase, int examTime, int isPass, int score,ArrayList<Integer> errorList, String examIp,
			String startTime, String endTime){
		
		// idCard here replaces the value the initializer read from the current user, while
		// userTrainId keeps the current user's id.
		this.id=id;
		this.idCard=idCard;
		this.examType = examType;
		this.examPhase = examPhase;
		this.examTime = examTime;
		this.isPass = isPass;
		// The int score is widened to the double examScore, so 85 is stored as 85.0.
		this.examScore = score;
		this.errorList = errorList;
		this.examIp = examIp;
		this.startTime = startTime;
		this.endTime = endTime;
	}
	
	/**
	 * @param id 记录id
	 * @param idCard 身份证id
	 * @param examType 考试类型
	 * @param examPhase 考试阶段
	 * @param examTime 考试用时
	 * @param isPass 考试是否通过
	 * @param score 考试成绩
	 * @param errorList 考试错误列表
	 * @param typeIds 类型试题的Id数量组成的Id
	 * @param scoreIds 关联的分数Id组成的试题
	 * @param subjectStates 每个自考题的状态信息
	 * @param examIp 考试地点
	 * @param startTime 考试起始时间
	 * @param endTime 考试结束时间
	 * @param createTime 创建时间
	 * @param isScore 是否关联成绩
	 * @param examTimes 考试次数
	 * @param examSubjectIds 考试试题ID
	 * @param seletId 自考ID
	 */
	public ExamRecordInfo(String id, String idCard,String examType,int examPhase, int examTime, int isPass,
			int score,ArrayList<Integer> errorList, ArrayList<Integer> typeIds, ArrayList<Integer> scoreIds,
			String[][] subjectStates, String examIp, String startTime, String endTime,
			int createTime, int isScore, int examTimes,ArrayList<Integer> examSubjectIds, int seletId){
		
		this.id = id;
		this.idCard=idCard;
		this.examType = examType;
		this.examPhase = examPhase;
		this.examTime = examTime;
		this.isPass = isPass;
		this.examScore = score;
		this.errorList = errorList;
		this.subjectStates = subjectStates;
		this.examIp = examIp;
		this.startTime = startTime;
		this.endTime = endTime;
		this.createTime = createTime;
		this.isScore = isScore;
		this.examTimes = examTimes;
		// The list is stored directly, without the answers/isRight reset that setExamSubjectIds
		// does, so those arrays stay null until set separately.
		this.examSubjectIds = examSubjectIds;
		this.seletId = seletId;
	}
	
	/**
	 * Builds no single record from the array; this instance only acts as a container, and the JSON
	 * data lands in examRecordList.
	 */
	public ExamRecordInfo(JSONArray json) throws JSONException{
		for (int i = 0; i < json.length(); i++){
			// Each element gets its own record, so fields not read from JSON keep their defaults
			// (region 2, learnExamType 0).
			ExamRecordInfo examRecord= new ExamRecordInfo();
			JSONObject obj = json.getJSONObject(i);
			examRecord.setId(obj.optString("id"));
			examRecord.setExamType(obj.optString("typeValue"));
			// optDouble yields NaN when "score" is absent or not numeric, and optInt yields 0 for
			// a missing "isPass" or "examTime".
			examRecord.setExamScore(obj.optDouble("score"));
			examRecord.setIsPass(obj.optInt("isPass"));
			examRecord.setStartTime(obj.optString("stringOfStartDate"));
			examRecord.setEndTime(obj.optString("stringOfEndDate"));
			examRecord.setExamTime(obj.optInt("examTime"));
			examRecord.setExamUrl(obj.optString("examUrl"));
			examRecord.setNetworkPath(obj.optString("networkPath"));
			// Only an explicit key overrides the default 0, which getLearnExamTypeStr shows as 初试.
			if(obj.has("learnExamType")){
				examRecord.setLearnExamType(obj.optInt("learnExamType"));
			}
			// examRecordList is already a new list here, because field initializers run before the
			// constructor body whatever their position in the class.
			examRecordList.add(examRecord);
			}
		}
	
	/**
	 * Public and mutable; only the JSONArray constructor fills it, so every other constructor
	 * leaves it empty.
	 */
	public ArrayList<ExamRecordInfo> examRecordList = new ArrayList<ExamRecordInfo>();
	

	@Override
	public String toString() {
		return "ExamRecordInfo [id=" + id + ", userTrainId="
				+ userTrainId + ", idCard=" + idCard + ", examType="
				+ examType + ", examPhase=" + examPhase + ", examTime="
				+ examTime + ", isPass=" + isPass + ", examScore=" + examScore 
				+ ", subjectStates=" + Arrays.toString(subjectStates) + ", examIp="
				+ examIp + ", startTime=" + startTime + ", endTime=" + endTime
				+ ", createTime=" + createTime + ", isScore=" + isScore
				+ ", examTimes=" + examTimes + ", examSubjectIds="
				+ examSubjectIds + ", seletId=" + seletId + ", answers="
				+ Arrays.toString(answers) + ", isRight="
				+ Arrays.toString(isRight) + ", types=" + types + ", scores=" + Arrays.toString(scores) + "]";
	}
	
	/**
	 * @return 返回答题对错的字符串
	 */
	public String getIsRightString() {
		// Joins isRight with "|", for example {"1", null, "0"} gives "1||0"; null or empty isRight
		// gives "".
		String isrightString = "";
		if(isRight!=null&&isRight.length>0){
			for (int i = 0; i < isRight.length; i++) {
				if (i < isRight.length - 1) {
					if(isRight[i]==null){
						// Writes "" back into the array itself, so the stored marks change as a
						// side effect of reading the string.
						isRight[i]="";
						isrightString = isrightString + isRight[i] + "|";
					}else{
						isrightString = isrightString + isRight[i] + "|";
					}
				} else {
					// The last mark gets no separator, which keeps the count right when
					// setIsRightString splits it again.
					isrightString = isrightString + isRight[i];
				}
			}
		}
		return isrightString;
	}

	/**
	 * @param isrightStr 将答题对错字符串转换为数组
	 */
	public void setIsRightString(String isrightStr) {
		String[] isrights = null;
		// The pipe is escaped because split takes a regex, and trailing empty pieces are dropped,
		// so "1|0||" yields {"1","0"}; a null argument throws NullPointerException.
		isrights = isrightStr.split("\\|");
		this.isRight=isrights;
	}
	
	/**
	 * @return 将关联考试ID转换为字符串
	 */
	public String getIdsString(){
		String idstr = "";
		// The subject id list takes priority; for example [5, 9, 12] gives "5,9,12".
		if(examSubjectIds!=null&&examSubjectIds.size()>0){
			for (int i = 0; i < examSubjectIds.size(); i++) {
				if (i < examSubjectIds.size() - 1) {
					idstr = idstr + examSubjectIds.get(i) + ",";
				} else {
					idstr = idstr + examSubjectIds.get(i);
				}
			}
		}else if (examExercises != null && examExercises.size() > 0){
			// Used only when there are no subject ids, in which case the ids of the loaded
			// exercises give the same comma-joined form.
			for (int i = 0; i < examExercises.size(); i++) {
				if (i < examExercises.size() - 1) {
					idstr = idstr + examExercises.get(i).getId() + ",";
				} else {
					idstr = idstr + examExercises.get(i).getId();
				}
			}
		}
		return idstr;
	}
	
	/**
	 * 获取上传的答案字符串：答对为1，答错为所选答案，未答为0
	 */
	public String getUploadExamAnswers(){
		String retStr = "";
		// Both arrays must be present; if either is null or empty the result is "".
		if(answers!=null&&answers.length>0 && isRight != null&&isRight.length>0){
			// The loop runs over isRight but reads answers at the same index, so answers must be
			// at least as long as isRight.
			for (int i = 0; i < isRight.length; i++) {
				if (i < isRight.length - 1) {
					// Each question becomes one token: "1" when marked right, the chosen answer
					// when marked "0", and "0" for anything else such as the "-1" unanswered
					// marker. For example, isRight {"1","0","-1"} with answers {"A","B","p"} gives
					// "1;B;0".
					if("1".equals(isRight[i])){
						retStr = retStr+ "1" +";";
					}else if("0".equals(isRight[i]) ){
						retStr = retStr+ answers[i] +";";
					}else{
						retStr = retStr+ "0" +";";
					}
				} else {
					if("1".equals(isRight[i])){
						retStr = retStr+ "1";
					}else if("0".equals(isRight[i]) ){
						retStr = retStr+ answers[i];
					}else{
						retStr = retStr+ "0";
					}
				}
			}
		}
		return retStr;
	}

	/**
	 * @return 将 试题答案转换为字符串
	 */
	public String getAnswerString() {
		String answerstr = "";
		if(answers!=null&&answers.length>0){
			for (int i = 0; i < answers.length; i++) {
				// Nulls become "" in the array itself, so {"A", null, "C"} is stored as
				// {"A","","C"} and joined as "A||C".
				if(answers[i]==null){
					answers[i] = "";
				}
				if (i < answers.length - 1) {
					answerstr = answerstr + answers[i] + "|";
				} else {
					answerstr = answerstr + answers[i];
				}
			}
		}
		return answerstr;
	}

	/**
	 * @param answerStr 将答案字符串转换为答案
	 */
	public void setAnswersString(String answerStr) {
		// Same split rules as setIsRightString: trailing empty answers are dropped and a null
		// argument throws.
		this.answers= answerStr.split("\\|");
	}
	
	/**
	 * 将考试id集合转换为字符串
	 */
	public String getExamSubIdsString(){
		// Unlike getIdsString, this has no fallback to the exercise ids and returns "" when the
		// subject id list is unset or empty.
		String idstr = "";
		if(examSubjectIds!=null&&examSubjectIds.size()>0){
			for (int i = 0; i < examSubjectIds.size(); i++) {
				if (i < examSubjectIds.size() - 1) {
					idstr = idstr + examSubjectIds.get(i) + ",";
				} else {
					idstr = idstr + examSubjectIds.get(i);
				}
			}
		}
		return idstr;
	}
	/**
	 * 将id字符串 转换为id集合
	 * @param idstr
	 */
	public void setExamSubIds(String idstr){
		ArrayList<Integer> ids = new ArrayList<Integer>();
		String[] idss = idstr.split(",");
		// String.split on "" returns {""}, so the length check is what turns an empty string into
		// an empty list instead of failing to parse.
		if(idstr.length()>0&&idss!=null&&idss.length>0){
			for (int i = 0; i < idss.length; i++) {
			// Any piece that is not a plain integer, including spaces as in "3, 7", makes
			// Integer.parseInt throw NumberFormatException.
			ids.add(Integer.parseInt(idss[i]));
			}
		}
		// Replaces the list only; answers and isRight keep their old contents, unlike
		// setExamSubjectIds.
		examSubjectIds =ids;
	}
	
	/**
	 * @return 将错误id集合转换为字符串
	 */
	public String getErrorsString(){
		// Comma-joins the error ids, for example [4, 17] gives "4,17", and gives "" when the list
		// is null or empty.
		String idstr = "";
		if(errorList!=null&&errorList.size()>0){
			for (int i = 0; i < errorList.size(); i++) {
				if (i < errorList.size() - 1) {
					idstr = idstr + errorList.get(i) + ",";
				} else {
					idstr = idstr + errorList.get(i);
				}
			}
		}
		return idstr;
	}

	public double[] getTypeScores() {
		// When unset, the result is a new {1,1,1} on each call, so writing into the returned array
		// does not keep the change.
		return null==typeScores?new double[]{1,1,1}:typeScores;
	}

	public void setTypeScores(double[] typeScores) {
		this.typeScores = typeScores;
	}

	public double getAllScore() {
		return allScore;
	}

	public void setAllScore(double allScore) {
		this.allScore = allScore;
	}

	private double[] typeScores;//各类型题的分值
	private double allScore;// 试卷总分
	
	private int minTime;// 考试时间长度

	/**
	 * @return minTime--考试时间长度
	 */
	public int getMinTime() {
		return minTime;
	}

	/**
	 * @param minTime--考试时间长度
	 */
	public void setMinTime(int minTime) {
		this.minTime = minTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getExamUrl() {
		return examUrl;
	}

	public void setExamUrl(String examUrl) {
		this.examUrl = examUrl;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}


	public String getExamType() {
		return examType;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}

	public int getExamPhase() {
		return examPhase;
	}

	public void setExamPhase(int examPhase) {
		this.examPhase = examPhase;
	}

	public int getExamTime() {
		return examTime;
	}

	public void setExamTime(int examTime) {
		this.examTime = examTime;
	}

	public int getIsPass() {
		return isPass;
	}

	public void setIsPass(int isPass) {
		this.isPass = isPass;
	}

	public double getExamScore() {
		return examScore;
	}

	public void setExamScore(double examScore) {
		this.examScore = examScore;
	}
	public double[] getScores() {
		return scores;
	}

	public void setScores(double[] scores) {
		this.scores = scores;
	}

	public String[][] getSubjectStates() {
		return subjectStates;
	}

	public void setSubjectStates(String[][] subjectStates) {
		this.subjectStates = subjectStates;
	}

	public String getExamIp() {
		return examIp;
	}

	public void setExamIp(String examIp) {
		this.examIp = examIp;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public int getIsScore() {
		return isScore;
	}

	public void setIsScore(int isScore) {
		this.isScore = isScore;
	}

	public int getExamTimes() {
		return examTimes;
	}

	public void setExamTimes(int examTimes) {
		this.examTimes = examTimes;
	}

	public ArrayList<Integer> getExamSubjectIds() {
		return examSubjectIds;
	}

	public void setExamSubjectIds(ArrayList<Integer> examSubjectIds) {
		this.examSubjectIds = examSubjectIds;
		// Any earlier answers are discarded: each question is reset to answer "p" and mark "-1",
		// so this must come before answers are recorded. A null list leaves both arrays untouched.
		if(examSubjectIds!=null){
			answers = new String[examSubjectIds.size()];
			isRight = new String[examSubjectIds.size()];
			for (int i = 0; i < examSubjectIds.size(); i++) {
				answers[i]="p";
				isRight[i]="-1";
			}
		}
	}
	
	public ArrayList<Exercises> getExamExercises() {
		return examExercises;
	}

	public void setExamExercises(ArrayList<Exercises> examExercises) {
		this.examExercises = examExercises;
		// An empty list, like null, leaves answers and isRight as they were; otherwise the same
		// "p"/"-1" reset applies per exercise.
		if (examExercises != null && examExercises.size() > 0) {
			{
				answers = new String[examExercises.size()];
				isRight = new String[examExercises.size()];
				for (int i = 0; i < examExercises.size(); i++) {
					answers[i] = "p";
					isRight[i] = "-1";
				}
			}
		}
	}

	public int getSeletId() {
		return seletId;
	}

	public void setSeletId(int seletId) {
		this.seletId = seletId;
	}

	public String[] getAnswers() {
		return answers;
	}

	public void setAnswers(String[] answers) {
		this.answers = answers;
	}

	public long getUserTrainId() {
		return userTrainId;
	}

	public void setUserTrainId(long userTrainId) {
		this.userTrainId = userTrainId;
	}
	
	public String[] getIsRight() {
		return isRight;
	}

	public void setIsRight(String[] isRight) {
		this.isRight = isRight;
	}

	public ArrayList<String> getTypes() {
		return types;
	}
	
	public void setTypes(ArrayList<String> types) {
		this.types = types;
	}

	/**
	 * @return the errorList
	 */
	public List<Integer> getErrorList() {
		return errorList;
	}

	/**
	 * @param errorList the errorList to set
	 */
	public void setErrorList(List<Integer> errorList) {
		this.errorList = errorList;
	}

	private String isUpload;
	private String examUrl;

	public String getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}


	private String networkPath;

	public String getNetworkPath() {
		return networkPath;
	}
	
	public void setNetworkPath(String networkPath) {
		this.networkPath = networkPath;
	}

	/**
	 * @return the region
	 */
	public int getRegion() {
		return region;
	}

	/**
	 * @param region the region to set
	 */
	public void setRegion(int region) {
		this.region = region;
	}

	/**
	 * @return 考试题目的数量
	 */
	public int getTotalQuestionSum() {
		return totalQuestionSum;
	}

	/**
	 * @param totalQuestionSum 考试题目的数量
	 */
	public void setTotalQuestionSum(int totalQuestionSum) {
		this.totalQuestionSum = totalQuestionSum;
	}
	
	/**
	 * 获取本次考试的类型（初试、复试）的值
	 */
	public String getLearnExamTypeStr(){
		// Only 0 reads as 初试; every other value, not just 1, reads as 复试.
		return learnExamType == 0? "初试":"复试";
	}
	
	/**
	 * 获取考试类型
	 */
	public int getLearnExamType() {
		return learnExamType;
	}
	/**
	 * 设置考试类型
	 * @param learnExamType
	 */
	public void setLearnExamType(int learnExamType) {
		this.learnExamType = learnExamType;
	}
}
