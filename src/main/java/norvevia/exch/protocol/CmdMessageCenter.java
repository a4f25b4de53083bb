/*
 * Builds an XML request for message-centre entries, parses the XML reply into a list of string
 * maps, and, for list requests, stores only entries newer than the last recorded update time.
 * packBody picks a single-entry or list request by whether infoId is set. unpackBody fills
 * messageList; when isMessageListRequest is true it sorts newest first, compares with the time
 * kept by service, saves the new entries, shows a delayed toast with their count and records the
 * newest time.
 */
package norvevia.exch.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvodor.stock.trade.ExchCommand;
import com.cyvodor.stock.trade.MessageStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CmdMessageCenter extends ExchCommand {
	/**
	 * Rebuilt on every parse: one HashMap per section element, keyed by the names in keys.
	 */
	public ArrayList messageList;
	public String infoId = null;
	
	public MessageStore service;
	
	/**
	 * Order matters: index 8 is read as the update time everywhere, and index 10 is filled
	 * whenever index 9 appears.
	 */
	public String[] keys = new String[]{ "sequence", "templateId", "sign", 
	"infoId", "columnId", "title", "content", "keyword", "updateTime", "count","isRead" };
	
	public boolean isMessageListRequest = true;
	
	/**
	 * Created with the object, so it posts to the creating thread's looper; msg.what carries the
	 * count of new messages.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int messageNum = msg.what;
			Toast.makeText(context, "您有  "+ messageNum  + " 条新消息 ", Toast.LENGTH_LONG).show();				
		}
	};
	Context context;
	
	public CmdMessageCenter(Context context){
		cmdType = 1404;
		this.context = context;
	}
	
	@Override
	public void setC_URL() {
		setEncrypt(false);
		setUrlAppendBody(false);
		setUrl("http://203.0.113.10/gateway/post.do");
	}
	
	@Override
	public void packBody(DataOutputStream o) throws IOException {
		// A non-empty infoId asks for that one entry (select 3, page 0); otherwise the first page
		// of ten entries (select 2).
		if( !TextUtils.isEmpty(infoId)){
			String giveRequest = new StringBuilder().append("<?xml version='1.0' encoding='utf-8'?><request><templateId>621</templateId><sign>0</sign>")
					.append("<infoId>").append(infoId).append("</infoId>")
					.append("<columnId>1284</columnId><keyword>0</keyword>")
					.append("<pageIndex>0</pageIndex><pageSize>10</pageSize><select>3</select></request>").toString();
			o.write(giveRequest.getBytes());	
		}else{
			String listRequest = "<?xml version='1.0' encoding='utf-8'?><request><templateId>621</templateId><sign>0</sign>"
				+"<infoId>0</infoId>"
				+ "<columnId>1284</columnId><keyword>0</keyword>"
				+ "<pageIndex>1</pageIndex><pageSize>10</pageSize><select>2</select></request>";
			o.write(listRequest.getBytes());
		}				
	}

	@Override
	public void unpackBody(DataInputStream i) throws IOException, XmlPullParserException {
		XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
		XmlPullParser parser = fac.newPullParser();
		parser.setInput(i, "utf-8");
		int eventType = parser.getEventType();
		HashMap<String, String> currentMap = null;
		String nodeName = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				messageList = new ArrayList();
				break;
			case XmlPullParser.START_TAG:
				nodeName = parser.getName();
				// Only a section start creates a map, so child tags seen before any section are
				// dropped while currentMap is null.
				if ("section".equalsIgnoreCase(nodeName)) {
					currentMap = new HashMap<String, String>();
				}
				break;
			case XmlPullParser.TEXT:
				String value = parser.getText();
				if (currentMap != null) {
					if (keys[0].equalsIgnoreCase(nodeName)) {
						currentMap.put(keys[0], value);
					} else if (keys[1].equalsIgnoreCase(nodeName)) {
						currentMap.put(keys[1], value);
					} else if (keys[2].equalsIgnoreCase(nodeName)) {
						currentMap.put(keys[2], value);
					} else if (keys[3].equalsIgnoreCase(nodeName)) {
						currentMap.put(keys[3], value);
					} else if (keys[4].equalsIgnoreCase(nodeName)) {
						currentMap.put(keys[4], value);
					} else if (keys[5].equalsIgnoreCase(nodeName)) {
						currentMap.put(keys[5], value);
					} else if (keys[6].equalsIgnoreCase(nodeName)) {
						currentMap.put(keys[6], value);
					} else if (keys[7].equalsIgnoreCase(nodeName)) {
						
						currentMap.put(keys[7], value);						
					} else if (keys[8].equalsIgnoreCase(nodeName)) {
						currentMap.put(keys[8], value);						
					} else if (keys[9].equalsIgnoreCase(nodeName)) {
						currentMap.put(keys[9], value);						
						// isRead never comes from the reply; it is set to "0" only when a count
						// tag appears in the section.
						currentMap.put(keys[10], "0");						
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// Clearing the name makes whitespace text after a closing tag match no key, so it
				// cannot overwrite the value just stored.
				nodeName = "";
				if ("section".equalsIgnoreCase(parser.getName())) {
					messageList.add(currentMap);
				}
				break;
			}
			eventType = parser.next();
		}
		i.close();
		
		if(messageList.size() > 0){

			// Created lazily from the constructor's context, only once entries have been parsed.
			if( null == service){			
				service = new MessageStore(context);
			}
			if(isMessageListRequest){
				sortByUpdateTime(messageList);
				String flag = "";
				String parseTime = service.getLastUpdateTime();	
				String time = "";
				
				// With no stored time, flag "1" saves every entry and inserts the newest time.
				// Flag "2" means the newest entry is later than the stored time, so only newer
				// entries are saved and the time is updated. Otherwise nothing is stored.
				if( null == parseTime ){
					flag =  "1";	
					// After the sort, index 0 holds the newest entry.
					time = (String) ((HashMap) messageList.get(0)).get(keys[8]);					
				}else{					
					time = (String) ((HashMap) messageList.get(0)).get(keys[8]);
					if( parseTime(time) > parseTime(parseTime) ){	
						flag =  "2";
					}
						  
				}
				if(!"".equals(flag)){
					if( null != parseTime && !"".equals(parseTime)){
						messageList = filterNewerThan(messageList, parseTime);
					}
					if( messageList.size() > 0){
						Message msg = new Message();
						msg.what = messageList.size();
						// The toast shows ten seconds later.
						uiHandler.sendMessageDelayed(msg, 10000);
						service.saveMessages(messageList);
					}		
					
					if( "1".equals(flag) ){
						service.insertUpdateTime(time);
					}else if( "2".equals(flag) ){
						service.updateLastUpdateTime(time);
					}			
				}
			}
		}
	}
	/**
	 * The comparison is strict, so an entry stamped the same second as the stored time is dropped,
	 * as is any entry whose time is missing or unparsable, since it parses to 0.
	 */
	private ArrayList filterNewerThan(ArrayList messageList, String time){
		ArrayList tempList = new ArrayList();	
		long longTime = parseTime(time);
		if( null != messageList && messageList.size() > 0){
			int count = messageList.size();
			for( int i = 0; i < count ; i ++ ){
				if( parseTime( (String) ((HashMap)messageList.get(i)).get(keys[8]) ) > longTime){
					tempList.add(messageList.get(i));
				}
			}
		}
		return tempList;
	}
	
	/**
	 * Keeps indices 0..i-1 in descending order and moves item i into place by successive swaps;
	 * for times [1,3,2], i=1 gives [3,1,2], then i=2 swaps 1 and 2 to give [3,2,1].
	 */
	private void sortByUpdateTime( ArrayList list ){
		int length = list.size();
		for(int i=0;i<length;i++){
			for(int j=0;j<i;j++){
				String str1 = (String)(((HashMap)list.get(j)).get(keys[8]));
				long time1 = parseTime(str1);
				String str2 = (String)(((HashMap)list.get(i)).get(keys[8]));
				long time2 = parseTime(str2);				
				if( time1 < time2)
					swap( list, i, j);
			}
		}
		System.out.println();
	}
	private long parseTime( String time){	
		// kk reads hours 1 to 24; null or unparsable text returns 0, which sorts last and never
		// counts as newer.
		SimpleDateFormat format = new SimpleDateFormat ("yyyy-MM-dd kk:mm:ss");
		Date date = null;
		try {
			if( null != time ){
				date = format.parse(time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		return null == date ? 0 : date.getTime();    	
	}
	private void swap(ArrayList list , int n1 , int n2){
		HashMap temp = (HashMap)list.get(n1);		
		list.set( n1 , list.get(n2));
		list.set( n2 , temp);
	}
}
