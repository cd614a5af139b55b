/*
 * Opens bn_user.db at version 1 and creates the user table with username, phone, password, type,
 * token, time and md5password text columns when the file is new; onUpgrade is empty, so schema
 * changes also need upgrade code.
 */
package com.jaltano.bn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 账号库：表user
 */
public class UserDatabaseHelper extends SQLiteOpenHelper {

    public UserDatabaseHelper(Context context) {
        super(context, "bn_user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists user (username text, phone text,"
                + " password text, type text, token text, time text, md5password text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
