package tv.brarelix.stream;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The series section (divert's tag "series"): every series of dbhelperSer in a grid. A tap on a
 * series is handled by addapterListSer, which opens SeriesShow.
 */
public class ShowSerisList extends AppCompatActivity {
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_seris_list);
        Toolbar toolbar = findViewById(R.id.toolbarSerList);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        TextView title = findViewById(R.id.titleSerList);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sm.ttf"));

        List<Series> seriesList = new ArrayList<>();
        dbhelperSer db = new dbhelperSer(this);
        seriesList = db.getList(seriesList, seriesList.size());

        recyclerView = findViewById(R.id.recySerList);
        recyclerView.setAdapter(new addapterListSer(this, seriesList));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    /**
     * The toolbar up arrow acts like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
