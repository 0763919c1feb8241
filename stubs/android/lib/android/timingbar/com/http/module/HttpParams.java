// A small working replacement for the timingbar EasyHttp client: the request parameters.
package lib.android.timingbar.com.http.module;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    private final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    /** A null value is sent as an empty one. */
    public void put(String key, String value) {
        if (key != null) {
            urlParamsMap.put(key, value);
        }
    }

    /** The parameters in the order they were put. */
    public Map<String, String> getUrlParamsMap() {
        return urlParamsMap;
    }
}
