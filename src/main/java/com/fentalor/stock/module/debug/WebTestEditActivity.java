/*
 * A form for one H5 test page. onCreate fills the name, URL and the two check boxes from the
 * starting intent's extras. Save sends the same keys back with RESULT_OK and finishes. Leaving
 * without saving sets no result, so the caller receives RESULT_CANCELED.
 */
package com.fentalor.stock.module.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fentalor.stock.R;
import com.yx.basic.base.BaseActivity;

/**
 * Edits one H5 test page of WebTestActivity: name, URL and whether the title bar and close button
 * show. Saving hands the page back with RESULT_OK; a new page gets the current time as its id.
 */
public class WebTestEditActivity extends BaseActivity {
    private EditText nameEdit;
    private EditText urlEdit;
    private CheckBox titleBarCheck;
    private CheckBox closeBtnCheck;
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_test_edit);
        nameEdit = findViewById(R.id.name_et);
        urlEdit = findViewById(R.id.url_et);
        titleBarCheck = findViewById(R.id.titlebar_visible_cb);
        closeBtnCheck = findViewById(R.id.close_btn_visible_cb);
        Intent intent = getIntent();
        // A null id marks a new page; it stays null until save, where it is replaced.
        id = intent.getStringExtra("key_id");
        nameEdit.setText(intent.getStringExtra("key_name"));
        urlEdit.setText(intent.getStringExtra("key_url"));
        // A missing visibility extra checks the box, so a new page starts with the title bar and
        // close button shown.
        titleBarCheck.setChecked(intent.getBooleanExtra("key_titlebar_visible", true));
        closeBtnCheck.setChecked(intent.getBooleanExtra("key_close_btn_visible", true));
        findViewById(R.id.save_btn).setOnClickListener(this::onSaveClicked);
    }

    private void onSaveClicked(View view) {
        Intent data = new Intent();
        // A new page's id is the save moment in epoch milliseconds as a decimal string; an
        // existing page keeps its id, so the caller can match the result to the page.
        data.putExtra("key_id", id == null ? String.valueOf(System.currentTimeMillis()) : id);
        data.putExtra("key_name", nameEdit.getText().toString());
        data.putExtra("key_url", urlEdit.getText().toString());
        data.putExtra("key_titlebar_visible", titleBarCheck.isChecked());
        data.putExtra("key_close_btn_visible", closeBtnCheck.isChecked());
        // The result must be set before finish so that it reaches the caller.
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
