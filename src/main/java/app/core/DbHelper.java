/*
 * The app's SQLite store for the logged-in WeChat account: one row of user info that settings
 * saves after a login, reads for the profile and clears on logout.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "weixin_info";
    /**
     * The order of these names is the order of the save arguments and of the loaded cursor
     * columns. Both methods pair them by index.
     */
    private static final String[] COLUMNS = {"Openid", "Unionid", "Nickname", "Sex", "Province",
            "City", "Country", "Headimgurl", "Privilege"};

    private DbHelper(Context context) {
        // Uses the application context, so a helper never holds on to an Activity. The database
        // file is app.db at version 1.
        super(context.getApplicationContext(), "app.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds one TEXT column per name, e.g. "CREATE TABLE weixin_info (Openid TEXT, Unionid
        // TEXT, ... Privilege TEXT)". There is no key, so the table alone would accept many rows.
        db.execSQL("CREATE TABLE " + TABLE + " (" + String.join(" TEXT, ", COLUMNS) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Replaces the stored account with the given one. */
    public static void saveWeiXinInfo(Context context, String openId, String unionId, String nickname,
                                      String sex, String province, String city, String country,
                                      String headImgUrl, String privilege) {
        String[] values = {openId, unionId, nickname, sex, province, city, country, headImgUrl, privilege};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        // Each call opens its own helper and closes it on leaving, so no database stays open
        // between calls.
        try (DbHelper helper = new DbHelper(context)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Delete and insert share one transaction. Unless setTransactionSuccessful runs,
            // endTransaction rolls both back and the old row stays.
            db.beginTransaction();
            try {
                // Emptying the table first keeps it at one row at most.
                db.delete(TABLE, null, null);
                db.insert(TABLE, null, row);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /** The stored account by column name, or null when none is stored. */
    public static HashMap<String, Object> loadWeiXinInfo(Context context) {
        try (DbHelper helper = new DbHelper(context);
             Cursor c = helper.getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, null)) {
            // An empty table gives null, not an empty map.
            if (!c.moveToFirst()) {
                return null;
            }
            HashMap<String, Object> info = new HashMap<>();
            for (int i = 0; i < COLUMNS.length; i++) {
                // The query projects COLUMNS in order, so cursor index i is column COLUMNS[i].
                info.put(COLUMNS[i], c.getString(i));
            }
            return info;
        }
    }

    public static void clearAccountData(Context context) {
        try (DbHelper helper = new DbHelper(context)) {
            // Deletes every row, so a later loadWeiXinInfo returns null.
            helper.getWritableDatabase().delete(TABLE, null, null);
        }
    }
}
