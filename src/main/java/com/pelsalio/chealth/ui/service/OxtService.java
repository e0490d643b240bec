/*
 * Uploads one blood-oxygen reading from a started service that cannot be bound. onStartCommand
 * reads the "baohedu" and "mailv" string extras, and uploadOxtData packs them with the session id
 * and a creation time in seconds into a one-element list for HealthApi. When the server accepts
 * the reading, DEFAULT_TAG is posted through EventBusHelper. Rejection or error shows a toast.
 * onFinish stops the service in every case.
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
import com.pelsalio.chealth.helper.EventBusHelper;
import com.framework.util.TimeUtils;
import com.socks.library.KLog;

import framework.aid.CWHelper;
import framework.android.network.JsonParams;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class OxtService extends Service {
	/**
	 * Message that EventBusHelper posts after an accepted upload, for other components to listen
	 * for.
	 */
	public static final String DEFAULT_TAG = "OXT";

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent.getExtras();
		String data = extras.getString("baohedu");
		String mailv = extras.getString("mailv");
		uploadOxtData(data, mailv);
		// START_NOT_STICKY: the system does not recreate the service after killing it unless start
		// requests are pending.
		return START_NOT_STICKY;
	}

	/**
	 * 上传血氧数据,完成后停止服务
	 */
	private void uploadOxtData(String data, String mailv) {
		List<JsonParams> jsonArray = new ArrayList<JsonParams>();
		JsonParams object = new JsonParams();
		object.put("user_id", CWHelper.getInstance().getSessionId());
		object.put("baohedu", data);
		object.put("mailv", mailv);
		object.put("create_at", String.valueOf(TimeUtils.currentTimeSeconds()));
		jsonArray.add(object);
		HealthApi.getInstance().uploadOximeterRecords(jsonArray,
				new ResponseCallback<ApiStatus>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// Stopping in onFinish, not in the result branches, ends the service after
						// success, rejection or error alike.
						AppUtils.stopService(OxtService.class);
					}

					@Override
					public void onSuccess(ApiStatus result) {
						if (result.isSuccess()) {
							EventBusHelper.postMessage(DEFAULT_TAG);
						} else {
							AppUtils.showToastText("数据上传失败,请重新测量");
						}
					}

					@Override
					public void onError(ErrorResult error) {
						// The error is null-checked only for logging; the toast is shown either
						// way.
						if (error != null) {
							KLog.i(error.getErrorMessage());
						}
						AppUtils.showToastText("数据上传失败,请重新测量");
					}
				});
	}
}
