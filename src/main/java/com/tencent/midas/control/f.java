package com.tencent.midas.control;

import android.content.Intent;

/**
 * Packs an H5 pay request into an Intent and hands it, with the callback tag, to a.a(Intent,
 * String). The URL and the message are copied into the extras unchanged.
 */
class f implements Runnable{

	private final String url;
	private final String message;
	private final String callbackTag;
	final APMidasPayHelper a;
	
	f(APMidasPayHelper helper, String url, String message, String callbackTag){
		this.a = helper;
		this.url = url;
		this.message = message;
		this.callbackTag = callbackTag;
		
	}
	
	@Override
	public void run() {
		Intent intent = new Intent();
		intent.putExtra("version", "1.5.1a");

		intent.putExtra("env", APMidasPayHelper.c);
		intent.putExtra("screenType", a.screenType);
		intent.putExtra("logEnable", APMidasPayHelper.d);
		intent.putExtra("req", "H5Pay");
		intent.putExtra("url", url);
		intent.putExtra("message", message);
		intent.putExtra("reqType", APMidasPayHelper.e);
		intent.putExtra("remoteReceiver", a.a);
		
		a.a(intent, callbackTag);		
	}

}
