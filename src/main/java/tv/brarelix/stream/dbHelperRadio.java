/*
 * Reads channel records from an SQLite table into tv_helper objects, either as lists or as a
 * single record by id. The table is created on first open and dropped and recreated on upgrade,
 * and no method here writes rows. Each reader runs a query, copies the columns into setters one
 * field at a time and closes its cursor. The no-argument reader also checks the app's "data"
 * shared preferences and leaves out locked channels while the lock flag is set.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class dbHelperRadio extends SQLiteOpenHelper {


    private static final String DB_NAME = "dbtv";
    private static final int DB_VERSION = 1;
    private static final String DB_TABLE = "db_rd_info";

    String noValu = "-1";
    String time = "";
    Context context;
    SharedPreferences preferences;

    public dbHelperRadio(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;

        // Fetched once in the constructor and read on every dbToList() call, so changes to lock or
        // lockch take effect on the next call without a new helper.
        preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /**
     * Schema that onCreate runs; id is INTEGER PRIMARY KEY without AUTOINCREMENT, and every other
     * column is TEXT, idtab included.
     */
    String create = "CREATE  TABLE IF NOT EXISTS " + DB_TABLE + "('id' INTEGER PRIMARY KEY NOT NULL," +
            "'name' TEXT,'link' TEXT,'linkplay' TEXT," +
            "'icon' TEXT,'idtab' TEXT," +
            "'catgory' TEXT)";


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored channel; with DB_VERSION at 1 this runs only after the
        // constant is raised.
        String query = "DROP TABLE IF EXISTS " + DB_TABLE;
        db.execSQL(query);
        onCreate(db);
    }

    /**
     * Projection passed to query so that every column comes back and the readers can look columns
     * up by name.
     */
    String[] allColumns = new String[]{"*"};

    /**
     * selection is a complete WHERE body. No selection arguments are passed, so it cannot
     * contain ? placeholders. A null selection returns every row. sortOrder is an ORDER BY
     * body without the keywords, or null.
     */
    public List<tv_helper> dbToList(String selection, String sortOrder) {


        List<tv_helper> list = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();

        // Only selection and sortOrder are passed; grouping, having and limit stay null, so every
        // matching row is read.
        Cursor cursor = db.query(DB_TABLE, allColumns,
                selection, null, null, null, sortOrder);

        // An empty result returns an empty list, not null.
        if (cursor.moveToFirst()) {
            do {
                tv_helper tv_helper = new tv_helper();

                tv_helper.setId(cursor.getInt(cursor.getColumnIndex("id")));
                if (cursor.getString(cursor.getColumnIndex("name")) != noValu) {
                    tv_helper.setName(cursor.getString(cursor.getColumnIndex("name")));
                }
                // Here linkPlay goes to setLinkList1 and link goes to setLinkPlay1; dbToList()
                // with no arguments maps linkPlay to setLinkPlay2 instead.
                if (cursor.getString(cursor.getColumnIndex("linkPlay")) != noValu) {
                    tv_helper.setLinkList1(cursor.getString(cursor.getColumnIndex("linkPlay")));
                }
                if (cursor.getString(cursor.getColumnIndex("link")) != noValu) {
                    tv_helper.setLinkPlay1(cursor.getString(cursor.getColumnIndex("link")));
                }
                if (cursor.getString(cursor.getColumnIndex("icon")) != noValu) {
                    tv_helper.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                }
                if (cursor.getString(cursor.getColumnIndex("idtab")) != noValu) {
                    tv_helper.setIdTab(cursor.getString(cursor.getColumnIndex("idtab")));
                }
                if (cursor.getString(cursor.getColumnIndex("catgory")) != noValu) {
                    tv_helper.setIdCatgory(cursor.getString(cursor.getColumnIndex("catgory")));
                }
                // love is read with getInt and passed to setLanguage.
                if (cursor.getString(cursor.getColumnIndex("love")) != noValu) {
                    tv_helper.setLanguage(cursor.getInt(cursor.getColumnIndex("love")));
                }

                list.add(tv_helper);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }
    /**
     * Returns at most the first 10 rows whose idtab equals idTab. sortOrder is not
     * applied.
     */
    public List<tv_helper> dbToListForMain(String idTab, String sortOrder) {


        List<tv_helper> list = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT  * FROM "+DB_TABLE +" WHERE idtab = ? LIMIT 10 " ;
        // idTab is bound as an argument; with no ORDER BY, SQLite's scan order decides which 10
        // rows come back.
        Cursor cursor = db.rawQuery(query, new String[]{idTab});

        if (cursor.moveToFirst()) {
            do {
                tv_helper tv_helper = new tv_helper();

                tv_helper.setId(cursor.getInt(cursor.getColumnIndex("id")));
                if (cursor.getString(cursor.getColumnIndex("name")) != noValu) {
                    tv_helper.setName(cursor.getString(cursor.getColumnIndex("name")));
                }
                if (cursor.getString(cursor.getColumnIndex("linkPlay")) != noValu) {
                    tv_helper.setLinkList1(cursor.getString(cursor.getColumnIndex("linkPlay")));
                }
                if (cursor.getString(cursor.getColumnIndex("link")) != noValu) {
                    tv_helper.setLinkPlay1(cursor.getString(cursor.getColumnIndex("link")));
                }
                if (cursor.getString(cursor.getColumnIndex("icon")) != noValu) {
                    tv_helper.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                }
                if (cursor.getString(cursor.getColumnIndex("idtab")) != noValu) {
                    tv_helper.setIdTab(cursor.getString(cursor.getColumnIndex("idtab")));
                }
                if (cursor.getString(cursor.getColumnIndex("catgory")) != noValu) {
                    tv_helper.setIdCatgory(cursor.getString(cursor.getColumnIndex("catgory")));
                }
                if (cursor.getString(cursor.getColumnIndex("love")) != noValu) {
                    tv_helper.setLanguage(cursor.getInt(cursor.getColumnIndex("love")));
                }

                list.add(tv_helper);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * Returns every channel in table order, minus locked ones when the lock preference is on.
     */
    public List<tv_helper> dbToList() {


        List<tv_helper> list = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();

        // No selection or sort order; icon and love are not copied by this reader, unlike the
        // others.
        Cursor cursor = db.query(DB_TABLE, allColumns,
                null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                tv_helper tv_helper = new tv_helper();

                tv_helper.setId(cursor.getInt(cursor.getColumnIndex("id")));
                if (cursor.getString(cursor.getColumnIndex("name")) != noValu) {
                    tv_helper.setName(cursor.getString(cursor.getColumnIndex("name")));
                }
                if (cursor.getString(cursor.getColumnIndex("link")) != noValu) {
                    tv_helper.setLinkPlay1(cursor.getString(cursor.getColumnIndex("link")));
                }
                if (cursor.getString(cursor.getColumnIndex("linkPlay")) != noValu) {
                    tv_helper.setLinkPlay2(cursor.getString(cursor.getColumnIndex("linkPlay")));
                }
                if (cursor.getString(cursor.getColumnIndex("idtab")) != noValu) {
                    tv_helper.setIdTab(cursor.getString(cursor.getColumnIndex("idtab")));
                }
                if (cursor.getString(cursor.getColumnIndex("catgory")) != noValu) {
                    tv_helper.setIdCatgory(cursor.getString(cursor.getColumnIndex("catgory")));
                }
                // locked channels are left out while the lock is on
                if (preferences.getBoolean("lock", false) == false) {
                    list.add(tv_helper);

                } else {
                    // lockch holds ids between commas: with lockch ",3,7," ids 3 and 7 are dropped
                    // and 37 is kept, because ",37," does not occur; with the default empty string
                    // nothing is dropped, and an id at either end without its own comma is never
                    // matched.
                    if (preferences.getString("lockch", "").contains("," + tv_helper.getId() + ",")) {
                    } else {
                        list.add(tv_helper);
                    }
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * Returns the channel whose id equals id; besides the common fields it also copies icon,
     * filter and love.
     */
    public tv_helper dbToList(String id) {


        SQLiteDatabase db = getReadableDatabase();

        // id is bound as an argument to the primary-key lookup, so at most one row matches.
        Cursor cursor = db.query(DB_TABLE, allColumns,
                " id = ?", new String[]{id}, null, null, null);
        tv_helper tv_helper = null;
        int _id = Integer.parseInt(id);

        if (cursor.moveToFirst()) {
            tv_helper = new tv_helper();

            tv_helper.setId(cursor.getInt(cursor.getColumnIndex("id")));
            if (cursor.getString(cursor.getColumnIndex("name")) != noValu) {
                tv_helper.setName(cursor.getString(cursor.getColumnIndex("name")));
            }
            if (cursor.getString(cursor.getColumnIndex("link")) != noValu) {
                tv_helper.setLinkPlay1(cursor.getString(cursor.getColumnIndex("link")));
            }
            if (cursor.getString(cursor.getColumnIndex("linkPlay")) != noValu) {
                tv_helper.setLinkList1(cursor.getString(cursor.getColumnIndex("linkPlay")));
            }
            if (cursor.getString(cursor.getColumnIndex("icon")) != noValu) {
                tv_helper.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
            }
            if (cursor.getString(cursor.getColumnIndex("idtab")) != noValu) {
                tv_helper.setIdTab(cursor.getString(cursor.getColumnIndex("idtab")));
            }
            if (cursor.getString(cursor.getColumnIndex("catgory")) != noValu) {
                tv_helper.setIdCatgory(cursor.getString(cursor.getColumnIndex("catgory")));
            }
            // Only this reader copies filter, which it reads as an int.
            if (cursor.getString(cursor.getColumnIndex("filter")) != noValu) {
                tv_helper.setFilter(cursor.getInt(cursor.getColumnIndex("filter")));
            }
            if (cursor.getString(cursor.getColumnIndex("love")) != noValu) {
                tv_helper.setLanguage(cursor.getInt(cursor.getColumnIndex("love")));
            }


        } else {
            tv_helper = null;
        }
        cursor.close();
        // no row with this id: null is returned
        return tv_helper;

    }

}
