/*
 * Loads the payment plugin and reports the outcome. run builds an Intent with version, request,
 * environment, log flag and interface name, then passes the activity and intent to
 * initPluginInterface. The callback, if any, gets 0 and "succ" or -2 and the exception text.
 * Timings and a report are then recorded, and one thread waiting on APMidasPayHelper.h is woken.
 */
package com.tencent.midas.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pay.tool.APMidasTools;
import com.tencent.midas.comm.APLog;
import com.tencent.midas.data.APPluginReportManager;
import com.tencent.midas.plugin.APPluginProxyActivity;

class h implements Runnable{

	private final String interfaceName;
	private final Context context;
	private final IAPInitCallBack callback;
	private final String callbackTag;
	
	h(String interfaceName, Context context, IAPInitCallBack callback, String callbackTag){
		this.interfaceName = interfaceName;
		this.context = context;
		this.callback = callback;
		this.callbackTag = callbackTag;
		
	}
	
	@Override
	public void run() {

		Intent intent = new Intent();
		intent.putExtra("version", "1.5.1a");

		intent.putExtra("req", APMidasPayHelper.j);
		intent.putExtra("env", APMidasPayHelper.c);
		intent.putExtra("logEnable", APMidasPayHelper.d);

		intent.putExtra("launchInterfaceName", this.interfaceName);
		Object obj = null;
		int errcode = 0;

		// The context must be an Activity; this cast sits outside the try, so a failure here skips
		// the callback and the notify.
		final Activity activity = (Activity) this.context;

		APPluginProxyActivity proxyActivity = new APPluginProxyActivity();
		try {
			long initPluginInterfaceStartTime = System.currentTimeMillis();
			obj = proxyActivity.initPluginInterface(activity,
					APMidasPayHelper.MIDAS_PLUGIN_NAME,
					APMidasPayHelper.PKG_DISTRIBUTE,
					APMidasPayHelper.MED_DISTRIBUTE_INIT, new Object[] {
							activity, intent });

			// Only reached when initialisation did not throw, so failed attempts log no kernel
			// time.
			APPluginReportManager.getInstance().insertTimeDataEx(
					this.interfaceName,
					"sdk.plugin.init.kernel.totaltime",
					initPluginInterfaceStartTime);

			if (this.callback != null) {
				this.callback.result(errcode, "succ", this.callbackTag, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
			errcode = -2;
			if (this.callback != null) {
				this.callback.result(errcode, e.toString(), this.callbackTag, null);
			}
		}
		APLog.i("APMidasPayHelper", "openPlugin obj:" + obj);
		APPluginReportManager.getInstance().dataReport(
				APMidasTools.getCurrentThreadName(Thread.currentThread()));

		APPluginReportManager.getInstance().insertTimeData(
				this.interfaceName,
				"sdk.plugin.init.totaltime");

		// Runs on both success and failure paths; notify needs the monitor held.
		synchronized (APMidasPayHelper.h) {
			APMidasPayHelper.h.notify();
		}
		
	}

}
