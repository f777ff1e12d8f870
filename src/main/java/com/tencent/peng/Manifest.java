/*
 * Holds this package's custom permission name as a string constant.
 */
package com.tencent.peng;

public final class Manifest {
    public static final class permission {
        public static final String XGPUSH_RECEIVE = "com.tencent.peng.permission.XGPUSH_RECEIVE";
    }
}
