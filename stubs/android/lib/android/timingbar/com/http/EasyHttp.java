// A small working replacement for the timingbar EasyHttp client: requests over HttpURLConnection
// on a background thread, answers parsed with Gson, callbacks on the main thread, each call
// cancellable through an RxJava 2 Disposable.
package lib.android.timingbar.com.http;

import android.app.Application;

import lib.android.timingbar.com.http.request.GetRequest;
import lib.android.timingbar.com.http.request.PostRequest;

public class EasyHttp {

    private static Application application;

    /** Keeps the application; the client needs nothing else set up. */
    public static void init(Application app) {
        application = app;
    }

    /** A GET request; url is absolute, or relative to the request's baseUrl. */
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    /** A POST request; url is absolute, or relative to the request's baseUrl. */
    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }
}
