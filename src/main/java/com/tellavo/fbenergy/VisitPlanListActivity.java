/*
 * Lists stored department visit plans as three-line text rows and starts a new plan from a reused
 * menu. The list is read again on every resume. The menu reuses a shared actions menu, renaming
 * one item and hiding three.
 */
package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.models.DepartmentVisitModel;

import java.util.ArrayList;

/**
 * Screen listing the stored department visit plans. New plans are made on DepartmentVisitActivity
 * and uploaded by App's background loop.
 */
public class VisitPlanListActivity extends AppCompatActivity {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        setTitle("Visit Plans");
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<String> rows = new ArrayList<>();
        for (DepartmentVisitModel plan : DepartmentVisitModel.getAllVisitPlans(this, "")) {
            // Each row shows the date; then the department and client; then the reason title and
            // status. Each stored plan needs a department and a reason for these getters to be
            // reached.
            rows.add(plan.getVisitDate() + "\n" + plan.getDepartment().getDepartmentName() + " - " + plan.getClientname()
                    + "\n" + plan.getReason().getReasonTitle() + " | " + plan.getStatus());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions_menue, menu);
        // The settings item serves as the new plan action; sync, archive and force upload are
        // hidden.
        menu.findItem(R.id.action_settings).setTitle("New Plan");
        menu.findItem(R.id.action_sync).setVisible(false);
        menu.findItem(R.id.action_archive).setVisible(false);
        menu.findItem(R.id.action_forceupload).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // A static field on DepartmentVisitActivity, read from shared state, so it must be set
            // before startActivity for the new screen to see it.
            DepartmentVisitActivity.isPlan = true;
            startActivity(new Intent(this, DepartmentVisitActivity.class));
            return true;
        }
        // The up arrow closes this screen, and the item still goes on to the superclass.
        if (android.R.id.home == id)
            finish();

        return super.onOptionsItemSelected(item);
    }
}
