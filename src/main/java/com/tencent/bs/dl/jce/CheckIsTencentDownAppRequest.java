/*
 * JCE request struct that sends an app's apkid, appId and package name, its download URL, where
 * and when the file was saved, and pkgSig. writeTo and readFrom map each field to a fixed tag from
 * 0 to 6, so these tags must match the peer's definition of the struct.
 */
package com.tencent.bs.dl.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CheckIsTencentDownAppRequest extends JceStruct
{
    public long apkid = 0L;
    public String pkgName = "";
    public long appId = 0L;
    public String url = "";
    public String fileSavePath = "";
    public long fileSaveTime = 0L;

    public String pkgSig = "";

    public CheckIsTencentDownAppRequest()
    {
    }

    public CheckIsTencentDownAppRequest(long apkid, String pkgName, long appId, String url, String fileSavePath, long fileSaveTime, String pkgSig)
    {
        this.apkid = apkid;
        this.pkgName = pkgName;
        this.appId = appId;
        this.url = url;
        this.fileSavePath = fileSavePath;
        this.fileSaveTime = fileSaveTime;
        this.pkgSig = pkgSig;
    }

    public void writeTo(JceOutputStream out)
    {
        // Numeric fields are always written, but string fields are skipped when null, so a null
        // string leaves its tag out of the stream.
        out.write(this.apkid, 0);

        if (this.pkgName != null)
            out.write(this.pkgName, 1);

        out.write(this.appId, 2);

        if (this.url != null)
            out.write(this.url, 3);

        if (this.fileSavePath != null)
            out.write(this.fileSavePath, 4);

        out.write(this.fileSaveTime, 5);

        if (this.pkgSig != null)
            out.write(this.pkgSig, 6);
    }

    public void readFrom(JceInputStream in)
    {
        // Every tag is read as optional, and each numeric read passes the field's current value as
        // its default.
        this.apkid = in.read(this.apkid, 0, false);
        this.pkgName = in.readString(1, false);
        this.appId = in.read(this.appId, 2, false);
        this.url = in.readString(3, false);
        this.fileSavePath = in.readString(4, false);
        this.fileSaveTime = in.read(this.fileSaveTime, 5, false);
        this.pkgSig = in.readString(6, false);
    }
}
