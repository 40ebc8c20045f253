/*
 * Shows the locally stored movie list in a three-column grid and keeps it in step with a
 * movie-list website. onCreate builds the sort and search dialogs, loads the first list from
 * dbHealperMovieEn and starts gethownewMovie, which counts newer movies on the site to set a
 * badge. The update button runs findPage, which downloads and parses those newer movies, stores
 * them and reloads the grid. Every reload clears movieBlaxList, refills it through
 * db.getAllMoveiEn with the current sortDb (and searchDb plus query when searching) and then
 * notifies adapterMovie.
 */
package tv.brarelix.stream;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The click handlers onclickSortMovie and onclickSearchByMovie are public and take a View, so
 * layouts can bind them by name; both read the clicked view's tag.
 */
public class ShowListMovie extends AppCompatActivity {

    RecyclerView recyclerView;
    ImageView updateList,searchBy,sortBy;
    TextView textView,sortTitle,serachInfoTitle;
    SearchView searchView;
    /**
     * Backing list for adapterMovie; each reload replaces it with the list returned by
     * db.getAllMoveiEn.
     */
    List<movieBlax> movieBlaxList;
    adapter_movie adapterMovie;
    dbHealperMovieEn db;
    AlertDialog.Builder alertIsUpdate,alert,searchAlert;
    AlertDialog dialogIsUpdate,dialog,searchDialog;
    View updateMovieView;
    RadioButton rate1,rate2,year1,year2;
    RadioButton nameMovie,lang,janr,country;
    /**
     * sortDb is an ORDER BY clause and searchDb a column name; both are passed to db.getAllMoveiEn
     * on later reloads.
     */
    String sortDb,searchDb;
    /**
     * Set by markListChanged and cleared by the scroll listener after it refreshes the grid.
     */
    Boolean listChanged=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Custom font from assets, applied to the dialog titles and radio buttons below.
        Typeface t=Typeface.createFromAsset(getAssets(),"fonts/sm.ttf");

        setContentView(R.layout.activity_show_list_movie);

        // Reset each time the screen is created; in SharedPreferences, putString with a null value
        // removes the "sub" key.
        SharedPreferences prefs=getSharedPreferences("movie",MODE_PRIVATE);
        prefs.edit().putInt("status",100).apply();
        prefs.edit().putString("sub",null).apply();

        recyclerView=findViewById(R.id.listMovieOrginal);
        updateList=findViewById(R.id.updateMovieList);
        searchBy=findViewById(R.id.searchBy);
        sortBy=findViewById(R.id.sortBy);
        textView=findViewById(R.id.newMovie);
        searchView=findViewById(R.id.searchMovie);
        searchView.setQueryHint("نام فیلم");

        View v=LayoutInflater.from(this).inflate(R.layout.alert_sort_movie,null,false);
        sortTitle=v.findViewById(R.id.titleSortMovie);
        sortTitle.setTypeface(t);
        rate1=v.findViewById(R.id.mRadioRateZ);
        rate2=v.findViewById(R.id.mRadioRateK);
        year1=v.findViewById(R.id.mRadioYearN);
        year2=v.findViewById(R.id.mRadioYearP);

        rate1.setTypeface(t);
        rate2.setTypeface(t);
        year1.setTypeface(t);
        year2.setTypeface(t);
        // Defaults match the radio button checked next, newest id first, so the first load and the
        // dialog agree.
        sortDb="ORDER BY id DESC";
        year1.setChecked(true);

        // Inflated once and reused by every update dialog; this is why the parent check in the
        // update handler is needed.
        updateMovieView=LayoutInflater.from(this).inflate(R.layout.update_movie,null,false);

        View v2=LayoutInflater.from(this).inflate(R.layout.alert_info_search_movie,null,false);
        serachInfoTitle=v2.findViewById(R.id.titleInfoSearchMovie);
        serachInfoTitle.setTypeface(t);
        nameMovie=v2.findViewById(R.id.serachName);
        lang=v2.findViewById(R.id.searchLang);
        janr=v2.findViewById(R.id.searchJanr);
        country=v2.findViewById(R.id.searchCountry);

        nameMovie.setTypeface(t);
        lang.setTypeface(t);
        janr.setTypeface(t);
        country.setTypeface(t);
        nameMovie.setChecked(true);
        // Name search is the default, matching the checked radio button and the initial query
        // hint.
        searchDb="name";

        searchAlert=new AlertDialog.Builder(ShowListMovie.this);
        searchAlert.setView(v2);
        searchDialog= searchAlert.create();

        alert=new AlertDialog.Builder(ShowListMovie.this);
        alert.setView(v);
        dialog= alert.create();

        searchBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchDialog.show();
            }
        });
        sortBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });
        // Both callbacks reload from the database on every change, filtering column searchDb by
        // the typed text and keeping the current order; returning false leaves the SearchView's
        // default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                movieBlaxList.clear();

                movieBlaxList=db.getAllMoveiEn(movieBlaxList==null?0:movieBlaxList.size(),movieBlaxList,sortDb,searchDb,s);
                adapterMovie.notifyDataSetChanged();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                movieBlaxList.clear();

                movieBlaxList=db.getAllMoveiEn(movieBlaxList==null?0:movieBlaxList.size(),movieBlaxList,sortDb,searchDb,s);
                adapterMovie.notifyDataSetChanged();
                return false;
            }
        });
        updateList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alert=new AlertDialog.Builder(ShowListMovie.this);
                alert.setTitle("به روز رسانی فهرست");
                alert.setMessage("به روز رسانی فیلم های ممکن است زمانی به طول بیانجامد" );
                alert.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("ادامه", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The update dialog is created here, before findPage runs, because
                        // findPage's constructor looks up views in updateMovieView and its
                        // onPreExecute shows dialogIsUpdate.
                        alertIsUpdate=new AlertDialog.Builder(ShowListMovie.this);
                        // A second update in this screen finds the view still in the first dialog.
                        if (updateMovieView.getParent() != null) {
                            ((ViewGroup) updateMovieView.getParent()).removeView(updateMovieView);
                        }
                        alertIsUpdate.setView(updateMovieView);
                        dialogIsUpdate= alertIsUpdate.create();

                        new findPage().execute();

                    }
                }).show();


            }
        });
        // Must come before gethownewMovie is constructed, since that task's field initializer
        // calls db.getlastMovie().
        db=new dbHealperMovieEn(ShowListMovie.this);

        new gethownewMovie().execute();

        // Initial load uses the default sortDb with no search filter.
        movieBlaxList=db.getAllMoveiEn(movieBlaxList==null?0:movieBlaxList.size(),movieBlaxList,sortDb);

        adapterMovie=new adapter_movie(movieBlaxList,ShowListMovie.this,db);

        // Three items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(ShowListMovie.this,3));
        recyclerView.setAdapter(adapterMovie);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // refresh deferred until scrolling, set through markListChanged()
                if (listChanged){
                    adapterMovie.notifyDataSetChanged();
                    listChanged=false;
                }

            }
        });
    }

    /**
     * The tag must be a numeric string: 1 rating high to low, 2 rating low to high, 3 newest id
     * first, 4 oldest id first. Another number leaves sortDb unchanged but still reloads; a
     * non-numeric tag makes parseInt throw.
     */
    public void onclickSortMovie(View view) {

        int y=Integer.parseInt((String)view.getTag());
        switch (y){
            case 4:
                sortDb="ORDER BY id ASC;";

                break;
            case 3:
                sortDb="ORDER BY id DESC;";

                break;
            case 2:
                sortDb="ORDER BY rait ASC;";

                break;
            case 1:
                sortDb="ORDER BY rait DESC;";

                break;
        }

        dialog.dismiss();

        // The list is cleared before reloading so the new query result does not append to the old
        // rows.
        movieBlaxList.clear();

        Log.i("infoSort", "onclickSortMovie: "+sortDb+"  ***  "+movieBlaxList.size());
        movieBlaxList=db.getAllMoveiEn(movieBlaxList==null?0:movieBlaxList.size(),movieBlaxList,sortDb);
        Log.i("infoSort", "onclickSortMovie: "+sortDb+"  ***  "+movieBlaxList.size());

        adapterMovie.notifyDataSetChanged();

}
    /**
     * Tag 1 to 4 selects the column name, country, langueg or cat, and sets a matching hint;
     * nothing is reloaded here, the choice applies to the next query text change.
     */
    public void onclickSearchByMovie(View view) {


        int x=Integer.parseInt((String)view.getTag());
        switch (x){
            case 1:
                searchDb="name";
                searchView.setQueryHint("نام فیلم");
                break;
            case 2:
                searchDb="country";
                searchView.setQueryHint(" کشور");

                break;
            case 3:
                searchDb="langueg";
                searchView.setQueryHint(" زبان");

                break;
            case 4:
                searchDb="cat";
                searchView.setQueryHint("ژانر");


                break;
        }
        searchDialog.dismiss();
    }

    // counts movies listed on the site that are newer than the last stored one
    class gethownewMovie extends AsyncTask<Void,Void,Integer>{
        /**
         * Links to list entries newer than the last stored movie, gathered from the fetched pages.
         */
        ArrayList<String> LinkAdrees;
        ArrayList<String> htmlPageMain;
        int allMovie;
        /**
         * Read once when the task is built, on the UI thread; a null value means nothing is
         * stored, and doInBackground then returns 0.
         */
        String lastMovie=db.getlastMovie();

        public gethownewMovie() {

            LinkAdrees= new ArrayList<>();
            htmlPageMain= new ArrayList<>();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // List pages are numbered from 1; each loop pass fetches the next one.
            int pagepars=1;


            String address_url="http://movies.example/movies-list/page/";

            // With a stored movie, pages are fetched in order until one contains its text; the
            // loop ends only on that match or when a fetch throws, which returns null.
            if (lastMovie!=null){
                String htmlAllPage="";
                // fetch list pages until the page holding the last stored movie
                do{
                    try{

                        URL url=new URL(address_url+(pagepars));
                        URLConnection urlConnection=url.openConnection();
                        InputStream in=urlConnection.getInputStream();
                        Scanner s= new Scanner(in);
                        StringBuffer sr=new StringBuffer();

                        while (s.hasNextLine()){
                            sr.append(s.nextLine()+"\n");

                        }
                        htmlAllPage=sr.toString();
                        // Every fetched page is kept, because entries on all pages before the
                        // match are new.
                        htmlPageMain.add(htmlAllPage);

                    }catch(IOException e) {
                        e.printStackTrace();
                        //error
                        Log.i("GeTerror", "doInBackground: "+e.toString());
                        return null;

                    }
                    pagepars++;
                }while (!htmlAllPage.contains(lastMovie));

                    // Articles are scanned in page order; on the page holding the last stored
                    // movie the scan stops at that article. Example: page 1 with 20 articles and a
                    // match in the 6th article of page 2 gives 20 + 5 = 25 links.
                    LinkAdrees.clear();
                    for (String html:htmlPageMain){
                        Document document= Jsoup.parse(html);
                        Elements ele=document.select("article");

                        String link;
                        for (Element el:ele){
                            // Takes the first link inside the article as the movie page address.
                            if(!el.toString().contains(lastMovie)) {
                                link = el.select("a").first().attr("href");
                                LinkAdrees.add(link);
                            }else {break;}
                        }
                    }
                    allMovie=LinkAdrees.size();


                return allMovie;
            }else {
                return 0;
            }

        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Null, from a failed fetch, and 0 both leave the badge hidden.
            if (integer!=null && integer>0){
                textView.setVisibility(View.VISIBLE);
                // Single digits get a space on each side, so 7 shows as " 7 " while 12 shows as
                // "12".
                if (integer<10){
                    textView.setText(" "+integer+" ");

                }else {textView.setText(""+integer);}
            }


        }
    }

    // downloads and stores every movie newer than the last stored one
    class findPage  extends AsyncTask<Void,String, String> {
        /**
         * Views found in the shared updateMovieView: a spinner shown while list pages load, then a
         * counter and a scrolling log of parsed names.
         */
        ProgressBar progress;
        LinearLayout linearLayout;
        TextView titr,txt;

        ArrayList<String> htmlPageMain;
        ArrayList<MovieParser> movieParserArrayList;
        ArrayList<String> LinkAdrees;
        /**
         * Read when the task is built; if null, doInBackground skips all work and returns null, so
         * the user sees the error toast.
         */
        String lastMovie=db.getlastMovie();
        int allMovie;

        public findPage() {
            progress=updateMovieView.findViewById(R.id.progressUpdateMovie);
            linearLayout=updateMovieView.findViewById(R.id.infoUpdateMovie);
            titr=updateMovieView.findViewById(R.id.titrUpdateMovie);
            txt=updateMovieView.findViewById(R.id.txtUpdateMovie);
            movieParserArrayList=new ArrayList<>();

            txt.setMovementMethod(new ScrollingMovementMethod());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground: shows the dialog with only the spinner
            // and resets the collections for this run.
            dialogIsUpdate.show();
            linearLayout.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
            htmlPageMain=new ArrayList<>();
            LinkAdrees= new ArrayList<>();
            allMovie=0;

        }

        @Override
        protected String doInBackground(Void... voids) {

            int pagepars=1;
            String address_url="http://movies.example/movies-list/page/";


            if (lastMovie!=null){
                    // Same page walk as gethownewMovie, but the labeled break leaves the loop
                    // right after the page that contains the last stored movie is saved.
                    findPage:
                    do{
                    try{

                        // Post-increment requests page 1 first, then 2 and so on.
                        URL url=new URL(address_url+(pagepars++));
                        URLConnection urlConnection=url.openConnection();
                        InputStream in=urlConnection.getInputStream();
                        Scanner s= new Scanner(in);
                        StringBuffer sr=new StringBuffer();

                        while (s.hasNextLine()){
                            sr.append(s.nextLine()+"\n");

                        }
                        String htmlAllPageRes=sr.toString();

                        htmlPageMain.add(htmlAllPageRes);

                        if (htmlAllPageRes.contains(lastMovie)){

                            break findPage;
                        }

                    }catch(IOException e) {
                        e.printStackTrace();
                        //error
                        Log.i("GeTerror", "doInBackground: "+e.toString());
                        return null;

                    }

                }while (true);

                LinkAdrees.clear();
                for (String html:htmlPageMain){
                    Document document= Jsoup.parse(html);
                    Elements ele=document.select("article");

                    String link;
                    for (Element el:ele){
                        if(!el.toString().contains(lastMovie)) {
                            link = el.select("a").first().attr("href");
                            LinkAdrees.add(link);
                        }else {break;}
                    }
                }
                allMovie=LinkAdrees.size();

                // x numbers the parsed movies from 1 for the progress counter; progress code "4"
                // swaps the spinner for the counter and log.
                int x=1;
                publishProgress("4");
                // oldest first, so the newest movie is inserted last
                for (int i=(LinkAdrees.size());i>0;i--) {
                    // Example with 25 links: i starts at 25, so index 24, the last link collected,
                    // is fetched first and the first link is fetched last.
                    String link = LinkAdrees.get(i-1);


                    try {
                        URL url = new URL(link);
                        URLConnection urlConnection = url.openConnection();
                        InputStream in = urlConnection.getInputStream();
                        Scanner s = new Scanner(in);
                        StringBuffer sr = new StringBuffer();

                        while (s.hasNextLine()) {
                            sr.append(s.nextLine() + "\n");

                        }
                        String htmlAllPageRes = sr.toString();
                        // Each movie page is fetched and handed to MovieParser; any IOException
                        // stops the whole update with null, so nothing is inserted.
                        MovieParser movieParser=new MovieParser(htmlAllPageRes,link,false);

                        movieParserArrayList.add(movieParser);
                        publishProgress("3",""+x++,movieParser.getName());

                    } catch (IOException e) {
                        //error
                        Log.i("GeTerror", "doInBackground: " + e.toString());
                        return null;

                    }
                }
                // Inserts the whole batch in one call only when every collected link was parsed;
                // progress code "5" shows a wait message before the insert.
                if (allMovie==movieParserArrayList.size()){
                    publishProgress("5");
                    db.insertGroup(movieParserArrayList);
                    return "ok";
                }



            }
                // Reached when no movie is stored or the parsed count differs from the link count;
                // the UI treats null as failure.
                return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // The first value is a progress code: "3" carries the running number and the movie
            // name, "4" shows the counter and log, "5" shows a wait message.
            String v=values[0];
            if (v.equals("3")){
                titr.setText(""+values[1]+"/"+allMovie);
                txt.append(""+values[1]+" : "+values[2]+"\n");
            }else if (v.equals("4")){
                progress.setVisibility(View.INVISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
            }else if (v.equals("5")){
                txt.append("لطفا چند لحظه صبر کنید..."+"\n");
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed in both branches; only success reloads the grid and hides
            // the new-movie badge.
            if (s==null){
                //error
                dialogIsUpdate.dismiss();
                Toast.makeText(ShowListMovie.this,"خطا در به روز رسانی",Toast.LENGTH_SHORT).show();
            }else {
                dialogIsUpdate.dismiss();
                Toast.makeText(ShowListMovie.this,allMovie+" فیلم اضافه شد",Toast.LENGTH_SHORT).show();
                // Reload keeps the current sort order but no search filter.
                movieBlaxList.clear();
                movieBlaxList=db.getAllMoveiEn(movieBlaxList==null?0:movieBlaxList.size(),movieBlaxList,sortDb);
                adapterMovie.notifyDataSetChanged();
                textView.setVisibility(View.INVISIBLE);

            }


        }
    }


    /**
     * Only sets the flag; the grid is refreshed at the next scroll state change, not right away.
     */
    public void markListChanged(){
        listChanged=true;
    }
}
