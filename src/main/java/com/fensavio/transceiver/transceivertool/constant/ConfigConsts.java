/*
 * Shared constants for the SDK: log settings, file size and count limits, task and probe defaults,
 * timeouts, and the service hosts and paths that request URLs are built from. They are used as
 * fixed values, for example the connect and read timeouts and the request path in the custom pipe
 * task.
 */
package com.fensavio.transceiver.transceivertool.constant;

/**
 *  SDK配置常量
 */
public class ConfigConsts {
    public static final String BUGLYSDKID = "BUGLY_APP_ID_PLACEHOLDER";
    public static final String VERSION = "1.1.0.2.2";
    public static final int VERSIONCODE = 10;
    public static final int TDM_SRCID = 20014;
    public static final String SDK_OPEN_LOG = "D00QPGxYAdSXy67zRwv";
    public static final String SDK_CLOSE_LOG = "D99QmaNDQhsfTUJMkWj";
    public static final String LOG_TAG = "ENQSDK";
    public static final String DEBUG_LOG_FILE = "enq.log";
    /**
     * 10 * 10 * 1024 * 1024 = 104,857,600 bytes, which still fits in an int.
     */
    public static final int FILE_DEFAUT_MAXSIZE = 10 * 10 * 1024 * 1024;//100MB
    public static final int FILE_DEFAUT_MAXNUM = 10;
    /**
     * 2 * 10 * 1024 * 1024 = 20,971,520 bytes.
     */
    public static final int FILE_COMPRESS_MAXSIZE = 2* 10 * 1024 * 1024;//20MB
    public static final String CLOUDCONTROLFILE = "TGPA/.tgpacloud";
    public static final int MIN_OSVERSON = 21;
    public static final int MAX_TASK_NUM = 10;
    public static final int MAX_TASKLIST_SIZE = 100;
    public static final int MAX_RANGE_SIZE = 200;
    public static final int MAX_EXECUTE_COUNT = 3;

    public static final int NATIVE_TRACERT_METHOD = 0x6;
    public static final int DEFAULT_TRACERT_METHOD = 0x01;
    public static final int DEFAULT_TRACERT_MAX_HOP = 30;
    public static final int DEFAULT_PING_COUNT = 3;
    public static final int DEFAULT_PING_SIZE = 16;
    public static final int DEFAULT_PING_DURATION= 20;
    public static final int MIN_QUERY_TASKCLOUD_INTERVAL = 10 * 1000;
    /**
     * Used as the read timeout for the custom pipe POST.
     */
    public static final int MAX_HTTPTIME = 1000;
    /**
     * Used as the connect timeout for the custom pipe POST, so connecting may take three times as
     * long as reading.
     */
    public static final int MAX_HTTPSTIME = 3000;
    public static final int MAX_SLEEPTIME = 2000;
    public static final int MAX_SOCKTIME = 1500;
    public static final String LDNS_DOMAIN = "ldns.example";
    public static final String V6IP_DOMAIN = "v6ip.example";
    public static final String CLOUDCONTROL_LOCATION = "cloudctrl/cloud_ctrl";
    public static final String LDNS_LOCATION = "enq/probe_redis";
    public static final String V6IP_LOCATION = "enq/getip";
    public static final String TASK_LOCATION = "enq/probe_server";
    public static final String CUSTOMPIPE_LOCATION = "enq/custompipe";
    public static final String UPLOADFILE_LOCATION = "enq/getfiletoken";

    public static final String COS_DEFAULT_APPID = "COS_APP_ID_PLACEHOLDER";
    public static final String COS_DEFAULT_BUCKET = "transceivertool";
    public static final String COS_DEFAULT_DOMAIN = ".myqcloud.com";

    public static final String PROBE_HOST_V4 = "1.1.1.1";
    public static final int PROBE_UDP_PORT = 6666;
    /**
     * The brackets are the form an IPv6 literal takes in a URL or next to a port.
     */
    public static final String PROBE_HOST_V6 = "[2001:db8::1]";
}
