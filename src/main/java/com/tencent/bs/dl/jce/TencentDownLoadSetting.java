/*
 * JCE struct holding a list of URL strings under tag 0; writeTo omits the tag when the list is
 * null.
 */
package com.tencent.bs.dl.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TencentDownLoadSetting extends JceStruct
{
    // element type template for reading the list
    static ArrayList<String> cache_urlList = new ArrayList<>();
    public ArrayList<String> urlList = null;

    public TencentDownLoadSetting()
    {
    }

    public TencentDownLoadSetting(ArrayList<String> urlList)
    {
        this.urlList = urlList;
    }

    public void writeTo(JceOutputStream out)
    {
        if (this.urlList != null)
            out.write(this.urlList, 0);
    }

    public void readFrom(JceInputStream in)
    {
        // The reader takes the element type from cache_urlList, and the result is cast to a raw
        // ArrayList.
        this.urlList = ((ArrayList)in.read(cache_urlList, 0, false));
    }

    /**
     * Adds one empty string so the template holds a String element for the reader to take its type
     * from.
     */
    static
    {
        cache_urlList.add("");
    }
}
