/*
 * Groups integer mode codes and callback interfaces as nested interfaces of one holder class, so
 * screens and list components agree on the same values and callback shapes. Nested interfaces and
 * their fields are implicitly static. Constants are therefore read as
 * IConstantUtil.TopicAddTypeMode.ChosseType2, and any class can implement the callbacks without an
 * outer instance. The codes are plain ints, so nothing stops a value from one interface being
 * passed where another is expected.
 */
package com.fenlelin.android.constants.update;

import android.view.View;

import com.fenlelin.android.pojo.update.S_TopicChildPojo;
import com.ui.chatting.listview.ECPullDownView;

public class IConstantUtil { 

	/*******************************新版本的常量设置**************************************************/
	
	// start-选择的方式
		public interface ChosseTypeMode {  
		     /**
		      * Starts at 0, whereas TopicAddTypeMode uses the same name ChosseType1 for 1. The
		      * enclosing interface must always be written out to get the intended value.
		      */
		     public final int ChosseType1=0; // 拍照 
		     public final int ChosseType2=1; // 相册
		}
		// end-选择的方式
		
		// start-发布主题的页面类型
		public interface TopicAddTypeMode {  
		     public final int ChosseType1=1; // 普通讨论
		     public final int ChosseType2=2; // 个股讨论
		     public final int ChosseType3=3; // 交易信号
		     
		}
		// end-发布主题的页面类型
		
	
		// start-用户类型初始化数据 
		public interface UserTypeMode { 
	         public final int ModeType1=1; // 关注了的中奖
	         public final int ModeType2=2; // 关注了的回复
	         public final int ModeType3=3; // 关注了的喜欢
	         public final int ModeType4=4; // 下注了的中奖
	         public final int ModeType5=5; // 下注了的回复
	         public final int ModeType6=6; // 下注了的喜欢
	 		
		}
 		// end-用户类型初始化数据
 		
 		
 		// start-用户类型初始化数据 
 		public interface UserRegistMode { 
 	         /**
 	          * UserPwdMode uses the same 1 and 2, so a bare int does not show which of the two
 	          * modes it came from.
 	          */
 	         public final int ModeType1=1; // 注册
 	         public final int ModeType2=2; // 忘记密码
 		}
 		// end-用户类型初始化数据
 		
 		
 		// start-用户类型初始化数据 
 		public interface UserPwdMode { 
 			public final int ModeType1=1; // 注册-忘记密码
 	        public final int ModeType2=2; // 第三方绑定 
 		}
 		// end-用户类型初始化数据

	
 		// start-刷新列表数据回调
 		/**
 		 * 刷新监听，包括名字和图片的刷新
 		 */ 
 		public interface OnRefreshAdapterDataListener {
 			/**
 			 *  刷新adapter的数据，并且返回新的数据
 			 * @param listView
 			 */
 			void refreshData(ECPullDownView listView);  
 		}
 		// end-刷新列表数据回调

	 
	// start-监听列表的滑动状态变量 
  	public interface OnListViewJeListener {
   		public void onPullProgress(float progress); 
   		public void onPullRelease();
  	}
  	// end-监听列表的滑动状态变量 
  		    
      // start-监听列表的滑动状态变量 
   	public interface OnListViewExListener { 
    		// 做列表滑动的时候进行处理
   		public void onListViewExAction();
   		  
   	}
   	// end-监听列表的滑动状态变量
   	    
    // start-监听列表的滑动状态变量
      public interface OnListViewTopListener { 
      		public boolean getIsListViewToTop(ECPullDownView listView);
      		 
      	}
      	// end-监听列表的滑动状态变量
      	    
	
   	// start-传递主题回复柄
   		public interface onTopicReplyListener { 
   			public void onTopicReply(S_TopicChildPojo chatChildPojo, int type, int index);  
   		}
   		// end-传递主题回复柄
	    
   		public interface FerrisTaskListem {
   			/**
   			 * Both methods pass Object, so implementers must cast to the real type themselves.
   			 */
   			public void result(Object object);
   			public Object runing();
   		}    
   	  	
    // start-GridView的公共方法监听
 		public interface onItemClickListener {
 			/**
 			 * Unlike Android's AdapterView.OnItemClickListener, this takes only the clicked view
 			 * and its position.
 			 */
 			public void onItemClick(View view, int position);  
 		}
 		// end-GridView的公共方法监听
 	    
}
