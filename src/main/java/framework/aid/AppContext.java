/*
 * Application subclass that does process-wide setup. It stores itself as a static singleton, then
 * sets up crash reporting, preference storage, logging, the API and debug switches, the app helper
 * and the Bluetooth service, in that order.
 */
package framework.aid;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.android.volley.ApplicationController;
import com.bluetooth.chealth.core.BluetoothConfig;
import com.bluetooth.chealth.core.BluetoothService;
import com.pelsalio.chealth.api2.ApiClient;
import com.pelsalio.chealth.thirdparty.DebugSwitch;
import com.framework.util.PrefsStore;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;

public class AppContext extends ApplicationController {

	private static final String PREFS_NAME = "c_health.pref";
	private static AppContext instance;

	/**
	 * Returns null until onCreate has run.
	 */
	public synchronized static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first because PrefsStore and AppHelper below are handed this instance.
		instance = (AppContext) this.getApplicationContext();

		//腾讯Bugly
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

		// 配置信息存储文件的名称
		PrefsStore.init(instance, PREFS_NAME);
		//打印日志
		KLog.init(false);
		ApiClient.setTestServer(false);
		DebugSwitch.setEnabled(false);
		AppHelper.getInstance().init(instance);

		//蓝牙服务
		BluetoothConfig bluetoothConfig = new BluetoothConfig.BluetoothConfigBuilder()
				//是否开启日志显示
				.setLogEnabled(true)
				//连接失败重试次数
				.setRetryCount(-1)
				.build();
		BluetoothService.getInstance().init(this, bluetoothConfig);


	}

	@Override
	protected void attachBaseContext(Context base) {
		// Runs in attachBaseContext, which comes before onCreate, so classes in secondary dex
		// files can load once onCreate starts.
		super.attachBaseContext(base);
		// 突破65535限制
		MultiDex.install(this);
	}
}
