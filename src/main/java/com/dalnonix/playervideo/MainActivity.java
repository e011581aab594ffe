package com.dalnonix.playervideo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

public class MainActivity extends AppCompatActivity {

    private EditText searchBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        searchBox = findViewById(R.id.edt_search);
    }

    /** Puts a query in the search box without searching again (the caller already searched it). */
    public void resetSearchText(String query) {
        searchBox.setText(query);
        searchBox.setSelection(query.length());
    }
}
