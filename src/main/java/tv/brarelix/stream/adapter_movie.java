/*
 * Binds movie posters in a grid and opens Movie_Activity for the tapped movie. Every branch of
 * onBind gives the title a one-pass marquee and asks Picasso for the cover URL with "_Wauto_H500"
 * put before .jpg. On a tap each branch sends the link, the id and the poster currently shown,
 * compressed to JPEG bytes. Only the ShowListMovie branch also pages more rows from
 * dbHealperMovieEn into the shared list, while the other two branches add a shifted download link
 * under "linkper". A long press shows the id in a toast.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Movie poster grid used from three screens. Each constructor sets exactly one of context,
 * persianContext and homeContext. onBind checks them in order, and if none is set the row is left
 * unbound.
 */
public class adapter_movie extends RecyclerView.Adapter<adapter_movie.ViewHolder> {
    /**
     * Replaced wholesale by the database call during paging, so onBindViewHolder and getItemCount
     * read the newest list.
     */
    List<movieBlax> movieBlaxesList;
    ShowListMovie context;
    /**
     * Used only in the ShowListMovie branch, to fetch the next page.
     */
    dbHealperMovieEn db;
    PersianMovieList persianContext;

    /**
     * Any other Context; it carries no sort or search state, so its branch cannot page.
     */
    Context homeContext;

    /**
     * The ShowListMovie screen supplies the sortDb, searchDb and searchView values that are read
     * while paging.
     */
    adapter_movie(List<movieBlax> movieBlaxes, ShowListMovie context, dbHealperMovieEn db) {
        this.movieBlaxesList = movieBlaxes;
        this.context = context;
        this.db = db;

    }

    /**
     * Binds for the Persian list: there is no paging, and taps add a shifted download link.
     */
    adapter_movie(List<movieBlax> movieBlaxes, PersianMovieList context, dbHealperMovieEn db) {
        this.movieBlaxesList = movieBlaxes;
        this.persianContext = context;
        this.db = db;

    }

    /**
     * Java picks the most specific overload by static type, so a ShowListMovie or PersianMovieList
     * reference reaches the constructors above; only a reference of another Context type ends up
     * here.
     */
    adapter_movie(List<movieBlax> movieBlaxes, Context context, dbHealperMovieEn db) {
        this.movieBlaxesList = movieBlaxes;
        this.homeContext = context;
        this.db = db;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_movie, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is passed on so the holder can decide when to page.
        holder.onBind(movieBlaxesList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Reads the field, so after paging replaces the list the count follows the new list.
        return movieBlaxesList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txtNameMovie);
            imageView = itemView.findViewById(R.id.imgMovie);
            cardView = itemView.findViewById(R.id.cardViewMovie);
        }

        void onBind(final movieBlax movie, int position) {
            // Only this branch pages more rows from the database and calls back markListChanged().
            if (context != null) {
                textView.setText(movie.getName());
                // A marquee scrolls only while the view is selected, hence setSelected(true); the
                // repeat limit of 1 scrolls the title once.
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setMarqueeRepeatLimit(1);
                textView.setSingleLine(true);
                textView.setSelected(true);

                // "poster.jpg" becomes "poster_Wauto_H500.jpg", and a cover without .jpg is loaded
                // unchanged. The catch covers only errors raised while building the request, such
                // as a null cover; a download that fails later never reaches the fallback.
                try {
                    Picasso.with(context).load(movie.getCover().replace(".jpg", "_Wauto_H500.jpg")).into(imageView);
                } catch (Exception e) {
                    Picasso.with(context).load(movie.getCover()).into(imageView);
                }
                // load the next page of movies from the database
                if (position%199==0){
                    // Fires at positions 0, 199, 398 and so on. The current list size is the
                    // offset, so a list of 199 asks for rows from 199 on, in the screen's current
                    // sort and search. The returned list replaces the field before markListChanged().
                    movieBlaxesList=db.getAllMoveiEn(movieBlaxesList==null?0:movieBlaxesList.size(),movieBlaxesList,context.sortDb,context.searchDb,context.searchView.getQuery().toString());
                    context.markListChanged();
                }
                    // A new listener is set on each bind, replacing the one left from the row's
                    // previous movie.
                    cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Movie_Activity.class);
                        intent.putExtra("link", movie.getLink());

                        // b stays null when nothing has been drawn yet, so Movie_Activity then
                        // gets a null "bit" extra; otherwise the shown bitmap is compressed at
                        // JPEG quality 100.
                        byte[] b = null;
                        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                        if (drawable != null) {
                            Bitmap bitmap = drawable.getBitmap();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            b = stream.toByteArray();
                        }
                        intent.putExtra("bit", b);
                        // The id is sent as a String, made by concatenation with an empty string.
                        intent.putExtra("id", "" + movie.getId());
                        context.startActivity(intent);

                    }
                });
                // Returning false leaves the long press unconsumed, so Android also delivers the
                // click on release and the movie opens after the toast.
                cardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(context, "" + movie.getId(), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });


            } else if (persianContext != null) {
                // This branch never pages, so the list stays as it was given to the constructor.
                textView.setText(movie.getName());
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setMarqueeRepeatLimit(1);
                textView.setSingleLine(true);
                textView.setSelected(true);

                try {
                    Picasso.with(persianContext).load(movie.getCover().replace(".jpg", "_Wauto_H500.jpg")).into(imageView);
                } catch (Exception e) {
                    Picasso.with(persianContext).load(movie.getCover()).into(imageView);
                }
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(persianContext, Movie_Activity.class);

                        intent.putExtra("link", movie.getLink());
                        // decode the download link by shifting each char by its position mod 3 plus one
                        String root1 = movie.getLinkdownloadPersian();
                        StringBuffer buff = new StringBuffer();
                        // The offsets cycle 1, 2, 3: index 0 gets +1, and index 4 gets 4 % 3 + 1 =
                        // 2. A null link from getLinkdownloadPersian throws here.
                        for (int z = 0; z < root1.length(); z++) {
                            buff.append((char) (root1.charAt(z) + z % 3 + 1));
                        }
                        root1 = buff.toString();
                        Log.i("showlinkzzz", movie.getLinkdownloadPersian() + "  :::::  " + root1);
                        // Movie_Activity receives the shifted text under "linkper" next to the
                        // original "link".
                        intent.putExtra("linkper",root1);
                        byte[] b = null;
                        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                        if (drawable != null) {
                            Bitmap bitmap = drawable.getBitmap();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            b = stream.toByteArray();
                        }
                        intent.putExtra("bit", b);
                        intent.putExtra("id", "" + movie.getId());
                        persianContext.startActivity(intent);
                    }
                });
                cardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(persianContext, "" + movie.getId(), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });


            } else if (homeContext != null) {
                textView.setText(movie.getName());
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setMarqueeRepeatLimit(1);
                textView.setSingleLine(true);
                textView.setSelected(true);

                try {
                    Picasso.with(homeContext).load(movie.getCover().replace(".jpg", "_Wauto_H500.jpg")).into(imageView);
                } catch (Exception e) {
                    Picasso.with(homeContext).load(movie.getCover()).into(imageView);
                }
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(homeContext, Movie_Activity.class);

                        intent.putExtra("link", movie.getLink());

                        // Uses the same per-character shift as the Persian branch, but only when a
                        // link exists; when there is none, no "linkper" extra is added at all.
                        if (movie.getLinkdownloadPersian() != null) {
                            String root1 = movie.getLinkdownloadPersian();
                            StringBuffer buff = new StringBuffer();
                            for (int z = 0; z < root1.length(); z++) {
                                buff.append((char) (root1.charAt(z) + z % 3 + 1));
                            }
                            root1 = buff.toString();
                            intent.putExtra("linkper",root1);
                        }

                        byte[] b = null;
                        // As above, the poster is sent only if one is already shown.
                        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                        if (drawable != null) {
                            Bitmap bitmap = drawable.getBitmap();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            b = stream.toByteArray();
                        }

                        intent.putExtra("bit", b);
                        intent.putExtra("id", "" + movie.getId());
                        homeContext.startActivity(intent);

                    }
                });
                // The long press is again left unconsumed: the toast shows, then the click opens
                // the movie.
                cardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(homeContext, "" + movie.getId(), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });


            }
        }
    }
}
