/*
 * Maps annotated classes onto SQLite tables by reflection. TableHelper.table makes sure a class's
 * table exists before query, insert or clear touches it. The public DbColumn fields give the
 * column list, in one order used for both reading and writing. The database file is opened once,
 * private to the app, when the store is built; config only switches the #DB# log lines.
 */
package com.zennora.open.sec;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A small SQLite store for classes marked {@link DbTable}: each public {@link DbColumn} field
 * (String) is a TEXT column. Tables are created when first used; values go in as SQL parameters.
 */
public final class UdidDatabase {
    private final SQLiteDatabase db;
    private final DatabaseConfig config;
    public final TableHelper tableHelper = new TableHelper();

    public UdidDatabase(Context context, String name, DatabaseConfig config) {
        this.config = config;
        this.db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    /** Rows of the class's table matching selection (with "?" for args), at most limit of them. */
    public <T> List<T> query(Class<T> cls, String selection, String[] args, int limit) {
        String table = tableHelper.table(cls);
        // names and fields share this order, so column i of the cursor is written into
        // fields.get(i).
        List<Field> fields = columns(cls);
        String[] names = new String[fields.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = fields.get(i).getAnnotation(DbColumn.class).value();
        }
        log("query " + table + " where " + selection + " limit " + limit);
        List<T> rows = new ArrayList<>();
        // The limit goes in as text, e.g. 1 becomes "1".
        Cursor cursor = db.query(table, names, selection, args, null, null, null, String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                // Each row needs an accessible no-argument constructor; a reflective failure is
                // rethrown as IllegalStateException, and the finally still closes the cursor.
                T row = cls.getDeclaredConstructor().newInstance();
                for (int i = 0; i < names.length; i++) {
                    // A NULL column leaves the field null.
                    fields.get(i).set(row, cursor.getString(i));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Adds obj as a new row of its class's table; returns the row id, or -1 on failure. */
    public long insert(Object obj) {
        String table = tableHelper.table(obj.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(obj.getClass())) {
                // Values are cast to String, so a DbColumn field of another type fails with
                // ClassCastException; a null field is stored as NULL.
                values.put(field.getAnnotation(DbColumn.class).value(), (String) field.get(obj));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        log("insert into " + table);
        return db.insert(table, null, values);
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        // getFields returns public fields only, inherited ones included.
        for (Field field : cls.getFields()) {
            if (field.isAnnotationPresent(DbColumn.class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    private void log(String msg) {
        if (config.logEnabled) {
            Logger.i("#DB# " + msg);
        }
    }

    public final class TableHelper {
        /** Creates the class's table if it does not exist yet and returns its name. */
        String table(Class<?> cls) {
            // getAnnotation returns null for a class without DbTable, and reading value then
            // throws NullPointerException.
            String name = cls.getAnnotation(DbTable.class).value();
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            List<Field> fields = columns(cls);
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i > 0 ? ", " : "").append(fields.get(i).getAnnotation(DbColumn.class).value()).append(" TEXT");
            }
            // Runs on every table call. When the table already exists nothing changes, so it keeps
            // the columns it was first made with.
            db.execSQL(sql.append(")").toString());
            return name;
        }

        /** Deletes every row of the class's table. */
        public void clear(Class<?> cls) {
            log("clear " + cls.getSimpleName());
            // table(cls) creates the table first, so clearing a class never stored before still
            // succeeds.
            db.execSQL("DELETE FROM " + table(cls));
        }
    }
}
