/*
 * Keeps a local list of saved login accounts in the SQLite table "user", reached through a shared
 * UserDatabaseHelper. setContext must run first, because every other method opens the database
 * through the static helper it creates. Rows are read with unordered "select *" queries, so their
 * order is the table's scan order. updateFromUsername deletes and reinserts a row to move it to
 * the end of that scan, and getUserList reverses the scan so the latest rows come first.
 * updateDBdata copies rows from a LegacyDatabaseHelper table into this table through insertAll,
 * then empties the legacy table.
 */
package com.jaltano.bn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserInfoService {

    /**
     * Static state shared by every method. It stays null until setContext runs.
     */
    private static Context mContext;
    /**
     * Every method other than getCount dereferences this without a null check. The catch blocks
     * turn that into a logged error, but getFirstData and getLastData throw it to the caller.
     */
    private static UserDatabaseHelper mHelper;

    /**
     * Each call replaces both the context and the helper.
     */
    public static void setContext(Context context) {
        BnLog.easyLog("init", "init db");
        mContext = context;
        mHelper = new UserDatabaseHelper(context);
    }

    /**
     * 获取本地数据总条数
     *
     * @return 条数
     */
    public static int getCount() {
        int count = 0;
        // Returns 0 without touching the database when setContext was never called, and also on
        // any error.
        if (mContext != null) {
            try {
                SQLiteDatabase db = mHelper.getWritableDatabase();
                Cursor cursor = db.rawQuery("select count(*) from user", null);
                // A count(*) query always yields exactly one row, so moveToFirst succeeds even
                // when the table is empty.
                cursor.moveToFirst();
                count = cursor.getInt(0);
                cursor.close();
            } catch (Exception e) {
                BnLog.easyErrorLog("UserInfoService", "getCount error: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * 插入数据
     *
     * @param username username
     * @param password password
     */
    public static boolean insertUser(String username, String password) {
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Type 0 marks an account shown by its username. UserLoginListViewHolder reads this as
            // the string "0".
            cv.put("type", 0);
            cv.put("username", username);
            // The stored value is md5(password + md5(password)). For password "abc", the inner
            // md5("abc") is appended to "abc" and the whole string is hashed again.
            cv.put("md5password", HashUtils.md5(password + HashUtils.md5(password)));
            // Epoch milliseconds are stored here. The read methods return them as text through
            // getString.
            cv.put("time", System.currentTimeMillis());
            db.insert("user", null, cv);
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "insertUser error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Copies the entity's fields into a new row with a fresh time. Errors are only logged, so a
     * caller looping over many rows, such as updateDBdata, keeps going after one insert fails.
     */
    public static void insertAll(SqlDataEntity dataEntity) {
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("username", dataEntity.username);
            cv.put("phone", dataEntity.phone);
            cv.put("type", dataEntity.type);
            cv.put("token", dataEntity.token);
            cv.put("time", System.currentTimeMillis());
            cv.put("md5password", dataEntity.md5password);
            db.insert("user", null, cv);
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "insertAll error: " + e.getMessage());
            e.printStackTrace();
        }

    }


    /**
     * 获取账号列表
     *
     * @param limit 数量限制，-1 表示不限制
     *
     * @return 账号列表（倒序）
     */
    public static List<SqlDataEntity> getUserList(int limit) {
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();

            List<SqlDataEntity> list = new ArrayList<>();
            int count = 0;

            Cursor cursor = db.rawQuery("select * from user", null);

            while (cursor.moveToNext()) {
                // A limit of -1 reads every row. Any other value stops after that many rows,
                // counted from the start of the scan and before the reversal, so a limit of 0
                // returns an empty list.
                if (count >= limit && limit != -1) {
                    break;
                }
                SqlDataEntity dataEntity = new SqlDataEntity();
                dataEntity.username = cursor.getString(cursor.getColumnIndex("username"));
                dataEntity.phone = cursor.getString(cursor.getColumnIndex("phone"));
                dataEntity.password = cursor.getString(cursor.getColumnIndex("password"));
                dataEntity.type = cursor.getString(cursor.getColumnIndex("type"));
                dataEntity.token = cursor.getString(cursor.getColumnIndex("token"));
                dataEntity.time = cursor.getString(cursor.getColumnIndex("time"));
                dataEntity.md5password = cursor.getString(cursor.getColumnIndex("md5password"));
                list.add(dataEntity);
                count++;
            }

            // Reversing puts the rows inserted or reinserted last at the front, which is the order
            // the caller receives.
            Collections.reverse(list);
            cursor.close();
            return list;
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "getUserList error: " + e.getMessage());
            e.printStackTrace();
            // On any error the caller gets an empty list rather than null.
            return new ArrayList<>();
        }
    }

    /**
     * Unlike the other readers, this one lets exceptions reach the caller. It returns null when
     * the table is empty; otherwise the break stops it after the first row of the scan.
     */
    public static SqlDataEntity getFirstData() throws Exception {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        SqlDataEntity dataEntity = null;
        Cursor cursor = db.rawQuery("select * from user", null);
        while (cursor.moveToNext()) {
            dataEntity = new SqlDataEntity();
            dataEntity.username = cursor.getString(cursor.getColumnIndex("username"));
            dataEntity.phone = cursor.getString(cursor.getColumnIndex("phone"));
            dataEntity.password = cursor.getString(cursor.getColumnIndex("password"));
            dataEntity.type = cursor.getString(cursor.getColumnIndex("type"));
            dataEntity.token = cursor.getString(cursor.getColumnIndex("token"));
            dataEntity.time = cursor.getString(cursor.getColumnIndex("time"));
            dataEntity.md5password = cursor.getString(cursor.getColumnIndex("md5password"));
            break;
        }

        cursor.close();
        return dataEntity;
    }

    public static SqlDataEntity getLastData() throws Exception {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        SqlDataEntity dataEntity = null;
        Cursor cursor = db.rawQuery("select * from user", null);
        // moveToLast returns false on an empty table, giving null. Otherwise the break ends the
        // loop after one pass, so the last row of the scan is returned.
        while (cursor.moveToLast()) {
            dataEntity = new SqlDataEntity();
            dataEntity.username = cursor.getString(cursor.getColumnIndex("username"));
            dataEntity.phone = cursor.getString(cursor.getColumnIndex("phone"));
            dataEntity.password = cursor.getString(cursor.getColumnIndex("password"));
            dataEntity.type = cursor.getString(cursor.getColumnIndex("type"));
            dataEntity.token = cursor.getString(cursor.getColumnIndex("token"));
            dataEntity.time = cursor.getString(cursor.getColumnIndex("time"));
            dataEntity.md5password = cursor.getString(cursor.getColumnIndex("md5password"));
            break;
        }

        cursor.close();
        return dataEntity;
    }

    /**
     * 删除账号
     *
     * @param user 账号
     * @param type 删除类型 0 :通过username //1 :通过phone
     */
    public static void delete(String user, int type) {
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();

            // arg0 :表名
            // arg1 ：where子句
            // arg2 ：占位符的值
            switch (type) {
                case 0://通过username
                    db.delete("user", "username=?", new String[]{user});
                    break;
                case 1://通过phone
                    db.delete("user", "phone=?", new String[]{user});
                    break;
                // Any type other than 0 or 1 deletes nothing.
                default:

                    break;
            }
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "delete error: " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 根据账号查询是否保存过
     *
     * @param username username
     *
     * @return true：保存过
     */
    public static boolean isHaveUser(String username) {
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from user where username=?", new String[]{username});
            boolean r = false;
            // A row exists exactly when moveToFirst succeeds. Errors are logged and reported as
            // false.
            if (cursor != null && cursor.moveToFirst()) {
                r = true;
            }
            cursor.close();
            return r;
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "isHaveUser error: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Refreshes time and, when type is non-empty, type for the named account. It then moves the
     * row to the end of the scan order. If no row matches, the update changes nothing and the
     * method returns at the empty cursor.
     */
    public static void updateFromUsername(String username, String type) {
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("time", System.currentTimeMillis());
            if (!StringUtils.isEmpty(type)) {
                cv.put("type", type);
            }

            // arg0 :表名
            // arg1 ：ContentValues对象
            // arg2 ：where子句
            // arg3 ：占位符的值
            db.update("user", cv, "username=?", new String[]{username});
            // The row is read again after the update, so the copy below carries the new time and
            // type.
            Cursor cursor = db.rawQuery("select * from user where username=?", new String[]{username});

            // 删除后重新插入，使该账号排到最后
            if (!cursor.moveToNext()) {
                cursor.close();
                return;
            }
            // Only these six columns are carried into the replacement row.
            ContentValues cvc = new ContentValues();
            cvc.put("username", cursor.getString(cursor.getColumnIndex("username")));
            cvc.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
            cvc.put("type", cursor.getString(cursor.getColumnIndex("type")));
            cvc.put("token", cursor.getString(cursor.getColumnIndex("token")));
            cvc.put("time", cursor.getString(cursor.getColumnIndex("time")));
            cvc.put("md5password", cursor.getString(cursor.getColumnIndex("md5password")));

            // The delete must come after the row is read into cvc, since the insert rebuilds it
            // from those values.
            db.delete("user", "username=?", new String[]{username});
            db.insert("user", null, cvc);
            cursor.close();
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "updateFromUsername error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Merges the entity into the stored row and moves it to the end of the scan. Empty phone, type
     * or md5password keep the stored value, token is always kept, and time is set to now. A null
     * entity, an empty username or a username with no row changes nothing.
     */
    public static void updateFromUsername(SqlDataEntity dataEntity) {
        try {
            if (dataEntity != null && !StringUtils.isEmpty(dataEntity.username)) {
                SQLiteDatabase db = mHelper.getWritableDatabase();
                Cursor cursor = db.rawQuery("select * from user where username=?", new String[]{dataEntity.username});

                if (!cursor.moveToNext()) {
                    cursor.close();
                    return;
                }
                ContentValues cvc = new ContentValues();
                cvc.put("username", cursor.getString(cursor.getColumnIndex("username")));
                cvc.put("phone", StringUtils.isEmpty(dataEntity.phone) ? cursor.getString(cursor.getColumnIndex("phone")) : dataEntity.phone);
                cvc.put("type", StringUtils.isEmpty(dataEntity.type) ? cursor.getString(cursor.getColumnIndex("type")) : dataEntity.type);
                cvc.put("token", cursor.getString(cursor.getColumnIndex("token")));
                cvc.put("time", System.currentTimeMillis());
                cvc.put("md5password", StringUtils.isEmpty(dataEntity.md5password) ? cursor.getString(cursor.getColumnIndex("md5password")) : dataEntity.md5password);

                db.delete("user", "username=?", new String[]{dataEntity.username});
                db.insert("user", null, cvc);
                cursor.close();
            }
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "updateFromUsername error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 根据用户来修改token
     *
     * @param username 用户
     * @param token    token
     */
    public static void updateToken(String username, String token) {
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("token", token);

            // Updates in place without a delete and reinsert, so the account keeps its place in
            // the list order.
            db.update("user", cv, "username=?", new String[]{username});
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "updateToken error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 修改手机号
     */
    public static void updataPhone(String name, String phone) {
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            // A non-empty phone replaces only the phone column.
            if (!StringUtils.isEmpty(phone)) {
                ContentValues cv = new ContentValues();
                cv.put("phone", phone);
                db.update("user", cv, "username=?", new String[]{name});
            } else {
                // An empty phone clears the column and resets type to "0", so the list then shows
                // the account by username instead of by phone.
                ContentValues cv = new ContentValues();
                cv.put("phone", "");
                cv.put("type", "0");
                db.update("user", cv, "username=?", new String[]{name});
            }
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "updataPhone error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Migration step that reads a legacy schema with different column names (name, tel,
     * normalPass, status, pass, time). It needs setContext first, because it uses both mContext
     * and the mHelper behind insertAll.
     */
    public static void updateDBdata() {
        BnLog.easyLog("init", "update data to new db");
        try {
            SQLiteDatabase db = new LegacyDatabaseHelper(mContext).getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from user", null);
            // Each legacy row is mapped to an entity and written through insertAll. Its time
            // becomes the moment of migration, not the legacy time.
            while (cursor.moveToNext()) {
                SqlDataEntity dataEntity = new SqlDataEntity();
                dataEntity.username = cursor.getString(cursor.getColumnIndex("name"));
                dataEntity.phone = cursor.getString(cursor.getColumnIndex("tel"));
                dataEntity.password = cursor.getString(cursor.getColumnIndex("normalPass"));
                dataEntity.type = cursor.getString(cursor.getColumnIndex("status"));
                dataEntity.time = cursor.getString(cursor.getColumnIndex("time"));
                dataEntity.md5password = cursor.getString(cursor.getColumnIndex("pass"));

                //将其存入新的表中
                insertAll(dataEntity);
            }

            // The legacy rows are cleared only after the loop finishes, so a second call copies
            // nothing more. An exception before this point leaves the legacy rows in place.
            db.execSQL("delete from user");
            cursor.close();
            db.close();
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "updateDBdata error: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
