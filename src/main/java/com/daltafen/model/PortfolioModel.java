/*
 * Static entry points that read or save portfolio data on a remote server without blocking the
 * caller. Each method builds a JSON request body, either up front or inside run(). AsynTaskUtil
 * then runs run(), which reads the user token from Configuration and calls
 * PushServerUtil.sendRemoteCommand with a command name and a timeout. over() receives what run()
 * returned, parses it, and reports through ICallBack.result. Exceptions in run() are swallowed and
 * become a null return, and each method decides separately how that null reaches the caller. Some
 * methods fill caller-supplied lists or pojos in place instead of passing data back.
 */
package com.daltafen.model;

import android.content.Context;

import com.daltafen.pojo.PortfolioDetailPojo;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.PortfolioPojo;
import com.fenlelin.android.pojo.update.S_PorPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.StarView;

import java.util.ArrayList;

import org.json.JSONObject;

public class PortfolioModel {

	/**
	 * 模拟实盘 主界面列表
	 */
	public static void getPortfolioList(final String porType, final int pageNo,
			final ICallBack callBack) {
		// The request body is built on the caller's thread before the task starts; the anonymous
		// task captures it as a final local.
		final String json = PortfolioModelData.getPortfolioJson(pageNo, porType);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				ArrayList<PortfolioPojo> pojos = null;
				// Any failure here (token lookup, network, parsing) leaves pojos null. The
				// callback then gets null data with code 0, so callers must test the data for null
				// rather than rely on the code.
				try {
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand(
							"MobileGetMyPortfolioList", json, userToken, 10000);
					String returnCode = JsonUtil.getReturnCodeJson(result);
					pojos = JsonUtil.getPortfolioList(returnCode);
				} catch (Exception e) {
				}
				return pojos;
			}

			@Override
			public void over(Object object) {
				if (callBack != null) {
					// The code passed is always 0, whether or not the request succeeded.
					callBack.result(object, 0);
				}
			}
		});
	}
    /**
     * 获取经纪人实盘列表
     */
	public static void getBrokerPortfolioList(final long userId, final int pageNo,final ICallBack callBack) {
		// This is the same builder as in getPortfolioList, but the overload takes a user id
		// instead of a portfolio type. The request goes to the public list command.
		final String json = PortfolioModelData.getPortfolioJson(pageNo, userId);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				ArrayList<PortfolioPojo> pojos = null;
				try {
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.
							sendRemoteCommand(
							"MobileGetMyPortfolioListPublic", json, userToken, 10 * 1000);
					String returnCode = JsonUtil.getReturnCodeJson(result);
					Logg.e("returnCode---"+returnCode);
					pojos = JsonUtil.getPortfolioList(returnCode);
				} catch (Exception e) {
				}
				return pojos;
			}

			@Override
			public void over(Object object) {
				if (callBack != null) {
					callBack.result(object, 0);
				}
			}
		});
	}
	
	

	/**
	 * 获取指定实盘详情
	 * 
	 * @param porId
	 *            实盘ID callBack 实现方法
	 */
	public static void getPortflioDetail(final long porId,final ICallBack callback) {
		// Unlike the list methods, the request body is built inside run(), so an error while
		// building it is also caught there.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String returnCode;
				try {
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					String getPortfeioParaString = JsonString.getPortfolioIdJson(porId);
					String result = PushServerUtil.sendRemoteCommand(
							"MobileGetPortfolioMeta",
							getPortfeioParaString, userToken, 20000);
					returnCode = JsonUtil.getReturnCodeJson(result);
					Logg.e("实盘详情   普通returnCode=" + returnCode);
				} catch (Exception e) {
					Logg.e("实盘详情    外层Activity 异常", e);
					// A null returnCode is still handed to getPortfolioDetailPojo in over(), so
					// that method must cope with null. The callback code is 0 in both the success
					// and the failure case.
					returnCode = null;
				}
				return returnCode;
			}

			@Override
			public void over(Object object) {
				String returnCode = (String) object;
				if (callback != null) {
					callback.result(PortfolioModelData.getPortfolioDetailPojo(returnCode), 0);
				}
			}

		});
	}

	
    /**
     * 编辑实盘metadata 信息
     */
	public static void editPorfolioDesc(final Context context, final long porId,final String porName,final int porCash
			,final String porDes,final String investStyle,final String investPeriod
			,final String levelId,final boolean isOpitional,final double porPublicPrice ,final ICallBack callback) {
		// The body carries every editable field, so callers must pass current values even for
		// fields they do not change.
		final String json  = PortfolioModelData.getEditPortfolioJson(porId,porName, porCash, porDes, investStyle, investPeriod, levelId, isOpitional, porPublicPrice);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String type=null;
				try{
					// This method uses the caller's Context for the token, whereas the other
					// methods use the application context.
					String userToken = Configuration.getInstance(context).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileSavePortfolio",
					json, userToken, 10000);
					type = JsonUtil.getReturnType(result);
					Logg.e("result="+result);
				}catch (Exception e) {
					e.printStackTrace();
				}
				return type;
			}
			@Override
			public void over(Object object) {
				String type = (String)object;
				// Only the exact string "SUCCESS" counts as success. A null type (the request
				// threw) or any other server value maps to Get_Data_Eror. The callback data is
				// null in both branches.
				if ("SUCCESS".equals(type)) {
					if (callback != null) {
						callback.result(null, ICallBack.Get_Data_Success);
					}
				}else{
					if (callback!=null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					}
				}
			}
		});
	}
	
	/**
	 * 历史交易
	 * 
	 * @param porId
	 *            实盘ID
	 * @param pageNo
	 *            请求页数
	 * @param callback
	 *            实现方法
	 */
	public static void getPorTranList(final long porId, final int pageNo,
			final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					// The page size is fixed at 20. For example, pageNo 2 asks the server for the
					// second block of 20 trades.
					String transJson = PortfolioModelData.
							getTransJson(porId, 20, pageNo);
					String usertoken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					// This request uses a 5-second timeout, shorter than the 10 and 20 seconds
					// used by the list, edit and detail requests.
					result = PushServerUtil.sendRemoteCommand(
							"MobileGetPortfolioTrans", transJson, usertoken,
							5 * 1000);
				} catch (Exception e) {
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					// A null result here means run() threw before or during the request.
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String returnCode = null;
					// This path uses getReturnCode, not getReturnCodeJson. A null from it is
					// treated as a bad reply and reported as an error, separately from a network
					// failure.
					returnCode = JsonUtil.getReturnCode(result);
					Logg.e("实盘交易日志 returnCode==" + returnCode);
					if (returnCode == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						callback.result(PortfolioModelData.getPorTranList(returnCode),
								ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}
	
	/**
	 * 历史持仓
	 * 
	 * @param porId
	 *            实盘ID
	 * @param pageNo
	 *            请求页数
	 * @param callback
	 *            实现方法
	 */
	public static void getHisPositionList(final long porId, final int pageNo,
			final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				String result = null;
				try {
					// The request body is identical to the one for trade history. Only the command
					// name below selects holdings instead of trades.
					String transJson = PortfolioModelData.
							getTransJson(porId, 20, pageNo);
					String usertoken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand(
							"MobileGetPortfolioHistoryHoldings", transJson, usertoken,
							5 * 1000);
				} catch (Exception e) {
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String returnCode = null;
					returnCode = JsonUtil.getReturnCode(result);
					Logg.e("历史持仓returnCode==" + returnCode);
					if (returnCode == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						// Parsing happens in over(), not in run(), so the parsing cost falls on
						// whichever thread AsynTaskUtil uses for over().
						callback.result(PortfolioModelData.gePortHisPositionList(returnCode),
								ICallBack.Get_Data_Success);
					}
				}
			}
		});
}
	/**
	 * 实盘评论
	 * 
	 * @param porId
	 *            实盘ID
	 * @param commentId
	 *            评论ID
	 * @param callback
	 *            实现方法
	 */
	public static void getPortfolioComment(final long porId, final long commentId,
			final StarView starView, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					// JSONObject.put can throw JSONException; that is caught below and turns into
					// a null result.
					JSONObject ob = new JSONObject();
					ob.put("commentId", commentId);
					ob.put("portfolioId", porId);
					String usertoken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand(
							"MobileGetPortfolioComments", ob.toString(),
							usertoken, 5 * 1000);
				} catch (Exception ex) {
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String returnCode = null;
					returnCode = JsonUtil.getReturnCode(result);
					Logg.e(" 实盘评论returnCode==" + returnCode);
					if (returnCode == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						callback.result(
								PortfolioModelData.getPorCommentList(returnCode,
										starView), ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}
    /**
     * 获取挂单和持仓
     */
	public static void getHoldingAndOrder(final long porId,final ArrayList<S_PorPojo> date,final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				String result = null;
				try {
					// The id is written into the JSON as a quoted string. For example, porId 42
					// gives {"por_id":"42"}, unlike the numeric ids put into the JSONObject
					// bodies.
					String transJson = "{\"por_id\":\""+porId+"\"}";
					String usertoken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand(
							"MobileGetPortfolioPosandOrders", transJson, usertoken,
							5 * 1000);
				} catch (Exception e) {
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String returnCode = null;
					returnCode = JsonUtil.getReturnCode(result);
					Logg.e("挂单和持仓returnCode==" + returnCode);
					if (returnCode == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						// The caller's date list is updated in place, and the pojo argument is
						// null, so no detail object changes. The callback carries no data; the
						// caller reads the list it passed in.
						JsonUtil.updateHoldingAndOrders(returnCode,date,null);
						callback.result(null,ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}
    
    /**
     * 获取交易用的实盘数据，更新持仓、挂单和实盘详情
     */
	public static void getHoldingAndOrder1(final Context mContext,final long porId,final ArrayList<S_PorPojo> date,final PortfolioDetailPojo pojo,
			final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String returnCode = null;
				// When there is no network connection, run() returns null at once without sending
				// a request.
				if (!FenlelinApplication.getContext().isConnectNet) {
					return returnCode;
				}
				try {
					String transId = JsonString.getPortfolioIdJson(porId);
					String userToken = Configuration.getInstance(mContext)
							.getUserToken();
					String result = PushServerUtil.sendRemoteCommand(
							"MobileGetPortfolio4Trade", transId, userToken,
							5 * 1000);
					returnCode = JsonUtil.getReturnCodeJson(result);
					Logg.e("returnCode=" + returnCode);
				} catch (Exception e) {
					Logg.e("买卖实盘界面    获取实盘详情异常", e);
					returnCode = null;
				}
				return returnCode;
			}

			@Override
			public void over(Object object) {
				// Success is reported unless updateHoldingAndOrders throws. A null returnCode from
				// the offline path or a failed request is still passed to it, so the outcome in
				// those cases rests on how it treats null.
				try {
					String returnCode = (String) object;
					// Both the caller's holdings/orders list and the detail pojo are refreshed in
					// place from one reply.
					JsonUtil.updateHoldingAndOrders(returnCode,date,pojo);
					callback.result(null, ICallBack.Get_Data_Success);
				} catch (Exception e) {
					callback.result(null, ICallBack.Get_Data_Eror);
				}
			}
		});
	}
    
    /**
     * 添加实盘评论
     */
	public static void addPorComment(final long porId,final float score,final String content,final ICallBack callback){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					// The float rating is sent as gradeScore next to the comment text.
					JSONObject ob = new JSONObject();
					ob.put("portfolioId", porId);
					ob.put("content", content);
					ob.put("gradeScore", score);
					String usertoken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					// The command name is spelled exactly as the server expects it.
					result = PushServerUtil.sendRemoteCommand("MobildeAddPortfolioComment", ob.toString(), usertoken, 5*1000);
				} catch (Exception e) {
				}
				return result;
			}
	    
	       @Override
	       public void over(Object object) {
		       if(callback!=null){
			       String result = (String) object;
			       // On a network failure, a fixed user-facing message is passed as the callback
			       // data together with the error code.
			       if(result == null){callback.result("评论失败,请稍后尝试", ICallBack.Get_Data_Eror);
			       }else{
				       String type = JsonUtil.getReturnType(result);
				       if(type == null){callback.result("评论失败,请稍后尝试", ICallBack.Get_Data_Eror);
				       }else if("SUCCESS".equals(type)){
					       callback.result(null, ICallBack.Get_Data_Success);
				       }else{
					       // When the reply type is present but not "SUCCESS", the server's return
					       // code is passed as the data, so the caller can show what the server
					       // reported.
					       String returnCode = JsonUtil.getReturnCode(result);
					       callback.result(returnCode, ICallBack.Get_Data_Eror);
				       }
			       }
		       }
	       }
       });
	}
}
