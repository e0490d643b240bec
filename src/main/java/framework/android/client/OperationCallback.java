/*
 * Result callback for save and sync calls: onSuccess, or onError with a code and message.
 */
package framework.android.client;

public interface OperationCallback {
    public void onSuccess();

    public void onError(int errorCode, String errorMessage);
}
