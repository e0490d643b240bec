/*
 * Uploads three streams of BcData records from BenecheckHistoryDb, each with its own upload mark.
 * The glucose, cholesterol and uric-acid queries pass 10, 11 and 12 to listAfter. Glucose uses
 * BaseUploader's lastUploadTime and UploadCallback. Cholesterol and uric acid keep their marks in
 * fields that start loads from AppClient and that their own callbacks move forward. start must run
 * before upload, because until then both fields are zero and their queries cover every record
 * after zero. A successful local save starts an upload when online.
 */
package framework.android.client;

import android.content.Context;

import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.bean.BcData;
import com.pelsalio.chealth.db.BenecheckHistoryDb;
import com.google.gson.Gson;
import com.socks.library.KLog;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

import java.util.List;

public class RecordUploader extends BaseUploader {

    /**
     * Mark for the cholesterol stream, kept in AppClient under "CHOL_RECORD_UPLOAD". uaUploadTime
     * does the same for uric acid under "UA_RECORD_UPLOAD".
     */
    private long cholUploadTime;

    private long uaUploadTime;

    public RecordUploader(AppClient appClient) {
        super(appClient);
    }

    @Override
    public void start(Context context) {
        super.start(context);
        // Loaded after super.start, so the base class's own setup runs first.
        cholUploadTime = AppClient.getInstance().getUploadTime("CHOL_RECORD_UPLOAD");
        uaUploadTime = AppClient.getInstance().getUploadTime("UA_RECORD_UPLOAD");
    }

    @Override
    protected String getKey() {
        return "GLU_RECORD_UPLOAD";
    }

    @Override
    protected synchronized void upload() {
        List<BcData> glucoseList = this.queryGlucoseRecords(lastUploadTime);
        KLog.i("@---------获取需要上传的血糖记录列表长度------------@:" + (glucoseList == null ? 0 : glucoseList.size()));
        if (glucoseList != null && !glucoseList.isEmpty()) {
            // Glucose records go as one JSON batch, and UploadCallback gets the first record's
            // create time.
            HealthApi.getInstance().uploadGlucose(new Gson().toJson(glucoseList), new UploadCallback(glucoseList.get(0).getCreate()));
        }

        List<BcData> cholList = this.queryCholRecords(cholUploadTime);
        KLog.i("@---------获取需要上传的胆固醇记录列表长度------------@:" + (cholList == null ? 0 : cholList.size()));
        if (cholList != null && !cholList.isEmpty()) {
            // Captured before the asynchronous request, so the callback stores the create time of
            // the list that was actually sent.
            final long timestamp = cholList.get(0).getCreate();
            HealthApi.getInstance().uploadCholesterol(new Gson().toJson(cholList), new ResponseCallback<ApiStatus>() {
                @Override
                public void onSuccess(ApiStatus result) {
                    // The mark is stored in AppClient first, then in the field, so the next query
                    // starts after it. On error neither changes, and the same records are sent
                    // again next time.
                    AppClient.getInstance().setUploadTime("CHOL_RECORD_UPLOAD", timestamp);
                    cholUploadTime = timestamp;
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onError(ErrorResult error) {
                }
            });
        }

        List<BcData> uaList = this.queryUaRecords(uaUploadTime);
        KLog.i("@---------获取需要上传的尿酸记录列表长度------------@:" + (uaList == null ? 0 : uaList.size()));
        if (uaList != null && !uaList.isEmpty()) {
            // Same pattern as cholesterol: capture the first create time, and on success store it
            // under "UA_RECORD_UPLOAD" and in uaUploadTime.
            final long timestamp = uaList.get(0).getCreate();
            HealthApi.getInstance().uploadUricAcid(new Gson().toJson(uaList), new ResponseCallback<ApiStatus>() {
                @Override
                public void onSuccess(ApiStatus result) {
                    AppClient.getInstance().setUploadTime("UA_RECORD_UPLOAD", timestamp);
                    uaUploadTime = timestamp;
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onError(ErrorResult error) {
                }
            });
        }
    }

    private List<BcData> queryGlucoseRecords(long lastUploadTime) {
        return BenecheckHistoryDb.openDatabase().listAfter(10, lastUploadTime);
    }

    private List<BcData> queryCholRecords(long lastUploadTime) {
        return BenecheckHistoryDb.openDatabase().listAfter(11, lastUploadTime);
    }

    private List<BcData> queryUaRecords(long lastUploadTime) {
        return BenecheckHistoryDb.openDatabase().listAfter(12, lastUploadTime);
    }

    public List<BcData> queryRecordsInRange(int start, int maxResult) {
        return BenecheckHistoryDb.openDatabase().listPage(start, maxResult);
    }

    public void saveRecord(BcData bcData) {
        // Save errors are ignored. On success, all three streams are uploaded when online, not
        // only the type just saved.
        BenecheckHistoryDb.openDatabase().saveAsync(bcData, new OperationCallback() {

            @Override
            public void onError(int errorCode, String errorMessage) {

            }

            @Override
            public void onSuccess() {
                if (RecordUploader.this.isOnline()) {
                    RecordUploader.this.upload();
                }
            }
        });
    }

    // ----- the names the callers use (AppClient getBcDataDao) -----

    public void insert(BcData bcData) {
        saveRecord(bcData);
    }

    public List<BcData> queryList(int type, int page) {
        // Passes type as the start argument and page as the maxResult argument of listPage.
        return queryRecordsInRange(type, page);
    }
}
