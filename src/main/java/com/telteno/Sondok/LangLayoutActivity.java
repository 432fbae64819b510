/*
 * Shows the lang_layout screen, with no logic beyond inflating that layout on creation.
 */
package com.telteno.Sondok;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LangLayoutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lang_layout);
    }
}
