/*
 * Runs two-way sync for locally stored field records. It first checks the server with an
 * app-version request. When the user taps sync and picks a date, it uploads the stored records
 * that still need it, one record at a time, and then downloads reference lists that are cached as
 * JSON strings. Uploads form one chain: syncAll loads every list, each upload method finds the
 * next record to send and fires one request, and notify, called back with a tag, marks that
 * record, advances the shared cursor and calls the same uploader again or the next stage. The
 * chain ends in removeUploadedImages and updateAppData, whose downloads come back through notify
 * in any order and are counted in updateGet until the run is declared complete. syncInProgress
 * keeps a second run from starting while one is under way.
 */
package com.tellavo.fbenergy;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.gson.Gson;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.ComplainModel;
import com.tellavo.fbenergy.models.DepartmentVisitModel;
import com.tellavo.fbenergy.models.FarmerFieldTrialModel;
import com.tellavo.fbenergy.models.FarmerMeetingModel;
import com.tellavo.fbenergy.models.FarmerVisitModel;
import com.tellavo.fbenergy.models.FranchiseMeetingModel;
import com.tellavo.fbenergy.models.FranchiseModel;
import com.tellavo.fbenergy.models.ImageModel;
import com.tellavo.fbenergy.models.MatureSaleModel;
import com.tellavo.fbenergy.models.NoVisitModel;
import com.tellavo.fbenergy.models.OnDemandFarmerModel;
import com.tellavo.fbenergy.models.OrderModel;
import com.tellavo.fbenergy.models.RegisterFarmerModel;
import com.tellavo.fbenergy.webrequests.AppVersionManager;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.ComplainTypeManager;
import com.tellavo.fbenergy.webrequests.CropManager;
import com.tellavo.fbenergy.webrequests.EmployeeManager;
import com.tellavo.fbenergy.webrequests.FranchiseManager;
import com.tellavo.fbenergy.webrequests.GetCompetitorManager;
import com.tellavo.fbenergy.webrequests.GetDepartmentManager;
import com.tellavo.fbenergy.webrequests.GetDepartmentPurposeManager;
import com.tellavo.fbenergy.webrequests.GetFarmerRequestManager;
import com.tellavo.fbenergy.webrequests.GetOnDemandFarmerRequestManager;
import com.tellavo.fbenergy.webrequests.LeaveTypeManager;
import com.tellavo.fbenergy.webrequests.PackSizeRequestManager;
import com.tellavo.fbenergy.webrequests.PestManager;
import com.tellavo.fbenergy.webrequests.ProblemCauseManager;
import com.tellavo.fbenergy.webrequests.ProductCategoryManager;
import com.tellavo.fbenergy.webrequests.ProductManager;
import com.tellavo.fbenergy.webrequests.ReasonManager;
import com.tellavo.fbenergy.webrequests.UploadComplainOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadDepartmentVisitOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadFieldDayOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadFranchiseMeetingOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadImagesOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadLocationManager;
import com.tellavo.fbenergy.webrequests.UploadMatureSaleOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadMeetingOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadNoVisitOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadOnDemandFarmerOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadOrderOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadPreFieldOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadRegisterFarmerOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadRegisterFranchiseOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadTrialOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadVisitOnServerManager;
import com.tellavo.fbenergy.webrequests.VillageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Every request manager created here gets this activity as both context and listener, so all
 * responses funnel into notify and are told apart only by their tag string.
 */
public class SyncActivity extends AppCompatActivity implements CallBack {

    ListView listView;
    TextView title;
    TextView tvSyncDetail;
    ArrayList<String> arrayList = new ArrayList<>();
    AppCompatRadioButton rbAll;
    /**
     * Set true when an upload run starts and cleared only in notify, once the download count
     * reaches its target. While it is true, syncAll ignores new requests.
     */
    public boolean syncInProgress = false;

    /**
     * Working copies of each stored record list, filled by syncAll. notify marks entries in these
     * lists by cursor index and writes the whole list back, so the order of each list must stay
     * the same between an upload request and its response.
     */
    ArrayList<FarmerVisitModel> visits;
    ArrayList<FarmerFieldTrialModel> trials;
    ArrayList<FarmerFieldTrialModel> preFields;
    ArrayList<FarmerFieldTrialModel> fieldDays;
    ArrayList<FarmerMeetingModel> meetings;
    ArrayList<RegisterFarmerModel> registerFarmerModels;
    ArrayList<FranchiseModel> registerFranchiseModels;
    ArrayList<OnDemandFarmerModel> registerOnDemandFarmers;
    ArrayList<MatureSaleModel> matureSales;
    ArrayList<NoVisitModel> noVisitModels;
    ArrayList<ComplainModel> complainModels;
    ArrayList<DepartmentVisitModel> departmentVisitModels;
    ArrayList<FranchiseMeetingModel> franchiseMeetingModels;
    ArrayList<OrderModel> franchiseOrders;
    ArrayList<ImageModel> imageModels;



    /**
     * One cursor per record type into the matching list. It points at the record whose upload is
     * in flight. The uploader moves it past records that need nothing, notify moves it after each
     * response, and syncAll resets it to zero.
     */
    int inProgressVisitIndex=0;
    int inProgressTrialIndex=0;
    int inProgressPreFieldIndex=0;
    int inProgressFieldDayIndex=0;
    int inProgressMeetingIndex=0;
    int inProgressMatureSaleIndex=0;
    int inProgressComplainIndex=0;

    int inProgressNoVisitIndex=0;
    int inProgressDepartmentVisitIndex=0;
    int inProgressFranchiseMeetingIndex=0;
    int inProgressRegisterFarmerIndex=0;
    int inProgressRegisterFranchiseIndex=0;
    int inProgressRegisterOnDemandFarmerIndex=0;
    int inProgressfranchiseOrderIndex=0;
    int inProgressImageIndex=0;

    /**
     * Date chosen in the picker, as yyyy-MM-dd. While rbAll is checked, records whose own date
     * starts with this value are sent again even if already flagged as uploaded. It stays empty
     * until a date is picked.
     */
    String syncDate="";
    /**
     * Counts download responses handled in notify; the run counts as finished when this reaches
     * exactly 19.
     */
    int  updateGet = 0;

    /**
     * Becomes true only after the app-version callback returns something other than "error". The
     * sync menu action refuses to start until then.
     */
    boolean serverConnected = false;
    /**
     * Success counts for the first five upload stages, shown in the status text when each stage
     * ends; syncAll resets them at the start of a run.
     */
    int updatedVisit = 0;
    int updatedDemos = 0;
    int updatedPrefield = 0;
    int updatedFieldDays = 0;
    int updatedMeetings = 0;


    /**
     * Builds the status screen, fires the connectivity check and a location upload, and wires the
     * date-picking radio button. No record upload starts here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_list);
        title = (TextView)findViewById(R.id.tvTitle);

        tvSyncDetail = (TextView)findViewById(R.id.tvSyncDetail);

        rbAll = findViewById(R.id.rbAll);
        // Checked before the listener below is attached, so this call opens no date picker when
        // the screen first appears.
        rbAll.setChecked(true);


        // The result arrives in notify under the "appversion" tag and decides serverConnected;
        // notify appends its message to the status text set just below.
        AppVersionManager appVersionManager =new AppVersionManager(this,this);
        appVersionManager.getAppVersion();

        tvSyncDetail.setText("Connecting to Server.");

        // Runs outside the sync chain and is given no callback here, so its outcome is not shown
        // on this screen.
        new UploadLocationManager().uploadLocation();

        rbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This path only sets syncDate; unlike the menu action, picking a date here starts
                // no upload.
                if(isChecked){
                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    int   mYear = c.get(Calendar.YEAR);
                    int   mMonth= c.get(Calendar.MONTH);
                    int   mDay = c.get(Calendar.DAY_OF_MONTH);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                    Date date = new Date();

                    DatePickerDialog dpd = new DatePickerDialog(SyncActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // DatePicker months are zero-based, so one is added. Month and day are
                            // zero-padded to match the first ten characters of stored record
                            // dates; for example, month index 2 and day 5 give "-03-05".
                            syncDate = String.valueOf(year) + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth);


                        }
                    }, mYear, mMonth, mDay);
                    dpd.show();
                }

            }
        });

    }

    /**
     * Inflates the menu that holds the sync action handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sync, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_sync) {
            // Sync is refused with a toast unless the app-version check succeeded. Otherwise the
            // user must pick the resend date first, and syncAll runs only from the picker's
            // callback, so dismissing the dialog without choosing starts nothing.
            if(serverConnected)
            {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int   mYear = c.get(Calendar.YEAR);
                int   mMonth= c.get(Calendar.MONTH);
                int   mDay = c.get(Calendar.DAY_OF_MONTH);

                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                Date date = new Date();

                DatePickerDialog dpd = new DatePickerDialog(SyncActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Same yyyy-MM-dd format as the radio-button picker. syncDate must be set
                        // before syncAll, because every date-aware uploader compares record dates
                        // against it.
                        syncDate = String.valueOf(year) + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth);
                        syncAll();
                    }
                }, mYear, mMonth, mDay);
                dpd.show();
            }
            else
                {
                Toast.makeText(getApplicationContext(),"Check Internet Connectivity.",Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        // The toolbar home arrow closes the screen; other items fall through to the default
        // handling.
        if (android.R.id.home == id)
            finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts one upload run unless one is already going. It resets counters and cursors, reloads
     * each record list from storage and hands off to uploadvisits, the first link of the chain. A
     * second tap during a run does nothing.
     */
    private void syncAll(){

        if(!syncInProgress) {

            updatedVisit = 0;
            updatedDemos = 0;
            updatedPrefield = 0;
            updatedFieldDays = 0;
            updatedMeetings = 0;

            // Cursors must start at zero because each uploader scans forward from its cursor; a
            // leftover value from a previous run would skip records at the front of the list.
            inProgressImageIndex = 0;
            inProgressVisitIndex = 0;
            inProgressFieldDayIndex = 0;
            inProgressMatureSaleIndex = 0;
            inProgressMeetingIndex = 0;
            inProgressPreFieldIndex = 0;
            inProgressTrialIndex = 0;
            inProgressNoVisitIndex = 0;
            inProgressDepartmentVisitIndex = 0;
            inProgressFranchiseMeetingIndex = 0;
            inProgressRegisterFarmerIndex = 0;
            inProgressRegisterFranchiseIndex = 0;
            inProgressRegisterOnDemandFarmerIndex = 0;
            inProgressComplainIndex = 0;
            inProgressfranchiseOrderIndex =0;

            // Set before any list is loaded or request sent, so a repeated menu tap during loading
            // or during the first upload is ignored.
            syncInProgress=true;


            visits = PreferencesData.getAllVisits(getApplicationContext(),"sync");
            trials =PreferencesData.getAllFieldTrials(getApplicationContext(),"sync");
            preFields = PreferencesData.getAllPreFields(getApplicationContext(),"sync");
            fieldDays = PreferencesData.getAllFieldDays(getApplicationContext(),"sync");
            meetings = PreferencesData.getAllMeetings(getApplicationContext(), "sync");
            // Mature sales, registered farmers, registered franchises, on-demand farmers and
            // orders are read with an empty second argument, while the other lists use "sync".
            // notify writes each list back with the same argument it was read with.
            matureSales= PreferencesData.getAllMatureSales(getApplicationContext(), "");
            noVisitModels = NoVisitModel.getAllNoVisits(getApplicationContext(),"sync");

            complainModels = ComplainModel.getAllComplains(getApplicationContext(), "sync");
            departmentVisitModels = DepartmentVisitModel.getAllDepartmentVisits(getApplicationContext(),"sync");
            franchiseMeetingModels = FranchiseMeetingModel.getAllFranchiseMeetings(getApplicationContext(),"sync");
            registerFarmerModels = RegisterFarmerModel.getAllRegisterFarmers(getApplicationContext(), "");
            registerFranchiseModels=FranchiseModel.getAllRegisterFranchises(getApplicationContext(), "");
            registerOnDemandFarmers=OnDemandFarmerModel.getAllOnDemandFarmerModel(getApplicationContext(), "");
            franchiseOrders =  OrderModel.getAllOrders(getApplicationContext(),"");
            // Images are read with no second argument and saved the same way, both in notify and
            // in removeUploadedImages.
            imageModels = PreferencesData.getAllImages(getApplicationContext());

            // Only the first stage is called directly. Each later stage is reached either through
            // notify or through an uploader that finds nothing left to send.
            uploadvisits();

        }
    }

    /**
     * Single entry point for every response, with the tag choosing the branch. Most upload
     * branches treat a payload that is not a String as success; images need the exact string
     * "success". On success they mark the current record and save its list, then send the next
     * record of the same type or move to the next stage. Download branches cache the received list
     * as JSON and mostly count toward updateGet.
     */
    @Override
    public void notify(Object data, String Tag) {

        // Any payload other than "error" counts as connected; the cast needs a String payload for
        // this tag.
        if(Tag.equalsIgnoreCase("appversion")){
            String temp = tvSyncDetail.getText().toString();
            if(((String)data).equalsIgnoreCase("error")) {
                temp = temp + "\n Server not Connected.";
                tvSyncDetail.setText(temp);
            }
            else{
                temp = temp + "\n Server Connected.";
                serverConnected = true;
                tvSyncDetail.setText(temp);
            }
        }
        else if(Tag.equalsIgnoreCase("farmerVisit")){
            String temp="";
            if((data instanceof String)==false) {

                // Visits are reloaded from storage before marking, so the flag is set on the
                // stored copy at the same index and the in-memory list is replaced. This relies on
                // the stored order matching the order the cursor walked.
                visits = PreferencesData.getAllVisits(getApplicationContext(),"sync");
                visits.get(inProgressVisitIndex).setUploadedOnServer("yes");
                updatedVisit++;
                PreferencesData.saveAllVisits(visits, this,"sync");
            }
            else{
                temp = tvSyncDetail.getText().toString() + "\n Error on Visit:" + visits.get(inProgressVisitIndex).getVisitDate() + "|"+visits.get(inProgressVisitIndex).getVisitId();
            }
            // A failed record is left unmarked, so it stays pending for a later sync. The cursor
            // moves on either way, so one failure cannot stall the chain.
            inProgressVisitIndex++;
            // While records remain, uploadvisits resumes scanning from the advanced cursor. If it
            // finds nothing more to send, it starts trials itself; otherwise this branch moves to
            // the trials stage directly.
            if(inProgressVisitIndex<visits.size())
                uploadvisits();
            else{
                inProgressVisitIndex=0;
                uploadtrials();

                // The count line is appended after uploadtrials has already run, so any label the
                // trials stage adds right away appears above it in the status text.
                temp = tvSyncDetail.getText().toString() + "\n" + updatedVisit + " Visits Uploaded.";
                tvSyncDetail.setText(temp);
            }
        }
        else if(Tag.equalsIgnoreCase("farmerTrial")){
            String temp="";
            if((data instanceof String)==false) {

                // Unlike visits, trials are marked in the list loaded by syncAll, and that whole
                // list is written back.
                trials.get(inProgressTrialIndex).setUploadedOnServer("yes");
                updatedDemos++;
                PreferencesData.saveAllTrials(trials,this,"sync");
            }
            // Failed trials stay pending, and no error line is added for them.
            inProgressTrialIndex++;
            if(inProgressTrialIndex<trials.size())
                uploadtrials();
            else{
                inProgressTrialIndex=0;
                uploadprefield();


                temp = tvSyncDetail.getText().toString() +"\n" + updatedDemos + "  Trials Uploaded.";
                tvSyncDetail.setText(temp);
            }
        }
        else if(Tag.equalsIgnoreCase("farmerPreField")){
            String temp="";
            if((data instanceof String)==false) {
                preFields.get(inProgressPreFieldIndex).setUploadedOnServer("yes");
                updatedPrefield++;
                PreferencesData.saveAllPreField(preFields,this,"sync");
            }
            // Pre-fields and field days follow the trials branch exactly, each handing on to the
            // next stage when its list is done.
            inProgressPreFieldIndex++;
            if(inProgressPreFieldIndex<preFields.size())
                uploadprefield();
            else{
                inProgressPreFieldIndex=0;
                uploadfieldday();


                temp = tvSyncDetail.getText().toString() +"\n" + updatedPrefield + "  PreFields Uploaded.";
                tvSyncDetail.setText(temp);
            }
        }
        else if(Tag.equalsIgnoreCase("farmerFieldDay")){
            String temp="";
            if((data instanceof String)==false) {
                fieldDays.get(inProgressFieldDayIndex).setUploadedOnServer("yes");
                updatedFieldDays++;
                PreferencesData.saveAllFieldDay(fieldDays,this,"sync");
            }
            inProgressFieldDayIndex++;
            if(inProgressFieldDayIndex<fieldDays.size())
                uploadfieldday();
            else{
                inProgressFieldDayIndex=0;
                uploadmeeting();

                temp = tvSyncDetail.getText().toString() +"\n" + updatedFieldDays + "  FieldDay Uploaded.";
                tvSyncDetail.setText(temp);
            }
        }
        else if(Tag.equalsIgnoreCase("farmerMeeting")) {

            String temp="";
            if ((data instanceof String) == false) {
                // Meetings upload in two phases. The first successful response only records that
                // the plan was sent; a later response marks the meeting itself. For example, a
                // meeting with plan flag "no" is sent once to set the plan flag to "yes". After
                // the cursor passes it, a later sync sends it again if its guest-farmer field is
                // not "no", and that response sets its uploaded flag.
                if (meetings.get(inProgressMeetingIndex).getUploadedPlanOnServer().equalsIgnoreCase("no"))
                {
                    meetings.get(inProgressMeetingIndex).setUploadedPlanOnServer("yes");
                }
                else{
                    meetings.get(inProgressMeetingIndex).setUploadedOnServer("yes");
                }
                // The meeting count rises once per successful phase, so one meeting can add to it
                // twice across syncs.
                updatedMeetings++;
                PreferencesData.saveAllMeetings(meetings, this,"sync");
            }

            inProgressMeetingIndex++;
            if (inProgressMeetingIndex < meetings.size())
                uploadmeeting();
            else
                {
                inProgressMeetingIndex=0;
                uploadmaturesale();



                temp = tvSyncDetail.getText().toString() +"\n" + updatedMeetings + "  Farmer Meetings Uploaded.";
                tvSyncDetail.setText(temp);
            }
        }
        else if(Tag.equalsIgnoreCase("farmerMatureSale")){
            String temp="";
            // No success count is kept for mature sales, so the status line reports the stage
            // without a number.
            if((data instanceof String)==false) {
                matureSales.get(inProgressMatureSaleIndex).setUploadedOnServer("yes");
                PreferencesData.saveAllMatureSales(matureSales,this,"");

            }
            inProgressMatureSaleIndex++;
            if(inProgressMatureSaleIndex<matureSales.size())
                uploadmaturesale();
            else{
                inProgressMatureSaleIndex=0;

                temp = tvSyncDetail.getText().toString() +"\n Mature Sales Uploaded.";
                tvSyncDetail.setText(temp);

                // Here the status line is written before the next stage starts, which is the
                // reverse of the earlier branches.
                uploadnovisit();
            }
        }
        else if(Tag.equalsIgnoreCase("noVisit")){
            String temp="";
            if((data instanceof String)==false) {
                noVisitModels.get(inProgressNoVisitIndex).setUploadedOnServer("yes");
                NoVisitModel.saveAllNoVisits(noVisitModels,this,"sync");
            }
            inProgressNoVisitIndex++;
            if(inProgressNoVisitIndex<noVisitModels.size())
                uploadnovisit();
            else{
                inProgressNoVisitIndex=0;
                // After no-visits the chain runs franchise meetings, department visits, registered
                // franchises, registered farmers, on-demand farmers, complaints, orders and
                // finally images.
                uploadfranchisemeeting();

                temp = tvSyncDetail.getText().toString() +"\n Notifications Uploaded.";
                tvSyncDetail.setText(temp);
            }
        }
        else if(Tag.equalsIgnoreCase("franchiseMeeting")){
            String temp="";
            if((data instanceof String)==false) {
                franchiseMeetingModels.get(inProgressFranchiseMeetingIndex).setUploadedOnServer("yes");
                FranchiseMeetingModel.saveAllFranchiseMeetings(franchiseMeetingModels,this,"sync");
            }
            inProgressFranchiseMeetingIndex++;
            if(inProgressFranchiseMeetingIndex<franchiseMeetingModels.size())
                uploadfranchisemeeting();
            else{
                inProgressFranchiseMeetingIndex=0;
                uploaddepartmentvisit();

                temp = tvSyncDetail.getText().toString() +"\n Franchise Meeting Uploaded.";
                tvSyncDetail.setText(temp);
            }
        }

        else if(Tag.equalsIgnoreCase("clientVisit")){
            String temp="";
            if(data instanceof String) {
                departmentVisitModels.get(inProgressDepartmentVisitIndex).setUploadedOnServer("yes");
                DepartmentVisitModel.saveAllDepartmentVisits(departmentVisitModels,this,"sync");
            }
            // The cursor advances whatever the response, as in the other upload branches.
            inProgressDepartmentVisitIndex++;
            if(inProgressDepartmentVisitIndex<departmentVisitModels.size())
                uploaddepartmentvisit();
            else{
                inProgressDepartmentVisitIndex=0;
                uploadregisterfranchises();

                temp = tvSyncDetail.getText().toString() +"\n EI's Visits Uploaded.";
                tvSyncDetail.setText(temp);
            }
        }

        else if(Tag.equalsIgnoreCase("registerfranchise")){
            String temp="";
            if((data instanceof String)==false) {
                registerFranchiseModels.get(inProgressRegisterFranchiseIndex).setUploadedOnServer("yes");
                FranchiseModel.saveAllRegisterFranchises(registerFranchiseModels,this,"");
            }
            inProgressRegisterFranchiseIndex++;
            if(inProgressRegisterFranchiseIndex<registerFranchiseModels.size())
                uploadregisterfranchises();
            else{
                inProgressRegisterFarmerIndex=0;

                uploadregisterfamers();

                temp = tvSyncDetail.getText().toString() +"\n Registered Franchise Uploaded.";
                tvSyncDetail.setText(temp);
            }
        }

        else if(Tag.equalsIgnoreCase("registerfarmer")){
            String temp="";
            if((data instanceof String)==false) {
                registerFarmerModels.get(inProgressRegisterFarmerIndex).setUploadedOnServer("yes");
                RegisterFarmerModel.saveAllRegisterFarmers(registerFarmerModels,this,"");
            }
            inProgressRegisterFarmerIndex++;
            if(inProgressRegisterFarmerIndex<registerFarmerModels.size())
                uploadregisterfamers();
            else{
                inProgressRegisterFarmerIndex=0;

                uploadondemandfarmer();

                temp = tvSyncDetail.getText().toString() +"\n Registered Farmer Uploaded.";
                tvSyncDetail.setText(temp);
            }
        }

        else if(Tag.equalsIgnoreCase("registerOndemandFarmer")){
            String temp="";
            if((data instanceof String)==false) {
                registerOnDemandFarmers.get(inProgressRegisterOnDemandFarmerIndex).setUploadedOnServer("yes");
                OnDemandFarmerModel.saveAllOnDemandFarmerModel(registerOnDemandFarmers,this,"");
            }
            inProgressRegisterOnDemandFarmerIndex++;
            if(inProgressRegisterOnDemandFarmerIndex<registerOnDemandFarmers.size())
                uploadondemandfarmer();
            else{
                inProgressRegisterOnDemandFarmerIndex=0;

                uploadcomplains();

                temp = tvSyncDetail.getText().toString() +"\n Registered Farmer Uploaded.";
                tvSyncDetail.setText(temp);
            }
        }

        else if(Tag.equalsIgnoreCase("complain")){
            String temp="";
            if((data instanceof String)==false) {
                complainModels.get(inProgressComplainIndex).setUploadedOnServer("yes");
                ComplainModel.saveAllComplains(complainModels,this,"sync");
            }
            inProgressComplainIndex++;
            if(inProgressComplainIndex<complainModels.size())
                uploadcomplains();
            else{
                inProgressComplainIndex=0;
                uploadorders();

                temp = tvSyncDetail.getText().toString() +"\n Complains Uploaded.";
                tvSyncDetail.setText(temp);
            }
        }

        else if(Tag.toLowerCase().startsWith("franchiseorder")){
            String temp="";
            if((data instanceof String)==false) {
                franchiseOrders.get(inProgressfranchiseOrderIndex).setUploadedOnServer("yes");
                OrderModel.saveAllOrders(franchiseOrders,this,"");
            }
            inProgressfranchiseOrderIndex++;
            if(inProgressfranchiseOrderIndex<franchiseOrders.size())
                uploadorders();
            else{
                inProgressfranchiseOrderIndex=0;
                uploadimages();

                temp = tvSyncDetail.getText().toString() +"\n Franchise Orders Uploaded.";
                tvSyncDetail.setText(temp);
            }
        }
        else if(Tag.equalsIgnoreCase("images")){
            String temp="";
            // An image counts as uploaded only when the payload equals "success". Any other value,
            // String or not, leaves the image pending.
            if("success".equals(data)) {
                imageModels.get(inProgressImageIndex).setUploadedOnServer("yes");
                PreferencesData.saveAllImages(imageModels);
            }
            inProgressImageIndex++;
            if(inProgressImageIndex<imageModels.size())
                uploadimages();
            else{
                inProgressImageIndex=0;

                temp = tvSyncDetail.getText().toString() +"\n Images Uploaded.";
                tvSyncDetail.setText(temp);

                // Runs after the last image response. Stored images flagged "yes" are deleted,
                // then the reference-data downloads begin, and those end the run through the
                // counter below.
                removeUploadedImages();

                updateAppData();
            }
        }

        else if(Tag.equalsIgnoreCase("villages")){
            // Download branches replace the cached JSON for a fixed key with the new list; the
            // cast needs an ArrayList payload for these tags.
            ArrayList villages = (ArrayList)data;
            PreferencesData.saveString(this,"villages",new Gson().toJson(villages));

            // Each counted download adds one. The branches that add to updateGet are the ones the
            // completion check waits for.
            updateGet=updateGet+1;
            String temp = tvSyncDetail.getText().toString() +"\n Villages Updated.";
            tvSyncDetail.setText(temp);
        }
        else if(Tag.equalsIgnoreCase("farmers")){
            ArrayList farmers = (ArrayList)data;
            PreferencesData.saveString(this,"farmers",new Gson().toJson(farmers));

            updateGet=updateGet+1;
            String temp = tvSyncDetail.getText().toString() +"\n Farmers Updated.";
            tvSyncDetail.setText(temp);
        }
        else if(Tag.equalsIgnoreCase("crops")){
            ArrayList crops = (ArrayList)data;
            PreferencesData.saveString(this,"crops",new Gson().toJson(crops));

            updateGet=updateGet+1;
            String temp = tvSyncDetail.getText().toString() +"\n Crops Updated.";
            tvSyncDetail.setText(temp);
        }
       else if(Tag.equalsIgnoreCase("problemcauses")){
            ArrayList problemcauses = (ArrayList)data;
            PreferencesData.saveString(this,"problemcauses",new Gson().toJson(problemcauses));

            updateGet=updateGet+1;
            String temp = tvSyncDetail.getText().toString() +"\n Problem Causes Updated.";
            tvSyncDetail.setText(temp);
        }
        else if(Tag.equalsIgnoreCase("categories")){
            ArrayList categories = (ArrayList)data;
            PreferencesData.saveString(this,"categories",new Gson().toJson(categories));


            String temp = tvSyncDetail.getText().toString() +"\n Product Category Updated.";
            tvSyncDetail.setText(temp);
            updateGet=updateGet+1;
        }
        else if(Tag.toLowerCase().contains("products")){
            ArrayList products = (ArrayList) data;

            String json = new Gson().toJson(products);
            if(Tag.toLowerCase().contains("msc")) {
                PreferencesData.saveString(this,"msc-products",json);
            }else if(Tag.toLowerCase().contains("bra")) {
                PreferencesData.saveString(this,"bra-products",json);
            }else if(Tag.toLowerCase().contains("met")) {
                PreferencesData.saveString(this,"met-products",json);
            }else if(Tag.toLowerCase().contains("foc")) {
                PreferencesData.saveString(this,"fas-products",json);
            }

            updateGet=updateGet+1;
            // The status line shows the raw tag in upper case rather than a fixed label.
            String temp = tvSyncDetail.getText().toString() +"\n " + Tag.toUpperCase() + " Updated.";
            tvSyncDetail.setText(temp);
        }
        else if(Tag.toLowerCase().contains("employee")) {
            ArrayList emps = (ArrayList) data;

            String json = new Gson().toJson(emps);
            if (Tag.toLowerCase().contains("bm")) {
                PreferencesData.saveString(this,"bm-employees",json);
            } else if (Tag.toLowerCase().contains("zm")) {
                PreferencesData.saveString(this,"zm-employees",json);
            }

            updateGet=updateGet+1;
            String temp = tvSyncDetail.getText().toString() +"\n " + Tag.toUpperCase() + " Updated.";
            tvSyncDetail.setText(temp);
        }
        else if(Tag.equalsIgnoreCase("franchises")){
            ArrayList franchises = (ArrayList)data;
            // Fallback list when the server returns nothing
            if(franchises==null) {
                franchises = PreferencesData.parseFranchises("[{\"Partyid\":9096,\"Partyname\":\"(Sample Dealer One ) (23-0806)\"},{\"Partyid\":2446,\"Partyname\":\"(Sample Dealer One ) (Region A) (Area A1) (17-0806)\"},{\"Partyid\":9516,\"Partyname\":\"(Sample Dealer Two) (23-1226)\"},{\"Partyid\":5205,\"Partyname\":\"(Sample Dealer Two) (Region A) (Area A1) (17-1226)\"},{\"Partyid\":5765,\"Partyname\":\"(Block) Sample Dealer Three Area B1 (Region B ) (Area B1) (14-1676)\"},{\"Partyid\":258,\"Partyname\":\"(Block) Sample Dealer Four Area C1 (Region C ) (Area C1) (14-0247)\"},{\"Partyid\":244,\"Partyname\":\"(Block) Sample Dealer Five (Region C ) (Area C2) (14-0235)\"},{\"Partyid\":2341,\"Partyname\":\"(Block) Sample Dealer Six Area C1 (Region C ) (Area C1) (14-1137)\"},{\"Partyid\":245,\"Partyname\":\"(Block) Sample Dealer Seven (Region C ) (Area C2) (14-0236)\"},{\"Partyid\":1851,\"Partyname\":\"(Block) Sample Dealer Eight Unit A Area C3 (Region C ) (Area C3) (14-0916)\"},{\"Partyid\":4498,\"Partyname\":\"(Block) Sample Dealer Eight Unit B (Region C ) (Area C1) (14-1468)\"},{\"Partyid\":2599,\"Partyname\":\"(Block) Sample Dealer Nine Area B1 (Region B ) (Area B1) (14-1248)\"},{\"Partyid\":252,\"Partyname\":\"(Block) Sample Dealer Ten Area C3 (Region C ) (Area C3) (14-0242)\"},{\"Partyid\":6325,\"Partyname\":\"(Block) Sample Dealer Eleven Area B2 (Region B ) (Area B2) (14-2241)\"},{\"Partyid\":3116,\"Partyname\":\"(Dummy )Cr 1 - Sample Farm Twelve (14-1396)\"},{\"Partyid\":12969,\"Partyname\":\"(Dummy )Cr 1 - Sample Farm Twelve (22-1396)\"},{\"Partyid\":13430,\"Partyname\":\"(Dummy) (14-2369)\"},{\"Partyid\":13616,\"Partyname\":\"(Dummy) (17-1767)\"},{\"Partyid\":4964,\"Partyname\":\"(Dummy) (18-0090)\"},{\"Partyid\":14936,\"Partyname\":\"(Dummy) (19-1715)\"}]");
            }
            PreferencesData.saveString(this,"franchises",new Gson().toJson(franchises));

            updateGet=updateGet+1;
            String temp = tvSyncDetail.getText().toString() +"\n " + Tag.toUpperCase() + " Updated.";
            tvSyncDetail.setText(temp);
        }
        else if(Tag.equalsIgnoreCase("reasons")){
            ArrayList reasons = (ArrayList)data;
            PreferencesData.saveString(this,"reasons",new Gson().toJson(reasons));

            updateGet=updateGet+1;
            String temp = tvSyncDetail.getText().toString() +"\n " + Tag.toUpperCase() + " Updated.";
            tvSyncDetail.setText(temp);
        }
        else if(Tag.equalsIgnoreCase("packsizes")){
            ArrayList packSizes = (ArrayList)data;
            PreferencesData.saveString(this,"packSizes",new Gson().toJson(packSizes));

            updateGet=updateGet+1;
            String temp = tvSyncDetail.getText().toString() +"\n " + Tag.toUpperCase() + " Updated.";
            tvSyncDetail.setText(temp);
        }
        else if(Tag.equalsIgnoreCase("complaintypes")){
            ArrayList complainTypes = (ArrayList)data;
            PreferencesData.saveString(this,"complainTypes",new Gson().toJson(complainTypes));

            updateGet=updateGet+1;
            String temp = tvSyncDetail.getText().toString() +"\n Complain Types Updated.";
            tvSyncDetail.setText(temp);
        }
        else if(Tag.equalsIgnoreCase("batches")){

        }
        else if(Tag.equalsIgnoreCase("departmentVisitReasons")){
            ArrayList reasons = (ArrayList)data;
            PreferencesData.saveString(this,"departmentVisitReasons",new Gson().toJson(reasons));

            updateGet=updateGet+1;
            String temp = tvSyncDetail.getText().toString() +"\n EI'd Reasons Updated.";
            tvSyncDetail.setText(temp);
        }
        else if(Tag.equalsIgnoreCase("departments")){
            ArrayList types = (ArrayList)data;
            PreferencesData.saveString(this,"departments",new Gson().toJson(types));

            updateGet=updateGet+1;
            String temp = tvSyncDetail.getText().toString() +"\n Departments Updated.";
            tvSyncDetail.setText(temp);
        }
        else if(Tag.equalsIgnoreCase("pests")){
            ArrayList types = (ArrayList)data;
            PreferencesData.saveString(this,"pests",new Gson().toJson(types));

            updateGet=updateGet+1;
            String temp = tvSyncDetail.getText().toString() +"\n Pests Updated.";
            tvSyncDetail.setText(temp);
        }
        else if(Tag.equalsIgnoreCase("leavetypes")){
            ArrayList types = (ArrayList)data;
            PreferencesData.saveString(this,"leaveType",new Gson().toJson(types));

            updateGet=updateGet+1;
            String temp = tvSyncDetail.getText().toString() +"\n Leave Type Updated.";
            tvSyncDetail.setText(temp);
        }
        else if(Tag.toLowerCase().contains("competitors")){
            // Competitors and on-demand farmers are cached but not counted, so the run can be
            // declared complete before these responses arrive.
            ArrayList competitors = (ArrayList)data;
            PreferencesData.saveString(this,"competitors",new Gson().toJson(competitors));
        }
        else if(Tag.equalsIgnoreCase("ondemand")){
            ArrayList<OnDemandFarmerModel> farmerModels = (ArrayList<OnDemandFarmerModel>)data;
            // Saved with "server" as the second argument, which differs from the empty argument
            // used for the on-demand list that syncAll loads for upload.
            OnDemandFarmerModel.saveAllOnDemandFarmerModel(farmerModels,this,"server");
        }

        // All counted downloads have arrived
        if(updateGet==19)
        {
            // Nineteen is the number of increments the counted branches make for one updateAppData
            // run: villages, farmers, crops, problem causes, categories, four product types, two
            // employee groups, franchises, reasons, pack sizes, complaint types, department
            // reasons, departments, pests and leave types. Only an exact match ends the run; until
            // then syncInProgress stays true and syncAll refuses a new run.
            inProgressImageIndex=0;
            inProgressVisitIndex=0;
            inProgressFieldDayIndex=0;
            inProgressMatureSaleIndex=0;
            inProgressMeetingIndex=0;
            inProgressPreFieldIndex=0;
            inProgressTrialIndex=0;
            inProgressRegisterFarmerIndex=0;
            inProgressRegisterFranchiseIndex=0;
            inProgressRegisterOnDemandFarmerIndex=0;
            inProgressfranchiseOrderIndex =0;

            // Clearing the flag here, rather than after the uploads, is what allows the next
            // syncAll to run.
            syncInProgress=false;
            updateGet=0;

            String temp = tvSyncDetail.getText().toString() +"\n Sync Completed.";
            tvSyncDetail.setText(temp);
        }

    }

    /**
     * Scans forward from the cursor for the first visit that is not yet uploaded or falls on the
     * picked date, sends that one visit and returns; notify then advances the cursor and calls
     * back in. For example, with flags yes, no, yes and no date match, the scan skips index 0 and
     * sends index 1. After the response, notify moves the cursor to 2, this method skips that
     * visit and starts trials.
     */
    void uploadvisits(){
        boolean complete=true;
        // Among the uploaders only this one sets the flag; when called from syncAll it is already
        // true.
        syncInProgress=true;
        if(visits!=null && visits.size()>inProgressVisitIndex) {
            do {
                String visitDate = visits.get(inProgressVisitIndex).getVisitDate();
                // Records of the picked date are uploaded again
                boolean isActiveDate = false;
                // A date of "null" or an empty date skips the date test, so such a record is sent
                // only if its flag is not "yes". Any other date must be at least ten characters,
                // with yyyy-MM-dd first, for substring to work and match.
                if (!visitDate.equalsIgnoreCase("null") && !visitDate.equalsIgnoreCase("")) {
                    String dateVisit = visitDate.substring(0, 10).trim();
                    if (rbAll.isChecked() && dateVisit.equalsIgnoreCase(syncDate))
                        isActiveDate = true;
                }

                // Sends one record and breaks out of the loop; the response, not this loop, moves
                // the cursor on. Setting complete to false keeps this call from also starting the
                // next stage.
                if (!visits.get(inProgressVisitIndex).getUploadedOnServer().equalsIgnoreCase("yes")  || isActiveDate) {
                    new UploadVisitOnServerManager(this, this).upload(visits.get(inProgressVisitIndex));
                    complete=false;
                    break;
                }
                else {
                    inProgressVisitIndex++;
                }
            } while (visits.size() > inProgressVisitIndex);

            // complete stays true only when the whole rest of the list was skipped without sending
            // anything. That includes the case where notify re-enters and every remaining visit
            // needs nothing.
            if(complete) {
                updateSyncLabel("Farmer Visit Updates");
                uploadtrials();
            }

        }
        else{
            updateSyncLabel("Farmer Visit Updates");
            uploadtrials();
        }
    }

    /**
     * Appends one line to the status text. Every message on this screen grows the same TextView,
     * which is only reset in onCreate.
     */
    void updateSyncLabel(String label){
        String temp = tvSyncDetail.getText().toString() +"\n "+label;
        tvSyncDetail.setText(temp);
    }

    /**
     * Same scan-and-send pattern as uploadvisits, keyed on the trial date; each response resumes
     * the scan from inProgressTrialIndex.
     */
    void uploadtrials(){

        boolean complete=true;
        if(trials!=null && trials.size()>inProgressTrialIndex) {
            do {
                String trialDate = trials.get(inProgressTrialIndex).getTrialDate();
                boolean isActiveDate = false;
                if (!trialDate.equalsIgnoreCase("null") && !trialDate.equalsIgnoreCase("")) {
                    String dateTrial = trialDate.substring(0, 10).trim();
                    if (rbAll.isChecked() && dateTrial.equalsIgnoreCase(syncDate))
                        isActiveDate = true;
                }

                if (!trials.get(inProgressTrialIndex).getUploadedOnServer().equalsIgnoreCase("yes")  || isActiveDate) {
                    new UploadTrialOnServerManager(this, this).upload(trials.get(inProgressTrialIndex));
                    complete=false;
                    break;
                }
                else{
                    inProgressTrialIndex++;
                }
            } while (trials.size() > inProgressTrialIndex);

            if(complete){
                updateSyncLabel("Demo Uploaded");
                uploadprefield();
            }

        }else{
            updateSyncLabel("Demo Uploaded");
            uploadprefield();
        }
    }

    void uploadprefield(){
        boolean complete=true;
        if(preFields!=null && preFields.size()>inProgressPreFieldIndex) {
            do {
                String preFieldDate = preFields.get(inProgressPreFieldIndex).getPreFieldDate();
                boolean isActiveDate = false;
                if (!preFieldDate.equalsIgnoreCase("null") && !preFieldDate.equalsIgnoreCase("")) {
                    String datePreField = preFieldDate.substring(0, 10).trim();
                    if (rbAll.isChecked() && datePreField.equalsIgnoreCase(syncDate))
                        isActiveDate = true;
                }

                // A pending pre-field record is sent only once its decision is non-empty. A record
                // on the picked date is sent regardless, even with an empty decision.
                if ((!preFields.get(inProgressPreFieldIndex).getUploadedOnServer().equalsIgnoreCase("yes") && !preFields.get(inProgressPreFieldIndex).getPreFieldDecision().equalsIgnoreCase(""))  || isActiveDate) {
                    new UploadPreFieldOnServerManager(this, this).upload(preFields.get(inProgressPreFieldIndex));
                    complete=false;
                    break;
                }
                else{
                    inProgressPreFieldIndex++;
                }
            } while (preFields.size() > inProgressPreFieldIndex);
            if(complete){
                updateSyncLabel("PreField Day Uploaded");
                uploadfieldday();
            }
        }
        else{
            updateSyncLabel("PreField Day Uploaded");
            uploadfieldday();
        }
    }
    void uploadfieldday(){

        boolean complete=true;
        if(fieldDays!=null && fieldDays.size()>inProgressFieldDayIndex) {
            do {
                String fieldDate = fieldDays.get(inProgressFieldDayIndex).getFieldDayDate();
                boolean isActiveDate = false;
                if (!fieldDate.equalsIgnoreCase("null") && !fieldDate.equalsIgnoreCase("")) {
                    String dateFieldDay = fieldDays.get(inProgressFieldDayIndex).getFieldDayDate().substring(0, 10).trim();
                    if (rbAll.isChecked() && dateFieldDay.equalsIgnoreCase(syncDate))
                        isActiveDate = true;
                }

                // Field days also need at least one attended farmer before a pending record is
                // sent, unless the record falls on the picked date.
                if ((!fieldDays.get(inProgressFieldDayIndex).getUploadedOnServer().equalsIgnoreCase("yes") && fieldDays.get(inProgressFieldDayIndex).getFieldDayAttendedFarmers().size()>0)  || isActiveDate) {
                    new UploadFieldDayOnServerManager(this, this).upload(fieldDays.get(inProgressFieldDayIndex));
                    complete=false;
                    break;
                }
                else{
                    inProgressFieldDayIndex++;
                }
            } while (fieldDays.size() > inProgressFieldDayIndex);
            if(complete){
                updateSyncLabel("FieldDay Uploaded");
                uploadmeeting();
            }

        }else{
            updateSyncLabel("FieldDay Uploaded");
            uploadmeeting();
        }
    }



    void uploadmeeting() {
        boolean complete=true;
        if (meetings != null && meetings.size() > inProgressMeetingIndex) {
            do {
                String meetingDate = meetings.get(inProgressMeetingIndex).getMeetingExecutionDate();
                boolean isActiveDate = false;
                if (!meetingDate.equalsIgnoreCase("null") && !meetingDate.equalsIgnoreCase("")) {
                    String dateMeeting = meetingDate.substring(0, 10).trim();
                    if (rbAll.isChecked() && dateMeeting.equalsIgnoreCase(syncDate))
                        isActiveDate = true;
                }

                // A meeting is sent when its final upload is pending and its guest-farmer field is
                // not "no", when its plan flag is not "yes", or when it falls on the picked date.
                // The plan test stands on its own, so a meeting whose plan was never sent goes out
                // even if its guest-farmer field is "no".
                if ((!meetings.get(inProgressMeetingIndex).getUploadedOnServer().equalsIgnoreCase("yes") && !meetings.get(inProgressMeetingIndex).getMeetingFinalizedGuestFarmers().equalsIgnoreCase("no")) || !meetings.get(inProgressMeetingIndex).getUploadedPlanOnServer().equalsIgnoreCase("yes") || isActiveDate) {
                    new UploadMeetingOnServerManager(this, this).upload(meetings.get(inProgressMeetingIndex));
                    complete=false;
                    break;
                }
                else {
                    inProgressMeetingIndex++;
                }
            } while (meetings.size() > inProgressMeetingIndex);
            if(complete){
                updateSyncLabel("Farmer Meeting Uploaded");
                uploadmaturesale();
            }
        } else{
            updateSyncLabel("Farmer Meeting Uploaded");
            uploadmaturesale();
        }
    }
    void uploadmaturesale(){
        boolean complete=true;
        if(matureSales!=null && matureSales.size()>inProgressMatureSaleIndex) {
            do {
                // Mature sales have no date test, so the picked date never forces a resend; only
                // the uploaded flag decides.
                if (!matureSales.get(inProgressMatureSaleIndex).getUploadedOnServer().equalsIgnoreCase("yes")) {
                    new UploadMatureSaleOnServerManager(this, this).upload(matureSales.get(inProgressMatureSaleIndex));
                    complete=false;
                    break;
                }
                else{
                    inProgressMatureSaleIndex++;
                }
            } while (matureSales.size() > inProgressMatureSaleIndex);
            if(complete){
                updateSyncLabel("Mature Sale Uploaded");
                uploadnovisit();
            }
        }
        else{
            updateSyncLabel("Mature Sale Uploaded");
            uploadnovisit();
        }
    }
    void uploadnovisit(){
        boolean complete=true;
        if(noVisitModels!=null && noVisitModels.size()>inProgressNoVisitIndex) {
            do {
                String noVisitDate = noVisitModels.get(inProgressNoVisitIndex).getNoVisitDate();
                // There is no "null" or empty check here, unlike the earlier stages, so every
                // no-visit date must be at least ten characters long for substring to succeed.
                String dateNoVisit = noVisitDate.substring(0, 10).trim();
                boolean isActiveDate = false;
                if (rbAll.isChecked() && dateNoVisit.equalsIgnoreCase(syncDate))
                    isActiveDate = true;

                if (!noVisitModels.get(inProgressNoVisitIndex).getUploadedOnServer() .equalsIgnoreCase("yes") || isActiveDate) {
                    new UploadNoVisitOnServerManager(this, this).upload(noVisitModels.get(inProgressNoVisitIndex));
                    complete=false;
                    break;
                }
                else{
                    inProgressNoVisitIndex++;
                }
            } while (noVisitModels.size() > inProgressNoVisitIndex);

            if(complete){
                updateSyncLabel("Notifications Uploaded");
                uploadfranchisemeeting();
            }
        }
        else{
            updateSyncLabel("Notifications Uploaded");
            uploadfranchisemeeting();
        }
    }


    void uploadfranchisemeeting(){
        boolean complete=true;
        if(franchiseMeetingModels!=null && franchiseMeetingModels.size()>inProgressFranchiseMeetingIndex) {
            do {
                String meetingDate = franchiseMeetingModels.get(inProgressFranchiseMeetingIndex).getMeetingDate();
                boolean isActiveDate = false;
                // The franchise meeting date is cut the same way and must likewise hold at least
                // ten characters.
                String dateMeeting = meetingDate.substring(0,10).trim();

                if(rbAll.isChecked() && dateMeeting.equalsIgnoreCase(syncDate))
                    isActiveDate=true;

                if(!franchiseMeetingModels.get(inProgressFranchiseMeetingIndex).getUploadedOnServer().equalsIgnoreCase("yes") || isActiveDate){
                    new UploadFranchiseMeetingOnServerManager(this,this).upload(franchiseMeetingModels.get(inProgressFranchiseMeetingIndex));
                    complete=false;
                    break;
                }
                else{
                    inProgressFranchiseMeetingIndex++;
                }
            }while(franchiseMeetingModels.size() > inProgressFranchiseMeetingIndex);

            if(complete){
                updateSyncLabel("Franchise Meeting Uploaded");
                uploaddepartmentvisit();
            }
        }else{
            updateSyncLabel("Franchise Meeting Uploaded");
            uploaddepartmentvisit();
        }
    }

    void uploaddepartmentvisit(){
        boolean complete=true;
        if(departmentVisitModels!=null && departmentVisitModels.size()>inProgressDepartmentVisitIndex) {
            do {
                String visitDate = departmentVisitModels.get(inProgressDepartmentVisitIndex).getVisitDate();
                boolean isActiveDate = false;
                String dateVisit = visitDate.substring(0,10).trim();

                if(rbAll.isChecked() && dateVisit.equalsIgnoreCase(syncDate))
                    isActiveDate=true;

                // Department visits are sent when pending or when they fall on the picked date,
                // one per response, like the stages before.
                if(!departmentVisitModels.get(inProgressDepartmentVisitIndex).getUploadedOnServer().equalsIgnoreCase("yes") || isActiveDate){
                    new UploadDepartmentVisitOnServerManager(this,this).upload(departmentVisitModels.get(inProgressDepartmentVisitIndex));
                    complete=false;
                    break;
                }
                else{
                    inProgressDepartmentVisitIndex++;
                }
            }while(departmentVisitModels.size() > inProgressDepartmentVisitIndex);

            if(complete){
                updateSyncLabel("EI Visit Uploaded");
                uploadregisterfranchises();
            }
        }else{
            updateSyncLabel("EI Visit Uploaded");
            uploadregisterfranchises();
        }
    }

    void uploadregisterfranchises(){
        boolean complete=true;
        if(registerFranchiseModels!=null && registerFranchiseModels.size()>inProgressRegisterFranchiseIndex) {
            do {
                // Selection by flag only: registered franchises, registered farmers, on-demand
                // farmers and orders are sent only while their flag is not "yes", whatever date
                // was picked.
                if(!registerFranchiseModels.get(inProgressRegisterFranchiseIndex).getUploadedOnServer().equalsIgnoreCase("yes")){
                    new UploadRegisterFranchiseOnServerManager(this,this).upload(registerFranchiseModels.get(inProgressRegisterFranchiseIndex));
                    complete=false;
                    break;
                }
                else{
                    inProgressRegisterFranchiseIndex++;
                }
            }while(registerFranchiseModels.size() > inProgressRegisterFranchiseIndex);

            if(complete){
                updateSyncLabel("Registered Franchises Uploaded");
                uploadregisterfamers();
            }
        }else{
            updateSyncLabel("Registered Franchises Uploaded");
            uploadregisterfamers();
        }
    }


    void uploadregisterfamers(){
        boolean complete=true;
        if(registerFarmerModels!=null && registerFarmerModels.size()>inProgressRegisterFarmerIndex) {
            do {
                if(!registerFarmerModels.get(inProgressRegisterFarmerIndex).getUploadedOnServer().equalsIgnoreCase("yes")){
                    new UploadRegisterFarmerOnServerManager(this,this).upload(registerFarmerModels.get(inProgressRegisterFarmerIndex));
                    complete=false;
                    break;
                }
                else{
                    inProgressRegisterFarmerIndex++;
                }
            }while(registerFarmerModels.size() > inProgressRegisterFarmerIndex);

            if(complete){
                updateSyncLabel("Registered Farmers Uploaded");
                uploadondemandfarmer();
            }

        }
        else{
            updateSyncLabel("Registered Farmers Uploaded");
            uploadondemandfarmer();
        }
    }

    void uploadondemandfarmer(){
        boolean complete=true;
        if(registerOnDemandFarmers!=null && registerOnDemandFarmers.size()>inProgressRegisterOnDemandFarmerIndex) {
            do {
                if(!registerOnDemandFarmers.get(inProgressRegisterOnDemandFarmerIndex).getUploadedOnServer().equalsIgnoreCase("yes")){
                    new UploadOnDemandFarmerOnServerManager(this,this).upload(registerOnDemandFarmers.get(inProgressRegisterOnDemandFarmerIndex));
                    complete=false;
                    break;
                }
                else{
                    inProgressRegisterOnDemandFarmerIndex++;
                }
            }while(registerOnDemandFarmers.size() > inProgressRegisterOnDemandFarmerIndex);

            if(complete){
                updateSyncLabel("OnDemand Farmers Uploaded");
                uploadcomplains();
            }
        }else{
            updateSyncLabel("OnDemand Farmers Uploaded");
            uploadcomplains();
        }
    }

    void uploadcomplains(){
        boolean complete=true;
        if(complainModels!=null && complainModels.size()>inProgressComplainIndex) {
            do {
                String complainDate = complainModels.get(inProgressComplainIndex).getComplainDate();
                boolean isActiveDate = false;
                // Complaint dates, like no-visit dates, are cut without an empty check first, so
                // each needs at least ten characters.
                String dateComplain = complainDate.substring(0,10).trim();

                if(rbAll.isChecked() && dateComplain.equalsIgnoreCase(syncDate))
                    isActiveDate=true;

                if(!complainModels.get(inProgressComplainIndex).getUploadedOnServer().equalsIgnoreCase("yes") || isActiveDate){
                    new UploadComplainOnServerManager(this,this).upload(complainModels.get(inProgressComplainIndex));
                    complete=false;
                    break;
                }
                else{
                    inProgressComplainIndex++;
                }
            }while(complainModels.size() > inProgressComplainIndex);


            if(complete){
                updateSyncLabel("Complains Uploaded");
                uploadorders();
            }
        }
        else{
            updateSyncLabel("Complains Uploaded");
            uploadorders();
        }
    }


    void uploadorders(){
        boolean complete=true;
        if(franchiseOrders !=null && franchiseOrders.size()> inProgressfranchiseOrderIndex) {
            do {
                if(!franchiseOrders.get(inProgressfranchiseOrderIndex).getUploadedOnServer().equalsIgnoreCase("yes")){
                    new UploadOrderOnServerManager(this,this).upload(franchiseOrders.get(inProgressfranchiseOrderIndex));
                    complete=false;
                    break;
                }
                else{
                    inProgressfranchiseOrderIndex++;
                }
            }while(franchiseOrders.size() > inProgressfranchiseOrderIndex);

            if(complete){
                updateSyncLabel("Franchise Orders Uploaded");
                uploadimages();
            }
        }else{
            updateSyncLabel("Franchise Orders Uploaded");
            uploadimages();
        }
    }


    void uploadimages(){
        // The label is appended on every call, including each re-entry from notify after an image
        // response.
        updateSyncLabel("Uploading Images");

        boolean complete=true;
        if(imageModels!=null && imageModels.size()>inProgressImageIndex) {
            do {
                if(!imageModels.get(inProgressImageIndex).getUploadedOnServer().equalsIgnoreCase("yes")){
                    new UploadImagesOnServerManager(this, this).upload(imageModels.get(inProgressImageIndex));
                    complete=false;
                    break;
                }
                else{
                    inProgressImageIndex++;
                }
            }while(imageModels.size() > inProgressImageIndex);

            if(complete){
                // Both end paths reset the cursor, delete uploaded images and start the downloads,
                // matching the end of the images branch in notify.
                inProgressImageIndex=0;
                updateSyncLabel("Images Uploaded");


                removeUploadedImages();

                updateAppData();
            }
        }
        else{
            inProgressImageIndex=0;
            updateSyncLabel("Images Uploaded");



            removeUploadedImages();

            updateAppData();

        }
    }

    /**
     * Fires every reference-data request at once without waiting. Responses return through notify
     * in whatever order they finish, and their tags decide where each list is cached. The four
     * product requests differ only by type code, and the two employee requests by "zm" and "bm".
     */
    private void updateAppData(){
        VillageManager villageManager = new VillageManager(this,this);
        villageManager.getVillages(new JSONObject());

        GetFarmerRequestManager getFarmerRequestManager = new GetFarmerRequestManager(this,this);
        getFarmerRequestManager.getFarmers(new JSONObject());


        // Products are requested for the FOC, MSC, BRA and MET codes; notify picks the cache key
        // from the code found in each response tag.
        String type = "FOC";

        ProductCategoryManager productCategoryManager = new ProductCategoryManager(this, this);
        productCategoryManager.getProductCategories();

        ProductManager productManager = new ProductManager(this, this);
        productManager.getProdcuts(type);

        type = "MSC";
        productManager = new ProductManager(this, this);
        productManager.getProdcuts(type);

        type = "BRA";
        productManager = new ProductManager(this, this);
        productManager.getProdcuts(type);

        type = "MET";
        productManager = new ProductManager(this, this);
        productManager.getProdcuts(type);

        FranchiseManager franchiseManager = new FranchiseManager(this,this);
        franchiseManager.getFrenchises(new JSONObject());

        ReasonManager reasonManager = new ReasonManager(this,this);
        reasonManager.getReasons(new JSONObject());

        CropManager cropManager=new CropManager(this,this);
        cropManager.getCrop(new JSONObject());

        ProblemCauseManager problemCauseManager=new ProblemCauseManager(this,this);
        problemCauseManager.getProblemCauses(new JSONObject());

        PackSizeRequestManager packSizeRequestManager = new PackSizeRequestManager(this,this);
        packSizeRequestManager.getPackSizes(new JSONObject());

        ComplainTypeManager complainTypeManager = new ComplainTypeManager(this,this);
        complainTypeManager.getComplainTypes(new JSONObject());

        GetDepartmentManager getDepartmentManager= new GetDepartmentManager(this,this);
        getDepartmentManager.getDepartments(new JSONObject());

        GetDepartmentPurposeManager getDepartmentPurposeManager= new GetDepartmentPurposeManager(this,this);
        getDepartmentPurposeManager.getDepartmentReasons(new JSONObject());


        EmployeeManager employeeManager = new EmployeeManager(this,this);
        employeeManager.getEmployees("zm");

        employeeManager = new EmployeeManager(this,this);
        employeeManager.getEmployees("bm");


        PestManager pestManager = new PestManager(this,this);
        pestManager.getPests();

        LeaveTypeManager leaveTypeManager = new LeaveTypeManager(this,this);
        leaveTypeManager.getLeaveTypes("");


        GetCompetitorManager competitorManager = new GetCompetitorManager(this,this);
        competitorManager.getCompetitors(new JSONObject());

        GetOnDemandFarmerRequestManager getOnDemandFarmerRequestManager = new GetOnDemandFarmerRequestManager(this,this);
        getOnDemandFarmerRequestManager.getFarmers(new JSONObject());



    }

    /**
     * Reloads the stored images rather than using the in-memory list, drops those flagged "yes"
     * and saves the rest. The index moves only when nothing is removed, because remove shifts
     * later items left. For example, flags yes, yes, no remove index 0 twice, keep the remaining
     * image at index 0, then stop when the index reaches 1.
     */
    private void removeUploadedImages(){

        imageModels = PreferencesData.getAllImages(getApplicationContext());
        int index=0;
        while(index<imageModels.size()){
            if(imageModels.get(index).getUploadedOnServer().equalsIgnoreCase("yes")) {
                imageModels.remove(index);
            }
            else index++;
        }

        PreferencesData.saveAllImages(imageModels);
    }
}
