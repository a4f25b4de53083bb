/*
 * Shows a list of broker moments under an auto-scrolling banner, with a footer button that widens
 * the list from one user type to all of them. onCreate hands getViews and init to AsynTaskUtil as
 * the task's run and over steps, so the list view and adapter exist before init adds the banner
 * header, the footer and the adapter and starts both loads. refreshData fills list from
 * BrokerMomentUtil according to type, and getNetBannersInfos fills banner, which initTitle turns
 * into pager images. A banner tap acts on its skipTypeId, either opening another screen or
 * scrolling the list. The static S_HomeFragment02.kaihuTarget picks the scroll row after each
 * reload and is reset to 0 in onDestroy.
 */
package com.fenlelin.android.activity.update;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.slider.CycleViewPager;
import com.garnorio.material.slider.ViewFactory;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.AdapterBrokerMoment;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.fragment.update.S_HomeFragment02;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.BrokerMomentUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BannerInfoPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_HomeInterviewPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.pojo2.BrokerMomentPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ScreenUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import libs.umeng.UmengUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_KaiHuActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Pager image views built by initTitle. It holds the banner images plus one extra copy at each
     * end for wrap-around, so it has two more entries than infos.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * Image addresses, one per banner entry in banner order, passed to the pager together with
     * views.
     */
    private List<String> infos = new ArrayList<String>();
    
    
    private ListView listview;
    /**
     * Backing list of the adapter; refreshData clears and refills it in place.
     */
    private ArrayList<BrokerMomentPojo> list;
    private AdapterBrokerMoment adapter;
    private LoadingDialog loadingDialog;

    private CycleViewPager cycleViewPager;
    private LayoutInflater inflater;

    private View bannerView;
    private List<S_BannerInfoPojo> banner = new ArrayList<S_BannerInfoPojo>();

    private ImageView imgMenu;

    private Button btn;
    /**
     * With 1, only moments whose momentUserType is 5 are shown and the footer button is added;
     * with 0, every moment is shown. The footer click sets it to 0, and nothing sets it back.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_kaihu);
        // init runs in the task's over step, after run has called getViews, because it uses the
        // listview and adapter that getViews creates.
        new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask()
        {

            @Override
            public Object run()
            {
                getViews();
                return null;
            }

            @Override
            public void over(Object object)
            {
                init();
            }
        });

    }

    protected void getViews()
    {
        findViewById(R.id.img_back).setOnClickListener(this);
        listview = (ListView) findViewById(R.id.list_view);
        list = new ArrayList<BrokerMomentPojo>();
        adapter = new AdapterBrokerMoment(mContext, list);

        imgMenu = (ImageView) findViewById(R.id.img_menu);
        imgMenu.setOnClickListener(this);
    }

    protected void init()
    {

        loadingDialog = LoadingDialog.getInstance();

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bannerView = inflater.inflate(R.layout.s_fragment_home01_banner_view, null);
        cycleViewPager = (CycleViewPager) bannerView.findViewById(R.id.cycleViewPager);
        // banner keeps a 320:93 aspect ratio across the screen width
        float a = 320f;
        float b = 93f;
        float c = a / b;
        int width = S_ScreenUtil.getScreenWidth(mContext);

        // Example: on a screen 1080 pixels wide the height is 1080 × 93 / 320 = 313.875, truncated
        // to 313.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width / c));

        cycleViewPager.setLayoutParams(params);

        // Header and footer are added before setAdapter, an order ListView required before API
        // level 19.
        listview.addHeaderView(bannerView);
        if (type == 1)
        {
            btn = new Button(mContext);
            btn.setText("更多券商");
            btn.setBackgroundColor(0);
            listview.addFooterView(btn);

            btn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Setting 0 makes refreshData keep every moment and remove this footer.
                    type = 0;
                    refreshData();
                }
            });
        }

        listview.setAdapter(adapter);

        refreshData();
        getNetBannersInfos();
    }
    
    private void getNetBannersInfos()
    {
    	try
    	{
    		JSONObject obj = new JSONObject();
			// Asks for banner type 2 with source type 1. The string from getReturnCode is then
			// parsed as a JSON array of banner entries.
			obj.put("typeId", 2);
			obj.put("sourceType", 1);
			
			String token=Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetBannerInfosByType",obj.toString(), token, new S_HttpUtils.OnHttpResult()
    		{
    			
    			@Override
    			public void httpOnSuccess(ResponseInfo<String> responseInfo) 
    			{
    				if(isContextValid(mContext))
    				{
    					if(responseInfo.result!=null)
    					{
    						if(JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS"))
    						{
    							String result=JsonUtil.getReturnCode(responseInfo.result);
    							System.out.println("bannerresult="+result);
    							try 
    							{
									JSONArray jsa=new JSONArray(result);
									// Cleared only after the reply parses as an array, so a
									// malformed body leaves the previous banners in place.
									banner.clear();
									for (int i = 0; i < jsa.length(); i++)
									{
										JSONObject obj=jsa.optJSONObject(i);
										S_BannerInfoPojo pojo=new S_BannerInfoPojo();
										pojo.typeId=obj.optInt("typeId");
										pojo.rank=obj.optInt("rank");
										pojo.skipTypeId=obj.optInt("skipTypeId");
										pojo.imageUrl=obj.optString("imageUrl");
										pojo.target=obj.optString("target");
										banner.add(pojo);
									}
									// Called only after a successful parse. An HTTP failure leaves
									// banner empty, and initTitle is never reached.
									initTitle();
								} 
    							catch (JSONException e)
    							{
									e.printStackTrace();
								}
    						}
    					}
    				}
    			}
    			
    			@Override
    			public void httpOnStart()
    			{
    				
    			}
    			
    			@Override
    			public void httpOnLoading(long total, long current, boolean isUploading) {
    				
    			}
    			
    			@Override
    			public void httpOnFailure(HttpException error, String msg) {
    				
    			}
    		});
    	}catch(Exception e){}
    }

    protected void initTitle()
    {
        // An empty banner list leaves the pager without data, because the wrap-around copies below
        // need at least one image.
        if (banner.size() == 0)
        {
            return;
        }
        S_BannerInfoPojo topic = null;
        for (int i = 0; i < banner.size(); i++)
        {
            topic = banner.get(i);
            infos.add(S_StringUtils.getFenlelin_Pic_Dri(topic.imageUrl));
        }
        // the last and first images are added again at both ends so the pager can wrap around
        views.add(ViewFactory.getImageView(mContext, infos.get(infos.size() - 1), FenlelinApplication.sBannerOptions));
        for (int i = 0; i < infos.size(); i++)
        {
            views.add(ViewFactory.getImageView(mContext, infos.get(i), FenlelinApplication.sBannerOptions));
        }
        views.add(ViewFactory.getImageView(mContext, infos.get(0), FenlelinApplication.sBannerOptions));
        cycleViewPager.setCycle(true);

        // Example: banners A, B, C give infos [A, B, C] and views [C, A, B, C, A].
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(2000);
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener()
    {
        @Override
        public void onImageClick(String info, int position, View imageView)
        {
            if (cycleViewPager.isCycle())
            {
                // Subtracting one assumes position counts in the padded views list, where index 1
                // is banner[0]. In the A, B, C example, a tap on B arrives as 2 and reads
                // banner.get(1).
                S_BannerInfoPojo index = banner.get(position - 1);
                if (index.skipTypeId == 1)
                {
                    S_TopicPojo topic = new S_TopicPojo();
                    // For types 1, 3, 4 and 5, target must hold a whole number; otherwise
                    // Long.parseLong throws NumberFormatException.
                    topic.momentId = Long.parseLong(index.target);
                    S_JumpActivityUtil.showS_TopicInfoActivityActivity(mContext, S_TopicInfoActivity.class, topic, 0);
                }
                else if (index.skipTypeId == 2)
                {
                    JumpActivityUtil.showWebViewActivity(mContext, "股票赢家", index.target, 0L);
                }
                else if (index.skipTypeId == 3)
                {
                    JumpActivityUtil.showPortfolioDetailActivity2(mContext, Long.parseLong(index.target));
                }
                else if (index.skipTypeId == 4)
                {
                    S_HomeInterviewPojo pojo = new S_HomeInterviewPojo();
                    pojo.interviewId = Long.parseLong(index.target);
                    S_JumpActivityUtil.showS_InterViewInfoActivity(mContext, S_InterViewInfoActivity.class, pojo, 0);
                }
                else if (index.skipTypeId == 5)
                {
                    S_JumpActivityUtil.showS_UserHomeActivityTool(Long.parseLong(index.target), "", mContext);
                }
                else if (index.skipTypeId == 6)
                {
                	int kaihuTarget = Integer.parseInt(index.target);
                	// Type 6 scrolls this screen's own list. ListView positions count the banner
                	// header, so row 0 is the header.
                	listview.setSelection(kaihuTarget);
                }
            }
        }
    };

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.img_back:
                UmengUtil.clickEvent(mContext, "click_broker_moment_in_back");
                onBackPressed();
                break;
            case R.id.img_menu:
                UmengUtil.clickEvent(mContext, "click_broker_moment_to_group");
                toGroup();
                break;
            default:
                break;
        }
    }

    private void toGroup()
    {

        // Opens a chat with a fixed customer-service contact whose id, category, name and avatar
        // are constants.
        S_ChatListPojo pojo = new S_ChatListPojo();
        pojo.friendId = 3L;
        pojo.category = "CSR";
        pojo.displayName = "客服-股哥";
        pojo.avatar = "user/3_1441956099362.jpeg";
        S_JumpActivityUtil.showS_ChatActivity(mContext, S_ChatActivity.class, pojo);
    }

    private void refreshData()
    {

        BrokerMomentUtil.getBrokerMomentListNew(new ICallBack()
		{
        	
			@Override
			public void result(Object object, int resultType) 
			{
				// The callback must deliver an ArrayList of BrokerMomentPojo. A null result leaves
				// list and footer untouched.
				final ArrayList<BrokerMomentPojo> temp = (ArrayList<BrokerMomentPojo>) object;
				if (temp != null)
				{
					list.clear();
					if (type == 1)
					{
						for (BrokerMomentPojo brokerMomentPojo : temp)
						{
							if (brokerMomentPojo.momentUserType == 5)
							{
								list.add(brokerMomentPojo);
							}
						}

						// When every moment already has type 5, the footer is removed, because
						// showing all would add nothing. Example: 8 moments with 3 of type 5 keep
						// the footer, while 5 of 5 remove it.
						if (temp.size() == list.size())
						{
							if (btn != null)
								listview.removeFooterView(btn);
						}

					}
					else
					{
						list.addAll(temp);
						if (btn != null)
							listview.removeFooterView(btn);
					}
					adapter.notifyDataSetChanged();
					
					// The row comes from the static S_HomeFragment02.kaihuTarget, so whatever
					// another screen stored there decides where the list lands after each reload.
					listview.setSelection(S_HomeFragment02.kaihuTarget);
				}
			}
		});
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Reset so that a later visit starts at the top unless another screen sets the target
    	// again.
    	S_HomeFragment02.kaihuTarget=0;
    }
}
