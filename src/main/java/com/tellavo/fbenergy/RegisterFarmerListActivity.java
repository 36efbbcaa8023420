package com.tellavo.fbenergy;

import androidx.appcompat.app.AppCompatActivity;

public class RegisterFarmerListActivity extends AppCompatActivity {
}
