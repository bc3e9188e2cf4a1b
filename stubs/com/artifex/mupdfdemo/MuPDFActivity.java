package com.artifex.mupdfdemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Stand-in for the MuPDF viewer: the MuPDF renderer is not served by any registry. It opens the
 * intent's document and shows the extra "title" and the file's name, with a back control that
 * closes it; no page is rendered.
 */
public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(this);
        back.setText("Back");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(back);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        layout.addView(title);
        TextView name = new TextView(this);
        name.setText(new File(getIntent().getData().getPath()).getName());
        layout.addView(name);
        setContentView(layout);
    }
}
