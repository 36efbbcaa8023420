/*
 * Lets the user check in or out at the current GPS position, optionally with a camera picture, and
 * posts the record to the server through one of two managers. The home location is read once from
 * stored preferences when the screen is created. The current position is refreshed on every resume
 * and again just before each post. A picture taken through the camera is saved to a file, and its
 * path is kept in picturePath until the next check-in or check-out uses it; whether that path is
 * empty decides which manager posts. The managers report back through notify, which only shows a
 * toast.
 */
package com.tellavo.fbenergy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.CheckInManager;
import com.tellavo.fbenergy.webrequests.CheckInWithoutImageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Check in and check out at the current position, with a picture when one was taken
 * (CheckInManager) or without (CheckInWithoutImageManager). Shows the home location that
 * UserHomeLocationManager stores under "UserLocation".
 */
public class CheckInLocationActivity extends AppCompatActivity implements CallBack {

    TextView tvHomeLocation;
    TextView tvCurrentLocation;
    ImageView imgPicture;
    GPSTracker mGPS;
    /**
     * Empty means no picture is pending; checkIn uses this to choose the manager and resets it
     * after each post.
     */
    String picturePath = "";
    /**
     * Request code for the camera intent; onActivityResult matches it before reading the
     * thumbnail.
     */
    private static final int TAKE_PHOTO_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_location);
        tvHomeLocation = findViewById(R.id.tvHomeLocation);
        tvCurrentLocation = findViewById(R.id.tvCurrentLocation);
        imgPicture = findViewById(R.id.imgPicture);

        // The home location is stored as JSON; optString yields an empty string for any missing
        // key, so an absent field shows as blank text.
        JSONObject homeLocation = PreferencesData.getJsonObject(this, "UserLocation");
        tvHomeLocation.setText("Home: " + homeLocation.optString("Address") + " ("
                + homeLocation.optString("Latitude") + ", " + homeLocation.optString("Longitude") + ")");
        mGPS = new GPSTracker(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shown position each time the screen returns to the foreground, including
        // after the camera closes.
        showPosition();
    }

    void showPosition() {
        // Asks the tracker for a fresh fix before its coordinates are read.
        mGPS.getLocation();
        tvCurrentLocation.setText("Current: " + mGPS.getLatitude() + ", " + mGPS.getLongitude());
    }

    public void onClickTakePicture(View view) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            // The camera returns a thumbnail bitmap under the extra "data"; it is written to
            // storage and its path is kept for the next post.
            Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
            picturePath = Variables.storeImage(bitmap, 3);
            imgPicture.setImageBitmap(bitmap);
        }
    }

    public void onClickCheckIn(View view) {
        checkIn(true);
    }

    public void onClickCheckOut(View view) {
        checkIn(false);
    }

    void checkIn(boolean checkIn) {
        // Takes a fresh fix so the posted coordinates match where the button was pressed.
        showPosition();
        // A latitude of exactly 0 is treated as no fix yet, so nothing is posted and the user is
        // asked to retry.
        if (mGPS.getLatitude() == 0) {
            Toast.makeText(getApplication().getBaseContext(), "Fetching location please wait few seconds and than save again..", Toast.LENGTH_SHORT).show();
            return;
        }
        // One timestamp fills the check field, DateTime and EntryDate so they agree; its first ten
        // characters, yyyy-MM-dd, become EntryDate.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", PreferencesData.getString(this, "userId", ""));
            jsonObject.put("UserLogin", PreferencesData.getJsonObject(this, "user").optString("Userlogin"));
            jsonObject.put("Latitude", "" + mGPS.getLatitude());
            jsonObject.put("Longitude", "" + mGPS.getLongitude());
            // Only one of CheckIn and CheckOut carries the time, chosen by the flag; the other is
            // sent as an empty string.
            jsonObject.put("CheckIn", checkIn ? now : "");
            jsonObject.put("CheckOut", checkIn ? "" : now);
            jsonObject.put("DateTime", now);
            jsonObject.put("EntryDate", now.substring(0, 10));
            jsonObject.put("Picture", picturePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no pending picture the record goes through the manager that sends no image.
        if (picturePath.equals("")) {
            new CheckInWithoutImageManager(this, this).postCheckedIn(jsonObject);
        } else {
            new CheckInManager(this, this).postCheckedIn(jsonObject);
        }
        // Clears the pending picture and its preview, whichever manager was used, so the next post
        // starts without one.
        picturePath = "";
        imgPicture.setImageBitmap(null);
    }

    /**
     * The managers pass the server's reply, or the string "error" when the check-in failed.
     */
    @Override
    public void notify(Object object, String type) {
        // A JSONObject reply shows its message field; any other object is reported as a
        // connectivity problem.
        if (object instanceof JSONObject) {
            Toast.makeText(getApplication(), ((JSONObject) object).optString("message"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplication(), "server connectivity problem. check your internet.", Toast.LENGTH_SHORT).show();
        }
    }
}
