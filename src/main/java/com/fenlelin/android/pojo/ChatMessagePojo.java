/*
 * Holds one chat message with its sender, its target and display state such as read, voice and
 * send flags. getFirstName and getSecondName split a STOCK target's name at '~', looking the type
 * and name up in ContactsManager when needed. isMyMessage compares senderId with the logged-in
 * user id taken from Configuration.
 */
package com.fenlelin.android.pojo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.sqlite.ContactsManager;

import java.io.File;
import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class ChatMessagePojo
{
    public long			id;
    public long			messageId;
    public long			targetId;
    public String		targetName;
    public String		targetType;
    public String		targetAvatar;
    public long			senderId;
    public String		senderName;
    public String		senderAvatar;
    public String		senderCategory = null;
    public long			userId;
    public int			contentType;
    public String		content;
    public int			readStatus = 0;
    public int			voiceReadStatus = 0;
    public int			voiceTime;
    public boolean		isVoicePlaying = false;
    public String		sendTime;
    public long			unReadCount = -1;
    public boolean		isSendSuccess = true;
    public boolean		isLoading = false;
    public File			voiceFile;
    public JSONObject	topicJson;
    public String		symbolJson;
    public SoftReference<Bitmap>	bmpHead;
    public Drawable		picHeadIcon;
    public int			userEnrolledGame;
    public int			identityType;
    public int			agentVerified;
    public int			actual;
    public String		receiverName;
    public String		receiverType;
    public SoftReference<Bitmap>	bmpContent;
    public String		createdTime;
    public String		modifiedTime;
    public String 		levelName;
    public String 		levelType;

    /**
     * 获取好友或群名称
     */
    public String getFirstName()
    {
    	// A missing type, including the literal text "null", is looked up by targetId and stored
    	// back in targetType, so later calls skip the lookup.
    	try {
    	if(targetType==null || targetType.equals("") || targetType.equals("null"))
    	{
    		targetType = ContactsManager.getTypeByContactsId(targetId);
    	}
		// 是否是股市通
		if ("STOCK".equals(targetType))
		{
			if (targetName != null)
			{
				// For a STOCK target that has a name, targetName is replaced by the name
				// ContactsManager gives. getSecondName does not do this, so calling this method
				// first makes getSecondName split the refreshed name.
				targetName = ContactsManager.getDiaplayNameByTargetId(targetId);
				
				String s = targetName;
				String[] strS = s.split("~");
				
				// Keeps the part before the first '~', so "A~B" gives "A". Any exception in this
				// method falls through to returning targetName.
				s = strS[0] + "";

				return s;
			}
		}
    	}catch(Exception e){}
		return this.targetName;
    }
    
    /**
     * 获取好友或群名称
     */
    public String getSecondName()
    {
    	try {
    	if(targetType==null || targetType.equals("") || targetType.equals("null"))
    	{
    		targetType = ContactsManager.getTypeByContactsId(targetId);
    	}
    	if ("STOCK".equals(targetType))
		{
			if (targetName != null)
			{
				String s = targetName;
				String[] strS = s.split("~");

				// Takes the part after the first '~'. When there is none, indexing throws, the
				// empty catch swallows it and targetName is returned whole.
				s = strS[1] + "";

				return s;
			}
		}
    	}catch(Exception e){}
		return this.targetName;
    }

    /**
     * 是否是我发送的消息
     */
    public boolean isMyMessage()
    {

		// A userId of 0 or less is filled from Configuration and kept, so the lookup runs once per
		// object.
		if(userId<=0)
			userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
        if (userId == senderId)
        {
            return true;
        }
        return false;
    }

}
