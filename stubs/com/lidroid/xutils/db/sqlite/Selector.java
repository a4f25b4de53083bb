// Stand-in for xUtils 2 (not served by any registry): a SELECT over one entity's table, values as bound parameters.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableUtils;

import java.util.List;

public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;
	private final StringBuilder orderBy = new StringBuilder();
	private int limit = 0;
	/**
	 * Never changed in this stub, because it has no offset(int) as xUtils 2's Selector does, so a
	 * limited query always starts at the first row.
	 */
	private int offset = 0;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public Selector where(String columnName, String op, Object value) {
		where = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		if (where == null) return where(columnName, op, value);
		where.and(columnName, op, value);
		return this;
	}

	public Selector and(WhereBuilder builder) {
		if (where == null) where = WhereBuilder.b();
		where.and(builder);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy.append(orderBy.length() == 0 ? "" : ", ").append('"').append(columnName).append('"')
				.append(desc ? " DESC" : "");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	/** The SELECT with ? for each value. */
	public String toSql() {
		StringBuilder sb = new StringBuilder("SELECT * FROM \"").append(TableUtils.getTableName(entityType)).append('"');
		if (where != null && where.toSql().length() > 0) sb.append(" WHERE ").append(where.toSql());
		if (orderBy.length() > 0) sb.append(" ORDER BY ").append(orderBy);
		if (limit > 0) sb.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
		return sb.toString();
	}

	/** The values, as text for SQLiteDatabase.rawQuery (SQLite compares them by the column's type). */
	public String[] getArgs() {
		if (where == null) return new String[0];
		List<Object> args = where.getArgs();
		String[] out = new String[args.size()];
		for (int i = 0; i < out.length; i++) out[i] = args.get(i) == null ? null : String.valueOf(args.get(i));
		return out;
	}
}
