/*
 * Opens user.db at version 1 and creates its user table (name, tel, normalPass, status, time,
 * pass) when the file is new; onUpgrade does nothing, so a version bump alone changes no schema.
 */
package com.jaltano.bn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 旧版本的账号库，UserInfoService.updateDBdata把其中的账号转入新库
 */
public class LegacyDatabaseHelper extends SQLiteOpenHelper {

    public LegacyDatabaseHelper(Context context) {
        super(context, "user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists user (name text, tel text,"
                + " normalPass text, status text, time text, pass text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
