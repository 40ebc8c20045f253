/*
 * Settings screen that loads display and lock options from the private "data" preferences, lets
 * the user change them, and reports back to the caller through an "edit" result extra. Checkbox
 * states are written only when the toolbar save icon is tapped. The rows-per-line spinner writes
 * its index as soon as it changes, so rowChoiceAtOpen keeps the index read at startup to detect
 * that change later. A reused dialog collects a four-character code and stores it under "passet".
 * The save icon always returns edit as true or false, while back returns edit true only when the
 * row choice changed and otherwise leaves the result unset.
 */
package tv.brarelix.stream;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class Setting extends AppCompatActivity {
    ImageView saveButton;
    View view;
    TextView t1,t2,t3,t4,t5,t6,t7,t8,t9,t10,t11,t12,t13;
    CheckBox cz1,cz2,cz3;
    AlertDialog.Builder alert;
    AlertDialog dialog2;
    Typeface typeface;
    SharedPreferences sharedPreferences;
    EditText editText;
    View z1,z2,z3,z4;
    Spinner spinner;
    /**
     * Snapshot of tvShowInt taken in onCreate; it is the only record of the old row choice,
     * because the spinner listener overwrites the stored value right away.
     */
    int rowChoiceAtOpen;
    /**
     * Spinner positions 0 to 3 are stored as tvShowInt, so the default of 1 selects the second
     * entry.
     */
    String[] itemSpinner = {"یک شبکه را در هر سطر نمایش بده","دو شبکه را در هر سطر نمایش بده","سه شبکه را در هر سطر نمایش بده","چهار شبکه را در هر سطر نمایش بده"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = findViewById(R.id.settingToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        sharedPreferences = getSharedPreferences("data",MODE_PRIVATE);
        // This read must happen before the spinner listener is attached, or the snapshot could
        // already hold the new choice.
        rowChoiceAtOpen = sharedPreferences.getInt("tvShowInt",1);

        view = getLayoutInflater().inflate(R.layout.passget,null,false);
        alert = new AlertDialog.Builder(this);
        alert.setView(view);
        alert.setMessage("رمز جدید را وارد کنید");
        // With cancel disabled, tapping outside or pressing back cannot close the dialog; only its
        // two buttons can.
        alert.setCancelable(false);

        editText = (EditText) view.findViewById(R.id.passget);
        alert.setPositiveButton("ذخیره", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty entry stores nothing, so the dialog closes without touching the saved
                // code.
                if (editText.getText() != null && editText.getText().length() > 0){
                    int i = Integer.parseInt(editText.getText().toString());
                    i = i - 4862;
                    sharedPreferences.edit().putInt("passet",i).apply();
                }
            }
        });
        // Cancel closes the dialog and leaves "passet" unchanged.
        alert.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // dialog2 is assigned only further down, but this callback runs only after the user
            // types into a shown dialog, so it is set by then.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save is enabled only while the entry has exactly four characters.
                dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(s.length() == 4);
            }
            @Override public void afterTextChanged(Editable s) {}
        });
        // Returning true from onActionItemClicked marks every copy or paste item as handled
        // without acting on it, so the text selection menu does nothing in this field.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return true; }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return true; }
            public void onDestroyActionMode(ActionMode mode) {}
        });
        // The dialog is built once and reused on every tap of the password row, so the same
        // EditText view and its text persist between showings.
        dialog2 = alert.create();

        // The font is loaded once from assets and applied to all thirteen labels below.
        typeface = Typeface.createFromAsset(getAssets(),"fonts/sm.ttf");
        saveButton = findViewById(R.id.settingSet);
        z1 = findViewById(R.id.settingZ1);
        z2 = findViewById(R.id.settingZ2);
        z3 = findViewById(R.id.settingZ3);
        z4 = findViewById(R.id.settingZ4);
        cz1 = findViewById(R.id.settingZ1check);
        cz2 = findViewById(R.id.settingZ2check);
        cz3 = findViewById(R.id.settingZ3check);
        t1 = findViewById(R.id.settingTxtTitr1);
        t2 = findViewById(R.id.settingTxtTitr2);
        t3 = findViewById(R.id.settingTxtTozih);
        t4 = findViewById(R.id.settingZ1summeri);
        t5 = findViewById(R.id.settingZ2summeri);
        t6 = findViewById(R.id.settingZ3summeri);
        t7 = findViewById(R.id.settingZ4summeri);
        t8 = findViewById(R.id.settingZ1title);
        t9 = findViewById(R.id.settingZ2title);
        t10 = findViewById(R.id.settingZ3title);
        t11 = findViewById(R.id.settingZ4title);
        t12 = findViewById(R.id.settingZ5title);
        t13 = findViewById(R.id.settingZ5summeri);
        spinner = findViewById(R.id.spinner);

        mySpinnerAdapter adapter = new mySpinnerAdapter(this,android.R.layout.simple_spinner_item,itemSpinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // If the spinner reports this initial selection to the listener, it only writes back the
        // index already stored.
        spinner.setSelection(sharedPreferences.getInt("tvShowInt",1));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The index is saved immediately instead of waiting for the save icon, which is
                // why both save and back compare against rowChoiceAtOpen.
                sharedPreferences.edit().putInt("tvShowInt",position).apply();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        t1.setTypeface(typeface);
        t2.setTypeface(typeface);
        t3.setTypeface(typeface);
        t4.setTypeface(typeface);
        t5.setTypeface(typeface);
        t6.setTypeface(typeface);
        t7.setTypeface(typeface);
        t8.setTypeface(typeface);
        t9.setTypeface(typeface);
        t10.setTypeface(typeface);
        t11.setTypeface(typeface);
        t12.setTypeface(typeface);
        t13.setTypeface(typeface);

        // The checkboxes are set before their listeners exist, so those listeners do not fire here
        // and the summaries below must be filled in by hand.
        cz1.setChecked(sharedPreferences.getBoolean("showPic",true));
        cz2.setChecked(sharedPreferences.getBoolean("showCat",true));
        cz3.setChecked(sharedPreferences.getBoolean("lock",false));

        if (cz1.isChecked()){
            t4.setText("در صورت کندی هنگام حرکت در لیست این گزینه را خاموش کنید");
        }else {
            t4.setText("آیکون ها نمایش داده نمیشود");
        }
        if (cz2.isChecked()){
            t5.setText("در صورت کندی هنگام حرکت در لیست این گزینه را خاموش کنید");
        }else {
            t5.setText("اطلاعات کانال ها نمایش داده نمیشود");
        }
        if (cz3.isChecked()){
            t6.setText("قفل هنگام ورود به تنظیمات و شبکه های قفل شده اعمال میشود");
        }else {
            t6.setText("قفل غیر فعال است");
        }

        z1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the whole row toggles the checkbox, which in turn fires the
                // checked-change listener that updates the summary text.
                cz1.setChecked(!cz1.isChecked());
            }
        });
        cz1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cz1.isChecked()){
                    t4.setText("در صورت کندی هنگام حرکت در لیست این گزینه را خاموش کنید");
                }else {
                    t4.setText("آیکون ها نمایش داده نمیشود");
                }
            }
        });

        // A "passet" read of 90000 means nothing was stored under that key, so the summary asks
        // for a new code rather than offering to change it.
        if (sharedPreferences.getInt("passet",90000) == 90000){
            t7.setText("جهت وارد کردن رمز کلیک کنید");
        }else {
            t7.setText("جهت تعغیر رمز کلیک کنید");
        }
        z2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cz2.setChecked(!cz2.isChecked());
            }
        });
        cz2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cz2.isChecked()){
                    t5.setText("در صورت کندی هنگام حرکت در لیست این گزینه را خاموش کنید");
                }else {
                    t5.setText("اطلاعات کانال ها نمایش داده نمیشود");
                }
            }
        });

        z3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cz3.setChecked(!cz3.isChecked());
            }
        });
        cz3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cz3.isChecked()){
                    t6.setText("قفل هنگام ورود به تنظیمات و شبکه های قفل شده اعمال میشود");
                }else {
                    t6.setText("قفل امنیتی غیر فعال است");
                }
            }
        });

        z4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show must come first, because getButton returns the positive button only after
                // the dialog has been shown.
                dialog2.show();
                // Save starts disabled each time and the text watcher enables it once the entry
                // reaches exactly four characters.
                dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the lock box checked and "passet" reading as 10000, a toast is shown and
                // the screen stays open without saving.
                if (sharedPreferences.getInt("passet",10000) == 10000 && cz3.isChecked()){
                    Toast.makeText(Setting.this,"هیچ رمزی وارد نشده است",Toast.LENGTH_SHORT).show();
                }else if (saveSetting()){
                    Intent intent = new Intent();
                    intent.putExtra("edit",true);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("edit",false);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    /**
     * Writes all three checkbox states only when at least one differs from storage or the row
     * index differs from rowChoiceAtOpen, and returns true only in that case. Example: opening
     * with showPic true, unticking it and saving writes false and returns true; saving with no
     * change writes nothing and returns false. Any exception shows the failure toast and returns
     * false.
     */
    private boolean saveSetting(){
        try{
            // The row index is not written here because the spinner already stored it; it is
            // checked only so that a row change alone still counts as an edit.
            if (cz1.isChecked() != sharedPreferences.getBoolean("showPic",true) || cz2.isChecked() != sharedPreferences.getBoolean("showCat",true) || cz3.isChecked() != sharedPreferences.getBoolean("lock",false) || rowChoiceAtOpen != sharedPreferences.getInt("tvShowInt",1)){
                sharedPreferences.edit().putBoolean("showPic",cz1.isChecked()).apply();
                sharedPreferences.edit().putBoolean("showCat",cz2.isChecked()).apply();
                sharedPreferences.edit().putBoolean("lock",cz3.isChecked()).apply();
                Toast.makeText(Setting.this,"اطلاعات با موفقیت ذخیره شد.",Toast.LENGTH_SHORT).show();
                return true;
            }
        }catch (Exception e){
            Toast.makeText(Setting.this,"مشکلی در ذخیره اطلاعات بوجود آمده است.",Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (rowChoiceAtOpen != sharedPreferences.getInt("tvShowInt",1)){
            Toast.makeText(Setting.this,"تعداد شبکه ها در هر سطر تعغیر کرد",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("edit",true);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }else {super.onBackPressed();}
    }
}
