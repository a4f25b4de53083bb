/*
 * Shows a paged list of stocks, one RRCBBuyFragment per page, read from the intent's "stocks"
 * extra. initStocks builds the adapter and indicator and starts the pager at a large offset that
 * maps back onto the list by modulo. On each page change the keyboard popup hides and the title
 * shows the stock's code and remark. Two delayed messages then go to messageHandler. One, after 20
 * ms, refreshes the available-capital field. The other, after 2 s, asks for max loan the first
 * time and for a quote afterwards, but only if that page is still shown. onResume refreshes the
 * current page's quote on later resumes and requests max loan once after setRequestMaxLoan(true).
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.cyvodor.stock.trade.PopupHelper;

import norvevia.exch.ui.viewpager.LthjCirclePageIndicator;
import norvevia.exch.ui.viewpager.LthjFragmentAdapter;
import norvevia.exch.ui.viewpager.RRCBBuyFragment;
import norvevia.model.RRCBBuyModel;
import norvevia.myview.RRCBTitleRLayout;
import norvevia.share.sina.weibo.WeiboHelper;
import norvevia.skin.MainActivity;
import norvevia.skin.RRCBFragmentActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.LthjArrayList;

//融资买入
public class RRCBBuyActivity extends RRCBFragmentActivity implements View.OnClickListener {

    ViewPager viewPager;

    PopupHelper keyboardWindow;

    RRCBTitleRLayout titleLayout;

    LthjArrayList stockList;

    private Handler handler;

    /**
     * Receives the delayed page messages: what -1 refreshes the available-capital field, and any
     * other what is the list index of a selected page.
     */
    Handler messageHandler;

    private boolean shangHaiStock = false;

    /**
     * Text put into the current page's canlend_value field on each -1 message; "0" until
     * setAvalibleCap changes it.
     */
    private String avalibleCap = "0";
    
    /**
     * Set through setRequestMaxLoan and cleared by onResume after one max-loan request.
     */
    private boolean needMaxLoan;

    boolean first = true;
    
    /**
     * Lets onResume skip the quote request on the resume that follows creation.
     */
    private boolean firstResume = true;

    /**
     * Resets both flags, so the next index message asks for max loan again. viewPager is only
     * found here, when the "stocks" parcelable is present; messageHandler and onResume use it
     * afterwards.
     */
    private void initStocks(){
    	first = true;
    	firstResume =true;
    	Intent intent = this.getIntent();
    	if(intent!=null){
    		stockList = new LthjArrayList();
    		Bundle bundle = intent.getExtras();
    		if(bundle != null)
    		{
    			String shangHai = bundle.getString("shStock");
    			//对上证股票和深证推荐股票做区分, 这里值为1则是上证股票
    			if("1".equals(shangHai)){
    				shangHaiStock = true;
    			}else if ("2".equals(shangHai)){
    				shangHaiStock = false;
    			}else{
    				//其他值以上证做处理
    				shangHaiStock = true;
    			}
                LthjArrayList rrcbBuyList = (LthjArrayList) bundle.getParcelable("stocks");
    			bundle.clear();
                if (rrcbBuyList != null) {
                    stockList = rrcbBuyList;
                    LthjFragmentAdapter adapter = new LthjFragmentAdapter(RRCBBuyActivity.this, getSupportFragmentManager(), titleLayout);
                    adapter.setRrcbBuyList(stockList);
                    adapter.setCount(stockList.size());
                    viewPager = (ViewPager) findViewById(MainActivity.getElementID("xct_lthj_id_guide_viewpager", "id"));
                    final int n=stockList.size();
                    
                    // Starts at stockList.getExtra() + n*500, which modulo n gives back the extra
                    // value. With n = 4 and extra 2 the item is 2002, and 2002 % 4 = 2. That item
                    // is instantiated and made primary before the adapter is attached.
                    adapter.setPrimaryItem(viewPager, stockList.getExtra()+n*500,adapter.instantiateItem(viewPager, stockList.getExtra()+n*500));
                    viewPager.setAdapter(adapter);
                    
                    LthjCirclePageIndicator circleIndicator = (LthjCirclePageIndicator)findViewById(MainActivity.getElementID("xct_lthj_rrcb_id_buy_viewpager_indicator", "id"));
                    circleIndicator.setViewPager(viewPager);
                    circleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
						
						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageSelected(int arg0) {
							//滑动时隐藏键盘
							if(keyboardWindow!=null&&keyboardWindow.popupWindow != null && keyboardWindow.popupWindow.isShowing())
	                		{	                			
	                			keyboardWindow.hide();
	                		}
							//页码取模对应到列表位置
							int size = stockList.size();
							// Positions past the list end are reduced modulo size: with 4 stocks,
							// position 2005 maps to index 1.
							if(arg0>size-1)
								arg0 = arg0%size;
							
							updateTitle(titleLayout, ((RRCBBuyModel) stockList.get(arg0)).getStockCode(), ((RRCBBuyModel) stockList.get(arg0)).getRemark());
							// The 20 ms message refreshes the capital field. The 2000 ms message
							// carries the index so the handler can drop it if the user has moved
							// on. Swiping from index 1 to 2 within two seconds means the index-1
							// message finds page 2 and does nothing.
							Message message1 = new Message();
	                      	message1.what = -1;
	                       	messageHandler.sendMessageDelayed(message1, 20);
	                        Message message2 = new Message();
                       		message2.what = arg0;
                        	messageHandler.sendMessageDelayed(message2, 2000);
							
						}

                    });
                    
                    viewPager.setCurrentItem(stockList.getExtra()+n*500, true);
                }
    		}
    	}
    }
    
    /**
     * 更新标题内容
     */
    final void updateTitle(RRCBTitleRLayout titleLayout, String title, String subtitle) {
        titleLayout.setTitleTextLinearLayoutVisibility(View.VISIBLE);
        titleLayout.setMainTitleText(title);
        titleLayout.setSubTitleText(subtitle);
        titleLayout.setRefreshVisibility(View.VISIBLE);
        titleLayout.setRefreshClickListener(this);
    }
    
    public boolean dispatchKeyEvent(KeyEvent event){
		boolean ret = false;
		// keyboardWindow.popupWindow is used here without the null check that onPageSelected
		// makes.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyboardWindow.popupWindow.isShowing()) {
			// 点击返回键时应判断keyboard软键盘是否显示，如果是显示状态，需要先隐藏软键盘
			keyboardWindow.hide();
			// Returning true consumes the back key, so the screen stays open while only the popup
			// closes.
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
    
	public String getAvalibleCap() {
		return avalibleCap;
	}


	public PopupHelper getKeyboardWindowOfNum() {
		return keyboardWindow;
	}

	public ViewPager getmPager() {
		return viewPager;
	}

	public boolean isFirst() {
		return first;
	}
	
	public boolean isFirstResume() {
		return firstResume;
	}

	public boolean isShangHaiStock() {
		return shangHaiStock;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Passes every result to the Weibo single-sign-on handler so an authorization started here
		// can complete.
		WeiboHelper.getInstance().getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard popup is created first so dispatchKeyEvent and page changes can reach it.
		keyboardWindow = new PopupHelper(this);
		setFirstResume(true);
		setContentView(MainActivity.getElementID("xct_lthj_rrcb_layout_buy_viewpager", "layout"));

        handler = new Handler();
        // Created before initStocks, whose page listener posts to it.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int arg0=msg.what;
            	int page=viewPager.getCurrentItem();
            	
				int size = stockList.size();
				if(page>size-1)
					page = page%size;
            	
                // A -1 message always passes; an index message passes only when it equals the
                // current page's list index. Both reset the stock's confirmed and auto-refresh
                // flags.
                if(arg0 == -1||page==arg0){
                	((RRCBBuyModel) stockList.get(page)).setConfirmed(false);
                	((RRCBBuyModel) stockList.get(page)).setAutoRefresh(false);
                	RRCBBuyFragment frag = (RRCBBuyFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                	if(-1 == msg.what){
                		if(null != frag.canlend_value) {
                			frag.canlend_value.setText(getAvalibleCap());
                			// Auto-refresh was just cleared, so the fee rate is copied whenever
                			// the capital text is digits only: "5000" fills canlend_etext, while
                			// "12.5" leaves it alone.
                			if(!((RRCBBuyModel) stockList.get(page)).getAutoRefresh()&&TextUtils.isDigitsOnly(getAvalibleCap()))
                			{
	                			((RRCBBuyModel) stockList.get(page)).setFeeRate(getAvalibleCap());
	                			frag.canlend_etext.setText(((RRCBBuyModel) stockList.get(page)).getFeeRate());
                			}
                		}
                	}else if(first){
                		frag.requestMaxLoan();
                		// Cleared after the first max-loan request, so later index messages
                		// request quotes instead.
                		first = false;
                	}else {
                		
                		frag.requestQuot();
                	}
                }
            }
        };
        
        //初始化上下标题
        titleLayout = (RRCBTitleRLayout)findViewById(MainActivity.getElementID("xct_lthj_rrcb_id_title_rlayout", "id"));
        // titleLayout must be set before initStocks, which passes it to the adapter and uses it in
        // the page listener.
        titleLayout.setRefreshVisibility(View.VISIBLE);
        titleLayout.setRefreshClickListener(this);
        
        initStocks();
        updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after creation skips this; later resumes, such as coming back from
		// another screen, refresh the current page's quote.
		if(!firstResume){
			if(viewPager.getAdapter()!=null){
				RRCBBuyFragment curFragment = (RRCBBuyFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
            	curFragment.requestQuot();
			}
		}
		else {
			firstResume = false;
		}
		// A pending max-loan request is served once for the current page and then cleared.
		if(needMaxLoan){
			RRCBBuyFragment curFragment = (RRCBBuyFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
			curFragment.requestMaxLoan();
			
			needMaxLoan = false;
		}
    }

	public void setAvalibleCap(String avalibleCap) {
		this.avalibleCap = avalibleCap;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}
	
	public void setFirstResume(boolean firstResume) {
		this.firstResume = firstResume;
	}
	
	public void setRequestMaxLoan(boolean needMaxLoan) {
		this.needMaxLoan = needMaxLoan;
	}

	@Override
    public void updateUI(Context context) {
    	Resources resources = context.getResources();
    	// Only the title bar background follows the skin context.
    	titleLayout.setBackgroundDrawable(resources.getDrawable(MainActivity.getElementID("xct_lthj_skin_draw_title_back", "drawable")));
    }
}
