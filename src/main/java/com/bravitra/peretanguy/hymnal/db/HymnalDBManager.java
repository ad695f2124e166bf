/*
 * Stores and reads hymn records in the SQLite table "hymnal", whose columns HymnalSQLiteOpenHelper
 * creates. One shared instance opens a writable database when it is built and keeps it for every
 * later call. insertData and removeAllData do the writing. Each read runs a query, walks the
 * cursor from the first row to the last, turns the columns into a Hymnal or a string, and closes
 * the cursor before returning a new list.
 */
package com.bravitra.peretanguy.hymnal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class HymnalDBManager {
    private static HymnalDBManager instance;

    /**
     * The instance is created lazily on the first call; later calls return that same object and
     * ignore the context they pass.
     */
    public static HymnalDBManager getInstance(Context context) {
        if (HymnalDBManager.instance == null) {
            HymnalDBManager.instance = new HymnalDBManager(context);
        }
        return instance;
    }


    public static final int dbVersion = 2;
    private static final String dbName = "activity_hymnal.db";
    private static final String tableName = "hymnal";

    private Context context = null;
    private SQLiteDatabase db = null;

    private HymnalSQLiteOpenHelper opener = null;

    /**
     * Getting the writable database here runs the helper's onCreate or onUpgrade when needed, so
     * the table exists before any query.
     */
    public HymnalDBManager(Context context) {
        this.context = context;
        this.opener = new HymnalSQLiteOpenHelper(context, dbName, null, HymnalDBManager.dbVersion);
        this.db = this.opener.getWritableDatabase();
    }


    public void removeAllData()
    {
        // With a null where clause, every row in the table is deleted.
        db.delete(HymnalDBManager.tableName, null, null);
    }


    public void insertData(Hymnal hymnal)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("number", hymnal.getNumber());
        contentValues.put("title_ko", hymnal.getTitle_ko());
        contentValues.put("title_en", hymnal.getTitle_en());
        contentValues.put("category", hymnal.getCategory());
        contentValues.put("songwriter", hymnal.getSongwriter());
        contentValues.put("songster", hymnal.getSongster());
        contentValues.put("words", hymnal.getWords());
        contentValues.put("type", hymnal.getType());
        // With CONFLICT_REPLACE, a row that clashes with an existing key replaces it instead of
        // failing. "songwriter" is used as the null-column name only when the values are empty.
        db.insertWithOnConflict(HymnalDBManager.tableName, "songwriter", contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public  List<Hymnal> getHymnalbyTitleKo(String title_ko) {
        String sql = "select * from " + tableName + " where title_ko like ?;";
        // The term is wrapped in % on both sides, so a term matches any title that contains it. A
        // % or _ in the term also acts as a wildcard, and an empty term matches every non-null
        // title.
        Cursor result = db.rawQuery(sql, new String[]{"%" + title_ko + "%"});
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        result.moveToFirst();
        List<Hymnal> hymnals = new ArrayList<Hymnal>();

        while (!result.isAfterLast()) {
            // Column 0 is seq and is skipped. Columns 1 to 8 follow the table order number,
            // title_ko, title_en, category, songwriter, songster, words, type, so any schema
            // change must keep that order.
            Hymnal hymnal = new Hymnal(result.getString(1), result.getString(2), result.getString(3)
                    , result.getString(4), result.getString(5), result.getString(6)
                    , result.getString(7), result.getString(8));
            hymnals.add(hymnal);
            result.moveToNext();
        }

        result.close();

        return hymnals;
    }

    public List<Hymnal> getAllHymnal() {
        String sql = "select * from " + tableName + ";";
        Cursor result = db.rawQuery(sql, null);
        result.moveToFirst();
        List<Hymnal> hymnals = new ArrayList<Hymnal>();
        while (!result.isAfterLast()) {
            Hymnal hymnal = new Hymnal(result.getString(1), result.getString(2), result.getString(3)
                    , result.getString(4), result.getString(5), result.getString(6)
                    , result.getString(7), result.getString(8));
            hymnals.add(hymnal);
            result.moveToNext();
        }

        result.close();

        return hymnals;
    }


    public List<Hymnal> getAllHymnalByVersion(String type) {
        String sql = "select * from " + tableName + " where type = ?;";
        // String.valueOf turns a null type into the text "null", so a null argument matches only
        // rows whose type is that text.
        Cursor result = db.rawQuery(sql, new String[]{String.valueOf(type)});
        result.moveToFirst();
        List<Hymnal> hymnals = new ArrayList<Hymnal>();
        while (!result.isAfterLast()) {
            Hymnal hymnal = new Hymnal(result.getString(1), result.getString(2), result.getString(3)
                    , result.getString(4), result.getString(5), result.getString(6)
                    , result.getString(7), result.getString(8));
            hymnals.add(hymnal);
            result.moveToNext();
        }

        result.close();

        return hymnals;
    }

    public List<String> getAllCategory(){
        List<String> categoryList = new ArrayList<String>();

        // Grouping by category yields each category once. Rows with an empty category are dropped,
        // and so are NULL categories, because NULL <> '' is not true.
        String sql = "select category from " + tableName + " where category <> '' group by category;";
        Cursor result = db.rawQuery(sql, null);
        result.moveToFirst();
        while(!result.isAfterLast()){
            categoryList.add(result.getString(0));

            result.moveToNext();
        }

        result.close();

        return categoryList;
    }

    public List<Hymnal> getHymnalByCategory(String category){
        // The category must match exactly, unlike the title search, which uses like.
        String sql = "select * from " + tableName + " where category=?;";
        Cursor result = db.rawQuery(sql, new String[]{String.valueOf(category)});
        result.moveToFirst();
        List<Hymnal> hymnals = new ArrayList<Hymnal>();
        while (!result.isAfterLast()) {
            Hymnal hymnal = new Hymnal(result.getString(1), result.getString(2), result.getString(3)
                    , result.getString(4), result.getString(5), result.getString(6)
                    , result.getString(7), result.getString(8));
            hymnals.add(hymnal);
            result.moveToNext();
        }

        result.close();

        return hymnals;
    }
}
