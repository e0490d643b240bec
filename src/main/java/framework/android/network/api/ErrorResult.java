/*
 * Error payload with error_message and error_code JSON fields; NetworkHelper either fills it from
 * a server error body or builds one locally with a fixed code for each failure kind.
 */
package framework.android.network.api;

import com.framework.bean.Base;
import com.google.gson.annotations.SerializedName;

/**
 * 返回错误结果
 */
public class ErrorResult extends Base {

    @SerializedName("error_message")
    private String errorMessage;

    /**
     * Gson does not run these constructors when parsing, since there is no no-argument one, so a
     * body without error_code leaves the code at 0, not 1.
     */
    @SerializedName("error_code")
    private int errorCode;

    public ErrorResult(String errorMessage) {
        // Defaults the code to 1.
        this(errorMessage, 1);
    }

    public ErrorResult(String errorMessage, int errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    // ==========================
    // get & set
    // ==========================

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
