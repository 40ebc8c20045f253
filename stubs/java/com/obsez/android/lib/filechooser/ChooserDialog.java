/*
 * Stand-in for the file chooser library (com.obsez.android.lib.filechooser.ChooserDialog), which is
 * not served on Maven Central. It has only the members that help and Movie_Activity call, written
 * from those calls: a small working chooser that lists the folders and the files with the given
 * suffixes, enters a folder on a tap (".." goes up), marks a file on a tap, and hands the marked
 * file to Result.onChoosePath when the "choose" button is pressed.
 */
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ChooserDialog {

    /**
     * Called with the chosen file's absolute path and the file itself.
     */
    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private Context context;
    private String startFile;
    private boolean allowHidden;
    private String[] suffixes = new String[0];
    private int titleRes, chooseRes, cancelRes;
    private Result result;

    private AlertDialog dialog;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    // entries and names run in parallel: names holds what the list shows for each entry
    private final List<File> entries = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private File chosen;

    public ChooserDialog() {
    }

    public ChooserDialog(Context context) {
        this.context = context;
    }

    public ChooserDialog with(Context context) {
        this.context = context;
        return this;
    }

    /**
     * The folder to list first. Anything that is not a folder (both callers pass the storage state,
     * such as "mounted") starts at the external storage root.
     */
    public ChooserDialog withStartFile(String startFile) {
        this.startFile = startFile;
        return this;
    }

    /**
     * allowHidden shows the names starting with "."; suffixes are the file endings listed, without
     * the dot (for example "m3u"). Folders are always listed.
     */
    public ChooserDialog withFilter(boolean allowHidden, String... suffixes) {
        this.allowHidden = allowHidden;
        this.suffixes = suffixes;
        return this;
    }

    /**
     * The string resources of the title, the "choose" button and the "cancel" button.
     */
    public ChooserDialog withResources(int titleRes, int chooseRes, int cancelRes) {
        this.titleRes = titleRes;
        this.chooseRes = chooseRes;
        this.cancelRes = cancelRes;
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserDialog build() {
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    list(file);
                } else {
                    chosen = file;
                    listView.setItemChecked(position, true);
                    updateChooseButton();
                }
            }
        });

        dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(listView)
                .setPositiveButton(chooseRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The button is enabled only while a file is marked; the dialog closes
                        // after this click.
                        if (chosen != null && result != null) {
                            result.onChoosePath(chosen.getAbsolutePath(), chosen);
                        }
                    }
                })
                .setNegativeButton(cancelRes, null)
                .create();

        File start = startFile == null ? null : new File(startFile);
        if (start == null || !start.isDirectory()) {
            start = Environment.getExternalStorageDirectory();
        }
        list(start);
        return this;
    }

    public ChooserDialog show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
        updateChooseButton();
        return this;
    }

    /**
     * Lists one folder: ".." first (unless it is the root), then its folders, then the files
     * whose names end with one of the suffixes, each group by name.
     */
    private void list(File folder) {
        entries.clear();
        names.clear();
        chosen = null;

        File parent = folder.getParentFile();
        if (parent != null) {
            entries.add(parent);
            names.add("..");
        }

        File[] files = folder.listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File file : files) {
            if (file.getName().startsWith(".") && !allowHidden) {
                continue;
            }
            if (file.isDirectory()) {
                entries.add(file);
                names.add(file.getName() + "/");
            } else if (hasSuffix(file.getName())) {
                entries.add(file);
                names.add(file.getName());
            }
        }

        listView.clearChoices();
        adapter.notifyDataSetChanged();
        updateChooseButton();
    }

    private boolean hasSuffix(String name) {
        if (suffixes.length == 0) {
            return true;
        }
        String lower = name.toLowerCase();
        for (String suffix : suffixes) {
            if (lower.endsWith("." + suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private void updateChooseButton() {
        // getButton gives null until the dialog has been shown.
        Button choose = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (choose != null) {
            choose.setEnabled(chosen != null);
        }
    }
}
