/*
 * Uploads one ECG record from a started service that cannot be bound. onStartCommand reads the
 * "hr" and "data" extras, and uploadData packs them with the session id and a creation time in
 * seconds before sending them to HealthApi. The callback's onFinish stops the service. A toast
 * asks the user to measure again if the server rejects the record or the request fails.
 */
package com.pelsalio.chealth.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.TimeUtils;
import com.socks.library.KLog;

import framework.aid.CWHelper;
import framework.android.network.JsonParams;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台服务类,用于心电上传
 */
public class EcgService extends Service {
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, never bind to it.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent.getExtras();
		int length = extras.getInt("hr");
		String data = extras.getString("data");
		uploadData(data, length);
		// START_NOT_STICKY: a killed service is not recreated unless new start requests are
		// pending.
		return START_NOT_STICKY;
	}

	/**
	 * 上传心电数据,完成后停止服务
	 */
	private void uploadData(String data, final int length) {
		// uploadEcgRecords takes a list, so the single record goes into a one-element list.
		List<JsonParams> jsonArray = new ArrayList<JsonParams>();
		JsonParams object = new JsonParams();
		object.put("user_id", CWHelper.getInstance().getSessionId());
		object.put("len", length);
		object.put("data", data);
		object.put("create_at", String.valueOf(TimeUtils.currentTimeSeconds()));
		jsonArray.add(object);
		HealthApi.getInstance().uploadEcgRecords(jsonArray,
				new ResponseCallback<ApiStatus>() {
					@Override
					public void onStart() {
						KLog.i("");
					}

					@Override
					public void onFinish() {
						// The service stops here whatever the outcome, because the success and
						// error branches do not stop it themselves.
						AppUtils.stopService(EcgService.class);
					}

					@Override
					public void onSuccess(ApiStatus response) {
						if (response.isSuccess()) {
							KLog.i("");
						} else {
							AppUtils.showToastText("数据上传失败,请重新测量");
						}
					}

					@Override
					public void onError(ErrorResult error) {
						KLog.i(error.getErrorMessage());
						AppUtils.showToastText("数据上传失败,请重新测量");
					}
				});
	}
}
