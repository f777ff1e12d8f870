package com.tencent.bs.update.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.bs.Global;
import com.tencent.bs.dl.common.DownloadInfo;
import com.tencent.bs.opensdk.model.TaskInfo;

import java.io.File;

/**
 * 软件升级拉取的信息
 */
public class TMAppUpdateInfo implements Parcelable {
    /**
     * 是否升级判断
     */
    public int checkUpdateStatus = 0;
    /**
     * 更新方式: 1.全量，2.补丁升级
     */
    public int updateMethod;
    /**
     * 需要下载全量安装包 大小，byte
     */
    public long newApkSize;
    /**
     * 需要下载patch包 大小，byte
     */
    public long patchSize;
    /**
     * 补丁生产算法
     */
    public short patchAlgorithm = 0;
    /**
     * 更新下载url
     */
    public String updateDownloadUrl;
    /**
     * 渠道包安装是否以下发的对应渠道的包为准 灰度开关
     */
    public byte overwriteChannelId;
    /**
     * 更新包的 versionCode
     */
    public int versionCode;
    /**
     * 需要更新的 app的包名
     */
    public String packageName;
    /**
     * 版本名
     */
    public String versionName;
    /**
     * apk 的id
     */
    public long apkId = 0;
    /**
     * app 的id
     */
    public long appId = 0;
    /**
     * 更新文件的md5 用于校验
     */
    public String fileMd5;
    /**
     * 签名的md5
     */
    public String sigMd5;
    /**
     * 新版本信息
     */
    public String newFeature;
    /**
     * 安装包的渠道
     */
    public String via;

    /**
     * 应用当前的渠道号
     */
    public String hostChannelId;

    /**
     * 下载信息
     */
    public int updateState = 0;
    /**
     * Set by update when a report reaches a result: 0 and an empty message on success, otherwise
     * -10, -14 or -15 with a fixed text.
     */
    public int updateErrorCode;
    public String updateErrorMsg;
    public int downloaderType = 0;
    public String apkPath = "";
    /**
     * Byte counts copied from the latest progress report by either update overload; totalLength is
     * the back end's figure, not newApkSize or patchSize.
     */
    public long receivedLength = 0;
    public long totalLength = 0;
    public long patchTimeCost;

    /**
     * 是否在移动网络下暂停下载
     */
    public boolean pauseOnMobile = false;

    /**
     * Raw error code copied from the back end on every update, kept apart from updateErrorCode,
     * which this class derives itself.
     */
    public int downloadErrorCode;

    @Override
    public String toString() {
        // Lists only the offer's fields, not download progress or errors, one "name :value" pair
        // per line.
        StringBuilder str = new StringBuilder();
        str.append("checkUpdateStatus :" + checkUpdateStatus + "\n");
        str.append("updateMethod :" + updateMethod + "\n");
        str.append("newApkSize :" + newApkSize + "\n");
        str.append("patchSize :" + patchSize + "\n");
        str.append("newFeature :" + newFeature + "\n");
        str.append("updateDownloadUrl :" + updateDownloadUrl + "\n");
        str.append("overwriteChannelId :" + overwriteChannelId + "\n");
        str.append("packageName :" + packageName + "\n");
        str.append("versionName :" + versionName + "\n");
        str.append("versionCode :" + versionCode + "\n");
        str.append("patchAlgorithm :" + patchAlgorithm + "\n");
        return str.toString();
    }

    public DownloadInfo toDownloadInfo() {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.packageName = packageName;
        downloadInfo.downloadURL = updateDownloadUrl;

        // Automatic install is always switched off for requests built here.
        downloadInfo.autoInstall = false;
        downloadInfo.via = via;
        downloadInfo.yybChannelId = hostChannelId;
        downloadInfo.versionCode = versionCode;
        // updateMethod 2 selects the patch, so fileSize is patchSize and fileType is "patch"; any
        // other value, including the default 0, falls back to the full APK size and type "apk".
        if (updateMethod == 2) {
            downloadInfo.fileSize = patchSize;
            downloadInfo.fileType = "patch";
        } else {
            downloadInfo.fileSize = newApkSize;
            downloadInfo.fileType = "apk";
        }
        downloadInfo.appId = appId;
        downloadInfo.apkId = apkId;
        downloadInfo.pauseOnMobile = pauseOnMobile;
        return downloadInfo;
    }

    public TaskInfo toTaskInfo() {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.packageName = packageName;
        // The app name comes from the Global singleton, not from a field of this object.
        taskInfo.appName = Global.get().getAppName();
        taskInfo.versionCode = versionCode;
        taskInfo.downloadUrl = updateDownloadUrl;
        taskInfo.via = via;
        taskInfo.channelId = hostChannelId;

        if (updateMethod == 2) {
            taskInfo.totalDataLen = patchSize;
            taskInfo.fileType = "patch";
        } else {
            taskInfo.totalDataLen = newApkSize;
            taskInfo.fileType = "apk";
        }
        // TaskInfo keeps appId as text, so 12345 becomes "12345".
        taskInfo.appId = "" + appId;
        return taskInfo;
    }

    /**
     * Folds one DownloadInfo report into this object; the lengths and downloadErrorCode are copied
     * on every call, even when downloadState matches no case below and updateState keeps its old
     * value.
     */
    public void update(DownloadInfo taskInfo) {
        receivedLength = taskInfo.receivedLength;
        totalLength = taskInfo.totalLength;
        // fileType must be non-null here. Only an apk download sets apkPath, so a patch download
        // leaves apkPath as it was.
        if (taskInfo.fileType.equals("apk")) {
            apkPath = taskInfo.fileAbsPath;
        }
        downloadErrorCode = taskInfo.errorCode;
        // Back-end states 0 and 1 both map to updateState 1; states 2, 3, 5 and 6 keep the same
        // number.
        switch (taskInfo.downloadState) {
            case 0: {
                updateState = 1;
                break;
            }
            case 1: {
                updateState = 1;
                break;
            }
            case 2: {
                updateState = 2;
                break;
            }
            case 3: {
                updateState = 3;
                break;
            }
            // State 4 is the only case that checks the disk. With a path present, a full-APK
            // download succeeds at once, but a patch download succeeds only if the APK built from
            // it exists. An empty path, or a missing built APK, gives state 102 with code -10.
            case 4: {
                if (!TextUtils.isEmpty(taskInfo.fileAbsPath)) {
                    if (updateMethod == 2) {
                        // Example: fileAbsPath /d/x.patch and packageName com.a give
                        // /d/x.patch_com.a_new.apk.
                        String apkFile = taskInfo.fileAbsPath + "_" + packageName + "_new.apk";

                        File fApkFile = new File(apkFile);
                        if (fApkFile.exists()) {
                            //apk文件存在
                            updateState = 4;
                            updateErrorCode = 0;
                            updateErrorMsg = "";
                        } else {
                            //下载不完整,apk文件丢失
                            updateState = 102;
                            updateErrorCode = -10;
                            updateErrorMsg = "final file not exits!";
                        }
                    } else {
                        updateState = 4;
                        updateErrorCode = 0;
                        updateErrorMsg = "";
                    }
                } else {
                    //下载不完整错误
                    updateState = 102;
                    updateErrorCode = -10;
                    updateErrorMsg = "final file not exits!";
                }
                break;
            }
            case 5: {
                updateState = 5;
                updateErrorCode = -15;
                updateErrorMsg = "Download Failed!";
                break;
            }
            case 6: {
                updateState = 6;
                updateErrorMsg = "Download task deleted!";
                updateErrorCode = -14;
                break;
            }
        }
    }

    /**
     * Same mapping for the TaskInfo back end, except that apkPath is always taken from savePath
     * and state 4 counts as success with no file check.
     */
    public void update(TaskInfo taskInfo) {
        receivedLength = taskInfo.receivedDataLen;
        totalLength = taskInfo.totalDataLen;
        apkPath = taskInfo.savePath;
        downloadErrorCode = taskInfo.errorCode;
        switch (taskInfo.state) {
            case 0: {
                updateState = 1;
                break;
            }
            case 1: {
                updateState = 1;
                break;
            }
            case 2: {
                updateState = 2;
                break;
            }
            case 3: {
                updateState = 3;
                break;
            }
            case 4: {
                updateState = 4;
                updateErrorCode = 0;
                updateErrorMsg = "";
                break;
            }
            case 5: {
                updateErrorCode = -15;
                updateErrorMsg = "Download Failed!";
                updateState = 5;
                break;
            }
            case 6: {
                updateState = 6;
                updateErrorMsg = "Download task deleted!";
                updateErrorCode = -14;
                break;
            }
        }
    }

    /**
     * Key for this update's task, built by TaskInfo.genTicket from packageName and versionCode, so
     * two offers with equal values share a key.
     */
    public String getYYBAppTaskKey() {
        return TaskInfo.genTicket(packageName, versionCode);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misreads every later field.
     */
    protected TMAppUpdateInfo(Parcel in) {
        checkUpdateStatus = in.readInt();
        updateMethod = in.readInt();
        newApkSize = in.readLong();
        patchSize = in.readLong();
        newFeature = in.readString();
        updateDownloadUrl = in.readString();
        overwriteChannelId = in.readByte();
        packageName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
    }

    public TMAppUpdateInfo() {
    }

    /**
     * Fills the same ten fields that travel in a Parcel; ids, checksums, channel and download
     * fields keep their defaults.
     */
    public TMAppUpdateInfo(String packageName, int checkUpdateStatus, int updateMethod, long newApkSize,
                           long patchSize, String newFeature, String updateDownloadUrl, byte overwriteChannelId,
                           String versionName, int versionCode) {
        super();
        this.packageName = packageName;
        this.checkUpdateStatus = checkUpdateStatus;
        this.updateMethod = updateMethod;
        this.newApkSize = newApkSize;
        this.patchSize = patchSize;
        this.newFeature = newFeature;
        this.updateDownloadUrl = updateDownloadUrl;
        this.overwriteChannelId = overwriteChannelId;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    /**
     * Parcelable needs this to rebuild instances, which it does through the Parcel constructor.
     */
    public static final Creator<TMAppUpdateInfo> CREATOR = new Creator<TMAppUpdateInfo>() {
        @Override
        public TMAppUpdateInfo createFromParcel(Parcel in) {
            return new TMAppUpdateInfo(in);
        }

        @Override
        public TMAppUpdateInfo[] newArray(int size) {
            return new TMAppUpdateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten offer fields only; patchAlgorithm, the ids, checksums, via, hostChannelId,
     * pauseOnMobile and all download state are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(checkUpdateStatus);
        dest.writeInt(updateMethod);
        dest.writeLong(newApkSize);
        dest.writeLong(patchSize);
        dest.writeString(newFeature);
        dest.writeString(updateDownloadUrl);
        dest.writeByte(overwriteChannelId);
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
    }

}
