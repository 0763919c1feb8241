// A small working replacement for the timingbar EasyHttp client: what GET and POST requests share.
// The call runs over HttpURLConnection on a background thread; the answer {code, success, msg,
// data} is OK when code == 1 or success is true, and then "data" is parsed with Gson into the
// callback's type (String: the whole answer); otherwise onError gets the code and msg. Callbacks
// come on the main thread; disposing cancels the call and silences them.
package lib.android.timingbar.com.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.exception.ApiException;
import retrofit2.Converter;

public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {

    private static final String TAG = "EasyHttp";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;
    private String baseUrl;

    protected BaseRequest(String url) {
        this.url = url;
    }

    /** The address a relative url is resolved against, as Retrofit does. */
    @SuppressWarnings("unchecked")
    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }

    /** Accepted for the callers' sake; answers are always parsed with Gson. */
    @SuppressWarnings("unchecked")
    public R addConverterFactory(Converter.Factory factory) {
        return (R) this;
    }

    protected abstract String method();

    /** The query string without "?", or "". */
    protected String query() throws UnsupportedEncodingException {
        return "";
    }

    protected String contentType() {
        return null;
    }

    /** The body to send, or null for none. */
    protected String body() {
        return null;
    }

    public Disposable execute(final CallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        final AtomicReference<HttpURLConnection> connection = new AtomicReference<>();
        final Disposable disposable = Disposables.fromRunnable(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection c = connection.get();
                if (c != null) c.disconnect();
            }
        });
        if (callBack != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callBack.onStart();
            } else {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposable.isDisposed()) callBack.onStart();
                    }
                });
            }
        }
        final Type type = responseType(callBack);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (disposable.isDisposed()) return;
                Object result = null;
                ApiException error = null;
                try {
                    result = parse(call(connection), type);
                } catch (ApiException e) {
                    error = e;
                } catch (IOException e) {
                    error = new ApiException(ApiException.ERROR_NETWORK,
                            e.getMessage() != null ? e.getMessage() : e.toString(), e);
                } catch (RuntimeException e) {
                    error = new ApiException(ApiException.ERROR_PARSE, e.toString(), e);
                }
                if (disposable.isDisposed() || callBack == null) return;
                final Object success = result;
                final ApiException failure = error;
                main.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (disposable.isDisposed()) return;
                        if (failure != null) {
                            Log.i(TAG, "onError " + failure.getCode() + "," + failure.getMessage());
                            callBack.onError(failure);
                            return;
                        }
                        try {
                            callBack.onSuccess((T) success);
                        } catch (RuntimeException e) {
                            // as an Rx subscriber does: a failing onSuccess ends in onError
                            Log.e(TAG, "onSuccess failed", e);
                            callBack.onError(new ApiException(ApiException.ERROR_PARSE, e.toString(), e));
                            return;
                        }
                        if (!disposable.isDisposed()) callBack.onCompleted();
                    }
                });
            }
        });
        return disposable;
    }

    /** Sends the request and returns the answer's text. */
    private String call(AtomicReference<HttpURLConnection> connection) throws IOException, ApiException {
        String address;
        if (baseUrl != null && baseUrl.length() > 0) {
            address = new URL(new URL(baseUrl), url).toString();
        } else {
            address = url;
        }
        String query = query();
        if (query.length() > 0) {
            address = address + (address.contains("?") ? "&" : "?") + query;
        }
        Log.i(TAG, method() + " " + address);
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        connection.set(conn);
        try {
            conn.setRequestMethod(method());
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestProperty("Accept", "application/json");
            String body = body();
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                if (contentType() != null) conn.setRequestProperty("Content-Type", contentType());
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : read(in);
            if (status >= 400) {
                String msg = null;
                try {
                    msg = message(JsonParser.parseString(text).getAsJsonObject());
                } catch (RuntimeException e) {
                    // not an answer envelope
                }
                throw new ApiException(status, msg != null ? msg : "HTTP " + status);
            }
            return text;
        } finally {
            conn.disconnect();
        }
    }

    /** Checks the answer envelope and gives what onSuccess gets. */
    private static Object parse(String text, Type type) throws ApiException {
        JsonObject answer;
        try {
            answer = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiException(ApiException.ERROR_PARSE, "not a JSON answer: " + e.getMessage(), e);
        }
        int code = ApiException.ERROR_PARSE;
        JsonElement codeElement = answer.get("code");
        if (codeElement != null && !codeElement.isJsonNull()) {
            try {
                code = codeElement.getAsInt();
            } catch (RuntimeException e) {
                // a code that is no number counts as not OK
            }
        }
        boolean success = false;
        JsonElement successElement = answer.get("success");
        if (successElement != null && successElement.isJsonPrimitive()) {
            success = successElement.getAsBoolean();
        }
        if (code != 1 && !success) {
            String msg = message(answer);
            throw new ApiException(code, msg != null ? msg : "request failed (code " + code + ")");
        }
        if (type == String.class) {
            return text;
        }
        JsonElement data = answer.get("data");
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return new Gson().fromJson(data, type);
    }

    private static String message(JsonObject answer) {
        JsonElement msg = answer.get("msg");
        if (msg == null || msg.isJsonNull()) msg = answer.get("message");
        return msg == null || msg.isJsonNull() ? null : msg.getAsString();
    }

    /**
     * T of the callback: the type argument its class gives CallBack (or a subclass of it), e.g.
     * List&lt;NewsClazz&gt; for new CallBack&lt;List&lt;NewsClazz&gt;&gt;(){...}. String when it
     * cannot be told.
     */
    private static Type responseType(CallBack<?> callBack) {
        if (callBack == null) return String.class;
        Class<?> c = callBack.getClass();
        while (c != null && c != CallBack.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) superType;
                Type raw = p.getRawType();
                if (raw instanceof Class && CallBack.class.isAssignableFrom((Class<?>) raw)) {
                    Type argument = p.getActualTypeArguments()[0];
                    if (argument instanceof Class || argument instanceof ParameterizedType
                            || argument instanceof java.lang.reflect.GenericArrayType) {
                        return argument;
                    }
                }
            }
            c = c.getSuperclass();
        }
        return String.class;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
