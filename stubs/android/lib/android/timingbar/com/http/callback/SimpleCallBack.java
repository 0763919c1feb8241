// A small working replacement for the timingbar EasyHttp client: a CallBack that needs only
// onError and onSuccess.
package lib.android.timingbar.com.http.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }
}
