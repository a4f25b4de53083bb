/*
 * Reads and writes rows of the contacts table through the shared DatabaseHelper, using contacts_id
 * as the lookup key. updateContactsList calls updateContacts for each user inside one transaction.
 * updateContacts updates a user's row if one with that contacts_id already exists and inserts one
 * otherwise. getUserList returns every row whose user_id matches the id held by Configuration. The
 * single-field lookups query by contacts_id, read only the first matching row, and close their
 * cursor through closeCursor before returning.
 */
package com.fenlelin.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.UserPojo;

import java.util.ArrayList;

public class ContactsManager {
	
	/**
	 * A null list does nothing, and an empty list opens and commits an empty transaction. If any
	 * updateContacts call throws, setTransactionSuccessful is skipped, so endTransaction in the
	 * finally block rolls back every row written in this call, not only the failing one.
	 */
	public static void updateContactsList(ArrayList<UserPojo> userList){
		if(userList!=null){
			DatabaseHelper instance = DatabaseHelper.getInstance(FenlelinApplication.getContext());
			SQLiteDatabase db=instance.getReadableDatabase();
			db.beginTransaction();
			try {
				for(UserPojo user:userList){
					updateContacts(user, db);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				
			}finally{
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Decides between update and insert by first querying on contacts_id. On the insert path the
	 * result is false only when SQLite reports a row id of -1.
	 */
	private static boolean updateContacts(UserPojo user,SQLiteDatabase db){
		boolean result=false;
		String sql="contacts_id=?";
		String[] parms={user.contactsId+""};
		
		Cursor cursor=db.query(DBConfig.Table_Name_Contacts, null, sql, parms, null, null, null);
		
		ContentValues values=new ContentValues();
		// A userId of 0 or less is replaced with the id from Configuration. The new value is
		// written back into the caller's UserPojo, so the stored row belongs to the user that
		// getUserList filters on.
		if(user.userId<=0l){
			user.userId=Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		}
		values.put("user_id", user.userId);
		values.put("display_name", user.displayName);
		values.put("category", user.category);
		values.put("avatar_url", user.avatarUrl);
		values.put("contacts_id", user.contactsId);
		values.put("agent_verified", user.agentVerified);
		values.put("group_owner_id", user.groupOwnerId);

		// Only the existence of a first row is checked. The update's where clause then rewrites
		// every row sharing this contacts_id.
		if(cursor.moveToNext()){
			int rowsAffected=db.update(DBConfig.Table_Name_Contacts, values, "contacts_id="+user.contactsId, null);
			result=rowsAffected>=0;
		}else{
			long id=db.insert(DBConfig.Table_Name_Contacts, null, values);
			result=id>=0;
		}
		
		closeCursor(cursor);
		
		return result;
	}
	
	/**
	 * The method is synchronized on the class, so two calls to getUserList never overlap, though
	 * they can still overlap with the unsynchronized methods. It returns an empty list, never
	 * null, when no rows match.
	 */
	public static synchronized ArrayList<UserPojo> getUserList(){
		DatabaseHelper instance = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db=instance.getReadableDatabase();
		
		long userId=Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		String sql="user_id=?";
		String[] parms={userId+""};
		
		Cursor cursor=db.query(DBConfig.Table_Name_Contacts, null, sql, parms, null, null, null);
		ArrayList<UserPojo> result=new ArrayList<UserPojo>();
		// Column values are read into locals declared outside the loop and copied into a fresh
		// UserPojo for each row, so every list entry is a separate object.
		long id=0l,contactsId=0l,group_owner_id=0l;
		String displayName="",category="",avatarUrl=""; 
		int agentVerified=0;
		
		while(cursor.moveToNext()){
			id=cursor.getLong(cursor.getColumnIndex("id"));
			contactsId=cursor.getLong(cursor.getColumnIndex("contacts_id"));
			group_owner_id=cursor.getLong(cursor.getColumnIndex("group_owner_id"));
			displayName=cursor.getString(cursor.getColumnIndex("display_name"));
			category=cursor.getString(cursor.getColumnIndex("category"));
			avatarUrl=cursor.getString(cursor.getColumnIndex("avatar_url"));
			agentVerified=cursor.getInt(cursor.getColumnIndex("agent_verified"));
			
			UserPojo pojo=new UserPojo();
			pojo.id=id;
			pojo.contactsId=contactsId;
			// userId comes from Configuration rather than from the row, which is safe because the
			// query already filtered on that value.
			pojo.userId=userId;
			pojo.displayName=displayName;
			pojo.category=category;
			pojo.avatarUrl=avatarUrl;
			pojo.agentVerified=agentVerified;
			pojo.groupOwnerId=group_owner_id;
			
			result.add(pojo);
		}
		
		closeCursor(cursor);
		
		return result;
	}
	
	
	/**
	 * Returns null when no row has this contacts_id. When several rows match, only the first row
	 * of the cursor is used, and contactsId is taken from the argument.
	 */
	public static UserPojo findUserBycontactId(long contactsId){
		DatabaseHelper instance = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db=instance.getReadableDatabase();
		
		String sql="contacts_id=?";
		String[] parms={contactsId+""};
		
		Cursor cursor=db.query(DBConfig.Table_Name_Contacts, null, sql, parms, null, null, null);
		UserPojo result=null;
		long id=0l,userId=0l,group_owner_id=0l;
		String displayName="",category="",avatarUrl=""; 
		int agentVerified=0;
		
		if(cursor.moveToNext()){
			id=cursor.getLong(cursor.getColumnIndex("id"));
			userId=cursor.getLong(cursor.getColumnIndex("user_id"));
			group_owner_id = cursor.getLong(cursor.getColumnIndex("group_owner_id"));
			displayName=cursor.getString(cursor.getColumnIndex("display_name"));
			category=cursor.getString(cursor.getColumnIndex("category"));
			avatarUrl=cursor.getString(cursor.getColumnIndex("avatar_url"));
			agentVerified=cursor.getInt(cursor.getColumnIndex("agent_verified"));
			
			UserPojo pojo=new UserPojo();
			pojo.id=id;
			pojo.groupOwnerId = group_owner_id;
			pojo.contactsId=contactsId;
			pojo.userId=userId;
			pojo.agentVerified=agentVerified;
			pojo.displayName=displayName;
			pojo.category=category;
			pojo.avatarUrl=avatarUrl;
			
			result=pojo;
		}
		
		closeCursor(cursor);
		
		return result;
	}	
	
	/**
	 * The lookups that follow share one shape: query by contacts_id, take a single column from the
	 * first row, and otherwise return a default. Here the default is an empty string, which can't
	 * be told apart from a stored empty name.
	 */
	public static String getDiaplayNameByTargetId(long contactsId) {
		DatabaseHelper instance = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db=instance.getReadableDatabase();
		
		String sql="contacts_id=?";
		String[] parms={contactsId+""};
		
		Cursor cursor=db.query(DBConfig.Table_Name_Contacts, null, sql, parms, null, null, null);
		String result="";
		
		if(cursor.moveToNext()){
			result = cursor.getString(cursor.getColumnIndex("display_name"));
		}
		
		closeCursor(cursor);
		
		return result;
	}
	
	/**
	 * Returns 0 when no row matches, the same value as a stored group_owner_id of 0.
	 */
	public static long getGroupOwnerIdByTargetId(long contactsId) {
		DatabaseHelper instance = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db=instance.getReadableDatabase();
		
		String sql="contacts_id=?";
		String[] parms={contactsId+""};
		
		Cursor cursor=db.query(DBConfig.Table_Name_Contacts, null, sql, parms, null, null, null);
		long result=0l;
		
		if(cursor.moveToNext()){
			result = cursor.getLong(cursor.getColumnIndex("group_owner_id"));
		}
		
		closeCursor(cursor);
		
		return result;
	}
	
	public static String getAvatarUrlByContactsId(long contactsId) {
		DatabaseHelper instance = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db=instance.getReadableDatabase();
		
		String sql="contacts_id=?";
		String[] parms={contactsId+""};
		
		Cursor cursor=db.query(DBConfig.Table_Name_Contacts, null, sql, parms, null, null, null);
		String result="";
		
		if(cursor.moveToNext()){
			result = cursor.getString(cursor.getColumnIndex("avatar_url"));
		}
		
		closeCursor(cursor);
		
		return result;
	}

	public static String getTypeByContactsId(long contactsId) {
		DatabaseHelper instance = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db=instance.getReadableDatabase();
		
		String sql="contacts_id=?";
		String[] parms={contactsId+""};
		
		Cursor cursor=db.query(DBConfig.Table_Name_Contacts, null, sql, parms, null, null, null);
		String result="";
		
		if(cursor.moveToNext()){
			result = cursor.getString(cursor.getColumnIndex("category"));
		}
		
		closeCursor(cursor);
		
		return result;
	}
	
	/**
	 * Returns 0 both when no row exists and when agent_verified is stored as 0.
	 */
	public static int getVertityByContactsId(long contactsId) {
		DatabaseHelper instance = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db=instance.getReadableDatabase();
		
		String sql="contacts_id=?";
		String[] parms={contactsId+""};
		
		Cursor cursor=db.query(DBConfig.Table_Name_Contacts, null, sql, parms, null, null, null);
		int result=0;
		
		if(cursor.moveToNext()){
			result = cursor.getInt(cursor.getColumnIndex("agent_verified"));
		}
		
		closeCursor(cursor);
		
		return result;
	}

	/**
	 * True as soon as at least one row has this contacts_id.
	 */
	public static boolean isExsitByContactsId(long contactsId) {
		DatabaseHelper instance = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db=instance.getReadableDatabase();
		
		String sql="contacts_id=?";
		String[] parms={contactsId+""};
		
		Cursor cursor=db.query(DBConfig.Table_Name_Contacts, null, sql, parms, null, null, null);
		boolean result=false;
		
		if(cursor.moveToNext()){
			result=true;
		}
		
		closeCursor(cursor);
		
		return result;
	}
	
	/**
	 * Removes every row with this contacts_id. db.delete returns the number of rows removed, so
	 * the result is true even when that number is 0.
	 */
	public static boolean deleteContactsByContactsId(long contactsId) {
		DatabaseHelper instance = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db=instance.getReadableDatabase();
		
		String sql="contacts_id=?";
		String[] parms={contactsId+""};
		
		int rowsDeleted = db.delete(DBConfig.Table_Name_Contacts, sql, parms);
		return rowsDeleted>=0;
	}
	
	/**
	 * Any exception from close is caught here, including one thrown for a null cursor, so callers
	 * need no try block of their own.
	 */
	public static void closeCursor(Cursor cursor){
		try{
			cursor.close();
		}catch(Exception e){
			
		}
	}

	
}
