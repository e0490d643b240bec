/*
 * Stores blood-pressure readings in BpHistoryDao and, after each successful save while online,
 * posts every reading newer than BaseUploader's lastUploadTime as one JSON batch. UploadCallback
 * gets the first reading's create time.
 */
package framework.android.client;

import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Bp;
import com.pelsalio.chealth.db.BpHistoryDao;
import com.google.gson.Gson;
import com.socks.library.KLog;

import java.util.List;

public class BpUploader extends BaseUploader {

    public BpUploader(AppClient appClient) {
        super(appClient);
    }

    @Override
    protected String getKey() {
        return "BPG_RECORD_UPLOAD";
    }

    @Override
    protected void upload() {
        List<Bp> bpList = this.queryRecordsSince(lastUploadTime);
        KLog.i("@---------获取需要上传的血压列表长度------------@:" + (bpList == null ? 0 : bpList.size()));
        if (bpList != null && ! bpList.isEmpty()) {
            // The whole list goes in one request. The first reading's create time, in the order
            // listAfter returns them, goes to UploadCallback.
            HealthApi.getInstance().uploadBloodPressure(
                    new Gson().toJson(bpList),
                    new UploadCallback(bpList.get(0).getCreate()));
        }
    }

    public void saveRecord(Bp bpRecord) {
        // Save errors are ignored. Readings saved offline are sent by a later upload, because the
        // query covers everything since the mark.
        BpHistoryDao.openDatabase().save(bpRecord, new OperationCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
            }

            @Override
            public void onSuccess() {
                if (BpUploader.this.isOnline()) {
                    BpUploader.this.upload();
                }
            }
        });
    }

    public List<Bp> queryRecordsSince(long lastUploadTime) {
        return BpHistoryDao.openDatabase().listAfter(lastUploadTime);
    }

    public List<Bp> queryAllRecords() {
        // A bound of 0L returns every reading whose create time is after zero.
        return BpHistoryDao.openDatabase().listAfter(0L);
    }

    public List<Bp> queryLatestRecords(int size) {
        return BpHistoryDao.openDatabase().listPage(size);
    }

    // ----- the names the callers use (AppClient getBpDao) -----

    public void save(Bp bpRecord) {
        saveRecord(bpRecord);
    }

    public List<Bp> queryPage(int page) {
        // The argument reaches listPage as its size, the same as queryLatestRecords.
        return queryLatestRecords(page);
    }
}
