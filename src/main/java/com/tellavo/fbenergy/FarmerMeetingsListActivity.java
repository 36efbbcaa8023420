package com.tellavo.fbenergy;

import androidx.appcompat.app.AppCompatActivity;

public class FarmerMeetingsListActivity extends AppCompatActivity {
}
