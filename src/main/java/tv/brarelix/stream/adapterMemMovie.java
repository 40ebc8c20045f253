/*
 * Binds a JSONArray of people to rows, one object per row: the "name" and "work" strings go into
 * two text views, and Picasso loads the "photo" URL into the image. The item count is the array
 * length, and objects are read from the array only at bind time.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adapterMemMovie extends RecyclerView.Adapter<adapterMemMovie.ViewHolder> {

    JSONArray jsonArray;
    Context context;

    adapterMemMovie(Context context, JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_persion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView work, name;
        ImageView img;
        /**
         * The font is loaded from assets once per holder, not on each bind.
         */
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sm.ttf");

        public ViewHolder(View itemView) {
            super(itemView);
            work = itemView.findViewById(R.id.txtWorkPersion);
            name = itemView.findViewById(R.id.txtNamePersin);
            img = itemView.findViewById(R.id.imgPersion);
            work.setTypeface(typeface);
            name.setTypeface(typeface);
        }

        void onBind(int pos) {
            try {
                // Keys are read in the order photo, work, name; a missing key throws
                // JSONException, which is only logged, so the views after it keep whatever text
                // the recycled row last showed.
                JSONObject jsonObject = jsonArray.getJSONObject(pos);
                Picasso.with(context).load(jsonObject.getString("photo")).into(img);
                work.setText(jsonObject.getString("work"));
                name.setText(jsonObject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
