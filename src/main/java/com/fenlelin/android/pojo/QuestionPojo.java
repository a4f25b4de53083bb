/*
 * A question sent from senderId to receiverId with text, optional image, time and reply count,
 * extending UserPojo for the profile fields.
 */
package com.fenlelin.android.pojo;

/**
 * 问答
 * 
 */
public  class QuestionPojo     extends UserPojo
{
 

        public long        questionId;
        public long        senderId;
        public long        receiverId;
        public String      content;
        public String      contentImgUrl;
        public String      happenTime;
        public int 		   replyCount;
}
