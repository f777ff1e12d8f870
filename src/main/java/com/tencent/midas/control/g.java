/*
 * Runnable that, when run, calls APMidasPayHelper.c with the context, app id and init callback
 * captured at construction, so that call can run elsewhere.
 */
package com.tencent.midas.control;

import android.content.Context;

class g implements Runnable{

	private final Context context;
	private final String appId;
	private final  IAPInitCallBack initCallback;
	

	
	g(Context context, String appId, IAPInitCallBack initCallback){
		this.context = context;
		this.appId = appId;
		this.initCallback = initCallback;
	}	
	
	@Override
	public void run() {
		APMidasPayHelper.c(context, appId, initCallback);		
	}

}
