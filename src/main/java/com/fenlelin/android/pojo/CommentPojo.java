/*
 * A comment on a question or topic, extending UserPojo for the profile fields. It redeclares
 * displayName and avatarUrl, which hide the inherited fields of the same name.
 */
package com.fenlelin.android.pojo;

/**
 * 评论
 * 
 */
public  class CommentPojo  extends UserPojo
{
 
	    public long        commentId;
	    public long        senderId;
	    public String      senderCategory;
	    public long      questionId;
	    public String      content;  
	    public String      createdTime;
	    public String      modifiedTime;
	    public String 	   displayName;
	    public String      avatarUrl;	
	    public int		   commentCount;
	    public int 		   greatCount;
	    public boolean     isSelf;
	    public long     topicId;
	    public int newsType;	
}
