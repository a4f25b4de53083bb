// Stand-in for xUtils 2 (not served by any registry): reads an entity class's table, id and columns from its annotations.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TableUtils {

	/** One stored field: its column name and SQL type. */
	public static class ColumnInfo {
		public final Field field;
		public final String name;
		public final String sqlType;
		public final boolean unique;
		public final String defaultValue;

		ColumnInfo(Field field, String name) {
			this.field = field;
			this.name = name;
			this.sqlType = sqlType(field.getType());
			this.unique = field.getAnnotation(Unique.class) != null;
			Column c = field.getAnnotation(Column.class);
			this.defaultValue = c == null || c.defaultValue().length() == 0 ? null : c.defaultValue();
			field.setAccessible(true);
		}

		/** The field's value as SQLite stores it (booleans as 1/0, dates as milliseconds). */
		public Object get(Object entity) {
			try {
				Object v = field.get(entity);
				if (v instanceof Boolean) return ((Boolean) v) ? 1L : 0L;
				if (v instanceof Date) return ((Date) v).getTime();
				if (v instanceof Character) return (long) ((Character) v).charValue();
				if (v == null && defaultValue != null) return defaultValue;
				return v;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		public void set(Object entity, Cursor cursor, int index) {
			Class<?> t = field.getType();
			try {
				if (cursor.isNull(index)) {
					if (!t.isPrimitive()) field.set(entity, null);
					return;
				}
				Object v;
				if (t == int.class || t == Integer.class) v = cursor.getInt(index);
				else if (t == long.class || t == Long.class) v = cursor.getLong(index);
				else if (t == short.class || t == Short.class) v = cursor.getShort(index);
				else if (t == byte.class || t == Byte.class) v = (byte) cursor.getInt(index);
				else if (t == float.class || t == Float.class) v = cursor.getFloat(index);
				else if (t == double.class || t == Double.class) v = cursor.getDouble(index);
				else if (t == boolean.class || t == Boolean.class) v = cursor.getInt(index) == 1;
				else if (t == char.class || t == Character.class) v = (char) cursor.getInt(index);
				else if (t == byte[].class) v = cursor.getBlob(index);
				else if (t == Date.class) v = new Date(cursor.getLong(index));
				else v = cursor.getString(index);
				field.set(entity, v);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The table of one entity class. */
	public static class TableInfo {
		public final String name;
		public final ColumnInfo id;
		public final boolean autoIncrement;
		public final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		public final String execAfterTableCreated;

		TableInfo(Class<?> type) {
			name = getTableName(type);
			Table t = type.getAnnotation(Table.class);
			execAfterTableCreated = t == null || t.execAfterTableCreated().length() == 0 ? null : t.execAfterTableCreated();
			ColumnInfo idCol = null;
			List<Class<?>> chain = new ArrayList<Class<?>>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) chain.add(0, c);
			for (Class<?> c : chain) {
				for (Field f : c.getDeclaredFields()) {
					// A field of any other type is left out of the table. xUtils 2 can also store
					// such fields through converters registered with its ColumnConverterFactory.
					if (Modifier.isStatic(f.getModifiers()) || f.getAnnotation(Transient.class) != null
							|| sqlType(f.getType()) == null) continue;
					Id idA = f.getAnnotation(Id.class);
					if (idA != null) {
						idCol = new ColumnInfo(f, idA.column().length() > 0 ? idA.column() : f.getName());
						continue;
					}
					Column col = f.getAnnotation(Column.class);
					columns.add(new ColumnInfo(f, col != null && col.column().length() > 0 ? col.column() : f.getName()));
				}
			}
			if (idCol == null) {
				for (ColumnInfo c : columns) {
					if (c.field.getName().equals("id") || c.field.getName().equals("_id")) idCol = c;
				}
				if (idCol == null) throw new IllegalArgumentException("the class[" + type + "]'s id field is not defined");
				columns.remove(idCol);
			}
			id = idCol;
			Class<?> it = id.field.getType();
			autoIncrement = it == int.class || it == Integer.class || it == long.class || it == Long.class;
		}

		public ColumnInfo column(String name) {
			if (id.name.equals(name)) return id;
			for (ColumnInfo c : columns) {
				if (c.name.equals(name)) return c;
			}
			return null;
		}
	}

	private static final ConcurrentHashMap<Class<?>, TableInfo> tables = new ConcurrentHashMap<Class<?>, TableInfo>();

	private TableUtils() {
	}

	/** The table name: @Table(name) or the class name with dots turned into underscores. */
	public static String getTableName(Class<?> entityType) {
		Table table = entityType.getAnnotation(Table.class);
		if (table == null || table.name().length() == 0) return entityType.getName().replace('.', '_');
		return table.name();
	}

	public static TableInfo get(Class<?> entityType) {
		TableInfo t = tables.get(entityType);
		if (t == null) {
			t = new TableInfo(entityType);
			tables.put(entityType, t);
		}
		return t;
	}

	static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
				|| t == char.class || t == Character.class || t == Date.class) return "INTEGER";
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
		if (t == String.class) return "TEXT";
		if (t == byte[].class) return "BLOB";
		return null;
	}
}
