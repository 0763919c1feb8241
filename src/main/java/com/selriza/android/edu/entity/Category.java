package com.selriza.android.edu.entity;

/**
 * Row of edu_train_category (章节). sub_id 1 is 科1, 3 is 科4; subject_ids is a comma list.
 */
public class Category {
	private int id;
	private String name;
	private int sub_id;
	private String subject_ids;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSub_id() {
		return sub_id;
	}
	public void setSub_id(int sub_id) {
		this.sub_id = sub_id;
	}
	public void setSubject_ids(String subject_ids) {
		this.subject_ids = subject_ids;
	}
}
