/*
 * Shows a grid of series with name, episode count and a Picasso-loaded logo. A tap opens
 * SeriesShow with the series id and a JPEG copy of the logo currently on screen. The bytes come
 * from the ImageView, not from the logo address, and travel inside the intent.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class addapterListSer extends RecyclerView.Adapter<addapterListSer.ViewHolder> {
    Context context;
    List<Series> seriesList;
    Typeface typeface;

    addapterListSer(Context context, List<Series> seriesList) {
        this.seriesList = seriesList;
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sm.ttf");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_series, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        holder.onbind(position, seriesList.get(position));
    }

    @Override
    public int getItemCount() {
        return seriesList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder loads its own copy of the font from assets, and this field shadows the
         * adapter's typeface field of the same name.
         */
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sm.ttf");

        ImageView logo;
        CardView cardView;
        TextView name, epi;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtNameSer);
            name.setTypeface(typeface);
            epi = itemView.findViewById(R.id.epizod);
            logo = itemView.findViewById(R.id.imgSer);
            cardView = itemView.findViewById(R.id.cardViewSer);
        }

        public void onbind(int pos, Series series) {
            name.setText(series.getName());
            name.setTypeface(typeface);
            // The int is turned into text by concatenation; passing it directly to setText would
            // be taken as a string resource id.
            epi.setText(series.getHowPart() + "");

            // Picasso loads asynchronously, so the ImageView may still be empty or show an earlier
            // image when the card is tapped.
            Picasso.with(context).load(series.getLogo()).into(logo);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(context, SeriesShow.class);

                    intent.putExtra("numItem", series.getId());


                    // Reads whatever drawable is in the view at tap time; when none is set yet,
                    // the "bit" extra is sent as null.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) logo.getDrawable();

                    byte[] logoBytes = null;

                    if (bitmapDrawable != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        Bitmap logoBitmap = bitmapDrawable.getBitmap();
                        // A big logo is scaled to at most 500 pixels a side (the film grid's poster
                        // height), so the extra stays well under the binder transaction limit.
                        float scale = 500f / Math.max(logoBitmap.getWidth(), logoBitmap.getHeight());
                        // Example: a 1000 x 750 logo gives a scale of 0.5 and becomes 500 x 375,
                        // while a 400 x 300 logo gives 1.25 and is sent unscaled.
                        if (scale < 1) {
                            logoBitmap = Bitmap.createScaledBitmap(logoBitmap, Math.round(logoBitmap.getWidth() * scale),
                                    Math.round(logoBitmap.getHeight() * scale), true);
                        }
                        // JPEG keeps no alpha channel, so any transparency in the logo is not
                        // carried over into the bytes.
                        logoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        logoBytes = stream.toByteArray();
                    }
                    intent.putExtra("bit", logoBytes);

                    context.startActivity(intent);
                }
            });
        }


    }

}
