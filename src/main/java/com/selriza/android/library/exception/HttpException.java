/*
 * Checked exception carrying an HTTP status, or a code of 0 when there is no status.
 */
package com.selriza.android.library.exception;

/**
 * 网络请求失败：HTTP 状态码不是 2xx（exceptionCode 为状态码），或连接、读写出错（exceptionCode 为 0）。
 */
public class HttpException extends Exception
{
	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(String detailMessage)
	{
		super(detailMessage);
	}

	public HttpException(int exceptionCode, String detailMessage)
	{
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	/**
	 * exceptionCode stays 0 here and in the message-only constructor.
	 */
	public HttpException(String detailMessage, Throwable cause)
	{
		super(detailMessage, cause);
	}
}
