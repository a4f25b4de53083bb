/*
 * Shows and edits the signed-in user's profile: avatar, display name, city, signature, four
 * investing fields, points, fund and master status. onActivityCreated runs getViews and the
 * master-apply status check in the run step of an AsynTaskUtil task, and its over step calls init.
 * init registers the broadcast receiver, shows cached values from Configuration and fetches the
 * profile with getUserInfo. Edits arrive from dialogs in onClick or as broadcasts from edit
 * screens; each one writes a text view and calls saveUserInfo, which reads every field back from
 * the text views. The isRequesting flag is shared by the fetch and the save, so at most one of
 * them is in flight.
 */
package com.fenlelin.android.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.ChatActivity;
import com.fenlelin.android.activity.CityListActivity;
import com.fenlelin.android.activity.update.S_MyIntegralActivity;
import com.fenlelin.android.activity.MasterApplyActivity;
import com.fenlelin.android.activity.MasterApplyStatusActivity;
import com.fenlelin.android.activity.MasterInfoMeActivity;
import com.fenlelin.android.activity.WebViewProActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.ImageCacheUtil;
import com.fenlelin.android.util.ImageHandleUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PhoneParserCityUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.ResourceUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.PullDownScrollView;
import com.fenlelin.android.view.RoundImageView;
import com.fenlelin.android.view.ToastInfo;

import java.io.File;
import java.util.ArrayList;

import libs.umeng.UmengUtil;

import org.json.JSONObject;

/**
 * The fragment is its own click listener, so every row registered in getViews goes through the
 * single onClick switch on view id.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    private View mRootView = null;
    private TextView txtLevel, txtDesc, txtJifen, txtFund, txtCountry, txtDisplayName, txtAccountName, txtMaster;
    private TextView txtSignatrue, txtInvestExperience, txtInvestStyle, txtInvestAge, txtInvestDeclaration;
    private View viewInvestAge, viewInvestStyle, viewInvestExperience, viewInvestDeclaration, viewFund;
    private RoundImageView imgHead;
    private UserPojo mUser;
    /**
     * Shared busy flag. getUserInfo, saveUserInfo and the startup task set it, and their callbacks
     * clear it. While it is true, getUserInfo and saveUserInfo return at once and nothing is
     * queued.
     */
    private boolean isRequesting = false;
    private LoadingDialog loadingDialog;
    /**
     * One scratch file for camera output, picker output and crop output. The Pick_Pictrue branch
     * decodes it, and uploadUserAvatar reads it.
     */
    private String tempPath = Environment.getExternalStorageDirectory().getPath() + "/fenlelin_win/fenlelin_default_head.jpg";
    private File tempFile;
    /**
     * Request codes for startActivityForResult. The crop result also comes back under
     * Pick_Pictrue, so picked and cropped images share one decode-and-upload branch.
     */
    private final int Take_Photo = 1;
    private final int Pick_Pictrue = 2;
    private PullDownScrollView scrollView;
    /**
     * Set only by checkHasApplyMaster and read by the master row click. It keeps its last value
     * (initially false) when the status call fails or returns an empty string.
     */
    private boolean isApplyMaster;
    private RelativeLayout layoutJifen, layoutFund, layoutSignatrue, layoutMaster, layoutCountry, layoutDisplayName, layoutPacket;
    private Button btnSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. The root is kept so getViews can look up every child view.
        mRootView = inflater.inflate(R.layout.fragment_me, null);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: init uses the views bound by getViews, so it must run after run has
        // finished, and it does so in over.
        new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

            @Override
            public Object run() {
                // The flag is held for the whole startup work, so a getUserInfo or saveUserInfo
                // call that comes in meanwhile returns without doing anything.
                isRequesting = true;
                getViews();
                // Called synchronously here with a 1000 timeout argument, so init waits until the
                // status call returns or fails.
                checkHasApplyMaster();
                isRequesting = false;
                return null;
            }

            @Override
            public void over(Object object) {
                init();
            }

        });
    }

    /**
     * Binds every view field, attaches this fragment as click listener to the editable rows and
     * prepares the scratch image location.
     */
    private void getViews() {
        mRootView.findViewById(R.id.layout_my_home).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_avatar).setOnClickListener(this);
        viewFund = mRootView.findViewById(R.id.view_fund);
        btnSave = (Button) mRootView.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        scrollView = (PullDownScrollView) mRootView.findViewById(R.id.scroll_view);
        txtLevel = (TextView) mRootView.findViewById(R.id.txt_level);
        txtDesc = (TextView) mRootView.findViewById(R.id.txt_desc);
        txtJifen = (TextView) mRootView.findViewById(R.id.txt_jifen);
        txtFund = (TextView) mRootView.findViewById(R.id.txt_fund);
        txtCountry = (TextView) mRootView.findViewById(R.id.txt_country);
        txtDisplayName = (TextView) mRootView.findViewById(R.id.txt_display_name);
        txtAccountName = (TextView) mRootView.findViewById(R.id.txt_user_account);
        txtSignatrue = (TextView) mRootView.findViewById(R.id.txt_signatrue);
        txtMaster = (TextView) mRootView.findViewById(R.id.txt_master);
        txtInvestExperience = (TextView) mRootView.findViewById(R.id.txt_invest_experience);
        txtInvestStyle = (TextView) mRootView.findViewById(R.id.txt_invest_style);
        txtInvestAge = (TextView) mRootView.findViewById(R.id.txt_invest_age);
        txtInvestDeclaration = (TextView) mRootView.findViewById(R.id.txt_invest_declaration);
        viewInvestStyle = mRootView.findViewById(R.id.view_invest_style);
        viewInvestExperience = mRootView.findViewById(R.id.view_invest_experience);
        viewInvestDeclaration = mRootView.findViewById(R.id.view_invest_declaration);
        viewInvestAge = mRootView.findViewById(R.id.view_invest_age);
        mRootView.findViewById(R.id.layout_invest_age).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_invest_declaration).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_invest_experience).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_invest_style).setOnClickListener(this);
        layoutJifen = (RelativeLayout) mRootView.findViewById(R.id.layout_jifen);
        layoutFund = (RelativeLayout) mRootView.findViewById(R.id.layout_fund);
        layoutJifen.setOnClickListener(this);
        layoutFund.setOnClickListener(this);
        layoutSignatrue = (RelativeLayout) mRootView.findViewById(R.id.layout_signature);
        layoutDisplayName = (RelativeLayout) mRootView.findViewById(R.id.layout_display_name);
        layoutSignatrue.setOnClickListener(this);
        layoutDisplayName.setOnClickListener(this);
        layoutCountry = (RelativeLayout) mRootView.findViewById(R.id.layout_country);
        layoutCountry.setOnClickListener(this);
        layoutMaster = (RelativeLayout) mRootView.findViewById(R.id.layout_master);
        layoutMaster.setOnClickListener(this);
        layoutPacket = (RelativeLayout) mRootView.findViewById(R.id.layout_my_packet);
        layoutPacket.setOnClickListener(this);
        imgHead = (RoundImageView) mRootView.findViewById(R.id.img_head);
        tempFile = new File(tempPath);
        // Only the parent directory is created; the image file itself is written later by the
        // camera, the picker, the crop step or copyPickedImage.
        if (!tempFile.exists()) {
            File vDirPath = tempFile.getParentFile();
            vDirPath.mkdirs();
        }
    }

    /**
     * The action list must match, string for string, the actions passed to showEditTextActivity in
     * onClick and the branches in onReceive. For example, the declaration action is spelled
     * identically in all three places, and renaming one copy would silently drop that update.
     */
    private void init() {
        ArrayList<String> temp = new ArrayList<String>();
        temp.add("action_update_city");
        temp.add("action_update_display_name");
        temp.add("action_update_signatrue");
        temp.add("action_update_master_apply");
        temp.add("action_update_invest_eclaration");
        temp.add("action_update_invest_experience");
        ReceiverUtil.registerReceiverList(getActivity(), receiver, temp);
        loadingDialog = LoadingDialog.getInstance();
        // Cached values from Configuration fill the header before the network reply arrives;
        // initUserInfo overwrites them later.
        txtAccountName.setText("账户: " + Configuration.getInstance(getActivity()).getUserAccount());
        txtDisplayName.setText("" + Configuration.getInstance(getActivity()).getUserDisplayName());
        String avatarPath = Configuration.getInstance(getActivity()).getUserAvatarPath();
        ResourceUtil.setImagePath(imgHead, avatarPath, 120, 120);
        scrollView.setHeaderBackground(Color.parseColor("#11000000"));
        // Pulling the header down re-fetches the profile. getUserInfo's callback calls
        // setHeaderUpdatingComplete to end the refresh.
        scrollView.setOnHearderRefreshingListener(new PullDownScrollView.OnHearderRefreshingListener() {

            @Override
            public void onHeaderRefreshing(PullDownScrollView puller) {
                getUserInfo();
            }
        });
        // Sets the empty-field markers from cached values first. initUserInfo calls it again after
        // the fetch has updated the cache.
        initInvestThing();
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_save:
            saveUserInfo();
            break;
        case R.id.layout_avatar:
            doChangeAvatar();
            break;
        case R.id.layout_country:
            UmengUtil.clickEvent(getActivity(), "click_me_city");
            Intent i2 = new Intent(getActivity(), CityListActivity.class);
            startActivity(i2);
            getActivity().overridePendingTransition(R.anim.screen_down_to_up, R.anim.screen_nothing);
            break;
        case R.id.layout_signature:
            String signatrue = "" + txtSignatrue.getText();
            // The title, the current text and an action string go to the editor. The same action
            // string is registered in init and handled in onReceive, where the new value is saved.
            JumpActivityUtil.showEditTextActivity(getActivity(), "个性签名", signatrue, "action_update_signatrue", 48);
            break;
        case R.id.layout_display_name:
            UmengUtil.clickEvent(getActivity(), "edit_display_name");
            String displayName = "" + txtDisplayName.getText();
            JumpActivityUtil.showEditTextActivity(getActivity(), "昵称", displayName, "action_update_display_name", 12);
            break;
        case R.id.layout_my_home:
            UmengUtil.clickEvent(getActivity(), "click_me_my_home");
            JumpActivityUtil.showUserHomeActivity(getActivity(), Configuration.getInstance(getActivity()).getUserId());
            break;
        case R.id.layout_my_packet:
            UmengUtil.clickEvent(getActivity(), "click_me_red_package");
            JumpActivityUtil.showNormalActivity(getActivity(), WebViewProActivity.class);
            break;
        case R.id.layout_invest_age:
            UmengUtil.clickEvent(getActivity(), "edit_invest_age");
            // Buttons 1 to 10 set "N年" for N years, and 11 sets the label for more than ten. For
            // example, button 3 shows "3年", and saveUserInfo then sends that exact text as age.
            // Any other index changes nothing and saves nothing.
            DialogUtil.showDialogEditInvestAge(getActivity(), new DialogUtil.OnIndexButtonListener() {

                @Override
                public void onClickIndex(int buttonIndex) {
                    // Each case must set the text before saveUserInfo, because the save reads the
                    // age from txtInvestAge rather than from the button index.
                    switch (buttonIndex) {
                    case 1:
                        txtInvestAge.setText("1年");
                        saveUserInfo();
                        break;
                    case 2:
                        txtInvestAge.setText("2年");
                        saveUserInfo();
                        break;
                    case 3:
                        txtInvestAge.setText("3年");
                        saveUserInfo();
                        break;
                    case 4:
                        txtInvestAge.setText("4年");
                        saveUserInfo();
                        break;
                    case 5:
                        txtInvestAge.setText("5年");
                        saveUserInfo();
                        break;
                    case 6:
                        txtInvestAge.setText("6年");
                        saveUserInfo();
                        break;
                    case 7:
                        txtInvestAge.setText("7年");
                        saveUserInfo();
                        break;
                    case 8:
                        txtInvestAge.setText("8年");
                        saveUserInfo();
                        break;
                    case 9:
                        txtInvestAge.setText("9年");
                        saveUserInfo();
                        break;
                    case 10:
                        txtInvestAge.setText("10年");
                        saveUserInfo();
                        break;
                    case 11:
                        txtInvestAge.setText("大于10年");
                        saveUserInfo();
                        break;
                    default:
                        break;
                    }
                }

            });
            break;
        case R.id.layout_invest_style:
            UmengUtil.clickEvent(getActivity(), "edit_invest_style");
            // Button n sets the nth of the three style labels as the text and saves it. Any other
            // index leaves the style unchanged.
            DialogUtil.showDialogEditBtn3(getActivity(), "投资风格", "短线","中长线",
                    "长短结合", new DialogUtil.OnIndexButtonListener() {

                @Override
                public void onClickIndex(int buttonIndex) {
                    switch (buttonIndex) {
                    case 1:
                        txtInvestStyle.setText("短线");
                        saveUserInfo();
                        break;
                    case 2:
                        txtInvestStyle.setText("中长线");
                        saveUserInfo();
                        break;
                    case 3:
                        txtInvestStyle.setText("长短结合");
                        saveUserInfo();
                        break;
                    default:
                        break;
                    }
                }

            });
            break;
        case R.id.layout_invest_experience:
            UmengUtil.clickEvent(getActivity(), "edit_invest_experience");
            String experience = "" + txtInvestExperience.getText();
            // Same flow as the signature: the result comes back as action_update_invest_experience
            // and is saved in onReceive.
            JumpActivityUtil.showEditTextActivity(getActivity(), "投资经历", experience, "action_update_invest_experience",
                    30);
            break;
        case R.id.layout_invest_declaration:
            UmengUtil.clickEvent(getActivity(), "edit_invest_declaration");
            String declaration = "" + txtInvestDeclaration.getText();
            JumpActivityUtil.showEditTextActivity(getActivity(), "股市宣言", declaration,
                    "action_update_invest_eclaration", 20);
            break;
        case R.id.layout_jifen:
            UmengUtil.clickEvent(getActivity(), "click_me_jifen");
            JumpActivityUtil.showNormalActivity(getActivity(), S_MyIntegralActivity.class);
            break;
        case R.id.layout_fund:
            JumpActivityUtil.showShopActivity(getActivity(), 1);
            break;
        case R.id.layout_master:
            // The category comes from Configuration, which initUserInfo fills. MASTER or CSR opens
            // the master info screen. Other users go to the application status page if
            // isApplyMaster is true, and otherwise to the application form.
            if (Configuration.getInstance(getActivity()).getUserCatetory().equals("MASTER")
                    || Configuration.getInstance(getActivity()).getUserCatetory().equals("CSR")) {
                JumpActivityUtil.showNormalActivity(getActivity(), MasterInfoMeActivity.class);
            } else {
                if (isApplyMaster) {
                    JumpActivityUtil.showNormalActivity(getActivity(), MasterApplyStatusActivity.class);
                } else {
                    JumpActivityUtil.showNormalActivity(getActivity(), MasterApplyActivity.class);
                }
            }
            break;
        default:
            break;
        }

    }

    /**
     * Each edit result carries its new value in the "data01" extra. A missing extra is ignored, so
     * nothing is shown or saved. The master-apply action only re-runs the status check in the
     * background and changes no view.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Concatenating with "" turns a null action into the text "null", so the equals checks
            // below cannot throw.
            String action = "" + intent.getAction();
            if (action.equals("action_update_city")) {
                String city = intent.getStringExtra("data01");
                if (city != null) {
                    txtCountry.setText(city);
                    saveUserInfo();
                }
            } else if (action.equals("action_update_display_name")) {
                String displayName = intent.getStringExtra("data01");
                if (displayName != null) {
                    txtDisplayName.setText(displayName);
                    // The display name is cached in Configuration before the save, so the cached
                    // name changes even if the save then fails or is skipped by isRequesting.
                    Configuration.getInstance(getActivity()).setUserDisplayName(displayName);
                    saveUserInfo();
                }
            } else if (action.equals("action_update_signatrue")) {
                String signatrue = intent.getStringExtra("data01");
                if (signatrue != null) {
                    txtSignatrue.setText(signatrue);
                    saveUserInfo();
                }
            } else if (action.equals("action_update_master_apply")) {
                asynCheckHasApplyMaster();
            } else if (action.equals("action_update_invest_eclaration")) {
                String declaration = intent.getStringExtra("data01");
                if (declaration != null) {
                    txtInvestDeclaration.setText(declaration);
                    saveUserInfo();
                }
            } else if (action.equals("action_update_invest_experience")) {
                String experience = intent.getStringExtra("data01");
                if (experience != null) {
                    txtInvestExperience.setText(experience);
                    saveUserInfo();
                }
            }
        }
    };

    /**
     * The camera writes the full-size image straight to tempFile through EXTRA_OUTPUT. A
     * successful result goes on to doCropPhoto. If no camera activity exists, the error is only
     * logged.
     */
    protected void doTakePhoto() {
        try {
            Uri uri = Uri.fromFile(tempFile);
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, Take_Photo);
        } catch (ActivityNotFoundException e) {
            Logg.e("照相出异常", e);
        }
    }

    /**
     * Asks the content picker for a 1:1 crop written to a file instead of returned as data. If no
     * picker exists, the error is only logged.
     */
    protected void doPickPictrue() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", false);
            // The picker is asked to write its cropped output to tempPath, the same file the
            // camera uses, because the Pick_Pictrue branch always decodes that path. A picker that
            // ignores it returns a content address, copied to tempPath (deleted here) on return.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPath)));
            // Removing any earlier image makes the exists() check in onActivityResult meaningful:
            // a file present there was written by this pick, not left over from an older one.
            new File(tempPath).delete();
            startActivityForResult(intent, Pick_Pictrue);
        } catch (ActivityNotFoundException e) {
            Logg.e("选择相片出异常", e);
        }
    }

    /**
     * Crops tempPath in place to a 1:1, 200 by 200 output written back to the same file. It uses
     * the Pick_Pictrue request code, so the cropped image is decoded and uploaded by that branch.
     * Any exception is logged and the avatar is left unchanged.
     */
    protected void doCropPhoto() {
        try {
            Uri uri = Uri.fromFile(new File(tempPath));
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            int width = 200;
            int height = 200;
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
            intent.putExtra("scale", true);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, Pick_Pictrue);
        } catch (Exception e) {
            Logg.e("doCropPhoto error", e);
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is only reported as an event. Nothing is decoded or
        // uploaded, and tempPath keeps whatever it held.
        if (resultCode != Activity.RESULT_OK) {
            UmengUtil.clickEvent(getActivity(), "photo_return_false");
            return;
        }
        UmengUtil.clickEvent(getActivity(), "photo_return_true");
        switch (requestCode) {
        case Take_Photo:
            doCropPhoto();
            break;
        case Pick_Pictrue:
            // The copy happens only when the picker returned a content address and did not write
            // tempPath itself. When the crop writes the file, the existing file is used as it is.
            if (data != null && data.getData() != null && !new File(tempPath).exists())
                ChatActivity.copyPickedImage(getActivity(), data.getData(), tempPath);
            // A missing or undecodable file gives null, and then the avatar is neither shown nor
            // uploaded.
            Bitmap bitmapHead = BitmapFactory.decodeFile(tempPath);
            if (bitmapHead != null) {
                // The 150 by 150 scaled copy is only for display. The upload decodes the file
                // again from disk.
                bitmapHead = ImageHandleUtil.scaleBitmap(bitmapHead, 150, 150);
                imgHead.setImageBitmap(bitmapHead);
                uploadUserAvatar(tempPath);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Runs in an AsynTaskUtil task. run decodes the image at tempPath, compresses it with the
     * argument 200, Base64-encodes the bytes and sends them as MobileUploadAvatar with the user
     * token and a 10000 timeout. Any exception makes the result null.
     */
    private void uploadUserAvatar(final String filePath) {
        new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
            String result = null;

            @Override
            public Object run() {
                try {
                    byte[] b = ImageHandleUtil.compressBitmap(BitmapFactory.decodeFile(tempPath), 200);
                    String base64String = Base64.encodeToString(b, Base64.DEFAULT);
                    String token = Configuration.getInstance(getActivity()).getUserToken();
                    result = PushServerUtil.sendRemoteCommand("MobileUploadAvatar", base64String, token, 10000);
                    Logg.e("result=" + result);
                } catch (Exception e) {
                    Logg.e("异常=", e);
                    result = null;
                }
                return result;
            }

            @Override
            public void over(Object object) {
                String result = (String) object;
                String returnType = JsonUtil.getReturnType(result);
                String returnCode = JsonUtil.getReturnCode(result);
                // On SUCCESS the cached local avatar path is cleared and the profile is fetched
                // again. initUserInfo then loads the new server image and stores its cached file
                // path once loading completes.
                if (returnType.equals("SUCCESS")) {
                    Configuration.getInstance(getActivity()).setUserAvatarPath(null);
                    getUserInfo();
                    ToastInfo.toastInfo("头像上传成功", 0, getActivity());
                } else {
                    // The failure toast appends the server return code so the reason is visible to
                    // the user.
                    ToastInfo.toastInfo("头像上传失败" + returnCode, 0, getActivity());
                }
            }
        });
    }

    /**
     * Fetches the profile for the cached user id. The callback casts the result to UserPojo,
     * clears the busy flag, ends the pull-to-refresh header and applies the data. A null profile
     * leaves every view as it was, because initUserInfo returns early.
     */
    private void getUserInfo() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        long userId = Configuration.getInstance(getActivity()).getUserId();
        ContactsUtil.getUserInfo(userId, new ICallBack() {

            @Override
            public void result(Object object, int resultType) {
                mUser = (UserPojo) object;
                isRequesting = false;
                scrollView.setHeaderUpdatingComplete();
                initUserInfo();
            }

        });
    }

    /**
     * Sends the whole profile built from what the text views show, so a field set just before the
     * call is included and every other field is sent again unchanged. If another request is in
     * flight, it returns without sending, and the edit stays only on screen.
     */
    private void saveUserInfo() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        long userId = Configuration.getInstance(getActivity()).getUserId();
        String displayName = "" + txtDisplayName.getText();
        // the city text is "province city"; a missing part stays null
        String[] citys = ("" + txtCountry.getText()).split(" ");
        String province = null, city = null;
        // A one-word text such as "Beijing" makes citys[1] throw. The exception is caught and
        // province keeps "Beijing". An empty text splits to one empty string, so province is ""
        // and city is null.
        try {
            province = citys[0];
            city = citys[1];
        } catch (Exception e) {
        }
        String signature = "" + txtSignatrue.getText();
        String age = "" + txtInvestAge.getText();
        String investDeclaration = "" + txtInvestDeclaration.getText();
        String investExperience = "" + txtInvestExperience.getText();
        String investStyle = "" + txtInvestStyle.getText();
        final String json = JsonString.getSaveUserInfoJson(userId, displayName, province, city, signature, age,
                investExperience, investDeclaration, investStyle);
        new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

            @Override
            public Object run() {
                // returnType stays null on any exception, and over then takes the failure path,
                // because "SUCCESS".equals(null) is false.
                String returnType = null;
                try {
                    String token = Configuration.getInstance(getActivity()).getUserToken();
                    String result = PushServerUtil.sendRemoteCommand("MobileSaveUserProfileInfo", json, token,
                            10000);
                    returnType = JsonUtil.getReturnType(result);
                } catch (Exception e) {
                }
                return returnType;
            }

            @Override
            public void over(Object object) {
                String returnType = (String) object;
                // The flag is cleared before getUserInfo; otherwise that fetch would see
                // isRequesting and return without refreshing.
                isRequesting = false;
                if ("SUCCESS".equals(returnType)) {
                    ToastInfo.toastInfo("保存成功", 0, getActivity());
                    getUserInfo();
                    // Runs after every successful save but opens the avatar dialog only once, the
                    // first time (see showAvatarTips).
                    showAvatarTips();
                } else {
                    ToastInfo.toastInfo("保存失败，请稍后尝试", 0, getActivity());
                }
            }
        });

    }

    /**
     * The flag stored in Configuration starts out false. The first call opens the avatar chooser
     * and sets the flag, so later calls do nothing.
     */
    private void showAvatarTips() {
        boolean isShowTips = Configuration.getInstance(getActivity()).isShowAvatarTips();
        if (!isShowTips) {
            doChangeAvatar();
            Configuration.getInstance(getActivity()).setShowAvatarTips(true);
        }
    }

    /**
     * Button 1 opens the camera and button 2 opens the picker. The third button, "取消", falls to
     * default and does nothing.
     */
    private void doChangeAvatar() {
        UmengUtil.clickEvent(getActivity(), "click_me_avatar");
        DialogUtil.showDialogEditBtn3(getActivity(), "更换头像", "照相", "相册", "取消", new DialogUtil.OnIndexButtonListener() {

            @Override
            public void onClickIndex(int buttonIndex) {
                switch (buttonIndex) {
                case 1:
                    UmengUtil.clickEvent(getActivity(), "click_me_take_photo");
                    doTakePhoto();
                    break;
                case 2:
                    UmengUtil.clickEvent(getActivity(), "click_me_pick_photo");
                    doPickPictrue();
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Copies each non-null profile field into its view and its Configuration cache. For mobile,
     * country, signature and avatarUrl, the literal text "null" also counts as missing, so it is
     * never displayed or stored.
     */
    private void initUserInfo() {
        if (mUser == null) {
            return;
        }
        if (mUser.mobile != null && !mUser.mobile.equals("") && !mUser.mobile.equals("null")) {
            Logg.e("mUser.mobile!=" + mUser.mobile);
            Configuration.getInstance(getActivity()).setUserPhoneNumber(mUser.mobile);
        }
        // Without a category, the master row and the fund row keep whatever visibility they
        // already had. With one, the master row is shown, and the fund row is visible only for
        // MASTER or CSR.
        if (mUser.category != null) {
            layoutMaster.setVisibility(View.VISIBLE);
            Configuration.getInstance(getActivity()).setUserCatetory(mUser.category);
            if (mUser.category.equals("MASTER") || mUser.category.equals("CSR")) {
                // Only MASTER and CSR users get this label; for anyone else the label text is not
                // changed here.
                txtMaster.setText("我的操盘手信息");
                layoutFund.setVisibility(View.VISIBLE);
                viewFund.setVisibility(View.VISIBLE);
            } else {
                layoutFund.setVisibility(View.GONE);
                viewFund.setVisibility(View.GONE);
            }
        }
        Logg.e("mUser.investAge=" + mUser.investAge);
        if (mUser.investAge != null) {
            txtInvestAge.setText(mUser.investAge);
            Configuration.getInstance(getActivity()).setUserInvestAge(mUser.investAge);
        }
        if (mUser.investStyle != null) {
            txtInvestStyle.setText(mUser.investStyle);
            Configuration.getInstance(getActivity()).setUserInvestStyle(mUser.investStyle);
        }
        if (mUser.investExperience != null) {
            txtInvestExperience.setText(mUser.investExperience);
            Configuration.getInstance(getActivity()).setUserInvestExperience(mUser.investExperience);
        }
        if (mUser.investDeclaration != null) {
            txtInvestDeclaration.setText(mUser.investDeclaration);
            Configuration.getInstance(getActivity()).setUserInvestDeclaration(mUser.investDeclaration);
        }

        if (mUser.displayName != null) {
            txtDisplayName.setText(mUser.displayName);
            Configuration.getInstance(getActivity()).setUserDisplayName(mUser.displayName);
        }
        if (mUser.level != null) {
            txtLevel.setText("等级: " + mUser.level);
            Configuration.getInstance(getActivity()).setUserLevel(mUser.level);
        }
        if (mUser.userDesc != null) {
            txtDesc.setText("属性: " + mUser.userDesc);
        }
        if (mUser.userName != null) {
            txtAccountName.setText("账户: " + mUser.userName);
            Configuration.getInstance(getActivity()).setUserAccount(mUser.userName);
        }
        if (mUser.country != null) {
            mUser.country = mUser.country.trim();
        }
        // After trimming, a blank or "null" country falls back to a city looked up from userName.
        // That city is shown but not saved until some later save sends the text view.
        if (mUser.country != null && !mUser.country.equals("") && !mUser.country.equals("null")) {
            txtCountry.setText(mUser.country);
        } else {
            PhoneParserCityUtil.getDefaultCity(mUser.userName, new ICallBack() {

                @Override
                public void result(Object object, int resultType) {
                    String city = (String) object;
                    if (city != null) {
                        txtCountry.setText(city);
                    }
                }

            });
        }
        if (mUser.signature != null && !mUser.signature.equals("null")) {
            txtSignatrue.setText(mUser.signature);
        }
        // The (int) cast truncates toward zero, so an asset value of 1234.9 would show as 1234 and
        // be cached as 1234.
        txtFund.setText("" + (int) mUser.investAsset);
        Configuration.getInstance(getActivity()).setUserTotalAssets((int) mUser.investAsset);
        txtJifen.setText(mUser.jifen + "积分");
        Configuration.getInstance(getActivity()).setUserJifen(mUser.jifen);

        // The avatar file name is appended to a fixed image base address. When loading completes,
        // the locally cached file path is stored and action_update_avatar is broadcast.
        if (mUser.avatarUrl != null && !mUser.avatarUrl.equals("null")) {
            ImageCacheUtil.setImageUrl(imgHead, "http://www.images.example/include/image/" + mUser.avatarUrl,
                    new ImageCacheUtil.OnLoadingListener() {

                        @Override
                        public void onLoadingStarted() {
                        }

                        @Override
                        public void onLoadingFailed(int resultType) {
                        }

                        @Override
                        public void onLoadingComplete() {
                            String avatarPath = ImageCacheUtil.getFilePathFromSDcard("http://www.images.example/include/image/"
                                    + mUser.avatarUrl);
                            Logg.e("avatarPath=" + avatarPath);
                            Configuration.getInstance(getActivity()).setUserAvatarPath(avatarPath);
                            ReceiverUtil.sendBroadcast(getActivity(), "action_update_avatar");
                        }
                    });
        }
        // The prompt shows on every fetch for as long as the display name contains the default
        // marker text. It opens the name editor with an empty starting text, and the result
        // returns through the same display-name action.
        if (mUser.displayName != null && mUser.displayName.contains("小赢家")) {
            DialogUtil.showDialogTips(getActivity(), "温馨提示", "改一个有个性的昵称和头像吧,让更多的股友认识你", "快速修改",
                    new DialogUtil.OnIndexButtonListener() {

                        @Override
                        public void onClickIndex(int buttonIndex) {
                            UmengUtil.clickEvent(getActivity(), "click_edit_display_name_in_tips");
                            JumpActivityUtil.showEditTextActivity(getActivity(), "昵称", "", "action_update_display_name", 12);
                        }
                    });
        }
        // Runs after the cache updates above, so the markers reflect the fetched values.
        initInvestThing();

    }

    /**
     * Each marker is shown when its cached value is missing (null, the text "null" or empty) and
     * hidden otherwise. For example, a cached style of "短线" hides viewInvestStyle. It reads
     * Configuration, not the text views, so an edit shows up only after its value has been fetched
     * and cached.
     */
    private void initInvestThing() {
        String investStyle = Configuration.getInstance(getActivity()).getUserInvestStyle();
        String investExperience = Configuration.getInstance(getActivity()).getUserInvestExperience();
        String investDeclaration = Configuration.getInstance(getActivity()).getUserInvestDeclaration();
        String investAge = Configuration.getInstance(getActivity()).getUserInvestAge();
        if (investStyle == null || investStyle.equals("null") || investStyle.equals("")) {
            viewInvestStyle.setVisibility(View.VISIBLE);
        } else {
            viewInvestStyle.setVisibility(View.GONE);

        }
        if (investExperience == null || investExperience.equals("null") || investExperience.equals("")) {
            viewInvestExperience.setVisibility(View.VISIBLE);
        } else {
            viewInvestExperience.setVisibility(View.GONE);

        }
        if (investDeclaration == null || investDeclaration.equals("null") || investDeclaration.equals("")) {
            viewInvestDeclaration.setVisibility(View.VISIBLE);
        } else {
            viewInvestDeclaration.setVisibility(View.GONE);

        }
        if (investAge == null || investAge.equals("null") || investAge.equals("")) {
            viewInvestAge.setVisibility(View.VISIBLE);
        } else {
            viewInvestAge.setVisibility(View.GONE);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is registered only in init. Any exception from this call, for example
            // when init never ran, is swallowed so destruction can finish.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Synchronous network call, so it must run off the main thread; both of its callers run it
     * inside an AsynTaskUtil run step. It expects returnCode to hold a nested JSON string with
     * masterApplyId. For example, {"masterApplyId":17} sets isApplyMaster to true, and 0 sets it
     * to false.
     */
    private void checkHasApplyMaster() {
        try {
            String fenlelinToken = Configuration.getInstance(getActivity()).getUserToken();
            String result = PushServerUtil.sendRemoteCommand("MobileUserMasterRoleStatus", "{}", fenlelinToken, 1000);

            // An empty reply leaves isApplyMaster unchanged. A null reply or a parse error ends in
            // the catch block, which also leaves the flag as it was.
            if (result.length() > 0) {
                JSONObject jsonObject = new JSONObject(result);
                int applyId = new JSONObject(jsonObject.getString("returnCode")).getInt("masterApplyId");

                if (applyId > 0) {
                    isApplyMaster = true;
                } else {
                    isApplyMaster = false;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Background wrapper used by the receiver. over has nothing to do, because the refreshed flag
     * is read only on the next tap on the master row.
     */
    private void asynCheckHasApplyMaster() {
        new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

            @Override
            public Object run() {
                checkHasApplyMaster();
                return null;
            }

            @Override
            public void over(Object object) {

            }
        });
    }
}
