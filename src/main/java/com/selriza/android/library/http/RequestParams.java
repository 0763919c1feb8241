/*
 * Collects what a request carries besides its method and URL, and HttpHandler reads it through the
 * package-private getters. Query params go on the URL and headers onto the connection; for POST,
 * the body entity is sent if one is set, and otherwise the form params are.
 */
package com.selriza.android.library.http;

import org.apache.http.HttpEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：URL 查询参数、表单参数、请求头、自定义请求体。值可以为 null（按空串发送）。
 * 字段保持简单，可以被 Gson 序列化（请求体实体不参与序列化）。
 */
public class RequestParams
{
	/**
	 * The lists keep insertion order and allow duplicate names, so one name can be sent several
	 * times; in the header map, a repeated name keeps the last value.
	 */
	private List<Param> queryStringParams = new ArrayList<Param>();
	private List<Param> bodyParams = new ArrayList<Param>();
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	private String contentType;
	/**
	 * transient keeps the entity out of Java serialization and, by default, out of Gson.
	 */
	private transient HttpEntity bodyEntity;

	public RequestParams()
	{
	}

	/**
	 * 添加 URL 查询参数（POST 时也放在 URL 上）
	 */
	public void addQueryStringParameter(String name, String value)
	{
		queryStringParams.add(new Param(name, value));
	}

	/**
	 * 添加表单参数（application/x-www-form-urlencoded，UTF-8）
	 */
	public void addBodyParameter(String name, String value)
	{
		bodyParams.add(new Param(name, value));
	}

	/**
	 * 设置请求头，同名的会被替换
	 */
	public void setHeader(String name, String value)
	{
		headers.put(name, value);
	}

	/**
	 * 设置请求体，替换表单参数
	 */
	public void setBodyEntity(HttpEntity bodyEntity)
	{
		this.bodyEntity = bodyEntity;
	}

	/**
	 * 设置请求体的 Content-Type
	 */
	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	List<Param> getQueryStringParams()
	{
		return queryStringParams;
	}

	List<Param> getBodyParams()
	{
		return bodyParams;
	}

	Map<String, String> getHeaders()
	{
		return headers;
	}

	String getContentType()
	{
		return contentType;
	}

	HttpEntity getBodyEntity()
	{
		return bodyEntity;
	}

	static class Param
	{
		final String name;
		final String value;

		Param(String name, String value)
		{
			this.name = name;
			this.value = value;
		}
	}
}
