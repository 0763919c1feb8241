/*
 * Holds the single success result that HttpHandler passes to onSuccess.
 */
package com.selriza.android.library.http;

/**
 * 请求成功的结果：文本请求为响应正文（String，不为 null），下载为保存的文件（File）。
 */
public class ResponseInfo<T>
{
	public final T result;

	public ResponseInfo(T result)
	{
		this.result = result;
	}
}
