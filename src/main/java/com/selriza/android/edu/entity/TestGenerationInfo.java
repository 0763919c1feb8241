package com.selriza.android.edu.entity;

import java.util.ArrayList;

/**
 * 生成试卷的辅助类: the drawn exercise ids and, at the same positions, their types.
 * Both stay null until a paper is drawn; callers test ids == null to fall back to the local rule,
 * and an empty list handed to ExamRecordInfo.setExamSubjectIds would wipe the answers.
 */
public class TestGenerationInfo {
	private ArrayList<Integer> ids;
	private ArrayList<String> types;

	public ArrayList<Integer> getIds() {
		return ids;
	}
	public void setIds(ArrayList<Integer> ids) {
		this.ids = ids;
	}
	public ArrayList<String> getTypes() {
		return types;
	}
	public void setTypes(ArrayList<String> types) {
		this.types = types;
	}
}
