/*
 * Shows a full-screen tips page whose confirm button ends every process running under this app's
 * uid. It lists the matching pids through the ActivityManager and kills the other processes before
 * its own. Every key press is swallowed, so the page can only be left through the button.
 */
package com.tencent.peng.exception;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.peng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 重装提示
 */

public class ReinstallTipsActivity extends Activity
{
	
	/**
	 * 启动完成
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_tencent_peng_tips_activity);
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Does not return in practice, because the last step kills the process running
				// this handler.
				killAllProcess();
			}
		});
	}
	
	/**
	 * 获取进程id号
	 *
	 * @param context
	 * @Title: getAllPid
	 */
	private static List<Integer> getAllPid(Context context)
	{
		// Only processes sharing this uid are collected, so processes of other apps are left out
		// of the list.
		int uid = android.os.Process.myUid();
		
		ActivityManager am = (ActivityManager)context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		List<Integer> pids = new ArrayList<Integer>();
		for (ActivityManager.RunningAppProcessInfo procInfo : procInfos)
		{
			if(procInfo != null && procInfo.uid == uid)
			{
				pids.add(procInfo.pid);
			}
		}
		return pids;
	}

	/**
	 * 退出app进城
	 *
	 * @Title: killAllProcess
	 */
	private void killAllProcess()
	{
		// The other processes are killed first, because killing this process ends the loop.
		List<Integer>pids = getAllPid(this);

		for(int i = 0; i< pids.size();i++)
		{
			int pid = pids.get(i);
			int selfPid = android.os.Process.myPid();
			if(pid != selfPid)
				android.os.Process.killProcess(pids.get(i));
		}
		// 退出自身
		int selfPid = android.os.Process.myPid();
		android.os.Process.killProcess(selfPid);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes every key, Back included, so the activity cannot be dismissed
		// without confirming.
		return true;
	}
}
