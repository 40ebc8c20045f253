/*
 * Reads TV channel rows from the SQLite table db_tv_info in the database dbtv and turns each row
 * into a tv_helper. Four query methods do this, and they differ in filter, ordering, row limit and
 * which columns they copy. Each one opens the readable database, walks the cursor from its first
 * row, fills one tv_helper per row through its setters and closes the cursor before returning. The
 * table is built from the create statement when the database is first opened, and it is dropped
 * and rebuilt on a version upgrade. The full-table listing also reads the "data" shared
 * preferences, so a channel lock stored there changes what it returns.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class dbHelperTV extends SQLiteOpenHelper {
    /**
     * Name of the database file. Together with DB_VERSION it decides whether onCreate or onUpgrade
     * runs on first access.
     */
    private final static String DB_NAME = "dbtv";
    /**
     * Raising this number makes the framework call onUpgrade on the next open, and that deletes
     * every stored channel row.
     */
    private final static int DB_VERSION = 1;
    private final static String DB_TABLE = "db_tv_info";
    String noValu = "-1";
    /**
     * Private "data" preferences, loaded once in the constructor. Only the no-argument dbToList
     * reads them, for the "lock" flag and the "lockch" id string.
     */
    SharedPreferences preferences;
    Context context;

    public dbHelperTV(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        preferences = context.getSharedPreferences("data",Context.MODE_PRIVATE);
    }
    String time = "";
    /**
     * A single "*" makes each query return every column of the table, which the row-copy code then
     * looks up by name.
     */
    String[] columns= {"*"};

    /**
     * idTab becomes the WHERE body (without the keyword) and order becomes the ORDER BY body. For
     * example, idTab "idtab = '2'" with order "name" gives SELECT * FROM db_tv_info WHERE idtab =
     * '2' ORDER BY name. A null for either drops that clause, so null, null lists all rows
     * unsorted. No match gives an empty list, not null.
     */
    public List<tv_helper> dbToList( String  idTab,String order) {
        List<tv_helper> tvList = new ArrayList<tv_helper>();
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.query(DB_TABLE, columns, idTab, null, null, null, order);
        // moveToFirst is false on an empty cursor, which skips the do-while; without this check
        // the loop body would read a cursor that has no row.
        if (cursor.moveToFirst()) {
            do {
                tv_helper tvHelper = new tv_helper();
                // Each field looks up its column by name, so the copy does not depend on the
                // column order in the create statement.
                tvHelper.setId(cursor.getInt(cursor.getColumnIndex("id")));
                if (cursor.getString(cursor.getColumnIndex("name")) != noValu)
                    tvHelper.setName(cursor.getString(cursor.getColumnIndex("name")));
                if (cursor.getString(cursor.getColumnIndex(
                        "linkplay1")) != noValu)
                    tvHelper.setLinkPlay1(cursor.getString(cursor.getColumnIndex("linkplay1")));
                if (cursor.getString(cursor.getColumnIndex(
                        "tagchannel")) != noValu)
                    tvHelper.setTagChannel(cursor.getString(cursor.getColumnIndex("tagchannel")));
                if (cursor.getString(cursor.getColumnIndex("linkplay2")) !=
                        noValu)
                    tvHelper.setLinkPlay2(cursor.getString(cursor.getColumnIndex("linkplay2")));
                if (cursor.getString(cursor.getColumnIndex("linkplay3")) != noValu)
                    tvHelper.setLinkPlay3(cursor.getString(cursor.getColumnIndex("linkplay3")));
                if (cursor.getString(cursor.getColumnIndex("linklist1"))!= noValu)tvHelper.setLinkList1(cursor.getString(cursor.getColumnIndex("linklist1")));
                if (cursor.getString(cursor.getColumnIndex("linklist2")) != noValu)
                    tvHelper.setLinkList2(cursor.getString(cursor.getColumnIndex("linklist2")));
                if (cursor.getString(cursor.getColumnIndex("icon")) != noValu) tvHelper.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                if (cursor.getString(cursor.getColumnIndex("idtab")) != noValu)
                    tvHelper.setIdTab(cursor.getString(cursor.getColumnIndex("idtab")));
                if (cursor.getString(cursor.getColumnIndex("idcatgory")) != noValu) tvHelper.setIdCatgory(cursor.getString(cursor.getColumnIndex("idcatgory")));
                // filter and love are stored as INTEGER and read with getInt, while the other
                // fields are copied as strings; love is handed to setLanguage.
                if (cursor.getString(cursor.getColumnIndex("filter"))!= noValu)tvHelper.setFilter(cursor.getInt(cursor.getColumnIndex("filter")));
                if (cursor.getString(cursor.getColumnIndex("love"))!= noValu)tvHelper.setLanguage(cursor.getInt(cursor.getColumnIndex("love")));
                tvList.add(tvHelper);
            } while (cursor.moveToNext());
        }

        // Closing frees the cursor. The database object is kept by the helper and reused by later
        // calls.
        cursor.close();
        return tvList;
    }
    /**
     * idTab is concatenated into the SQL text, so it must be a valid SQL value. For idTab "3" the
     * statement is SELECT * FROM db_tv_info WHERE idtab = 3 LIMIT 10. At most ten rows come back,
     * in no set order.
     */
    public List<tv_helper> dbToListForMain( String  idTab,String order) {
        List<tv_helper> tvList = new ArrayList<tv_helper>();
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.rawQuery("SELECT * FROM "+DB_TABLE + " WHERE idtab = "+idTab+" LIMIT 10 " ,null);
        if (cursor.moveToFirst()) {
            do {
                tv_helper tvHelper = new tv_helper();
                // Only id, name, linkplay1, tagchannel, linkplay2, linklist1 and idtab are copied
                // here. linkplay3, linklist2, icon, idcatgory, filter and love are never set on
                // these objects.
                tvHelper.setId(cursor.getInt(cursor.getColumnIndex("id")));
                if (cursor.getString(cursor.getColumnIndex("name")) != noValu)
                    tvHelper.setName(cursor.getString(cursor.getColumnIndex("name")));
                if (cursor.getString(cursor.getColumnIndex(
                        "linkplay1")) != noValu)
                    tvHelper.setLinkPlay1(cursor.getString(cursor.getColumnIndex("linkplay1")));
                if (cursor.getString(cursor.getColumnIndex(
                        "tagchannel")) != noValu)
                    tvHelper.setTagChannel(cursor.getString(cursor.getColumnIndex("tagchannel")));
                if (cursor.getString(cursor.getColumnIndex("linkplay2")) !=
                        noValu)
                    tvHelper.setLinkPlay2(cursor.getString(cursor.getColumnIndex("linkplay2")));
                if (cursor.getString(cursor.getColumnIndex("linklist1"))!= noValu)tvHelper.setLinkList1(cursor.getString(cursor.getColumnIndex("linklist1")));
                if (cursor.getString(cursor.getColumnIndex("idtab")) != noValu)
                    tvHelper.setIdTab(cursor.getString(cursor.getColumnIndex("idtab")));
                tvList.add(tvHelper);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return tvList;
    }
    /**
     * Returns every channel row in no set order, unless the "lock" preference is true. In that
     * case a row is dropped when ","+id+"," occurs in the "lockch" string. With lockch ",3,7," the
     * channel with id 7 is dropped because ",7," matches, while id 37 is kept because ",37," does
     * not occur. The commas at both ends of lockch are what let its first and last ids match.
     */
    public List<tv_helper> dbToList() {
        List<tv_helper> tvList = new ArrayList<tv_helper>();
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.query(DB_TABLE, columns, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                tv_helper tvHelper = new tv_helper();
                tvHelper.setId(cursor.getInt(cursor.getColumnIndex("id")));
                if (cursor.getString(cursor.getColumnIndex("name")) != noValu)
                    tvHelper.setName(cursor.getString(cursor.getColumnIndex("name")));
                if (cursor.getString(cursor.getColumnIndex(
                        "linkplay1")) != noValu)
                    tvHelper.setLinkPlay1(cursor.getString(cursor.getColumnIndex("linkplay1")));
                if (cursor.getString(cursor.getColumnIndex(
                        "tagchannel")) != noValu)
                    tvHelper.setTagChannel(cursor.getString(cursor.getColumnIndex("tagchannel")));
                if (cursor.getString(cursor.getColumnIndex("linkplay2")) !=
                        noValu)
                    tvHelper.setLinkPlay2(cursor.getString(cursor.getColumnIndex("linkplay2")));
                if (cursor.getString(cursor.getColumnIndex("linkplay3")) != noValu)
                    tvHelper.setLinkPlay3(cursor.getString(cursor.getColumnIndex("linkplay3")));
                if (cursor.getString(cursor.getColumnIndex("linklist1"))!= noValu)tvHelper.setLinkList1(cursor.getString(cursor.getColumnIndex("linklist1")));
                if (cursor.getString(cursor.getColumnIndex("linklist2")) != noValu)
                    tvHelper.setLinkList2(cursor.getString(cursor.getColumnIndex("linklist2")));
                if (cursor.getString(cursor.getColumnIndex("icon")) != noValu) tvHelper.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                if (cursor.getString(cursor.getColumnIndex("idtab")) != noValu)
                    tvHelper.setIdTab(cursor.getString(cursor.getColumnIndex("idtab")));
                if (cursor.getString(cursor.getColumnIndex("idcatgory")) != noValu) tvHelper.setIdCatgory(cursor.getString(cursor.getColumnIndex("idcatgory")));
                if (cursor.getString(cursor.getColumnIndex("filter"))!= noValu)tvHelper.setFilter(cursor.getInt(cursor.getColumnIndex("filter")));
                if (cursor.getString(cursor.getColumnIndex("love"))!= noValu)tvHelper.setLanguage(cursor.getInt(cursor.getColumnIndex("love")));
                // with the lock on, channels listed in "lockch" are left out
                if (!preferences.getBoolean("lock",false)) tvList.add(tvHelper);
                else if (!preferences.getString("lockch","").contains(","+tvHelper.getId()+","))tvList.add(tvHelper);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tvList;
    }

    /**
     * Looks up one channel by its numeric id and returns it with every column copied, or null when
     * no row has that id. The id is bound as a query argument rather than written into the SQL
     * text.
     */
    public tv_helper dbToList(String id) {
        List<tv_helper> tvList = new ArrayList<tv_helper>();
        SQLiteDatabase db1 = this.getReadableDatabase();
        // throws for an id that is not a number
        Integer.parseInt(id);
        Cursor cursor = db1.query(DB_TABLE, columns, " id = ?", new String[]{id}, null, null, null);
        tv_helper tvHelper = null;
        // id is the primary key, so at most one row matches; only the first row is read and no
        // loop is needed.
        if (cursor.moveToFirst()) {
            tvHelper = new tv_helper();
            tvHelper.setId(cursor.getInt(cursor.getColumnIndex("id")));
            if (cursor.getString(cursor.getColumnIndex("name")) != noValu)
                tvHelper.setName(cursor.getString(cursor.getColumnIndex("name")));
            if (cursor.getString(cursor.getColumnIndex(
                    "linkplay1")) != noValu)
                tvHelper.setLinkPlay1(cursor.getString(cursor.getColumnIndex("linkplay1")));
            if (cursor.getString(cursor.getColumnIndex(
                    "tagchannel")) != noValu)
                tvHelper.setTagChannel(cursor.getString(cursor.getColumnIndex("tagchannel")));
            if (cursor.getString(cursor.getColumnIndex("linkplay2")) !=
                    noValu)
                tvHelper.setLinkPlay2(cursor.getString(cursor.getColumnIndex("linkplay2")));
            if (cursor.getString(cursor.getColumnIndex("linkplay3")) != noValu)
                tvHelper.setLinkPlay3(cursor.getString(cursor.getColumnIndex("linkplay3")));
            if (cursor.getString(cursor.getColumnIndex("linklist1"))!= noValu)tvHelper.setLinkList1(cursor.getString(cursor.getColumnIndex("linklist1")));
            if (cursor.getString(cursor.getColumnIndex("linklist2")) != noValu)
                tvHelper.setLinkList2(cursor.getString(cursor.getColumnIndex("linklist2")));
            if (cursor.getString(cursor.getColumnIndex("icon")) != noValu) tvHelper.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
            if (cursor.getString(cursor.getColumnIndex("idtab")) != noValu)
                tvHelper.setIdTab(cursor.getString(cursor.getColumnIndex("idtab")));
            if (cursor.getString(cursor.getColumnIndex("idcatgory")) != noValu) tvHelper.setIdCatgory(cursor.getString(cursor.getColumnIndex("idcatgory")));
            if (cursor.getString(cursor.getColumnIndex("filter"))!= noValu)tvHelper.setFilter(cursor.getInt(cursor.getColumnIndex("filter")));
            if (cursor.getString(cursor.getColumnIndex("love"))!= noValu)tvHelper.setLanguage(cursor.getInt(cursor.getColumnIndex("love")));
        }
        cursor.close();
        return tvHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The create field is set when the object is constructed, so it is ready by the time the
        // framework calls onCreate during the first getReadableDatabase.
        db.execSQL(create);
    }

    /**
     * Schema of db_tv_info: id is the non-null integer primary key, filter and love are INTEGER,
     * and every other column is TEXT. IF NOT EXISTS lets the statement run on a database that
     * already has the table without failing.
     */
    String create = "CREATE  TABLE IF NOT EXISTS " + DB_TABLE + "('id' INTEGER PRIMARY KEY NOT NULL,'name' TEXT,'linkplay1' TEXT,'tagchannel' TEXT,'linkplay2' TEXT,'linkplay3' TEXT,'linklist1' TEXT,'linklist2' TEXT,'icon' TEXT,'idtab' TEXT,'idcatgory' TEXT,'filter' INTEGER,'love' INTEGER)";


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped before onCreate runs again, so every stored channel is discarded
        // and any upgrade starts from an empty table.
        db.execSQL("DROP TABLE IF EXISTS " +
                DB_TABLE);
        onCreate(db);
    }
}
