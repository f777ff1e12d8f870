/*
 * Holds back Unity result messages according to a shared signal that ScreenRecordAssistant's
 * lifecycle callbacks set: SIG_ENQUEUE when the game activity stops and SIG_DEQUEUE when any
 * activity starts. The Unity listener asks dealMsgWithSignal before each send. True means the
 * message was queued, and false means the caller sends it itself after any queued messages are
 * drained. Queuing and draining happen only when the project list contains the key that
 * dealMsgWithSignal looks up.
 */
package com.rallaria.pandora.srp;

import com.rallaria.pandora.srp.util.log.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues Unity messages while the activity is stopped and
 * sends them out once the activity is started again.
 */
public class UnitySendMessageFilter {
    private static final String UNITY_MESSAGE_RECEIVER = "SRMessageReceiver";
    private static final String UNITY_MESSAGE_RECEIVER_METHOD = "onRecordResult";

    public static final int SIG_NONE = 0;
    public static final int SIG_ENQUEUE = 1;
    public static final int SIG_DEQUEUE = 2;

    private static int mCurSig = SIG_NONE;

    /**
     * Project keys that dealMsgWithSignal checks before it queues or drains anything.
     */
    private static ArrayList<String> mWrongProjectList = new ArrayList<>();
    private static LinkedBlockingQueue<String> mMsgQueue = new LinkedBlockingQueue<>();
    //if project not consist in this list, nothing to do
    static {
        //only for codm
        mWrongProjectList.add("codm");
    }

    /**
     * Sends one queued message to Unity by reflection; errors are logged and the message is lost.
     */
    private static void SendMessage(String msg) {
        try{
            LogUtil.d("PSR ", "Dequeue >>>" + msg);
            final Class unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            final Method method = unityPlayer.getMethod("UnitySendMessage", String.class,String.class,String.class);
            method.invoke(null,UNITY_MESSAGE_RECEIVER,UNITY_MESSAGE_RECEIVER_METHOD,msg);
        }catch (Exception e){
            LogUtil.e("PSR UnitySendMessageFilter", e.getMessage());
        }
    }

    public static void setCurSignal(int sig){
        mCurSig = sig;
    }

    public static boolean dealMsgWithSignal(String msg) throws InterruptedException {
        // Before any lifecycle signal, messages always pass straight through.
        if(mCurSig == SIG_NONE ){
            return false;
        }
        boolean isWrongProject = mWrongProjectList.contains("mdnf");
        if(isWrongProject){
            // In the stopped state the message is kept, and true tells the caller not to send it.
            if(mCurSig == SIG_ENQUEUE){
                mMsgQueue.put(msg);
                LogUtil.d("PSR", "Enqueue <<< " + msg);
                return true;
            }else if(mCurSig == SIG_DEQUEUE){
                // Draining first and then returning false lets the caller send the current message
                // after the queued ones, so they reach Unity in order.
                while( !mMsgQueue.isEmpty() ){
                    SendMessage(mMsgQueue.poll());
                }
            }
        }
        return false;
    }
}
