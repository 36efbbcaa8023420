/*
 * Checks the app's periodic sync. After sign-in it seeds preferences with an unsent visit, a stale
 * visit plan and two images, then advances the main looper past one interval. It then checks what
 * reached the stub server and what the app still keeps. The helpers build a stored test image and
 * search the server's recorded upload bodies.
 */
package com.tellavo.fbenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.DepartmentVisitModel;
import com.tellavo.fbenergy.models.ImageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppSyncLoopTest extends AppTestBase {

    /**
     * Saves an 8 by 8 bitmap to storage through Variables.storeImage and points the image at that
     * path, tagged for a department visit.
     */
    static ImageModel image(String id) {
        ImageModel image = new ImageModel();
        image.setImageId(id);
        image.setImagePath(Variables.storeImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 2));
        image.setImageForAction("departmentVisit");
        return image;
    }

    /**
     * Scans every recorded body for the endpoint and returns true at the first one whose key
     * equals the value.
     */
    static boolean uploaded(String endpoint, String key, String value) {
        for (Map<String, Object> body : server.uploads(endpoint)) {
            if (value.equals(body.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void oneIntervalAfterStartTheLoopUploadsVisitsAndImagesAndFetchesTheDay() throws Exception {
        home("fas1", "fas123");
        DepartmentVisitModel visit = new DepartmentVisitModel();
        visit.setVisitId("LV1");
        visit.setVisitDate("2024-05-02 10:00:00");
        visit.setClientname("Loop Client");
        DepartmentVisitModel.saveAllDepartmentVisits(new ArrayList<>(Arrays.asList(visit)), App.getAppContext(), "sync");
        DepartmentVisitModel stalePlan = new DepartmentVisitModel();
        stalePlan.setVisitId("OLD1");
        DepartmentVisitModel.saveAllVisitPlans(new ArrayList<>(Arrays.asList(stalePlan)), App.getAppContext(), "");
        // The second image has no id, which the server refuses.
        PreferencesData.saveAllImages(new ArrayList<>(Arrays.asList(image("LOOP-IMG-1"), image(""))));

        // Moving the main looper clock on by 61 seconds lets the scheduled sync run once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        assertTrue(waitFor(() -> "yes".equals(DepartmentVisitModel.getAllDepartmentVisits(App.getAppContext(), "sync").get(0).getUploadedOnServer())));
        assertTrue(uploaded("ClientVisitURL", "ClientName", "Loop Client"));
        assertTrue(waitFor(() -> uploaded("PostUploadImagesURL", "imageId", "LOOP-IMG-1")));
        // The accepted image is removed from the stored list, while the one with an empty id stays
        // there unsent.
        assertTrue(waitFor(() -> PreferencesData.getAllImages(App.getAppContext()).size() == 1));
        ImageModel left = PreferencesData.getAllImages(App.getAppContext()).get(0);
        assertEquals("", left.getImageId());
        assertEquals("no", left.getUploadedOnServer());

        // The day's plans from the server replace the stored list.
        assertTrue(waitFor(() -> DepartmentVisitModel.getAllVisitPlans(App.getAppContext(), "").stream().findFirst()
                .filter(plan -> "Soil Testing Lab".equals(plan.getClientname())).isPresent()));
    }
}
