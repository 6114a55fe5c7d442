package com.WellaVik.mVaccine.b2b2c.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scan results (the VList table): one row a detected package. All screens and the on-install
 * scan share one helper. A database without a name (the callers' hidden name is "") is kept in
 * memory for the life of the process.
 */
public class DBManager extends SQLiteOpenHelper {
    private static DBManager instance;

    private DBManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name == null || name.length() == 0 ? null : name, factory, version);
    }

    public static synchronized DBManager getInstance(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null) {
            instance = new DBManager(context.getApplicationContext(), name, factory, version);
        }
        return instance;
    }

    public static DBManager open(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        return getInstance(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS VList (_id INTEGER PRIMARY KEY AUTOINCREMENT, status TEXT, "
                + "package TEXT, detection TEXT, flag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS VList");
        onCreate(db);
    }

    public synchronized void insertVList(String status, String packageName, String detection, String flag) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("package", packageName);
        values.put("detection", detection);
        values.put("flag", flag);
        getWritableDatabase().insert("VList", null, values);
    }

    public synchronized boolean checkVList(String packageName) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM VList WHERE package = ?",
                new String[] {String.valueOf(packageName)})) {
            return cursor.moveToFirst();
        }
    }

    /** The rows under the module's row keys: package, detection, status and selection flag. */
    public synchronized List<Map> getVList() {
        List<Map> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT status, package, detection, flag FROM VList", null)) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                row.put(StringDecoder.decode(""), cursor.getString(0));
                row.put(StringDecoder.decode(""), cursor.getString(2));
                row.put(StringDecoder.decode(""), cursor.getString(3));
                row.put(StringDecoder.decode(""), cursor.getString(1));
                list.add(row);
            }
        }
        return list;
    }

    /** The rows whose package is still installed. */
    public ArrayList<Map> renewalVList(PackageManager pm, List list) {
        ArrayList<Map> installed = new ArrayList<>();
        for (Object item : list) {
            Map row = (Map) item;
            try {
                pm.getPackageInfo((String) row.get(StringDecoder.decode("")), 0);
                installed.add(row);
            } catch (Exception e) {
                // uninstalled: not shown
            }
        }
        return installed;
    }

    public synchronized void deleteVList() {
        getWritableDatabase().delete("VList", null, null);
    }

    public synchronized void deleteVList(String packageName) {
        getWritableDatabase().delete("VList", "package = ?", new String[] {String.valueOf(packageName)});
    }

    /** Closes a database file; one kept in memory stays open, as its rows would go with it. */
    public synchronized void closeDatabase() {
        if (getDatabaseName() != null) {
            close();
        }
    }

    /** The AppList table: the four fields of each app record the engine lists. */
    public synchronized void createAppListTable() {
        getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS AppList (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "field1 TEXT, field2 TEXT, field3 TEXT, field4 TEXT)");
    }

    public synchronized void deleteAppList() {
        getWritableDatabase().delete("AppList", null, null);
    }

    public synchronized void insertAppList(String field1, String field2, String field3, String field4) {
        ContentValues values = new ContentValues();
        values.put("field1", field1);
        values.put("field2", field2);
        values.put("field3", field3);
        values.put("field4", field4);
        getWritableDatabase().insert("AppList", null, values);
    }

    /** The rows, each a map from its column names to its fields. */
    public synchronized ArrayList<Map> getAppList() {
        ArrayList<Map> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT field1, field2, field3, field4 FROM AppList", null)) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(row);
            }
        }
        return list;
    }
}
