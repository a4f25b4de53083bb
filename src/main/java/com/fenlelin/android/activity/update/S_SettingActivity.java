/*
 * Settings screen that shows the combined size of three cache folders, clears them on request, and
 * routes the other rows to the about, push-toggle, login and sign-out actions. onCreate wires the
 * click handlers, then init starts a background task that sums the folder sizes into the size
 * field and writes the total into the label when it completes. The clear-cache branch reads that
 * same field, so it does nothing until the sum has come back greater than zero. It then runs the
 * file deletion and the ImageLoader cache clearing in another background task before setting the
 * label to zero. Sign-out happens only through the confirmation dialog's positive button.
 */
package com.fenlelin.android.activity.update;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.dialog.LAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.AboutActivity;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.FileUtil;
import com.fenlelin.android.util.ImageCacheUtil;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.ReceiverUtil;

import libs.umeng.UmengUtil;

public class S_SettingActivity extends BaseActivity implements View.OnClickListener {
    private MagicTextView txtCacheSize;
    /**
     * Running total of the three cache folder sizes; it starts at 0 and only init adds to it, so
     * it stays 0 until the background sum finishes.
     */
    private float size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_setting);
        // getViews must run before init, because init's completion callback writes into
        // txtCacheSize, which getViews assigns.
        getViews();
        init();
    }

    protected void getViews() {
        findViewById(R.id.layout_about).setOnClickListener(this);
        findViewById(R.id.layout_exit).setOnClickListener(this);
        findViewById(R.id.layout_cache).setOnClickListener(this);
        findViewById(R.id.pushLayout).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.layout_change_user).setOnClickListener(this);
        txtCacheSize = (MagicTextView) findViewById(R.id.txt_size);
    }

    protected void init() {
        (new AsynTaskUtil()).startTaskOnThread(new AsynTaskUtil.IAsynTask() {
            @Override
            public Object run() {
                // Each folder size is added onto the field rather than assigned, so the label
                // shows the sum of all three; the field lives on the activity so that over can
                // read it after run returns.
                size += FileUtil.getFolderSize(ImageCacheUtil.directoryName);
                size += FileUtil.getFolderSize(ImageCacheUtil.directoryImageName);
                size += FileUtil.getFolderSize(ImageCacheUtil.directoryVoiceName);
                return null;
            }

            @Override
            public void over(Object object) {
                // Rounds the total to two decimals through NumberUtil and appends the MB suffix;
                // no unit conversion happens here, so the number is shown in whatever unit
                // getFolderSize returns.
                txtCacheSize.setText(NumberUtil.keepDecimalString(size, 2) + "MB");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.pushLayout:
            	JumpActivityUtil.showNormalActivity(mContext, S_SettingToggleActivity.class);
                break;
            case R.id.layout_cache:
                UmengUtil.clickEvent(mContext, "click_clear_cache");
                // This guard covers both an empty cache and a click that arrives before init's sum
                // has finished, since size is still 0 then.
                if (size <= 0)
                    return;
                // Placeholder label shown while the deletion task runs; over replaces it with
                // "0MB".
                txtCacheSize.setText("删除中...");
                (new AsynTaskUtil()).startTaskOnThread(new AsynTaskUtil.IAsynTask() {
                    @Override
                    public Object run() {
                        // 清除文件缓存
                        FileUtil.deleteFolderFile(ImageCacheUtil.directoryName, false);
                        FileUtil.deleteFolderFile(ImageCacheUtil.directoryImageName, false);
                        FileUtil.deleteFolderFile(ImageCacheUtil.directoryVoiceName, false);

                        // 清除图片加载器的磁盘和内存缓存
                        ImageLoader.getInstance().clearDiscCache();
                        ImageLoader.getInstance().clearMemoryCache();
                        return null;
                    }

                    @Override
                    public void over(Object object) {
                        txtCacheSize.setText("0MB");
                    }
                });
                break;
            case R.id.layout_about:
                JumpActivityUtil.showNormalActivity(mContext, AboutActivity.class);
                break;
            case R.id.layout_change_user:
            	S_JumpActivityUtil.showNormalActivity(mContext, S_UserLoginActivity.class);
                break;
            case R.id.layout_exit:
                new LAlertDialog.Builder(this).setTitle("股哥温馨提示").setMessage("是否确定退出?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears everything stored in Configuration, then sends the two
                                // broadcast actions, and only after that closes this screen.
                                Configuration.getInstance(mContext).clearAllInfos();
                                ReceiverUtil.sendBroadcast(mContext, "action_login_success_to_me");
                                ReceiverUtil.sendBroadcast(mContext,
                                        "action_update_edite_state_in_main");
                                onBackPressed();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            // The cancel listener is empty, so cancelling changes no state.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                break;
            default:
                break;
        }

    }

}
