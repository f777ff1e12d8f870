/*
 * Stand-in for the Midas billing service, which is not rebuilt here: it keeps what the game hands
 * it and always answers unpaid, as a closed pay window would.
 */
package com.tencent.midas.api;

public class APMidasResponse {
    public static final int PAYRESULT_CANCEL = 2;

    public int resultCode = PAYRESULT_CANCEL;
    public int realSaveNum = 0;
    public String resultMsg = "";
}
