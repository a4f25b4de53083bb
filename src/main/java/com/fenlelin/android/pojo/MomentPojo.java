/*
 * Plain record of one feed moment: the sender, its momentType category, text and image, happen
 * time, comment count, greatCount and greatCountOfMe, and a status defaulting to 1.
 */
package com.fenlelin.android.pojo;

/**
 * 动态
 * 
 */
public class MomentPojo
{   

    public long     id;
    public long     momentId;
    public long     senderId;
    public String  senderName;
    public String  senderUrl;
    public String  momentType;//STOCK,DISCUSS,SECURITY,SYSTEM,ACTIVITY,BROKER,INTEREST,WINNER,TOPIC,ARTICLE
    public String  accessLevel;
    public String  content;
    public String  contentImgUrl;
    public String  happenTime;
    public String  userDevice;//用户客户端标识
    public long       userId;    
    public int      commentCount;
    public int  greatCountOfMe;
    public int  greatCount;
    public int      status = 1;
    public String      createdTime;
    public String      modifiedTime;

}
