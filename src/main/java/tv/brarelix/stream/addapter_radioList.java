/*
 * Binds a list of radio stations into cards that show a name, an optional category icon and label,
 * a language label and a station image, with the "data" preferences deciding whether the category
 * and image parts are shown. The "radio" preferences hold the id of the station in play, and a
 * card is tinted when that id matches and RadioPlayingService is running. Tapping a card either
 * stops the service for the station in play or restarts it with the tapped station, then refreshes
 * the whole list through radio_list_show after a short delay.
 */
package tv.brarelix.stream;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class addapter_radioList extends RecyclerView.Adapter<addapter_radioList.ViewHolder> {
    private List<tv_helper> radioList;
    private Typeface typeface;
    private Context context;
    /**
     * Starts from the "id" value in the "radio" preferences and is set to the tapped position plus
     * one when a card starts playback.
     */
    int id;
    private String pac;
    private String errorIds;
    private SharedPreferences preferences;
    private SharedPreferences dataPreferences;

    public addapter_radioList(List<tv_helper> radioList, Context context) {
        this.radioList = radioList;
        this.context = context;
        this.id = 0;
        pac = context.getPackageName();
        Log.i("erororororor", "onResponse: " + errorIds);
        // The font is loaded from assets once per adapter and reused for the name, category and
        // language views of every row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sm.ttf");
        dataPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        preferences = context.getSharedPreferences("radio", Context.MODE_PRIVATE);
        errorIds = dataPreferences.getString("red", "");
        id = preferences.getInt("id", 0);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_radio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return radioList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView tvImage;
        TextView tvName;
        ImageView catgoryImage;
        TextView catgoryText;
        CardView cardView;
        TextView langu;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvImage = itemView.findViewById(R.id.iconTvRadio);
            this.tvName = itemView.findViewById(R.id.nameTvRadio);
            this.catgoryImage = itemView.findViewById(R.id.picatgoryRadio);
            this.catgoryText = itemView.findViewById(R.id.tozohRadio);
            this.cardView = itemView.findViewById(R.id.cardViewTvRadio);
            this.langu = itemView.findViewById(R.id.languegRadio);

        }


        public void bind(final int pos) {
            final tv_helper tvitem = radioList.get(pos);
            // idTab must be a numeric string, since parseInt throws on anything else, including
            // null.
            final int idtab = Integer.parseInt(tvitem.getIdTab());
            // The tint needs both the stored playing id and a live service, so an id left in
            // preferences after the service stops gives no tint. 0x7711ff22 is a semi-transparent
            // green, and the else branch resets recycled cards to fully transparent.
            if (preferences.getInt("playing", -1) == tvitem.getId() && isServiceRunning(RadioPlayingService.class)) {
                cardView.setCardBackgroundColor(0x7711ff22);
            } else {
                cardView.setCardBackgroundColor(0x00ffffff);
            }

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle test reads the "play" flag rather than querying running services,
                    // so a tap stops playback only when this station is the stored one and the
                    // flag is set.
                    if (preferences.getInt("playing", -1) == tvitem.getId() && preferences.getBoolean("play", false)) {
                        Intent intent = new Intent(context, RadioPlayingService.class);
                        intent.putExtra("rdo", radioList.get(pos));
                        context.stopService(intent);
                        cardView.setCardBackgroundColor(0x00ffffff);

                    } else {
                        id = pos + 1;
                        Intent intent = new Intent(context, RadioPlayingService.class);
                        intent.putExtra("rdo", radioList.get(pos));
                        // Stopping before starting ends any current playback, and the same intent
                        // then starts the service with the tapped station as its "rdo" extra.
                        context.stopService(intent);
                        context.startService(intent);
                        // Rebinding redraws this card at once. The Handler is built on the thread
                        // running the click, which is the UI thread, and it posts the list-wide
                        // refresh 100 ms later.
                        bind(pos);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                radio_list_show.refresh(context);
                            }
                        }, 100);

                    }
                }
            });
            // A null name shows a fixed placeholder label instead of the literal text null.
            if (tvitem.getName() != null) {
                tvName.setText(tvitem.getName());
            } else {
                tvName.setText("بدون نام");
            }

            if (dataPreferences.getBoolean("showCat", true)) {
                // getIdCatgory must be a numeric string or null (no category, -1), since parseInt
                // throws otherwise. Drawable names are "p" plus the id, e.g. category 3 loads p3.
                int idcatgori = tvitem.getIdCatgory() != null ? Integer.parseInt(tvitem.getIdCatgory()) : -1;

                if (tvitem.getIdCatgory() != null) {
                    Picasso.with(context).load(context.getResources().getIdentifier("p" + idcatgori, "drawable", pac))
                            .into(catgoryImage);
                }


                // Only ids 0 to 9 set a label, so -1 or any other value leaves catgoryText as it
                // was.
                switch (idcatgori) {
                    case 0:
                        catgoryText.setText("عمومی");
                        break;
                    case 1:
                        catgoryText.setText("خبر");
                        break;
                    case 2:
                        catgoryText.setText("ورزش");
                        break;
                    case 3:
                        catgoryText.setText("کودک");
                        break;
                    case 4:
                        catgoryText.setText("موسیقی");
                        break;
                    case 5:
                        catgoryText.setText("فیلم");
                        break;
                    case 6:
                        catgoryText.setText("مستند");
                        break;
                    case 7:
                        catgoryText.setText("مذهبی");
                        break;
                    case 8:
                        catgoryText.setText("محلی");
                        break;
                    case 9:
                        catgoryText.setText("متفرقه");
                        break;
                }
                // getLanguage gives the language code ("love" column); 7 and codes above 9 set no label.
                switch (tvitem.getLanguage()) {
                    case 0:
                        langu.setText("متفرقه");
                        break;
                    case 1:
                        langu.setText("فارسی");
                        break;
                    case 2:
                        langu.setText("ترکی");
                        break;
                    case 3:
                        langu.setText("کردی");
                        break;
                    case 4:
                        langu.setText("عربی");
                        break;
                    case 5:
                        langu.setText("انگلیسی");
                        break;
                    case 6:
                        langu.setText("هندی");
                        break;
                    case 8:
                        langu.setText("اسپانیا");
                        break;
                    case 9:
                        langu.setText("روسی");
                        break;
                }
            }
            if (dataPreferences.getBoolean("showPic", true)) {
                int idImage;
                // -1 marks an image id not yet looked up. The drawable is found by name, so
                // station id 12 looks up r12, and the result is stored back into the item so later
                // binds skip getIdentifier.
                if (tvitem.getIdImage() == -1) {
                    idImage = context.getResources().getIdentifier("r" + tvitem.getId(), "drawable", pac);
                    tvitem.setIdImage(idImage);
                } else {
                    idImage = tvitem.getIdImage();
                }


                // getIdentifier returns 0 when no drawable has that name, and that case selects
                // the generic radio drawable instead.
                if (idImage != 0) {
                    tvImage.setImageResource(idImage);
                    // The resource is set directly first and then loaded again through Picasso
                    // into the same view.
                    Picasso.with(context).load(idImage).into(tvImage);
                } else {
                    Picasso.with(context).load(context.getResources().getIdentifier("radio", "drawable", context.getPackageName()))
                            .into(tvImage);
                }
            }

            tvName.setTypeface(typeface);
            catgoryText.setTypeface(typeface);
            langu.setTypeface(typeface);
        }

        /**
         * Scans every service the ActivityManager reports and compares class names. It runs on
         * each bind, so each visible card triggers one scan.
         */
        private boolean isServiceRunning(Class<?> serviceClass) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        }


    }
}
