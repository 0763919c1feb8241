package com.selriza.android.library.http.callback;

import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;

/**
 * 请求回调，两个方法都在主线程调用。
 */
public abstract class RequestCallBack<T>
{
	public RequestCallBack()
	{
	}

	/**
	 * HTTP 状态码为 2xx 时回调
	 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/**
	 * 状态码不是 2xx 或连接、读写出错时回调
	 *
	 * @param msg 错误描述，不为 null
	 */
	public abstract void onFailure(HttpException error, String msg);
}
