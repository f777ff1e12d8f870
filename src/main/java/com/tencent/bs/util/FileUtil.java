/*
 * Lays out the SDK's private storage directories and does whole-file reads and writes.
 * getCommonRootDir picks a root under external storage when it is mounted and writable, otherwise
 * under the app's files directory from Global's context, and creates that root. getCommonPath and
 * getCacheDir append a sub-path and make sure that directory exists through getPath. readFile
 * streams a file into a caller's byte stream, optionally using a pooled buffer, and write2File
 * replaces a file's contents, removing any older copy first.
 */
package com.tencent.bs.util;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.bs.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    public static final String CACHE_DIR_PATH = "/cache";
    public static final String SDK_SDCARD_MOUNTED_ROOT_PATH = "/tencent/bssdk/";
    public static final String SDK_SDCARD_UNMOUNTED_ROOT_PATH = "/bssdk";

    public static boolean isSDCardExistAndCanWrite() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite();
    }

    public static String getCacheDir() {
        return getCommonPath(CACHE_DIR_PATH);
    }

    public static String getCommonPath(String subPath) {
        String commonRootDir = getCommonRootDir();
        // No root at all (the internal branch's null) is a failure too.
        if (commonRootDir == null) {
            return "";
        }
        if (!TextUtils.isEmpty(subPath)) {
            // Example: a root of /storage/emulated/0/tencent/bssdk with CACHE_DIR_PATH gives
            // /storage/emulated/0/tencent/bssdk/cache; a null or empty sub-path keeps the root
            // itself.
            commonRootDir = commonRootDir + subPath;
        }
        try {
            return getPath(commonRootDir, false);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCommonRootDir() {
        String rootPath;
        if (isSDCardExistAndCanWrite()) {
            try {
                rootPath = Environment.getExternalStorageDirectory().getPath() + SDK_SDCARD_MOUNTED_ROOT_PATH;
            } catch (Exception e) {
                return "";
            }
        } else {
            try {
                rootPath = Global.get().getContext().getFilesDir().getAbsolutePath() + SDK_SDCARD_UNMOUNTED_ROOT_PATH;
            } catch (Exception e) {
                return null;
            }
        }
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // getAbsolutePath drops the trailing separator of the mounted root constant, so a sub-path
        // starting with / joins with a single separator. The path is returned even if mkdirs
        // failed.
        return file.getAbsolutePath();
    }

    public static String getPath(String path, boolean createNoMedia) {
        File file = new File(path);
        // A plain file at the path also triggers mkdirs. The .nomedia marker is only made when
        // this branch runs, so an existing directory never gains one.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
            if (createNoMedia) {
                File noMediaFile = new File(path + File.separator + ".nomedia");
                try {
                    noMediaFile.createNewFile();
                } catch (IOException ignored) {
                }
            }
        }
        return file.getAbsolutePath();
    }

    public static boolean readFile(String path, ByteArrayOutputStream byteArrayOutputStream) {
        return readFile(path, byteArrayOutputStream, null);
    }

    public static boolean readFile(String path, ByteArrayOutputStream byteArrayOutputStream, ByteArrayPool byteArrayPool) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // File.length is 0 for a missing file as well as an empty one, so both cases return false
        // before any stream is opened.
        if (byteArrayOutputStream == null || file.length() == 0) {
            return false;
        }
        FileInputStream fileInputStream = null;
        byte[] buffer = null;
        try {
            fileInputStream = new FileInputStream(file);
            // Reads in 8192-byte chunks; a pooled buffer is handed back to the pool in the finally
            // block on every exit path.
            buffer = byteArrayPool != null ? byteArrayPool.getBuf(8192) : new byte[8192];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (-1 == read) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (Exception ignored) {
            // keep whatever was read before the failure
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (buffer != null && byteArrayPool != null) {
                byteArrayPool.returnBuf(buffer);
            }
        }
        // Success is judged by the stream's total size, so bytes the caller's stream already held
        // count the same as bytes read here.
        return byteArrayOutputStream.size() > 0;
    }

    public static boolean write2File(byte[] data, String path) {
        if (data == null) {
            return false;
        }
        File file = new File(path);
        // deleteFile removes only regular files, so a directory at this path stays and makes
        // opening the output stream fail.
        if (file.exists()) {
            deleteFile(path);
        }
        FileOutputStream fileOutputStream = null;
        try {
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            // true is returned before the finally block closes the stream, and a failure while
            // closing is ignored.
            return true;
        } catch (FileNotFoundException ignored) {
            return false;
        } catch (IOException ignored) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        return file.delete();
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }
}
