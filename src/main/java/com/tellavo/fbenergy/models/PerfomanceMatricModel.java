/*
 * Holds six string values, tTarget, tAchieved, tAchPer, tColor, Monthclosingdaysleft and
 * Percentagegapfornextlevel, each with a plain getter and setter. getAllBatches reads a JSON array
 * stored under prefMonth plus "productBatches" and passes it to parseBatches. parseBatches adds
 * one new model to the list for each array element.
 */
package com.tellavo.fbenergy.models;

import android.content.Context;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfomanceMatricModel {

    private String tTarget="";
    private String tAchieved="";
    private String tAchPer="";
    private String tColor="";
    private String Monthclosingdaysleft="";
    private String Percentagegapfornextlevel="";

    /**
     * getPrefName exposes this value, but the key getAllBatches reads is built from the separate
     * text "productBatches".
     */
    private static final String prefName = "batchs";

    public String gettTarget() {
        return tTarget;
    }

    public void settTarget(String tTarget) {
        this.tTarget = tTarget;
    }

    public String gettAchieved() {
        return tAchieved;
    }

    public void settAchieved(String tAchieved) {
        this.tAchieved = tAchieved;
    }

    public String gettAchPer() {
        return tAchPer;
    }

    public void settAchPer(String tAchPer) {
        this.tAchPer = tAchPer;
    }

    public String gettColor() {
        return tColor;
    }

    public void settColor(String tColor) {
        this.tColor = tColor;
    }

    public String getMonthclosingdaysleft() {
        return Monthclosingdaysleft;
    }

    public void setMonthclosingdaysleft(String monthclosingdaysleft) {
        Monthclosingdaysleft = monthclosingdaysleft;
    }

    public String getPercentagegapfornextlevel() {
        return Percentagegapfornextlevel;
    }

    public void setPercentagegapfornextlevel(String percentagegapfornextlevel) {
        Percentagegapfornextlevel = percentagegapfornextlevel;
    }

    public static ArrayList<PerfomanceMatricModel> getAllBatches(Context context, String prefMonth) {
        // prefMonth "M1" gives the key "M1productBatches". The read goes through
        // App.getAppContext(), and the passed context is not used.
        String key = prefMonth+"productBatches";
        String data = PreferencesData.getString(App.getAppContext(), key, "");
        return parseBatches(data);
    }

    public static ArrayList<PerfomanceMatricModel> parseBatches(String data){
        ArrayList<PerfomanceMatricModel> list=new ArrayList<>();
        try {
            // Text that is not a JSON array yields an empty list. An element that is not an object
            // stops the loop, keeping the models already added.
            JSONArray jsonArray=new JSONArray(data);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                PerfomanceMatricModel result=new PerfomanceMatricModel();
                list.add(result);
            }
        } catch (JSONException e) {
            // Only logged, so callers see a shorter or empty list rather than an error.
            e.printStackTrace();
        }
        return list;
    }

    public static PerfomanceMatricModel parseSingleBatch(String data){
        PerfomanceMatricModel result=new PerfomanceMatricModel();
        try {
            JSONObject jsonObject=new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getPrefName() {
        return prefName;
    }
}
