/*
 * Wraps a single MediaCodec decoder that producer threads feed with compressed frames and a
 * consumer drains by count, while subclasses supply the MIME type, configuration, readiness check,
 * output handling and error hooks. decode, notifyMediaFrameConsumed, start, stop and subclass
 * codec swaps all run under one shared lock. A producer that finds no free input buffer, or no
 * codec it can create, waits on the lock's condition. Each drain, start or stop signals that
 * condition so the producer retries. Input timestamps are kept in a list so that each output
 * buffer is paired with the smallest pending one. The codec is created lazily by initDecoder and
 * torn down by releaseCodec, which also clears the per-codec state.
 */
package com.tencent.qgplayer.rtmpsdk.decoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.tencent.qgplayer.rtmpsdk.QGLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

// 硬解码器基类，封装了MediaCodec，定义了通用接口，不同类型的硬解码器只需要处理业务数据，减少重复代码
abstract class MediaCodecDecoder {

    private static final String TAG = "QGPlayer.MediaCodecDecoder";

    /**
     * Upper bound on condition wakeups in one decode call; after 50 failed attempts decode returns
     * without queuing the frame.
     */
    private static final int MAX_RETRY_DECODE = 50;

    private final int mTrackType; // 处理的是音轨还是视轨，用于区分
    private MediaCodec mCodec;
    private MediaCodec.BufferInfo mOutputBufferInfo;
    /**
     * Last indices returned by dequeueInputBuffer and dequeueOutputBuffer; reset to -1 whenever a
     * codec is created or released.
     */
    private int mInputIndex;
    private int mOutputIndex;
    private boolean mStopped = false;
    /**
     * Set by the first key frame passed to decode and cleared by releaseCodec, so the first key
     * frame after a release is logged again.
     */
    private boolean mRecvKeyFrame = false;
    /**
     * Timestamps of frames queued into the codec but not yet matched with an output buffer, kept
     * in the caller's units (before the x1000 scaling).
     */
    private List<Long> mPtsList = new ArrayList<>();
    protected String mPlayUrl;
    /**
     * Guards the codec and the fields above; protected so subclasses can change the codec under
     * the same lock and signal mCondition afterwards.
     */
    protected Lock mLock;
    protected Condition mCondition;
    /**
     * Stored by setSeekPts for subclasses; this class never reads it.
     */
    protected long mSeekPts = 0;
    private DecoderCounters mDecoderCounters;

    MediaCodecDecoder(Context context, int trackType) {
        mTrackType = trackType;
        mOutputBufferInfo = new MediaCodec.BufferInfo();
        mDecoderCounters = new DecoderCounters();
        // 创建锁和切换条件
        mLock = new ReentrantLock();
        mCondition = mLock.newCondition();
    }

    // 开始，上层调用
    public final void start(String playUrl) {
        // Taken under the lock so a decode blocked in await sees mStopped cleared and the new
        // codec once signalled; if initDecoder fails here, decode tries to create the codec again
        // on its next pass.
        mPlayUrl = playUrl;
        mLock.lock();
        mStopped = false;
        initDecoder();
        mCondition.signal();
        mLock.unlock();
        onStarted();
        mDecoderCounters.resetRemainCount();
    }

    // 停止解码，上层调用
    public final void stop() {
        // 先停止硬解码
        mLock.lock();
        // Set before signalling so a decode waiting in await leaves its loop instead of recreating
        // the codec.
        mStopped = true;
        releaseCodec();
        mCondition.signal();
        mLock.unlock();
        onStopped();
    }

    // 解码数据，上层调用
    public void decode(byte[] data, boolean isKeyFrame, long pts) {
        // Checked before locking; the flag only drives a one-time log.
        if (!mRecvKeyFrame && isKeyFrame) {
            QGLog.i(getLogTag(), "decode, receive key frame ");
            mRecvKeyFrame = true;
        }
        // 多线程调用，先加锁
        mLock.lock();
        // Unlocked in finally, so a codec that throws while queueing does not leave the lock held.
        try {
            int retryTimes = 0;
            // 硬解
            while (!mStopped && ((mCodec == null && !initDecoder()) || !queueInputBuffer(data, pts))) {
                try {
                    // 压入失败，等待通知唤醒，说明队列满了，等Consumer处理
                    // 添加重试次数限制，避免一直阻塞
                    mCondition.await();
                    retryTimes++;
                    if (retryTimes >= MAX_RETRY_DECODE) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Keeps the interrupt for the caller.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Creates, configures and starts a codec only when the subclass reports it is ready. On any
     * exception it releases the partial codec, reports through onInitDecoderException and returns
     * false. Its callers already hold mLock.
     */
    final boolean initDecoder() {
        // 初始化硬解码器
        if (!isReady()) {
            return false;
        }
        try {
            // 创建硬解码器
            final String mimeType = getMimeType();
            mCodec = MediaCodec.createDecoderByType(mimeType);
            // 配置硬解码器，需要子类配置参数
            configureCodec(mCodec);
            // 启动硬解码器
            mCodec.start();
        } catch (Exception e) {
            QGLog.e(getLogTag(), "initDecoder, Excpetion : " + e.toString());
            releaseCodec();
            onInitDecoderException(e);
            return false;
        }

        // 重置输入输出索引
        mInputIndex = -1;
        mOutputIndex = -1;
        mDecoderCounters.decoderInitCount++;
        return true;
    }

    /**
     * Drains up to count decoded frames and stops at the first dequeue that yields no frame. It
     * returns how many frames reached processOutputBuffer; for example, count 3 with only two
     * frames ready returns 2.
     */
    public int notifyMediaFrameConsumed(int count, boolean needRender) {
        mLock.lock();
        // URender消耗MediaFrame已完成，渲染一帧
        int allConsumed = 0;
        try {
            for (int i = 0; i < count; ++i) {
                boolean ret = dequeueOutputBuffer(needRender);
                if (ret) {
                    allConsumed++;
                } else {
                    break;
                }
            }
            // Signalled on every call, even when nothing was drained, so a blocked decode retries
            // after each drain.
            mCondition.signal();
        } finally {
            mLock.unlock();
        }
        return allConsumed;
    }

    /**
     * Writes data to file, first creating any missing parent directories and the file itself.
     * Returns file on success, and null on a null argument, a failed creation or a write error.
     * The stream is closed in finally, and errors from close are ignored.
     */
    public File bytesToFile(byte[] data, File file) {
        if (data == null || file == null) return null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            if (!file.exists()) {
                if (file.getParentFile() != null && (!file.getParentFile().exists() && !file.getParentFile().mkdirs())) {
                    return null;
                }
                if (!file.createNewFile()) {
                    return null;
                }
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bufferedOutputStream.write(data);
            bufferedOutputStream.flush();
            return file;
        } catch (Exception e) {
            Log.e(getLogTag(), "bytesToFile, Failed to save file : " + file + ", exception : " + e);
            return null;
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Hands one compressed frame to the codec and records its timestamp. Returns false when there
     * is no codec or no input buffer frees up within the 10000 µs dequeue wait. Runs under the
     * lock held by decode.
     */
    private boolean queueInputBuffer(byte[] data, long sampleTime) {
        // 上层管理锁
        if (mCodec == null) {
            QGLog.e(getLogTag(), "queueInputBuffer, Decoder is null");
            return false;
        }
        ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
        if (inputBuffers.length == 0) {
            QGLog.e(getLogTag(), "queueInputBuffer, GetInputBuffers failed");
            return false;
        }

        // Negative placeholder that stays in place if dequeueInputBuffer throws, so the failure
        // falls into the unavailable-input branch below.
        mInputIndex = -20000;
        try {
            mInputIndex = mCodec.dequeueInputBuffer(10000);
        } catch (Exception e) {
            QGLog.e(getLogTag(), "queueInputBuffer, DequeueInputBuffer mInputIndex :" + mInputIndex + ", exception : " + e.toString());
        }

        if (mInputIndex >= 0) {
            inputBuffers[mInputIndex].put(data);
            // Recorded before queueing so that dequeueOutputBuffer can pair a later output with
            // it.
            mPtsList.add(sampleTime);
            // MediaCodec takes microseconds, so pts is scaled by 1000; for example, pts 40 is
            // queued as 40000 µs.
            mCodec.queueInputBuffer(mInputIndex, 0, data.length, sampleTime * 1000, 0);

            mDecoderCounters.resetUnavailableInputCount();
            mDecoderCounters.increaseRemainInputCount();
            return true;
        } else {
            // Each miss bumps a counter that the subclass checks against its limit; a successful
            // queue above resets it.
            DecoderCounters unavailableInputCount = mDecoderCounters.increaseUnavailableInputCount();
            onUnavailableInput(unavailableInputCount);
        }

        return false;
    }

    // 取出一帧解码输出交给子类处理，成功返回true
    private boolean dequeueOutputBuffer(boolean needRender) {
        if (mCodec == null) {
            QGLog.e(getLogTag(), "dequeueOutputBuffer, Decoder is null");
            return false;
        }

        mOutputIndex = -30000;
        try {
            // The wait comes from the subclass: 0 in this class returns at once, while the video
            // decoder waits up to 10000 µs.
            mOutputIndex = mCodec.dequeueOutputBuffer(mOutputBufferInfo, getDequeueOutputBufferTimeoutUs());
        } catch (Exception e) {
            QGLog.e(getLogTag(), "dequeueOutputBuffer, DequeueOutputBuffer exception : " + e.toString());
            return false;
        }

        if (mOutputIndex >= 0) {
            ByteBuffer[] outputBuffers = mCodec.getOutputBuffers();
            ByteBuffer outputBuffer = outputBuffers[mOutputIndex];
            // Sorting and then taking the first entry pairs each output with the smallest pending
            // input timestamp. For example, inputs queued as 0, 80, 40 give outputs stamped 0, 40,
            // 80, whatever order the codec emits them in.
            Collections.sort(mPtsList);
            long pts = mPtsList.get(0);
            processOutputBuffer(mCodec, mOutputBufferInfo, outputBuffer, mOutputIndex, pts, needRender);
            // Removed after the subclass call; the remaining-input counter is lowered to match the
            // increase made when the frame was queued.
            mPtsList.remove(0);
            mDecoderCounters.resetUnavailableOutputCount();
            mDecoderCounters.decreaseRemainInputCount();
            return true;
        } else {
            // Status codes carry no frame, so every branch here returns false and ends the drain
            // loop in notifyMediaFrameConsumed for this call.
            if (mOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                processFormatChanged();
            } else if (mOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                QGLog.i(getLogTag(), "dequeueOutputBuffer, out put buffers changed, mTrackType : " + mTrackType);
                processOutputBuffersChanged();
            } else if (mOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // An empty output counts toward the limit only when the caller wants a frame
                // rendered.
                if (needRender) {
                    DecoderCounters unavailableOutputCount = mDecoderCounters.increaseUnavailableOutputCount();
                    onUnavailableOutput(unavailableOutputCount);
                }
            } else {
                QGLog.e(getLogTag(), "dequeueOutputBuffer, Unexpected result from decoder.dequeueOutputBuffer: " + mOutputIndex);
                if (needRender) {
                    DecoderCounters unavailableOutputCount = mDecoderCounters.increaseUnavailableOutputCount();
                    onUnavailableOutput(unavailableOutputCount);
                }
            }
            return false;
        }
    }

    /**
     * Does nothing, because dequeueOutputBuffer fetches the buffer array again with
     * getOutputBuffers on every successful dequeue.
     */
    private void processOutputBuffersChanged() {

    }

    private void processFormatChanged() {
        MediaFormat newFormat = mCodec.getOutputFormat();
        onFormatChanged(mCodec, newFormat);
    }

    protected final MediaCodec getCodec() {
        return mCodec;
    }

    /**
     * Resets per-codec state and tears the codec down. release runs in a finally after stop, and
     * mCodec is nulled in a further finally, so a failed stop or release still leaves no codec
     * reference. Callers hold mLock.
     */
    void releaseCodec() {
        QGLog.i(getLogTag(), "begin to releaseCodec, mCodec = " + mCodec);
        mInputIndex = -1;
        mOutputIndex = -1;
        mRecvKeyFrame = false;
        // Pending timestamps belong to inputs of the old codec, which are discarded along with it.
        mPtsList.clear();
        if (mCodec != null) {
            mDecoderCounters.decoderReleaseCount++;
            try {
                mCodec.stop();
                QGLog.i(getLogTag(), "releaseCodec, Stop decoder success");
            } catch (Exception e) {
                QGLog.e(getLogTag(), "releaseCodec, Stop decoder Exception : " + e.toString());
            } finally {
                try {
                    mCodec.release();
                    QGLog.i(getLogTag(), "releaseCodec, Release decoder success");
                } catch (Exception e) {
                    QGLog.e(getLogTag(), "releaseCodec, Release decoder Exception : " + e.toString());
                } finally {
                    mCodec = null;
                }
            }
        }
    }

    /**
     * Microseconds passed to dequeueOutputBuffer; 0 polls without waiting.
     */
    protected long getDequeueOutputBufferTimeoutUs() {
        return 0;
    }

    abstract boolean isReady();

    abstract String getMimeType();

    abstract String getLogTag();

    abstract void configureCodec(MediaCodec codec);

    /**
     * Gets the buffer at bufferIndex, which must be released back to codec; timeUs is the unscaled
     * timestamp taken from mPtsList.
     */
    abstract void processOutputBuffer(MediaCodec codec, MediaCodec.BufferInfo bufferInfo, ByteBuffer buffer, int bufferIndex, long timeUs, boolean needRender);

    protected void onFormatChanged(MediaCodec codec, MediaFormat newFormat) {

    }

    abstract void onRenderFrameException(Exception e);

    abstract void onStarted();
    abstract void onStopped();

    abstract void onInitDecoderException(Exception e);

    public void setSeekPts(long seekPts) {
        mSeekPts = seekPts;
    }

    /**
     * Called on each failed input dequeue with the updated counters, so the subclass can apply its
     * own limit.
     */
    abstract void onUnavailableInput(DecoderCounters decoderCounters);

    abstract void onUnavailableOutput(DecoderCounters decoderCounters);
}
