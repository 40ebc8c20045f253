/*
 * Shows a grid of logo tiles for either TV channels (type 0) or radio stations (type 1) and
 * decides what a tap does. For TV, a channel listed as locked first needs a four-digit code. The
 * tap then builds the list handed to ShowInfoTv, either favourites read from the "love"
 * preferences through dbHelperTV or the full list, and picks the extra key from the channel's tab.
 * For radio, a tap stops or starts RadioPlayingService for that station, and the tile of the
 * playing station is highlighted. State lives in three SharedPreferences files, and
 * tvListAllChannel is shared between taps and the code dialog.
 */
package tv.brarelix.stream;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class addapter_maintv extends RecyclerView.Adapter<addapter_maintv.ViewHolder> {
    Context context;
    /**
     * Both fields are set to the same list object; AlltvList is what taps pass on when favourites
     * are off.
     */
    List<tv_helper> tvHelperList, AlltvList;
    int id;

    /**
     * 0 selects TV behaviour and 1 radio; any other value leaves every tile on the fallback
     * drawable, and taps then do nothing.
     */
    int type;
    private SharedPreferences radioPreferences, preferencesLove, dataPreferences;

    /**
     * Rebuilt on a tap when favourites are on and stored; when the favourites file is empty it
     * keeps whatever an earlier tap left, starting as an empty list.
     */
    private List<tv_helper> tvListAllChannel = new ArrayList<>();


    addapter_maintv(List<tv_helper> tvHelperList, Context context, int type) {
        this.context = context;
        this.tvHelperList = tvHelperList;

        this.AlltvList = tvHelperList;
        this.type = type;

        dataPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        radioPreferences = context.getSharedPreferences("radio", Context.MODE_PRIVATE);
        preferencesLove = context.getSharedPreferences("love", Context.MODE_PRIVATE);
        // Read once here and overwritten with position + 1 when a station is started.
        id = radioPreferences.getInt("id", 0);

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.minitv, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.bind(position, tvHelperList.get(position));


    }

    @Override
    public int getItemCount() {
        return tvHelperList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;


        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.minilogo);
        }

        public void bind(int position, final tv_helper tvHelper) {

            // 0 means no resource; getIdentifier also returns 0 for a missing name, and both cases
            // fall back to the "radio" drawable below.
            int resId = 0;
            if (type == 0) {
                if (tvHelper.getIdImage() == -1) {
                    // A getIdImage of -1 means the logo is looked up by name; for example, TV
                    // channel id 12 resolves drawable "a12", and radio id 12 would resolve "r12".
                    resId = context.getResources().getIdentifier("a" + tvHelper.getId(), "drawable", context.getPackageName());
                } else {
                    resId = tvHelper.getIdImage();
                }
            } else if (type == 1) {
                // Highlighted only when this station is the one recorded as playing and the
                // service is running; every other case sets a zero-alpha colour, which also resets
                // a recycled tile.
                if (radioPreferences.getInt("playing", -1) == tvHelper.getId()) {
                    if (isServiceRunning(RadioPlayingService.class)) {

                        imageView.setBackgroundColor(0x7711FF22);

                    } else {
                        imageView.setBackgroundColor(0x00FFFFFF);
                    }
                } else {
                    imageView.setBackgroundColor(0x00FFFFFF);
                }
                if (tvHelper.getIdImage() == -1) {
                    resId = context.getResources().getIdentifier("r" + tvHelper.getId(), "drawable", context.getPackageName());
                } else {
                    resId = tvHelper.getIdImage();
                }
            }


            if (resId == 0) {
                imageView.setImageResource(context.getResources().getIdentifier("radio", "drawable", context.getPackageName()));
            } else {
                imageView.setImageResource(resId);
            }


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 0) {

                        // Locked ids are stored comma-wrapped: with "lockch" set to ",3,17,", id
                        // 17 matches ",17," while id 7 does not, because ",7," is absent.
                        if (dataPreferences.getBoolean("lock", false)) {
                            if (dataPreferences.getString("lockch", "").contains(("," + tvHelper.getId() + ","))) {
                                cheakPasseting(tvHelper);

                            } else {
                                // Favourites are the keys of the "love" preferences; each key is
                                // looked up with dbToList, and keys that return null are skipped,
                                // so the list can be shorter than the key count.
                                if (dataPreferences.getBoolean("showLove", false)) {

                                    dbHelperTV db = new dbHelperTV(context);


                                    Map<String, ?> listLoove = preferencesLove.getAll();


                                    if (!listLoove.isEmpty()) {
                                        tvListAllChannel = new ArrayList<>();

                                        Set<String> keys = listLoove.keySet();

                                        Object[] listTvLove = keys.toArray();

                                        for (int i = 0; i < listTvLove.length; i++) {
                                            String number = (String) listTvLove[i];
                                            tv_helper tvloves = db.dbToList(number);
                                            if (tvloves != null) {
                                                tvListAllChannel.add(tvloves);
                                                Log.i("loove", "onCreate:  yes if");

                                            } else {
                                                Log.i("loove", "onCreate:  no if");
                                            }
                                        }

                                    }


                                } else {
                                    // With favourites off, the full list is passed; this is the
                                    // same object the adapter displays.
                                    tvListAllChannel = AlltvList;
                                }
                                // Tabs "1" and "2" pass the channel as "ListLink", and tabs "3" to
                                // "5" pass it as "linkplayIDTAB3"; any other tab starts nothing,
                                // and both sides of the single | are evaluated.
                                if (tvHelper.getIdTab().equals("1") | tvHelper.getIdTab().equals("2")) {

                                    Intent gotoS2 = new Intent(context, ShowInfoTv.class);
                                    gotoS2.putExtra("ListLink", tvHelper);
                                    gotoS2.putExtra("tvList", (Serializable) tvListAllChannel);

                                    context.startActivity(gotoS2);
                                } else if (tvHelper.getIdTab().equals("3")) {

                                    Intent intent = new Intent(context, ShowInfoTv.class);

                                    intent.putExtra("linkplayIDTAB3", tvHelper);
                                    intent.putExtra("tvList",(Serializable) tvListAllChannel);

                                    context.startActivity(intent);


                                } else if (tvHelper.getIdTab().equals("4") || tvHelper.getIdTab().equals("5")) {

                                    Intent intent = new Intent(context, ShowInfoTv.class);

                                    intent.putExtra("linkplayIDTAB3", tvHelper);
                                    intent.putExtra("tvList",(Serializable) tvListAllChannel);

                                    context.startActivity(intent);


                                }
                            }
                        } else {
                            // Lock switched off: the same list building and tab routing as for an
                            // unlocked channel above.
                            if (dataPreferences.getBoolean("showLove", false)) {

                                dbHelperTV db = new dbHelperTV(context);


                                Map<String, ?> listLoove = preferencesLove.getAll();


                                // Same rule here: an empty "love" file leaves the earlier list in
                                // place.
                                if (!listLoove.isEmpty()) {
                                    tvListAllChannel = new ArrayList<>();

                                    Set<String> keys = listLoove.keySet();

                                    Object[] listTvLove = keys.toArray();

                                    for (int i = 0; i < listTvLove.length; i++) {
                                        String number = (String) listTvLove[i];
                                        tv_helper tvloves = db.dbToList(number);
                                        if (tvloves != null) {
                                            tvListAllChannel.add(tvloves);
                                            Log.i("loove", "onCreate:  yes if");

                                        } else {
                                            Log.i("loove", "onCreate:  no if");
                                        }
                                    }

                                }


                            } else {
                                tvListAllChannel = AlltvList;
                            }
                            if (tvHelper.getIdTab().equals("1") | tvHelper.getIdTab().equals("2")) {

                                Intent gotoS2 = new Intent(context, ShowInfoTv.class);
                                gotoS2.putExtra("ListLink", tvHelper);
                                gotoS2.putExtra("tvList",(Serializable) tvListAllChannel);

                                context.startActivity(gotoS2);
                            } else if (tvHelper.getIdTab().equals("3")) {

                                Intent intent = new Intent(context, ShowInfoTv.class);

                                intent.putExtra("linkplayIDTAB3", tvHelper);
                                intent.putExtra("tvList",(Serializable) tvListAllChannel);

                                context.startActivity(intent);


                            } else if (tvHelper.getIdTab().equals("4") || tvHelper.getIdTab().equals("5")) {

                                Intent intent = new Intent(context, ShowInfoTv.class);

                                intent.putExtra("linkplayIDTAB3", tvHelper);
                                intent.putExtra("tvList",(Serializable) tvListAllChannel);

                                context.startActivity(intent);
                            }
                        }

                    } else if (type == 1) {


                        // Only a station that is both recorded as playing and flagged "play" is
                        // stopped; any other tap starts playback with this station.
                        if (radioPreferences.getInt("playing", -1) == tvHelper.getId() && radioPreferences.getBoolean("play", false)) {

                            Intent intent = new Intent(context, RadioPlayingService.class);
                            intent.putExtra("rdo", tvHelperList.get(position));
                            // Clears the highlight at once instead of waiting for a rebind.
                            context.stopService(intent);
                            imageView.setBackgroundColor(0x00FFFFFF);

                        } else {
                            // Turns the position into a 1-based number; for example, the first
                            // tile gives id 1.
                            id = position + 1;
                            Intent intent = new Intent(context, RadioPlayingService.class);
                            intent.putExtra("rdo", tvHelperList.get(position));
                            // Any running instance is stopped first, so the start below begins
                            // with this tile's station in "rdo".
                            context.stopService(intent);
                            context.startService(intent);
                            // Redraws this tile straight away without notifying the adapter.
                            bind(position, tvHelper);
                            // The Handler is created on the thread running onClick, so
                            // divert.refresh runs on that same thread 100 ms later.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    divert.refresh(context);
                                }
                            }, 100);


                        }

                    }

                }
            });


        }


    }


    /**
     * Matches by full class name against the services ActivityManager reports as running;
     * Integer.MAX_VALUE asks for all of them.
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


    /**
     * Shows a code dialog for a locked channel. Once exactly four characters are typed, it either
     * opens the channel with the same list building and routing as an unlocked tap, or it marks
     * the field wrong and vibrates.
     */
    private void cheakPasseting(final tv_helper tvitem) {

        View layout = LayoutInflater.from(context).inflate(R.layout.passget, null, false);
        final EditText editText = layout.findViewById(R.id.passget);

        // Every action-mode callback returns true and item clicks do nothing, so copy, cut or
        // paste chosen from the selection bar has no effect on the field.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        final android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(context);

        alert.setView(layout);

        alert.setMessage("رمز را وارد کنید");
        alert.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The dialog is shown before the watcher is attached, and the watcher dismisses it itself
        // on success, so there is no positive button.
        final android.support.v7.app.AlertDialog dialog = alert.create();
        dialog.show();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence st, int start, int before, int count) {

                Vibrator vibe;

                // The check runs only at length 4; a stored "passet" of 1234 needs input 6096, and
                // with nothing stored the default 10000 needs 14862, which four digits cannot
                // reach.
                if (st.length() == 4) {
                    // accepts the stored code offset by 4862
                    if (Integer.parseInt(st.toString()) == dataPreferences.getInt("passet", 10000) + 4862) {
                        // On success the list is built exactly as on an unlocked tap, using the
                        // dialog's own tvitem.
                        if (dataPreferences.getBoolean("showLove", false)) {

                            dbHelperTV db = new dbHelperTV(context);


                            Map<String, ?> listLoove = preferencesLove.getAll();


                            if (!listLoove.isEmpty()) {
                                tvListAllChannel = new ArrayList<>();

                                Set<String> keys = listLoove.keySet();

                                Object[] listTvLove = keys.toArray();

                                for (int i = 0; i < listTvLove.length; i++) {
                                    String number = (String) listTvLove[i];
                                    tv_helper tvloves = db.dbToList(number);
                                    if (tvloves != null) {
                                        tvListAllChannel.add(tvloves);
                                        Log.i("loove", "onCreate:  yes if");

                                    } else {
                                        Log.i("loove", "onCreate:  no if");
                                    }
                                }

                            }


                        } else {
                            tvListAllChannel = AlltvList;
                        }
                        if (tvitem.getIdTab().equals("1") | tvitem.getIdTab().equals("2")) {

                            Intent gotoS2 = new Intent(context, ShowInfoTv.class);
                            gotoS2.putExtra("ListLink", tvitem);
                            gotoS2.putExtra("tvList",(Serializable) tvListAllChannel);

                            context.startActivity(gotoS2);
                        } else if (tvitem.getIdTab().equals("3")) {

                            Intent intent = new Intent(context, ShowInfoTv.class);
                            intent.putExtra("linkplayIDTAB3", tvitem);
                            intent.putExtra("tvList",(Serializable) tvListAllChannel);

                            context.startActivity(intent);
                        } else if (tvitem.getIdTab().equals("4") || tvitem.getIdTab().equals("5")) {

                            Intent intent = new Intent(context, ShowInfoTv.class);
                            intent.putExtra("linkplayIDTAB3", tvitem);
                            intent.putExtra("tvList",(Serializable) tvListAllChannel);

                            context.startActivity(intent);
                        }
                        // Dismissed only after navigation has started; a wrong code leaves the
                        // dialog open for another try.
                        dialog.dismiss();
                    } else {
                        editText.setError("رمز اشتباه");
                        // Wrong code: a 500 ms vibration plus an error on the field, while the
                        // typed text stays so it can be edited.
                        vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(500);

                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


}
