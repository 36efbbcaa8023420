/*
 * Runs a background sync loop for the whole process. About a minute after start-up, and a minute
 * after each finished pass, it uploads pending department visits, then visit plans, then images,
 * one item per server call. Each upload manager reports back through notify, which marks the item,
 * saves the list and starts the next item or the next stage. The in-progress flag is cleared and
 * the next pass posted only when the image stage runs out or notify gets an unrecognised tag. Once
 * per calendar day a pass also empties and re-requests the server's visits and visit plans, which
 * notify merges into the local stores.
 */
package com.tellavo.fbenergy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;

import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.models.DepartmentVisitModel;
import com.tellavo.fbenergy.models.ImageModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.ClientVisitPlanManager;
import com.tellavo.fbenergy.webrequests.GetClientVisitManager;
import com.tellavo.fbenergy.webrequests.GetClientVisitPlanManager;
import com.tellavo.fbenergy.webrequests.UploadDepartmentVisitOnServerManager;
import com.tellavo.fbenergy.webrequests.UploadImagesOnServerManager;
import com.tellavo.fbenergy.webrequests.UserHomeLocationManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class App extends Application implements CallBack, Application.ActivityLifecycleCallbacks {
    public static final String CLIENT_AGENT = "the-app-android";
    public static final String AppVersion = "1.00";
    public static final String SERVER_ADDRESS = "www.sample-host.example";
    public static final String google_play_url = "https://play.google.com/store/apps/details?id=com.example.app";
    /**
     * Static flag set at the start of a pass and cleared only when the image stage ends or notify
     * gets an unrecognised tag. While it is true, a firing of syncRunnable skips the upload chain.
     */
    public static boolean syncInProgress = false;
    /**
     * Set to this Application in onCreate; getAppContext returns null before that.
     */
    private static Context context;
    private static final String DEBUG_TAG = "NetworkStatusExample";
    private String SHARED_PREFERENCES_NAME = "PRU13Preferences";
    /**
     * Delay between passes in milliseconds: 60 * 1000 = 60000, one minute.
     */
    private long uploadInterval = 60*1000;
    LocationManager locationManager;
    Criteria criteria;
    Timer timer;
    TimerTask timerTask;
    Runnable syncRunnable;
    /**
     * Snapshots loaded at the start of a pass. The upload methods and notify walk these same lists
     * by index, so they must not be replaced while a pass is running.
     */
    ArrayList<DepartmentVisitModel> visitPlanModels;
    ArrayList<DepartmentVisitModel> departmentVisitModels;
    ArrayList<ImageModel> imageModels;
    /**
     * Position of the current item in each list. It is kept in fields because each step ends in an
     * asynchronous call to notify, which resumes from here.
     */
    int inProgressVisitPlanIndex = 0;
    int inProgressDepartmentVisitIndex = 0;
    int inProgressImageIndex = 0;
    /**
     * Built when App is constructed, so it is bound to the looper of the constructing thread and
     * syncRunnable runs there.
     */
    Handler handler = new Handler();
    GPSTracker mGPS;


    public static Context getAppContext() {
        return context;
    }

    public void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();
    }

    /**
     * Builds syncRunnable and posts it once after uploadInterval. The runnable never reposts
     * itself; later passes are posted by the end-of-chain code in notify and uploadimages.
     */
    public void initializeTimerTask() {
        syncRunnable = new Runnable() {
            @Override
            public void run() {
                // Requested on every firing, even when a pass is already running and the rest of
                // the body is skipped.
                new UserHomeLocationManager(App.this).getUserHomeLocation();
                if (!syncInProgress) {
                    // The indices are reset before the lists are reloaded, so the chain starts at
                    // the first item of each fresh snapshot.
                    inProgressImageIndex = 0;
                    inProgressDepartmentVisitIndex = 0;
                    inProgressVisitPlanIndex = 0;
                    syncInProgress = true;

                    visitPlanModels = DepartmentVisitModel.getAllVisitPlans(App.this.getApplicationContext(), "sync");
                    departmentVisitModels = DepartmentVisitModel.getAllDepartmentVisits(App.this.getApplicationContext(), "sync");
                    imageModels = PreferencesData.getAllImages(App.this.getApplicationContext());
                    // Runs before the chain starts. It may start the daily fetches, whose replies
                    // reach notify independently of the upload chain.
                    updateAppData();
                    // Starts the chain: department visits, then visit plans, then images. Each
                    // stage hands over to the next when its list runs out.
                    uploaddepartmentvisit();

                }
            }
        };
        handler.postDelayed(syncRunnable, uploadInterval);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Location is requested only when the tracker reports it can get one. The first sync pass
        // is posted either way.
        mGPS = new GPSTracker(this);
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        }
        initializeTimerTask();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initializeDatabaseConnection() {

    }

    @Override
    public void onActivityCreated(Activity activity, android.os.Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, android.os.Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    public void clearApplicationData() {
        // The cache directory's parent is the app's private data directory. Every entry in it
        // except lib is deleted recursively.
        File cacheDirectory = getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteDir(new File(applicationDirectory, fileName));
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + fileName + " DELETED *******************");
                }
            }
        }
    }

    /**
     * Deletes a directory's children depth-first before the directory itself, because File.delete
     * fails on a non-empty directory. It returns false at the first child that cannot be deleted
     * and leaves the rest in place. A plain file goes straight to delete.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Dispatches on the tag. For upload tags, only the manager's success result counts. Any other
     * result still moves on to the next item. That item keeps its status and is tried again next
     * pass.
     */
    @Override
    public void notify(Object data, String tag) {
        if (tag.equalsIgnoreCase("clientVisit")) {
            if (data instanceof String) {
                departmentVisitModels.get(inProgressDepartmentVisitIndex).setUploadedOnServer("yes");
                // The whole list is saved after every success, so marks already made survive if
                // the pass is interrupted.
                DepartmentVisitModel.saveAllDepartmentVisits(departmentVisitModels, App.this, "sync");
            }
            // When the index reaches the end of the list it is reset, and control passes to the
            // visit-plan stage.
            inProgressDepartmentVisitIndex = inProgressDepartmentVisitIndex + 1;
            if (inProgressDepartmentVisitIndex < departmentVisitModels.size()) {
                uploaddepartmentvisit();
            } else {
                inProgressDepartmentVisitIndex = 0;
                uploadVisitPlan();
            }
        } else if (tag.equalsIgnoreCase("clientVisitPlan")) {
            if (data instanceof String) {
                visitPlanModels.get(inProgressVisitPlanIndex).setUploadedOnServer("yes");
                DepartmentVisitModel.saveAllVisitPlans(visitPlanModels, App.this, "sync");
            }
            // Same step for plans. At the end of the list the index resets and the image stage
            // begins.
            inProgressVisitPlanIndex = inProgressVisitPlanIndex + 1;
            if (inProgressVisitPlanIndex < visitPlanModels.size()) {
                uploadVisitPlan();
            } else {
                inProgressVisitPlanIndex = 0;
                uploadimages();
            }
        } else if (tag.equalsIgnoreCase("getClientVisitPlan")) {
            // data must be an ArrayList of DepartmentVisitModel or null. Null leaves both stores
            // untouched.
            ArrayList<DepartmentVisitModel> models = (ArrayList<DepartmentVisitModel>) data;
            // Merges fetched plans into two stores, the one under the empty key and the one under
            // sync. A fetched plan is appended only if no stored plan has the same visit id,
            // ignoring case. Example: stored A1 and B2 plus fetched a1 and C3 gives A1, B2, C3.
            if(models != null) {
                ArrayList<DepartmentVisitModel> previousModels = DepartmentVisitModel.getAllVisitPlans(App.this.getApplicationContext(),"");
                ArrayList<DepartmentVisitModel> newModel = new ArrayList<>();
                for (DepartmentVisitModel remoteModel: models){
                    boolean find = false;
                    for (DepartmentVisitModel storedModel : previousModels) {
                        if(remoteModel.getVisitId().equalsIgnoreCase(storedModel.getVisitId())){
                            find = true;
                            break;
                        }
                    }
                    if(!find){
                        previousModels.add(remoteModel);
                    }
                }
                DepartmentVisitModel.saveAllVisitPlans(previousModels, App.this.getApplicationContext(),"");
                // The sync store is merged separately. Plans already there keep their stored
                // copies, upload marks included, because fetched duplicates are skipped rather
                // than swapped in.
                previousModels = DepartmentVisitModel.getAllVisitPlans(App.this.getApplicationContext(), "sync");
                for (DepartmentVisitModel remoteModel: models){
                    boolean find = false;
                    for (DepartmentVisitModel storedModel : previousModels) {
                        if(remoteModel.getVisitId().equalsIgnoreCase(storedModel.getVisitId())){
                            find = true;
                            break;
                        }
                    }
                    if(!find){
                        previousModels.add(remoteModel);
                    }
                }

                DepartmentVisitModel.saveAllVisitPlans(previousModels, App.this.getApplicationContext(),"sync");
            }

        } else if (tag.equalsIgnoreCase("getClientVisit")) {
            ArrayList<DepartmentVisitModel> models = (ArrayList<DepartmentVisitModel>) data;
            // Same two-store merge as for visit plans, applied to the department-visit stores.
            if(models != null) {
                ArrayList<DepartmentVisitModel> previousModels = DepartmentVisitModel.getAllDepartmentVisits(App.this.getApplicationContext(),"");
                ArrayList<DepartmentVisitModel> newModel = new ArrayList<>();
                for (DepartmentVisitModel remoteModel: models){
                    boolean find = false;
                    for (DepartmentVisitModel storedModel : previousModels) {
                        if(remoteModel.getVisitId().equalsIgnoreCase(storedModel.getVisitId())){
                            find = true;
                            break;
                        }
                    }
                    if(!find){
                        previousModels.add(remoteModel);
                    }
                }
                DepartmentVisitModel.saveAllDepartmentVisits(previousModels, App.this.getApplicationContext(),"");

                previousModels = DepartmentVisitModel.getAllDepartmentVisits(App.this.getApplicationContext(), "sync");
                for (DepartmentVisitModel remoteModel: models){
                    boolean find = false;
                    for (DepartmentVisitModel storedModel : previousModels) {
                        if(remoteModel.getVisitId().equalsIgnoreCase(storedModel.getVisitId())){
                            find = true;
                            break;
                        }
                    }
                    if(!find){
                        previousModels.add(remoteModel);
                    }
                }

                DepartmentVisitModel.saveAllDepartmentVisits(previousModels, App.this.getApplicationContext(),"sync");
            }

        } else if (tag.equalsIgnoreCase("images")) {

            // For images, success is the exact string success, whereas the visit stages accept any
            // String result.
            if ("success".equals(data)) {
                imageModels.get(inProgressImageIndex).setUploadedOnServer("yes");
                PreferencesData.saveAllImages(imageModels);
            }
            inProgressImageIndex = inProgressImageIndex + 1;
            if (inProgressImageIndex < imageModels.size()) {
                uploadimages();
            } else {
                // End of the pass: clear the flag and drop uploaded images from storage.
                // removeCallbacks drops any run still queued on the old handler before a new
                // Handler, bound to the calling thread's looper, posts the next pass.
                syncInProgress = false;
                inProgressImageIndex = 0;
                removeUploadedImages();
                handler.removeCallbacks(syncRunnable);
                handler = new Handler();
                handler.postDelayed(syncRunnable, uploadInterval);
            }
        }
        else{
            // Any other tag aborts the pass: all three indices reset, and the next pass is posted
            // as at the end of the image stage.
            syncInProgress = false;
            inProgressImageIndex = 0;
            inProgressDepartmentVisitIndex = 0;
            inProgressVisitPlanIndex = 0;
            removeUploadedImages();
            handler.removeCallbacks(syncRunnable);
            handler = new Handler();
            handler.postDelayed(syncRunnable, uploadInterval);
        }
    }

    /**
     * Skips items already marked yes, then uploads the first pending one; the manager reports back
     * through notify. With marks yes, yes, no from index 0, the loop stops at 2 and uploads that
     * item. With all three yes it reaches 3, the size, and hands over to uploadVisitPlan. A null
     * or exhausted list hands over at once.
     */
    void uploaddepartmentvisit() {
        if (departmentVisitModels != null)
            if ((departmentVisitModels.size() > inProgressDepartmentVisitIndex)) {
                while (departmentVisitModels.get(inProgressDepartmentVisitIndex).getUploadedOnServer().equalsIgnoreCase("yes")) {
                    inProgressDepartmentVisitIndex = inProgressDepartmentVisitIndex + 1;
                    if (departmentVisitModels.size() <= inProgressDepartmentVisitIndex) {
                        break;
                    }
                }
                if (departmentVisitModels.size() > inProgressDepartmentVisitIndex) {
                    new UploadDepartmentVisitOnServerManager(this, App.this).upload(departmentVisitModels.get(inProgressDepartmentVisitIndex));
                } else {
                    uploadVisitPlan();
                }
            } else {
                uploadVisitPlan();
            }
        else {
            uploadVisitPlan();
        }
    }

    /**
     * Same skip-and-upload walk over the visit plans. When none remain it hands over to
     * uploadimages.
     */
    void uploadVisitPlan() {
        if (visitPlanModels != null)
            if ((visitPlanModels.size() > inProgressVisitPlanIndex)) {
                while (visitPlanModels.get(inProgressVisitPlanIndex).getUploadedOnServer().equalsIgnoreCase("yes")) {
                    inProgressVisitPlanIndex = inProgressVisitPlanIndex + 1;
                    if (visitPlanModels.size() <= inProgressVisitPlanIndex) {
                        break;
                    }
                }
                if (visitPlanModels.size() > inProgressVisitPlanIndex) {
                    new ClientVisitPlanManager(this, App.this).upload(visitPlanModels.get(inProgressVisitPlanIndex));
                } else {
                    uploadimages();
                }
            } else {
                uploadimages();
            }
        else {
            uploadimages();
        }
    }

    /**
     * Same walk over the images. When none remain, each of the three exits ends the pass exactly
     * as notify does after the last image.
     */
    void uploadimages() {
        if (imageModels != null)
            if ((imageModels.size() > inProgressImageIndex)) {
                while (imageModels.get(inProgressImageIndex).getUploadedOnServer().equalsIgnoreCase("yes")) {
                    inProgressImageIndex = inProgressImageIndex + 1;
                    if (imageModels.size() <= inProgressImageIndex) {
                        break;
                    }
                }
                if (imageModels.size() > inProgressImageIndex) {
                    new UploadImagesOnServerManager(this, App.this).upload(imageModels.get(inProgressImageIndex));
                } else {
                    syncInProgress = false;
                    inProgressImageIndex = 0;
                    removeUploadedImages();
                    handler.removeCallbacks(syncRunnable);
                    handler = new Handler();
                    handler.postDelayed(syncRunnable, uploadInterval);
                }
            } else {
                syncInProgress = false;
                inProgressImageIndex = 0;
                removeUploadedImages();
                handler.removeCallbacks(syncRunnable);
                handler = new Handler();
                handler.postDelayed(syncRunnable, uploadInterval);
            }
        else {
            syncInProgress = false;
            inProgressImageIndex = 0;
            removeUploadedImages();
            handler.removeCallbacks(syncRunnable);
            handler = new Handler();
            handler.postDelayed(syncRunnable, uploadInterval);
        }
    }

    /**
     * Reloads images from storage instead of using the in-memory list, removes those marked yes
     * and saves the rest. count advances only past kept items, because removing at count shifts
     * the next item into that slot. With yes, yes, no, both yes items go and count ends at 1.
     */
    private void removeUploadedImages() {
        imageModels=PreferencesData.getAllImages(App.this.getApplicationContext());
        int count = 0;
        while (count < imageModels.size()) {
            if (imageModels.get(count).getUploadedOnServer().equalsIgnoreCase("yes")) {
                ImageModel model = imageModels.get(count);
                imageModels.remove(count);
                imageModels.remove(model);
            } else {
                count = count + 1;
            }
        }
        PreferencesData.saveAllImages(imageModels);
    }


    /**
     * Once per calendar day it empties the local visit and visit-plan stores under the empty key
     * and requests fresh copies from the server; the sync stores are left alone. The day is
     * compared as ddMMyyyy text against the stored syncDateClientVisit value.
     */
    private void updateAppData(){
        String syncDate =  new SimpleDateFormat("ddMMyyyy").format(new Date());
        String param =  new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String lastSyncDate = PreferencesData.getString(this,"syncDateClientVisit","");
        if(!syncDate.equalsIgnoreCase(lastSyncDate)){
            PreferencesData.saveString(this,"syncDateClientVisit",syncDate);
            DepartmentVisitModel.saveAllDepartmentVisits(new ArrayList<DepartmentVisitModel>(), App.this, "");
            new GetClientVisitManager(this, App.this).getClientVisits();
        }
        // This check compares against the same value read from syncDateClientVisit, so both
        // fetches run on the same passes.
        if(!syncDate.equalsIgnoreCase(lastSyncDate)){
            PreferencesData.saveString(this,"syncDateClientVisitPlan",syncDate);
            DepartmentVisitModel.saveAllVisitPlans(new ArrayList<DepartmentVisitModel>(), App.this, "");
            new GetClientVisitPlanManager(this, App.this).getClientVisitPlans();
        }
    }

}
