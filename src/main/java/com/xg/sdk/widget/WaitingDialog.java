/*
 * A modal progress dialog that shows a loading message from a string resource and turns the back
 * key into leaving the host screen. Its timeout works as follows. show() starts a one-second Timer
 * that counts down the shared time field. When the count reaches zero, the timer thread posts to
 * the Handler, which notifies the listener and dismisses the dialog. dismiss() and cancel() stop
 * the timer. setDismissListener must come before show(), because show() reads the timeout when it
 * starts.
 */
package com.xg.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.xg.sdk.utils.ResourceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WaitingDialog extends ProgressDialog  implements DialogInterface.OnKeyListener {

    /**
     * Static, so setDismissListener on any instance changes the timeout for every later show of
     * every instance.
     */
    private static int TIME_OUT = 12;
    private MyDialogDismissListener listener;
    private Context context;

    public WaitingDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WaitingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    private void init() {
        this.setCanceledOnTouchOutside(false);// 当点到外面的时候不能让dialog消失
        this.setOnKeyListener(this);// 需要截取返回事件
        this.setMessage(context.getString(ResourceUtils.getInstance(context).getStringId("loading_Msg")));// 你也可在调用的时候使用setMessage(String
        // msg)来设置显示的信息
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        boolean useBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            this.dismiss();
            // The cast expects the dialog to be built with an Activity context; any other Context
            // throws ClassCastException here.
            Activity activity = (Activity) context;

            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                int backStackCount = fragmentManager.getBackStackEntryCount();
                // With an empty back stack there is nothing to pop, so the whole activity is
                // finished instead.
                if (backStackCount == 0) {
                    fragmentActivity.finish();
                } else {
                    fragmentManager.popBackStack();
                }
            } else {
                activity.finish();
            }

            useBack = true;
        }
        return useBack;
    }




    public static void showWaitingDialog(WaitingDialog wd) {
        if (wd != null)
            wd.show();
    }

    public static void DismissWaitingDialog(WaitingDialog wd) {
        if (wd != null && wd.isShowing())
            wd.dismiss();
    }

    // 退出程序时关闭waitingDialog
    public static void DestroyWaitingDialog(WaitingDialog wd) {

        if (wd != null)
            DismissWaitingDialog(wd);
    }

    private int time;

    private Timer timer;

    @Override
    public void show() {
        try {
            super.show();
            time = TIME_OUT;
            // Cancelling the old timer keeps a repeated show from running two countdowns at once.
            if (timer != null)
                timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The first tick runs at once and the decrement follows the compare, so with
                    // TIME_OUT 12 the message is sent on the thirteenth tick, at 12 seconds. The
                    // field then goes negative, so it fires once per show.
                    if (time-- == 0)
                        handler.sendEmptyMessage(1);
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A no-argument Handler uses the Looper of the thread that builds the dialog, so the listener
     * and dismiss run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (listener != null)
                listener.onTimeOutDismiss();
            dismiss();
        }
    };

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (timer != null)
                timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
            if (timer != null)
                timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface MyDialogDismissListener {
        void onTimeOutDismiss();
    }

    public void setDismissListener(int timeOut,
                                   MyDialogDismissListener listener) {
        // Two seconds are added, so a timeOut of 10 dismisses about 12 seconds after show.
        TIME_OUT = timeOut + 2;
        this.listener = listener;
    }


}
