/*
 * Reads series and movie listings from the SQLite database mo, whose series and cinema tables this
 * helper never creates because onCreate and onUpgrade are empty. The series methods copy fixed
 * columns into Series objects. The cinema methods take each cinema row's id, fetch the full movie
 * from the dbHealperMovieEn passed in, attach the row's LINK value, and keep only the ids that
 * lookup finds. Every list method appends to and returns the caller's list instead of a new one.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

public class dbhelperSer extends SQLiteOpenHelper {
    static String DB_NAME="mo";
    /**
     * Raising this value only triggers the empty onUpgrade, which leaves the file unchanged.
     */
    static int VERSION =1;

    public dbhelperSer(Context context) {
        super(context ,DB_NAME,null,VERSION);

    }

    /**
     * Left empty, so a new database file has no tables; the queries below then throw
     * SQLiteException for the missing series or cinema table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Appends every series row to seriesList, highest YEAR first, and returns that same list.
     * Entries already in the list are kept, so calling twice on one list doubles its contents.
     * Rows with the same year come back in no set order. SUMMER, ROOT, PART, MEMBER and FORMAT are
     * not read here.
     */
    public  List<Series> getList(List<Series> seriesList,int lengh){
        Series series;
             SQLiteDatabase db  = getReadableDatabase();
            String sql = "SELECT " + Series.EPIZOD + " , " + Series.ID + " , " + Series.NAME + " , " + Series.POSTER + " , " + Series.YEAR + " , " + Series.EKRAN + " FROM series ORDER BY " + Series.YEAR+" DESC";
            Cursor c = db.rawQuery(sql, null);
            if (c.moveToFirst()) {
                do {
                    series = new Series();
                    series.setId(c.getInt(c.getColumnIndex(Series.ID)));
                    series.setName(c.getString(c.getColumnIndex(Series.NAME)));
                    series.setLogo(c.getString(c.getColumnIndex(Series.POSTER)));
                    series.setYear(c.getInt(c.getColumnIndex(Series.YEAR)));
                    series.setEkran(c.getInt(c.getColumnIndex(Series.EKRAN)));
                    series.setHowPart(c.getInt(c.getColumnIndex(Series.EPIZOD)));
                    Log.i("getinfoSeriecDb", "getList: " + series.getName());

                    seriesList.add(series);

                } while (c.moveToNext());
            }
            c.close();
            return seriesList;
    }

    /**
     * Same as getList except that LIMIT 10 keeps only the ten rows with the highest YEAR; for
     * example, a table of 25 series adds 10 entries.
     */
    public  List<Series> getListForMain(List<Series> seriesList,int lengh){
        Series series;
             SQLiteDatabase db  = getReadableDatabase();
            String sql = "SELECT " + Series.EPIZOD + " , " + Series.ID + " , " + Series.NAME + " , " + Series.POSTER + " , " + Series.YEAR + " , " + Series.EKRAN + " FROM series ORDER BY " + Series.YEAR+" DESC LIMIT 10 ";
            Cursor c = db.rawQuery(sql, null);
            if (c.moveToFirst()) {
                do {
                    series = new Series();
                    series.setId(c.getInt(c.getColumnIndex(Series.ID)));
                    series.setName(c.getString(c.getColumnIndex(Series.NAME)));
                    series.setLogo(c.getString(c.getColumnIndex(Series.POSTER)));
                    series.setYear(c.getInt(c.getColumnIndex(Series.YEAR)));
                    series.setEkran(c.getInt(c.getColumnIndex(Series.EKRAN)));
                    series.setHowPart(c.getInt(c.getColumnIndex(Series.EPIZOD)));
                    Log.i("getinfoSeriecDb", "getList: " + series.getName());

                    seriesList.add(series);

                } while (c.moveToNext());
            }
            c.close();
            return seriesList;
    }

    /**
     * Returns the series with this id, including its detail columns, or null when none matches.
     * The int is written into the SQL text, so id 5 gives WHERE id = 5.
     */
    public Series getSeries(int id){
        Series series = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM series WHERE id = "+id,null);
        // On a fresh cursor moveToNext lands on the first row, so this reads a single row just as
        // moveToFirst would.
        if (c.moveToNext()){
            series = new Series();
            series.setId(c.getInt(c.getColumnIndex(Series.ID)));
            series.setName(c.getString(c.getColumnIndex(Series.NAME)));
            series.setLogo(c.getString(c.getColumnIndex(Series.POSTER)));
            series.setYear(c.getInt(c.getColumnIndex(Series.YEAR)));
            series.setEkran(c.getInt(c.getColumnIndex(Series.EKRAN)));
            series.setHowPart(c.getInt(c.getColumnIndex(Series.EPIZOD)));
            series.setSum(c.getString(c.getColumnIndex(Series.SUMMER)));
            series.setRoot(c.getString(c.getColumnIndex(Series.ROOT)));
            series.setPart(c.getString(c.getColumnIndex(Series.PART)));
            series.setMem(c.getString(c.getColumnIndex(Series.MEMBER)));
            series.setFormat(c.getString(c.getColumnIndex(Series.FORMAT)));
        }
        c.close();
        return series;
    }

    /**
     * sort is appended verbatim after the table name, so it must be a SQL tail such as an ORDER BY
     * clause, or an empty string. Each cinema row's movie is fetched by id from dbMovie, and ids
     * that lookup returns null for are skipped. The list can therefore grow by fewer items than
     * cinema has rows.
     */
    public List<movieBlax> getlistPer(List<movieBlax> listPersianMovie,dbHealperMovieEn dbMovie,String sort){
        movieBlax blax;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM cinema "+sort;
        Cursor c = db.rawQuery(sql,null);
       if (c.moveToFirst()){
           do {
               blax = dbMovie.getMovie(c.getInt(c.getColumnIndex(movieBlax.ID)));
               if (blax != null){
                   // The movie fetched from dbMovie gets this cinema row's LINK value through
                   // setLinkdownloadPersian.
                   blax.setLinkdownloadPersian(c.getString(c.getColumnIndex(movieBlax.LINK)));
                   listPersianMovie.add(blax);
               }
           }while (c.moveToNext());
       }
       c.close();
       return listPersianMovie;
    }

    public List<movieBlax> getlistPerForMoain(List<movieBlax> listPersianMovie,dbHealperMovieEn dbMovie,String sort){
        movieBlax blax;
        SQLiteDatabase db = getReadableDatabase();
        // The limit applies to cinema rows before the movie lookup. If three of the ten rows have
        // no movie in dbMovie, only seven items are appended.
        String sql = "SELECT * FROM cinema "+sort+" LIMIT 10 ";
        Cursor c = db.rawQuery(sql,null);
       if (c.moveToFirst()){
           do {
               blax = dbMovie.getMovie(c.getInt(c.getColumnIndex(movieBlax.ID)));
               if (blax != null){
                   blax.setLinkdownloadPersian(c.getString(c.getColumnIndex(movieBlax.LINK)));
                   listPersianMovie.add(blax);
               }
           }while (c.moveToNext());
       }
       c.close();
       return listPersianMovie;
    }

    public List<movieBlax> getlistPer(List<movieBlax> listPersianMovie,dbHealperMovieEn dbMovie,String sort,String search){
        movieBlax blax;
        SQLiteDatabase db = getReadableDatabase();
        // The search text is bound as a parameter with % on both sides, so "ab" becomes "%ab%" and
        // matches any name containing ab; SQLite's LIKE ignores case for ASCII letters. Any % or _
        // inside search also acts as a wildcard. sort follows the WHERE clause, so it must be
        // something that may come after WHERE, such as ORDER BY.
        String sql = "SELECT * FROM cinema WHERE name LIKE ? "+sort;
        Cursor c = db.rawQuery(sql,new String[]{"%"+search+"%"});
       if (c.moveToFirst()){
           do {
               blax = dbMovie.getMovie(c.getInt(c.getColumnIndex(movieBlax.ID)));
               if (blax != null){
                   blax.setLinkdownloadPersian(c.getString(c.getColumnIndex(movieBlax.LINK)));
                   listPersianMovie.add(blax);
               }
           }while (c.moveToNext());
       }
       c.close();
       return listPersianMovie;
    }
    /**
     * Counts cinema rows by fetching all of them and reading the cursor's row count. The count
     * includes ids that getlistPer would skip.
     */
    public int getCountPersianMovie(){
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM cinema",null);
        Log.i("getCountPersianMovie", "getCountPersianMovie: "+c.getCount());
        c.close();
        return c.getCount();
    }
}
