/*
 * Holds the state of one download task, passes it between components as a Parcelable, and orders
 * tasks by creation time. getDownloadTicket derives the task's ticket lazily from the MD5 of
 * downloadURL. The first call that yields a non-empty ticket also fills uniqueId. The no-argument
 * constructor stamps createTime and prepares the root directory, while the Parcel constructor
 * restores every parcelled field instead. Completion checks combine downloadState with whether the
 * file at fileAbsPath exists, and isInstalled compares the installed package version with
 * versionCode.
 */
package com.tencent.bs.dl.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.bs.Global;
import com.tencent.bs.dl.util.DownloadDirs;
import com.tencent.bs.util.DeviceUtils;
import com.tencent.bs.util.MD5;
import com.tencent.bs.util.XLog;

import java.io.File;

public class DownloadInfo implements Parcelable, Comparable<DownloadInfo> {
	private static final String TAG = "DownloadInfo_";
	// 下载任务标示,为空时由下载链接的MD5生成
	String downloadTicket;
	public String downloadURL = "";
	public String packageName = "";
	public long fileSize = 0;

	public String fileMd5 = "";

	public String fileName = "";

	public String fileAbsPath = "";// 文件的绝对路径(完整路径)
	public String fileRootDir ="";//文件父目录
	public long createTime = 0;// 添加任务的时间
	public long downloadEndTime = 0;// 下载完成的时间
	public long receivedLength;// 收到的长度
	public long totalLength;
	public long appId;
	public long apkId;
	public long apkFileRealSize;
	public int averageSpeed;
	public int realTimeSpeed;
	public String recommendId = "";
	public String yybChannelId = "";
	public String scene = "";
	public int versionCode;
	public boolean autoInstall = true;
	public boolean pauseOnMobile;
	public String romSysCheckStr = "";
	public int errorCode = 0;
	public String errorMsg = "";
	public String via = "";
	public String fileType = "others";
	public int priority = 1;
	/**
	 * State 4 is treated as finished by isCompleted and checkFileValid; new tasks start at 0.
	 */
	public int downloadState = 0;
	public String extraInfo = "";
	//唯一标示一个下载行为
	public String uniqueId = "";
	/**
	 * Besides returning the ticket, this fills downloadTicket from the URL on first use and sets
	 * uniqueId if it is still empty. With an empty downloadURL the ticket stays empty and no
	 * uniqueId is made, so a later call after the URL is set produces both.
	 */
	public String getDownloadTicket() {
		if (TextUtils.isEmpty(downloadTicket)) {
			downloadTicket = genTicket(downloadURL);
		}
		// Runs on every call but only generates an id while uniqueId is empty, so repeated calls
		// keep the same id.
		tryInitUniqueId();
		return downloadTicket;
	}

	public void setDownloadTicket(String downloadTicket) {
		this.downloadTicket = downloadTicket;
	}

	/**
	 * File.length() returns 0 for a missing file, so an unset path and a missing file both give 0,
	 * while a partial file gives its current size.
	 */
	public long getFinalFileLength(){
		if(TextUtils.isEmpty(fileAbsPath)){
			return 0;
		}else{
			File file=new File(fileAbsPath);
			return file.length();
		}
	}

	/**
	 * Two tasks with the same URL and no explicit ticket get the same ticket, because the ticket
	 * depends only on the URL.
	 */
	public static String genTicket(String downloadUrl) {
		if (!TextUtils.isEmpty(downloadUrl)) {
			return MD5.toMD5(downloadUrl);
		} else {
			return "";
		}
	}
	
	/**
	 * Checks existence only, not size or fileMd5, so a truncated file still counts as valid.
	 */
	public boolean isFinalFileValid(){
		if(TextUtils.isEmpty(fileAbsPath)){
			return false;
		}else{
			File file=new File(fileAbsPath);
			if(!file.exists()){
				return false;
			}
		}
		return true;
	}
	// 状态 4 表示下载完成
	public boolean isCompleted(){
		// Both conditions matter: a task marked finished whose file has since been deleted reports
		// not completed.
		if(downloadState==4&&isFinalFileValid()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Not set by either constructor except from a Parcel, so new tasks start with false.
	 */
	private boolean isTencentSource = false;// 默认是非腾讯源的

	public boolean getTencentSourceFlag() {
		return isTencentSource;
	}

	public void setTencentSourceFlag(boolean flag) {
		this.isTencentSource = flag;
	}

	/**
	 * createTime is still 0 and fileRootDir still empty here, so initInfo stamps the current time
	 * and applies the default root directory.
	 */
	public DownloadInfo() {
		initInfo();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing the order or type in
	 * one method without the other misaligns every later value. initInfo is not called, so
	 * createTime and fileRootDir keep the values that were sent.
	 */
	protected DownloadInfo(Parcel in) {
		downloadTicket = in.readString();
		downloadURL = in.readString();
		packageName = in.readString();
		versionCode = in.readInt();
		fileSize = in.readLong();
		fileMd5 = in.readString();
		fileName = in.readString();
		fileAbsPath = in.readString();
		fileRootDir = in.readString();
		createTime = in.readLong();
		downloadEndTime = in.readLong();
		receivedLength = in.readLong();
		totalLength = in.readLong();
		errorCode = in.readInt();
		errorMsg = in.readString();
		via = in.readString();
		fileType = in.readString();
		priority = in.readInt();
		appId = in.readLong();
		apkId = in.readLong();
		apkFileRealSize = in.readLong();
		recommendId = in.readString();
		yybChannelId = in.readString();
		scene = in.readString();
		// Booleans travel as one byte, 1 for true and 0 for false.
		autoInstall = in.readByte() != 0;
		pauseOnMobile = in.readByte() != 0;
		downloadState = in.readInt();
		extraInfo = in.readString();
		uniqueId = in.readString();
		isTencentSource = in.readByte() != 0;
		romSysCheckStr = in.readString();
		lastSaveTimeStamp = in.readLong();
		lastUpdateTimeStamp = in.readLong();
		installStartTimeStamp = in.readLong();
		averageSpeed = in.readInt();
		realTimeSpeed = in.readInt();
	}

	/**
	 * Lets the platform rebuild tasks, and arrays of them, from a Parcel through the Parcel
	 * constructor.
	 */
	public static final Creator<DownloadInfo> CREATOR = new Creator() {
		@Override
		public DownloadInfo createFromParcel(Parcel in) {
			return new DownloadInfo(in);
		}

		@Override
		public DownloadInfo[] newArray(int size) {
			return new DownloadInfo[size];
		}
	};

	/**
	 * createTime is stamped only while it is still 0. mkdirs is called only when the directory is
	 * missing, and the log then records whether it exists.
	 */
	private void initInfo() {
		if (createTime == 0)
			createTime = System.currentTimeMillis();
		if(TextUtils.isEmpty(fileRootDir)){
			fileRootDir= DownloadDirs.getDefaultRootDir();
		}
		if(!TextUtils.isEmpty(fileRootDir)){
			File rootdirFile=new File(fileRootDir);
			if(!rootdirFile.exists()){
				rootdirFile.mkdirs();
			}
			XLog.i(TAG,"is "+fileRootDir+" exits:"+rootdirFile.exists());
		}
	}

	/**
	 * Clearing uniqueId first makes tryInitUniqueId build a fresh id that includes the current
	 * time. If the ticket is still empty, the id stays empty.
	 */
	public void reGenUniqueId() {
		uniqueId = "";
		getDownloadTicket();
	}

	private void tryInitUniqueId() {
		if (!TextUtils.isEmpty(downloadTicket)) {
			if (TextUtils.isEmpty(uniqueId)) {
				uniqueId=genUniqueId(downloadTicket);
			}
		}
	}

	/**
	 * Joins the DeviceUtils getImei value, the current time in milliseconds and the ticket, then
	 * takes the MD5. For example, ticket "abc" at time 1234 hashes that value followed by
	 * "1234abc". Any Throwable falls back to the current time as a decimal string.
	 */
	private static String genUniqueId(String ticket) {
		String id;
		try {
			String ori = DeviceUtils.get().getImei()
					+ System.currentTimeMillis() + ticket;
            XLog.i(TAG, ">genUniqueId ori=" + ori);
			id = MD5.toMD5(ori);
		} catch (Throwable e) {
			id = "" + System.currentTimeMillis();
		}
		return id;
	}

	/**
	 * Unlike isCompleted, this returns true for every state other than 4. Only a task in state 4
	 * whose path is empty or whose file is missing fails.
	 */
	public boolean checkFileValid() {
		boolean valid = true;
		if (downloadState == 4) {
			if (TextUtils.isEmpty(fileAbsPath)) {
				valid = false;
			}else{
				File file = new File(fileAbsPath);
				if (!file.exists()) {
					valid = false;
				}
			}
		}
		return valid;
	}

	/**
	 * True only when the package is installed at versionCode or newer. With versionCode 10, an
	 * installed 12 passes and an installed 9 fails, and a versionCode of 0 accepts any installed
	 * version. A package that is not installed throws NameNotFoundException, which is logged and
	 * gives false.
	 */
	public boolean isInstalled() {

		if (TextUtils.isEmpty(packageName)) {
            XLog.i(TAG, "<isInstalled> 包名为空");
			return false;
		}
		Context context = Global.get().getContext();
		if (context == null) {
            XLog.i(TAG, "<isInstalled> context为空");
			return false;
		}
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			if (packageInfo != null) {
				if (packageInfo.versionCode >= versionCode) {
					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException E) {
            XLog.e(TAG, "<isInstalled>" + E.getMessage());
		}
		return false;
	}

	/**
	 * Fields are joined with "|". fileMd5, errorCode, errorMsg, extraInfo, createTime and the
	 * other timestamps are left out.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("DownloadInfo{");

		sb.append("downloadTicket=").append(downloadTicket);
		sb.append("|uniqueId=").append(uniqueId);
		sb.append("|averageSpeed=").append(averageSpeed);
		sb.append("|realTimeSpeed=").append(realTimeSpeed);
		sb.append("|romSysCheckStr=").append(romSysCheckStr);
		sb.append("|isTencentSource=").append(isTencentSource);
		sb.append("|downloadState=").append(downloadState);

		sb.append("|downloadURL=").append(downloadURL);
		sb.append("|packageName=").append(packageName);
		sb.append("|versionCode=").append(versionCode);
		sb.append("|priority=").append(priority);
		sb.append("|appId=").append(appId);
		sb.append("|apkId=").append(apkId);
		sb.append("|apkFileRealSize=").append(apkFileRealSize);
		sb.append("|recommendId=").append(recommendId);
		sb.append("|yybChannelId=").append(yybChannelId);
		sb.append("|scene=").append(scene);
		sb.append("|autoInstall=").append(autoInstall);
		sb.append("|pauseOnMobile=").append(pauseOnMobile);
		

		sb.append("|fileSize=").append(fileSize);
		sb.append("|fileName=").append(fileName);
		sb.append("|fileRootDir=").append(fileRootDir);
		sb.append("|fileAbsPath=").append(fileAbsPath);
		sb.append("|receivedLength=").append(receivedLength);
		sb.append("|totalLength=").append(totalLength);
		sb.append("|downloadTicket=").append(downloadTicket);
		sb.append("|via=").append(via);
		sb.append("|fileType=").append(fileType);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Compares createTime only, so an ascending sort puts the oldest task first: 1000 against 2000
	 * gives -1. Tasks created in the same millisecond compare as 0 even when other fields differ.
	 */
	public int compareTo(DownloadInfo task) {
		int result = -1;
		if (this.createTime > task.createTime) {
			result = 1;
		} else if (this.createTime == task.createTime) {
			result = 0;
		} else {
			result = -1;
		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This write order is the format the Parcel constructor reads back; keep both lists identical
	 * in order and type.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(downloadTicket);
		parcel.writeString(downloadURL);
		parcel.writeString(packageName);
		parcel.writeInt(versionCode);
		parcel.writeLong(fileSize);
		parcel.writeString(fileMd5);
		parcel.writeString(fileName);
		parcel.writeString(fileAbsPath);
		parcel.writeString(fileRootDir);
		parcel.writeLong(createTime);
		parcel.writeLong(downloadEndTime);
		parcel.writeLong(receivedLength);
		parcel.writeLong(totalLength);
		parcel.writeInt(errorCode);
		parcel.writeString(errorMsg);
		parcel.writeString(via);
		parcel.writeString(fileType);
		parcel.writeInt(priority);
		parcel.writeLong(appId);
		parcel.writeLong(apkId);
		parcel.writeLong(apkFileRealSize);
		parcel.writeString(recommendId);
		parcel.writeString(yybChannelId);
		parcel.writeString(scene);
		parcel.writeByte((byte) (autoInstall ? 1 : 0));
		parcel.writeByte((byte) (pauseOnMobile ? 1 : 0));
		parcel.writeInt(downloadState);
		parcel.writeString(extraInfo);
		parcel.writeString(uniqueId);
		parcel.writeByte((byte) (isTencentSource ? 1 : 0));
		parcel.writeString(romSysCheckStr);
		parcel.writeLong(lastSaveTimeStamp);
		parcel.writeLong(lastUpdateTimeStamp);
		parcel.writeLong(installStartTimeStamp);
		parcel.writeInt(averageSpeed);
		parcel.writeInt(realTimeSpeed);
	}

	/**
	 * Declared after the methods but parcelled between romSysCheckStr and averageSpeed.
	 */
	public long lastSaveTimeStamp=0;
	public long lastUpdateTimeStamp=0;
	public long installStartTimeStamp=0;
}
