// A small working replacement for the timingbar EasyHttp client: a failed request, with the
// server's code and message (or a local code for network and parse failures).
package lib.android.timingbar.com.http.exception;

public class ApiException extends Exception {

    /** The request could not be sent or its answer not read. */
    public static final int ERROR_NETWORK = -1;
    /** The answer was not what the caller expects. */
    public static final int ERROR_PARSE = -2;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The message to show the user. */
    public String getDisplayMessage() {
        return getMessage();
    }
}
