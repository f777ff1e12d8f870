/*
 * Stand-in for the Midas billing service, which is not rebuilt here: it keeps what the game hands
 * it and always answers unpaid, as a closed pay window would.
 */
package com.tencent.midas.api;

public interface IAPMidasNetCallBack {
    void MidasNetError(String requestId, int errorCode, String errorMsg);

    void MidasNetFinish(String requestId, String data);

    void MidasNetStop(String requestId);
}
