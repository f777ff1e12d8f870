/*
 * Stand-in for the Midas billing service, which is not rebuilt here: it keeps what the game hands
 * it and always answers unpaid, as a closed pay window would.
 */
package com.pay;

public class AndroidPay {
    private static AndroidPay sInstance;
    private static String sOfferId = "";

    public static AndroidPay singleton() {
        if (sInstance == null) {
            sInstance = new AndroidPay();
        }
        return sInstance;
    }

    public static void setOfferId(String offerId) {
        sOfferId = offerId;
    }

    public static String getOfferId() {
        return sOfferId;
    }
}
