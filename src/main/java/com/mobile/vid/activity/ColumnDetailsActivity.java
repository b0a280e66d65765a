/*
 * Shows a screen with a title taken from the launching intent and a vertical list holding one text
 * chosen by the intent's "index" extra. onCreate first binds the views and sets the title. It then
 * fills the list and only after that attaches it to the RecyclerView through ContentItemAdapter,
 * so the adapter is built with the text already in place.
 */
package com.mobile.vid.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.backup.bpp.R;
import com.mobile.vid.adapter.ContentItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class ColumnDetailsActivity extends AppCompatActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content_rv)
     RecyclerView contentRv;
    private List<String> parts = new ArrayList<>();

    private ContentItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_details);
        ButterKnife.bind(this);

        String titleStr = getIntent().getStringExtra("title");
        // A missing "title" extra gives null, which the string concatenation turns into the text
        // "null" rather than throwing.
        title.setText(titleStr + "");
        loadParts();
        setupList();
    }

    private void loadParts() {
        // Index 0 to 3 adds one of four string resources, and a missing extra counts as 0. Any
        // other value leaves the list empty.
        int index = getIntent().getIntExtra("index", 0);
        switch (index) {
            case 0:
                parts.add(getResources().getString(R.string.part_1));
                break;
            case 1:
                parts.add(getResources().getString(R.string.part_2));

                break;
            case 2:
                parts.add(getResources().getString(R.string.part_3));
                break;
            case 3:
                parts.add(getResources().getString(R.string.part_4));
                break;
        }

    }

    private void setupList() {
        contentRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContentItemAdapter(parts);
        contentRv.setAdapter(adapter);
    }
}
