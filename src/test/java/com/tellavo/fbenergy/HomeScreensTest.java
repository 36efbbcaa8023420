/*
 * Signs in as the field user or a franchise user and checks what each home screen downloads, shows
 * and opens. The field home must fill every list named in LISTS and report the server reachable.
 * Each home button, and each drawer item checked here, must start the expected screen, with logout
 * clearing the stored user id. An inactive franchise user's home closes itself.
 */
package com.tellavo.fbenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.tellavo.fbenergy.models.OnDemandFarmerModel;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends AppTestBase {
    /**
     * Stored list keys the field home must fill; the test requires more than one element in each.
     */
    static final String[] LISTS = {"villages", "farmers", "categories", "fas-products", "msc-products",
            "bra-products", "met-products", "franchises", "reasons", "prefieldreasons", "crops", "problemcauses",
            "packSizes", "complainTypes", "districts", "guestfarmers", "departments", "departmentVisitReasons",
            "zm-employees", "bm-employees", "competitors"};

    /**
     * Walks the view tree depth first and collects every Button, without looking inside a Button's
     * own children.
     */
    static void collectButtons(View view, List<Button> buttons) {
        if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    static Intent opened(Activity home) {
        // Robolectric's getNextStartedActivity takes the intent off the started queue, so each
        // check sees only the screen its own click started.
        return shadowOf(home).getNextStartedActivity();
    }

    static void assertOpens(Activity home, int menuItemId, Class<?> screen) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(nav.getMenu().findItem(menuItemId));
        assertEquals(screen.getName(), opened(home).getComponent().getClassName());
    }

    @Test
    public void fieldHomeDownloadsListsAndChecksServer() throws Exception {
        HomeActivity home = home("fas1", "fas123");
        for (final String key : LISTS) {
            // An empty preference is not valid JSON, so it is read as "[]" and the wait simply
            // keeps going until the list arrives.
            assertTrue(key, waitFor(() -> new JSONArray(pref(key).isEmpty() ? "[]" : pref(key)).length() > 1));
        }
        assertTrue(waitFor(() -> OnDemandFarmerModel.getAllOnDemandFarmerModel(home, "server").size() > 1));
        // The wait ends only when the stored server time is exactly 19 characters long.
        assertTrue(waitFor(() -> pref("ServerDateTime").length() == 19));
        // The wait returns the preference value itself; an empty value is turned into null, so the
        // wait keeps going until a real answer is stored.
        assertEquals("yes", waitFor(() -> pref("serverConnectivity").isEmpty() ? null : pref("serverConnectivity")));
        assertEquals("Server connected!", ((TextView) home.findViewById(R.id.tvServerConnectivity)).getText().toString());
    }

    @Test
    public void fieldHomeButtonsAndDrawerOpenTheirScreens() throws Exception {
        HomeActivity home = home("fas1", "fas123");
        List<Button> buttons = new ArrayList<>();
        collectButtons(home.findViewById(R.id.coordinator_layout), buttons);
        // Exactly eight buttons are expected; each click must start some screen, and the button's
        // text names the failure.
        assertEquals(8, buttons.size());
        for (Button button : buttons) {
            button.performClick();
            assertNotNull(button.getText().toString(), opened(home));
        }
        assertOpens(home, R.id.nav_place_order, DepartmentVisitListActivity.class);
        assertOpens(home, R.id.nav_plan_visit, VisitPlanListActivity.class);
        assertOpens(home, R.id.nav_change_password, ChangePasswordActivity.class);
        // Logging out must start the login screen, clear userId and finish the home, so the back
        // key cannot return to it.
        assertOpens(home, R.id.nav_logout, LoginActivity.class);
        assertEquals("", pref("userId"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void franchiseHomeButtonsAndDrawerOpenTheirScreens() throws Exception {
        FranchiseHomeActivity home = home("fr1", "fr123");
        assertTrue(waitFor(() -> pref("franchises").length() > 2));
        assertOpens(home, R.id.nav_no_visit, FarmerNoVisitListActivity.class);
        assertOpens(home, R.id.nav_complain, FarmerComplainListActivity.class);
        assertOpens(home, R.id.nav_leave, LeavesListActivity.class);
        assertOpens(home, R.id.nav_send, SyncActivity.class);
        assertOpens(home, R.id.nav_farmer, RegisterFarmerListActivity.class);
        assertOpens(home, R.id.nav_franchise, RegisterFranchiseListActivity.class);
        assertOpens(home, R.id.place_order, FranchiseOrderListActivity.class);
        // Stocks has no drawer item in this check, so its click handler is called directly.
        home.onClickStocks(null);
        assertEquals(Stocklist.class.getName(), opened(home).getComponent().getClassName());
        assertOpens(home, R.id.nav_logout, LoginActivity.class);
        assertEquals("", pref("userId"));
    }

    @Test
    public void inactiveUserIsForcedToClose() throws Exception {
        // This user's sign-in succeeds, but the home must finish on its own once the user is found
        // inactive.
        FranchiseHomeActivity home = home("fr2", "fr456");
        assertTrue(waitFor(home::isFinishing));
    }
}
