/*
 * Lazily created singleton that owns a NetworkMonitor initialized with Global's context. It relays
 * listener registration to that monitor and turns connectivity broadcasts into connected,
 * disconnected or changed notifications by comparing the APN before and after a network refresh.
 */
package com.tencent.bs.monitor;

import android.net.NetworkInfo;

import com.tencent.bs.Global;
import com.tencent.bs.util.NetworkUtil;
import com.tencent.bs.util.XLog;

/*
* 管理系统事件的监听和注册
* */
public class SystemEventManager {
    private static final String TAG = "SystemEventManager_";
    /**
     * Assigned by the first getInstance call, which also runs NetworkMonitor.init.
     */
    public static SystemEventManager mInstance = null;

    public NetworkMonitor mNetworkMonitor;

    private SystemEventManager() {
        mNetworkMonitor = new NetworkMonitor();
        mNetworkMonitor.init(Global.get().getContext());
    }

    public static synchronized SystemEventManager getInstance() {
        if (mInstance == null) {
            mInstance = new SystemEventManager();
        }
        return mInstance;
    }

    public void registerNetWorkListener(NetworkMonitor.ConnectivityChangeListener listener) {
        mNetworkMonitor.register(listener);
    }

    public void unregisterNetWorkListener(NetworkMonitor.ConnectivityChangeListener listener) {
        mNetworkMonitor.unregister(listener);
    }


    public void onLowMemory() {
        System.gc();
    }

    public void onConnectivityChanged(NetworkInfo info) {
        // A null NetworkInfo is ignored.
        if (info != null) {
            // The old APN must be read before refreshNetwork; reading it afterwards would always
            // equal the new one and suppress every notification.
            APN currentAPN = NetworkUtil.getApn();
            NetworkUtil.refreshNetwork();
            APN newAPN = NetworkUtil.getApn();
            // An unchanged APN sends nothing. NO_NETWORK to any other value calls notifyConnected
            // with the new value, any value to NO_NETWORK calls notifyDisconnected with the old
            // one, and all other changes call notifyChanged(old, new).
            if (currentAPN != newAPN) {
                if (currentAPN == APN.NO_NETWORK) {
                    mNetworkMonitor.notifyConnected(newAPN);
                    XLog.i(TAG, "notifyConnected");
                } else if (newAPN == APN.NO_NETWORK) {
                    mNetworkMonitor.notifyDisconnected(currentAPN);
                    XLog.i(TAG, "notifyDisconnected");
                } else {
                    mNetworkMonitor.notifyChanged(currentAPN, newAPN);
                }
            }
        }
    }


}
