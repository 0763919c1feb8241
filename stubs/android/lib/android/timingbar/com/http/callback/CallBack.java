// A small working replacement for the timingbar EasyHttp client: the callback of a request, called
// on the main thread. T, the type argument of the callback's class, is what the answer's "data" is
// parsed into (String: the whole answer as it came).
package lib.android.timingbar.com.http.callback;

import lib.android.timingbar.com.http.exception.ApiException;

public abstract class CallBack<T> {

    /** Before the request is sent. */
    public abstract void onStart();

    /** After onSuccess. */
    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
