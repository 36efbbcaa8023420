/*
 * Holds the server endpoint strings shared across the app, together with static helpers for number
 * and date parsing, dp conversion, connectivity checks, alert dialogs and storing or loading JPEG
 * images. The URL fields are computed once at class initialisation in declaration order, so
 * ServerURL must stay declared above them, and assigning ServerURL later does not update endpoints
 * already built. isInternetAvailable, isMobileDataEnabled and storeImage take their Context from
 * App.getAppContext(); the dialogs need the caller's Context.
 */
package com.tellavo.fbenergy.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import com.tellavo.fbenergy.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server addresses and small shared helpers. Every URL is the base address plus the constant's own
 * name as its path. The base is the system property "fbenergy.server" when set, else App.SERVER_ADDRESS.
 */
public class Variables {

    /**
     * Starts empty and is never assigned in this class, so it carries a value only after other
     * code sets it.
     */
    public static String PackageName = "";

    public static String ServerURL = System.getProperty("fbenergy.server", "http://" + App.SERVER_ADDRESS);

    /**
     * Each endpoint is ServerURL plus a slash and the field's name, so if ServerURL is S, SignIn
     * is S + "/SignIn"; a trailing slash on S would give a double slash.
     */
    public static String ChangePassword = ServerURL + "/ChangePassword";
    public static String CheckInURL = ServerURL + "/CheckInURL";
    public static String ClientVisitPlanURL = ServerURL + "/ClientVisitPlanURL";
    public static String ClientVisitURL = ServerURL + "/ClientVisitURL";
    public static String GETClientVisitPlanURL = ServerURL + "/GETClientVisitPlanURL";
    public static String GETClientVisitURL = ServerURL + "/GETClientVisitURL";
    public static String GetAppVersionURL = ServerURL + "/GetAppVersionURL";
    public static String GetBatchURL = ServerURL + "/GetBatchURL";
    public static String GetCompetitorURL = ServerURL + "/GetCompetitorURL";
    public static String GetComplainTypeURL = ServerURL + "/GetComplainTypeURL";
    public static String GetCropURL = ServerURL + "/GetCropURL";
    public static String GetDepartmentVisitReasonURL = ServerURL + "/GetDepartmentVisitReasonURL";
    public static String GetDepartmentsURL = ServerURL + "/GetDepartmentsURL";
    public static String GetDistrictsURL = ServerURL + "/GetDistrictsURL";
    public static String GetEmployeeLeavesURL = ServerURL + "/GetEmployeeLeavesURL";
    public static String GetEmployeeURL = ServerURL + "/GetEmployeeURL";
    public static String GetFASDailyListURL = ServerURL + "/GetFASDailyListURL";
    public static String GetFASPlannerURL = ServerURL + "/GetFASPlannerURL";
    public static String GetFarmerActivityURL = ServerURL + "/GetFarmerActivityURL";
    public static String GetFarmerURL = ServerURL + "/GetFarmerURL";
    public static String GetFieldDayURL = ServerURL + "/GetFieldDayURL";
    public static String GetFieldTrialURL = ServerURL + "/GetFieldTrialURL";
    public static String GetForceCloseURL = ServerURL + "/GetForceCloseURL";
    public static String GetFranchiseURL = ServerURL + "/GetFranchiseURL";
    public static String GetGuestFarmers = ServerURL + "/GetGuestFarmers";
    public static String GetHistoricalDataURL = ServerURL + "/GetHistoricalDataURL";
    public static String GetLeaveTypeURL = ServerURL + "/GetLeaveTypeURL";
    public static String GetMeetingPlanURL = ServerURL + "/GetMeetingPlanURL";
    public static String GetOnDemandFarmerURL = ServerURL + "/GetOnDemandFarmerURL";
    public static String GetOrdersDataURL = ServerURL + "/GetOrdersDataURL";
    public static String GetPerformanceIndexURL = ServerURL + "/GetPerformanceIndexURL";
    public static String GetPestsURL = ServerURL + "/GetPestsURL";
    public static String GetPreFieldURL = ServerURL + "/GetPreFieldURL";
    public static String GetPrefieldReasonsURL = ServerURL + "/GetPrefieldReasonsURL";
    public static String GetProblemCauseURL = ServerURL + "/GetProblemCauseURL";
    public static String GetProductCategoriesURL = ServerURL + "/GetProductCategoriesURL";
    public static String GetProductsURL = ServerURL + "/GetProductsURL";
    public static String GetReasonsURL = ServerURL + "/GetReasonsURL";
    public static String GetServerDateTime = ServerURL + "/GetServerDateTime";
    public static String GetVillagesURL = ServerURL + "/GetVillagesURL";
    public static String PackSizeURL = ServerURL + "/PackSizeURL";
    public static String PostUploadComplainURL = ServerURL + "/PostUploadComplainURL";
    public static String PostUploadDataForclyURL = ServerURL + "/PostUploadDataForclyURL";
    public static String PostUploadFarmerFieldDayURL = ServerURL + "/PostUploadFarmerFieldDayURL";
    public static String PostUploadFarmerMatureSaleURL = ServerURL + "/PostUploadFarmerMatureSaleURL";
    public static String PostUploadFarmerMeetingPlanURL = ServerURL + "/PostUploadFarmerMeetingPlanURL";
    public static String PostUploadFarmerMeetingURL = ServerURL + "/PostUploadFarmerMeetingURL";
    public static String PostUploadFarmerPreFieldURL = ServerURL + "/PostUploadFarmerPreFieldURL";
    public static String PostUploadFarmerTrialURL = ServerURL + "/PostUploadFarmerTrialURL";
    public static String PostUploadFarmerVisitPlanURL = ServerURL + "/PostUploadFarmerVisitPlanURL";
    public static String PostUploadFarmerVisitURL = ServerURL + "/PostUploadFarmerVisitURL";
    public static String PostUploadFranchiseMeetingURL = ServerURL + "/PostUploadFranchiseMeetingURL";
    public static String PostUploadImagesURL = ServerURL + "/PostUploadImagesURL";
    public static String PostUploadLeaveURL = ServerURL + "/PostUploadLeaveURL";
    public static String PostUploadNoVisitURL = ServerURL + "/PostUploadNoVisitURL";
    public static String PostUploadOnDemandFarmersURL = ServerURL + "/PostUploadOnDemandFarmersURL";
    public static String PostUploadOrderURL = ServerURL + "/PostUploadOrderURL";
    public static String PostUploadRegisteredFarmersURL = ServerURL + "/PostUploadRegisteredFarmersURL";
    public static String PostUploadRegisteredFranchiseURL = ServerURL + "/PostUploadRegisteredFranchiseURL";
    public static String SaveUserLocation = ServerURL + "/SaveUserLocation";
    public static String SignIn = ServerURL + "/SignIn";
    public static String UserHomeLocationURL = ServerURL + "/UserHomeLocationURL";

    /**
     * "" or text that is not a number gives 0.
     */
    public static double parseDouble(String value) {
        // Catches every exception, so null (a NullPointerException) also gives 0, as does "1,5";
        // "12.5" gives 12.5, and " 3 " parses to 3 because surrounding whitespace is trimmed.
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int convertDpToPixels(float dp, Context context) {
        // Multiplies by the screen density factor and rounds to the nearest pixel, e.g. 7 dp at
        // density 1.5 is 10.5, which rounds to 11 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Whole days from lastDate to date. Both may be "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" (only the
     * day counts); an empty or unreadable date gives 0.
     */
    public static int getDateDifferenceInDays(String date, String lastDate) {
        // Only the leading yyyy-MM-dd is read: parse(String) stops at the end of the pattern and
        // ignores trailing text such as a time, which is why full timestamps are accepted.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Non-lenient parsing rejects impossible values such as month 13 or day 30 of February
        // instead of rolling them into the next month.
        df.setLenient(false);
        try {
            Date d1 = df.parse(date);
            Date d2 = df.parse(lastDate);
            // Rounding instead of truncating absorbs the one-hour gap a daylight-saving change
            // puts between two local midnights; the sign follows the order, so date three days
            // after lastDate gives 3 and three days before gives -3.
            return (int) Math.round((d1.getTime() - d2.getTime()) / 86400000.0);
        } catch (ParseException e) {
            return 0;
        }
    }

    public static boolean isInternetAvailable() {
        // Delegates to AppStatus with the application context; what counts as online is decided
        // there.
        return AppStatus.getInstance(App.getAppContext()).isOnline();
    }

    public static boolean isMobileDataEnabled() {
        // Reads the global "mobile_data" setting, treating a missing value as enabled (default 1);
        // any value other than 1 counts as off.
        return Settings.Global.getInt(App.getAppContext().getContentResolver(), "mobile_data", 1) == 1;
    }

    public static void showNetworkAlert(final Context context, String message) {
        // Settings opens the data-roaming settings screen and Cancel just closes the dialog;
        // context must be able to host a dialog, such as an Activity.
        new AlertDialog.Builder(context)
                .setTitle("Network")
                .setMessage(message)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void showTimerAlert(final Context context) {
        // Not cancelable, and Settings is the only button, so back or an outside tap cannot
        // dismiss it; tapping Settings opens the date settings and closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("Date & time")
                .setMessage("Please turn on automatic date & time.")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                })
                .show();
    }

    public static void showAlert(Context context, String title, String message) {
        // OK with a null listener only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Saves the bitmap as a JPEG under files/Pictures and returns its absolute path.
     */
    public static String storeImage(Bitmap image, int type) {
        // Files go to app-private internal storage, so no storage permission is needed and they
        // are removed with the app.
        File dir = new File(App.getAppContext().getFilesDir(), "Pictures");
        // Creates the folder on first use; when it already exists this does nothing.
        dir.mkdirs();
        // The name joins the type and the current time in milliseconds, e.g. type 2 gives
        // IMG_2_<millis>.jpg; two saves of one type in the same millisecond get the same name.
        File file = new File(dir, "IMG_" + type + "_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream even when writing fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even after an IOException, so it may point to a missing or partly
        // written file.
        return file.getAbsolutePath();
    }

    /**
     * An empty name means path is the file itself.
     */
    public static Bitmap loadImageFromStorage(String path, String name) {
        // name.equals("") throws on null, so callers pass "" rather than null when path already
        // names the file.
        File file = name.equals("") ? new File(path) : new File(path, name);
        // decodeFile returns null when the file is missing or cannot be decoded, so callers must
        // handle a null Bitmap.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
