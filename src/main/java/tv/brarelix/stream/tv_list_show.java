/*
 * Shows TV channels in five tabbed pages, each a fragment_tv_list built from an "idtab = n"
 * selection and the saved sort order. The filter dialog turns check boxes, radio buttons and a
 * switch into predicate text kept in the "data" SharedPreferences. The search box writes its own
 * "search" key the same way. After any such change the pager adapter is notified; because
 * getItemPosition answers POSITION_NONE, every page view is rebuilt and the tab labels must be
 * reapplied. A password gate guards Settings. Two fetchers, Iran() on a Volley queue and the Turck
 * AsyncTask, store stream values in the same preferences and report progress to the reload dialog
 * through endRelod.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class tv_list_show extends AppCompatActivity {
    ViewPager viewPager;
    SlidePagerAddapter adapterPager;
    TabLayout tabLayout;
    ImageView settingsButton,favouritesButton;
    SharedPreferences preferences;
    AlertDialog alert,alert2;
    AlertDialog.Builder alertDialog,alertDialog2;
    Typeface typeface;
    ImageView filterButton,download,iptv;
    ImageView floatingActionButton,floatingActionButton2;
    ImageView relodtv;
    SearchView searchView;
    Button save;
    RadioButton orderByName,orderById;

    ImageView relodOkIcon1;
    ImageView relodFailIcon1;
    ImageView relodOkIcon2;
    ImageView relodFailIcon2;
    ImageView relodOkIcon3;
    ImageView relodFailIcon3;
    ProgressBar relodProgress1;
    ProgressBar relodProgress2;
    ProgressBar relodProgress3;
    TextView relodText1;
    TextView relodText2;
    TextView relodText3;
    View Vfilter;
    View Vrelod;
    TextView t1,t2,t3,t4;
    /**
     * Switch clause added to ShowFilter when S1 is checked. onCreate and the save handler both
     * reset it from PUTU's country: " filter != 2 " for "Iran", " filter != 8 " for any other
     * value. The surrounding spaces are part of the value because contains and replace match this
     * exact text.
     */
    String CODES1=" filter != 2 ";
    /**
     * Tab index read from the "nowTAB" extra and reset from the pager each time the filter dialog
     * opens.
     */
    int now;
    CheckBox S1;
    /**
     * Channel tags tried in order by Turck; the scan stops at the first tag whose page yields a
     * matching link.
     */
    String[] strings = {"trt-1", "atv-canli-15", "startv", "tv8-5-canli-yeter", "show-tv-canli-1", "tv8-turkiye-1",
            "fox-tv-canli-15", "kanal-7", "beyaz-tv", "tvnet", "tele1", "yirmidort-tv", "trt-haber", "ulke-tv",
            "a-haber-15", "ntv", "tgrt-haber", "halk-tv-canli-2", "haberturk-hd-izle", "ht-bloomberg", "ulusal-kanal",
            "benguturk-tv", "tv-360", "idman-tv", "az-tv", "cbc-sport", "bein-sports-haber", "ntv-spor", "trt-spor",
            "a-spor-15", "sports-tv", "tivibu-spor", "fb-tv", "animez-tv", "cartoon-network", "disney-channel",
            "kidz-tv", "sony-cocuk", "trt-cocuk", "tv4"};
    /**
     * Incremented by every endRelod call; from 1 upward the reload dialog can be cancelled.
     */
    int loadedCount=0;
    /**
     * Counts finished fetchers; endRelod dismisses the reload dialog when it equals exactly 2.
     */
    int finishedSources=0;
    /**
     * Category clauses, each with a leading " or". substring(3) drops the first three characters,
     * leaving the bare " idcatgory = 'n'" form. Checks test for that bare form so a clause is
     * found whether or not its prefix was stripped.
     */
    String CODEC0=" or idcatgory = '0'";
    String CODEC1=" or idcatgory = '1'";
    String CODEC2=" or idcatgory = '2'";
    String CODEC3=" or idcatgory = '3'";
    String CODEC4=" or idcatgory = '4'";
    String CODEC5=" or idcatgory = '5'";
    String CODEC6=" or idcatgory = '6'";
    String CODEC7=" or idcatgory = '7'";
    String CODEC8=" or idcatgory = '8'";
    String CODEC9=" or idcatgory = '9'";


    /**
     * Language clauses on the love column, handled just like the category ones; there is no clause
     * for 7.
     */
    String CODEZ1 =" or love = 1";
    String CODEZ2 =" or love = 2";
    String CODEZ3 =" or love = 3";
    String CODEZ4 =" or love = 4";
    String CODEZ5 =" or love = 5";
    String CODEZ6 =" or love = 6";
    String CODEZ8 =" or love = 8";
    String CODEZ9 =" or love = 9";
    String CODEZ0 =" or love = 0";


    /**
     * Combined " and (...)" text saved under "filter". In onCreate it is only searched to restore
     * the dialog's check states.
     */
    String filter ="";
    /**
     * The three per-group pieces are saved separately so the save handler can add or remove single
     * clauses without parsing the combined filter.
     */
    String ZabanFilter="";
    String CatgoryFilter="";
    String ShowFilter="";
    /**
     * Either "id" or "name"; passed to every page fragment as its sort key.
     */
    String Order="id";
    CheckBox categoryCheck0,categoryCheck1,categoryCheck2,categoryCheck3,categoryCheck4,categoryCheck5,categoryCheck6,categoryCheck7,categoryCheck8,categoryCheck9,languageCheck1,languageCheck2,languageCheck3,languageCheck4,languageCheck5,languageCheck6,languageCheck8,languageCheck9,languageCheck0;
    /**
     * Backing list for SlidePagerAddapter, whose getItem and getCount read this field on each
     * call. Replacing or refilling it must therefore be followed by notifyDataSetChanged.
     */
    List<fragment_tv_list> fragmentTv =new ArrayList<>();
    List<tv_helper> listLove=new ArrayList<>();

    /**
     * onCreate fills only four entries, one per idtab 1 to 4; intialsByFlowerList reads indexes 0
     * to 3.
     */
    List<tv_helper>[] listTv = new List[5];
    /**
     * idTab and TextTab are parallel arrays. The tab-label loops are hard-coded to five, matching
     * their length; with fewer tabs getTabAt(i) would return null.
     */
    String [] idTab={"1","2","3","4","5"};
    String [] TextTab={"سراسری","استانی","ماهواره","بین الملل","وبکم"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_list_show);
        Toolbar toolbar= findViewById(R.id.toolbar);
        new PUTU(this);
        // Single preference file shared by the filter, search, password and fetch results.
        preferences=getSharedPreferences("data",MODE_PRIVATE);
        floatingActionButton=findViewById(R.id.actionBtn);
        floatingActionButton2=findViewById(R.id.actionChat);
        floatingActionButton2.setVisibility(View.VISIBLE);
        // The chat and action buttons both open shop and differ only in the "site" extra.
        floatingActionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(tv_list_show.this, shop.class);
                intent.putExtra("site","http://app.example/page1.php");
                startActivity(intent);
            }
        });
        favouritesButton=findViewById(R.id.shop);
        settingsButton=findViewById(R.id.set);
        settingsButton.setVisibility(View.VISIBLE);
        // When "lock" is set, Settings opens only after cheakPasseting accepts the code. Either
        // path uses request code 1, whose result onActivityResult handles.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("lock",false)){
                    cheakPasseting();
                }else{
                    startActivityForResult(new Intent(tv_list_show.this,Setting.class),1);
                }

            }
        });
        favouritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(tv_list_show.this,Lovetv.class));
            }
        });

        // Each list comes from a fresh dbHelperTV and is sorted by "id", independent of the saved
        // Order.
        listTv = new List[]{new dbHelperTV(getApplicationContext()).dbToList("1" ,"id"),
                new dbHelperTV(getApplicationContext()).dbToList("2","id"),
                new dbHelperTV(getApplicationContext()).dbToList("3","id"),
                new dbHelperTV(getApplicationContext()).dbToList("4","id")};

        setSupportActionBar(toolbar);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");
        searchView=findViewById(R.id.search);

        // The search field's text view is reached through the appcompat internal id so the custom
        // font can be applied.
        TextView search=searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        search.setTypeface(typeface);

        filterButton=findViewById(R.id.filter);
        download=findViewById(R.id.download);
        relodtv=findViewById(R.id.relodTV);
        iptv=findViewById(R.id.ipTVS1);
        viewPager=findViewById(R.id.viewPagerS1);
        tabLayout=findViewById(R.id.tablayotS1);
        // The pager has no adapter yet; tabs are created once the adapter is attached further
        // down.
        tabLayout.setupWithViewPager(viewPager);
        alertDialog=new AlertDialog.Builder(this);
        // Both dialog views are inflated once and reused, so check states persist between openings
        // of the filter dialog.
        Vfilter=getLayoutInflater().inflate(R.layout.filter,null);
        Vrelod=getLayoutInflater().inflate(R.layout.relod,null);

        relodText1=Vrelod.findViewById(R.id.txtr1);
        relodText1.setTypeface(typeface);
        relodText2=Vrelod.findViewById(R.id.txtr2);
        relodText2.setTypeface(typeface);
        relodText3=Vrelod.findViewById(R.id.txtr3);
        relodText3.setTypeface(typeface);
        relodProgress1=Vrelod.findViewById(R.id.prelod1);
        relodProgress2=Vrelod.findViewById(R.id.prelod2);
        relodProgress3=Vrelod.findViewById(R.id.prelod3);
        relodOkIcon1=Vrelod.findViewById(R.id.orelod1);
        relodOkIcon2=Vrelod.findViewById(R.id.orelod2);
        relodOkIcon3=Vrelod.findViewById(R.id.orelod3);
        relodFailIcon1=Vrelod.findViewById(R.id.nrelod1);
        relodFailIcon2=Vrelod.findViewById(R.id.nrelod2);
        relodFailIcon3=Vrelod.findViewById(R.id.nrelod3);


        // Reload dialog with one row per source (text, progress, ok icon, fail icon); Iran()
        // drives row 2 and Turck row 3.
        alertDialog2=new AlertDialog.Builder(this);
        alertDialog2.setView(Vrelod);
        alert2=alertDialog2.create();

        save=Vfilter.findViewById(R.id.save);
        S1=Vfilter.findViewById(R.id.switch1);
        t1=Vfilter.findViewById(R.id.textView);
        t2=Vfilter.findViewById(R.id.textView2);
        t3=Vfilter.findViewById(R.id.textView3);
        t4=Vfilter.findViewById(R.id.textView4);
        orderByName=Vfilter.findViewById(R.id.radioButton);
        orderById=Vfilter.findViewById(R.id.radioButton2);
        categoryCheck0=Vfilter.findViewById(R.id.check0);
        categoryCheck1=Vfilter.findViewById(R.id.check1);
        categoryCheck2=Vfilter.findViewById(R.id.check2);
        categoryCheck3=Vfilter.findViewById(R.id.check3);
        categoryCheck4=Vfilter.findViewById(R.id.check4);
        categoryCheck5=Vfilter.findViewById(R.id.check5);
        categoryCheck6=Vfilter.findViewById(R.id.check6);
        categoryCheck7=Vfilter.findViewById(R.id.check7);
        categoryCheck8=Vfilter.findViewById(R.id.check8);
        categoryCheck9=Vfilter.findViewById(R.id.check9);
        languageCheck1=Vfilter.findViewById(R.id.checkz1);
        languageCheck2=Vfilter.findViewById(R.id.checkz2);
        languageCheck3=Vfilter.findViewById(R.id.checkz3);
        languageCheck4=Vfilter.findViewById(R.id.checkz4);
        languageCheck5=Vfilter.findViewById(R.id.checkz5);
        languageCheck6=Vfilter.findViewById(R.id.checkz6);
        languageCheck8=Vfilter.findViewById(R.id.checkz8);
        languageCheck9=Vfilter.findViewById(R.id.checkz9);
        languageCheck0=Vfilter.findViewById(R.id.checkz0);
        iptv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(tv_list_show.this,help.class);
                startActivity(intent);

            }
        });

        categoryCheck0.setTypeface(typeface);
        categoryCheck1.setTypeface(typeface);
        categoryCheck2.setTypeface(typeface);
        categoryCheck3.setTypeface(typeface);
        categoryCheck4.setTypeface(typeface);
        categoryCheck5.setTypeface(typeface);
        categoryCheck6.setTypeface(typeface);
        categoryCheck7.setTypeface(typeface);
        categoryCheck8.setTypeface(typeface);
        categoryCheck9.setTypeface(typeface);
        languageCheck1.setTypeface(typeface);
        languageCheck2.setTypeface(typeface);
        languageCheck3.setTypeface(typeface);
        languageCheck4.setTypeface(typeface);
        languageCheck5.setTypeface(typeface);
        languageCheck6.setTypeface(typeface);
        languageCheck8.setTypeface(typeface);
        languageCheck9.setTypeface(typeface);
        languageCheck0.setTypeface(typeface);
        orderByName.setTypeface(typeface);
        orderById.setTypeface(typeface);
        t1.setTypeface(typeface);
        t2.setTypeface(typeface);
        t3.setTypeface(typeface);
        t4.setTypeface(typeface);
        save.setTypeface(typeface);
        alertDialog.setView(Vfilter);
        alert=alertDialog.create();
        getIntent().getExtras();
        // Picks CODES1 before the saved text is searched, so the switch is restored only if the
        // saved clause matches the current country.
        if (!new PUTU(this).getCountry().equals("Iran"))
            CODES1 = " filter != 8 ";
        else
            CODES1 = " filter != 2 ";
        filter="";
        // Missing keys give empty strings, which leave every box unchecked and produce no clauses.
        filter=preferences.getString("filter","");
        Log.i("Meghdar", "onCreate: filter "+filter);
        ZabanFilter=preferences.getString("zabanF","");
        Log.i("Meghdar", "onCreate: ZabanFilter "+ZabanFilter);
        CatgoryFilter=preferences.getString("catgoryF","");
        Log.i("Meghdar", "onCreate: CatgoryFilter "+CatgoryFilter);
        ShowFilter=preferences.getString("showF","");
        Order=preferences.getString("order","id");
        Log.i("Meghdar", "onCreate: ShowFilter "+ShowFilter);
        Log.i("FILTER", "0 "+filter);
        // Each box is restored by searching the combined filter for its bare clause text. For
        // example, a saved " and ( idcatgory = '1' or idcatgory = '3')" checks boxes 1 and 3 only.
        if(filter.contains(CODES1)){
            S1.setChecked(true);
        }
        if(filter.contains(CODEC0.substring(3,CODEC0.length())))
        {
            categoryCheck0.setChecked(true);
        }
        if(filter.contains(CODEC1.substring(3,CODEC1.length())))
        {
            categoryCheck1.setChecked(true);
        }
        if(filter.contains(CODEC2.substring(3,CODEC2.length())))
        {
            categoryCheck2.setChecked(true);
        }
        if(filter.contains(CODEC3.substring(3,CODEC3.length())))
        {
            categoryCheck3.setChecked(true);
        }
        if(filter.contains(CODEC4.substring(3,CODEC4.length())))
        {
            categoryCheck4.setChecked(true);
        }
        if(filter.contains(CODEC5.substring(3,CODEC5.length())))
        {
            categoryCheck5.setChecked(true);
        }
        if(filter.contains(CODEC6.substring(3,CODEC6.length())))
        {
            categoryCheck6.setChecked(true);
        }
        if(filter.contains(CODEC7.substring(3,CODEC7.length())))
        {
            categoryCheck7.setChecked(true);
        }
        if(filter.contains(CODEC8.substring(3,CODEC8.length())))
        {
            categoryCheck8.setChecked(true);
        }
        if(filter.contains(CODEC9.substring(3,CODEC9.length())))
        {
            categoryCheck9.setChecked(true);
        }


        if(filter.contains(CODEZ1.substring(3,CODEZ1.length())))
        {
            languageCheck1.setChecked(true);
        }
        if(filter.contains(CODEZ2.substring(3,CODEZ2.length())))
        {
            languageCheck2.setChecked(true);
        }
        if(filter.contains(CODEZ3.substring(3,CODEZ3.length())))
        {
            languageCheck3.setChecked(true);
        }
        if(filter.contains(CODEZ4.substring(3,CODEZ4.length())))
        {
            languageCheck4.setChecked(true);
        }
        if(filter.contains(CODEZ5.substring(3,CODEZ5.length())))
        {
            languageCheck5.setChecked(true);
        }
        if(filter.contains(CODEZ6.substring(3,CODEZ6.length()))) languageCheck6.setChecked(true);
        if(filter.contains(CODEZ8.substring(3,CODEZ8.length()))) languageCheck8.setChecked(true);
        if(filter.contains(CODEZ9.substring(3,CODEZ9.length()))) languageCheck9.setChecked(true);
        if(filter.contains(CODEZ0.substring(3,CODEZ0.length()))) languageCheck0.setChecked(true);
        // Any other stored order leaves both radio buttons unchecked.
        if (Order.equals("name"))
        {  orderByName.setChecked(true);
        }
        else if (Order.equals("id"))
        {  orderById.setChecked(true);
        }
        Log.i("TestFilter", "read: " + filter);

        // Must run before the adapter is created at the bottom of onCreate, because getCount reads
        // fragmentTv.
        intilasByidTab(filter);

    filterButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            alert.show();
            // Remembers the tab shown when the dialog opened.
            now=viewPager.getCurrentItem();
            Log.i("nowTAB", "onCreate: "+now);
        }
    });

    save.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Recomputes the country clause, then rewrites whichever switch clause ShowFilter
            // already holds into the current one, so a stale clause from another country is not
            // kept beside the new one.
            if (!new PUTU(tv_list_show.this).getCountry().equals("Iran"))
                CODES1 = " filter != 8 ";
            else
                CODES1 = " filter != 2 ";
            if (ShowFilter.contains("filter != 8")){
                ShowFilter=ShowFilter.replace(" filter != 8 ", CODES1);
            }
            if (ShowFilter.contains("filter != 2")){
                ShowFilter=ShowFilter.replace(" filter != 2 ", CODES1);
            }
            // If neither radio button is checked, Order keeps its previous value.
            if (orderByName.isChecked()) {

                Order = "name";
            }
            if (orderById.isChecked()) {
                Order = "id";


            }
            // Keeps ShowFilter holding the switch clause exactly once while S1 is checked and not
            // at all when it is unchecked.
            if(S1.isChecked())
            {
                if(!ShowFilter.contains(CODES1)) {

                    ShowFilter += CODES1;
                }
                Log.i("filter","S1.isChecked(): "+ ShowFilter.contains(CODES1));
            }
            else  {
                if(ShowFilter.contains(CODES1))
                {

                    ShowFilter=ShowFilter.replace(CODES1, "");
                }
                Log.i("filter","S1.isChecked(): "+ ShowFilter.contains(CODES1)+"    "+!S1.isChecked());
            }
            // Same pattern for each category box. If checked and the bare clause is absent, the "
            // or" form is appended. If unchecked, the prefixed form is removed first and then the
            // bare form. The bare form catches a first clause that lost its prefix; removing it
            // first would leave a dangling " or".
            if(categoryCheck0.isChecked())
            {
                if(!CatgoryFilter.contains(CODEC0.substring(3,CODEC0.length()))) {

                    CatgoryFilter += CODEC0;
                }
            }
            else if(CatgoryFilter.contains(CODEC0)||CatgoryFilter.contains(CODEC0.substring(3,CODEC0.length())))
            {

                CatgoryFilter=CatgoryFilter.replace(CODEC0, "");
                CatgoryFilter=CatgoryFilter.replace(CODEC0.substring(3,CODEC0.length()), "");
            }
            if(categoryCheck1.isChecked())
            {
                if(!CatgoryFilter.contains(CODEC1.substring(3,CODEC1.length()))) {

                    CatgoryFilter += CODEC1;
                }
            }
            else if(CatgoryFilter.contains(CODEC1)||CatgoryFilter.contains(CODEC1.substring(3,CODEC1.length()))) {
                CatgoryFilter=CatgoryFilter.replace(CODEC1,"");
                CatgoryFilter=CatgoryFilter.replace(CODEC1.substring(3,CODEC1.length()), "");
            }
            if(categoryCheck2.isChecked())
            {
                if(!CatgoryFilter.contains(CODEC2.substring(3,CODEC2.length()))) {
                    CatgoryFilter += CODEC2;
                }
            }
            else if(CatgoryFilter.contains(CODEC2)||CatgoryFilter.contains(CODEC2.substring(3,CODEC2.length()))){
                CatgoryFilter=CatgoryFilter.replace(CODEC2,"");
                CatgoryFilter=CatgoryFilter.replace(CODEC2.substring(3,CODEC2.length()), "");
            }
            if(categoryCheck3.isChecked())
            {
                if(!CatgoryFilter.contains(CODEC3.substring(3,CODEC3.length()))) {

                    CatgoryFilter += CODEC3;
                }

            }
            else if(CatgoryFilter.contains(CODEC3)||CatgoryFilter.contains(CODEC3.substring(3,CODEC3.length()))) {

                CatgoryFilter=CatgoryFilter.replace(CODEC3,"");
                CatgoryFilter=CatgoryFilter.replace(CODEC3.substring(3,CODEC3.length()), "");
            }
            if(categoryCheck4.isChecked())
            {
                if (!CatgoryFilter.contains(CODEC4.substring(3,CODEC4.length()))) {

                    CatgoryFilter += CODEC4;
                }
            }
            else if(CatgoryFilter.contains(CODEC4)||CatgoryFilter.contains(CODEC4.substring(3,CODEC4.length())))
            {
                CatgoryFilter=CatgoryFilter.replace(CODEC4,"");
                CatgoryFilter=CatgoryFilter.replace(CODEC4.substring(3,CODEC4.length()), "");
            }
            if(categoryCheck5.isChecked())
            {            if(!CatgoryFilter.contains(CODEC5.substring(3,CODEC5.length()))) {

                CatgoryFilter += CODEC5;
            }
            }
            else if(CatgoryFilter.contains(CODEC5)||CatgoryFilter.contains(CODEC5.substring(3,CODEC5.length()))) {
                CatgoryFilter=CatgoryFilter.replace(CODEC5, "");
                CatgoryFilter=CatgoryFilter.replace(CODEC5.substring(3,CODEC5.length()), "");
            }
            if(categoryCheck6.isChecked())
            {             if(!CatgoryFilter.contains(CODEC6.substring(3,CODEC6.length()))) {

                CatgoryFilter += CODEC6;
            }
            }
            else if(CatgoryFilter.contains(CODEC6)||CatgoryFilter.contains(CODEC6.substring(3,CODEC6.length())))
            {
                CatgoryFilter=CatgoryFilter.replace(CODEC6,"");
                CatgoryFilter=CatgoryFilter.replace(CODEC6.substring(3,CODEC6.length()), "");
            }
            if(categoryCheck7.isChecked()){          if(!CatgoryFilter.contains(CODEC7.substring(3,CODEC7.length()))) {

                CatgoryFilter += CODEC7;
            }
            }
            else if(CatgoryFilter.contains(CODEC7)||CatgoryFilter.contains(CODEC7.substring(3,CODEC7.length()))) {
                CatgoryFilter=CatgoryFilter.replace(CODEC7, "");
                CatgoryFilter=CatgoryFilter.replace(CODEC7.substring(3,CODEC7.length()), "");
            }
            if(categoryCheck8.isChecked()){            if(!CatgoryFilter.contains(CODEC8.substring(3,CODEC8.length()))) {

                CatgoryFilter += CODEC8;
            }

            }
            else  if(CatgoryFilter.contains(CODEC8)||CatgoryFilter.contains(CODEC8.substring(3,CODEC8.length())))
            {
                CatgoryFilter=CatgoryFilter.replace(CODEC8, "");
                CatgoryFilter=CatgoryFilter.replace(CODEC8.substring(3,CODEC8.length()), "");
            }
            if(categoryCheck9.isChecked()){            if(!CatgoryFilter.contains(CODEC9.substring(3,CODEC9.length())))
            {
                CatgoryFilter += CODEC9;
            }

            }
            else if(CatgoryFilter.contains(CODEC9)||CatgoryFilter.contains(CODEC9.substring(3,CODEC9.length())))
            {
                CatgoryFilter=CatgoryFilter.replace(CODEC9, "");
                CatgoryFilter=CatgoryFilter.replace(CODEC9.substring(3,CODEC9.length()), "");
            }
            // Strips the leading " or" left by the first appended clause. substring(3) assumes
            // exactly one space before "or". Trace: checking 1 then 3 on an empty string gives "
            // or idcatgory = '1' or idcatgory = '3'", which becomes " idcatgory = '1' or idcatgory
            // = '3'". Unchecking 1 later leaves " or idcatgory = '3'", which is stripped again.
            if(CatgoryFilter.trim().startsWith("or"))
            {
                CatgoryFilter =CatgoryFilter.substring(3,CatgoryFilter.length());
            }

            // Language boxes follow the same add/remove rules as the categories, on ZabanFilter.
            if(languageCheck1.isChecked()){            if(!ZabanFilter.contains(CODEZ1.substring(3,CODEZ1.length())))
            {
                ZabanFilter += CODEZ1;
            }

            }
            else     if(ZabanFilter.contains(CODEZ1)||ZabanFilter.contains(CODEZ1.substring(3,CODEZ1.length())))
            {
                ZabanFilter=ZabanFilter.replace(CODEZ1, "");
                ZabanFilter=ZabanFilter.replace(CODEZ1.substring(3,CODEZ1.length()), "");
            }
            if(languageCheck2.isChecked()){            if(!ZabanFilter.contains(CODEZ2.substring(3,CODEZ2.length())))
            {
                ZabanFilter += CODEZ2;
            }

            }
            else     if(ZabanFilter.contains(CODEZ2)||ZabanFilter.contains(CODEZ2.substring(3,CODEZ2.length())))
            {
                ZabanFilter=ZabanFilter.replace(CODEZ2, "");
                ZabanFilter=ZabanFilter.replace(CODEZ2.substring(3,CODEZ2.length()), "");
            }
            if(languageCheck3.isChecked()){            if(!ZabanFilter.contains(CODEZ3.substring(3,CODEZ3.length())))
            {
                ZabanFilter += CODEZ3;
            }

            }
            else      if(ZabanFilter.contains(CODEZ3)||ZabanFilter.contains(CODEZ3.substring(3,CODEZ3.length())))
            {
                ZabanFilter=ZabanFilter.replace(CODEZ3, "");
                ZabanFilter=ZabanFilter.replace(CODEZ3.substring(3,CODEZ3.length()), "");
            }
            if(languageCheck4.isChecked()){            if(!ZabanFilter.contains(CODEZ4.substring(3,CODEZ4.length())))
            {
                ZabanFilter += CODEZ4;
            }


            }
            else   if(ZabanFilter.contains(CODEZ4)||ZabanFilter.contains(CODEZ4.substring(3,CODEZ4.length())))
            {
                ZabanFilter=ZabanFilter.replace(CODEZ4, "");
                ZabanFilter=ZabanFilter.replace(CODEZ4.substring(3,CODEZ4.length()), "");
            }
            if(languageCheck5.isChecked()){            if(!ZabanFilter.contains(CODEZ5.substring(3,CODEZ5.length())))
            {
                ZabanFilter += CODEZ5;
            }


            }
            else  if(ZabanFilter.contains(CODEZ5)||ZabanFilter.contains(CODEZ5.substring(3,CODEZ5.length())))
            {
                ZabanFilter=ZabanFilter.replace(CODEZ5, "");
                ZabanFilter=ZabanFilter.replace(CODEZ5.substring(3,CODEZ5.length()), "");
            }
            if(languageCheck6.isChecked()){            if(!ZabanFilter.contains(CODEZ6.substring(3,CODEZ6.length())))
            {
                ZabanFilter += CODEZ6;
            }


            }
            else    if(ZabanFilter.contains(CODEZ6)||ZabanFilter.contains(CODEZ6.substring(3,CODEZ6.length())))
            {
                ZabanFilter=ZabanFilter.replace(CODEZ6, "");
                ZabanFilter=ZabanFilter.replace(CODEZ6.substring(3,CODEZ6.length()), "");
            }

            if(languageCheck8.isChecked()){            if(!ZabanFilter.contains(CODEZ8.substring(3,CODEZ1.length())))
            {
                ZabanFilter += CODEZ8;

            }

            }
            else  if(ZabanFilter.contains(CODEZ8)||ZabanFilter.contains(CODEZ8.substring(3,CODEZ8.length())))
            {
                ZabanFilter=ZabanFilter.replace(CODEZ8, "");
                ZabanFilter=ZabanFilter.replace(CODEZ8.substring(3,CODEZ8.length()), "");
            }
            if(languageCheck9.isChecked()){            if(!ZabanFilter.contains(CODEZ9.substring(3,CODEZ9.length())))
            {
                ZabanFilter += CODEZ9;

            }

            }
            else    if(ZabanFilter.contains(CODEZ9)||ZabanFilter.contains(CODEZ9.substring(3,CODEZ9.length())))
            {
                ZabanFilter=ZabanFilter.replace(CODEZ9, "");
                ZabanFilter=ZabanFilter.replace(CODEZ9.substring(3,CODEZ9.length()), "");
            }

            if(languageCheck0.isChecked()){            if(!ZabanFilter.contains(CODEZ0.substring(3,CODEZ0.length())))
            {
                ZabanFilter += CODEZ0;

            }

            }
            else      if(ZabanFilter.contains(CODEZ0)||ZabanFilter.contains(CODEZ0.substring(3,CODEZ0.length())))
            {
                ZabanFilter=ZabanFilter.replace(CODEZ0, "");
                ZabanFilter=ZabanFilter.replace(CODEZ0.substring(3,CODEZ0.length()), "");
            }
            // Same prefix strip as for categories, for the same reason.
            if(ZabanFilter.trim().startsWith("or"))
            {
                ZabanFilter =ZabanFilter.substring(3,ZabanFilter.length());
            }
            // Each non-empty group is wrapped in parentheses and prefixed with " and ". Example:
            // ZabanFilter " love = 2", empty CatgoryFilter and ShowFilter " filter != 2 " give "
            // and ( love = 2) and ( filter != 2 )". All groups empty yields "".
            String FinalFilter="";
            if (!ZabanFilter.isEmpty())
            {
                FinalFilter+=" and ("+ZabanFilter+")";
            }
            if (!CatgoryFilter.isEmpty())
            {
                FinalFilter+=" and ("+CatgoryFilter+")";
            }

            if (!ShowFilter.isEmpty())
            {
                FinalFilter+=" and ("+ShowFilter+")";
            }
            filter=FinalFilter;



            Log.i("FILTER", "5: "+ filter);
            // apply() writes asynchronously; the pieces are saved beside the combined text so the
            // next onCreate and save can work on them.
            final SharedPreferences.Editor editor =preferences.edit();
            editor.putString("filter",filter);
            editor.putString("zabanF",ZabanFilter);
            editor.putString("catgoryF",CatgoryFilter);
            editor.putString("showF",ShowFilter);
            editor.putString("order",Order);
            editor.apply();
            // With POSITION_NONE each page is detached and reattached, which rebuilds its view.
            // The pager change also makes TabLayout recreate its tabs from the adapter, dropping
            // custom views, so the labels are set again right after.
            adapterPager.notifyDataSetChanged();
            for (int i=0;i<5;i++){
                TextView txt=(TextView) LayoutInflater.from(tv_list_show.this).inflate(R.layout.changefont,null);
                txt.setText(TextTab[i]);
                txt.setTextColor(Color.WHITE);
                txt.setTypeface(typeface);
                tabLayout.getTabAt(i).setCustomView(txt);
            }
            alert.dismiss();
        }
    });


    // Created after fragmentTv is filled; attaching it also creates the five tabs that the loop
    // below labels.
    adapterPager=new SlidePagerAddapter(getSupportFragmentManager());
    viewPager.setAdapter(adapterPager);
        for (int i=0;i<5;i++){
        TextView txt=(TextView) LayoutInflater.from(this).inflate(R.layout.changefont,null);
        txt.setText(TextTab[i]);
        txt.setTextColor(Color.WHITE);
        txt.setTypeface(typeface);
        tabLayout.getTabAt(i).setCustomView(txt);
    }
    // Reads the tab to show from the launching intent, defaulting to 0. getExtras() is null when
    // the intent carries no extras, so callers start this activity with a bundle.
    now=getIntent().getExtras().getInt("nowTAB",0);
        Log.i("nowTAB", "onCreate: "+now);
    viewPager.setCurrentItem(now);
        download.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(tv_list_show.this,info.class));
        }
    });
        // Closing the search drops the "search" key, so pages built afterwards see no name
        // condition.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            Log.i("closeSearch", "close search");
            final SharedPreferences.Editor editor =preferences.edit();
            editor.remove("search");
            editor.apply();
            return false;
        }
    });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Each submit or keystroke rewrites the "search" clause and rebuilds the pages.
            // Example: typing tv stores " and name LIKE '%tv%' ". Empty text stores a '%%'
            // pattern, which matches every non-null name.
            final SharedPreferences.Editor editor =preferences.edit();
            // quotes are doubled so the text stays inside the SQL literal
            editor.putString("search"," and name LIKE '%"+query.replace("'","''")+"%' ");
            editor.apply();
            adapterPager.notifyDataSetChanged();
            for (int i=0;i<5;i++){
                TextView txt=(TextView) LayoutInflater.from(tv_list_show.this).inflate(R.layout.changefont,null);
                txt.setText(TextTab[i]);
                txt.setTextColor(Color.WHITE);
                txt.setTypeface(typeface);
                tabLayout.getTabAt(i).setCustomView(txt);
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Same as submit, so the list narrows as the user types.
            final SharedPreferences.Editor editor =preferences.edit();
            editor.putString("search"," and name LIKE '%"+newText.replace("'","''")+"%' ");
            editor.apply();
            adapterPager.notifyDataSetChanged();
            for (int i=0;i<5;i++){
                TextView txt=(TextView) LayoutInflater.from(tv_list_show.this).inflate(R.layout.changefont,null);
                txt.setText(TextTab[i]);
                txt.setTextColor(Color.WHITE);
                txt.setTypeface(typeface);
                tabLayout.getTabAt(i).setCustomView(txt);
            }
            return true;
        }
    });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent =new Intent(tv_list_show.this,shop.class);
            intent.putExtra("site","http://app.example/page2.php");
            startActivity(intent);
        }
    });

        // Opens the radio list at its first tab.
        relodtv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent =new Intent(tv_list_show.this, radio_list_show.class);
            intent.putExtra("nowTAB",0);
            startActivity(intent);
        }
    });

}

    /**
     * Shows a code dialog and checks the entry as soon as it is exactly four characters long. The
     * parsed number is compared with the stored "passet" value plus a fixed offset. A match opens
     * Settings with request code 1; a mismatch shows an error and vibrates for 500 ms. With
     * nothing stored the target is 10000 + 4862 = 14862, which has five digits, so no
     * four-character entry can match.
     */
    private void cheakPasseting() {
        View vpassget=getLayoutInflater().inflate(R.layout.passget,null,false);
        EditText editText=(EditText)vpassget.findViewById(R.id.passget);
        // blocks copy/paste in the password field
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setView(vpassget);
        builder.setMessage("رمز را وارد کنید");
        builder.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog is shown before the watcher is attached. Typing a fifth character triggers no
        // check, because the length test is exact.
        final AlertDialog alertDialog=builder.create();
        alertDialog.show();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()==4){
                    if (Integer.parseInt(s.toString())==(preferences.getInt("passet",10000)+4862)){
                        startActivityForResult(new Intent(tv_list_show.this,Setting.class),1);
                        alertDialog.dismiss();
                    }else {
                        editText.setError("رمز اشتباه");
                        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(500);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Resets the call count and starts both fetchers. Iran() answers on Volley's main-thread
     * listener and Turck in onPostExecute; each reports through endRelod.
     */
    private void relod() {
        loadedCount=0;

        Iran();
        new Turck().execute();
    }

    /**
     * Builds one page per idTab entry from its "idtab = n" selection and the current Order. The
     * field gets a new list, which the adapter picks up because it reads the field on each call.
     */
    private void intilasByidTab(String filter){
    fragmentTv.clear();
    fragmentTv=new ArrayList<>();

    for (int i=0;i<idTab.length;i++){
        fragment_tv_list f=fragment_tv_list.newInstance("idtab = "+idTab[i],Order);
        Log.i("FILTER", "3: "+Order);
        fragmentTv.add(f);
    }
}

 /**
  * Refills the existing list in place and notifies the pager so the pages are rebuilt with the
  * current Order.
  */
 private void UpdateByidTab(String filter){
     fragmentTv.clear();
     for (int i=0;i<idTab.length;i++){
        fragment_tv_list f=fragment_tv_list.newInstance("idtab = "+idTab[i],Order);
         fragmentTv.add(f);
        }
     viewPager.getAdapter().notifyDataSetChanged();
}

    /**
     * Downloads the channel's first link list and cuts the page into item blocks. It keeps the
     * text after the first "<!--channel-box -->" marker, splits it on the item-start marker and
     * trims the last block at its final end marker. Index 0 (text before the first item) is
     * skipped. Each block becomes an infoChannel, kept only when addList() returns true. The page
     * must contain the box marker, or element 1 does not exist.
     */
    private void creatInfoChannel(final tv_helper tvhelper){
        final List<infoChannel> infoItem = new ArrayList<infoChannel>();
        final String LinkList=tvhelper.getLinkList1();
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        StringRequest stringRequest=new StringRequest(LinkList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String[] htmList=response.split("<!--channel-box -->")[1].split("<!--<a href=\"#\" title=\"\">-->");
                htmList[htmList.length-1]=htmList[htmList.length-1].substring(0,htmList[htmList.length-1].lastIndexOf("<!--</a>-->"));
                for (int i=1;i<htmList.length;i++){
                    infoChannel item=new infoChannel(htmList[i],tvhelper,tv_list_show.this);
                    if (item.addList()){
                        infoItem.add(item);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Appends one page per prepared list in listTv, four in all, to whatever fragmentTv already
     * holds.
     */
    private void intialsByFlowerList(){
        for (int i=0;i<4;i++){
           fragment_tv_list f=fragment_tv_list.newInstance(listTv[i]);
            fragmentTv.add(f);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent; that is the false
     * case.
     */
    private boolean isPackageInstalled(String s) {
        try {
            getPackageManager().getPackageInfo(s,0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Runs the network scan off the main thread. The result is either a page's HTML or a fixed
     * sentinel string meaning failure, which onPostExecute tests with equals.
     */
    public class Turck extends AsyncTask<Void,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
             // Runs on the main thread before doInBackground, so the progress bar is shown before
             // the first request.
             relodProgress3.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The downloaded config document selects the mode for every channel. The digit checks
            // run over the whole serialized document, in the order 0, 1, 2, so text holding both 0
            // and 2 takes the first branch.
            Document config = null;
            Log.i("FFF", "doInBackground:  NOOOO9");
            try {
                String configUrl="http://config.example/turk.txt";
                config = Jsoup.connect(configUrl).get();
                Log.i("FFFp", "doInBackground:  NOOOO9"+config.toString());
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("FFFp", "doInBackground:  NOOOO9"+e.getMessage());
                return "Fuck";
            }

            // Channel loop; the first tag whose page passes the TOKEN_LINK match returns its HTML
            // and ends the scan.
            for (int i=0; i<strings.length;i++) {
                try {
                    String tag= strings[i];
                    String link = "http://canlitvizle.com/yayinim.php?kanal=" + tag;
                    String html = "";
                    Log.i("9646", "doInBackground: "+link);
                    // Mode 0 follows redirects and mode 1 does not; both send a browser user agent
                    // and referrer and accept error statuses, so the body is parsed either way.
                    // With no digit matched, html stays "" and the lookup below throws and moves
                    // on to the next tag.
                    if (config.toString().contains("0")) {
                        Document page = Jsoup.connect(link)
                                .followRedirects(true)
                                .ignoreHttpErrors(true)
                                .timeout(4000)
                                .userAgent("Mozilla/6.0 (Windows NT 10.0; Win64; x64; rv:58.0) Gecko/20100101 Firefox/58.0")
                                .referrer("http://www.canlitvizle.com")
                                .get();

                        html = page.toString();

                    } else if (config.toString().contains("1")) {

                        Document page = Jsoup.connect(link)
                                .followRedirects(false)
                                .ignoreHttpErrors(true)
                                .timeout(4000)
                                .userAgent("Mozilla/6.0 (Windows NT 10.0; Win64; x64; rv:58.0) Gecko/20100101 Firefox/58.0")
                                .referrer("http://www.canlitvizle.com")
                                .get();

                        html = page.toString();

                    }else if (config.toString().contains("2"))
                    {
                        // Mode 2 stores the " and love != 2 " exclusion, leaves the loop and falls
                        // through to the failure return.
                        preferences.edit().putString("estesna"," and love != 2 ").apply();

                        break;
                    }
                    // a page without "m3u8" throws here and the next channel is tried; a link
                    // without its closing quote or its tkn=/&tms= parameters can't be parsed: a failure
                    try {
                        // String.matches needs the whole tail from the first "m3u8" to the end of
                        // the page to fit PUTU.TOKEN_LINK, not just a prefix.
                        return html.substring(html.indexOf("m3u8")).matches(PUTU.TOKEN_LINK) ? html : "Fuck";
                    }catch (Exception e){}
                    }catch (IOException e)

                    {
                        // A network error on one tag stores the exclusion, counts this source as
                        // finished and ends the whole scan instead of trying the next tag.
                        e.printStackTrace();
                        Log.i("9646", "doInBackground: "+e.getMessage());
                        Log.i("FFF", "doInBackground: "+e.getMessage());
                        preferences.edit().putString("estesna"," and love != 2 ").apply();
                        finishedSources++;
                        endRelod();
                        return "Fuck";
                    }
            }
            // Reached when every tag was tried without a match, or after the mode-2 break.
            return "Fuck";
        }

        @Override
        protected void onPostExecute(String string) {
            // The failure path leaves finishedSources and the stored exclusion as they are and
            // only updates row 3 of the dialog.
            if(string.equals("Fuck"))
            {
                Toast.makeText(tv_list_show.this, "مشکلی در دریافت شبکه های ترک زبان بوجود آمده است", Toast.LENGTH_SHORT).show();
                relodProgress3.setVisibility(View.INVISIBLE);
                relodOkIcon3.setVisibility(View.INVISIBLE);
                relodFailIcon3.setVisibility(View.VISIBLE);
            }
            else {
                // Parses the link from the first "m3u8" up to the next single quote. The token
                // lies between "tkn=" and the last "&tms=", and the time follows the last "tms=".
                // Example: a tail "m3u8?tkn=abc&tms=123'..." gives link "m3u8?tkn=abc&tms=123",
                // token "abc" and time "123".
                int i = string.indexOf("m3u8");
                string = string.substring(i, string.length());
                String link = string.substring(string.indexOf("m3u8"), string.indexOf("'"));
                String token = link.substring(link.indexOf("tkn=") + 4, link.lastIndexOf("&tms="));
                String time = link.substring(link.lastIndexOf("tms=") + 4);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("upTurkP", token);
                editor.putString("upTurkT", time);
                // A successful token clears any exclusion stored by an earlier failed scan.
                editor.remove("estesna");
                editor.apply();
                relodProgress3.setVisibility(View.INVISIBLE);
                relodOkIcon3.setVisibility(View.VISIBLE);
                relodFailIcon3.setVisibility(View.INVISIBLE);
                finishedSources++;
                Log.i("FFF", "onPostExecute: ");
                endRelod();
            }
        }

    }

    /**
     * Fetches a page and stores the src of the first "source" element that has one under "upIran".
     * If parsing throws, a fixed stream link is stored instead and the row still shows success. A
     * network error only shows the failure toast and icon and does not call endRelod.
     */
    private  void Iran(){
        RequestQueue requestQueue2= Volley.newRequestQueue(this);
        StringRequest stringRequest2=new StringRequest("http://www1.live.irib.ir", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String videoIRIB;
                try {
                    Document d = Jsoup.parse(response);
                    // Elements.attr returns "" when no "source" element has a src, so an empty
                    // value can be stored without reaching the catch.
                    videoIRIB = d.select("source").attr("src");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("upIran", videoIRIB);
                    editor.apply();
                    finishedSources++;
                    relodProgress2.setVisibility(View.INVISIBLE);
                    relodOkIcon2.setVisibility(View.VISIBLE);
                    relodFailIcon2.setVisibility(View.INVISIBLE);
                    endRelod();
                    Log.i("FFF", "onPostExecute: tvIran ");
                } catch (Exception e) {
                    videoIRIB = "http://cdn2.live.irib.ir:1935/e-tv3/smil:tv3/playlist.m3u8";
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("upIran", videoIRIB);
                    editor.apply();
                    finishedSources++;
                    relodProgress2.setVisibility(View.GONE);
                    relodOkIcon2.setVisibility(View.VISIBLE);
                    relodFailIcon2.setVisibility(View.GONE);
                    endRelod();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(tv_list_show.this, "مشکلی در دریافت شبکه های فارسی زبان بوجود آمده است", Toast.LENGTH_SHORT).show();
                relodProgress2.setVisibility(View.INVISIBLE);
                relodOkIcon2.setVisibility(View.INVISIBLE);
                relodFailIcon2.setVisibility(View.VISIBLE);
            }
        });
        // The progress bar is shown before the request is queued; Volley delivers both listeners
        // on the main thread.
        relodProgress2.setVisibility(View.VISIBLE);
        requestQueue2.add(stringRequest2);
    }

    /**
     * Serves pages straight from fragmentTv.
     */
    class SlidePagerAddapter extends FragmentPagerAdapter{

        public SlidePagerAddapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentTv.get(position);
        }

        @Override
        public int getCount() {
            return fragmentTv.size();
        }
        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so notifyDataSetChanged rebuilds all visible pages
            // instead of keeping their old views.
            return POSITION_NONE;
        }
    }

     /**
      * Called once per finished fetch attempt. The dialog closes only when finishedSources is
      * exactly 2 and becomes cancelable after the first call, so a single failed source still lets
      * the user close it.
      */
     private void endRelod(){
        loadedCount++;
        if(finishedSources==2) {
            alert2.dismiss();
        }
        if (loadedCount>=1){
            alert2.setCancelable(true);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if(data.getExtras().getBoolean("edit")){
                adapterPager.notifyDataSetChanged();
                for (int i=0;i<5;i++) {
                    TextView txt = (TextView) LayoutInflater.from(tv_list_show.this).inflate(R.layout.changefont, null);
                    txt.setText(TextTab[i]);
                    txt.setTextColor(Color.WHITE);
                    txt.setTypeface(typeface);
                    tabLayout.getTabAt(i).setCustomView(txt);
                }
            }
        }catch (Exception e){
            e.getMessage();
        }

    }
}
