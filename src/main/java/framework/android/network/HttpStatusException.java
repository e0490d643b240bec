/*
 * Unchecked exception holding a status code and an optional message; UploadRequest builds one from
 * an HttpStatusError to pick a log text by code.
 */
package framework.android.network;

public class HttpStatusException extends RuntimeException {

    private static final long serialVersionUID = 7279570559145998859L;
    
    private final int code;
    private final String message;

    public HttpStatusException(final int code) {
        // Leaves the message null, so both getStatusMessage and getMessage return null.
        this(code, null);
    }

    public HttpStatusException(final int code, final String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public int getStatusCode() {
        return code;
    }

    public String getStatusMessage() {
        return message;
    }
    
}
