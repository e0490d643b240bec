/*
 * Three callbacks, each receiving a success flag and a data string.
 */
package com.pelsalio.chealth.callback;

public interface JsCallback {
    void jstofl(boolean isSuccess, String data);

    void jstowz(boolean isSuccess, String data);

    void jstosm(boolean isSuccess, String data);
}
