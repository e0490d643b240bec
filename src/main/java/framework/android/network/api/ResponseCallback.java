package framework.android.network.api;

/**
 * 响应回调
 */
public interface ResponseCallback<T> {

    /**
     * 返回成功
     */
    void onSuccess(T response);

    /**
     * 返回失败
     */
    void onError(ErrorResult error);

    /**
     * 请求开始
     */
    void onStart();

    /**
     * 请求结束
     */
    void onFinish();
}
