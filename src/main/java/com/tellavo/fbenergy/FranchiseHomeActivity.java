/*
 * Runs the franchise user's home screen: it builds the toolbar and navigation drawer, fills the
 * drawer header from saved preferences, and starts a batch of server downloads for reference
 * lists. Each download reports back through notify with a tag. For most tags, notify turns the
 * returned list into JSON with Gson and stores it under a matching preference key, so other
 * screens can read it later. onResume asks the server for a force-close flag each time the screen
 * comes back, and a "yes" answer finishes the activity. Drawer items and button handlers only
 * start other activities, except logout, which blanks the saved user first.
 */
package com.tellavo.fbenergy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.OnDemandFarmerModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.ComplainTypeManager;
import com.tellavo.fbenergy.webrequests.CropManager;
import com.tellavo.fbenergy.webrequests.EmployeeManager;
import com.tellavo.fbenergy.webrequests.ForceCloseManager;
import com.tellavo.fbenergy.webrequests.FranchiseManager;
import com.tellavo.fbenergy.webrequests.GetCompetitorManager;
import com.tellavo.fbenergy.webrequests.GetDepartmentManager;
import com.tellavo.fbenergy.webrequests.GetDepartmentPurposeManager;
import com.tellavo.fbenergy.webrequests.GetDistrictManager;
import com.tellavo.fbenergy.webrequests.GetFarmerRequestManager;
import com.tellavo.fbenergy.webrequests.GetGuestFarmersManager;
import com.tellavo.fbenergy.webrequests.GetOnDemandFarmerRequestManager;
import com.tellavo.fbenergy.webrequests.PackSizeRequestManager;
import com.tellavo.fbenergy.webrequests.PestManager;
import com.tellavo.fbenergy.webrequests.PrefieldReasonManager;
import com.tellavo.fbenergy.webrequests.ProblemCauseManager;
import com.tellavo.fbenergy.webrequests.ProductCategoryManager;
import com.tellavo.fbenergy.webrequests.ProductManager;
import com.tellavo.fbenergy.webrequests.ReasonManager;
import com.tellavo.fbenergy.webrequests.VillageManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for drawer clicks and as the CallBack for every request manager created
 * here, so all request results arrive in this class's notify.
 */
public class FranchiseHomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener ,CallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_franchise_home);

        TextView txtConnectivity;
        CoordinatorLayout coordinatorLayout;
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        // The connectivity label is looked up inside the coordinator layout, not the whole
        // activity view.
        txtConnectivity = coordinatorLayout.findViewById(R.id.tvServerConnectivity);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Sets the shared Variables.PackageName from the application context each time this screen
        // is created.
        Variables.PackageName = getApplicationContext().getPackageName();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation icon. syncState after
        // addDrawerListener makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // All three header fields come from the navigation view's first header view. If the header
        // layout changes, index 0 and these ids must still resolve, or findViewById returns null
        // and the setText calls below throw.
        final TextView txtempname = (TextView) navigationView.getHeaderView(0).findViewById(R.id.userName);
        final TextView txtcompname = (TextView) navigationView.getHeaderView(0).findViewById(R.id.userCompany);
        final TextView txtIMEI = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvIMEI);

        // Only a saved value of "no", in any letter case, shows the disconnected message. A
        // missing key defaults to "", so with no saved value the label reads "Server connected."
        // as well.
        String conn=PreferencesData.getString(FranchiseHomeActivity.this,"serverConnectivity","");
        if(conn.equalsIgnoreCase("no"))
            txtConnectivity.setText("Server not connected!");
        else
            txtConnectivity.setText("Server connected.");

        // getString throws JSONException when a key is absent, and the catch skips the rest of the
        // block. If the saved user lacks EmployeeName, as the empty object written at logout does,
        // none of the three header fields is filled, IMEI included.
        try {
            JSONObject user=PreferencesData.getJsonObject(FranchiseHomeActivity.this,"user");
            txtempname.setText(user.getString("EmployeeName").toString());
            txtcompname.setText(user.getString("Compname").toString());
            txtIMEI.setText("IMEI:"+PreferencesData.getString(this,"IMEI",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This activity is passed both as the Activity and as the CallBack, so every list result
        // lands in this class's notify.
        downloadLists(this, this);
        // The order form offers the pests, so they are fetched here too, not only by the sync.
        PestManager pestManager = new PestManager(this, this);
        // Its result comes back with the "pests" tag and is saved under the "pests" key.
        pestManager.getPests();
    }

    /**
     * Starts the download of every reference list; each comes back to callBack.notify under its tag.
     * Both home screens call it.
     */
    static void downloadLists(Activity activity, CallBack callBack) {
        // Every request below is started on each creation of a home screen. Each result comes back
        // through notify under a tag, and that tag picks the preference key it is saved to.
        VillageManager vm=new VillageManager(activity, callBack);
        // Each request that takes a JSONObject is given a new empty one, so no parameter object is
        // shared between calls.
        vm.getVillages(new JSONObject());

        GetFarmerRequestManager farmerRequestManager=new GetFarmerRequestManager(activity, callBack);
        farmerRequestManager.getFarmers(new JSONObject());

        ProductCategoryManager pc=new ProductCategoryManager(activity, callBack);
        pc.getProductCategories();

        // Four product requests are made, one per code FOC, MSC, BRA and MET, each on its own
        // ProductManager. notify tells them apart by looking for msc, bra, met or foc inside a tag
        // containing "products". The FOC list is saved under "fas-products", not "foc-products",
        // so readers must use that key.
        ProductManager pm=new ProductManager(activity, callBack);
        pm.getProdcuts("FOC");
        pm=new ProductManager(activity, callBack);
        pm.getProdcuts("MSC");
        pm=new ProductManager(activity, callBack);
        pm.getProdcuts("BRA");
        pm=new ProductManager(activity, callBack);
        pm.getProdcuts("MET");


        FranchiseManager fm = new FranchiseManager(activity, callBack);
        fm.getFrenchises(new JSONObject());

        ReasonManager rm = new ReasonManager(activity, callBack);
        rm.getReasons(new JSONObject());

        PrefieldReasonManager prm = new PrefieldReasonManager(activity, callBack);
        prm.getReasons(new JSONObject());

        CropManager cm = new CropManager(activity, callBack);
        cm.getCrop(new JSONObject());

        ProblemCauseManager pcm = new ProblemCauseManager(activity, callBack);
        pcm.getProblemCauses(new JSONObject());

        PackSizeRequestManager packSizeRequestManager = new PackSizeRequestManager(activity, callBack);
        packSizeRequestManager.getPackSizes(new JSONObject());

        ComplainTypeManager complainTypeManager = new ComplainTypeManager(activity, callBack);
        complainTypeManager.getComplainTypes(new JSONObject());

        GetDistrictManager getDistrictManager = new GetDistrictManager(activity, callBack);
        getDistrictManager.getDistricts(new JSONObject());

        GetGuestFarmersManager getGuestFarmersManager = new GetGuestFarmersManager(activity, callBack);
        getGuestFarmersManager.getGuestFarmers(new JSONObject());

        GetDepartmentManager getDepartmentManager=new GetDepartmentManager(activity, callBack);
        getDepartmentManager.getDepartments(new JSONObject());

        GetDepartmentPurposeManager getDepartmentPurposeManager=new GetDepartmentPurposeManager(activity, callBack);
        getDepartmentPurposeManager.getDepartmentReasons(new JSONObject());

        // Two employee requests are made, for "zm" and "bm". notify sends a tag containing
        // "employee" to bm-employees if it also contains "bm", otherwise to zm-employees if it
        // contains "zm". A result matching neither is dropped.
        EmployeeManager employeeManager=new EmployeeManager(activity, callBack);
        employeeManager.getEmployees("zm");
        employeeManager=new EmployeeManager(activity, callBack);
        employeeManager.getEmployees("bm");

        GetCompetitorManager getCompetitorManager = new GetCompetitorManager(activity, callBack);
        getCompetitorManager.getCompetitors(new JSONObject());

        // On-demand farmers are not stored as a JSON string. The "ondemand" branch of notify hands
        // them to OnDemandFarmerModel instead.
        GetOnDemandFarmerRequestManager onDemandFarmerRequestManager = new GetOnDemandFarmerRequestManager(activity, callBack);
        onDemandFarmerRequestManager.getFarmers(new JSONObject());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so each return to the
        // screen triggers a new force-close check. The reply arrives in notify under the
        // "forceclose" tag.
        ForceCloseManager manager = new ForceCloseManager(FranchiseHomeActivity.this,this);
        manager.getForceClose();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is already closed does the
        // default back handling run.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed and does nothing. Returning true stops the framework from
        // handling it further.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The home item does nothing beyond the drawer close at the end of this method.
        if (id == R.id.nav_home) {
            // Already on the home screen
        } else if (id == R.id.nav_no_visit) {
            startActivity(new Intent(FranchiseHomeActivity.this, FarmerNoVisitListActivity.class));
        } else if (id == R.id.nav_complain) {
            startActivity(new Intent(FranchiseHomeActivity.this, FarmerComplainListActivity.class));
        } else if (id == R.id.nav_leave) {
            startActivity(new Intent(FranchiseHomeActivity.this, LeavesListActivity.class));
        } else if (id == R.id.nav_send) {
            startActivity(new Intent(FranchiseHomeActivity.this, SyncActivity.class));
        } else if (id == R.id.nav_farmer) {
            startActivity(new Intent(FranchiseHomeActivity.this, RegisterFarmerListActivity.class));
        } else if (id == R.id.nav_franchise) {
            startActivity(new Intent(FranchiseHomeActivity.this, RegisterFranchiseListActivity.class));
        } else if (id == R.id.place_order) {
            startActivity(new Intent(FranchiseHomeActivity.this, FranchiseOrderListActivity.class));
        } else if (id == R.id.nav_logout) {
            // Logout overwrites the saved user with an empty object and blanks userId and compCode
            // instead of removing the keys, then opens the login screen. finish removes this
            // screen, so back does not return to it.
            PreferencesData.saveJsonObject(this, "user", new JSONObject());
            PreferencesData.saveString(this, "userId","");
            PreferencesData.saveString(this, "compCode","");
            startActivity(new Intent(FranchiseHomeActivity.this, LoginActivity.class));
            finish();
        }
        // Every branch, including ids matching no item, ends by closing the drawer and returning
        // true, which shows the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The button handlers are public, return void and take one View, the signature an
     * android:onClick attribute in a layout needs. This one opens the same screen as the
     * place_order drawer item.
     */
    public void onClickPlaceOrder(View v) {
        startActivity(new Intent(FranchiseHomeActivity.this, FranchiseOrderListActivity.class));
    }
    /**
     * Opens the same list as the nav_complain drawer item.
     */
    public void onClickComplains(View v) {
        startActivity(new Intent(FranchiseHomeActivity.this, FarmerComplainListActivity.class));
    }
    public void onClickOther(View v) {

    }
    /**
     * onNavigationItemSelected has no branch for Stocklist, so this handler is the way into it
     * from this screen.
     */
    public void onClickStocks(View v) {
        startActivity(new Intent(FranchiseHomeActivity.this, Stocklist.class));
    }
    public void onClickPayments(View v) {

    }

    /**
     * Callback for every request started here, and the tag picks the branch. The tag must not be
     * null, because the first test calls equalsIgnoreCase on it. Most branches cast data to
     * ArrayList, serialize it with a new Gson and overwrite the preference key, so a later result
     * for the same tag replaces the earlier one. A tag matching no branch is ignored.
     */
    @Override
    public void notify(Object data, String tag) {
        // The forceclose data is cast to String. Only "yes", in any case, closes this activity;
        // any other value leaves it open.
        if (tag.equalsIgnoreCase("forceclose")) {
            String flag = (String) data;
            if (flag.equalsIgnoreCase("yes")) {
                finish();
            }
        }
        else if (tag.equalsIgnoreCase("villages")) {
            // Gson turns a null list into the text null, so a null result still overwrites
            // whatever list was stored earlier under that key.
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "villages", serializedArray);
        } else if (tag.equalsIgnoreCase("farmers")) {
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "farmers", serializedArray);
        }else if (tag.equalsIgnoreCase("guestfarmers")) {
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "guestfarmers", serializedArray);
        }else if (tag.equalsIgnoreCase("crops")) {
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "crops", serializedArray);
        } else if (tag.equalsIgnoreCase("problemcauses")) {
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "problemcauses", serializedArray);
        } else if (tag.equalsIgnoreCase("categories")) {
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "categories", serializedArray);
        } else if (tag.toLowerCase().contains("products")) {
            // Branches that test with contains match any tag holding that word, so their order
            // matters. For example, a tag "districts" reaches the district branch by containing
            // "district", and a tag holding both "products" and "employee" would be saved as
            // products because that test comes first.
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            if (tag.toLowerCase().contains("msc"))
                PreferencesData.saveString(this, "msc-products", serializedArray);
            else if (tag.toLowerCase().contains("bra"))
                PreferencesData.saveString(this, "bra-products", serializedArray);
            else if (tag.toLowerCase().contains("met"))
                PreferencesData.saveString(this, "met-products", serializedArray);
            else if (tag.toLowerCase().contains("foc"))
                PreferencesData.saveString(this, "fas-products", serializedArray);
        } else if (tag.toLowerCase().contains("employee")) {
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            if (tag.toLowerCase().contains("bm"))
                PreferencesData.saveString(this, "bm-employees", serializedArray);
            else if (tag.toLowerCase().contains("zm"))
                PreferencesData.saveString(this, "zm-employees", serializedArray);

        } else if (tag.toLowerCase().contains("competitors")) {
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "competitors", serializedArray);
        } else if (tag.equalsIgnoreCase("franchises")) {
            // Only a null list triggers the fallback. An empty list from the server is saved as
            // "[]" unchanged. The fallback text is parsed by PreferencesData.parseFranchises, then
            // serialized and stored like a server list.
            ArrayList models = (ArrayList) data;
            // Fall back to a built-in franchise list when the server returned none
            if(models==null)
                models=PreferencesData.parseFranchises("[{\"Partyid\":9096,\"Partyname\":\"(Franchise A ) (23-0806)\"},{\"Partyid\":2446,\"Partyname\":\"(Franchise A ) (Bahawalpur) (Lodhran) (17-0806)\"},{\"Partyid\":9516,\"Partyname\":\"(Franchise B) (23-1226)\"},{\"Partyid\":5205,\"Partyname\":\"(Franchise B) (Bahawalpur) (Lodhran) (17-1226)\"},{\"Partyid\":5765,\"Partyname\":\"(Block) Franchise C (Pakpattan ) (Pakpattan-1) (14-1676)\"},{\"Partyid\":258,\"Partyname\":\"(Block) Franchise D (Sahiwal ) (Mianchannu-1) (14-0247)\"},{\"Partyid\":244,\"Partyname\":\"(Block) Franchise E (Sahiwal ) (Chichawatni) (14-0235)\"},{\"Partyid\":2341,\"Partyname\":\"(Block) Franchise F (Sahiwal ) (Mianchannu-1) (14-1137)\"},{\"Partyid\":245,\"Partyname\":\"(Block) Franchise G (Sahiwal ) (Chichawatni) (14-0236)\"},{\"Partyid\":1851,\"Partyname\":\"(Block) Franchise H (Sahiwal ) (Harappa) (14-0916)\"},{\"Partyid\":4498,\"Partyname\":\"(Block) Franchise H (Sahiwal ) (Mianchannu-1) (14-1468)\"},{\"Partyid\":2599,\"Partyname\":\"(Block) Franchise I (Pakpattan ) (Pakpattan-1) (14-1248)\"},{\"Partyid\":252,\"Partyname\":\"(Block) Franchise J (Sahiwal ) (Harappa) (14-0242)\"},{\"Partyid\":6325,\"Partyname\":\"(Block) Franchise K (Pakpattan ) (Haveli Lakha) (14-2241)\"},{\"Partyid\":3116,\"Partyname\":\"(Dummy )Cr 1 - Franchise L (14-1396)\"},{\"Partyid\":12969,\"Partyname\":\"(Dummy )Cr 1 - Franchise L (22-1396)\"},{\"Partyid\":13430,\"Partyname\":\"(Dummy) (14-2369)\"},{\"Partyid\":13616,\"Partyname\":\"(Dummy) (17-1767)\"},{\"Partyid\":4964,\"Partyname\":\"(Dummy) (18-0090)\"},{\"Partyid\":14936,\"Partyname\":\"(Dummy) (19-1715)\"}]");
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "franchises", serializedArray);
        } else if (tag.equalsIgnoreCase("reasons")) {
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "reasons", serializedArray);
        } else if (tag.equalsIgnoreCase("prefieldreasons")) {
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "prefieldreasons", serializedArray);
        }  else if (tag.equalsIgnoreCase("packsizes")) {
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            // The tag is lower case, but the key is saved as "packSizes", and readers must use
            // that exact key. The same applies to "complainTypes" below.
            PreferencesData.saveString(this, "packSizes", serializedArray);
        } else if (tag.equalsIgnoreCase("complaintypes")) {
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "complainTypes", serializedArray);
        }
        else if (tag.equalsIgnoreCase("batches")) {
            // Batches are not cached here
        } else if (tag.equalsIgnoreCase("departmentVisitReasons")) {
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "departmentVisitReasons", serializedArray);
        }else if (tag.equalsIgnoreCase("departments")) {
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "departments", serializedArray);
        } else if (tag.toLowerCase().contains("district")) {
            // Any tag containing "district" is stored under the single "districts" key.
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "districts", serializedArray);
        } else if (tag.toLowerCase().contains("ondemand")) {
            ArrayList models = (ArrayList) data;
            // The list is passed as received, with "server" as the last argument, and nothing is
            // written to a preference key in this branch.
            OnDemandFarmerModel.saveAllOnDemandFarmerModel(models,FranchiseHomeActivity.this,"server");
        } else if (tag.equalsIgnoreCase("pests")) {
            ArrayList models = (ArrayList) data;
            String serializedArray = new Gson().toJson(models);
            PreferencesData.saveString(this, "pests", serializedArray);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so no menu items are added here.
        return true;
    }
}
