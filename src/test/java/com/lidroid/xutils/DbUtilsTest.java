/*
 * Exercises DbUtils on a local Msg entity: lookups before the table exists, values passed as bound
 * parameters, nested where builders with order and limit, update by id, delete by condition, and
 * the upgrade listener. Each test opens test.db at version 1 with transactions allowed.
 */
package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {
	/**
	 * The private id in a superclass still becomes the table's id column.
	 */
	public static class Base {
		private int id;
	}

	public static class Msg extends Base {
		/**
		 * msgId is unique, so replacing a row with a known msgId overwrites that row.
		 */
		@Column(column = "msgId")
		@Unique
		public long msgId;
		@Column(column = "friendId")
		public long friendId;
		@Column(column = "content")
		public String content;
		@Column(column = "mine")
		public boolean mine;
		/**
		 * Transient keeps isLoading out of the table.
		 */
		@Transient
		public boolean isLoading;

		public Msg() {
		}

		Msg(long msgId, long friendId, String content, boolean mine) {
			this.msgId = msgId;
			this.friendId = friendId;
			this.content = content;
			this.mine = mine;
			this.isLoading = true;
		}
	}

	private DbUtils db;

	@Before
	public void open() {
		// A null listener means no upgrade callback for this file.
		db = DbUtils.create(RuntimeEnvironment.getApplication(), "test.db", 1, null);
		db.configAllowTransaction(true);
	}

	@Test
	public void noTableYetGivesNullAndValuesTravelAsParameters() throws DbException {
		// Before any write the table does not exist, and both finds return null instead of an
		// empty result.
		assertNull(db.findAll(Selector.from(Msg.class)));
		assertNull(db.findFirst(Selector.from(Msg.class)));
		// The second content holds a quote and SQL text to show values are bound and not spliced
		// into the statement.
		db.replaceAll(Arrays.asList(new Msg(1, 7, "a", true), new Msg(2, 7, "b'; DROP TABLE x; --", false)));

		Cursor c = db.execQuery("select * from " + TableUtils.getTableName(Msg.class));
		assertEquals(2, c.getCount());
		assertTrue(c.getColumnIndex("id") >= 0);
		c.close();
		// Finding the row by that exact string works, and the table is still intact.
		Msg m = db.findFirst(Selector.from(Msg.class).where("content", "=", "b'; DROP TABLE x; --"));
		assertEquals(2, m.msgId);
		assertFalse(m.mine);
	}

	@Test
	public void whereBuildersLimitUpdateAndDelete() throws DbException {
		db.replaceAll(Arrays.asList(new Msg(1, 7, "a", true), new Msg(2, 7, "b", false), new Msg(3, 7, "c", true), new Msg(4, 8, "d", false)));

		// Trace: friendId 7 and msgId>1 leave 2 and 3. "mine or content b" keeps both. Order flag
		// false is ascending, and limit 1 gives 2. The string "7" still matches the numeric
		// column.
		List<Msg> some = db.findAll(Selector.from(Msg.class).where("friendId", "=", "7").and("msgId", ">", 1)
				.and(WhereBuilder.b("mine", "=", true).or("content", "=", "b")).orderBy("msgId", false).limit(1));
		assertEquals(1, some.size());
		assertEquals(2, some.get(0).msgId);

		Msg first = db.findFirst(Selector.from(Msg.class).where("msgId", "=", 3));
		first.content = "changed";
		// update finds the row by the id read back with it.
		db.update(first);
		assertEquals("changed", ((Msg) db.findFirst(Selector.from(Msg.class).where("msgId", "=", 3))).content);

		// This removes rows 1 and 3 (friend 7 and mine), leaving 2 and 4, and row 3 carried
		// "changed".
		db.delete(Msg.class, WhereBuilder.b("friendId", "=", 7).and("mine", "=", true));
		List<Msg> left = db.findAll(Selector.from(Msg.class).orderBy("msgId", false));
		assertEquals(2, left.size());
		assertEquals(2, left.get(0).msgId);
		assertEquals(4, left.get(1).msgId);
		assertNull(db.findFirst(Selector.from(Msg.class).where("content", "=", "changed")));
	}

	@Test
	public void newVersionCallsUpgradeListenerWithOldAndNew() {
		final int[] seen = new int[2];
		DbUtils.DbUpgradeListener l = new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils d, int oldVersion, int newVersion) {
				seen[0] = oldVersion;
				seen[1] = newVersion;
			}
		};
		DbUtils.create(RuntimeEnvironment.getApplication(), "up.db", 1, l);
		// First creation reports no upgrade, so seen stays zero.
		assertEquals(0, seen[1]);
		// Reopening the same file at version 2 reports old 1 and new 2.
		DbUtils.create(RuntimeEnvironment.getApplication(), "up.db", 2, l);
		assertEquals(1, seen[0]);
		assertEquals(2, seen[1]);
	}
}
