// A small working replacement for the timingbar EasyHttp client: a POST request with a JSON body.
package lib.android.timingbar.com.http.request;

public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {

    private String json;

    public PostRequest(String url) {
        super(url);
    }

    /** Sends the text as the body, Content-Type application/json. */
    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected String contentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected String body() {
        return json == null ? "" : json;
    }
}
