/*
 * Requests the market code table from the trade gateway and applies the returned changes to the
 * local MarketDb. The request carries the phone number and smVersion. unpackBody stores a version
 * in the database, then sorts each Msg entry into an insert, update or delete list by its OpNum
 * and applies it. Finally it reloads the session's marketCodes from the database, or shows a
 * server error as a long toast through uiHandler.
 */
package norvevia.exch.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCommand;
import com.cyvodor.stock.trade.MarketCodeItem;
import com.cyvodor.stock.trade.MarketDb;
import com.cyvodor.stock.trade.TradeSession;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmdMarketCodeMapping extends ExchCommand
{
	/**
	 * Rebuilt for every Msg entry in unpackBody, so after parsing each list holds at most the last
	 * entry's item.
	 */
	public List insertList;
	public List updateList;
	public List deleteList;
	public String smVersion = "";
	private String errorMsg = null;
	private MarketDb marketDb;
	Context context;

	/**
	 * Handler() binds to the constructing thread's Looper, so that thread must have one or
	 * construction throws; the toasts posted from unpackBody then show on that thread.
	 */
	Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Toast.makeText(context,(String)msg.obj, Toast.LENGTH_LONG).show();
		}
	};
	public CmdMarketCodeMapping(Context context){
		cmdType = 1405; 
		this.context = context;
	}

	@Override
	public void packBody(DataOutputStream o) throws IOException
	{
		// The body is joined by string concatenation and encoded with the platform default
		// charset; an empty smVersion sends UpdateVer as an empty string.
		o.write(("{\"Mdn\":\"" + AppConfig.phoneNumber + "\",\"UpdateVer\":\"" + smVersion + "\"}").getBytes());
	}
	
	@Override
	public void setC_URL() {
		setEncrypt(true);
    	setUrlAppendBody(true);
    	setUrl("http://auth.trade-gateway.example/Lthj_MktJson_Handler.ashx?" +
		"pid=2109&cid=2109&ver=XCT_SF.GPGJ_ANDROID_V2.1.7.141030&jsonVer=vj.mc.1.0&fid=MarketCode&param=");
	}

	@Override
	public void unpackBody(DataInputStream i)
	{
		errorMsg = null;
		try
		{
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            String line;                
            InputStreamReader isr;
            isr = new InputStreamReader(i, "UTF-8");
            
            BufferedReader reader = new BufferedReader(isr);              
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(sb));
            // Lines are joined without separators, so a reply spread over several lines still
            // parses as one JSON text; the writer re-encodes with the default charset, which
            // sb.toString() decodes again.
            while ((line = reader.readLine()) != null) {      
                writer.write(line); 
                writer.flush();
                sb.flush();
            }   
            JSONObject jsonObj = new JSONObject(sb.toString());
			
			// Only RetCode "0000" counts as success; any other code, e.g. "1001", takes the ErrMsg
			// of the first Msg entry and leaves the database untouched.
			if (!jsonObj.getString("RetCode").equals("0000"))
			{
				JSONArray msg = jsonObj.getJSONArray("Msg");
				
				JSONObject obj = msg.getJSONObject(0);
				
				String msg1 = obj.getString("ErrMsg");
				errorMsg = msg1;
			}
			else
			{
				marketDb = new MarketDb(context);
				
				// The stored version is the session's marketCodeVersion, not smVersion or anything
				// in the reply; the first run inserts it and later runs update it.
				if(marketDb.getVersion()==null)
				{
					marketDb.insertVersion(TradeSession.getInstance().marketCodeVersion);
				}
				else
				{
					marketDb.updateVersion(TradeSession.getInstance().marketCodeVersion);
				}
				
				JSONArray jsonArray = jsonObj.getJSONArray("Msg");
				
				final int jsonArraySize = jsonArray.length();
		        for (int y = 0; y < jsonArraySize; y++) {
		          insertList=new ArrayList();
		          updateList=new ArrayList();
				  deleteList=new ArrayList();
		          MarketCodeItem marketCodeItem = new MarketCodeItem();
		          JSONObject json = jsonArray.getJSONObject(y);
					
					// A null OpNum becomes -1, which, like any code other than 0, 1 or 2, puts the
					// item in no list, so applyChanges then gets three empty lists.
					int opNum = json.isNull("OpNum") ? -1 : json.getInt("OpNum");      //操作码 OpNum 
					
					// ID, Prefix, AccountType, AccountNum and Market are required: a missing one
					// throws into the catch, while entries applied before it stay in the database.
					marketCodeItem.setId(json.getInt("ID"));       //编号
					marketCodeItem.setPrefix(json.getString("Prefix"));     //前缀
					marketCodeItem.setStockType(json.isNull("StockType") ? "" : json.getString("StockType"));      //股票类型名称 
					marketCodeItem.setStockDescr(json.isNull("StockDescr") ? "" : json.getString("StockDescr"));      //说明 
					marketCodeItem.setAccountType(json.getString("AccountType"));
					marketCodeItem.setAccountNum(json.getInt("AccountNum"));
					marketCodeItem.setUnit(json.isNull("Unit") ? "" : json.getString("Unit"));      //单位 
					marketCodeItem.setMarket(json.getString("Market"));
					marketCodeItem.setDecimalPlaces(json.isNull("DecimalPlaces") ? -1 : json.getInt("DecimalPlaces"));
					
					switch(opNum)
					{
						case 0:
						{
							insertList.add(marketCodeItem);
							
							break;
						}
						case 1:
						{
							updateList.add(marketCodeItem);
							
							break;
						}
						case 2:
						{
							deleteList.add(marketCodeItem);
							
							break;
						}
					}
					
					
					
					// Called once per entry, so changes reach the database one item at a time.
					marketDb.applyChanges(insertList, updateList, deleteList);
		        }
			}
			writer.close();
			reader.close();
			isr.close();
			sb.close();
			i.close();
		}
		catch (Exception e)
		{
			// A read or parse failure stores marketCodeErrorVersion instead and posts the
			// format-error toast; if errorMsg is still null, the tail below reloads marketCodes
			// anyway.
			e.printStackTrace();
			
			if(marketDb == null)
			{
				marketDb = new MarketDb(context);
			}
			
			if(marketDb.getVersion()==null)
			{
				marketDb.insertVersion(TradeSession.getInstance().marketCodeErrorVersion);
			}
			else
			{
				marketDb.updateVersion(TradeSession.getInstance().marketCodeErrorVersion);
			}
			
			Message msg = new Message();
			msg.what = 0;
			msg.obj = "市场代码对照表数据格式有误";
			uiHandler.sendMessage(msg);
		}
		
		if(errorMsg == null){
			TradeSession.getInstance().marketCodes = marketDb.getAll();
			
		}else{
			Message msg = new Message();
			msg.what = 0;
			msg.obj = errorMsg;
			uiHandler.sendMessage(msg);
		}
	}
}
