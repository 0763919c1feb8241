/*
 * Asynchronous HTTP client: send and download wrap each call in an HttpHandler and queue it on a
 * fixed-size thread pool. The timeout set by configTimeout is read when a handler is built, so a
 * change applies only to requests sent afterwards. The shorter download overloads fill in GET and
 * false flags and all end in the full download.
 */
package com.selriza.android.library;

import com.selriza.android.library.http.HttpHandler;
import com.selriza.android.library.http.RequestParams;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP 客户端：请求在线程池中执行（HttpURLConnection），回调在主线程。
 * 不缓存响应，每次请求都发到服务器。
 */
public class HttpUtils
{
	private static final int DEFAULT_TIMEOUT = 15 * 1000;
	private static final int DEFAULT_POOL_SIZE = 3;

	/** 连接和读取超时，毫秒 */
	private int timeout = DEFAULT_TIMEOUT;

	private final ThreadPoolExecutor executor;

	public HttpUtils()
	{
		// The queue is unbounded, so requests beyond the pool size wait in line instead of being
		// rejected, and threads above the core size would never be started; that is why core and
		// maximum are kept equal.
		executor = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory()
		{
			private final AtomicInteger count = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r)
			{
				Thread thread = new Thread(r, "HttpUtils #" + count.getAndIncrement());
				// Daemon threads do not keep the JVM alive.
				thread.setDaemon(true);
				return thread;
			}
		});
		// Idle threads end after 30 seconds, so an unused client holds no threads.
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * 连接和读取超时，毫秒
	 */
	public HttpUtils configTimeout(int timeout)
	{
		this.timeout = timeout;
		return this;
	}

	/**
	 * 缓存时间（毫秒）。本客户端不缓存响应。
	 */
	public HttpUtils configDefaultHttpCacheExpiry(long defaultExpiry)
	{
		return this;
	}

	/**
	 * 同时执行的请求数
	 */
	public HttpUtils configRequestThreadPoolSize(int threadPoolSize)
	{
		// Values below 1 become 1, as a pool needs at least one thread.
		if (threadPoolSize < 1)
		{
			threadPoolSize = 1;
		}
		// Order matters: ThreadPoolExecutor rejects a core size above the maximum and a maximum
		// below the core, so growing from 3 to 5 raises the maximum first and shrinking from 3 to
		// 2 lowers the core first.
		if (threadPoolSize > executor.getMaximumPoolSize())
		{
			executor.setMaximumPoolSize(threadPoolSize);
			executor.setCorePoolSize(threadPoolSize);
		} else
		{
			executor.setCorePoolSize(threadPoolSize);
			executor.setMaximumPoolSize(threadPoolSize);
		}
		return this;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack)
	{
		return send(method, url, null, callBack);
	}

	/**
	 * 发送请求，成功时回调响应正文（String）
	 */
	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack)
	{
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, timeout, callBack);
		// The handler is returned before it runs, so the caller can keep it while the request
		// waits in the queue.
		executor.execute(handler);
		return handler;
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback)
	{
		return download(HttpMethod.GET, url, target, null, false, false, callback);
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callback)
	{
		return download(HttpMethod.GET, url, target, null, autoResume, false, callback);
	}

	public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
									  boolean autoRename, RequestCallBack<File> callback)
	{
		return download(HttpMethod.GET, url, target, params, autoResume, autoRename, callback);
	}

	/**
	 * 下载到 target，成功时回调保存的文件
	 *
	 * @param autoResume 目标文件已存在时从其末尾续传
	 * @param autoRename 服务端给出文件名时按该名保存在同一目录
	 */
	public HttpHandler<File> download(HttpMethod method, String url, String target, RequestParams params,
									  boolean autoResume, boolean autoRename, RequestCallBack<File> callback)
	{
		HttpHandler<File> handler = new HttpHandler<File>(method, url, params, timeout, callback, target, autoResume, autoRename);
		executor.execute(handler);
		return handler;
	}
}
