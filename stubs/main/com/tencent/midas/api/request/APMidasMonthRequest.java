/*
 * Stand-in for the Midas billing service, which is not rebuilt here: it keeps what the game hands
 * it and always answers unpaid, as a closed pay window would.
 */
package com.tencent.midas.api.request;

public class APMidasMonthRequest extends APMidasBaseRequest {
    public String serviceCode = "";
    public String serviceName = "";
    public String remark = "";
    public int serviceType = 0;
    public boolean autoPay = false;
}
