/*
 * Stand-in for the Midas billing service, which is not rebuilt here: it keeps what the game hands
 * it and always answers unpaid, as a closed pay window would.
 */
package com.pay.api;

public class APPayResponseInfo {
    public static final int RESULT_CANCEL = 2;

    public int resultCode = RESULT_CANCEL;
    public int realSaveNum = 0;
    public String resultMsg = "";
}
