package com.tencent.midas.control;

import android.content.Context;

class g implements Runnable{

	private final Context a;
	private final String b;
	private final  IAPInitCallBack c;
	

	
	g(Context context, String appId, IAPInitCallBack initCallback){
		this.a = context;
		this.b = appId;
		this.c = initCallback;
	}	
	
	@Override
	public void run() {
		// Defers APMidasPayHelper.c with the captured context, app id and callback until this
		// runnable runs.
		APMidasPayHelper.c(a, b, c);		
	}

}
