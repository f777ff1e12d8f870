/*
 * Shows an image fetched from a URL inside an ImageView. The constructor builds a Handler on the
 * constructing thread's looper. Both loaders fetch elsewhere and post a result code to that
 * handler, which sets the bitmap or shows a short toast for a network or server failure. One
 * loader opens its own HTTP connection on a shared thread pool; the other delegates to SlugUtil
 * and also reports to an optional listener.
 */
package com.tencent.slugsdk.shortvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.slugsdk.util.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkImageView extends ImageView {
    private final String TAG = "NetWorkImageView";

    /**
     * Message codes shared by the fetch code and the handler: the fetch side sends one, and the
     * handler's switch picks the reaction.
     */
    private final int GET_DATA_SUCCESS = 1;
    private final int NETWORK_ERROR = 2;
    private final int SERVER_ERROR = 3;

    private Context ctx;
    private Handler handler;

    public NetWorkImageView(Context context) {
        super(context);
        try {
            SlugLog.i(TAG, "start NetWorkImageView");

            this.ctx = context;
            // A Handler made with no Looper argument binds to the thread running this constructor,
            // so handleMessage, and with it setImageBitmap and the toasts, runs there rather than
            // on the pool thread that sent the message.
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case GET_DATA_SUCCESS:
                            Bitmap bm = (Bitmap) msg.obj;
                            setImageBitmap(bm);
                            // Drops the message's reference to the bitmap once the view holds it.
                            msg.obj = null;
                            break;
                        case NETWORK_ERROR:
                            Toast.makeText(ctx, "网络连接失败", Toast.LENGTH_SHORT).show();
                            break;
                        case SERVER_ERROR:
                            Toast.makeText(ctx, "服务器发生错误", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    //通过传递超链地址，下载并且显示该图片
    public void setImageURL(String path) {
        try {
            SlugLog.i(TAG, "start ");
            // The download runs on the pool so the caller is not blocked; only the handler touches
            // the view.
            ThreadPoolManager.getInstance().executeRunnable(new Runnable() {
                @Override
                public void run() {
                    InputStream is = null;
                    try {
                        URL url = new URL(path);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        // Only the connect phase is limited, to 10 000 ms; no read timeout is set
                        // here.
                        conn.setConnectTimeout(10 * 1000);
                        //如果请求码为200就是正确的
                        int code = conn.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {
                            is = conn.getInputStream();
                            // decodeStream returns null when the bytes are not a decodable image;
                            // that null is still sent as success, and setImageBitmap(null) then
                            // clears the view.
                            Bitmap bm = BitmapFactory.decodeStream(is);
                            Message msg = Message.obtain();
                            msg.obj = bm;
                            msg.what = GET_DATA_SUCCESS;
                            handler.sendMessage(msg);
                        } else {
                            conn.disconnect();
                            handler.sendEmptyMessage(SERVER_ERROR);
                        }
                    } catch (IOException e) {
                        // MalformedURLException is an IOException, so a bad path also ends in the
                        // network-error toast.
                        e.printStackTrace();
                        handler.sendEmptyMessage(NETWORK_ERROR);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    //通过传递超链地址，下载并且显示该图片
    public void setImageURL(String path, final OnImageUrlListener listener) {
        try {
            SlugUtil.setImageURL(path, new SlugUtil.OnImageUrlListener() {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    // The caller's listener runs before the bitmap is posted, on whatever thread
                    // SlugUtil uses for its callback, ahead of the view update.
                    if (listener != null) {
                        listener.onSuccess(bitmap);
                    }

                    Message msg = Message.obtain();
                    msg.obj = bitmap;
                    msg.what = GET_DATA_SUCCESS;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFail(int errorCode) {
                    if (listener != null) {
                        listener.onFail(errorCode);
                    }

                    // Code -1 maps to the network toast; any other code maps to the server toast.
                    if (errorCode == -1) {
                        handler.sendEmptyMessage(NETWORK_ERROR);
                    } else {
                        handler.sendEmptyMessage(SERVER_ERROR);
                    }
                }
            });
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }


    public void destroy() {
        // Clears the shown bitmap; a success message still queued in the handler can set a new one
        // afterwards.
        setImageBitmap(null);
    }

    /**
     * Optional callback for the two-argument setImageURL; it may be null.
     */
    public interface OnImageUrlListener {
        void onSuccess(Bitmap bitmap);
        void onFail(int errorCode);
    }
}
