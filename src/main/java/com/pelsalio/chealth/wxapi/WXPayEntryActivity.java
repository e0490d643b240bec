/*
 * Receives WeChat open SDK result callbacks and turns them into ServiceEvent messages. onCreate
 * and onNewIntent pass the incoming intent to handleIntent, which calls back onReq or onResp. For
 * a pay response, codes 0, -1 and -2 post the success, failure and cancel events, and the activity
 * then finishes.
 */
package com.pelsalio.chealth.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// setIntent keeps getIntent in step with the newest intent when this activity instance is
		// reused.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		KLog.i(Integer.valueOf(resp.errCode));
		// Responses to other commands are logged but otherwise ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			case 0: // 支付成功
				finishWithEvent(ServiceEvent.EventType.WXPAY_SUCCESS);
				break;

			case -1: // 支付失败 Error
				finishWithEvent(ServiceEvent.EventType.WXPAY_FAIL);
				break;

			case -2: // 支付取消
				finishWithEvent(ServiceEvent.EventType.WXPAY_CANCLE);
				break;

			// Any other pay code posts no event and does not call finish.
			default:
				break;
			}
		}
	}

	/**
	 * Posts the event before finishing, so listeners hear the result as the activity closes.
	 */
	private void finishWithEvent(ServiceEvent.EventType eventType) {
		ServiceEvent.post(eventType);
		finish();
	}
}
