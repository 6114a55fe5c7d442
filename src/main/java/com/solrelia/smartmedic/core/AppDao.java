/*
 * Provides data access over the app's SQLite database. Each method opens a connection through
 * DatabaseManager2 and runs SQL whose text comes from a decoding helper. Query methods copy cursor
 * columns into HashMaps keyed by decoded names. The cursor and connection are closed in a finally
 * block, and failures are printed and rethrown to the caller. No connection is kept between calls,
 * so the methods can be called in any order, and each one pays the cost of opening and closing.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleria.mvaccine.crypto.CipherHelper2;
import com.dalleria.mvaccine.crypto.Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final public class AppDao {

    /**
     * Returns one map per row that matches the bound type, with each map holding three string
     * columns; when nothing matches, it returns an empty list, not null.
     */
    public List queryMaps(Context context, String type) throws Exception {
        List results = new ArrayList();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager2.open(context);
            // type goes in as a bind argument rather than being spliced into the SQL, so quotes or
            // other characters in it are treated as data.
            cursor = db.rawQuery(Key.decodeString(""), new String[] {type});
            while (cursor.moveToNext()) {
                Map one = new HashMap();
                // getColumnIndex returns -1 when the name is not in the result, so each decoded
                // column name must match a column the query selects.
                one.put(CipherHelper2.decodeString((Object) ""), cursor.getString(cursor.getColumnIndex(Key.decodeString(""))));
                one.put(CipherHelper2.decodeString((Object) ""), cursor.getString(cursor.getColumnIndex(Key.decodeString(""))));
                one.put(CipherHelper2.decodeString((Object) ""), cursor.getString(cursor.getColumnIndex(Key.decodeString(""))));
                results.add(one);
            }
        } catch(Exception e) {
            e.printStackTrace();
            // Rethrowing after logging lets the caller see the failure, while finally still
            // releases the cursor and the database.
            throw e;
        } finally {
            // The cursor is closed before its database; both references are still null here if
            // open or rawQuery failed earlier.
            DatabaseManager2.closeCursor(cursor);
            DatabaseManager2.close(db);
        }
        return results;
    }
    /**
     * Runs one write statement with type, id and osxid bound to its placeholders in that order;
     * nothing is returned, so the caller is not told whether a row was added.
     */
    public void insert(Context context, String type, String id, String osxid) throws Exception {
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager2.open(context);
            db.execSQL(CipherHelper2.decodeString((Object) ""), new Object[] {type, id, osxid});
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            DatabaseManager2.close(db);
        }
    }
    /**
     * Runs a statement with no bind arguments and maps each row to four string columns, returning
     * an empty list when there are no rows.
     */
    public List queryAllMaps(Context context, String type) throws Exception {
        List results = new ArrayList();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager2.open(context);
            cursor = db.rawQuery(CipherHelper2.decodeString((Object) ""), null);
            while (cursor.moveToNext()) {
                Map one = new HashMap();
                one.put(Key.decodeString(""), cursor.getString(cursor.getColumnIndex(CipherHelper2.decodeString((Object) ""))));
                one.put(Key.decodeString(""), cursor.getString(cursor.getColumnIndex(CipherHelper2.decodeString((Object) ""))));
                one.put(Key.decodeString(""), cursor.getString(cursor.getColumnIndex(CipherHelper2.decodeString((Object) ""))));
                one.put(Key.decodeString(""), cursor.getString(cursor.getColumnIndex(CipherHelper2.decodeString((Object) ""))));
                results.add(one);
            }
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            DatabaseManager2.closeCursor(cursor);
            DatabaseManager2.close(db);
        }
        return results;
    }
    /**
     * Looks up a row by idx and returns a seven-column map, or null when no row matches.
     */
    public Map queryMap(Context context, String idx) throws Exception {
        Map one = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager2.open(context);
            cursor = db.rawQuery(Key.decodeString(""), new String[] {idx});
            // This uses if rather than while, so only the first row is read; a non-unique idx
            // yields whichever row the query returns first.
            if (cursor.moveToNext()) {
                one = new HashMap();
                one.put(CipherHelper2.decodeString((Object) ""), cursor.getString(cursor.getColumnIndex(Key.decodeString(""))));
                one.put(CipherHelper2.decodeString((Object) ""), cursor.getString(cursor.getColumnIndex(Key.decodeString(""))));
                one.put(CipherHelper2.decodeString((Object) ""), cursor.getString(cursor.getColumnIndex(Key.decodeString(""))));
                one.put(CipherHelper2.decodeString((Object) ""), cursor.getString(cursor.getColumnIndex(Key.decodeString(""))));
                one.put(CipherHelper2.decodeString((Object) ""), cursor.getString(cursor.getColumnIndex(Key.decodeString(""))));
                one.put(CipherHelper2.decodeString((Object) ""), cursor.getString(cursor.getColumnIndex(Key.decodeString(""))));
                one.put(CipherHelper2.decodeString((Object) ""), cursor.getString(cursor.getColumnIndex(Key.decodeString(""))));
            }
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            DatabaseManager2.closeCursor(cursor);
            DatabaseManager2.close(db);
        }
        return one;
    }
    /**
     * Binds twenty values taken from map in the order listed; a key that is absent from map gives
     * null for its position.
     */
    public void insertRecord(Context context, Map map) throws Exception {
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager2.open(context);
            db.execSQL(CipherHelper2.decodeString((Object) ""), new Object[] {map.get(Key.decodeString("")),
                map.get(CipherHelper2.decodeString((Object) "")),
                map.get(Key.decodeString("")),
                map.get(CipherHelper2.decodeString((Object) "")),
                map.get(Key.decodeString("")),
                map.get(CipherHelper2.decodeString((Object) "")),
                map.get(Key.decodeString("")),
                map.get(CipherHelper2.decodeString((Object) "")),
                map.get(Key.decodeString("")),
                map.get(CipherHelper2.decodeString((Object) "")),
                map.get(Key.decodeString("")),
                map.get(CipherHelper2.decodeString((Object) "")),
                map.get(Key.decodeString("")),
                map.get(CipherHelper2.decodeString((Object) "")),
                map.get(Key.decodeString("")),
                map.get(CipherHelper2.decodeString((Object) "")),
                map.get(Key.decodeString("")),
                map.get(CipherHelper2.decodeString((Object) "")),
                map.get(Key.decodeString("")),
                map.get(CipherHelper2.decodeString((Object) ""))});
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            DatabaseManager2.close(db);
        }
    }
    /**
     * Follows the same lookup shape as queryMap but copies only two columns, and returns null when
     * idx matches no row.
     */
    public Map queryShortMap(Context context, String idx) throws Exception {
        Map one = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager2.open(context);
            cursor = db.rawQuery(Key.decodeString(""), new String[] {idx});
            if (cursor.moveToNext()) {
                one = new HashMap();
                one.put(CipherHelper2.decodeString((Object) ""), cursor.getString(cursor.getColumnIndex(Key.decodeString(""))));
                one.put(CipherHelper2.decodeString((Object) ""), cursor.getString(cursor.getColumnIndex(Key.decodeString(""))));
            }
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            DatabaseManager2.closeCursor(cursor);
            DatabaseManager2.close(db);
        }
        return one;
    }
    /**
     * Runs two statements bound to the same idx, one after the other on one connection with no
     * transaction around them, so a failure in the second leaves the effect of the first in place.
     */
    public void deleteById(Context context, String idx) throws Exception {
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager2.open(context);
            db.execSQL(Key.decodeString(""), new Object[] {idx});
            db.execSQL(CipherHelper2.decodeString((Object) ""), new Object[] {idx});
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            DatabaseManager2.close(db);
        }
    }
} //class ends
