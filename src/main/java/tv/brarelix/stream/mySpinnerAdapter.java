package tv.brarelix.stream;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Adapter of Setting's channels-per-row spinner. It shows the given items, both in the spinner
 * and in its drop-down list, in the app's font.
 */
public class mySpinnerAdapter extends ArrayAdapter<String> {
    Typeface typeface;

    public mySpinnerAdapter(Context context, int resource, String[] items) {
        super(context, resource, items);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sm.ttf");
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTypeface(typeface);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setTypeface(typeface);
        return textView;
    }
}
