package com.tellavo.fbenergy;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.models.FarmerModel;

public class GuestFarmerListActivity extends AppCompatActivity {
    public static FarmerModel selectedFarmer;
    public static String prefix;
    public static String villageId;
}
