/*
 * Shows the locally stored department visits in a plain list, reloading on every resume so visits
 * saved on the form appear when the user comes back. Rows dated today go ahead of the rest, and
 * each group keeps its stored order. The History menu item replaces the list with server records,
 * which arrive in notify under the tag "history"; the next resume shows the local visits again.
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
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.GetEIHistoricalDataRequestManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen listing the stored department visits, today's first. New visits are recorded on
 * DepartmentVisitActivity; the History menu item shows the user's visit history from the server.
 */
public class DepartmentVisitListActivity extends AppCompatActivity implements CallBack {

    ListView listView;
    ArrayList<DepartmentVisitModel> visits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the generic list layout, of which only the list view is used here.
        setContentView(R.layout.activity_transaction_list);
        setTitle("Department Visits");
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadList();
    }

    /**
     * Reads the stored visits afresh on each call, so nothing is cached between resumes.
     */
    void loadList() {
        visits = DepartmentVisitModel.getAllDepartmentVisits(this, "");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ArrayList<String> rows = new ArrayList<>();
        ArrayList<String> older = new ArrayList<>();
        for (DepartmentVisitModel visit : visits) {
            // Each row has three lines: the date, the department and client, then the reason and
            // status.
            String row = visit.getVisitDate() + "\n" + visit.getDepartment().getDepartmentName() + " - " + visit.getClientname()
                    + "\n" + visit.getReason().getReasonTitle() + " | " + visit.getStatus();
            // Visit dates begin with yyyy-MM-dd, so a prefix match on today's date picks today's
            // rows whatever time follows.
            if (visit.getVisitDate().startsWith(today))
                rows.add(row);
            else
                older.add(row);
        }
        // Older rows are appended after today's rows, so today's rows come first.
        rows.addAll(older);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions_menue, menu);
        // The shared menu's sync and force-upload items are hidden on this screen.
        menu.findItem(R.id.action_sync).setVisible(false);
        menu.findItem(R.id.action_forceupload).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // Resets the static mode flag so the form opens for a completed visit even if a plan
            // was opened before.
            DepartmentVisitActivity.isPlan = false;
            startActivity(new Intent(this, DepartmentVisitActivity.class));
            return true;
        }
        if (id == R.id.action_archive) {
            setTitle("Department Visit History");
            // Requests the history; the reply comes back through notify.
            new GetEIHistoricalDataRequestManager(this, this).getRecords("?VType=EI");
            return true;
        }
        if (android.R.id.home == id)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void notify(Object result, String tag) {
        // Only the "history" tag is handled; other tags are ignored.
        if (tag.equalsIgnoreCase("history")) {
            ArrayList<String> rows = new ArrayList<>();
            for (DepartmentVisitModel visit : (ArrayList<DepartmentVisitModel>) result) {
                // The history gives the visit count in totalVisits and the last visit in nextVisitDate.
                rows.add(visit.getVisitDate() + "\n" + visit.getDepartment().getDepartmentName() + " - " + visit.getReason().getReasonTitle()
                        + "\nVisits: " + visit.getTotalVisits() + " | Last: " + visit.getNextVisitDate());
            }
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        }
    }
}
