// Stand-in for xUtils 2's DbUtils: stores objects in SQLite ("xUtils.db"), one table per class
// (named after the class), one column per non-static field of a simple type (String, numbers,
// boolean). The key is the field marked @Id, else a field named "id" or "_id".
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.exception.DbException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<>();

    private DbUtils(SQLiteDatabase db) { this.db = db; }

    public static synchronized DbUtils create(Context context) {
        String path = context.getApplicationContext().getDatabasePath("xUtils.db").getAbsolutePath();
        DbUtils u = INSTANCES.get(path);
        if (u == null) {
            new java.io.File(path).getParentFile().mkdirs();
            INSTANCES.put(path, u = new DbUtils(SQLiteDatabase.openOrCreateDatabase(path, null)));
        }
        return u;
    }

    private static String table(Class<?> c) { return c.getName().replace('.', '_').replace('$', '_'); }

    private static List<Field> columns(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                out.add(f);
            }
        return out;
    }

    private static Field idField(Class<?> c) throws DbException {
        List<Field> cols = columns(c);
        for (Field f : cols) if (f.isAnnotationPresent(Id.class)) return f;
        for (Field f : cols) if (f.getName().equals("id") || f.getName().equals("_id")) return f;
        throw new DbException("no id field in " + c.getName());
    }

    /**
     * Only strings, chars, booleans and the numeric primitives and their boxes get a column. A
     * field of any other type is skipped without notice, while xUtils 2 also stores types such as
     * java.util.Date and byte[] through its column converters.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class || t == Short.class
                || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return null;
    }

    private synchronized void ensureTable(Class<?> c) throws DbException {
        if (created.contains(c)) return;
        Field id = idField(c);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(c)).append("\" (");
        boolean first = true;
        for (Field f : columns(c)) {
            if (!first) sql.append(", ");
            first = false;
            sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
            if (f.equals(id)) sql.append(isIntegral(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        try {
            db.execSQL(sql.append(')').toString());
        } catch (Exception e) {
            throw new DbException(e);
        }
        created.add(c);
    }

    private static boolean isIntegral(Field f) {
        Class<?> t = f.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static boolean unsetId(Field id, Object o) throws IllegalAccessException {
        Object v = id.get(o);
        return v == null || (isIntegral(id) && ((Number) v).longValue() == 0);
    }

    private ContentValues values(Object o, boolean withId) throws Exception {
        ContentValues cv = new ContentValues();
        Field id = idField(o.getClass());
        for (Field f : columns(o.getClass())) {
            if (f.equals(id) && !withId) continue;
            Object v = f.get(o);
            String k = f.getName();
            if (v == null) cv.putNull(k);
            else if (v instanceof Boolean) cv.put(k, (Boolean) v ? 1 : 0);
            else if (v instanceof Number || v instanceof String) cv.put(k, v.toString());
            else cv.put(k, String.valueOf(v));
        }
        return cv;
    }

    /**
     * save runs through saveBindingId here, so when an integral id is left at 0, the generated key
     * is written back into o. In xUtils 2 only saveBindingId does that, and save leaves the field
     * as it was.
     */
    public void save(Object o) throws DbException { saveBindingId(o); }

    /** Inserts o; an integral key left at 0 is generated and written back into o. */
    public boolean saveBindingId(Object o) throws DbException {
        ensureTable(o.getClass());
        try {
            Field id = idField(o.getClass());
            boolean generate = isIntegral(id) && unsetId(id, o);
            long row = db.insertOrThrow('"' + table(o.getClass()) + '"', null, values(o, !generate));
            if (generate && row != -1) {
                if (id.getType() == int.class || id.getType() == Integer.class) id.set(o, (int) row); else id.set(o, row);
            }
            return row != -1;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object o) throws DbException {
        ensureTable(o.getClass());
        try {
            Field id = idField(o.getClass());
            if (unsetId(id, o)) { saveBindingId(o); return; }
            db.insertWithOnConflict('"' + table(o.getClass()) + '"', null, values(o, true), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> T findById(Class<T> c, Object idValue) throws DbException {
        List<T> l = query(c, "\"" + idField(c).getName() + "\" = ?", new String[]{String.valueOf(idValue)});
        return l.isEmpty() ? null : l.get(0);
    }

    public <T> List<T> findAll(Class<T> c) throws DbException { return query(c, null, null); }

    public void deleteById(Class<?> c, Object idValue) throws DbException {
        ensureTable(c);
        try {
            db.delete('"' + table(c) + '"', "\"" + idField(c).getName() + "\" = ?", new String[]{String.valueOf(idValue)});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> c, String where, String[] args) throws DbException {
        ensureTable(c);
        List<T> out = new ArrayList<>();
        try (Cursor cur = db.query('"' + table(c) + '"', null, where, args, null, null, null)) {
            java.lang.reflect.Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            List<Field> cols = columns(c);
            while (cur.moveToNext()) {
                T o = ctor.newInstance();
                for (Field f : cols) {
                    int i = cur.getColumnIndex(f.getName());
                    if (i < 0 || cur.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(o, cur.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(o, cur.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(o, cur.getLong(i));
                    else if (t == short.class || t == Short.class) f.set(o, cur.getShort(i));
                    else if (t == byte.class || t == Byte.class) f.set(o, (byte) cur.getInt(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(o, cur.getInt(i) != 0);
                    else if (t == double.class || t == Double.class) f.set(o, cur.getDouble(i));
                    else if (t == float.class || t == Float.class) f.set(o, cur.getFloat(i));
                    else if (t == char.class || t == Character.class) { String s = cur.getString(i); if (!s.isEmpty()) f.set(o, s.charAt(0)); }
                }
                out.add(o);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return out;
    }
}
