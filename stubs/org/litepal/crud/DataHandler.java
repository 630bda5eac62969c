/*
 * Stand-in for LitePal's storage engine: one SQLite table per model class, named after the class,
 * with an id primary key and one column per stored field (found by reflection). The database name,
 * version and model classes come from assets/litepal.xml.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.annotation.Column;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataHandler {
    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sTables = new HashSet<>();

    /**
     * The database is opened again on first use after this.
     */
    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext();
        sDatabase = null;
        sTables.clear();
    }

    private static SQLiteDatabase database() throws Exception {
        if (sDatabase != null) {
            return sDatabase;
        }
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize() has not been called");
        }
        String name = "litepal";
        int version = 1;
        List<String> mappings = new ArrayList<>();
        try (InputStream in = sContext.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    name = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if ("mapping".equals(parser.getName())) {
                    mappings.add(parser.getAttributeValue(null, "class"));
                }
            }
        }
        if (!name.endsWith(".db")) {
            name = name + ".db";
        }
        sDatabase = new SQLiteOpenHelper(sContext, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Empty here, so a raised version does nothing by itself and tables only gain columns
            // in table(); LitePal's own upgrade also drops the tables and columns that the
            // mappings no longer have.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        for (String mapping : mappings) {
            table(Class.forName(mapping));
        }
        return sDatabase;
    }

    /**
     * Creates the class's table, or adds the columns of fields that it lacks, once per run.
     */
    private static String table(Class<?> cls) throws Exception {
        String table = cls.getSimpleName();
        if (sTables.contains(cls)) {
            return table;
        }
        SQLiteDatabase db = database();
        // Any class passed in gets its table on first use, even one missing from the mappings in
        // litepal.xml, whereas LitePal creates tables only for mapped classes.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> columns = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (c.moveToNext()) {
                columns.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        for (Field f : fields(cls)) {
            if (!columns.contains(f.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
            }
        }
        sTables.add(cls);
        return table;
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    private static boolean stored(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == byte[].class || type == Date.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Boolean.class
                || type == Float.class || type == Double.class || type == Character.class;
    }

    private static boolean isId(Field f) {
        return "id".equalsIgnoreCase(f.getName());
    }

    /**
     * The stored fields of the class and its superclasses below LitePalSupport, without the id.
     */
    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                Column column = f.getAnnotation(Column.class);
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || (column != null && column.ignore()) || !stored(f.getType()) || isId(f)) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static void setId(Object obj, long id) throws Exception {
        if (obj instanceof LitePalSupport) {
            ((LitePalSupport) obj).baseObjId = id;
        }
        for (Class<?> c = obj.getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (isId(f) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    if (f.getType() == int.class || f.getType() == Integer.class) {
                        f.set(obj, (int) id);
                    } else if (f.getType() == long.class || f.getType() == Long.class) {
                        f.set(obj, id);
                    }
                }
            }
        }
    }

    static synchronized boolean save(LitePalSupport obj) throws Exception {
        String table = table(obj.getClass());
        ContentValues values = new ContentValues();
        for (Field f : fields(obj.getClass())) {
            Object v = f.get(obj);
            String key = f.getName();
            if (v == null) {
                values.putNull(key);
            } else if (v instanceof Boolean) {
                values.put(key, (Boolean) v ? 1 : 0);
            } else if (v instanceof Date) {
                values.put(key, ((Date) v).getTime());
            } else if (v instanceof byte[]) {
                values.put(key, (byte[]) v);
            } else if (v instanceof Float || v instanceof Double) {
                values.put(key, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(key, ((Number) v).longValue());
            } else {
                values.put(key, String.valueOf(v));
            }
        }
        SQLiteDatabase db = database();
        if (obj.baseObjId > 0
                && db.update("\"" + table + "\"", values, "id = ?", new String[]{String.valueOf(obj.baseObjId)}) > 0) {
            return true;
        }
        long id = db.insert("\"" + table + "\"", null, values);
        if (id == -1) {
            return false;
        }
        setId(obj, id);
        return true;
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    public static synchronized <T> List<T> find(Class<T> cls, String... conditions) throws Exception {
        String table = table(cls);
        List<Field> fields = fields(cls);
        List<T> rows = new ArrayList<>();
        Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        // Rows come back sorted by id here, while LitePal adds no order unless one is asked for.
        try (Cursor c = database().query("\"" + table + "\"", null, where(conditions), args(conditions),
                null, null, "id")) {
            while (c.moveToNext()) {
                T obj = constructor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    f.set(obj, read(c, i, f.getType()));
                }
                setId(obj, c.getLong(c.getColumnIndexOrThrow("id")));
                rows.add(obj);
            }
        }
        return rows;
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return c.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return c.getLong(i);
        } else if (type == short.class || type == Short.class) {
            return c.getShort(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (type == float.class || type == Float.class) {
            return c.getFloat(i);
        } else if (type == double.class || type == Double.class) {
            return c.getDouble(i);
        } else if (type == char.class || type == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? '\0' : s.charAt(0);
        } else if (type == byte[].class) {
            return c.getBlob(i);
        } else if (type == Date.class) {
            return new Date(c.getLong(i));
        }
        return c.getString(i);
    }

    public static synchronized int delete(Class<?> cls, String... conditions) throws Exception {
        return database().delete("\"" + table(cls) + "\"", where(conditions), args(conditions));
    }

    public static synchronized long count(Class<?> cls, String... conditions) throws Exception {
        return DatabaseUtils.queryNumEntries(database(), "\"" + table(cls) + "\"", where(conditions), args(conditions));
    }
}
