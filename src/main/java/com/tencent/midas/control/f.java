package com.tencent.midas.control;

import android.content.Intent;

/**
 * Packs an H5 pay request into an Intent and hands it, with the tag d, to a.a(Intent, String). b
 * is the URL and c the message, both copied into the extras unchanged.
 */
class f implements Runnable{

	private final String b;
	private final String c;
	private final String d;
	final APMidasPayHelper a;
	
	f(APMidasPayHelper helper, String url, String message, String callbackTag){
		this.a = helper;
		this.b = url;
		this.c = message;
		this.d = callbackTag;
		
	}
	
	@Override
	public void run() {
		Intent intent = new Intent();
		intent.putExtra("version", "1.5.1a");

		intent.putExtra("env", APMidasPayHelper.c);
		intent.putExtra("screenType", a.screenType);
		intent.putExtra("logEnable", APMidasPayHelper.d);
		intent.putExtra("req", "H5Pay");
		intent.putExtra("url", b);
		intent.putExtra("message", c);
		intent.putExtra("reqType", APMidasPayHelper.e);
		intent.putExtra("remoteReceiver", a.a);
		
		a.a(intent, d);		
	}

}
