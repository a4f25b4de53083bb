/*
 * A press-and-hold voice recording button. A press shows a dialog, sends two pause broadcasts,
 * starts the IRecordStrategy and starts a timer thread. That thread adds to recodeTime and posts
 * messages to recordHandler on the main thread: a countdown after 50 s and a stop at 60 s. Sliding
 * up marks the take as canceled. Release, gesture cancel or time-up stops the recorder, then
 * either deletes the file or passes it to the RecordListener. setAudioRecord must be called first;
 * without it a press only shows the dialog.
 */
package com.fenlelin.android.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelin.android.Interface.IRecordStrategy;
import com.fenlelin.android.R;
import com.fenlelin.android.util.ReceiverUtil;

import java.io.File;

public class RecordButton extends Button implements DialogInterface.OnDismissListener {

    /**
     * Values of recordState, which both threads share; the timer loop runs only while it is
     * RECORD_ON.
     */
    private static final int RECORD_OFF = 0;
    private static final int RECORD_ON = 1;

    private static final int MAX_RECORD_TIME = 60;//最长录制时间，单位秒
    private static final int MIN_RECORD_TIME = 2;//最短录制时间，单位秒

    private int recordState = 0;

    //录音时显示Dialog界面
    private Dialog mRecordDialog;
    private TextView dialogTextView;
    private ImageView dialogImg;

    //录音时间，单位秒
    private float recodeTime = 0.0f;

    /**
     * Y of the press, the baseline for measuring an upward slide.
     */
    private float downY;
    private Context mContext;

    private Thread mRecordThread;
    /**
     * Set by an upward slide or ACTION_CANCEL; decides whether the file is deleted or delivered.
     */
    private boolean isCanceled = false;
    private long userId;
    private RecordListener listener;
    private IRecordStrategy mAudioRecorder;
    private AnimationDrawable animaition = null;
    /**
     * Makes the time-up path deliver at most once per recording; ACTION_DOWN clears it.
     */
    private boolean isEnd = false;

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setText("按住 说话");
    }

    public void setAudioRecord(IRecordStrategy record,long userId) {
        this.mAudioRecorder = record;
        this.userId = userId;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }
    /**
     * Flag 1 (RECORD_ON) shows the cancel image; any other value starts the loading animation. The
     * dialog is built once and this view is its dismiss listener. The hint is replaced only while
     * time <= 50, so the handler's countdown text is not overwritten after that.
     */
    private void showVoiceDialog(int flag) {

        if (mRecordDialog == null) {
            mRecordDialog = new Dialog(mContext, R.style.Dialogstyle);
            mRecordDialog.setContentView(R.layout.dialog_record);
            dialogImg = (ImageView) mRecordDialog.findViewById(R.id.record_dialog_img);
            dialogTextView = (TextView) mRecordDialog.findViewById(R.id.record_dialog_txt);
            mRecordDialog.setOnDismissListener(this);
        }

        // Truncates, so 50.9 s gives 50 and still sets the hint.
        int time = (int) recodeTime;
        switch (flag) {
            case 1:
                dialogImg.setBackgroundResource(R.drawable.record_animate_cancle);
                if (time <=50) {
                    dialogTextView.setText("松开取消发送");
                }
                setText("松开手指 取消录音");
                break;
            default:
                dialogImg.setBackgroundResource(R.anim.loading);
                animaition = (AnimationDrawable) dialogImg.getBackground();
                animaition.start();
                if (time <=50) {
                    dialogTextView.setText("上滑取消录音");
                }
                setText("松开手指 完成录音");
                break;
        }
        dialogTextView.setTextSize(14);
        mRecordDialog.show();

    }

    private void showWarnToast(String toastText) {
        Toast toast = new Toast(mContext);
        View warnView = LayoutInflater.from(mContext).inflate(R.layout.toast_warn,null);
        toast.setView(warnView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Each call starts a new thread running recordThread.
     */
    private void callRecordTimeThread() {
        mRecordThread = new Thread(recordThread);
        mRecordThread.start();
    }


    private Runnable recordThread = new Runnable() {

        @Override
        public void run() {
            // Restarts the clock for each recording.
            recodeTime = 0.0f;
            while (recordState == RECORD_ON) {
                try {
                    Thread.sleep(100);
                    // Adds about 0.1 per 100 ms sleep, so about 20 ticks give 2 s.
                    recodeTime += 0.1;

                    int time = (int) recodeTime;
                    // Passes whole seconds as msg.what so the handler shows the remaining time,
                    // e.g. 53 gives 7 seconds left; this value is never 0, which is kept for
                    // time-up.
                    if(time > 50) {
                        recordHandler.sendEmptyMessage(time);
                    }

                    // At 60 s, message 0 makes the handler set RECORD_OFF, which ends this loop.
                    if (time >= MAX_RECORD_TIME ) {
                        recordHandler.sendEmptyMessage(0);
                        mRecordThread.interrupt();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Runs on the thread that created the view, so it can update the dialog and call the recorder
     * on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The time-up path, like ACTION_UP but without the minimum-length check and guarded by
            // isEnd.
            if (msg.what == 0) {//时间截止
                recordState = RECORD_OFF;

                if (mRecordDialog.isShowing()) {
                    mRecordDialog.dismiss();
                }

                if (dialogTextView != null) {
                    dialogTextView.setText("上滑取消录音");
                }
                mAudioRecorder.stop();

                if (isCanceled) {
                    mAudioRecorder.deleteOldFile();//取消录制
                    isCanceled = false;
                } else if (listener != null && !isEnd) {
                    listener.recordEnd(mAudioRecorder.getFilePath(),
                            (int) (recodeTime));
                    isEnd = true;
                }
            }else{
                dialogTextView.setText("还可以说 "+(MAX_RECORD_TIME-msg.what)+" 秒");
           }
        }
    };

    /**
     * Always returns true so the button receives the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A new press during a recording is ignored.
                if (recordState != RECORD_ON) {
                    showVoiceDialog(RECORD_OFF);
                    downY = event.getY();
                    ReceiverUtil.sendBroadcast(mContext, "action_voice_adapter1_pause");
                    ReceiverUtil.sendBroadcast(mContext, "action_voice_adapter2_pause");

                    if (mAudioRecorder != null) {
                        mAudioRecorder.ready();
                        // recordState must be RECORD_ON before the timer thread starts, or its
                        // loop exits at once.
                        recordState = RECORD_ON;
                        mAudioRecorder.start(userId);
                        isEnd = false;
                        callRecordTimeThread();
                    }

                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (recordState == RECORD_ON) {

                    float moveY = event.getY();

                    // 当手指向上滑动时，会根据当前滑动的坐标，给出相应的提示并改变图片
                    if (downY - moveY > 50) {
                        isCanceled = true;
                        showVoiceDialog(RECORD_ON);
                    }
                    if (downY - moveY < 20) {
                        isCanceled = false;
                        showVoiceDialog(RECORD_OFF);
                    }

                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Marks the take canceled, then falls through so it is discarded like a release.
                if (recordState == RECORD_ON) {
                    isCanceled = true;
                }
                // fall through
            case MotionEvent.ACTION_UP:
                // After time-up recordState is already RECORD_OFF, so a later release does
                // nothing.
                if (recordState == RECORD_ON) {
                    recordState = RECORD_OFF;

                    if (mRecordDialog.isShowing()) {
                        mRecordDialog.dismiss();
                    }

                        mAudioRecorder.stop();
                        mRecordThread.interrupt();

                    if (isCanceled) {
                        mAudioRecorder.deleteOldFile();//取消录制
                    }else{
                        // A take shorter than 2 s, e.g. 1.5 s, is deleted.
                        if (recodeTime < MIN_RECORD_TIME) {
                            showWarnToast("时间太短，录音失败");
                            mAudioRecorder.deleteOldFile();
                        }else if (listener != null) {
                            listener.recordEnd(mAudioRecorder.getFilePath(),
                                (int) (recodeTime));
                        }
                    }

                    isCanceled = false;
                    setText("按住 说话");
                }

                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Receives the recorded file and its length in whole seconds, truncated.
     */
    public interface RecordListener {
        void recordEnd(File file, int duration);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        setText("按住 说话");
        if (dialogTextView != null) {
            dialogTextView.setText("上滑取消录音");
        }
    }
}
