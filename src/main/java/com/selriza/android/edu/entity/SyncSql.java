/*
 * Holds the SQL text for a small SQLite table of sync records (an autoincrement id plus a sqlId
 * and a date stored as text) and a plain bean carrying a sqlId, an SQL string and a date.
 * CREAT_TABLE_SQL has to run before INIT_SQL can insert into the table.
 */
package com.selriza.android.edu.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SyncSql {
	/**
	 * 表名
	 */
	private static final String TABLE_NAME = "tab_sync_sql";
	/**
	 * 建立数据库
	 */
	public static final String CREAT_TABLE_SQL = "create table if not exists "+TABLE_NAME+" (id integer primary key autoincrement, sqlId varchar(100),  date varchar(100))";
	/**
	 * 无唯一id
	 */
	public static final String id = "0";
	/**
	 * Static initializers run top to bottom, so sdf must stay above INIT_SQL; placed below it, sdf
	 * would still be null when INIT_SQL is built.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd");
	/**
	 * 初始
	 */
	public static final String INIT_SQL = "INSERT INTO "+TABLE_NAME+" VALUES ("+System.currentTimeMillis()+","+id+","+sdf.format(new Date())+")";
	
	private String sqlId;
	private String sqlStr;
	private String date;
	public String getSqlId() {
		return sqlId;
	}
	public void setSqlId(String sqlId) {
		this.sqlId = sqlId;
	}
	public String getSqlStr() {
		return sqlStr;
	}
	public void setSqlStr(String sqlStr) {
		this.sqlStr = sqlStr;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	
	
}
