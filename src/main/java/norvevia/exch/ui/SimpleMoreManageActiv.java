/*
 * Builds the simple-mode "more" page: it sets the layout, creates a DialogTool bound to this
 * activity and looks up the menu rows and the full-version button. Tapping that button sets
 * AppConfig.versionType to "0", deselects FrameActiv's more button and starts FrameActiv again
 * with its current locationStr. updateUI does nothing here.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvodor.stock.trade.AppConfig;

import norvevia.skin.MainActivity;
import norvevia.util.DialogTool;

public class SimpleMoreManageActiv extends MainActivity
{

	/**
	 * Set in onCreate before the DialogTool is built from it and before initView runs.
	 */
	public static SimpleMoreManageActiv instance = null;
	public String capitalDefaultIden;
	private RelativeLayout capitalManageLayout;					//资金管理
	private RelativeLayout newSharesSubLayout;						//新股申购
	private RelativeLayout marketOrderLayout;				//行情排序
	private RelativeLayout envReLayout;					//环境备份
	private RelativeLayout historyUsersLayout;						//历史账户
	private RelativeLayout aboutSetLayout;							//关于设置
	public String quotRefreshTime;//行情更新时间
	public DialogTool dialogTool;
	private Button fullVersionButton;
	
	public SimpleMoreManageActiv() {
	}


	public void initView()
	{
		historyUsersLayout = (RelativeLayout)findViewById(getElementID("xct_lthj_historyUsers", "id"));
		marketOrderLayout = (RelativeLayout)findViewById(getElementID("xct_lthj_MarketOrder", "id"));
		capitalManageLayout = (RelativeLayout)findViewById(getElementID("xct_lthj_capitalManage", "id"));
		envReLayout = (RelativeLayout)findViewById(getElementID("xct_lthj_EnVRe", "id"));
		aboutSetLayout = (RelativeLayout)findViewById(getElementID("xct_lthj_AboutSet", "id"));
		newSharesSubLayout = (RelativeLayout)findViewById(getElementID("xct_lthj_NewSharesSub", "id"));
		
		fullVersionButton = (Button)findViewById(getElementID("xct_lthj_id_experience_full_version_btn", "id"));
		
		// Depends on FrameActiv.instance already existing, since the intent is built and started
		// from it and copies its locationStr.
		fullVersionButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				AppConfig.versionType = "0";
				Intent intent = new Intent(FrameActiv.instance,FrameActiv.class);
				intent.putExtra("locationStr", FrameActiv.instance.locationStr);
				FrameActiv.instance.moreButton.setSelected(false);
				FrameActiv.instance.startActivity(intent);
			}
			
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getElementID("xct_lthj_simplemore_portrait", "layout"));
		instance = this;
		dialogTool = new DialogTool(instance);
		initView();
	}

	@Override
	public void updateUI(Context context)
	{

	}
}
