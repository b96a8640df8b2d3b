/*
 * SQLite store for the app's local data. getInstance builds a single helper from the application
 * context and opens one writable connection. That connection is kept in the static mDbConn, which
 * every data method uses, so getInstance must run before any of them. onCreate makes six tables,
 * each with an autoincrement _id.
 */
package com.example.administrator.baikangxing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库：好友、群组成员、手表、厂商功能、语音聊天记录、电话本
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "baikangxing.db";
    /**
     * Raising this makes existing databases go through onUpgrade instead of onCreate.
     */
    private static final int DB_VERSION = 1;
    private static MySQLiteOpenHelper instance;
    /**
     * Public and static, so it is shared by every data method and reachable from outside. It is
     * null until the first getInstance.
     */
    public static SQLiteDatabase mDbConn;

    public MySQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized MySQLiteOpenHelper getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the singleton from holding on to an Activity.
            instance = new MySQLiteOpenHelper(context.getApplicationContext());
            // On first use this creates the database file and runs onCreate, so all tables exist
            // once it returns.
            mDbConn = instance.getWritableDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column list shared by the friends and groups tables; groups adds group_id in front of
        // it.
        String user = "userid TEXT, usertype TEXT, nickname TEXT, imgurl TEXT, thumbnailurl TEXT";
        db.execSQL("CREATE TABLE friends (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + user + ")");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT, " + user + ")");
        db.execSQL("CREATE TABLE watch_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, guardian TEXT, nickname TEXT, phone TEXT, "
                + "devid TEXT, factory TEXT, imgurl TEXT, thumbnailurl TEXT)");
        db.execSQL("CREATE TABLE factory (_id INTEGER PRIMARY KEY AUTOINCREMENT, factory TEXT, heartrate TEXT, bloodpressure TEXT, "
                + "passometer TEXT, sleeping TEXT, bloodoxygen TEXT, af TEXT, hrv TEXT, addressbook TEXT, sosbook TEXT, "
                + "bloodpressurecorrect TEXT, reset TEXT, whitelist TEXT)");
        db.execSQL("CREATE TABLE voice_chat (_id INTEGER PRIMARY KEY AUTOINCREMENT, from_user TEXT, to_user TEXT, time TEXT, "
                + "filepath TEXT, audioLength TEXT, type TEXT)");
        db.execSQL("CREATE TABLE phone_book (_id INTEGER PRIMARY KEY AUTOINCREMENT, user TEXT, name TEXT, number TEXT, "
                + "style TEXT, dev_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 插入一行，返回行号，失败为-1
     */
    public long insertData(String table, String nullColumnHack, ContentValues values) {
        return mDbConn.insert(table, nullColumnHack, values);
    }

    /**
     * 按条件删除，返回删除的行数
     */
    public int deleteData(String table, String whereClause, String[] whereArgs) {
        return mDbConn.delete(table, whereClause, whereArgs);
    }

    /**
     * 清空一张表
     */
    public int deleteTable(String table) {
        return mDbConn.delete(table, null, null);
    }

    /**
     * 执行一条带参数的语句，成功返回true
     */
    public boolean execData(String sql, Object[] bindArgs) {
        // Only SQLException is caught and logged. A false result tells the caller the statement
        // did not run.
        try {
            mDbConn.execSQL(sql, bindArgs);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 查询，每行一个列名到值的Map
     */
    public List<Map<String, String>> selectList(String sql, String[] selectionArgs) {
        List<Map<String, String>> list = new ArrayList<>();
        // selectionArgs fill the ? placeholders in order, and null supplies none.
        Cursor cursor = mDbConn.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Every value is read as a string, and a SQL NULL becomes a null map value. Column
                // names are the keys, so when two result columns share a name, the map keeps only
                // the later one.
                map.put(cursor.getColumnName(i), cursor.getString(i));
            }
            list.add(map);
        }
        cursor.close();
        return list;
    }

    public void closeDB() {
        // The isOpen check makes a repeated closeDB leave the already closed connection alone.
        if (mDbConn != null && mDbConn.isOpen()) {
            mDbConn.close();
        }
        // Clearing instance makes the next getInstance build a new helper and assign a freshly
        // opened connection to mDbConn.
        instance = null;
    }
}
