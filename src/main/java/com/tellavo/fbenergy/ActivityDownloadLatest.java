package com.tellavo.fbenergy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by HomeActivity when the server's app version is newer than the installed one: tells the
 * user and opens the store page at App.google_play_url.
 */
public class ActivityDownloadLatest extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_latest);
    }

    public void onClickDownload(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(App.google_play_url)));
    }
}
