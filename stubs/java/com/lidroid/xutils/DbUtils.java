/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the members that
 * StampApp calls, written from its callers.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores model objects in the platform's SQLite: one table per class, named after it, with a
 * column per public field; an int field "id" is the row key, given by the database when it is 0.
 */
public class DbUtils {

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void save(Object entity) throws DbException {
		try {
			createTable(entity.getClass());
			ContentValues values = new ContentValues();
			Field idField = null;
			for (Field field : columns(entity.getClass())) {
				Object value = field.get(entity);
				if (field.getName().equals("id") && field.getType() == int.class) {
					idField = field;
					if ((Integer) value == 0) {
						continue;
					}
				}
				values.put(field.getName(), value == null ? null : String.valueOf(value));
			}
			long rowId = db.insertOrThrow(table(entity.getClass()), null, values);
			if (idField != null) {
				idField.setInt(entity, (int) rowId);
			}
		} catch (SQLException | IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			createTable(entityType);
			db.delete(table(entityType), null, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		List<T> result = new ArrayList<T>();
		try {
			createTable(type);
			Cursor cursor = db.query(table(type), null, selector.getWhere(), selector.getArgs(), null, null,
					selector.getOrderBy());
			try {
				while (cursor.moveToNext()) {
					T entity = type.getConstructor().newInstance();
					for (Field field : columns(type)) {
						int index = cursor.getColumnIndex(field.getName());
						if (cursor.isNull(index)) {
							continue;
						}
						if (field.getType() == int.class) {
							field.setInt(entity, cursor.getInt(index));
						} else {
							field.set(entity, cursor.getString(index));
						}
					}
					result.add(entity);
				}
			} finally {
				cursor.close();
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
		return result;
	}

	private static String table(Class<?> type) {
		return '"' + type.getName().replace('.', '_') + '"';
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				fields.add(field);
			}
		}
		return fields;
	}

	private void createTable(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type)).append(" (");
		String sep = "";
		for (Field field : columns(type)) {
			sql.append(sep).append('"').append(field.getName()).append('"');
			if (field.getName().equals("id") && field.getType() == int.class) {
				sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(field.getType() == int.class ? " INTEGER" : " TEXT");
			}
			sep = ", ";
		}
		db.execSQL(sql.append(')').toString());
	}
}
