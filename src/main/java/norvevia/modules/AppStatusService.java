/*
 * Watches whether the app's process is in the foreground and shows a status-bar notification while
 * it is not. onStartCommand starts a thread that checks once a second until onDestroy sets
 * stopped; in the background it posts notification 0, and in the foreground it cancels it. When
 * the app is back in front, a user is logged in and the static alertPending flag is set, the flag
 * is cleared and a message to the handler opens SafetyLoginActivity. Clients that bind in-process
 * get the service through LocalBinder.
 */
package norvevia.modules;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.List;

import norvevia.exch.ui.SafetyLoginActivity;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;

/**
 * 软件进入后台提示类.
 */
public class AppStatusService extends Service {
    private final IBinder binder = new LocalBinder( this);
    private String packageName;
    private ActivityManager activityManager;
    private NotificationManager notificationManager;

    /**
     * 是否有提示标志广播
     */
    public static boolean alertPending = false;

    /**
     * Created in onCreate on the main thread, so the activity start runs there rather than on the
     * polling thread.
     */
    Handler handler;
    /**
     * Set by onDestroy; each polling loop checks it before every one-second sleep.
     */
    boolean stopped = false;

    /**
     * 是否程序在前台运行
     *
     * @return 程序在前台运行时为 true
     */
    public boolean isAppInForeground() {
        // A null list counts as not in the foreground; a match needs both the package name as the
        // process name and IMPORTANCE_FOREGROUND.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(packageName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 取消通知栏消息
     */
    public void cancelNotification() {
        // The manager is fetched only in showNotification, so before the first notice there is
        // nothing to cancel.
        if (notificationManager != null) {
            notificationManager.cancel(0);
        }
    }

    /**
     * 显示通知栏消息
     */
    public void showNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(
                MainActivity.getElementID("xct_lthj_ttt", "drawable"), "汇盈宝交易", System.currentTimeMillis());
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;// 闪光
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.ledARGB = 0xff0000ff;
        notification.ledOnMS = 5000;
        Context context = SkinManagerObservable.getInstance().getBaseContext();
        // Tapping relaunches the class of the skin observable's base context as a launcher entry;
        // FLAG_UPDATE_CURRENT reuses the pending intent for request code 0 each time.
        Intent intent = new Intent(context, context.getClass());
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        notification.setLatestEventInfo(context, "汇盈宝交易", "点击打开汇盈宝", PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Id 0 is the one cancelNotification removes; posting it again every second replaces the
        // same notice.
        notificationManager.notify(0, notification);
    }

    /**
     * 获取绑定的服务类
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 初始化时处理任务.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Intent intent = new Intent(SkinManagerObservable.getInstance().getBaseContext(),
                        SafetyLoginActivity.class);
                // NEW_TASK is needed because the start comes from the application, not from an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(intent);
            }

        };
    }

    /**
     * 销毁时停止线程处理.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopped = true;
    }

    /**
     * 开始时启动服务，轮询判断软件前后台状态处理.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageName = getPackageName();
        TradeLog.info("AppStatusService", "启动服务");
        // Each start command launches its own loop, and all of them end once stopped is set.
        new Thread() {
            @Override
            public void run() {
                try {
                    while (!stopped) {
                        sleep(1000);
                        if (isAppInForeground()) {
                            cancelNotification();
                            if (TradeSession.getInstance().isLogin() && AppStatusService.alertPending) {
                                // Clearing the flag before sending means the login screen opens
                                // once per raised alert.
                                AppStatusService.alertPending = false;
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            showNotification();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }.start();
        return super.onStartCommand(intent, flags, startId);
    }


}
