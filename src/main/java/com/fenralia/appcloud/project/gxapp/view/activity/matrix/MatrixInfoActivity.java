package com.fenralia.appcloud.project.gxapp.view.activity.matrix;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanmelor.details.MediaAuthorDetailActivity;

/** A matrix account's page ("data": its user id): the app's self-media account home. */
public class MatrixInfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MediaAuthorDetailActivity.class).putExtra("author_id", getIntent().getStringExtra("data")));
        finish();
    }
}
