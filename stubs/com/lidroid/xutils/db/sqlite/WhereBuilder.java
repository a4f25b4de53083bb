// Stand-in for xUtils 2 (not served by any registry): builds a WHERE clause whose values travel as bound parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	public static WhereBuilder b() {
		return new WhereBuilder();
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().append(null, columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		return append(sql.length() == 0 ? null : "AND", columnName, op, value);
	}

	public WhereBuilder or(String columnName, String op, Object value) {
		return append(sql.length() == 0 ? null : "OR", columnName, op, value);
	}

	/** Joins another builder's clause in brackets. */
	WhereBuilder and(WhereBuilder where) {
		if (sql.length() > 0) sql.append(" AND ");
		sql.append('(').append(where.sql).append(')');
		args.addAll(where.args);
		return this;
	}

	private WhereBuilder append(String conj, String columnName, String op, Object value) {
		if (conj != null) sql.append(' ').append(conj).append(' ');
		sql.append('"').append(columnName).append('"');
		if (value == null && "=".equals(op)) {
			sql.append(" IS NULL");
		} else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
			sql.append(" IS NOT NULL");
		} else {
			// Every value, even for IN or BETWEEN, binds to one ?; xUtils 2 writes values into the
			// clause itself.
			sql.append(' ').append(op).append(" ?");
			if (value instanceof Boolean) value = ((Boolean) value) ? 1L : 0L;
			else if (value instanceof Date) value = ((Date) value).getTime();
			args.add(value);
		}
		return this;
	}

	public int getWhereItemSize() {
		return args.size();
	}

	/** The clause with ? for each value. */
	public String toSql() {
		return sql.toString();
	}

	/** The values, in the order of the ? in {@link #toSql()}. */
	public List<Object> getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return sql.toString();
	}
}
