/*
 * Only holds the HttpMethod enum; the private constructor prevents instances.
 */
package com.selriza.android.library.http.client;

/**
 * 请求方式定义
 */
public class HttpRequest
{
	private HttpRequest()
	{
	}

	public enum HttpMethod
	{
		GET, POST
	}
}
