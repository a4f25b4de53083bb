/*
 * Holds one message record with sender, question, moment and display data; each public field is a
 * database column named exactly like the field, and the class extends EntityBase.
 */
package com.daltafen.pojo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.fenlelin.android.pojo.update.EntityBase;

/**
 * Mapped by xUtils to table news_info; no extra statement runs after that table is created.
 */
@Table(name = "news_info")
public class NewsInfoPojo extends EntityBase{

    @Column(column = "senderId")
    public long senderId;

    @Column(column = "questionId")
    public long questionId;

    @Column(column = "isRead")
    public int isRead;
	
    @Column(column = "newsType")
    public int newsType;
    
    @Column(column = "momentId")
    public long momentId;
    
    @Column(column = "displayName")
    public String displayName;  
    
    @Column(column = "avatarUrl")
    public String avatarUrl;    
    
    @Column(column = "category")
    public String category; 
    
    @Column(column = "content")
    public String content; 
    
    /**
     * Stored as a string column, so any ordering by it is textual.
     */
    @Column(column = "createdTime")
    public String createdTime; 
}
