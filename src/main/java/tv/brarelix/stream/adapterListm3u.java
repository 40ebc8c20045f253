/*
 * Shows saved playlist files as cards, each with its name and a large first-letter icon in a
 * random bluish colour. A tap opens Show_m3u with the File as its "file" extra. A long press
 * deletes the file from storage and from the list the caller passed in, then redraws every row.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;
import java.util.Random;

public class adapterListm3u extends RecyclerView.Adapter<adapterListm3u.viewHolder> {

    /**
     * This is the caller's own list, so removals made here change it as well.
     */
    List<File> listFile;
    Context context;
    Typeface typeface;

    adapterListm3u(List<File> listFile, Context context) {
        this.listFile = listFile;
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sm.ttf");
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_file_m3u, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        holder.onbind(listFile.get(position), position);
    }

    @Override
    public int getItemCount() {
        return listFile.size();
    }

    class viewHolder extends RecyclerView.ViewHolder {
        TextView icon, name;
        CardView cardView;

        public viewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconFolderm3u);
            name = itemView.findViewById(R.id.nameFolderm3u);
            cardView = itemView.findViewById(R.id.cardViewFolderm3u);

        }

        public void onbind(final File file, final int pos) {
            name.setText(file.getName());
            char firstchar = file.getName().toUpperCase().charAt(0);
            icon.setText(firstchar + "");
            // The bounds 'A' - 1 and 'Z' + 1 make this an inclusive A to Z test on the upper-cased
            // first character; any other character, such as a digit or a non-Latin letter, gets
            // the bundled font at 60sp.
            if (firstchar > 'A' - 1 && firstchar < 'Z' + 1) {
                icon.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                icon.setTypeface(typeface);
                icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
            }
            Random random = new Random();
            // Red and green fall in 0 to 154 and blue in 190 to 254, so icons lean blue; the
            // colour is drawn again on every bind, so a row can change colour when it is rebound.
            icon.setTextColor(Color.argb(255, random.nextInt(155), random.nextInt(155), random.nextInt(65) + 190));

            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (file.delete()) {
                        // pos was captured at bind time; notifyDataSetChanged below rebinds every
                        // row, so the listeners get current positions again. It also runs when
                        // deletion fails and nothing changed.
                        listFile.remove(pos);
                        Toast.makeText(context, file.getName() + " " + "حذف شد", Toast.LENGTH_SHORT).show();
                    }
                    notifyDataSetChanged();
                    return true;
                }
            });

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Show_m3u.class);
                    intent.putExtra("file", file);
                    context.startActivity(intent);
                }
            });
        }
    }
}
