/*
 * Creates and upgrades the hymn database schema, and runs each raw SQL statement with a debug log
 * line. On a fresh install, onCreate builds the "hymnal" table. For old versions 0 and 1,
 * onUpgrade drops the older "activity_hymnal" table and builds the same "hymnal" table.
 * HymnalDBManager reads columns by position, so the column order written here is part of its
 * contract.
 */
package com.bravitra.peretanguy.hymnal.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kakao.util.helper.log.Logger;

public class HymnalSQLiteOpenHelper extends SQLiteOpenHelper {
    public HymnalSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
         super(context, name, cursorFactory, version);
     }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE hymnal (");
        // seq is column 0, and AUTOINCREMENT gives each new row a key larger than any used before.
        sb.append("seq        \t\tINTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("number           TEXT,");
        sb.append("title_ko         TEXT,");
        sb.append("title_en         TEXT,");
        sb.append("category         TEXT,");
        sb.append("songwriter       TEXT,");
        sb.append("songster         TEXT,");
        sb.append("words            TEXT,");
        sb.append("type             TEXT");
        sb.append(");");
        execSQL(db, sb.toString());
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuffer sb = new StringBuffer();

        // Cases 0 and 1 share one path by falling through; any other old version leaves the
        // database unchanged.
        switch (oldVersion) {
            case 0:
            case 1:
                // The drop runs before the create, so the old table is gone before the new one is
                // built.
                execSQL(db, "DROP TABLE IF EXISTS activity_hymnal");
                sb.append("CREATE TABLE hymnal (");
                sb.append("seq        \t\tINTEGER PRIMARY KEY AUTOINCREMENT,");
                sb.append("number           TEXT,");
                sb.append("title_ko         TEXT,");
                sb.append("title_en         TEXT,");
                sb.append("category         TEXT,");
                sb.append("songwriter       TEXT,");
                sb.append("songster         TEXT,");
                sb.append("words            TEXT,");
                sb.append("type             TEXT");
                sb.append(");");
                execSQL(db, sb.toString());
            default:
                break;
        }

    }


    protected void execSQL(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
        // The log line is written only after the statement has run, so a statement that throws is
        // never logged.
        Logger.d("execSQL %s", sql);
    }

    protected boolean havingColumn(SQLiteDatabase db, String tableName, String columnName) {
        Logger.d("havingColumn with tablename(%s) , columnName(%s)", tableName, columnName);

        boolean result = false;
        // The limit "1" reads at most one row, because only the column names are needed, and those
        // are known even when the table has no rows.
        Cursor c = db.query(tableName, null, null, null, null, null, null, "1");

        try {
            String[] columnNames = c.getColumnNames();
            for (String name : columnNames) {
                Logger.d("cheking has column -> %s", name);
                // The match is exact and case-sensitive.
                if (name.equals(columnName)) {
                    result = true;
                    Logger.d("hasColumn");
                    break;
                }
            }

            if (result == false) {
                Logger.d("doesn't have column -> %s", columnName);
            }
        } finally {
            // Closing in finally releases the cursor even if the check throws.
            c.close();
        }

        return result;
    }

}
