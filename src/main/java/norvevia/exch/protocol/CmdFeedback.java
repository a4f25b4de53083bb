/*
 * Sends user feedback as a pipe-separated list of key=value pairs and reads back a text reply.
 * packBody first refreshes the device info and defaults the broker id, then takes the phone and
 * system values from AppConfig and the feedback text, contact and department from the session.
 * unpackBody sets resCode to 0 on success or to 1 otherwise, with a message in either case.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCommand;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import lthj.exchangestock.FlashGridActv;

public class CmdFeedback extends ExchCommand
{

	public CmdFeedback()
	{

	}

	@Override
	public void packBody(DataOutputStream out) throws IOException
	{
		FlashGridActv.instance.collectDeviceInfo();
		if (TradeSession.getInstance().brokerId == null || "".equals(TradeSession.getInstance().brokerId))
		{
			// The default of 0000 is written back into the session, so later commands also see it.
			TradeSession.getInstance().brokerId = "0000";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("mdn=").append(AppConfig.phoneNumber).append("|");
		sb.append("mid=").append(TradeSession.getInstance().brokerId).append("|");
		sb.append("phonetype=").append(AppConfig.phoneType).append("|");
		sb.append("actionid=").append("1000").append("|");
		sb.append("regstate=").append("-1").append("|");
		sb.append("content=").append(TradeSession.getInstance().feedbackContent).append("|");
		sb.append("contactinfo=").append(TradeSession.getInstance().feedbackContact).append("|");
		sb.append("sysver=").append(AppConfig.osVersion).append("|");
		sb.append("saledep=").append(TradeSession.getInstance().departName).append("|");
		sb.append("nettype=").append(AppConfig.networkType).append("|");
		out.write(sb.toString().getBytes());

	}

	@Override
	public void setC_URL()
	{
		setEncrypt(true);
		setUrlAppendBody(true);
		setUrl("http://auth.trade-portal.example/Lthj_bs_Handler.ashx?pid=GPGJ&cid=2109&ver=XCT_SF.GPGJ_ANDROID_V2.1.7.141030&fid=feedback&param=");
	}

	@Override
	public void unpackBody(DataInputStream in) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		// The whole reply is read as UTF-8, and line breaks are dropped as the lines are joined.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String str = "";
		while ((str = reader.readLine()) != null)
		{
			sb.append(str);
		}
		String info = sb.toString();
		// Only the text before the first pipe is examined; a reply with no pipe makes indexOf
		// return -1, and substring then throws StringIndexOutOfBoundsException.
		String returnStr = info.substring(0, info.indexOf("|"));
		String[] results = returnStr.split("#");
		// The second-to-last # segment decides the result: for a head of a#b#success#c, results
		// has 4 parts and index 2 is success, so resCode becomes 0.
		if (results[results.length - 2].equals("success"))
		{
			resCode = 0;
			m_strErrMsg = "提交成功，感谢您的反馈";
		}
		else
		{
			// The error message is everything after the last # in the full reply, not only in the
			// head.
			m_strErrMsg = info.substring(info.lastIndexOf("#") + 1);
			resCode = 1;
		}
		TradeLog.log("用户反馈返回：" + info);

	}

}
