/*
 * Adds the urine-result and sample-list callbacks that FtController calls to the state callback.
 */
package com.pelsalio.chealth.ble.ft;

import com.pelsalio.chealth.bean.UrineDataBean;

import java.util.List;

public interface UrineListener extends ControllerListener {
    void onUrineData(UrineDataBean bean);

    void onSamples(List<Integer> samples, int type, int id);
}
