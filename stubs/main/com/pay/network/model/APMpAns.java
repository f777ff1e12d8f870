/*
 * Stand-in for the Midas billing service, which is not rebuilt here: it keeps what the game hands
 * it and always answers unpaid, as a closed pay window would.
 */
package com.pay.network.model;

import com.pay.http.APBaseHttpAns;

public class APMpAns extends APBaseHttpAns {
}
