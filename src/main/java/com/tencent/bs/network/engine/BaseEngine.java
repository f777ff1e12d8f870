/*
 * Base for request engines that send Jce requests by HTTPS POST and report each outcome to the
 * subclass through onFinished, keyed by a request id. sendRequest encodes the request and then
 * does one of two things. It holds the request in a queue when there is no network, or when auth
 * is not done and the request is not exempt. Otherwise it submits a network task on a sub thread
 * and registers the request in mConnections by id. The task posts the bytes, retries connect,
 * timeout and non-200 failures against a shared counter, and passes the body or an error code to
 * handleResponse, which decodes it on another sub thread; held requests are resent when event 3
 * arrives or the network connects.
 */
package com.tencent.bs.network.engine;

import android.os.Message;

import com.qq.taf.jce.JceStruct;
import com.tencent.bs.Global;
import com.tencent.bs.event.EventController;
import com.tencent.bs.event.EventListener;
import com.tencent.bs.monitor.APN;
import com.tencent.bs.monitor.NetworkMonitor;
import com.tencent.bs.monitor.SystemEventManager;
import com.tencent.bs.network.JceCodec;
import com.tencent.bs.network.jce.PkgRsp;
import com.tencent.bs.network.jce.Response;
import com.tencent.bs.network.sec.AuthExemption;
import com.tencent.bs.network.sec.AuthManager;
import com.tencent.bs.network.util.ServerConfig;
import com.tencent.bs.network.util.SslContextHelper;
import com.tencent.bs.thread.TaskExecutor;
import com.tencent.bs.util.ByteUtils;
import com.tencent.bs.util.NetworkUtil;
import com.tencent.bs.util.XLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public abstract class BaseEngine implements EventListener, NetworkMonitor.ConnectivityChangeListener {
    private static final String TAG = "BaseEngine";

    /**
     * Active requests by reqId. The map is synchronized because tasks, retries, cancels and
     * response handlers reach it from different threads. An entry is removed by cancleRequest or
     * by handleResponse, whichever runs first.
     */
    private Map<Integer, RequestPair> mConnections = Collections.synchronizedMap(new HashMap<Integer, BaseEngine.RequestPair>());
    /**
     * Starts at 1, so every issued id is positive and cannot clash with the negative error returns
     * -1 and -110.
     */
    private final AtomicInteger mReqId = new AtomicInteger(1);
    /**
     * Requests waiting for network or auth; guarded by lock, not by this.
     */
    private LinkedList<HeldRequest> mHoldRequests = new LinkedList<BaseEngine.HeldRequest>();
    private final Object lock = new Object();

    static {
        Global.get().registerSDKModule("network", "1.0.2-feature-jdoe-ttaxc-WithJce-ExposeHalley-devops-111.devops-111");
    }

    /**
     * Subscribes to event 3, handled in handleEvent, and to connectivity changes, so that held
     * requests can be flushed.
     */
    protected BaseEngine() {
        EventController.getInstance().addEventListener(3, this);
        SystemEventManager.getInstance().registerNetWorkListener(this);
    }

    protected int sendRequest(JceStruct requestData) {
        return sendRequest(requestData, -1L);
    }

    /**
     * Returns -1 for a null request without using an id. Otherwise an id is taken before encoding,
     * and the timeout is both encoded and kept on the pair so that a held request can be
     * re-encoded later.
     */
    protected int sendRequest(JceStruct requestData, long timeout) {
        if (requestData == null) {
            return -1;
        }
        RequestPair pair = new RequestPair();
        pair.request = requestData;
        pair.reqId = mReqId.getAndIncrement();
        pair.timeout = timeout;
        return sendRequest(pair, JceCodec.encodeRequest(requestData, timeout), JceCodec.getResponseClass(requestData));
    }

    /**
     * Removing the pair first means a later handleResponse finds nothing and reports -108 instead
     * of a result; then the task is interrupted if still running and the live connection is
     * dropped.
     */
    public synchronized void cancleRequest(int reqId) {
        RequestPair pair = mConnections.remove(reqId);
        if (pair != null) {
            if (pair.future != null && !pair.future.isCancelled() && !pair.future.isDone()) {
                pair.future.cancel(true);
            }
            // Read once, as the worker thread may null the field as it finishes.
            HttpsURLConnection connection = pair.connection;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    //返回reqId，缺少data时返回-110
    private synchronized int sendRequest(final RequestPair pair,
                                         final byte[] data, final Class<? extends JceStruct> responseCls) {

        // A request may go out once auth is done, or when the request itself is exempt from auth.
        boolean lauchSucc = AuthManager.getInstance().isAuthed() || AuthExemption.getInstance().isExempt(pair.request);
        boolean hasNetWork = NetworkUtil.isNetworkActive();

        //缺少data的时候不发送
        if (data == null || data.length == 0) {
            return -110;
        }

        //判断是初始化完成和是否有网，作为是否等待的条件
        if (!hasNetWork || !lauchSucc) {
            final HeldRequest held = new HeldRequest();
            held.pair = pair;
            held.data = data;
            held.responseType = responseCls;
            synchronized (lock) {
                mHoldRequests.add(held);
            }
            // Auth is only started when there is network; without network the queue waits for
            // onConnected.
            if (hasNetWork) {
                AuthManager.getInstance().startAuth();
            }
            //未初始化完成时10秒后超时，否则5秒
            final long timeOutTime = lauchSucc ? 5 * 1000L : 10 * 1000L;
            // The timer reports -109 only if the request is still queued when it fires; if
            // sendAllHoldRequest took it first, contains fails and nothing is reported here.
            TaskExecutor.get().exeOnSubThread(new Runnable() {
                @Override
                public void run() {
                    HeldRequest rHeld = null;
                    synchronized (lock) {
                        if (mHoldRequests.contains(held)) {
                            rHeld = held;
                            mHoldRequests.remove(held);
                        }
                    }
                    if (rHeld != null) {
                        onFinished(rHeld.pair.reqId, pair.request, null, -109);
                    }
                }
            }, timeOutTime);
            // The id is returned even though the request is only queued, so the caller still gets
            // its result through onFinished.
            return pair.reqId;
        }

        // Stored on the pair because handleResponse decodes the body with it, and the reauth path
        // requeues it from there.
        pair.responseType = responseCls;
        Callable<Integer> task = getNetTaskCallable(pair, pair.reqId, data);
        // The future is set before registering, and cancleRequest shares this monitor, so a cancel
        // that finds the pair can always cancel the task.
        pair.future = TaskExecutor.get().exeOnSubThread(task);
        // The pair stays registered under its reqId until handleResponse takes it. A retry
        // registers its copy under the same id, so cancel and handleResponse still find it.
        mConnections.put(pair.reqId, pair);
        return pair.reqId;
    }


    /**
     * Called from the network task with either data and code 0, or null data and an error code.
     * The calling thread never waits on decoding, which runs on a fresh sub thread.
     */
    private void handleResponse(final int reqId,
                                final JceStruct request, final byte[] data, final int code) {

        TaskExecutor.get().exeOnSubThread(new Runnable() {
            @Override
            public void run() {
                PkgRsp pkgRsp;
                Response response ;
                // The response is handled on its own sub thread, so a cancel can land between the
                // network call and this lookup. The entry is removed here, as the request is over;
                // a request held again for reauth is registered anew when it is resent.
                RequestPair pair = mConnections.remove(reqId);
                if(pair==null){
                    onFinished(reqId, request, null, -108);
                    return;
                }

                // Decoding has three layers: package, response, then the body stored in mpRsp
                // under the request's command id. Each missing layer maps to its own code: -105,
                // -106 or -107.
                if (data != null && code == 0) {
                    pkgRsp = JceCodec.decodePkgRsp(data);
                    if(pkgRsp==null||pkgRsp.body==null){
                        onFinished(reqId, request, null, -105);
                        return;
                    }
                    response = JceCodec.decodeResponse(pkgRsp.body);
                    if (response==null||response.mpRsp == null) {
                        onFinished(reqId, request, null, -106);
                        return;
                    }

                    //把需要重放的数据，放回等待队列
                    if (AuthManager.getInstance().needReauth(response.head)) {
                        HeldRequest held = new HeldRequest();
                        held.pair = pair;
                        held.responseType = pair.responseType;
                        synchronized (lock) {
                            mHoldRequests.add(held);
                        }
                        AuthManager.getInstance().reauth();

                    } else {
                        int cmd = JceCodec.getCmdId(pair.request);
                        byte[] serverData = response.mpRsp.get(cmd);
                        if (serverData == null) {
                            onFinished(reqId, request, null, -107);
                            return;
                        }

                        JceStruct jceStruct = JceCodec.decodeBody(serverData, pair.responseType);
                        if (jceStruct == null) {
                            onFinished(reqId, request, null, -107);
                        } else {
                            onFinished(reqId, request, jceStruct, 0);
                        }
                    }
                } else {
                    // Transport failures pass their code straight through; for example, an HTTP
                    // 500 after the retries are spent arrives as 500.
                    onFinished(reqId, request, null, code);
                }

            }
        });
    }

    /**
     * Runs on a sub thread. result is non-null only when errorCode is 0, and reqId is the id that
     * sendRequest returned.
     */
    protected abstract void onFinished(final int reqId,
                                       JceStruct request, final JceStruct result, int errorCode);

    /**
     * The task's return value is always TASK_RESULT; the real outcome travels through
     * handleResponse or retry.
     */
    private Callable<Integer> getNetTaskCallable(final RequestPair pair, final int reqId, final byte[] data) {
        return new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return postRequest();
            }

            public Integer postRequest()  {
                XLog.i(TAG, "[PostHttpRequest#requestData] thread:" + Thread.currentThread().getName());
                InputStream is = null;
                OutputStream os = null;

                int ret = TASK_RESULT;

                try {
                    String sendUrl = ServerConfig.getInstance().getServerUrl();
                    URL url = new URL(sendUrl);
                    // Published on the pair so that cancleRequest can disconnect it mid-request;
                    // the cast requires the server URL to be https.
                    pair.connection = (HttpsURLConnection) url.openConnection();
                    XLog.i(TAG, "[PostHttpRequest#requestData]  pair.connection=" + pair.connection.getClass().getSimpleName());
                    // With no SSL context, the connection keeps the platform's default socket
                    // factory and hostname verifier.
                    SSLContext sslCtx = SslContextHelper.getSslContext();
                    if (sslCtx != null) {
                        SSLSocketFactory sf = sslCtx.getSocketFactory();

                        //https适配请求
                        pair.connection.setSSLSocketFactory(sf);
                        pair.connection.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                    }
                    pair.connection.setRequestMethod("POST");
                    pair.connection.setDoOutput(true);
                    pair.connection.setDoInput(true);
                    pair.connection.setUseCaches(false);

                    pair.connection.addRequestProperty("User-Agent", "AssistantDownloader");
                    pair.connection.addRequestProperty("Content-Type", "application/octet-stream");

                    // A connect or read longer than 30 s raises SocketTimeoutException, which
                    // takes the retry path.
                    pair.connection.setConnectTimeout(30000);
                    pair.connection.setReadTimeout(30000);

                    os = pair.connection.getOutputStream();
                    os.write(data);
                    os.flush();
                    int f = pair.connection.getResponseCode();
                    if (f == HttpsURLConnection.HTTP_OK) {
                        is = pair.connection.getInputStream();
                        if (is != null) {
                            byte[] resultData = ByteUtils.toByteArray(is);
                            // A body of 4 bytes or fewer counts as empty and is reported as -103.
                            if (resultData != null && resultData.length > 4) {
                                handleResponse(reqId, pair.request, resultData, 0);
                            } else {
                                handleResponse(reqId, pair.request, null, -103);
                            }
                        } else {
                            handleResponse(reqId, pair.request, null, -104);
                        }
                    } else {
                        // Any non-200 status is retried while the counter is positive; the status
                        // itself is reported only after the retries run out.
                        if (pair.retryCount.get() > 0) {
                            pair.retryCount.decrementAndGet();
                            retry(pair, reqId, data);
                        } else {
                            handleResponse(reqId, pair.request, null, f);
                        }
                    }
                } catch (MalformedURLException e) {
                    XLog.e(TAG, "[sendRequest#call] e:" + e.getMessage());
                    handleResponse(reqId, pair.request, null, -102);
                } catch (ConnectException e) {
                    XLog.e(TAG, "[sendRequest#call] e:" + e.getMessage());
                    // The counter starts at 3 and is shared with every copy, so a request gets at
                    // most four attempts. Three failures bring it to 0, and the fourth failure
                    // reports -100.
                    if (pair.retryCount.get() > 0) {
                        pair.retryCount.decrementAndGet();
                        retry(pair, reqId, data);
                    } else {
                        handleResponse(reqId, pair.request, null, -100);
                    }

                } catch (SocketTimeoutException e) {
                    XLog.e(TAG, "[sendRequest#call] e:" + e.getMessage());
                    if (pair.retryCount.get() > 0) {
                        pair.retryCount.decrementAndGet();
                        retry(pair, reqId, data);
                    } else {
                        handleResponse(reqId, pair.request, null, -101);
                    }
                } catch (Exception e) {
                    // Any other exception reports -99 with no retry.
                    XLog.e(TAG, "[sendRequest#call] e:" + e.getMessage());
                    handleResponse(reqId, pair.request, null, -99);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                            is = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (os != null) {
                            os.close();
                            os = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing the field after disconnect leaves a finished pair with no
                    // connection for a later cancel to touch.
                    if (pair.connection != null) {
                        pair.connection.disconnect();
                        pair.connection = null;
                    }
                }

                return ret;
            }
        };
    }

    /**
     * Called on the task thread; the same data bytes are resent without encoding again.
     */
    private void retry(RequestPair pair, int reqId, byte[] data) {
        synchronized (this) {
            // copy shares the retryCount object, so the caller's decrement counts for every later
            // attempt.
            RequestPair request = pair.copy();
            XLog.e(TAG, "retrying " + request.retryCount.get() + " ,reqId = " + reqId + ", request = " + (request.request == null ? "null" : request.request.getClass()));
            request.future = TaskExecutor.get().exeOnSubThread(getNetTaskCallable(request, reqId, data));
            // The copy replaces the original under the same id, so a cancel reaches the retry.
            mConnections.put(reqId, request);
        }
    }


    @Override
    public void handleEvent(Message msg) {
        // Event 3 is the one subscribed to in the constructor. Held requests are flushed before
        // the subclass hook runs.
        if (msg.what == 3) {
            sendAllHoldRequest();
            onInitSucc();
        }
    }

    protected void onInitSucc() {
    }

    private void sendAllHoldRequest() {
        // Nothing is sent until auth is done, even exempt requests in the queue. The queue is
        // swapped out under lock, so sendRequest, which may queue again, never runs while lock is
        // held.
        if (AuthManager.getInstance().isAuthed()) {
            //可以发送等待的消息
            List<HeldRequest> tempList;
            synchronized (lock) {
                tempList = new ArrayList<>(mHoldRequests);
                mHoldRequests.clear();
            }
            for (HeldRequest heldRequest : tempList) {
                // Each held request is re-encoded and goes through the normal checks, so one that
                // still lacks network or auth is queued again with a new timer.
                sendRequest(heldRequest.pair, JceCodec.encodeRequest(heldRequest.pair.request, heldRequest.pair.timeout), heldRequest.responseType);
            }
        }
    }

    @Override
    public void onConnectivityChanged(APN oldAPN, APN newAPN) {

    }

    @Override
    public void onConnected(APN APN) {
        //有网就发送排队的消息
        XLog.i(TAG, "[onConnected] send hold request!");
        sendAllHoldRequest();
    }

    @Override
    public void onDisconnected(APN APN) {

    }


    static class HeldRequest {
        public RequestPair pair;
        public byte[] data;
        public Class<? extends JceStruct> responseType;
    }

    /**
     * State of one request attempt; a retry makes a copy that is registered under the same reqId.
     */
    static class RequestPair {
        public JceStruct request;
        public long timeout;
        public int reqId;
        public HttpsURLConnection connection;
        public Future<Integer> future;
        public Class<? extends JceStruct> responseType;

        /**
         * Retries left; this object is shared between a pair and all of its copies.
         */
        public AtomicInteger retryCount = new AtomicInteger(3);

        public RequestPair copy() {
            RequestPair pair = new RequestPair();
            pair.request = this.request;
            pair.timeout = this.timeout;
            pair.reqId = this.reqId;
            pair.connection = this.connection;
            pair.future = this.future;
            pair.responseType = this.responseType;
            pair.retryCount = this.retryCount;
            return pair;
        }
    }


    private static final Integer TASK_RESULT = 1;
}
