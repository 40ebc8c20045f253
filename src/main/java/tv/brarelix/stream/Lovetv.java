/*
 * Shows the user's favourite channels in a two-column grid and keeps one saved display flag.
 * onCreate reads every key in the "love" preferences, looks each one up through
 * db.dbToList(String), and hands the found records, together with the full db.dbToList() list, to
 * addpter_tvList. Keys with no matching record are logged and left out. The "showLove" flag in the
 * "data" preferences is loaded into the checkbox and written back whenever it changes.
 */
package tv.brarelix.stream;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Lovetv extends AppCompatActivity {
    TextView textView, textView2;
    SharedPreferences lovePreferences,dataPreferences;
    Set<String> stringSet;
    Map<String, String> map = new HashMap<>();
    RecyclerView recyclerView;
    dbHelperTV db;
    CheckBox checkBox;
    List<tv_helper> tv_helperListLove = new ArrayList<tv_helper>();

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lovetv);
        db = new dbHelperTV(this);
        Toolbar toolbar2 = findViewById(R.id.toolbar4);
        TextView titlelove = findViewById(R.id.titlelove);
        titlelove.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sm.ttf"));
        setSupportActionBar(toolbar2);
       checkBox = findViewById(R.id.checkLove);
      dataPreferences = getSharedPreferences("data", MODE_PRIVATE);
        checkBox.setChecked(dataPreferences.getBoolean("showLove",false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
               // apply saves in the background, so each toggle is stored without blocking the UI
               // thread.
               dataPreferences.edit().putBoolean("showLove",b).apply();
            }
        });
        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);}
        lovePreferences = getSharedPreferences("love", MODE_PRIVATE);
        recyclerView = findViewById(R.id.lists3);
        textView = findViewById(R.id.txtlove);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sm.ttf"));
        textView2 = findViewById(R.id.txtlove2);
        textView2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sm.ttf"));
        // Only the keys of this map are used, as record numbers for the lookup below; the stored
        // values are never read.
        map = (Map<String, String>) lovePreferences.getAll();
        // With no favourites, no adapter is set and textView2 stays visible; it is hidden only
        // after the grid is filled.
        if (map.isEmpty() == false) {
            stringSet = map.keySet();


            Object[] listTvLove = stringSet.toArray();

            for (int i = 0; i < listTvLove.length; i++) {

                String number = (String) listTvLove[i];
                // A null result means the stored key has no record in the database, so that
                // favourite is skipped rather than shown.
                tv_helper tvhelp = db.dbToList(number);
                if (tvhelp != null) {
                    tv_helperListLove.add(tvhelp);
                    Log.i("loove", "onCreate:  yes if");
                } else {
                    Log.i("loove", "onCreate:  no if");
                }



            }

            // The adapter gets both the filtered favourites and the complete database list.
            addpter_tvList addpterTvList =  new addpter_tvList(tv_helperListLove,db.dbToList(),Lovetv.this);
            recyclerView.setAdapter(addpterTvList);
          recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            addpterTvList.notifyDataSetChanged();


            textView2.setVisibility(View.INVISIBLE);
        }
    }
@Override
public boolean onSupportNavigateUp() {
    // Up navigation acts like Back, so this screen simply closes; returning true marks the event
    // as handled.
    onBackPressed();
    return true;
}
}
