// Stand-in for xUtils 2 (not served by any registry): stores and queries annotated entities in a real SQLite database.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.db.table.TableUtils.ColumnInfo;
import com.lidroid.xutils.db.table.TableUtils.TableInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private static final HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;
	private boolean allowTransaction = false;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** Opens (once per file) the database in the app's database folder; a changed version is handed to the listener. */
	public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		String path = context.getApplicationContext().getDatabasePath(dbName).getAbsolutePath();
		DbUtils dao = daoMap.get(path);
		if (dao == null || !dao.database.isOpen()) {
			dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, 0, null));
			daoMap.put(path, dao);
		}
		int oldVersion = dao.database.getVersion();
		if (oldVersion != dbVersion) {
			// If an existing database changes version and no listener is given, this stub leaves
			// every table as it is. xUtils then drops all the database's tables instead.
			if (oldVersion != 0 && listener != null) listener.onUpgrade(dao, oldVersion, dbVersion);
			dao.database.setVersion(dbVersion);
		}
		return dao;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public boolean tableIsExist(Class<?> entityType) {
		Cursor c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type=? AND name=?",
				new String[] { "table", TableUtils.getTableName(entityType) });
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		if (tableIsExist(entityType)) return;
		TableInfo t = TableUtils.get(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" ( \"")
				.append(t.id.name).append(t.autoIncrement ? "\" INTEGER PRIMARY KEY AUTOINCREMENT" : "\" " + t.id.sqlType + " PRIMARY KEY");
		for (ColumnInfo c : t.columns) {
			sql.append(", \"").append(c.name).append("\" ").append(c.sqlType);
			if (c.unique) sql.append(" UNIQUE");
		}
		sql.append(" )");
		execNonQuery(sql.toString());
		if (t.execAfterTableCreated != null) execNonQuery(t.execAfterTableCreated);
	}

	/** Inserts the entity, or replaces the row whose id or unique column it shares. */
	public void replace(Object entity) throws DbException {
		begin();
		try {
			createTableIfNotExist(entity.getClass());
			replaceOne(entity);
			success();
		} finally {
			end();
		}
	}

	public void replaceAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) return;
		begin();
		try {
			createTableIfNotExist(entities.get(0).getClass());
			for (Object entity : entities) replaceOne(entity);
			success();
		} finally {
			end();
		}
	}

	private void replaceOne(Object entity) throws DbException {
		TableInfo t = TableUtils.get(entity.getClass());
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		if (!t.autoIncrement) {
			names.add(t.id.name);
			values.add(t.id.get(entity));
		}
		for (ColumnInfo c : t.columns) {
			names.add(c.name);
			values.add(c.get(entity));
		}
		StringBuilder sql = new StringBuilder("REPLACE INTO \"").append(t.name).append("\" (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			sql.append(i == 0 ? "\"" : ",\"").append(names.get(i)).append('"');
			marks.append(i == 0 ? "?" : ",?");
		}
		sql.append(") VALUES (").append(marks).append(')');
		exec(sql.toString(), values);
	}

	/** Updates the row with the entity's id: all columns, or only the ones named. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		TableInfo t = TableUtils.get(entity.getClass());
		if (!tableIsExist(entity.getClass())) return;
		Object id = t.id.get(entity);
		if (id == null || t.autoIncrement && ((Number) id).longValue() == 0) throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
		List<ColumnInfo> cols = t.columns;
		if (updateColumnNames != null && updateColumnNames.length > 0) {
			cols = new ArrayList<ColumnInfo>();
			for (String n : updateColumnNames) {
				ColumnInfo c = t.column(n);
				if (c != null) cols.add(c);
			}
		}
		StringBuilder sql = new StringBuilder("UPDATE \"").append(t.name).append("\" SET ");
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < cols.size(); i++) {
			sql.append(i == 0 ? "\"" : ",\"").append(cols.get(i).name).append("\"=?");
			values.add(cols.get(i).get(entity));
		}
		sql.append(" WHERE \"").append(t.id.name).append("\"=?");
		values.add(id);
		begin();
		try {
			exec(sql.toString(), values);
			success();
		} finally {
			end();
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		if (!tableIsExist(entityType)) return;
		StringBuilder sql = new StringBuilder("DELETE FROM \"").append(TableUtils.getTableName(entityType)).append('"');
		List<Object> values = new ArrayList<Object>();
		if (whereBuilder != null && whereBuilder.toSql().length() > 0) {
			sql.append(" WHERE ").append(whereBuilder.toSql());
			values.addAll(whereBuilder.getArgs());
		}
		begin();
		try {
			exec(sql.toString(), values);
			success();
		} finally {
			end();
		}
	}

	/** The first matching entity, or null (also when its table does not exist yet). */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		if (!tableIsExist(selector.getEntityType())) return null;
		List<Object> list = query(selector.limit(1));
		return list.isEmpty() ? null : (T) list.get(0);
	}

	/** The matching entities, or null when their table does not exist yet. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		if (!tableIsExist(selector.getEntityType())) return null;
		return (List<T>) query(selector);
	}

	private List<Object> query(Selector selector) throws DbException {
		TableInfo t = TableUtils.get(selector.getEntityType());
		List<Object> out = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(selector.toSql(), selector.getArgs());
			while (cursor.moveToNext()) {
				Object entity = selector.getEntityType().getDeclaredConstructor().newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					ColumnInfo c = t.column(cursor.getColumnName(i));
					if (c != null) c.set(entity, cursor, i);
				}
				out.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return out;
	}

	public Cursor execQuery(String sql) throws DbException {
		try {
			return database.rawQuery(sql, null);
		} catch (Throwable e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(String sql) throws DbException {
		try {
			database.execSQL(sql);
		} catch (Throwable e) {
			throw new DbException(e);
		}
	}

	private void exec(String sql, List<Object> args) throws DbException {
		try {
			database.execSQL(sql, args.toArray());
		} catch (Throwable e) {
			throw new DbException(e);
		}
	}

	/**
	 * With transactions off, this stub takes no lock around writes, whereas xUtils 2 serializes
	 * them with its own write lock.
	 */
	private void begin() {
		if (allowTransaction) database.beginTransaction();
	}

	private void success() {
		if (allowTransaction) database.setTransactionSuccessful();
	}

	private void end() {
		if (allowTransaction) database.endTransaction();
	}
}
