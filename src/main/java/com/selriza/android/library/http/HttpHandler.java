/*
 * Runs one HTTP GET or POST with HttpURLConnection on the thread that calls run(), and posts the
 * outcome to the main thread through the RequestCallBack. run() opens the connection with query
 * parameters and headers from RequestParams, writes a POST body, reads the status code, and then
 * either reads the body as text or streams it into the target file. cancel() may be called from
 * another thread and works through the shared volatile fields cancelled and connection. It
 * disconnects the live connection, and each delivery step checks the flag before posting and again
 * on the main thread, so a callback is skipped if the flag is set by the time it would run.
 */
package com.selriza.android.library.http;

import android.os.Handler;
import android.os.Looper;

import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.http.client.HttpRequest.HttpMethod;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 一次请求：在线程池中用 HttpURLConnection 执行，结果在主线程回调。{@link #cancel()} 之后不再回调。
 * <p>
 * 文本请求成功时回调 ResponseInfo&lt;String&gt;（响应正文），下载成功时回调 ResponseInfo&lt;File&gt;。
 */
public class HttpHandler<T> implements Runnable
{
	/**
	 * Used to URL-encode parameters, to encode the form body and for Accept-Charset, and is the
	 * fallback when the response names no usable charset.
	 */
	private static final String CHARSET = "UTF-8";
	private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final int timeout;
	private final RequestCallBack<T> callBack;
	/** 下载保存路径，文本请求为 null */
	private final String target;
	private final boolean autoResume;
	private final boolean autoRename;

	/**
	 * Bound to the main looper, so callbacks run on the main thread whichever thread builds or
	 * runs this handler.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set only by cancel(); volatile so the worker thread and the posted runnables see the change
	 * without locking.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Holds the live connection while run() is working and null otherwise, so cancel() can
	 * disconnect a blocked read or write from another thread.
	 */
	private volatile HttpURLConnection connection;

	/**
	 * 文本请求
	 */
	public HttpHandler(HttpMethod method, String url, RequestParams params, int timeout, RequestCallBack<T> callBack)
	{
		// A null target marks a text request, so run() takes the handleText branch.
		this(method, url, params, timeout, callBack, null, false, false);
	}

	/**
	 * 下载请求（T 为 File）
	 *
	 * @param target     保存路径
	 * @param autoResume 目标文件已存在时从其末尾续传
	 * @param autoRename 服务端给出文件名（Content-Disposition）时按该名保存在同一目录
	 */
	public HttpHandler(HttpMethod method, String url, RequestParams params, int timeout, RequestCallBack<T> callBack,
					   String target, boolean autoResume, boolean autoRename)
	{
		// A null method falls back to GET, which also means writeBody sends no body.
		this.method = method == null ? HttpMethod.GET : method;
		this.url = url;
		this.params = params;
		this.timeout = timeout;
		this.callBack = callBack;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
	}

	/**
	 * 取消请求：断开连接，之后不再回调
	 */
	public void cancel()
	{
		// The flag is set first, so a worker that checks it after this point stops even if its
		// connection is not yet published.
		cancelled = true;
		// The volatile field is read once into a local because run() may reset it to null at the
		// same time.
		HttpURLConnection conn = connection;
		if (conn != null)
		{
			try
			{
				// Any exception this causes inside run() reaches deliverFailure, which drops it
				// because the flag is already set.
				conn.disconnect();
			} catch (Exception ignored)
			{
			}
		}
	}

	@Override
	public void run()
	{
		// Checked before any network work, so a request cancelled while it waits to run does
		// nothing.
		if (cancelled)
		{
			return;
		}
		HttpURLConnection conn = null;
		try
		{
			conn = openConnection();
			// The connection is published before the flag is checked again: a cancel() that ran
			// earlier found no connection to close, and the next check catches it.
			connection = conn;
			if (cancelled)
			{
				return;
			}
			writeBody(conn);
			// getResponseCode sends the request if it has not been sent yet and blocks until the
			// status line arrives.
			int code = conn.getResponseCode();
			if (target != null)
			{
				handleDownload(conn, code);
			} else
			{
				handleText(conn, code);
			}
		} catch (Exception e)
		{
			// Some exceptions carry no message; toString still gives at least the class name,
			// which keeps msg non-null as onFailure promises.
			String msg = e.getMessage() != null ? e.getMessage() : e.toString();
			deliverFailure(new HttpException(msg, e), msg);
		} finally
		{
			// The field is cleared before disconnecting, so a later cancel() does not touch a
			// finished connection.
			connection = null;
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private HttpURLConnection openConnection() throws IOException
	{
		// Query parameters go on the URL for both GET and POST.
		String fullUrl = buildUrl(url, params == null ? null : params.getQueryStringParams());
		HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
		// One timeout value serves for connecting and for each read; HttpURLConnection treats 0 as
		// no timeout.
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		conn.setRequestMethod(method.name());
		conn.setRequestProperty("Accept-Charset", CHARSET);
		if (params != null)
		{
			for (Map.Entry<String, String> header : params.getHeaders().entrySet())
			{
				if (header.getKey() != null)
				{
					// Entries with a null key are skipped, and null values are sent as empty
					// strings.
					conn.setRequestProperty(header.getKey(), header.getValue() == null ? "" : header.getValue());
				}
			}
		}
		if (target != null && autoResume)
		{
			File file = new File(target);
			if (file.isFile() && file.length() > 0)
			{
				// Resumes only from a non-empty existing file: a 1000-byte partial file requests
				// bytes=1000-, and handleDownload appends only if the server answers 206.
				conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
			}
		}
		return conn;
	}

	/**
	 * POST 写请求体：自定义实体优先，其次表单参数，都没有时写空正文。GET 不写请求体。
	 */
	private void writeBody(HttpURLConnection conn) throws IOException
	{
		if (method != HttpMethod.POST)
		{
			return;
		}
		String contentType = params == null ? null : params.getContentType();
		HttpEntity entity = params == null ? null : params.getBodyEntity();
		byte[] body = null;
		if (entity == null)
		{
			// With no entity, the form parameters become the body; with no params at all, an empty
			// body is still sent with the form content type.
			String form = params == null ? "" : encodeParams(params.getBodyParams());
			body = form.getBytes(CHARSET);
			if (contentType == null)
			{
				contentType = FORM_CONTENT_TYPE;
			}
		} else if (contentType == null)
		{
			// With an entity, an explicit content type wins, then the entity's own header, then
			// the form type.
			Header header = entity.getContentType();
			contentType = header != null ? header.getValue() : FORM_CONTENT_TYPE;
		}
		conn.setRequestProperty("Content-Type", contentType);
		conn.setDoOutput(true);
		if (body != null)
		{
			// Fixed-length streaming sets Content-Length and writes without buffering; an entity
			// that reports a negative (unknown) length is sent chunked instead.
			conn.setFixedLengthStreamingMode(body.length);
		} else if (entity.getContentLength() >= 0)
		{
			conn.setFixedLengthStreamingMode((int) entity.getContentLength());
		} else
		{
			conn.setChunkedStreamingMode(0);
		}
		OutputStream out = conn.getOutputStream();
		try
		{
			if (body != null)
			{
				out.write(body);
			} else
			{
				entity.writeTo(out);
			}
			out.flush();
		} finally
		{
			// Closing the stream finishes the request body before run() calls getResponseCode.
			out.close();
		}
	}

	private void handleText(HttpURLConnection conn, int code) throws IOException
	{
		// Only 2xx counts as success. For other codes the error stream is read and closed, but the
		// failure callback carries only the status message.
		boolean success = code >= 200 && code < 300;
		// getErrorStream can return null, for example when the server sent no body; this becomes
		// an empty string.
		InputStream in = success ? conn.getInputStream() : conn.getErrorStream();
		String body = in == null ? "" : readText(in, charsetOf(conn.getContentType()));
		if (success)
		{
			// The cast assumes a text request uses T = String; nothing is checked here.
			@SuppressWarnings("unchecked")
			T result = (T) body;
			deliverSuccess(new ResponseInfo<T>(result));
		} else
		{
			String msg = statusMessage(conn, code);
			deliverFailure(new HttpException(code, msg), msg);
		}
	}

	private void handleDownload(HttpURLConnection conn, int code) throws IOException
	{
		File file = new File(target);
		// 续传时文件已经完整
		if (code == 416 && autoResume && file.isFile() && file.length() > 0)
		{
			deliverFile(file);
			return;
		}
		// Any other non-2xx code is a failure, and the error stream is closed without being read.
		if (code < 200 || code >= 300)
		{
			InputStream err = conn.getErrorStream();
			if (err != null)
			{
				err.close();
			}
			String msg = statusMessage(conn, code);
			deliverFailure(new HttpException(code, msg), msg);
			return;
		}
		File parent = file.getAbsoluteFile().getParentFile();
		// mkdirs can return false when another thread created the directory in the meantime, so
		// exists() is checked again before failing.
		if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists())
		{
			throw new IOException("cannot create directory " + parent);
		}
		// Appends only when the server honoured the Range header with 206; a 200 carries the whole
		// file, so the old partial content is overwritten.
		boolean append = autoResume && code == HttpURLConnection.HTTP_PARTIAL;
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file, append);
		try
		{
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				// Checked after each 8 KB read; returning here still closes both streams in
				// finally, keeps the bytes already written and delivers nothing.
				if (cancelled)
				{
					return;
				}
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally
		{
			out.close();
			in.close();
		}
		if (autoRename)
		{
			String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
			if (name != null)
			{
				File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
				// The file is renamed only if the name differs, any existing file of that name
				// could be removed, and renameTo succeeds; otherwise the original target is
				// delivered.
				if (!renamed.equals(file) && (!renamed.exists() || renamed.delete()) && file.renameTo(renamed))
				{
					file = renamed;
				}
			}
		}
		deliverFile(file);
	}

	@SuppressWarnings("unchecked")
	private void deliverFile(File file)
	{
		// The cast assumes a download handler uses T = File.
		deliverSuccess(new ResponseInfo<T>((T) file));
	}

	private void deliverSuccess(final ResponseInfo<T> info)
	{
		// Checked on the worker thread to avoid posting at all, and again inside the runnable
		// because cancel() may run between posting and running.
		if (callBack == null || cancelled)
		{
			return;
		}
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!cancelled)
				{
					callBack.onSuccess(info);
				}
			}
		});
	}

	private void deliverFailure(final HttpException error, final String msg)
	{
		if (callBack == null || cancelled)
		{
			return;
		}
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!cancelled)
				{
					callBack.onFailure(error, msg);
				}
			}
		});
	}

	/**
	 * 把查询参数接到 URL 后面：URL 没有 "?" 时加 "?"；以 "?" 或 "&amp;" 结尾时直接接上；否则用 "&amp;" 连接。
	 */
	static String buildUrl(String url, List<RequestParams.Param> query) throws UnsupportedEncodingException
	{
		if (query == null || query.isEmpty())
		{
			return url;
		}
		String queryString = encodeParams(query);
		StringBuilder sb = new StringBuilder(url);
		int mark = url.indexOf('?');
		if (mark < 0)
		{
			sb.append('?');
		} else if (!url.endsWith("?") && !url.endsWith("&"))
		{
			sb.append('&');
		}
		return sb.append(queryString).toString();
	}

	/**
	 * name=value&amp;name=value，UTF-8 URL 编码；null 的值按空串
	 */
	static String encodeParams(List<RequestParams.Param> list) throws UnsupportedEncodingException
	{
		StringBuilder sb = new StringBuilder();
		for (RequestParams.Param param : list)
		{
			// Params with a null name are dropped; URLEncoder turns spaces into '+', so name "a b"
			// with a null value becomes a+b=.
			if (param.name == null)
			{
				continue;
			}
			if (sb.length() > 0)
			{
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param.name, CHARSET)).append('=');
			if (param.value != null)
			{
				sb.append(URLEncoder.encode(param.value, CHARSET));
			}
		}
		return sb.toString();
	}

	private static String statusMessage(HttpURLConnection conn, int code)
	{
		String reason = null;
		try
		{
			reason = conn.getResponseMessage();
		} catch (IOException ignored)
		{
		}
		// For example, 404 with reason Not Found gives HTTP 404 Not Found; when there is no
		// reason, or reading it fails, the result is just HTTP 404.
		return reason == null || reason.length() == 0 ? "HTTP " + code : "HTTP " + code + " " + reason;
	}

	private static String readText(InputStream in, String charset) throws IOException
	{
		try
		{
			// The whole body is collected before decoding, so a multi-byte character split across
			// two reads still decodes correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), charset);
		} finally
		{
			in.close();
		}
	}

	/** Content-Type 中的 charset，没有或不支持时为 UTF-8 */
	private static String charsetOf(String contentType)
	{
		if (contentType != null)
		{
			for (String part : contentType.split(";"))
			{
				String p = part.trim();
				if (p.toLowerCase(Locale.US).startsWith("charset="))
				{
					// For example, text/html; charset="ISO-8859-1" yields ISO-8859-1; an unknown
					// name, or an illegal one that makes isSupported throw, moves on to the later
					// parts and then to UTF-8.
					String charset = p.substring("charset=".length()).trim().replace("\"", "");
					try
					{
						if (Charset.isSupported(charset))
						{
							return charset;
						}
					} catch (IllegalArgumentException ignored)
					{
					}
				}
			}
		}
		return CHARSET;
	}

	/** Content-Disposition 中的 filename，不含路径 */
	private static String fileNameOf(String disposition)
	{
		if (disposition == null)
		{
			return null;
		}
		for (String part : disposition.split(";"))
		{
			String p = part.trim();
			if (p.toLowerCase(Locale.US).startsWith("filename="))
			{
				String name = p.substring("filename=".length()).trim().replace("\"", "");
				// Quotes are stripped and getName keeps only the last path segment, so
				// filename="x/a.txt" becomes a.txt in the target's own directory; an empty name
				// gives null.
				name = new File(name).getName();
				return name.length() == 0 ? null : name;
			}
		}
		return null;
	}
}
