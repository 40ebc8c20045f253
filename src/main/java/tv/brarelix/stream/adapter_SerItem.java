/*
 * Lists a series' episodes as cards, one per link in episodSerList, each showing the shared logo,
 * a one-based episode label, and play and download buttons. The card colour comes from pix, and
 * its brightness picks white or black for icons and text. Play builds an infoVideo with mode 1, a
 * name made of the series name and episode number, and the episode link, then opens ShowInfoTv2
 * with it under "playbylink". When year is above 1399, playing first needs radio.getinfo(context)
 * to return true; otherwise a dialog offers the Profile screen. Download hands the link to
 * SeriesShow.startDownload.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class adapter_SerItem extends RecyclerView.Adapter<adapter_SerItem.ViewHolder> {
    List<String> episodSerList;
    Context context;
    String logo;
    /**
     * Only the red, green and blue of this colour are used; its alpha is ignored.
     */
    int pix;
    String name;
    /**
     * Compared with 1399 to decide whether playback is gated.
     */
    int year;


    adapter_SerItem(List<String> episodSerList, String logo, Context context, int pix, String name, int year) {
        this.episodSerList = episodSerList;
        this.context = context;
        this.logo = logo;
        this.pix = pix;
        this.name = name;
        this.year = year;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.episod_ser, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.onbind(position, episodSerList.get(position));
    }

    @Override
    public int getItemCount() {
        return episodSerList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, dow, ply;
        TextView tdow, tply, epinum;
        CardView cardView;
        View sdown, splay;
        /**
         * The font is loaded once per holder and applied to the three labels on each bind.
         */
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sm.ttf");

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgEpi);
            cardView = itemView.findViewById(R.id.cardViewEpi);
            dow = itemView.findViewById(R.id.imgDownEpi);
            tdow = itemView.findViewById(R.id.txtDownEpi);
            ply = itemView.findViewById(R.id.imgPlyEpi);
            tply = itemView.findViewById(R.id.txtPlyEpi);
            sdown = itemView.findViewById(R.id.downEpisod);
            splay = itemView.findViewById(R.id.playEpisod);
            epinum = itemView.findViewById(R.id.numEpi);
            // Alpha is fixed at 255, so the card is always fully opaque whatever pix holds.
            cardView.setCardBackgroundColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
        }

        public void onbind(final int pos, final String link) {
            Picasso.with(context).load(logo).into(imageView);
            epinum.setText("قسمت " + (pos + 1));
            tdow.setTypeface(typeface);
            tply.setTypeface(typeface);
            epinum.setTypeface(typeface);
            // A channel sum up to 375 counts as dark: (200, 100, 50) sums to 350 and gets white,
            // while (200, 150, 100) sums to 450 and gets black. Both branches set every view, so a
            // recycled holder never keeps the other colour choice.
            if (Color.red(pix) + Color.green(pix) + Color.blue(pix) <= 375) {
                dow.setColorFilter(Color.WHITE);
                ply.setColorFilter(Color.WHITE);
                tdow.setTextColor(Color.WHITE);
                tply.setTextColor(Color.WHITE);
                epinum.setTextColor(Color.WHITE);

            } else {
                dow.setColorFilter(Color.BLACK);
                ply.setColorFilter(Color.BLACK);
                tdow.setTextColor(Color.BLACK);
                tply.setTextColor(Color.BLACK);
                epinum.setTextColor(Color.BLACK);
            }

            splay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Years from 1400 on are gated; 1399 and earlier play directly in the else
                    // branch.
                    if (year > 1399) {

                        if (radio.getinfo(context)) {
                            infoVideo infoVideo = new infoVideo();
                            infoVideo.setMode(1);
                            // The episode number here is pos + 1, matching the card label.
                            infoVideo.setNameChannel(name + "* قسمت " + (pos + 1));
                            infoVideo.setUrlChannel(link);
                            Intent intent = new Intent(context, ShowInfoTv2.class);
                            intent.putExtra("playbylink", infoVideo);
                            context.startActivity(intent);
                        } else {

                            new AlertDialog.Builder(context)
                                    .setMessage("شما جهت مشاهده سریال های ایرانی که از سال 1393 به بعد اکران شده است میبایست  سه نفر را به برنامه معرفی کنید.جهت اطلاعات بیشتر به بخش پروفایل مراجعه نمایید")
                                    .setNegativeButton("پروفایل", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This is the dialog's only button; it opens Profile
                                            // and gives no way to play the episode.
                                            context.startActivity(new Intent(context, Profile.class));
                                        }
                                    })
                                    .show();

                        }
                    } else {

                        infoVideo infoVideo = new infoVideo();
                        infoVideo.setMode(1);
                        infoVideo.setNameChannel(name + "* قسمت " + (pos + 1));
                        infoVideo.setUrlChannel(link);
                        Intent intent = new Intent(context, ShowInfoTv2.class);
                        intent.putExtra("playbylink", infoVideo);
                        context.startActivity(intent);
                    }
                }
            });

            sdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is passed zero-based, unlike the one-based number shown on the card.
                    SeriesShow.startDownload(context, link, name, pos);
                }
            });
        }
    }
}
