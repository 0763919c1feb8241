package com.selriza.android.edu.entity;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试题. Filled from edu_train_exercise (DBExercises) or from a server paper (ExamUtil).
 * <p>
 * Text formats, shared with the local question bank and the server paper:
 * itemOptions holds the options separated by "|", each option starting with its letter and a
 * dot, e.g. "A.正确|B.错误" or "A.xxx|B.yyy|C.zzz|D.www"; itemKeys holds the right option
 * letters separated by ",", e.g. "B" or "A,C,D". The user's answers are option letters too, so
 * ExercisesView can compare them with getKeyList().
 * <p>
 * type: "0" 判断, "1" 单选, "2" 多选. state: "0" not answered, "1" answered but not final,
 * "2" finished. isRight: "1" right, "0" wrong, "" not graded yet.
 */
public class Exercises implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String itemOptions;
	private String itemKeys;
	private String answer;// 解析
	private String type;
	private String state = "0";
	private String isRight = "";
	private String path;// 图片路径
	private List<String> userAnswer = new ArrayList<String>();

	public Exercises() {

	}

	/**
	 * One exercise of a server paper: {id, title, itemOptions, itemKeys, answer, type, itemScore,
	 * path}. Numbers are read as text, so id 12 gives "12" and type 1 gives "1". itemScore is read
	 * by ExamUtil itself.
	 */
	public Exercises(JSONObject obj) {
		id = obj.optString("id");
		title = obj.optString("title");
		itemOptions = obj.optString("itemOptions");
		itemKeys = obj.optString("itemKeys");
		answer = obj.optString("answer");
		type = obj.optString("type");
		if (obj.has("path")) {
			path = obj.optString("path");
		}
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setItemOptions(String itemOptions) {
		this.itemOptions = itemOptions;
	}
	public String getItemKeys() {
		return itemKeys;
	}
	public void setItemKeys(String itemKeys) {
		this.itemKeys = itemKeys;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getIsRight() {
		return isRight;
	}
	public void setIsRight(String isRight) {
		this.isRight = isRight;
	}
	public String getPath() {
		return path;
	}

	/**
	 * 选项列表: itemOptions split on "|", blanks dropped. "A.正确|B.错误" gives
	 * ["A.正确", "B.错误"]; null gives an empty list.
	 */
	public List<String> getOptions() {
		return split(itemOptions, "\\|");
	}

	/**
	 * 正确答案列表: itemKeys split on ",", blanks dropped. "A,C" gives ["A", "C"].
	 */
	public List<String> getKeyList() {
		return split(itemKeys, ",");
	}

	/**
	 * The list itself is handed out: ExercisesView adds to and clears it in place.
	 */
	public List<String> getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(List<String> userAnswer) {
		// Null becomes an empty list, so getUserAnswer never returns null.
		this.userAnswer = userAnswer != null ? userAnswer : new ArrayList<String>();
	}

	/**
	 * @param answer 用户答案, comma-separated, e.g. "A,C"; an exam's "p" (unanswered) gives ["p"]
	 */
	public void setUserAnswerString(String answer) {
		userAnswer = split(answer, ",");
	}

	/**
	 * 用户答案 joined with ",", e.g. ["A","C"] gives "A,C"; no answer gives "".
	 */
	public String getUserAnwerString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < userAnswer.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(userAnswer.get(i));
		}
		return sb.toString();
	}

	private static List<String> split(String text, String regex) {
		List<String> list = new ArrayList<String>();
		if (text != null) {
			String[] parts = text.split(regex);
			for (int i = 0; i < parts.length; i++) {
				String part = parts[i].trim();
				if (part.length() > 0) {
					list.add(part);
				}
			}
		}
		return list;
	}
}
