/*
 * On every connectivity broadcast, re-checks the active network and reports the result to native
 * code: event 1 when connected and event 2 otherwise. It sends the current state on each broadcast
 * even if it has not changed, so the same code can arrive twice in a row.
 */
package com.tencent.peng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tencent.peng.RedGame;

/**
 * 网络状态改变会收到的广播
 */

public class NetworkChangeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (connected(context))
		{
			Log.d("m3e", "network available now");
			RedGame.nativeEvent(1);
		}
		else
		{
			Log.d("m3e", "network goes unavailable");
			RedGame.nativeEvent(2);
		}

	}
	
	/**
	 * Gives false when the connectivity service is missing, when there is no active network, or
	 * when the active network is not connected yet.
	 */
	private boolean connected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null)
		{
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected())
			{
				return true;
			}
		}
		return false;
	}
}
