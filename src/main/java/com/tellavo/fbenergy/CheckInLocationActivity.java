package com.tellavo.fbenergy;

import androidx.appcompat.app.AppCompatActivity;

public class CheckInLocationActivity extends AppCompatActivity {
}
