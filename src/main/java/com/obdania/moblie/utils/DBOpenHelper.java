/*
 * Opens one of two SQLite files depending on the constructor. The one-argument form opens
 * service.db at version 3, with a city table and a merchant type table. The three-argument form
 * opens mercate.db at version 2, with one category table per given name. onCreate and onUpgrade
 * both branch on whether a name list was supplied.
 */
package com.obdania.moblie.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBOpenHelper extends SQLiteOpenHelper {
    /**
     * Table names for mercate.db; null marks the service.db helper.
     */
    private ArrayList<String> merchaCateName;
    private boolean isMercType = false;
    public final static String TABLE_CITY_NAME = "citycode";

    public DBOpenHelper(Context context) {
        super(context, "service.db", null, 3);
    }

    public DBOpenHelper(Context context, ArrayList<String> name, boolean isMercType) {
        super(context, "mercate.db", null, 2);
        merchaCateName = name;
        this.isMercType = isMercType;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // CREATE TABLE IF NOT EXISTS lets onUpgrade call this again on an existing database
        // without failing on tables already present.
        if (merchaCateName == null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CITY_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "name TEXT DEFAULT \"\"," + "code TEXT DEFAULT \"\"," + "pcode INTEGER" + "," + "pname TEXT DEFAULT \"\"" + ","
                    + "fullname TEXT DEFAULT \"\"" + "," + "plevel INTEGER)");

            db.execSQL("CREATE TABLE IF NOT EXISTS " + "merchatype" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "mername TEXT DEFAULT \"\")");
        } else {
            // With isMercType false, nothing is created in mercate.db. Each name is concatenated
            // into the SQL unquoted, so it must be a valid SQLite identifier, and a repeated name
            // just reuses the first table.
            if (merchaCateName != null && isMercType) {
                for (int i = 0; i < merchaCateName.size(); i++) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + merchaCateName.get(i)
                            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "smallcatename TEXT DEFAULT \"\",smallcateid TEXT DEFAULT \"\""
                            + ")");
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // mercate.db has no citycode table: its category tables are made as on a new database.
        if (merchaCateName != null) {
            onCreate(db);
            return;
        }
        // Runs for any version jump of service.db. SQLite rejects ADD for an existing column,
        // so this assumes citycode lacks all four.
        String sql = "alter table citycode add pcode integer;";
        db.execSQL(sql);

        sql = "alter table citycode add pname text default \"\";";
        db.execSQL(sql);

        sql = "alter table citycode add fullname text default \"\";";
        db.execSQL(sql);

        sql = "alter table citycode add plevel integer;";
        db.execSQL(sql);
    }
}
