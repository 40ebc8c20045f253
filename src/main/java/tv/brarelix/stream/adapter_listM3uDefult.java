/*
 * Shows the default M3U playlists as cards. Each card loads its picture with Picasso, shows a
 * Persian category label chosen from the item's category code, and on a tap opens Show_m3u with
 * the item's link. The typeface is loaded once in the constructor and shared by every holder.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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

public class adapter_listM3uDefult extends RecyclerView.Adapter<adapter_listM3uDefult.Holder> {
    List<Pac_M3uDefult> list;
    Context context;
    Typeface typeface;

    adapter_listM3uDefult(Context context, List<Pac_M3uDefult> list) {
        this.list = list;
        this.context = context;
        // Created once per adapter; every Holder sets it on its label in bind.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/sm.ttf");
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        // Inflates from the adapter's context rather than the parent's.
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.m3u_defult, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        CardView cardView;


        public Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageDefultM3u);
            textView = itemView.findViewById(R.id.mozoDefultM3u);
            cardView = itemView.findViewById(R.id.cardDefultM3u);
        }

        public void bind(final Pac_M3uDefult m3uDefult) {
            // The picture string is turned into a Uri first, and Picasso then loads it into the
            // image view asynchronously.
            Picasso.with(context).load(Uri.parse(m3uDefult.getPic())).into(imageView);
            textView.setTypeface(typeface);
            // The code is trimmed and all spaces are removed, so " 3 " matches case "3". Codes 1
            // to 8 each pick a label, and any other code sets no text on this call. A null
            // category throws before the switch is reached.
            switch (m3uDefult.getCat().trim().replace(" ", "")) {
                case "1":
                    textView.setText("ورزشی");
                    break;
                case "2":
                    textView.setText("بین الملل");
                    break;
                case "3":
                    textView.setText("آمریکا");
                    break;
                case "4":
                    textView.setText("انگلیس");
                    break;
                case "5":
                    textView.setText("عربی");
                    break;
                case "6":
                    textView.setText("فارسی");
                    break;
                case "7":
                    textView.setText("ترکی");
                    break;
                case "8":
                    textView.setText("متفرقه");
                    break;
            }
            Log.i("infobankm3u", "bind: " + m3uDefult.getLink());
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the link travels to Show_m3u; the category and the picture stay here.
                    Intent intent = new Intent(context, Show_m3u.class);
                    intent.putExtra("link", m3uDefult.getLink());
                    context.startActivity(intent);
                }
            });
        }
    }

}
