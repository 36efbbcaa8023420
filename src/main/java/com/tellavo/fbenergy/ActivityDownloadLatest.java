package com.tellavo.fbenergy;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityDownloadLatest extends AppCompatActivity {
}
