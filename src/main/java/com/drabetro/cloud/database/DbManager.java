package com.drabetro.cloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores entity objects as table rows. The table is named by the class's @Table(name), else by
 * the class's simple name in lower case. Its columns are the fields marked @Column (all instance
 * fields when none is marked), named like the fields; int, long, short, byte, boolean, float,
 * double (and their boxes) and String are stored. Column names are quoted, so names that are SQL
 * words (e.g. "desc") work. The field marked @Id is the primary key (AUTOINCREMENT when its
 * autoIncrement is true); rows of a class without @Id are keyed by rowid. Values always go in as
 * parameters.
 */
public class DbManager {

    private static DbManager instance;

    private final Set<String> createdTables = new HashSet<>();

    private DbManager() {
    }

    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    /**
     * Inserts the row; a row with the same primary key is replaced. An auto-increment id that is
     * still 0 is left to the database, which fills it into the object.
     */
    public synchronized <T> void save(DbHelper<T> helper, T entity) {
        if (entity == null) {
            return;
        }
        SQLiteDatabase db = helper.getDatabase();
        Class<?> cls = entity.getClass();
        ensureTable(db, cls);
        ContentValues values = new ContentValues();
        Field idField = getIdField(cls);
        for (Field field : getColumnFields(cls)) {
            if (field == idField && isAutoIncrement(field) && isZero(readField(field, entity))) {
                continue;
            }
            putValue(values, quote(field.getName()), readField(field, entity));
        }
        long rowId = db.insertWithOnConflict(getTableName(cls), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId != -1 && idField != null && isAutoIncrement(idField) && isZero(readField(idField, entity))) {
            writeField(idField, entity, rowId);
        }
    }

    /**
     * Deletes the row of this object: by its primary key, or, for a class without @Id, the rows
     * equal to it in every stored column.
     */
    public synchronized <T> void delete(DbHelper<T> helper, T entity) {
        if (entity == null) {
            return;
        }
        SQLiteDatabase db = helper.getDatabase();
        Class<?> cls = entity.getClass();
        ensureTable(db, cls);
        Field idField = getIdField(cls);
        List<Field> keyFields = new ArrayList<>();
        if (idField != null) {
            keyFields.add(idField);
        } else {
            keyFields.addAll(getColumnFields(cls));
        }
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (Field field : keyFields) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            Object value = readField(field, entity);
            if (value == null) {
                where.append(quote(field.getName())).append(" IS NULL");
            } else {
                where.append(quote(field.getName())).append(" = ?");
                args.add(toSqlString(value));
            }
        }
        db.delete(getTableName(cls), where.toString(), args.toArray(new String[args.size()]));
    }

    /**
     * Deletes the rows of the class's table matching whereClause (without "where", e.g.
     * "parentid =?") with its ? placeholders bound to whereArgs.
     */
    public synchronized <T> void deleteByWhere(DbHelper<T> helper, Class<T> cls, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getDatabase();
        ensureTable(db, cls);
        db.delete(getTableName(cls), whereClause, whereArgs);
    }

    /**
     * Reads the rows of tableName selected by whereClause (starting with "where", e.g.
     * " where parentid =?", or empty for all rows) with its ? placeholders bound to whereArgs,
     * as objects of cls (which needs a no-argument constructor). Returns null when no row
     * matches.
     */
    public synchronized <T> List<T> query(DbHelper<T> helper, Class<T> cls, String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getDatabase();
        ensureTable(db, cls);
        String sql = "SELECT * FROM " + tableName + (whereClause == null ? "" : " " + whereClause.trim());
        Cursor cursor = db.rawQuery(sql, whereArgs);
        try {
            if (cursor.getCount() == 0) {
                return null;
            }
            List<Field> fields = getColumnFields(cls);
            List<T> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                T item = newInstance(cls);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        writeField(field, item, readCursor(cursor, index, field.getType()));
                    }
                }
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Table name of an entity class (see the class comment).
     */
    public static String getTableName(Class<?> cls) {
        Table table = cls.getAnnotation(Table.class);
        if (table != null && table.name() != null && table.name().length() > 0) {
            return table.name();
        }
        return cls.getSimpleName().toLowerCase(java.util.Locale.US);
    }

    private void ensureTable(SQLiteDatabase db, Class<?> cls) {
        String tableName = getTableName(cls);
        if (createdTables.contains(tableName)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        Field idField = getIdField(cls);
        boolean first = true;
        for (Field field : getColumnFields(cls)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            if (field == idField) {
                sql.append(" PRIMARY KEY");
                if (isAutoIncrement(field)) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
        createdTables.add(tableName);
    }

    /**
     * A column name as an SQL identifier, so that names that are SQL words (e.g. "desc") work.
     */
    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static List<Field> getColumnFields(Class<?> cls) {
        List<Field> all = new ArrayList<>();
        List<Field> marked = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                all.add(field);
                if (field.isAnnotationPresent(Column.class) || field.isAnnotationPresent(Id.class)) {
                    marked.add(field);
                }
            }
        }
        return marked.isEmpty() ? all : marked;
    }

    private static Field getIdField(Class<?> cls) {
        for (Field field : getColumnFields(cls)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        return null;
    }

    private static boolean isAutoIncrement(Field field) {
        Id id = field.getAnnotation(Id.class);
        return id != null && id.autoIncrement()
                && (field.getType() == int.class || field.getType() == long.class
                || field.getType() == Integer.class || field.getType() == Long.class);
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == boolean.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static boolean isZero(Object value) {
        return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.put(key, value.toString());
        }
    }

    private static String toSqlString(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Float) {
            return String.valueOf(((Float) value).doubleValue());
        }
        return value.toString();
    }

    private static Object readCursor(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getString(index);
    }

    private static Object readField(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeField(Field field, Object target, Object value) {
        try {
            Class<?> type = field.getType();
            if (value instanceof Number && (type == int.class || type == Integer.class)) {
                value = ((Number) value).intValue();
            } else if (value instanceof Number && (type == long.class || type == Long.class)) {
                value = ((Number) value).longValue();
            }
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> cls) {
        try {
            java.lang.reflect.Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("No no-argument constructor in " + cls.getName(), e);
        }
    }
}
