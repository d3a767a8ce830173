/*
 * Shows a layout whose back label finishes the activity and whose PDF view is looked up once in
 * onCreate. The two lifecycle callbacks use that field, so they rely on onCreate having found the
 * view in the layout.
 */
package com.ixvovo.application.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.setting.maincv.WsPdfMakeCv;
import com.ixvovo.ruiaoshixun.R;

/**
 * Settings page. It holds the PDF settings view and forwards album results and its own
 * destruction to it.
 */
public class SettingActivity extends Activity {

    private WsPdfMakeCv mPdfMakeCv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TextView back = findViewById(R.id.setting_back);
        // The title is taken from Strings rather than straight from the resources, so it appears
        // in the language the app has chosen.
        back.setText(Strings.getString(R.string.Setting_Title, this));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPdfMakeCv = findViewById(R.id.setting_pdf_cv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its request code; the view decides which ones it
        // handles.
        mPdfMakeCv.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view's hook runs after the activity's own teardown.
        mPdfMakeCv.onDestory();
    }
}
