/*
 * Lazily created singleton that saves and loads Jce structures as named files in the bssdk/cache
 * folder of the app's files directory, through JceFileCache. Exceptions are printed and swallowed,
 * so a failed save is silent and a failed load returns null.
 */
package com.tencent.bs.network.cache;

import com.qq.taf.jce.JceStruct;
import com.tencent.bs.Global;

public class JceCacheManager {

    private static volatile JceCacheManager sInstance;

    public static JceCacheManager getInstance() {

        if (sInstance == null) {
            synchronized (JceCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new JceCacheManager();
                }
            }
        }
        return sInstance;
    }

    private JceCacheManager() {
    }

    /**
     * The peer value goes to JceFileCache as it is, not joined with the cache folder that save and
     * load use.
     */
    public boolean clearCahe(String peer) {
        return JceFileCache.deleteCache(peer);
    }

    public void saveJceData(String name, JceStruct jceStruct) {
        try {
            JceFileCache.writeJce(Global.get().getContext().getFilesDir().getAbsolutePath() + "/bssdk/cache", name, null, jceStruct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T extends JceStruct> T getJceData(String name, Class<T> jceClazz) {
        try {
            return JceFileCache.readJce(Global.get().getContext().getFilesDir().getAbsolutePath() + "/bssdk/cache", name, null, jceClazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
