// A small working replacement for the timingbar EasyHttp client: a GET request, its parameters in
// the query string.
package lib.android.timingbar.com.http.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import lib.android.timingbar.com.http.module.HttpParams;

public class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {

    private final HttpParams params = new HttpParams();

    public GetRequest(String url) {
        super(url);
    }

    public GetRequest<T> params(HttpParams httpParams) {
        if (httpParams != null) {
            params.getUrlParamsMap().putAll(httpParams.getUrlParamsMap());
        }
        return this;
    }

    @Override
    protected String method() {
        return "GET";
    }

    @Override
    protected String query() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.getUrlParamsMap().entrySet()) {
            if (sb.length() > 0) sb.append('&');
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }
}
