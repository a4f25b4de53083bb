/*
 * Lets the user edit a held position's target price, stop-loss price and remarks, then submits
 * them to the server. onCreate runs getViews inside the task's run and init in its over callback,
 * so the view fields and pos are filled before init reads them. A save tap goes through doSave,
 * which builds the request body with getPositionJson, sends it through AsynTaskUtil, and closes
 * the page only when the parsed reply equals SUCCESS. The isRequesting flag is shared between
 * doSave and its callback so that repeated taps are dropped while a request is pending.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import org.json.JSONObject;

/**修改持仓记录的价格信息(目标价格和止损价格)**/
public class EditPositionActivity extends BaseActivity implements View.OnClickListener
{
   
    private TextView txtTitle;
    
    private EditText edtEarnPrice,edtCutPrice,edtRemark;
    /**
     * Position passed in under the extra key pos; its earnPoint, cutPoint and remarks seed the
     * fields, but the submitted id comes from PositionDetialActivity.positionId, not from this
     * object.
     */
    private PositionPojo pos;
 
    private LoadingDialog loadingDialog;
 
    /**
     * Set while a save request is pending; doSave returns early while it is true, and the
     * request's over callback clears it.
     */
    private boolean isRequesting = false;
    /** 创建页面*/
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_position);
       
        new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
            
            @Override
            public void over(Object result) {
            	init();
            }
            
            @Override
            public Object run() {
            	isRequesting = true;
            	getViews();
            	isRequesting = false;
 
                return null;
            }
        });
    }
    
   
    /**获取页面控件*/
    private void getViews() 
  {
    findViewById(R.id.img_back).setOnClickListener(this); //返回的ImageView
    findViewById(R.id.txt_save).setOnClickListener(this); //保存的TextView
    
    txtTitle              = (TextView) findViewById(R.id.txt_title); //页面标题TextVIew
    edtRemark             = (EditText) findViewById(R.id.edt_remark);
    edtEarnPrice      = (EditText) findViewById(R.id.edt_earn_price); //显示目标价格的EditText
    edtCutPrice      = (EditText) findViewById(R.id.edt_cut_price); //显示止损价格的EditText
    
    pos=(PositionPojo) getIntent().getSerializableExtra("pos"); //当前正在编辑的数据
   }

    /**初始化*/
  private void init() 
  {
    loadingDialog = LoadingDialog.getInstance();
   
    // The title comes from a static field of PositionDetialActivity; when that field is null, the
    // layout's own title text stays.
    if (PositionDetialActivity.sSymbolName != null) 
    {
      txtTitle.setText(PositionDetialActivity.sSymbolName);
    }
   
    if (pos == null) 
    {
      // Without a position there is nothing to edit, so the page closes itself and the fields are
      // left empty.
      this.onBackPressed();
    }
    else 
    {
      edtEarnPrice.setText(NumberUtil.keepDecimalString(pos.earnPoint, 2)); //初始化目标价格
      edtCutPrice.setText(NumberUtil.keepDecimalString(pos.cutPoint, 2)); //初始化止损价格
      // Appending an empty string converts remarks to text; a null remarks would show as the word
      // null.
      edtRemark.setText(pos.remarks+"");
    }
  }
  
  
  /**页面点击事件*/
  @Override
  public void onClick(View v) 
  {
    switch (v.getId()) 
    {
      case R.id.img_back: //返回按钮
        this.onBackPressed();
      break;
      case R.id.txt_save://保存按钮
        doSave();
      break;
    }
  }
  
  
  /**保存目标价格和止损价格(提交POST请求)*/
  private void doSave() 
  {
    // Validation runs first, so its toast appears even if a request is already in flight; a null
    // return means a toast has already explained the problem.
    String positionJson = getPositionJson();
    if (positionJson == null)
      return;
    if (isRequesting) //防止连续点击
      return;
    
    isRequesting = true; 
    //显示提示对话框
    loadingDialog.showDialogLoading(true, EditPositionActivity.this, null);
    
    final String json = positionJson;
    //修改用户持仓记录(提交POST请求)
    new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() 
    {
      @Override
      public void over(Object result) 
      {
        // Null when the request threw, because run swallows exceptions, and that case falls
        // through to the failure toast.
        String s = (String) result; //服务端返回的数据
        
        loadingDialog.showDialogLoading(false, mContext, null); //隐藏提示对话框
        
        isRequesting = false;
        if ("SUCCESS".equals(s)) 
        {
          MobclickAgent.onEvent(mContext, "set_eran_cut_price"); //友盟
          onBackPressed(); //关闭当前页面
        }
        else 
        {
          ToastInfo.toastInfo("修改失败", 0, mContext);
        }
      }
      
      
      @Override
      public Object run() 
      {
        String result = null;
        try 
        {
          //提交POST请求
          String s = PushServerUtil.sendRemoteCommand("MobileUserModifyPosition", json, Configuration.getInstance(mContext).getUserToken(), 10000);
          Logg.e("result="+s);
          // Only the return type parsed from the reply is handed on; over compares it against
          // SUCCESS.
          result = JsonUtil.getReturnType(s);
        }
        catch (Exception e) 
        {
        }
        return result;
      }
    });
  }
  
  
  
  /**根据页面的数据组装json数据*/
  private String getPositionJson() 
  {
    // Stays null on every failure path, which doSave treats as do not send.
    String result = null;
    //获取目标价格和止损价格文本
    String earnPoint =  edtEarnPrice.getText().toString();
    String cutPoint =  edtCutPrice.getText().toString();

    //目标价格文本为空
    if (earnPoint.equals(""))
    {
    	ToastInfo.toastInfo("请输入目标价格", 0, this);
    	return result;
    }
  
    double ePrice;
    try {
    	// parseDouble tolerates surrounding spaces and forms like 1e2, while text such as 12a
    	// lands in the catch.
    	ePrice = Double.parseDouble(earnPoint); //将目标价格字符串转化为double类型
    } catch (Exception e) { //错误,提示
    	ToastInfo.toastInfo("请输入正确的目标价格", 0, this);
    	return result;
	}
    //止损价格文本为空
    if (cutPoint.equals("")) {
    	ToastInfo.toastInfo("请输入止损价格", 0, this);
    	return result;
    }
    
    double cPrice;
    try {
    	cPrice = Double.parseDouble(cutPoint); //将止损价格字符串转化为double类型
    } catch (Exception e) { //错误,提示
    	ToastInfo.toastInfo("请输入正确的止损价格", 0, this);
    	return result;
	}
    
    // For example, target 12.5 and stop 10 give earnpoint 12.5 and cutpoint 10.0, alongside pos_id
    // and the fixed portfolio_id 1. JSONObject.put rejects NaN and infinite doubles, which
    // parseDouble yields for text like NaN or 1e400; the empty catch then leaves result null, and
    // nothing is sent.
    try
    {
      JSONObject jsonObject = new JSONObject(); //创建json对象
      jsonObject.put("pos_id", PositionDetialActivity.positionId); //添加持仓记录ID 
      jsonObject.put("portfolio_id", 1); //默认投资组合ID为1
      jsonObject.put("earnpoint", ePrice); //添加目标价格(转化为double类型)
      jsonObject.put("cutpoint", cPrice); //添加止损价格(转化为double类型)
      jsonObject.put("remarks", edtRemark.getText().toString()); //备注
      result = jsonObject.toString(); //json对象转化为json字符串
    }
    catch (Exception e) 
    {
    }
    return result; //json字符串
  }
}
