/*
 * Stores movie records in one SQLite table in its own database file and reads them back as
 * movieBlax objects. insertGroup adds rows in batches from MovieParser objects, and the database
 * assigns their ids. The three list readers append rows to the list held in the movieBlaxList
 * field and return that field. Paged reads start at a row offset and take at most 200 rows, and
 * the main-screen read takes at most 10. Single lookups return one movie by id, or the name of the
 * newest movie.
 */
package tv.brarelix.stream;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class dbHealperMovieEn extends SQLiteOpenHelper {

    private static final String DB_NAME = "en.db";
    private static final int DB_VERSION = 1;
    private static final String DB_TABLE = "en";


    /**
     * Result list used by the three list readers; it stays null until the first read, and each
     * later read replaces it with the list the caller passes.
     */
    List<movieBlax> movieBlaxList;
    /**
     * Schema that onCreate runs; ID is INTEGER PRIMARY KEY AUTOINCREMENT, so insertGroup leaves it
     * out and new rows get rising ids, while every other column is TEXT.
     */
    String query = "CREATE TABLE IF NOT EXISTS '" + DB_TABLE + "' (" +
            "'" + movieBlax.ID + "'" + "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "'" + movieBlax.NAME + "'" + " TEXT , " +
            "'" + movieBlax.LINK + "'" + " TEXT, "
            + "'" + movieBlax.COVER + "'" + " TEXT, "

            + "'" + movieBlax.COUNTRY + "'" + " TEXT, "
            + "'" + movieBlax.LANGUEG + "'" + " TEXT, "
            + "'" + movieBlax.CAT + "'" + " TEXT , "
            + "'" + movieBlax.RANG + "'" + " TEXT, "
            + "'" + movieBlax.RAIT + "'" + " TEXT )";


    public dbHealperMovieEn(Context context) {
        // Uses the default cursor factory; the file is opened only on the first
        // getReadableDatabase or getWritableDatabase call, and onCreate runs then if the table
        // does not exist yet.
        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Dropping and recreating the table discards every stored movie; this runs only when
        // DB_VERSION is raised above the version recorded in the file.
        String query = "DROP TABLE IF EXISTS " + DB_TABLE;
        db.execSQL(query);
        onCreate(db);
    }


    public List<movieBlax> getAllMoveiEn(int index, List<movieBlax> movieBlaxList) {
        // The field becomes a new empty list while it is still null, and otherwise the caller's
        // list; rows are appended to it, so entries already in it stay in front of the new page.
        if (this.movieBlaxList == null)
            this.movieBlaxList = new ArrayList<>();
        else
            this.movieBlaxList = movieBlaxList;

        SQLiteDatabase db = getReadableDatabase();

         // Highest ID first, which is the most recently inserted row because ids auto-increment.
         String query = "SELECT" + " * FROM '" + DB_TABLE + "' ORDER BY " + movieBlax.ID + " DESC";

        Cursor cursor = db.rawQuery(query, null);

        int count = 0;
        // index is a zero-based offset into the sorted rows; when it is negative or at or past the
        // row count, moveToPosition fails and no rows are added.
        if (cursor.moveToPosition(index)) {


            do {
                movieBlax movieBlax = new movieBlax();
                // Only name, cover, link and id are copied; country, language, category, range and
                // rating are stored but not read here.
                movieBlax.setName(cursor.getString(cursor.getColumnIndex(movieBlax.NAME)));
                movieBlax.setCover(cursor.getString(cursor.getColumnIndex(movieBlax.COVER)));
                movieBlax.setLink(cursor.getString(cursor.getColumnIndex(movieBlax.LINK)));
                movieBlax.setId(cursor.getInt(cursor.getColumnIndex(movieBlax.ID)));

                this.movieBlaxList.add(movieBlax);

                // moveToNext runs before the count check, and the loop ends once 200 rows are
                // read, so index 0 reads positions 0 to 199 and index 200 reads positions 200 to
                // 399.
                count++;

            } while (cursor.moveToNext() && count < 200);
        }
        cursor.close();

        return this.movieBlaxList;
    }
    public List<movieBlax> getAllMoveiEn(int index, List<movieBlax> movieBlaxList,String sort) {
        if (this.movieBlaxList == null)
            this.movieBlaxList = new ArrayList<>();
        else
            this.movieBlaxList = movieBlaxList;

        SQLiteDatabase db = getReadableDatabase();

        // sort is appended verbatim after the table name, so it must be a whole clause such as
        // ORDER BY name ASC, or an empty string to keep table order.
        String query = "SELECT" + " * FROM '" + DB_TABLE + "' "+sort;
        Log.i("infoSort", "onclickSortMovie: "+query);

        Cursor cursor = db.rawQuery(query, null);

        int count = 0;
        if (cursor.moveToPosition(index)) {


            do {
                movieBlax movieBlax = new movieBlax();
                movieBlax.setName(cursor.getString(cursor.getColumnIndex(movieBlax.NAME)));
                movieBlax.setCover(cursor.getString(cursor.getColumnIndex(movieBlax.COVER)));
                movieBlax.setLink(cursor.getString(cursor.getColumnIndex(movieBlax.LINK)));
                movieBlax.setId(cursor.getInt(cursor.getColumnIndex(movieBlax.ID)));

                this.movieBlaxList.add(movieBlax);

                count++;

            } while (cursor.moveToNext() && count < 200);
        }
        cursor.close();

        return this.movieBlaxList;
    }
    public List<movieBlax> getAllMoveiEnForMain(List<movieBlax> movieBlaxList,String sort) {



        if (this.movieBlaxList == null)
            this.movieBlaxList = new ArrayList<>();
        else
            this.movieBlaxList = movieBlaxList;

        SQLiteDatabase db = getReadableDatabase();

        // LIMIT follows sort, so sort must not carry its own LIMIT; reading starts at the first
        // row and ends after at most 10 rows, with no 200-row counter.
        String query = "SELECT" + "  * FROM '" + DB_TABLE + "' "+sort +" LIMIT 10 " ;

        Cursor cursor = db.rawQuery(query, null);


        if (cursor.moveToFirst()) {


            do {
                movieBlax movieBlax = new movieBlax();
                movieBlax.setName(cursor.getString(cursor.getColumnIndex(movieBlax.NAME)));
                movieBlax.setCover(cursor.getString(cursor.getColumnIndex(movieBlax.COVER)));
                movieBlax.setLink(cursor.getString(cursor.getColumnIndex(movieBlax.LINK)));
                movieBlax.setId(cursor.getInt(cursor.getColumnIndex(movieBlax.ID)));

                this.movieBlaxList.add(movieBlax);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return this.movieBlaxList;
    }
    /**
     * Keeps the rows whose column searchColumn contains searchText, then pages them like the other
     * overloads.
     */
    public List<movieBlax> getAllMoveiEn(int index, List<movieBlax> movieBlaxList,String sort,String searchColumn,String searchText ) {
        if (this.movieBlaxList == null)
            this.movieBlaxList = new ArrayList<>();
        else
            this.movieBlaxList = movieBlaxList;

        SQLiteDatabase db = getReadableDatabase();

        // the search text is bound as an argument so quotes in it cannot break the statement
        String query = "SELECT" + " * FROM '" + DB_TABLE
                + "' WHERE " +quoteIdentifier(searchColumn)+" LIKE ? "+sort;
        Log.i("infoSort", "onclickSortMovie: "+query);

        // The % on both sides makes this a substring match, so "man" matches "Batman". A % or _
        // typed into searchText also acts as a wildcard.
        Cursor cursor = db.rawQuery(query, new String[]{"%" + searchText + "%"});

        int count = 0;
        // Paging works as in the other overloads, but offsets count only the rows that matched, so
        // index 200 skips the first 200 matches.
        if (cursor.moveToPosition(index)) {


            do {
                movieBlax movieBlax = new movieBlax();
                movieBlax.setName(cursor.getString(cursor.getColumnIndex(movieBlax.NAME)));
                movieBlax.setCover(cursor.getString(cursor.getColumnIndex(movieBlax.COVER)));
                movieBlax.setLink(cursor.getString(cursor.getColumnIndex(movieBlax.LINK)));
                movieBlax.setId(cursor.getInt(cursor.getColumnIndex(movieBlax.ID)));

                this.movieBlaxList.add(movieBlax);

                count++;

            } while (cursor.moveToNext() && count < 200);
        }
        cursor.close();

        return this.movieBlaxList;
    }
    /**
     * Wraps a column name in double quotes and doubles any double quote inside it, so a"b becomes
     * "a""b" and is read as one identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public movieBlax getMovie(int id){
        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT" + " * FROM '" + DB_TABLE  + "' WHERE "+movieBlax.ID+" = "+(id );
        Log.i("infoSort", "onclickSortMovie: "+query);

        movieBlax movieBlax = new movieBlax();
        Cursor cursor = db.rawQuery(query, null);
        // When no row has this id, null is returned rather than an empty movieBlax, so callers
        // must check for null.
        if (cursor.moveToFirst()) {
            movieBlax.setName(cursor.getString(cursor.getColumnIndex(movieBlax.NAME)));
            movieBlax.setCover(cursor.getString(cursor.getColumnIndex(movieBlax.COVER)));
            movieBlax.setLink(cursor.getString(cursor.getColumnIndex(movieBlax.LINK)));
            movieBlax.setId(cursor.getInt(cursor.getColumnIndex(movieBlax.ID)));
        }else {

            movieBlax = null;
        }
        cursor.close();
        return movieBlax;
    }
    public String getlastMovie(){
        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT" + " * FROM '" + DB_TABLE + "' ORDER BY " + movieBlax.ID + " DESC";
        Log.i("infoSort", "onclickSortMovie: "+query);

        String lastMovie = null;
        Cursor cursor = db.rawQuery(query, null);
        // From the cursor's initial position before the first row, moveToNext lands on the first
        // row, which is the highest ID; on an empty table lastMovie stays null.
        if (cursor.moveToNext()) {
            lastMovie = cursor.getString(cursor.getColumnIndex(movieBlax.NAME));

        }
        cursor.close();
        return lastMovie;
    }
    public void insertGroup( List<MovieParser> list) {

        // An empty list inserts nothing; ID is never put, so the database assigns it.
        for (MovieParser m : list) {
            ContentValues values = new ContentValues();


            values.put(movieBlax.NAME, m.getName());
            values.put(movieBlax.LINK, m.getLink());
            values.put(movieBlax.COVER, m.getSmallImageCover());
            values.put(movieBlax.COUNTRY, m.getCountry());
            values.put(movieBlax.LANGUEG, m.getLangueg());
            values.put(movieBlax.CAT, m.getJsonCatgory());
            values.put(movieBlax.RANG, m.getRange());
            values.put(movieBlax.RAIT, m.getRait());

            // Each insert commits on its own with no surrounding transaction, so rows inserted
            // before a failure stay in the table; SQLiteDatabase.insert reports failure by
            // returning -1 rather than throwing.
            getWritableDatabase().insert(DB_TABLE, null, values);
        }
    }


}
