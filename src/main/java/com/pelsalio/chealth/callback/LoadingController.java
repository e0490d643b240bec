/*
 * Lets a caller show a loading dialog with a message, get that dialog, or hide it.
 */
package com.pelsalio.chealth.callback;

import com.pelsalio.chealth.ui.dialog.LoadingDlg;

public interface LoadingController {
    LoadingDlg getLoadingDialog();

    void hideLoading();

    LoadingDlg showLoading(CharSequence msg);

}
