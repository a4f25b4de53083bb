/*
 * One comment on a moment; replyCommentList holds replies of the same type, so comments can nest,
 * and it starts empty rather than null.
 */
package com.fenlelin.android.pojo.update;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class S_TopicChildPojo	implements Serializable {
	public long commentId; 
	public long momentId; 
	public long replyCommentId; 
	
	public long senderUserId; 
	public String senderDisplayName; 
	public String senderAvatar; 
	public long replyUserId; 

	public String commentDetail; // 评论内容
	public String replyDisplayName; 
	public String replyAvatar; 
	public String commentTime;
	public int accessType;
	//子评论 因为布局位置 都在一个listView中 所以也用一个对象 pojo
	public List<S_TopicChildPojo> replyCommentList = new ArrayList<S_TopicChildPojo>();
}
