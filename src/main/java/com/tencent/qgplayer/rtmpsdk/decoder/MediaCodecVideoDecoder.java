/*
 * Sends H.264 or HEVC frames through the shared MediaCodec decoder to a SurfaceTexture and reports
 * failures, resolution and crop to the native player, keyed by the play URL. decode switches the
 * MIME type when the frame type changes and releases the old codec, so the next base decode
 * creates one of the new type. HEVC support is probed once per process. setSurface swaps the
 * output on a live codec, or recreates the codec on older platforms. A codec is created only once
 * a surface is set, and rendering of drained frames can be turned off with setNeedRender.
 */
package com.tencent.qgplayer.rtmpsdk.decoder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.tencent.qgplayer.rtmpsdk.QGLog;
import com.tencent.qgplayer.rtmpsdk.QGPlayerNativeManager;
import com.tencent.qgplayer.rtmpsdk.util.Util;

import java.nio.ByteBuffer;

class MediaCodecVideoDecoder extends MediaCodecDecoder {

    private static final String TAG = "QGPlayer.MediaCodecVideoDecoder";
    /**
     * Output dequeue wait in microseconds (10 ms), used instead of the base class's non-blocking
     * 0.
     */
    private static final int DEQUEUE_OUTPUT_BUFFER_TIMEOUT = 10000;
    private SurfaceTexture mSurface;
    /**
     * Size used to configure a new codec; replaced by the decoded size reported in
     * onFormatChanged.
     */
    private int mCurrentWidth = 950;
    private int mCurrentHeight = 540;
    /**
     * True after construction and after stop, so the first format change of each run reports the
     * size even when it has not changed.
     */
    private boolean mNotifyVideoResolution = true;
    public static final String VIDEO_AVC_MIME_TYPE = "video/avc";
    public static final String VIDEO_HEVC_MIME_TYPE = "video/hevc";
    /**
     * Frame type last seen by decode: 1 selects HEVC and anything else selects AVC. Because it
     * starts at 0, early frames of type 0 cause no switch.
     */
    private int mH26XType = 0;
    private String mMimeType = VIDEO_AVC_MIME_TYPE;
    private static final String KEY_CROP_LEFT = "crop-left";
    private static final String KEY_CROP_RIGHT = "crop-right";
    private static final String KEY_CROP_BOTTOM = "crop-bottom";
    private static final String KEY_CROP_TOP = "crop-top";
    private boolean mNeedRender = true;
    /**
     * Static, so the HEVC capability probe runs once per process and all instances share its
     * result.
     */
    private static boolean mIsSupportHevcDecoder = false;
    private static boolean mIsHasInitHevc = false;

    public MediaCodecVideoDecoder(Context context) {
        super(context, 2);
    }

    public void setSurface(SurfaceTexture surface) {
        // Only a different surface triggers any work; mSurface is set before locking, so isReady
        // sees it even when no codec exists yet.
        if (mSurface != surface) {
            mSurface = surface;
            // 多线程调用，先加锁
            mLock.lock();
            // Unlocked in finally, so a surface swap that throws does not leave the lock held.
            try {
                MediaCodec codec = getCodec();
                if (codec != null) {
                    // setOutputSurface needs API 23, so older releases rebuild the codec and let
                    // configureCodec bind the new surface; this also drops the pending timestamps.
                    if (Util.SDK_INT >= Build.VERSION_CODES.M) {
                        setOutputSurfaceV23(codec, surface);
                    } else {
                        releaseCodec();
                        initDecoder();
                    }
                }
                // Wakes a decode waiting for a codec, which can now be created with the new
                // surface.
                mCondition.signal();
            } finally {
                mLock.unlock();
            }
        }
    }

    private static void setOutputSurfaceV23(MediaCodec codec, SurfaceTexture surface) {
        codec.setOutputSurface(new Surface(surface));
    }


    private static void setVideoScalingMode(MediaCodec codec, int mode) {
        codec.setVideoScalingMode(mode);
    }

    /**
     * Combined with the per-call flag in processOutputBuffer; onStopped sets it back to true.
     */
    public void setNeedRender(boolean needRender) {
        this.mNeedRender = needRender;
    }

    public void decode(int h26xType, byte[] data, boolean isKeyFrame, long pts) {
        // A type change releases the codec under the lock and signals any waiting decode before
        // the new MIME type is chosen.
        if (mH26XType != h26xType) {
            mH26XType = h26xType;
                // 切换编码类型，释放旧的解码器
                mLock.lock();
                // Releasing on a switch either way makes the next decode create a codec of the new
                // MIME type.
                releaseCodec();
                mCondition.signal();
                mLock.unlock();

                if (h26xType == 1) {
                    if (!mIsHasInitHevc){
                        // 首次检测有hevc硬解需求，进行支持性检测
                        mIsSupportHevcDecoder = QGPlayerNativeManager.isSupportSpecifiedDecode(VIDEO_HEVC_MIME_TYPE);
                        mIsHasInitHevc = true;
                    }
                    if (!mIsSupportHevcDecoder) {
                        // 不支持hevc硬解时直接调MediaCodec失败流程，走后续上层的错误异常处理
                        QGPlayerNativeManager.onThrowMediaCodecException(mPlayUrl, mH26XType, 4);
                        return;
                    }
                    mMimeType = VIDEO_HEVC_MIME_TYPE;
                }else {
                    mMimeType = VIDEO_AVC_MIME_TYPE;
                }

        }
        // The base decode creates a codec of mMimeType if none exists, then queues the frame.
        super.decode(data, isKeyFrame, pts);
    }

    @Override
    void configureCodec(MediaCodec codec) {
        // Uses mCurrentWidth and mCurrentHeight, so a codec recreated after a format change starts
        // at the last decoded size.
        MediaFormat format = MediaFormat.createVideoFormat(mMimeType, mCurrentWidth, mCurrentHeight);
        Surface surface = new Surface(mSurface);
        QGLog.i(TAG, "configureCodec, Create MediaFormat success, surface isValid : " + surface.isValid() + ", width : " + mCurrentWidth + ", height : " + mCurrentHeight);
        codec.configure(format, surface, null, 0);
        QGLog.i(TAG, "configureCodec, Config Decoder success");
        setVideoScalingMode(codec, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        QGLog.i(TAG, "configureCodec, SetVideoScalingMode success");
    }

    @Override
    void processOutputBuffer(MediaCodec codec, MediaCodec.BufferInfo bufferInfo, ByteBuffer buffer, int bufferIndex, long pts, boolean needRender) {
        // The frame is rendered to the surface only when both the caller and setNeedRender allow
        // it; otherwise the buffer is returned unrendered and the frame is dropped.
        codec.releaseOutputBuffer(bufferIndex, needRender && mNeedRender);
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            QGLog.i(TAG, "processOutputBuffer, Output EOS");
        }
    }

    @Override
    String getMimeType() {
        return mMimeType;
    }

    @Override
    boolean isReady() {
        // Ready only when no codec exists and a surface is set, so initDecoder never replaces a
        // live codec and never configures one without an output.
        if (getCodec() == null && mSurface != null) {
            return true;
        }
        QGLog.e(TAG, "isReady, Init video decoder error, decoder : "  + getCodec() + ", surface : " + mSurface);
        return false;
    }

    @Override
    void onRenderFrameException(Exception e) {
        // 渲染异常，硬解异常，告诉底层走软解码
        QGPlayerNativeManager.onThrowMediaCodecException(mPlayUrl, mH26XType, 5);
    }

    @Override
    void onInitDecoderException(Exception e) {
        // 初始化解码器异常，硬解异常
        QGPlayerNativeManager.onThrowMediaCodecException(mPlayUrl, mH26XType, 3);
    }

    @Override
    void onUnavailableInput(DecoderCounters decoderCounters) {
        // Once the counters report the video input limit, they are reset before code 1 is raised,
        // so a further report needs a fresh run of misses.
        if (decoderCounters != null && decoderCounters.isReachVideoUnInputLimit()) {
            decoderCounters.resetUnavailableInputCount();
            QGPlayerNativeManager.onThrowMediaCodecException(mPlayUrl, mH26XType, 1);
        }
    }

    @Override
    void onUnavailableOutput(DecoderCounters decoderCounters) {
        // Same pattern for output misses, raising code 2.
        if (decoderCounters != null && decoderCounters.isReachVideoUnOutputLimit()) {
            decoderCounters.resetUnavailableOutputCount();
            QGPlayerNativeManager.onThrowMediaCodecException(mPlayUrl, mH26XType, 2);
        }
    }

    @Override
    protected void onFormatChanged(MediaCodec codec, MediaFormat newFormat) {
        QGLog.i(TAG, "onFormatChanged, New format : " + newFormat);
        // The crop keys give the visible rectangle with inclusive edges, hence the +1 below; for
        // example, crop-left 0 and crop-right 1279 give a width of 1280.
        boolean useCrop = newFormat.containsKey(KEY_CROP_RIGHT)
                && newFormat.containsKey(KEY_CROP_LEFT) && newFormat.containsKey(KEY_CROP_BOTTOM)
                && newFormat.containsKey(KEY_CROP_TOP);

        int curTmpWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
        int curTmpHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
        if (useCrop) {
            curTmpWidth = newFormat.getInteger(KEY_CROP_RIGHT) - newFormat.getInteger(KEY_CROP_LEFT) + 1;
            curTmpHeight = newFormat.getInteger(KEY_CROP_BOTTOM) - newFormat.getInteger(KEY_CROP_TOP) + 1;
            float xRatio = 1, yRatio = 1;
            int decodeW = newFormat.getInteger(MediaFormat.KEY_WIDTH);
            int decodeH = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // A ratio is sent only when the crop removes more than 16 pixels. For example, decodeW
            // 1920 with a crop width of 1280 gives xRatio 0.667, while decodeH 1088 with a crop
            // height of 1080 leaves yRatio at 1, because 1080 is not below 1072.
            if ((decodeW > 0) && (curTmpWidth > 0) && (curTmpWidth < (decodeW - 16))) {
                xRatio = curTmpWidth * 1.f / decodeW;
            }
            if ((decodeH > 0) && (curTmpHeight > 0) && (curTmpHeight < (decodeH - 16))) {
                yRatio = curTmpHeight * 1.f / decodeH;
            }
            if (xRatio != 1 || yRatio != 1) {
                QGPlayerNativeManager.nativeSetVideoCropRatio(mPlayUrl, xRatio, yRatio);
            }
        }

        int curWidth = mCurrentWidth;
        int curHeight = mCurrentHeight;
        boolean isVideoSizeChanged = false;
        // The visible size is compared with the stored one; a change is stored and flagged for the
        // native report.
        if (curWidth != curTmpWidth || curHeight != curTmpHeight) {
            QGLog.i(TAG, "onFormatChanged, curWidth : " + curWidth + ", newWidth : " + curTmpWidth + ", curHeight : " + curHeight + ", newHeight : " + curTmpHeight);
            mCurrentWidth = curTmpWidth;
            mCurrentHeight = curTmpHeight;
            isVideoSizeChanged = true;
        }

        if (mNotifyVideoResolution || isVideoSizeChanged) {
            mNotifyVideoResolution = false;
            QGPlayerNativeManager.onVideoSizeChanged(mPlayUrl, mCurrentWidth, mCurrentHeight);
        }
    }

    @Override
    void onStarted() {
    }

    @Override
    void onStopped() {
        QGLog.i(TAG, "video codec onStopped");
        // Restores the per-run defaults so the next start reports its resolution and renders
        // again.
        mNotifyVideoResolution = true;
        mNeedRender = true;
    }

    @Override
    protected long getDequeueOutputBufferTimeoutUs() {
        return DEQUEUE_OUTPUT_BUFFER_TIMEOUT;
    }

    @Override
    String getLogTag() {
        return TAG;
    }
}
