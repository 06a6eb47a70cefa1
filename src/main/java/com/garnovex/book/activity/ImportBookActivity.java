/*
 * Lets the user browse the device's folders in a list and import a .txt file as a local book.
 * onCreate lists the starting folder (external storage when SdCardConfig.HasSd() is true,
 * otherwise "/") into filelist, with the folder itself at index 0 ahead of its sorted children.
 * Taps go through onItemClick: a folder is opened, the index-0 entry moves up to the parent, and a
 * file goes to processFile, which shows a confirm dialog whose buttons are handled by
 * ImportBookClickListener and ImportBookClickListener2. fileAdapter is built with this activity
 * and notified after each change to filelist. The back key and the exit menu item report RESULT_OK
 * through sendResultCodeBack when bSuccessImportBook is true.
 */
package com.garnovex.book.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.LocalBookStore;
import com.garnovex.book.R;
import com.garnovex.book.loginclient.BasicActivity;
import com.garnovex.book.ImportBookDoneListener;
import com.garnovex.book.ImportBookClickListener;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.Logger;
import com.garnovex.book.SdCardConfig;
import com.garnovex.book.ImportBookClickListener2;
import com.garnovex.book.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImportBookActivity extends BasicActivity implements OnItemClickListener {
    public static final Logger log = LoggerFactory.getLogger();

    public Context mContext;

    private static final int MENU_EXIT = Menu.FIRST + 1;

    /**
     * Kept in lower case because every check lowercases the file name first, so "Notes.TXT"
     * matches as well as "notes.txt".
     */
    private final String fileEndsWithStr = ".txt".toLowerCase();
    private String rootFilePath = "/";
    /**
     * Starts at the root, and onCreate replaces it with the external storage path when a card is
     * present.
     */
    private String initFilePath = rootFilePath;

    private TextView pathFile;
    private ListView list;
    private TextView emptyTip;

    /**
     * currentFile is the folder being listed. selectFile is the last tapped entry, and it is reset
     * to null after each folder change.
     */
    public File currentFile;
    public File selectFile;
    /**
     * Holds File objects. Entry 0 is always the listed folder itself, followed by its children in
     * sorted order.
     */
    public ArrayList filelist;
    private FileListAdapter fileAdapter;

    /**
     * Cuts the name at the last case-insensitive ".txt", so "Story.TXT" gives "Story". The check
     * is > 0, so a name that is only ".txt" (match at index 0) is returned unchanged.
     */
    private String defaultBookName(String filename) {
        String result = filename;

        int nLastIndexOfDot = filename.toLowerCase().lastIndexOf(fileEndsWithStr);
        if (nLastIndexOfDot > 0) {
            result = filename.substring(0, nLastIndexOfDot);
        }

        return result;
    }

    /**
     * Sorts the children by File's natural ordering (path comparison) before inserting the parent
     * at index 0, so the folder entry stays first. An unreadable folder gives a list holding only
     * the parent.
     */
    private ArrayList getFileList(File parentFile) {
        ArrayList list = new ArrayList();
        if (parentFile.listFiles() != null) {
            for (File file : parentFile.listFiles()) {
                list.add(file);
            }
        }

        java.util.Collections.sort(list);
        list.add(0, parentFile);
        return list;
    }

    /**
     * Does nothing when there is no selection or when the path or name is shorter than 2
     * characters. A .txt file opens a dialog and any other file shows a "not supported" toast.
     */
    private void processFile() {
        if (selectFile == null) {
            return;
        }

        String fullPath = selectFile.getAbsolutePath();
        String filename = selectFile.getName();

        if (fullPath == null || fullPath.length() < 2 || filename == null || filename.length() < 2) {
            return;
        }

        String path = fullPath;
        if (filename.toLowerCase().endsWith(fileEndsWithStr)) {
            boolean bHasPendingUpdate = false;
            String tipText = "";
            final String strBookName = defaultBookName(filename);

            LayoutInflater factory = LayoutInflater.from(mContext);
            final View textEntryView = factory.inflate(R.layout.dialog_import_txt, null);

            EditText editBookName = (EditText) textEntryView.findViewById(R.id.importtxt_input_bookname);
            TextView tipTextView = (TextView) textEntryView.findViewById(R.id.importtxt_tip_message);

            LocalBookStore manager = LocalBookStore.getInstance(mContext);
            // If the store reports a pending update for this path, the name field is hidden and
            // the tip says the file is being parsed. Otherwise the user can edit the suggested
            // name.
            if (manager.hasPendingUpdate(path)) {
                bHasPendingUpdate = true;
                tipText = getString(R.string.importtxt_parsing);
                editBookName.setVisibility(View.GONE);
            } else {
                tipText = getString(R.string.importtxt_import_confirlm);
                editBookName.setVisibility(View.VISIBLE);
            }

            tipTextView.setText(tipText);
            editBookName.setText(strBookName);
            OnClickListener onCancleListener = new ImportBookClickListener(this);

            // The OK listener receives the pending flag, the path, the file name and the EditText,
            // so it can read the name as edited when the button is pressed.
            OnClickListener onOkListener = new ImportBookClickListener2(this, bHasPendingUpdate, path, filename, editBookName);
            new AlertDialog.Builder(mContext)
            .setTitle(R.string.importtxt_confirm_exit)
            .setView(textEntryView)
            .setPositiveButton(R.string.option_yes, onOkListener)
            .setNegativeButton(R.string.option_no, onCancleListener).show();
        } else {
            Toast.makeText(mContext, R.string.importtxt_importdoc_not_support, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only sendResultCodeBack reads this flag. It starts false, so no result is set unless
     * something sets the flag to true.
     */
    public boolean bSuccessImportBook = false;

    /**
     * Sets RESULT_OK only after a successful import. Otherwise the result is left as it was, which
     * on Android defaults to RESULT_CANCELED.
     */
    public final void sendResultCodeBack() {
        if (bSuccessImportBook) {
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filemanager);

        mContext = this;

        TextView tvDiscussTitle = (TextView) findViewById(R.id.header_title);
        TextView btnRetry = (TextView) findViewById(R.id.header_retry);
        TextView btnDone = (TextView) findViewById(R.id.header_done);
        ImageView img = (ImageView) findViewById(R.id.header_return);
        img.setVisibility(View.GONE);
        tvDiscussTitle.setVisibility(View.GONE);
        btnDone.setText(R.string.message_done);
        btnDone.setOnClickListener(new ImportBookDoneListener(this));

        btnRetry.setText(R.string.filemanager_title);
        if (SdCardConfig.HasSd()) {
            initFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        pathFile = (TextView) findViewById(R.id.pathFile);
        list = (ListView) findViewById(R.id.fileList);
        emptyTip = (TextView) findViewById(R.id.emptyTip);

        // Builds the first listing with the same steps as getFileList: sorted children, then the
        // folder inserted at index 0.
        currentFile = new File(initFilePath);
        filelist = new ArrayList();
        // listFiles() returns null when the directory cannot be read
        File[] files = currentFile.listFiles();
        if (files != null) {
            for (File file : files) {
                filelist.add(file);
            }
        }

        java.util.Collections.sort(filelist);
        filelist.add(0, currentFile);

        fileAdapter = new FileListAdapter(this);
        list.setAdapter(fileAdapter);
        list.setOnItemClickListener(this);
        pathFile.setText(currentFile.getPath());
        // Index 0 always holds currentFile, so the size here is at least 1.
        if (filelist != null && filelist.size() > 0) {
            emptyTip.setVisibility(View.INVISIBLE);
        } else {
            emptyTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        menu.add(0, MENU_EXIT, 0, R.string.filemanager_menu_exit).setIcon(R.drawable.menu_exit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView arg0, View v, int arg2, long arg3) {
        File clickFile = (File) arg0.getItemAtPosition(arg2);
        log.error("click file name: " + clickFile.getName());
        // Entries named ".mobeeBook", in any case, are ignored.
        if (clickFile.getName().equalsIgnoreCase(".mobeeBook")) {
            return;
        }

        // A second tap on the selected entry opens it if it is a folder. If that folder is the
        // listed folder (the index-0 entry), its parent is opened instead. Clearing selectFile
        // keeps the block below from running again.
        if (clickFile.equals(selectFile)) {
            if (clickFile.isDirectory()) {
                if (clickFile.equals(currentFile) && clickFile.getParentFile() != null) {
                    clickFile = clickFile.getParentFile();
                }
                filelist = getFileList(clickFile);
                fileAdapter.notifyDataSetChanged();
                currentFile = clickFile;
                pathFile.setText(currentFile.getPath());
                selectFile = null;
                if (filelist == null || filelist.size() <= 0) {
                    emptyTip.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A first tap on a different entry selects it and refreshes the list.
            selectFile = clickFile;
            fileAdapter.notifyDataSetChanged();
            pathFile.setText(currentFile.getPath());
        }

        // A newly selected folder is opened at once, so one tap is enough to open folders. Tapping
        // the index-0 entry moves up a level, because selectFile then equals currentFile. A tapped
        // file, including one tapped a second time, goes to processFile.
        if (selectFile != null && selectFile.isDirectory()) {
            if (selectFile.equals(currentFile)) {
                if (selectFile.getParentFile() != null) {
                    selectFile = selectFile.getParentFile();
                }
            }

            filelist = getFileList(selectFile);
            fileAdapter.notifyDataSetChanged();
            currentFile = selectFile;
            pathFile.setText(currentFile.getPath());
            selectFile = null;
            if (filelist == null || filelist.size() <= 0) {
                emptyTip.setVisibility(View.VISIBLE);
            }
        } else if (selectFile != null && selectFile.isFile()) {
            processFile();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // At "/" the selected result is set and the default back handling runs. Anywhere else, the
        // listing moves up one folder and the event is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFile.getAbsolutePath().equalsIgnoreCase(rootFilePath)) {
                sendResultCodeBack();
                return super.onKeyDown(keyCode, event);
            } else {
                if (currentFile.isDirectory()) {
                    // At the top of the tree getParentFile() returns null, so the same folder is
                    // listed again.
                    if (currentFile.getParentFile() != null) {
                        currentFile = currentFile.getParentFile();
                    }

                    filelist = getFileList(currentFile);
                    fileAdapter.notifyDataSetChanged();
                    pathFile.setText(currentFile.getPath());
                    selectFile = null;
                    if (filelist == null || filelist.size() <= 0) {
                        emptyTip.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        switch (mi.getItemId()) {
        // Sets the result before finish() so that the import outcome reaches the caller.
        case MENU_EXIT:
            sendResultCodeBack();
            finish();
            break;
        }
        return super.onOptionsItemSelected(mi);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
