/*
 * Syncs medicine reminders between MediRemindDao and the server. upload sends reminders created
 * after the inherited mark and, through UploadCallback, moves the mark to the first one's creation
 * time on success. saveRemind stores one reminder and uploads once the save succeeds while online.
 * download fetches the user's reminders and passes them to replaceAllWithCallback; the remaining
 * methods are local lookups or forwarders.
 */
package framework.android.client;

import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.MediRemind;
import com.pelsalio.chealth.db.MediRemindDao;
import com.framework.util.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

import java.util.List;

public class RemindUploader extends BaseUploader {

    public RemindUploader(AppClient service) {
        super(service);
    }

    @Override
    protected String getKey() {
        // Preference key for the reminder upload mark, separate from the dose key.
        return "KIT_RMIND_UPLOAD";
    }

    @Override
    protected synchronized void upload() {

        // The result is used without a null check, so queryCreatedAfter must return an empty list
        // rather than null.
        List<MediRemind> reminds = getRemindsSince(lastUploadTime);

        KLog.i(reminds.size());

        if (reminds.isEmpty()) {
            return;
        }

        HealthApi api = HealthApi.getInstance();

        // The first reminder's createAt becomes the mark after a successful upload.
        api.uploadReminds(new Gson().toJson(reminds), null, new UploadCallback(reminds.get(0).getCreateAt()));
    }

    // ----------------- 服药提醒的单体操作 --------------------------------
    // ------------------------START------------------------------------

    public void saveRemind(MediRemind remind) {

        MediRemindDao.openDatabase().saveRemind(remind, new OperationCallback() {
            @Override
            public void onSuccess() {
                // The upload waits for the database save to succeed; save errors are dropped and
                // nothing is uploaded.
                if (isOnline()) {
                    upload();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });

    }

    public synchronized void download(final OperationCallback callback) {

        HealthApi.getInstance().fetchReminds(getUserId(),new ResponseCallback<String>() {
            @Override
            public void onSuccess(String jsonData) {

                List<MediRemind> reminds = JsonUtils.fromJson(jsonData, new TypeToken<List<MediRemind>>() {
                });

                // A null or empty list reports success without changing local reminders.
                if (reminds == null || reminds.isEmpty()) {
                    callback.onSuccess();

                } else {
                    saveReminds(reminds, callback);
                }

            }

            @Override
            public void onError(ErrorResult ApiError) {
                callback.onError(ApiError.getErrorCode(), ApiError.getErrorMessage());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private List<MediRemind> getRemindsSince(long timestamp) {
        return MediRemindDao.openDatabase().queryCreatedAfter(timestamp);
    }

    public void saveReminds(List<MediRemind> medicines, OperationCallback callback) {
        MediRemindDao.openDatabase().replaceAllWithCallback(medicines, callback);
    }

    public MediRemind getRemind(String hwId, int kitNum) {
        return MediRemindDao.openDatabase().queryLatestRemind(hwId, kitNum);
    }

    /**
     * Returns the reminders for every compartment of one box; RecordParseTask picks among them by
     * compartment.
     */
    public List<MediRemind> getRemindsByKit(String hwId) {
        return MediRemindDao.openDatabase().queryByHwId(hwId);
    }

    // ------------------------END------------------------------------
    // ----------------- 服药提醒的单体操作 --------------------------------

    public List<MediRemind> syncIfNeeded() {
        return MediRemindDao.openDatabase().queryAllByName();
    }

    // ----- the names the callers use (AppClient getRemindManager/getRemindDao) -----

    public void sync(OperationCallback callback) {
        download(callback);
    }

    public List<MediRemind> queryAll() {
        return syncIfNeeded();
    }

    public MediRemind queryByBox(String hwId, int kitNum) {
        return getRemind(hwId, kitNum);
    }

    public void save(MediRemind remind) {
        saveRemind(remind);
    }
}
