/*
 * Collects statistic records, stores each one on disk through StatCacheManager and in an in-memory
 * batch, then sends the batch through StatReportEngine on a dedicated handler thread. A flush
 * happens at once when ten records are waiting and the network is enabled, otherwise three seconds
 * after the first record of a quiet period. Before sending, records are grouped by type and
 * subType into StatItems. The disk row ids of each batch are kept under the request id, and the
 * rows are deleted only when the engine reports success. At construction, rows left on disk are
 * loaded and sent again, and connectivity events start or cancel a pending flush.
 */
package com.tencent.bs.statistic.st;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.bs.Global;
import com.tencent.bs.monitor.APN;
import com.tencent.bs.monitor.NetworkMonitor;
import com.tencent.bs.monitor.SystemEventManager;
import com.tencent.bs.statistic.cache.StatCacheManager;
import com.tencent.bs.statistic.jce.ReportLogReq;
import com.tencent.bs.statistic.jce.ReportLogRsp;
import com.tencent.bs.statistic.jce.StatItem;
import com.tencent.bs.thread.HandlerUtils;
import com.tencent.bs.thread.TaskExecutor;
import com.tencent.bs.util.NetworkUtil;
import com.tencent.bs.util.XLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportManager implements NetworkMonitor.ConnectivityChangeListener, StatReportListener{
    private static final String TAG = "ReportManager_";
    /**
     * Batch size at which report() skips the timer and flushes at once.
     */
    private static final int MAX_CACHE_COUNT = 10;
    /**
     * Delay in milliseconds before a partial batch is flushed.
     */
    private static final int MAX_CACHE_TIME = 3000;
    /**
     * The timed flush and the immediate flush both use this what code, so hasMessages and
     * removeMessages act on both.
     */
    private static final int MSG_LOOP_REPORT = 3;

    static {
       // Runs once when the class is loaded, so the module is registered with Global before any
       // instance is built.
       Global.get().registerSDKModule(
                "statistic",
                "1.0.2-feature-devuser-ttaxc-WithJce-ExposeHalley-devops-111.devops-111");
    }

    /**
     * volatile so the double-checked lock in get() never hands out a partly built instance.
     */
    private static volatile ReportManager sInstance = null;
    private Handler mPostHandler = null;
    private StatReportEngine mStatReportEngine;
    /**
     * Records waiting for the next flush; add and clear happen under the lock on this instance,
     * while size() is read without it, which a copy-on-write list allows.
     */
    private List<StatRecord> mMemCache;
    /**
     * Maps the request id from reportRecords to the disk row ids of that batch, so
     * onStatReportFinish knows which rows to delete.
     */
    private Map<Integer, List<Long>> mIDCache = new ConcurrentHashMap<Integer, List<Long>>();

    /**
     * The listener is set before reportCacheData sends anything, so the finish callback of that
     * first batch reaches onStatReportFinish.
     */
    private ReportManager() {
        mMemCache = new CopyOnWriteArrayList<StatRecord>();
        mStatReportEngine = new StatReportEngine();
        mStatReportEngine.setListener(this);       
        initHandler();
        initConfig();

        registerNetWork();
        reportCacheData();
    }

    /**
     * The first call pays for the whole construction, including the disk load and send in
     * reportCacheData.
     */
    public static ReportManager get() {
        if (sInstance == null) {
            synchronized (ReportManager.class) {
                if (sInstance == null) {
                    sInstance = new ReportManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Does nothing while the network is disabled. Otherwise all loaded rows go out as one batch,
     * and their ids are stored only when reqId is positive. Example: rows 5, 6 and 7 sent under
     * reqId 12 store 12 -> [5, 6, 7]. With a reqId of zero or below, no entry is stored and the
     * rows stay on disk.
     */
    public void reportCacheData() {
        XLog.i(TAG, ">reportCacheData NetworkUtil.checkEnable()="
                + NetworkUtil.checkEnable());
        if (NetworkUtil.checkEnable()) {
            List<StatRecord> list = StatCacheManager.get().loadRecords();
            if (list != null && list.size() > 0) {
                ArrayList<StatItem> items = stBeans2StatItems(list);
                int reqId = mStatReportEngine.reportRecords(items);
                if (reqId > 0) {
                    List<Long> idList = new ArrayList<Long>();
                    for (StatRecord statRecord : list) {
                        idList.add(statRecord.id);
                    }
                    mIDCache.put(reqId, idList);
                }
            }
        }
    }

    public void report(final int type, final int subType, final String data) {
        XLog.i(TAG, ">>ReportManager report type = " + type + " subType = "
                + subType + " data = " + data);
        // Invalid input is dropped without logging an error or throwing.
        if (type < 0 || subType < 0 || TextUtils.isEmpty(data)) {
            return;
        }
        // The disk insert and the batching run on a pool thread, so the caller is never blocked by
        // I/O.
        TaskExecutor.get().exeOnSubThread(new Runnable() {
            @Override
            public void run() {
                StatRecord record = new StatRecord();
                record.type = type;
                record.subType = subType;
                record.data = data;
                long id = StatCacheManager.get().insert(record);
                // If the insert returns -1, the record keeps its default id and no disk row is
                // linked to it. The id is set before the record is cached, so a batch always
                // carries the id of its disk row.
                if (id != -1) {
                    record.id = id;
                }
                synchronized (ReportManager.this) {
                    mMemCache.add(record);
                }
                // Example: the tenth record arrives with the network on, so any pending timer is
                // dropped and a flush is queued now. In every other case a three-second timer
                // starts only if none is pending, so later records do not push the deadline back.
                if (mMemCache.size() >= MAX_CACHE_COUNT && NetworkUtil.checkEnable()) {
                    XLog.i(TAG, ">>ReportManager report 上报条数达到 "+ MAX_CACHE_COUNT +" 直接上报");
                    mPostHandler.removeMessages(MSG_LOOP_REPORT);
                    mPostHandler.sendEmptyMessage(MSG_LOOP_REPORT);
                } else {
                    if (!mPostHandler.hasMessages(MSG_LOOP_REPORT)) {
                        mPostHandler.sendEmptyMessageDelayed(MSG_LOOP_REPORT, MAX_CACHE_TIME);
                    }
                }
            }
        });
    }

    private void registerNetWork() {
        SystemEventManager.getInstance().registerNetWorkListener(this);
    }

    private void initConfig() {
    }

    private void initHandler() {
        // Runs on the looper HandlerUtils gives for REPORT, so flushes run one at a time on that
        // thread.
        mPostHandler = new Handler(HandlerUtils.getLooper(HandlerUtils.HANDLER_ID.REPORT)) {
            @Override
            public void handleMessage(Message msg) {
                XLog.i(TAG, ">>mPostHandler handleMessage enter");
                switch (msg.what) {

                    case MSG_LOOP_REPORT: {
                        realReport();
                        break;
                    }
                }
            }
        };
    }

    /**
     * Copying the items, collecting the ids and clearing the cache all happen under one lock. A
     * record added concurrently by report() therefore lands wholly in this batch or wholly in the
     * next.
     */
    private void realReport() {
        XLog.i(TAG, ">>ReportManager realReport enter");
        if (mMemCache.size() > 0) {
            synchronized (ReportManager.this) {
                ArrayList<StatItem> items = stBeans2StatItems(mMemCache);
                List<Long> idList = new ArrayList<Long>();
                for (StatRecord statRecord : mMemCache) {
                    idList.add(statRecord.id);
                }
                mMemCache.clear();
                int reqId = mStatReportEngine.reportRecords(items);
                mIDCache.put(reqId, idList);
            }
        }
    }

    @Override
    public void onConnectivityChanged(APN curApn, APN newApn) {

    }

    /**
     * Groups records by the pair of type and subType, keeping the order in which each pair first
     * appears. Example: (1,2,"a"), (1,3,"b"), (1,2,"c") give two items: (1,2) with [a, c] and
     * (1,3) with [b].
     */
    private ArrayList<StatItem> stBeans2StatItems(List<StatRecord> records) {

        ArrayList<StatItem> itemList = new ArrayList<StatItem>();
        for (int i = 0; i < records.size(); i++) {
            StatItem item = null;
            StatRecord statRecord = records.get(i);
            for (StatItem statItem : itemList) {
                if (statItem.type == statRecord.type && statItem.subType == statRecord.subType) {
                    item = statItem;
                    continue;
                }
            }
            if (item == null) {
                StatItem statItem = new StatItem();
                statItem.type = statRecord.type;
                statItem.subType = statRecord.subType;
                statItem.records = new ArrayList<String>();
                statItem.records.add(statRecord.data);
                itemList.add(statItem);
            } else {
                item.records.add(statRecord.data);
            }
        }
        return itemList;
    }

    @Override
    public void onStatReportFinish(int reqId, ReportLogReq req, ReportLogRsp rsp, int err) {
        // On any error the rows stay on disk and are picked up by reportCacheData on a later
        // start.
        // The batch's ids are dropped from the map whatever the outcome.
        List<Long> idList = mIDCache.remove(reqId);
        if (err == 0) {
            if (idList != null && idList.size() > 0) {
                // Removing the rows keeps a later reportCacheData from sending these records
                // again.
                StatCacheManager.get().delete(idList);
            }
        }
    }

    @Override
    public void onConnected(APN apn) {
        TaskExecutor.get().exeOnSubThread(new Runnable() {
            
            @Override
            public void run() {
                if (mPostHandler != null && !mPostHandler.hasMessages(MSG_LOOP_REPORT)) {
                    mPostHandler.sendEmptyMessage(MSG_LOOP_REPORT);
                }
            }
        });
    }

    @Override
    public void onDisconnected(APN apn) {
        TaskExecutor.get().exeOnSubThread(new Runnable() {
            
            @Override
            public void run() {
                if (mPostHandler != null && mPostHandler.hasMessages(MSG_LOOP_REPORT)) {
                    mPostHandler.removeMessages(MSG_LOOP_REPORT);
                }
            }
        });
    }
}
