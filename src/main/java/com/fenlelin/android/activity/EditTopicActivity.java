/*
 * Composes a forum post of text plus up to nine pictures for one stock symbol and uploads it.
 * listBmp backs the picture grid: picked pictures come first, and a plus placeholder sits last
 * until nine pictures fill it, with isFull recording that state; the grid click handler,
 * onActivityResult and putTopic all rely on this layout. Tapping the placeholder starts a picker
 * that crops into a temporary file, which onActivityResult decodes and inserts before the
 * placeholder. putTopic sends a copy of the list without the placeholder and, on success,
 * broadcasts action_update_new_topic and closes the page.
 */
package com.fenlelin.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterImageGrid;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.SameStockUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.ResourceUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.NoScrollGridView;
import com.fenlelin.android.view.ToastInfo;

import java.io.File;
import java.util.ArrayList;

/** 发表帖子的页面 */
public class EditTopicActivity extends BaseActivity implements View.OnClickListener {
  private EditText edtContent; // 输入内容的多行文本框
  
  private LoadingDialog loadingDialog;

  private String sSymbol; // 某只股票的编码

  /**
   * Set from the send tap until the upload callback returns, so extra taps in between are ignored.
   */
  private boolean isRequesting = false;

  private NoScrollGridView gridView;

  private ArrayList<Bitmap> listBmp; // 显示“添加图片”框的Bitmap列表

  private AdapterImageGrid adapter;

  private final int Pick_Pictrue = 2; // 选择图片的请求码

  /**
   * Built once from the external storage root when the activity object is created.
   */
  private String tempPath = Environment.getExternalStorageDirectory().getPath() + "/fenlelin_win/fenlelin_default_topic.jpg";  // 临时文件路径

  /**
   * True only while listBmp holds nine pictures and no placeholder; every branch that adds or
   * removes an item keeps this flag in step with the list.
   */
  private boolean isFull = false; // “添加图片”个数是否已达到上限(9个)的标志位
  
  
  
  /** 创建页面 */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_topic);
    new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
      @Override
      public void over(Object result) {
        getViews();
        init();
      }

      @Override
      public Object run() {
        return null;
      }
    });
  }


  /** 获取页面控件 */
  protected void getViews() {
    sSymbol = getIntent().getStringExtra("symbol"); // sz000600

    findViewById(R.id.img_back).setOnClickListener(this);
    findViewById(R.id.txt_send).setOnClickListener(this);
    edtContent = (EditText) findViewById(R.id.edt_content);
    gridView = (NoScrollGridView) findViewById(R.id.grid_view); // GridView

    // 默认有一个加号
    listBmp = new ArrayList<Bitmap>(); 
    // The grid starts with just the placeholder, so the first tap always opens the picker.
    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.btn_add_pic_unpress); //Bitmap资源文件读取
    listBmp.add(bmp);
  }

  /** 初始化页面 */
  protected void init() 
  {
  	StakerUtil.showKeyBoard(mContext, edtContent);
  	loadingDialog = LoadingDialog.getInstance();
  	
  	
    // 当前用户是否是高级用户
    String userType=Configuration.getInstance(mContext).getUserCatetory();
	  long brokerId=Configuration.getInstance(mContext).getBrokerAccountId();

    // The grid shows for accounts whose category is EDITOR, MASTER or CSR, or that have a broker
    // id above 0; the symbol check below can then show it for any account but never hides it.
    if (userType.equals("EDITOR") || userType.equals("MASTER") || userType.equals("CSR") || brokerId>0) 
      gridView.setVisibility(View.VISIBLE);
    else 
      gridView.setVisibility(View.GONE);
    
  
    //代码含sh、sz或cx999990时始终显示图片选择
    if(sSymbol.contains("sh") || sSymbol.contains("sz") || sSymbol.contains("cx999990"))
      gridView.setVisibility(View.VISIBLE);

  
    // 自定义Adapter适配器
    adapter = new AdapterImageGrid(listBmp, this);
    gridView.setAdapter(adapter);

    // 子项单击事件
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        int size = listBmp.size(); // listBmp列表大小

        // When full there is no placeholder, so any tap removes that picture and appends a fresh
        // placeholder; for example, nine pictures become eight plus the plus tile.
        if (isFull) // "添加图片"子项已达上限
        { 
          listBmp.remove(arg2); // 移除当前图片
          
          // 添加“添加图片”
          Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.btn_add_pic_unpress);
          listBmp.add(bmp); 
          adapter.notifyDataSetChanged(); // 更新
          isFull = false;
        }
        else if (arg2 == size - 1) // children's number less than max,
                                   // AND user click the last item -> add
                                   // pictrue !
        {
          // The tapped item is the trailing placeholder, so the keyboard is hidden before the
          // picker opens.
          StakerUtil.hidenKeyboard(mContext, edtContent);
          doPickPictrue(); // 选择图片
        }
        else // 不是添加图片
        { 
          // Any other tap removes that picture at once, with no confirmation, and the placeholder
          // stays last.
          listBmp.remove(arg2);
          adapter.notifyDataSetChanged();
        }
      }
    });
  }

  // 单击事件
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.img_back: // 返回按钮单击
        StakerUtil.hidenKeyboard(mContext, edtContent);
        onBackPressed();
        break;
      case R.id.txt_send: // 发表按钮单击
        putTopic();		
        break;
    }
  }

  /** 往服务端提交内容和图片 */
  private void putTopic() {
    String content = edtContent.getText().toString().trim(); // 获取输入框的内容

    if (content.equals("")) { // 为空,提示退出
      ToastInfo.toastInfo("帖子内容不能为空", 0, mContext);
      return;
    }
    if (isRequesting) // 避免重复点击
      return;

    isRequesting = true;

    // 隐藏键盘
    StakerUtil.hidenKeyboard(mContext, edtContent);

    // 显示对话框
    loadingDialog.showDialogLoading(true, mContext, null);

    // Drops the placeholder from a copy so that only real pictures are uploaded; listBmp keeps
    // the placeholder for the grid.
    ArrayList<Bitmap> listUpload = new ArrayList<Bitmap>(listBmp);
    if (!isFull)
      listUpload.remove(listUpload.size()-1); // 没有到上限,则移除最后一个"添加图片"

    // 往服务器提交
    SameStockUtil.addTopic(content, sSymbol, listUpload, new ICallBack() {
      @Override
      public void result(Object object, int resultType) {
        // The callback resets the flag and the dialog whether the upload succeeded or not, and
        // shows object as the message either way.
        isRequesting = false;
        loadingDialog.showDialogLoading(false, mContext, null); // 隐藏对话框
        ToastInfo.toastInfo(""+object, 0, mContext); // 发表成功或失败Toast提示
        if (resultType == ICallBack.Get_Data_Success) {
          ReceiverUtil.sendBroadcast(mContext, "action_update_new_topic"); //广播通知前一个页面,成功刷新相应页面
          onBackPressed(); // 返回到个股痘瓣页面
        }
      }
    });
  }


  /** 进入选择图片的页面 */
  protected void doPickPictrue() {
    try {
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
      intent.setType("image/*");
      intent.putExtra("crop", "true"); // 启动裁切
      intent.putExtra("scale", true);
      intent.putExtra("noFaceDetection", true);
      intent.putExtra("return-data", false);
      // The cropped picture is written to tempPath, which the result handler reads back;
      // return-data false keeps the bitmap out of the Intent. A picker that ignores the output
      // returns a content address instead, copied to tempPath (deleted here) on return.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPath))); // 裁切结果输出到临时文件
      new File(tempPath).delete();
      startActivityForResult(intent, Pick_Pictrue); // 回调
    }
    catch (ActivityNotFoundException e) 
    {
    	// When no app can pick images, the failure is only logged, so the tap does nothing
    	// visible.
    	Logg.e("选择相片出异常", e);
    	return;
    }
  }


  /** 重写方法，实现进入选择图片页面，回调 */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case Pick_Pictrue: // 选择图片
          if (data != null && data.getData() != null && !new File(tempPath).exists())
            ChatActivity.copyPickedImage(this, data.getData(), tempPath);
          // 从SDcard 读取 Bitmap
          Bitmap bmp = ResourceUtil.readBmpFromPath(tempPath, 160, 160);
          // A null bitmap, for example when nothing reached tempPath, leaves the grid unchanged.
          if (bmp != null) {
            int size = listBmp.size();
            // 图片逻辑添加位置：不能添加在最后
            listBmp.add(size - 1, bmp);
            // Inserting before the placeholder keeps it last. With eight pictures, size is 9, so
            // the new picture goes to index 8, the placeholder moves to index 9 and is removed,
            // leaving nine pictures with isFull set.
            if (size == 9) {
              listBmp.remove(size); // 移除掉最后的“添加图片”
              isFull = true;
            }
            adapter.notifyDataSetChanged();
          }
          break;

        default:
          break;
      }
    }
  }
}
