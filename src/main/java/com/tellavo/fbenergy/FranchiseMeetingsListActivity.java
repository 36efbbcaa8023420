package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.models.FranchiseMeetingModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.GetFranchiseMeetingHistoryManager;

import java.util.ArrayList;

/**
 * Franchise meetings kept on this phone (the "sync" store that SyncActivity uploads), followed by
 * the server's history of this user's meetings, which arrives in notify under "history".
 */
public class FranchiseMeetingsListActivity extends AppCompatActivity implements CallBack {

    ListView listView;
    ArrayList<String> rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        setTitle("Franchise Meetings");
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rows = new ArrayList<>();
        for (FranchiseMeetingModel model : FranchiseMeetingModel.getAllFranchiseMeetings(this, "sync")) {
            if (!model.getUploadedOnServer().equalsIgnoreCase("yes"))
                rows.add(model.getMeetingFranchise().getFranchiseName() + "\n" + model.getMeetingDate() + "   "
                        + model.getMeetingAgenda() + "   Not uploaded");
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        new GetFranchiseMeetingHistoryManager(this, this).getRecords("?VType=FRANCHISEMEETING");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            startActivity(new Intent(this, FranchiseMeetingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void notify(Object result, String tag) {
        if (tag.equalsIgnoreCase("history")) {
            for (FranchiseMeetingModel model : (ArrayList<FranchiseMeetingModel>) result) {
                rows.add("History: " + model.getMeetingFranchise().getFranchiseName() + "\n" + model.getMeetingDate() + "   "
                        + model.getMeetingAgenda() + "   Meetings: " + model.getTotalMeetings() + "   Last: " + model.getLastMeetingDate());
            }
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        }
    }
}
