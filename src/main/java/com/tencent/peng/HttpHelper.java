/*
 * Runs HTTPS GET downloads and PUT uploads for native code on AsyncTask workers and reports each
 * outcome through two native methods. A static entry point checks that init has stored an
 * Activity, creates a fresh HttpHelper holding the caller's native tag, and starts a task, which
 * reads that tag from its outer object. Each task checks connectivity in onPreExecute and does the
 * network work in doInBackground. In onPostExecute it calls nativeGetCallback with data or an
 * error value, then nativeGetFinish. The DownloadCallback and UploadCallback implementations here
 * only log.
 */
package com.tencent.peng;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;

public class HttpHelper {
    static final String TAG = "RedHttpHelper";

    /**
     * Shared by all instances and tasks; set by init and used as the Context for connectivity
     * lookups. Until init runs, httpDownload and httpUpload log and return without calling either
     * native method.
     */
    private static Activity mContext = null;
    private DownloadCallback mCallback;
    /**
     * Tag passed in by native code. The inner tasks read it from their outer instance, so each
     * request needs its own HttpHelper, which the static entry points create.
     */
    private long mNativeTag;

    /**
     * Returns a new object on every call, not a shared one.
     */
    public static HttpHelper getInstance() { return new HttpHelper(); }
    public static void init(Activity anActivity) {
        mContext = anActivity;
    }

    private static final String URL_KEY = "UrlKey";

    /**
     * Java-side callback handed to each download task; it only logs, while the task itself makes
     * the native calls.
     */
    private class NativeCallback implements DownloadCallback<byte[]> {
        @Override
        public void finishDownloading() {
            Log.d(TAG, "native download finish");
        }

        @Override
        public void onProgressUpdate(int progressCode, int percentComplete) {
        }

        @Override
        public void onError(String error) {
            Log.d(TAG, "native download error:" + error);
        }

        @Override
        public void updateFromDownload(byte[] data) {
            if (data != null) {
                Log.d(TAG, "native download size: " + data.length);
            }
        }

        @Override
        public NetworkInfo getActiveNetworkInfo() {
            // DownloadTask queries connectivity through its own getActiveNetworkInfo, not this
            // one.
            return null;
        }
    }

    /**
     * Callback contract for a download whose result has type T; Progress holds the codes a task
     * may publish.
     */
    public interface DownloadCallback<T> {
        interface Progress {
            int ERROR = -1;
            int CONNECT_SUCCESS = 0;
            int GET_INPUT_STREAM_SUCCESS = 1;
            int PROCESS_INPUT_STREAM_IN_PROGRESS = 2;
            int PROCESS_INPUT_STREAM_SUCCESS = 3;
        }

        void finishDownloading();

        void onProgressUpdate(int progressCode, int percentComplete);

        void onError(String error);

        void updateFromDownload(T result);

        NetworkInfo getActiveNetworkInfo();
    }

    /**
     * Implemented in native code. For one request, nativeGetCallback receives bytes or an error
     * value and nativeGetFinish follows; both take the tag given to httpDownload or httpUpload.
     */
    native static public void nativeGetCallback(long aNativeTag , byte[] aData);
    native static public void nativeGetFinish(long aCallback);
    /**
     * Entry point for native code: starts an asynchronous GET of aUrl and returns at once; the
     * result arrives later through the native methods with aNativeTag.
     */
    static public void httpDownload(String aUrl, long aNativeTag) {
        if (mContext == null) {
            Log.e(TAG, "not inited");
            return;
        }

        Log.d(TAG, "http download: " + aUrl);
        HttpHelper aObj = new HttpHelper();
        aObj.startDownload(aUrl, aNativeTag);
    }

    private void startDownload(String aUrl, long aNativeTag) {
        // Stored before execute, since the task reads mNativeTag on the UI thread in onPreExecute
        // and onPostExecute.
        mNativeTag = aNativeTag;
        DownloadTask downloadTask = new DownloadTask(mContext, new NativeCallback());

        downloadTask.execute(aUrl);
    }

    /**
     * One GET request: a URL string in, Integer progress codes, and a Result holding either the
     * bytes or the exception.
     */
    private class DownloadTask extends AsyncTask<String, Integer, DownloadTask.Result> {
        private Activity mContext;
        private DownloadCallback<byte[]> mCallback;

        DownloadTask(Activity context, DownloadCallback<byte[]> callback) {
            mContext = context;
            setCallback(callback);
        }

        void setCallback(DownloadCallback<byte[]> callback) {
            mCallback = callback;
        }

        NetworkInfo getActiveNetworkInfo() {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo();
        }

        @Override
        protected void onPreExecute() {
            if (mCallback != null) {
                NetworkInfo networkInfo = getActiveNetworkInfo();
                // Only connected Wi-Fi or mobile networks pass; with no network, a disconnected
                // one or any other type, native code gets null data and then the finish call
                // before the task is cancelled.
                if (networkInfo == null || !networkInfo.isConnected() ||
                        (networkInfo.getType() != ConnectivityManager.TYPE_WIFI
                                && networkInfo.getType() != ConnectivityManager.TYPE_MOBILE)) {
                    // If no connectivity, cancel task and update Callback with null data.
                    mCallback.onError("No connectivity");
                    HttpHelper.nativeGetCallback(mNativeTag, null);
                    HttpHelper.nativeGetFinish(mNativeTag);
                    // After this cancel, AsyncTask delivers to the empty onCancelled instead of
                    // onPostExecute, so native code gets only the calls made just above;
                    // doInBackground also checks isCancelled and skips the network.
                    cancel(true);
                }
            }
        }

        @Override
        protected Result doInBackground(String... urls) {
            Result result = null;
            // Only the first URL is used; a cancelled task or an empty array yields null, which
            // onPostExecute ignores.
            if (!isCancelled() && urls != null && urls.length > 0) {
                String urlString = urls[0];
                try {
                    URL url = new URL(urlString);
                    byte[] resultValue = downloadUrl(url);
                    Log.d(TAG, "download result:" + resultValue.length);
                    result = new Result(resultValue);
                } catch (Exception e) {
                    result = new Result(e);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            // On an exception native code gets null; on success the bytes go to both the Java
            // callback and native code; either way nativeGetFinish comes last. A Result with
            // neither field set skips the data call but still finishes.
            if (result != null && mCallback != null) {
                if (result.mException != null) {
                    mCallback.onError(result.mException.getMessage());
                    HttpHelper.nativeGetCallback(mNativeTag, null);
                } else if (result.mResultValue != null) {
                    mCallback.updateFromDownload(result.mResultValue);
                    HttpHelper.nativeGetCallback(mNativeTag, result.mResultValue);
                }
                mCallback.finishDownloading();
                HttpHelper.nativeGetFinish(mNativeTag);
            }
        }

        @Override
        protected void onCancelled(Result result) {
        }

        /**
         * Each constructor sets exactly one field and leaves the other null.
         */
        class Result {
            byte[] mResultValue;
            Exception mException;
            Result(byte[] resultValue) {
                mResultValue = resultValue;
            }
            Result(Exception exception) {
                mException = exception;
            }
        }

        /**
         * Returns the whole response body in memory, or null if the connection gives no stream;
         * throws on connect failure, timeout or a non-200 status.
         */
        private byte[] downloadUrl(URL url) throws IOException {
            InputStream stream = null;
            HttpsURLConnection connection = null;
            byte[] result = null;
            try {
                connection = (HttpsURLConnection) url.openConnection();

                // 20 * 1000 = 20000 ms, so 20 seconds each for connecting and for waiting on a
                // read.
                connection.setReadTimeout(20 * 1000);
                connection.setConnectTimeout(20 * 1000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.setUseCaches(false);

                connection.connect();
                publishProgress(DownloadCallback.Progress.CONNECT_SUCCESS);
                int responseCode = connection.getResponseCode();
                // Any status but 200 fails, including other 2xx codes such as 204; e.g. 404 throws
                // "HTTP error code: 404", which becomes the onError text.
                if ( responseCode != HttpURLConnection.HTTP_OK)
                    throw new IOException("HTTP error code: "+responseCode);

                stream = connection.getInputStream();
                publishProgress(DownloadCallback.Progress.GET_INPUT_STREAM_SUCCESS, 0);
                if (stream != null) {
                    result = IOUtils.toByteArray(stream);
                }
            } finally {
                // Runs on success and failure alike, closing the stream before releasing the
                // connection.
                if (stream != null) {
                    stream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }
    }

    /**
     * Bundles one upload request so it can travel as the single AsyncTask parameter.
     */
    private class UploadDataStruct {
        String url;
        HashMap<String, String> headers;
        long data_size;
        byte[] data;
        UploadDataStruct(String a_url,  HashMap<String, String> a_header, long a_data_size, byte[] a_data) {
            url = a_url;
            headers = a_header;
            data_size = a_data_size;
            data = a_data;
        }
    }
    /**
     * Entry point for native code: starts an asynchronous PUT of a_data to a_url and returns at
     * once. a_data must not be null, since its length is read here.
     */
    static public void httpUpload(String a_url, HashMap<String, String> a_headers, byte[] a_data, long a_nativeTag) {
        if (mContext == null) {
            Log.e(TAG, "not inited");
            return;
        }
        Log.d(TAG, "http upload: " + a_url);
        HttpHelper aObj = new HttpHelper();
        aObj.startUpload(a_url, a_nativeTag, a_headers, a_data.length, a_data);
    }

    private void startUpload(String a_url, long a_taskTag, HashMap<String, String> a_headers, long a_data_size, byte[] a_data) {
        // As in startDownload, the tag is stored first because UploadTask reads mNativeTag from
        // this instance.
        mNativeTag = a_taskTag;
        UploadTask uploadTask = new UploadTask(mContext, new NativeUploadCallback());
        uploadTask.execute(new UploadDataStruct(a_url, a_headers, a_data_size, a_data));
    }

    /**
     * Callback contract for an upload; the type parameter T appears in none of its methods.
     */
    public interface UploadCallback<T> {
        interface Progress {
            int ERROR = -1;
            int CONNECT_SUCCESS = 0;
        }
        void onUploadFinish();

        void onError(String error);
    }

    public class NativeUploadCallback implements UploadCallback<Boolean> {
        @Override
        public void onUploadFinish() {
            Log.d(TAG, "native upload finish");
        }

        @Override
        public void onError(String error) {
            Log.d(TAG, "native upload error:" + error);
        }
    }

    /**
     * One PUT request: takes an UploadDataStruct and yields a Result with a success flag or the
     * exception.
     */
    private class UploadTask extends AsyncTask<UploadDataStruct, Integer, UploadTask.Result> {
        private Activity mContext;
        private UploadCallback<Boolean> mCallback;

        UploadTask(Activity context, UploadCallback<Boolean> callback) {
            mContext = context;
            mCallback = callback;
        }

        NetworkInfo getActiveNetworkInfo() {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo();
        }

        /**
         * Same test DownloadTask makes in one expression: only a connected Wi-Fi or mobile network
         * counts.
         */
        private Boolean isNetworkAvailable() {
            NetworkInfo networkInfo = getActiveNetworkInfo();
            if (networkInfo == null){
                return false;
            }
            if (!networkInfo.isConnected()) {
                return false;
            }
            if ( networkInfo.getType() != ConnectivityManager.TYPE_WIFI && networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            if (mCallback != null) {
                Boolean canConnect = isNetworkAvailable();
                if (!canConnect) {
                    // If no connectivity, cancel task and report the error to native code.
                    mCallback.onError("No Connectivity");
                    HttpHelper.nativeGetCallback(mNativeTag, "No Conectivity".getBytes());
                    HttpHelper.nativeGetFinish(mNativeTag);
                    cancel(true);
                }
            }
        }

        class Result {
            Boolean bIsSuccess;
            Exception mException;
            Result(Boolean bSuccess) {
                bIsSuccess = bSuccess;
            }
            Result(Exception exception) {
                mException = exception;
            }
        }

        @Override
        protected Result doInBackground(UploadDataStruct... dataStruct) {
            Result result = null;
            // Only the first struct is used; a cancelled task or an empty array yields null, which
            // onPostExecute ignores.
            if (!isCancelled() && dataStruct != null && dataStruct.length > 0) {
                UploadDataStruct url_data = dataStruct[0];
                try {
                    Boolean resultValue = uploadUrl(url_data);
                    Log.d(TAG, "upload result:" + resultValue);
                    result = new Result(resultValue);
                } catch (Exception e) {
                    result = new Result(e);
                }
            }
            return result;
        }

        /**
         * Sends data as the PUT body and returns true once the server answers 200; any other
         * status throws.
         */
        private Boolean uploadUrl(UploadDataStruct url_data) throws IOException {
            URL url = new URL(url_data.url);
            HashMap<String, String> headers = url_data.headers;
            byte[] data = url_data.data;
            HttpsURLConnection connection = null;
            Boolean bIsSuccess = false;
            try {
                connection = (HttpsURLConnection) url.openConnection();
                connection.setConnectTimeout(20 * 1000);
                connection.setRequestMethod("PUT");
                // Only Content-Type, Accept, Authorization, Host and Content-Length are copied
                // from the map; any other key is not sent. The map must be non-null, or
                // containsKey throws and the upload is reported as an exception.
                if (headers.containsKey("Content-Type")) {
                    connection.setRequestProperty("Content-Type", headers.get("Content-Type"));
                }
                if (headers.containsKey("Accept")) {
                    connection.setRequestProperty("Accept", headers.get("Accept"));
                }
                if (headers.containsKey("Authorization")) {
                    connection.setRequestProperty("Authorization", headers.get("Authorization"));
                }
                if (headers.containsKey("Host")) {
                    connection.setRequestProperty("Host", headers.get("Host"));
                }
                if (headers.containsKey("Content-Length")) {
                    connection.setRequestProperty("Content-Length", headers.get("Content-Length"));
                }
                connection.setDoInput(true);
                // A request body needs output enabled, as Android's documentation asks.
                connection.setDoOutput(true);

                // getOutputStream opens the connection itself, so the body is written before
                // connect, which then has no further effect.
                OutputStream oStream = connection.getOutputStream();
                oStream.write(data);
                oStream.flush();
                oStream.close();

                connection.connect();
                publishProgress(UploadCallback.Progress.CONNECT_SUCCESS);
                int responseCode = connection.getResponseCode();
                // e.g. 201 Created also fails here, with the message "HTTP Error Code:201".
                if ( responseCode != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP Error Code:" + responseCode);
                }
            }finally {
                if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    bIsSuccess = true;
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return bIsSuccess;
        }

        @Override
        protected void onPostExecute(Result result) {
            // As with a download: a failure sends the error text as bytes, then nativeGetFinish.
            if (result != null && mCallback != null) {
                if (result.mException != null) {
                    // String.valueOf turns a null message into the text "null", so getBytes always
                    // has a string to encode.
                    String error = String.valueOf(result.mException.getMessage());
                    mCallback.onError(error);
                    HttpHelper.nativeGetCallback(mNativeTag, error.getBytes());
                } else {
                    // The Boolean in Result is not read: any result without an exception counts as
                    // finished, and native code gets no data call, only nativeGetFinish.
                    mCallback.onUploadFinish();
                }
                HttpHelper.nativeGetFinish(mNativeTag);
            }
        }

        @Override
        protected void onCancelled(Result result) {
        }

    }
}
