/*
 * JCE reply struct that carries ret, flag and phoneBrandCheckStr under tags 0, 1 and 2, in both
 * writeTo and readFrom.
 */
package com.tencent.bs.dl.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CheckIsTencentDownAppResponse extends JceStruct
{
    public int ret = 0;

    public int flag = 0;
    public String phoneBrandCheckStr = "";

    public CheckIsTencentDownAppResponse()
    {
    }

    public CheckIsTencentDownAppResponse(int ret, int flag, String phoneBrandCheckStr)
    {
        this.ret = ret;
        this.flag = flag;
        this.phoneBrandCheckStr = phoneBrandCheckStr;
    }

    public void writeTo(JceOutputStream out)
    {
        out.write(this.ret, 0);
        out.write(this.flag, 1);
        // ret and flag are always written; the string is written only when non-null.
        if (this.phoneBrandCheckStr != null)
            out.write(this.phoneBrandCheckStr, 2);
    }

    public void readFrom(JceInputStream in)
    {
        // All three tags are optional, and the int reads fall back to the current field values.
        this.ret = in.read(this.ret, 0, false);
        this.flag = in.read(this.flag, 1, false);
        this.phoneBrandCheckStr = in.readString(2, false);
    }
}
