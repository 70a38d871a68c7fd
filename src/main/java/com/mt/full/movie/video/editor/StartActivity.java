/*
 * Lays out the start screen, and each press on btnStart opens OptionsActivity. This screen does
 * not finish itself, so it stays below the menu in the back stack.
 */
package com.mt.full.movie.video.editor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Opened by Splash; its Start button opens the main menu, OptionsActivity.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btnStart).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, OptionsActivity.class));
    }
}
