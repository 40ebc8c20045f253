/*
 * Binds channel items into a RecyclerView of cards and routes taps and long presses on them. Each
 * bound card shows a name, category, language, a status color and an icon; flags in the "data"
 * preferences decide which of these appear. A tap on a channel whose id is in the lock list opens
 * a four-digit code dialog first. Otherwise, or once the code is accepted, the adapter builds the
 * channel list to pass on (favorites looked up in the database, or the full list) and starts
 * ShowInfoTv. Long presses add favorites, toggle locks or remove favorites, depending on the
 * hosting activity.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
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
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class addpter_tvList extends RecyclerView.Adapter<addpter_tvList.viewHolder> {

    /**
     * Rows actually displayed; getItemCount and onBindViewHolder read it, and a long press in the
     * favorites screen removes items from it.
     */
    private List<tv_helper> tvList;
    /**
     * Full channel list, passed to ShowInfoTv as the "tvList" extra when favorites mode is off.
     */
    private List<tv_helper> AlltvList;
    /**
     * The "data" preferences: lock flag, comma-wrapped list of locked ids, stored code, display
     * toggles and the error-channel list.
     */
    private SharedPreferences s;
    private String packageName;
    private  Context context;
    private Typeface typeface;
    /**
     * The "love" preferences: each key is a channel id as a string and its value is the channel
     * name, so the key set is the favorites list.
     */
    private SharedPreferences preferencesLove;

    /**
     * Read once here, so later changes to the "red" entry show only in adapters created
     * afterwards.
     */
    private String errorChannels;

    addpter_tvList(List<tv_helper> tvList, List<tv_helper> AlltvList, Context context) {
        this.tvList = tvList;
        this.AlltvList = AlltvList;
        this.context = context;
        packageName = context.getPackageName();
        s = context.getSharedPreferences("data", context.MODE_PRIVATE);
        preferencesLove = context.getSharedPreferences("love",context.MODE_PRIVATE);

        errorChannels=s.getString("red","");
        Log.i("erororororor", "onResponse: "+errorChannels);
        // The font is loaded once and applied to three text views on every bind, so it is not
        // loaded again for each row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sm.ttf");
    }


    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
        View view=layoutInflater.inflate(R.layout.item_list_tv,parent,false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        holder.bind(tvList.get(position));
    }

    @Override
    public int getItemCount()  {
        return tvList.size();
    }

    /**
     * Returns true when the package manager knows the given package name and false when the lookup
     * throws NameNotFoundException.
     */
    public boolean cheakInstal(String s){
        try {
            context.getPackageManager().getPackageInfo(s, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    class viewHolder extends RecyclerView.ViewHolder{
        ImageView tvImage;
        TextView tvName;
        ImageView catgoryImage;
        TextView catgoryText;
        CardView cardView;
        TextView langu;
        ImageView KH9;

        viewHolder(View itemView) {
            super(itemView);
            tvImage=itemView.findViewById(R.id.iconTv);
            tvName=itemView.findViewById(R.id.nameTv);
            catgoryImage=itemView.findViewById(R.id.picatgory);
            catgoryText=itemView.findViewById(R.id.tozoh);
            cardView=itemView.findViewById(R.id.cardViewTv);
            langu=itemView.findViewById(R.id.langueg);
            KH9=itemView.findViewById(R.id.KH9);
        }

        /**
         * Sets listeners and content for one row; because holders are recycled, every view that
         * can change is set again on each call.
         */
        void bind(tv_helper tvitem) {

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // locked channels ask for the code first
                    if ((s.getBoolean("lock",false))&&(s.getString("lockch","").contains(","+tvitem.getId()+","))){
                        cheakPasseting(tvitem);
                        return;
                    }

                    // In favorites mode the list passed on holds only the favorite ids that
                    // dbToList resolves; ids it returns null for are skipped. If there are no
                    // favorites, tvListAllChannel keeps whatever it held before.
                    if (s.getBoolean("showLove",false)) {
                        dbHelperTV db = new dbHelperTV(context);
                        Map<String, ?> map = preferencesLove.getAll();
                        if (!map.isEmpty()) {
                            tvListAllChannel = new ArrayList<>();
                            Set<String> keys = map.keySet();
                            Object[] o = keys.toArray();
                            for (int i = 0; i < o.length; i++) {
                                String number = (String) o[i];
                                tv_helper tv = db.dbToList(number);
                                if (tv != null) {

                                    tvListAllChannel.add(tv);
                                    Log.i("loove", "onCreate:  yes if");
                                } else {
                                    Log.i("loove", "onCreate:  no if");
                                }
                            }

                        }
                    } else {
                        tvListAllChannel = AlltvList;
                    }

                    // Tabs 1 and 2 send the channel as "ListLink"; tabs 3, 4 and 5 send it as
                    // "linkplayIDTAB3". Any other tab id starts nothing.
                    if (tvitem.getIdTab().equals("1") | tvitem.getIdTab().equals("2")) {

                        Intent Goto_S2 = new Intent(context, ShowInfoTv.class);
                        Goto_S2.putExtra("ListLink", tvitem);
                        Goto_S2.putExtra("tvList", (Serializable) tvListAllChannel);
                        context.startActivity(Goto_S2);

                    } else if (tvitem.getIdTab().equals("3")) {

                        Intent intent = new Intent(context, ShowInfoTv.class);
                        intent.putExtra("linkplayIDTAB3", tvitem);
                        intent.putExtra("tvList", (Serializable) tvListAllChannel);
                        context.startActivity(intent);

                    } else if (tvitem.getIdTab().equals("4") || tvitem.getIdTab().equals("5")) {

                        Intent intent = new Intent(context, ShowInfoTv.class);
                        intent.putExtra("linkplayIDTAB3", tvitem);
                        intent.putExtra("tvList", (Serializable) tvListAllChannel);
                        context.startActivity(intent);
                    }
                }
            });

            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    Log.i("loove","onLongClick: "+context.toString());

                    // The action depends on which activity hosts the adapter, detected by its
                    // class name appearing in context.toString().
                    if (context.toString().contains("tv.brarelix.stream.tv_list_show") ) {

                        PopupMenu popupMenu = new PopupMenu(context, cardView);
                        popupMenu.getMenuInflater().inflate(R.menu.menu_long,
                                popupMenu.getMenu());
                        popupMenu.show();
                        // The lock list is read once when the menu opens; both the menu title and
                        // the later lock or unlock choice use this snapshot.
                        String lock=s.getString("lockch","");
                        if (lock.contains(","+tvitem.getId()+",")){
                            // Item index 1 is the lock entry; its title switches between unlocking
                            // and locking depending on whether the id is already in the list.
                            popupMenu.getMenu().getItem(1).setTitle("برداشتن قفل شبکه");
                        }else {
                            popupMenu.getMenu().getItem(1).setTitle("قفل کردن شبکه");

                        }

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                if (item.getItemId() == R.id.loveChanel) {

                                    // Adding a channel that is already a favorite only shows a
                                    // message and leaves the stored entry as it is.
                                    if (preferencesLove.contains("" + tvitem.getId())) {
                                        Toast.makeText(context, "شبکه " + tvitem.getName() + " در لیست علاقه مندی وجود دارد", Toast.LENGTH_SHORT).show();
                                    } else {

                                        preferencesLove.edit().putString("" + tvitem.getId(), tvitem.getName()).apply();
                                        Toast.makeText(context, "شبکه " + tvitem.getName() + " به لیست علاقه مندی اضافه شد", Toast.LENGTH_SHORT).show();
                                    }

                                }else if ( item.getItemId() == R.id.lockChanel){
                                    if (lock.contains(","+tvitem.getId()+",")){
                                        // Unlocking and locking both go through the code dialog;
                                        // the flag tells it whether to remove the id from the list
                                        // or append it.
                                        cheakPasseting(tvitem,false);
                                    }else {
                                        cheakPasseting(tvitem,true);
                                    }
                                }


                                // Returning false lets the menu handle the click in its default
                                // way after this listener has run.
                                return false;
                            }
                        });


                    } else if (context.toString().contains("tv.brarelix.stream.Lovetv")) {

                        if (preferencesLove.contains("" + tvitem.getId())) {
                            // The favorite is removed from preferences only if it was also in the
                            // shown list, and the list is refreshed so the row disappears straight
                            // away.
                            if ( tvList.remove(tvitem)){
                                notifyDataSetChanged();
                                Toast.makeText(context, "شبکه " + tvitem.getName() + " از لیست علاقه مندی حذف شد", Toast.LENGTH_SHORT).show();
                                preferencesLove.edit().remove("" + tvitem.getId()).apply();
                            }

                        } else {
                            // In the favorites screen, a long press on a channel that is not yet a
                            // favorite adds it instead.
                            preferencesLove.edit().putString("" + tvitem.getId(), tvitem.getName()).apply();
                            Toast.makeText(context, "شبکه " + tvitem.getName() + " به لیست علاقه مندی اضافه شد", Toast.LENGTH_SHORT).show();
                        }

                    }


                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });


            int idImage;

            if (tvitem.getName() != null) {
                tvName.setText(tvitem.getName());
            } else {
                tvName.setText("بدون نام");
            }


            if (s.getBoolean("showCat",true)) {
                // A null category becomes -1; it matches no case below and loads no picture,
                // leaving catgoryText and catgoryImage unchanged.
                int idcatgori = tvitem.getIdCatgory() != null ? Integer.parseInt(tvitem.getIdCatgory()) : -1;
                // Category pictures are drawables named "p" plus the id, such as p4 for id 4,
                // resolved by name at bind time.
                String pictureCat = "p" + idcatgori;
                if (tvitem.getIdCatgory() != null) {
                    idImage = context.getResources().getIdentifier(pictureCat, "drawable", packageName);
                    Picasso.with(context).load(idImage).into(catgoryImage);
                }
                // Maps category ids 0 to 9 to their labels; any other value leaves the label
                // unchanged.
                switch (idcatgori) {

                    case 9:
                        catgoryText.setText("متفرقه");
                        break;
                    case 7:
                        catgoryText.setText("مذهبی");
                        break;
                    case 4:
                        catgoryText.setText("موسیقی");
                        break;
                    case 1:
                        catgoryText.setText("خبر");
                        break;
                    case 6:
                        catgoryText.setText("مستند");
                        break;
                    case 3:
                        catgoryText.setText("کودک");
                        break;
                    case 2:
                        catgoryText.setText("ورزش");
                        break;
                    case 8:
                        catgoryText.setText("محلی");
                        break;
                    case 5:
                        catgoryText.setText("فیلم");
                        break;
                    case 0:
                        catgoryText.setText("عمومی");
                        break;

                }

                // Language codes without a case, such as 7, leave the language label unchanged.
                int language=tvitem.getLanguage();

                switch (language) {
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
                    case 0:
                        langu.setText("متفرقه");
                        break;

                }


            }

            // A filter value of 2 gives a yellow marker and 3 gives red. Otherwise the marker is
            // red only when the id is in the error list read at construction, and translucent gray
            // in all other cases.
            if (tvitem.isFilter()==2){
                KH9.setBackgroundColor(0xFFFFEB3B);
            }else if (tvitem.isFilter()==3){
                KH9.setBackgroundColor(0xFFF44336);
            }else {
                if (errorChannels.contains(","+tvitem.getId()+",")){
                    KH9.setBackgroundColor(0xFFF44336);
                }else
                    KH9.setBackgroundColor(0x889D9D9D);
            }

            // Icons load only when the showPic setting is on and the item has an icon; otherwise
            // tvImage keeps whatever it showed before.
            if ((s.getBoolean("showPic",true)) && tvitem.getIcon() != null) {

                // -1 marks an unresolved icon. The resolved drawable id is stored back on the
                // item, so each item looks up its name only once.
                if (tvitem.getIdImage() == -1) {
                    idImage = context.getResources().getIdentifier(tvitem.getImageName(), "drawable", packageName);
                    tvitem.setIdImage(idImage);
                } else {
                    idImage = tvitem.getIdImage();
                }

                // getIdentifier returns 0 when no drawable has that name, and then the "tv300"
                // drawable is shown instead.
                if (idImage != 0) {
                    tvImage.setImageResource(idImage);
                    Picasso.with(context).load(idImage).into(tvImage);
                } else {
                    Picasso.with(context).load(context.getResources().getIdentifier("tv300", "drawable", context.getPackageName()))
                            .into(tvImage);
                }

            }

            tvName.setTypeface(typeface);
            catgoryText.setTypeface(typeface);
            langu.setTypeface(typeface);
        }
    }


    /**
     * Code dialog for the lock toggle: with b true the channel id is appended to the lock list,
     * with b false it is removed. The dialog closes only after a correct code or Cancel.
     */
    private void cheakPasseting(final tv_helper tvitem, final boolean b){

        final View view= LayoutInflater.from(context).inflate(R.layout.passget,null,false);

        final  EditText editText=(EditText)view.findViewById(R.id.passget);

        final android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(context);
        alert.setView(view);
        alert.setMessage("رمز را وارد کنید");

        alert.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final android.support.v7.app.AlertDialog dialog = alert.create();
        dialog.show();


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence st, int start, int before, int count) {

                // The code is checked only when exactly four characters have been entered; shorter
                // input waits and longer input is never checked.
                if (st.length() == 4) {

                    // accepts the stored code
                    if (Integer.parseInt(st.toString()) == s.getInt("passet",10000)+4862) {

                       if (b){

                           // Appending ",id," keeps the comma-wrapped format, so locking 5 after
                           // 12 gives ",12,,5,".
                           addpter_tvList.this.s.edit().putString("lockch",addpter_tvList.this.s.getString("lockch","")+","+tvitem.getId()+",").apply();
                           Toast.makeText(context, "شبکه "+tvitem.getName()+" قفل شد", Toast.LENGTH_SHORT).show();

                       }else {
                           Toast.makeText(context, "قفل شبکه "+tvitem.getName()+" برداشته شد ", Toast.LENGTH_SHORT).show();

                           // Replacing ",id," with nothing removes only that entry, so ",12,,5,"
                           // becomes ",12,".
                           addpter_tvList.this.s.edit().putString("lockch",
                                   addpter_tvList.this.s.getString("lockch","").replace(","+tvitem.getId()+",","")).apply();
                       }

                        dialog.dismiss();
                    }

                    else {
                        // On a wrong code the dialog stays open with an error on the field and a
                        // 500 ms vibration.
                        editText.setError("رمز اشتباه");
                        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE) ;
                        vibe.vibrate(500);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    /**
     * Shared by the tap handler and the unlock dialog; it holds the list most recently built for
     * ShowInfoTv.
     */
    private List<tv_helper> tvListAllChannel = new ArrayList<>();

    /**
     * Code dialog for opening a locked channel. After a correct four-digit entry it runs the same
     * list building and ShowInfoTv start as a normal tap, then closes.
     */
    private void cheakPasseting(final tv_helper tvitem){

        final View view= LayoutInflater.from(context).inflate(R.layout.passget,null,false);

        final EditText editText=(EditText)view.findViewById(R.id.passget);

        // Item clicks in the selection bar are reported as handled without doing anything, so its
        // cut, copy and paste actions do not act on the code field.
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

        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(context);
        alert.setView(view);
        alert.setMessage("رمز را وارد کنید");

        alert.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final android.support.v7.app.AlertDialog dialog = alert.create();
        dialog.show();


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence st, int start, int before, int count) {

                if (st.length() == 4) {

                    // Uses the same stored value plus fixed offset as the lock dialog, so one code
                    // both toggles locks and opens locked channels.
                    if (Integer.parseInt(st.toString()) == s.getInt("passet",10000)+4862) {

                        // This repeats the tap handler's selection: favorites resolved through
                        // dbToList when showLove is on, otherwise the full list.
                        if (s.getBoolean("showLove",false)) {
                            dbHelperTV db = new dbHelperTV(context);
                            Map<String, ?> map = preferencesLove.getAll();
                            if (!map.isEmpty()) {
                                tvListAllChannel = new ArrayList<>();
                                Set<String> keys = map.keySet();
                                Object [] o = keys.toArray();
                                for (int i = 0; i < o.length; i++) {
                                    String number = (String) o[i];
                                    tv_helper tv = db.dbToList(number);
                                    if (tv != null) {

                                        tvListAllChannel.add(tv);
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

                            Intent Goto_S2 = new Intent(context, ShowInfoTv.class);
                            Goto_S2.putExtra("ListLink", tvitem);
                            Goto_S2.putExtra("tvList", (Serializable) tvListAllChannel);
                            context.startActivity(Goto_S2);

                        } else if (tvitem.getIdTab().equals("3")) {

                            Intent intent = new Intent(context, ShowInfoTv.class);
                            intent.putExtra("linkplayIDTAB3", tvitem);
                            intent.putExtra("tvList", (Serializable) tvListAllChannel);
                            context.startActivity(intent);

                        } else if (tvitem.getIdTab().equals("4") || tvitem.getIdTab().equals("5")) {

                            Intent intent = new Intent(context, ShowInfoTv.class);
                            intent.putExtra("linkplayIDTAB3", tvitem);
                            intent.putExtra("tvList", (Serializable) tvListAllChannel);
                            context.startActivity(intent);
                        }


                        // Dismissed after startActivity, so the dialog closes once the player
                        // screen has been requested.
                        dialog.dismiss();
                    } else {
                        // A wrong code behaves as in the lock dialog: an error on the field and a
                        // 500 ms vibration, with the dialog left open.
                        editText.setError("رمز اشتباه");
                        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE) ;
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
