/*
 * Opens one shared xUtils database file at schema version 2 through a lazily created instance and
 * hands out its DbUtils handle. The upgrade listener migrates only from version 1 to 2.
 */
package com.fenlelin.android.util.update;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;

public class S_DatabaseUtils
{
	static S_DatabaseUtils dbUtils;
	Context mContext;
	DbUtils db;
	int curVersion = 2;
	
	public S_DatabaseUtils(Context context)
	{
		mContext = context;
		db = DbUtils.create(mContext,"xUtils.db",curVersion, new DbUtils.DbUpgradeListener(){
			

			@Override
			public void onUpgrade(DbUtils arg0, int arg1, int arg2)
			{
				System.out.println("fenlelin-----arg1=="+arg1);
				System.out.println("fenlelin-----arg2=="+arg2);
				// Moving from version 1 to 2 adds an INTEGER voiceTime column to the chat message
				// table. A failed ALTER is only printed, so opening continues.
				if(arg1==1&&arg2==2)
				{
					try
					{
						String sql= "ALTER TABLE " + TableUtils.getTableName(S_ChatMsgPojo.class)
								+ " ADD COLUMN "
								+ "voiceTime" + " "
								+  "INTEGER";
						arg0.execNonQuery(sql);
					} catch (DbException e)
					{
						e.printStackTrace();
					}
				}
			}});
	}
	
	public static S_DatabaseUtils getInstance(Context context)
	{
		if (dbUtils == null)
			dbUtils = new S_DatabaseUtils(context);
		return dbUtils;
	}
	
	public DbUtils getDB()
	{
		return db;
	}
}
