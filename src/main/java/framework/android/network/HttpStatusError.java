/*
 * Volley error that carries an integer status code and its message; UploadRequest unwraps it and
 * turns codes 400–599 into an HttpStatusException for logging.
 */
package framework.android.network;

import com.android.volley.VolleyError;

/**
 * HTTP返回的错误结果
 */
public class HttpStatusError extends VolleyError {

    private static final long serialVersionUID = 4798861460471479579L;

    private int errorCode;

    private String errorMessage;

    public HttpStatusError(int errorCode, String errorMessage) {
        // The message also goes to the superclass, so getMessage returns the same text as
        // getErrorMessage.
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * get error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * get error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
