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
}
