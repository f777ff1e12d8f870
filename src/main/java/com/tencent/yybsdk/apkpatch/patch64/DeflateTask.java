/*
 * Writes one entry of a patched output file by reading a range of the input and writing it at a
 * fixed output offset. The bytes are copied unchanged, raw-deflated with java.util.zip, or passed
 * to a native routine, depending on the level. The constructor fixes all parameters. run opens
 * both streams through the inherited helper, writes the entry, checks the deflated length and
 * reports failures through the listener. The finally block hands the streams and the deflater back
 * to the helper whether run succeeds or fails.
 */
package com.tencent.yybsdk.apkpatch.patch64;

import com.tencent.yybsdk.apkpatch.PatchHelper;
import com.tencent.yybsdk.apkpatch.stream.RangeInputStream;
import com.tencent.yybsdk.apkpatch.util.ThrowableUtils;

import java.io.RandomAccessFile;
import java.util.zip.Deflater;
import java.util.zip.DeflaterInputStream;

public class DeflateTask extends PatchTask {
    public final int callbackArg;
    public final byte[] callbackData;
    public final byte compressLevel;
    public final int inputLength;
    public final int inputOffset;
    private RangeInputStream inputStream = null;
    public final int originalLength;
    public final PatchHelper patchHelper;
    private RandomAccessFile outputFile = null;
    public final int outputOffset;
    private int bytesWritten = 0;

    /**
     * Implemented in the deflater7z library that the static block loads; run ignores its return
     * value.
     */
    private native int deflateByCallback(int level, byte[] data, int arg);

    public DeflateTask(PatchHelper patchHelper, int inputOffset, int outputOffset, int originalLength, int inputLength, byte compressLevel, int callbackArg, byte[] callbackData) {
        this.inputOffset = inputOffset;
        this.outputOffset = outputOffset;
        this.originalLength = originalLength;
        this.inputLength = inputLength;
        this.compressLevel = compressLevel;
        this.patchHelper = patchHelper;
        this.callbackArg = callbackArg;
        this.callbackData = callbackData;
    }

    @Override
    public void onResult(int result) {
        listener.onResult(result);
    }

    @Override
    public void run() {
        int code;
        String msg = "";
        Deflater def = null;
        try {
            this.outputFile = helper.openOutputFile();
            this.outputFile.seek(this.outputOffset);
            this.inputStream = helper.openInputStream();
            this.inputStream.setOffset(this.inputOffset);
            this.inputStream.setLength(this.inputLength);
            if (this.compressLevel == 0) {
                // Level 0: the entry is stored, copy the bytes as they are
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read returns 0 or -1. bytesWritten is not updated
                // here, and the length check below skips level 0.
                while (true) {
                    int len = this.inputStream.read(buf);
                    if (len <= 0) {
                        break;
                    }
                    this.outputFile.write(buf, 0, len);
                }
            } else if (this.compressLevel <= 0 || this.compressLevel > 9) {
                // Levels outside the java.util.zip range are compressed by the native library
                if (this.compressLevel <= 39) {
                    // compressLevel is a signed byte, so negative levels also reach this call, as
                    // do levels 10 through 39. Levels above 39 write nothing.
                    deflateByCallback(this.compressLevel, this.callbackData, this.callbackArg);
                }
            } else {
                // The output buffer is originalLength capped at 8192, or 128 when it is zero. For
                // example, 3000 gives 3000 and 20000 gives 8192.
                int sz = 8192;
                if (this.originalLength <= 8192) {
                    sz = this.originalLength;
                }
                int outBufSize = sz == 0 ? 128 : sz;
                // The input buffer size is inputLength capped at 16384, with the same fallback of
                // 128 for zero.
                int inputBufSize = 16384;
                if (this.inputLength <= 16384) {
                    inputBufSize = this.inputLength;
                }
                if (inputBufSize == 0) {
                    inputBufSize = 128;
                }
                byte[] outBuf = new byte[outBufSize];
                if (this.compressLevel == 6) {
                    def = helper.obtainDeflater();
                } else {
                    // With nowrap set to true the output is raw deflate data, with no zlib header
                    // or checksum, which is the form ZIP entries store.
                    def = new Deflater(this.compressLevel, true);
                }
                // Reads the input range and yields compressed bytes. read returns -1 at the end,
                // which ends the loop.
                DeflaterInputStream dis = new DeflaterInputStream(this.inputStream, def, inputBufSize);
                while (true) {
                    int len = dis.read(outBuf);
                    if (len > 0) {
                        this.outputFile.write(outBuf, 0, len);
                        this.bytesWritten += len;
                    } else {
                        break;
                    }
                }
            }
            // The counted output must equal originalLength. For example, a level 9 entry that
            // writes 2990 of 3000 bytes reports -48 with all five values in the message.
            if (this.compressLevel > 0 && this.bytesWritten != this.originalLength) {
                msg = "deflateLen error:" + this.compressLevel + "," + this.outputOffset + "," + this.originalLength + "," + this.inputLength + "," + this.bytesWritten;
                listener.onError(-48, msg);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // A message containing "No space" maps to -59 with an empty message. Any other
            // throwable maps to -51 with its class name and description.
            if (t.getMessage() != null && t.getMessage().contains("No space")) {
                code = -59;
            } else {
                code = -51;
                msg = "DeflateThreadError:" + t.getClass().getName() + " " + ThrowableUtils.describe(t);
            }
            listener.onError(code, msg);
        } finally {
            try {
                if (this.inputStream != null) {
                    helper.closeInputStream(this.inputStream);
                }
                if (this.outputFile != null) {
                    helper.closeOutputFile(this.outputFile);
                }
                // def is set only on the path for levels 1 to 9.
                if (def != null) {
                    if (this.compressLevel == 6) {
                        // Level 6 deflaters are pooled and handed back after a reset
                        def.reset();
                        helper.releaseDeflater(def);
                    } else {
                        // end frees the native memory of a deflater that is not returned to the
                        // helper.
                        def.end();
                    }
                }
            } catch (Throwable th) {
                // Errors while releasing resources are ignored
            }
        }
    }

    static {
        // Runs once when the class initializes, before any run can call deflateByCallback.
        System.loadLibrary("deflater7z");
    }
}
