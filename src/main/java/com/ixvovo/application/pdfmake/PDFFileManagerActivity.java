/*
 * Builds the file list once in onCreate: it scans the PDF folder, sorts by modification time and
 * fills mFiles and the name list in the same order, so a tapped position indexes mFiles directly.
 * The list is rebuilt only when the activity is created again, and either the list or the empty
 * text is shown, never both.
 */
package com.ixvovo.application.pdfmake;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.UtilTools;
import com.ixvovo.ruiaoshixun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * PDF history: the PDF files in AppPathInfo.getSavePdfPath(), newest first. A tap asks the
 * system to open the file through the app's FileProvider.
 */
public class PDFFileManagerActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Same authority string as FileUtil.FILE_PROVIDER.
     */
    private static final String AUTHORITY = "com.ixvovo.ruiaoshixun.fileprovider";

    private final List<File> mFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_file_manager);
        ((TextView) findViewById(R.id.pdf_file_title)).setText(Strings.getString(R.string.PDF_Show_History, this));
        TextView empty = findViewById(R.id.pdf_file_empty);
        empty.setText(Strings.getString(R.string.File_Manager_No_Data_Saved, this));
        ListView listView = findViewById(R.id.pdf_file_list);

        // listFiles returns null when the folder is missing or cannot be read, which leaves the
        // list empty.
        File[] files = new File(AppPathInfo.getSavePdfPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                // The name is lowercased before the check, so case is ignored only while
                // SAVE_PDF_SUFFIX itself is lowercase.
                if (file.isFile() && file.getName().toLowerCase().endsWith(Constant.SAVE_PDF_SUFFIX)) {
                    mFiles.add(file);
                }
            }
        }
        Collections.sort(mFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are swapped for descending order: a file modified at 2000 ms sorts
                // before one modified at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File file : mFiles) {
            names.add(file.getName());
        }
        // Names are added in mFiles order, keeping adapter position and list index in step.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        listView.setVisibility(mFiles.isEmpty() ? View.GONE : View.VISIBLE);
        empty.setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // mFiles is filled only in onCreate, so position stays within the list the adapter was
            // built from.
            Uri uri = FileProvider.getUriForFile(this, AUTHORITY, mFiles.get(position));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            // Grants the viewer read access to this one content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            // No PDF viewer installed (or the file is outside the provider's paths).
            e.printStackTrace();
            UtilTools.showToast(this, Strings.getString(R.string.PDF_No_Viewer, this));
        }
    }
}
