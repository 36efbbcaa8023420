package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.LeaveAdaptor;
import com.tellavo.fbenergy.models.LeaveModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.EmployeeLeaveManager;

import java.util.ArrayList;

/**
 * The user's leaves as the server holds them (type, applied date, status). The menu item opens the
 * form that requests a new one.
 */
public class LeavesListActivity extends AppCompatActivity implements CallBack {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        setTitle("Leaves");
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new EmployeeLeaveManager(this, this).getEmployeeLeaves();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mature_sale, menu);
        menu.findItem(R.id.action_settings).setTitle("Request Leave");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(LeavesListActivity.this, LeaveActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void notify(Object obj, String tag) {
        if (tag.equalsIgnoreCase("leaves")) {
            listView.setAdapter(new LeaveAdaptor(this, R.layout.planner_list_item, (ArrayList<LeaveModel>) obj));
        }
    }
}
