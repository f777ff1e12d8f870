/*
 * Stand-in for the Midas billing service, which is not rebuilt here: it keeps what the game hands
 * it and always answers unpaid, as a closed pay window would.
 */
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
    public static class MpInfo {
        public String payChannel = "";
        public String discountType = "";
        public String discountUrl = "";
    }

    public static class ExtendInfo {
        public boolean isShowNum = true;
        public boolean isShowListOtherNum = true;
    }

    public String offerId = "";
    public String openId = "";
    public String openKey = "";
    public String sessionId = "";
    public String sessionType = "";
    public String zoneId = "";
    public String pf = "";
    public String pfKey = "";
    public String acctType = "";
    public String saveValue = "";
    public String reserv = "";
    public boolean isCanChange = true;
    public int resId = 0;
    public MpInfo mpInfo = new MpInfo();
    public ExtendInfo extendInfo = new ExtendInfo();
}
