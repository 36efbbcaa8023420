/*
 * Main menu screen of the app. On creation it sets up the toolbar and navigation drawer, shows the
 * stored user details and the last known server status, and starts requests for the home location
 * and reference lists. Each time it resumes it asks the server whether to force close and which
 * app version is current, requests permissions, and warns when automatic time or mobile data is
 * off. Server replies come back through notify, which ends the activity, opens the download
 * screen, updates the status label, or serializes the delivered list with Gson into preferences
 * under a fixed key. Drawer items and buttons open other screens; logout also clears the stored
 * user.
 */
package com.tellavo.fbenergy;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.OnDemandFarmerModel;
import com.tellavo.fbenergy.webrequests.AppVersionManager;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.ForceCloseManager;
import com.tellavo.fbenergy.webrequests.GetServerDateManager;
import com.tellavo.fbenergy.webrequests.UserHomeLocationManager;

import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, CallBack {
    /**
     * Status label inside the coordinator layout. It is written in onCreate from the stored flag
     * and again in notify when an app version reply arrives, so it must be assigned before any
     * request that can call back.
     */
    TextView serverConnectivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Crash reporting is set up first, ahead of the layout and every other step in this
        // method.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_home);

        CoordinatorLayout coordinatorLayout=findViewById(R.id.coordinator_layout);
        serverConnectivity=coordinatorLayout.findViewById(R.id.tvServerConnectivity);
        TelephonyManager mngr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The package name is kept in a shared static field so other classes can read it without a
        // context.
        Variables.PackageName = getApplicationContext().getPackageName();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer, and syncState sets the icon to
        // match whether the drawer is open; it must run after setSupportActionBar.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header is fetched by index 0, so the navigation layout must supply at least one
        // header view or these lookups fail.
        TextView userName = (TextView)navigationView.getHeaderView(0).findViewById(R.id.userName);
        TextView userCompany = (TextView)navigationView.getHeaderView(0).findViewById(R.id.userCompany);
        TextView tvIMEI = (TextView)navigationView.getHeaderView(0).findViewById(R.id.tvIMEI);
        setTitle("Sales Force App");


        // Only a stored value of "no", in any case, shows the disconnected text. An empty string,
        // the default before any version check has saved a flag, is shown as connected.
        String serverConn = PreferencesData.getString(this,"serverConnectivity","");
        if(serverConn.equalsIgnoreCase("no"))
        {
            serverConnectivity.setText("Server not connected!");
        }else
        {
            serverConnectivity.setText("Server connected.");
        }
        // If the stored user object lacks either field, getString throws and the later header
        // fields, including the IMEI line, are left unset; the exception is only printed.
        try {
            JSONObject json= PreferencesData.getJsonObject(this,"user");
            userName.setText(json.getString("Userfullname"));
            userCompany.setText(json.getString("UserDesignation"));
            tvIMEI.setText("IMEI:" + PreferencesData.getString(this,"IMEI",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Home location and list downloads start on every creation. This activity is passed as the
        // CallBack argument, which is how the list replies can reach notify below.
        UserHomeLocationManager userHomeLocationManager=new UserHomeLocationManager(this);
        userHomeLocationManager.getUserHomeLocation();
        FranchiseHomeActivity.downloadLists(this, this);

        Calendar.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These three checks run on every resume, not only at start, so each return to this screen
        // repeats them; force close and version replies are handled in notify.
        new ForceCloseManager(this, this).getForceClose();
        new AppVersionManager(this, this).getAppVersion();
        new GetServerDateManager().getServerDate();

        //here we will ask run time permission
        String[] permissions =
                {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA
                };
        // The loop stops at the first permission not granted. If any one is missing, the whole set
        // of five is requested again with code 112, including those already granted.
        boolean allPermissionsGranted = true;
        for (String permission :
                permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            } else {
                allPermissionsGranted = false;
                break;
            }
        }
        if (!allPermissionsGranted) {
            ActivityCompat.requestPermissions(this, permissions, 112);
        }

        ///Ask the user to turn on automatic time.
        try {
            // A value of 0 for the global AUTO_TIME setting means the clock is set by hand, which
            // brings up the alert on every resume until it is changed.
            if(android.provider.Settings.Global.getInt(getContentResolver(), android.provider.Settings.Global.AUTO_TIME) == 0) {
                /// Time not Automatic
                Variables.showTimerAlert(this);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        ///Popup when mobile data is not enabled.
        if (!Variables.isMobileDataEnabled()) {
            Variables.showNetworkAlert(this, "Mobile data not enabled.");
        }

        //Difference between the stored server time and the device time, in minutes.
        String serverDateTime = PreferencesData.getString(App.getAppContext(), "ServerDateTime", "");

        // The stored server time must match yyyy-MM-dd HH:mm:ss. An empty or malformed value, as
        // before the first server date is saved, throws ParseException, which is only printed.
        try
        {
            SimpleDateFormat formatterForServerTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date serverTime = formatterForServerTime.parse(serverDateTime);

            Date systemTime=new Date();
            long diff = systemTime.getTime() - serverTime.getTime();
            // Integer division drops the remainder: a device clock 90,500 ms ahead of the server
            // gives diff 90500 and minutes 1, and a device clock behind the server gives a
            // negative count.
            long minutes=diff/1000/60;
            Math.abs(minutes);
        }
        catch (ParseException ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when it is already closed does the default
        // behaviour leave the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        // Returning true makes the inflated menu appear in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The action_settings item opens the check-in location screen and reports the click as
            // handled.
            startActivity(new Intent(this, CheckInLocationActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        String userId = PreferencesData.getString(this, "userId", "");
        String imei = PreferencesData.getString(this, "IMEI", "");
        String queryString = "?UserId=" + userId + "&imei=" + imei;
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The home item does nothing except fall through to closing the drawer, since this screen
        // is already shown.
        if (id == R.id.nav_home) {
        } else if (id == R.id.nav_place_order) {
            // The place order item and the department visit button both open the same department
            // visit list.
            startActivity(new Intent(this,DepartmentVisitListActivity.class));

        } else if (id == R.id.nav_plan_visit) {
            startActivity(new Intent(this, VisitPlanListActivity.class));

        } else if (id == R.id.nav_fas_planner) {
            startActivity(new Intent(this, FASPlannerActivity.class));
        } else if (id == R.id.nav_change_password) {
            startActivity(new Intent(this, ChangePasswordActivity.class));
        } else if (id == R.id.nav_send) {
            startActivity(new Intent(this, SyncActivity.class));
        } else if (id == R.id.nav_logout) {
            // Logout overwrites only the user object, user id and company code with empty values;
            // the IMEI and the downloaded lists stay stored. Finishing after starting login means
            // back cannot return to this screen.
            PreferencesData.saveJsonObject(this,"user", new JSONObject());
            PreferencesData.saveString(this, "userId", "");
            PreferencesData.saveString(this, "compCode", "");

            startActivity(new Intent(this, LoginActivity.class));
            finish();

        }

        // Every drawer choice ends by closing the drawer, and returning true shows the item as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The View parameter matches the signature Android needs for handlers named in a layout's
     * onClick attribute; each handler below opens one list screen and ignores the view.
     */
    public void onClickFarmerVisit(View view) {
        startActivity(new Intent(this, FarmerVisitListActivity.class));
    }

    public void onClickFieldTrial(View view) {
        startActivity(new Intent(this, FarmerFieldTrialListActivity.class));
    }

    public void onClickPreFieldDay(View view) {
        startActivity(new Intent(this, FarmerPreFieldDayListActivity.class));
    }


    public void onClickFieldDay(View view) {
        startActivity(new Intent(this, FarmerFieldDayListActivity.class));
    }

    public void onClickMeetings(View view) {
        startActivity(new Intent(this, FarmerMeetingsListActivity.class));
    }

    public void onClickVisitToDepartment(View view) {
        startActivity(new Intent(this, DepartmentVisitListActivity.class));
    }

    public void onClickFranchiseMeeting(View view) {
        startActivity(new Intent(this, FranchiseMeetingsListActivity.class));
    }

    public void onClickOnDemand(View view) {
        startActivity(new Intent(this, OnDemandFarmerListActivity.class));
    }

    @Override
    public void notify(Object data, String type) {
        // Types are compared ignoring case. For force close only a reply of "yes" ends the
        // activity; any other reply leaves it running.
        if(type.equalsIgnoreCase("forceclose"))
        {
            if(((String)data).equalsIgnoreCase("yes")) {
                finish();
                return;
            }
        }
        else if(type.equalsIgnoreCase("appversion"))
        {
            String  result = (String) data;
            // App.AppVersion is the fallback version. It must parse as a double, or this throws
            // before the reply is looked at.
            double currentVersion = Double.parseDouble(App.AppVersion);
            // A reply of "error" is treated as no server connection; any other reply counts as
            // connected, and the saved flag is what the next onCreate reads to choose the status
            // text.
            if (result.equalsIgnoreCase("error")) {
                // cannot connect to server
                PreferencesData.saveString(this,"serverConnectivity","no");
                serverConnectivity.setText("Server not connected!");
            }
            else
            {
                PreferencesData.saveString(this,"serverConnectivity","yes");
                serverConnectivity.setText("Server connected!");
            }

            PackageInfo pInfo = null;
            try {
                pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                // versionName must parse as a double, e.g. "1.05". If the package info cannot be
                // read, the App.AppVersion default above is kept.
                currentVersion = Double.parseDouble(pInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Any non-error reply must parse as a number. For example, a reply of "1.06" against
            // an installed 1.05 gives serverVersion 1.06, so the download screen opens and this
            // activity finishes. Equal or lower versions change nothing.
            double serverVersion = !result.equalsIgnoreCase("error") ? Double.parseDouble(data+"") : 0;
            if ((currentVersion < serverVersion) && !result.equalsIgnoreCase("error") ) {
                PreferencesData.saveString(this,"serverConnectivity","yes");
                Intent i = new Intent(this, ActivityDownloadLatest.class);
                startActivity(i);
                // Finishing after starting the download screen takes this screen off the back
                // stack, so back does not return to the outdated app.
                this.finish();
            }

        }else if(type.equalsIgnoreCase("villages")) {
            // Each list reply is serialized back to JSON with Gson and stored as a string under
            // its own key, replacing any earlier copy; a null list is written as the JSON text
            // null.
            ArrayList<Object> list = (ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            PreferencesData.saveString(this,"villages", jsonText);
        }
        else if(type.equalsIgnoreCase("farmers")) {
            ArrayList<Object> list = (ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            PreferencesData.saveString(this,"farmers", jsonText);
        }
        else if(type.equalsIgnoreCase("guestfarmers")) {
            ArrayList<Object> list = (ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            PreferencesData.saveString(this,"guestfarmers", jsonText);
        }
        else if(type.equalsIgnoreCase("crops")) {
            ArrayList<Object> list= (ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            PreferencesData.saveString(this,"crops", jsonText);
        }
        else if(type.equalsIgnoreCase("problemcauses")) {
            ArrayList<Object> list= (ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            PreferencesData.saveString(this,"problemcauses", jsonText);
        }
        else if(type.equalsIgnoreCase("categories")) {
            ArrayList<Object> list= (ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            PreferencesData.saveString(this,"categories", jsonText);
        }
        else if(type.toLowerCase().contains("products")) {
            ArrayList<Object> list= (ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            if(type.toLowerCase().contains("msc"))
                PreferencesData.saveString(this,"msc-products", jsonText);
            else if(type.toLowerCase().contains("bra"))
                PreferencesData.saveString(this,"bra-products", jsonText);
            else if(type.toLowerCase().contains("met"))
                PreferencesData.saveString(this,"met-products", jsonText);
            else if(type.toLowerCase().contains("foc"))
                PreferencesData.saveString(this,"fas-products", jsonText);
        }
        else if(type.toLowerCase().contains("employee")) {
            ArrayList<Object> list= (ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            // An employee type with neither tag is not stored; a type containing both is saved
            // under bm-employees, because that test comes first.
            if(type.toLowerCase().contains("bm"))
                PreferencesData.saveString(this,"bm-employees", jsonText);
            else if(type.toLowerCase().contains("zm"))
                PreferencesData.saveString(this,"zm-employees", jsonText);
        }
        else if(type.toLowerCase().contains("competitors")) {
            ArrayList<Object> list= (ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            PreferencesData.saveString(this,"competitors", jsonText);
        }
        else if(type.equalsIgnoreCase("franchises")) {
            ArrayList list= (ArrayList) data;
            // A null franchise reply is replaced by a built-in list parsed with
            // PreferencesData.parseFranchises before it is stored, so the screens reading
            // franchises get that list instead of the JSON text null.
            if(list == null)
            {
                list = PreferencesData.parseFranchises("[{\"Partyid\":9096,\"Partyname\":\"(Alpha Agro Outlet ) (23-0806)\"}," +
                        "{\"Partyid\":2446,\"Partyname\":\"(Alpha Agro Outlet ) (Bahawalpur) (Lodhran) (17-0806)\"}," +
                        "{\"Partyid\":9516,\"Partyname\":\"(Beta Agro Outlet) (23-1226)\"}," +
                        "{\"Partyid\":5205,\"Partyname\":\"(Beta Agro Outlet) (Bahawalpur) (Lodhran) (17-1226)\"}," +
                        "{\"Partyid\":5765,\"Partyname\":\"(Block) Gamma Agro Outlet (Pakpattan ) (Pakpattan-1) (14-1676)\"}," +
                        "{\"Partyid\":258,\"Partyname\":\"(Block) Delta Agro Outlet (Sahiwal ) (Mianchannu-1) (14-0247)\"}," +
                        "{\"Partyid\":244,\"Partyname\":\"(Block) Epsilon Agro Outlet (Sahiwal ) (Chichawatni) (14-0235)\"}," +
                        "{\"Partyid\":2341,\"Partyname\":\"(Block) Zeta Agro Outlet (Sahiwal ) (Mianchannu-1) (14-1137)\"}," +
                        "{\"Partyid\":245,\"Partyname\":\"(Block) Eta Agro Outlet (Sahiwal ) (Chichawatni) (14-0236)\"}," +
                        "{\"Partyid\":1851,\"Partyname\":\"(Block) Theta Agro Outlet 1 (Sahiwal ) (Harappa) (14-0916)\"}," +
                        "{\"Partyid\":4498,\"Partyname\":\"(Block) Theta Agro Outlet 2 (Sahiwal ) (Mianchannu-1) (14-1468)\"}," +
                        "{\"Partyid\":2599,\"Partyname\":\"(Block) Iota Agro Outlet (Pakpattan ) (Pakpattan-1) (14-1248)\"}," +
                        "{\"Partyid\":252,\"Partyname\":\"(Block) Kappa Agro Outlet (Sahiwal ) (Harappa) (14-0242)\"}," +
                        "{\"Partyid\":6325,\"Partyname\":\"(Block) Lambda Agro Outlet (Pakpattan ) (Haveli Lakha) (14-2241)\"}," +
                        "{\"Partyid\":3116,\"Partyname\":\"(Dummy )Cr 1 - Mu Agro Estate (14-1396)\"}," +
                        "{\"Partyid\":12969,\"Partyname\":\"(Dummy )Cr 1 - Mu Agro Estate (22-1396)\"}," +
                        "{\"Partyid\":13430,\"Partyname\":\"(Dummy) (14-2369)\"}," +
                        "{\"Partyid\":13616,\"Partyname\":\"(Dummy) (17-1767)\"}," +
                        "{\"Partyid\":4964,\"Partyname\":\"(Dummy) (18-0090)\"}," +
                        "{\"Partyid\":14936,\"Partyname\":\"(Dummy) (19-1715)\"}]");
            }
            // Whichever list was chosen, reply or built-in, is written back as JSON under the
            // franchises key.
            String jsonText = new Gson().toJson(list);
            PreferencesData.saveString(this,"franchises", jsonText);
        }
        else if(type.equalsIgnoreCase("reasons")) {
            ArrayList<Object> list= (ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            PreferencesData.saveString(this,"reasons", jsonText);
        }
        else if(type.equalsIgnoreCase("prefieldreasons")) {
            ArrayList<Object> list =(ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            PreferencesData.saveString(this,"prefieldreasons", jsonText);
        }
        else if(type.equalsIgnoreCase("packsizes")) {
            ArrayList<Object> list =(ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            // Stored keys are not always the type name in lower case: packsizes and complaintypes
            // are saved as packSizes and complainTypes, so code that reads them must use these
            // spellings.
            PreferencesData.saveString(this,"packSizes", jsonText);
        }
        else if(type.equalsIgnoreCase("complaintypes")) {
            ArrayList<Object> list =(ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            PreferencesData.saveString(this,"complainTypes", jsonText);
        }
        else if(type.equalsIgnoreCase("batches")) {
            // batches are not stored
        }
        else if(type.equalsIgnoreCase("departmentVisitReasons")) {
            // Batch replies, matched just above, are dropped without saving, which also keeps them
            // from reaching the substring tests that follow.
            ArrayList<Object> list =(ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            PreferencesData.saveString(this,"departmentVisitReasons", jsonText);
        }
        else if(type.equalsIgnoreCase("departments")) {
            ArrayList<Object> list =(ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            PreferencesData.saveString(this,"departments", jsonText);
        }
        else if(type.toLowerCase().contains("district")) {
            // Any type containing "district", singular or plural, lands here, and all share the
            // single districts key.
            ArrayList<Object> list =(ArrayList<Object>) data;
            String jsonText = new Gson().toJson(list);
            PreferencesData.saveString(this,"districts", jsonText);
        }
        else if(type.equalsIgnoreCase("ondemand")) {
            // On-demand farmers are not kept as a JSON string here but handed to the model's own
            // save routine, tagged with the source "server".
            ArrayList<OnDemandFarmerModel> onDemandList =(ArrayList<OnDemandFarmerModel>) data;
            OnDemandFarmerModel.saveAllOnDemandFarmerModel(onDemandList, this,"server");
        }
    }

    /**
     * Builds a dialog around the spinner_item layout with a Summary message. Cancel has an empty
     * listener, so only the dialog's default dismissal happens on that button.
     */
    void showRecordFeverDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View promptsView = getLayoutInflater().inflate(R.layout.spinner_item, null);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setMessage("Summary");

        alertDialogBuilder.setPositiveButton("Save",null);
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

            }
        });

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // getButton returns the positive button only once the dialog is shown, which is
                // why its listener is set in onShow and dismisses the dialog by hand.
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // Setting the soft input state to visible opens the keyboard together with the dialog.
        // getWindow is called after create, so the window already exists.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }
}
