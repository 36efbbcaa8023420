package com.tellavo.fbenergy;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.models.FarmerVisitModel;

public class FarmerVisitActivity extends AppCompatActivity {
    public static FarmerVisitModel farmerVisitModel;
}
