package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellavo.fbenergy.adaptors.FranchiseOrderAdaptor;
import com.tellavo.fbenergy.adaptors.OrderListAdapter;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.OrderListModel;
import com.tellavo.fbenergy.models.OrderModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.GetFranchiseOrderHistoricalDataRequestManager;

import java.util.ArrayList;

/**
 * Franchise orders: the orders stored on the phone (FranchiseOrderAdaptor) above the user's order
 * history from the server (OrderListAdapter). The button opens OrderformActivity.
 */
public class FranchiseOrderListActivity extends AppCompatActivity implements CallBack {

    ListView listView;
    RecyclerView rvOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_franchise_order_list);
        setTitle("Orders");
        listView = (ListView) findViewById(R.id.list);
        rvOrders = (RecyclerView) findViewById(R.id.rvOrders);
        rvOrders.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so an order placed in OrderformActivity shows up here.
        listView.setAdapter(new FranchiseOrderAdaptor(this, R.layout.item_franchise_order, OrderModel.getAllOrders(this, "")));
        new GetFranchiseOrderHistoricalDataRequestManager(this, this).getRecords("");
    }

    public void onClickNewOrder(View view) {
        startActivity(new Intent(FranchiseOrderListActivity.this, OrderformActivity.class));
    }

    @Override
    public void notify(Object object, String tag) {
        if (tag.equalsIgnoreCase("orderHistory")) {
            ArrayList<OrderModel> orders = (ArrayList<OrderModel>) object;
            ArrayList<OrderListModel> rows = new ArrayList<>();
            for (OrderModel order : orders) {
                // The server sends no token number.
                rows.add(new OrderListModel(order.getFranchise().getFranchiseName(), order.getPestModel().getPestTitle(),
                        order.getCategory().getCategoryName(), order.getProduct().getProductName(), order.getPackSize().getSpecName(),
                        (int) Variables.parseDouble(order.getQuantity()), (int) Variables.parseDouble(order.getId()), 0, order.getOrderDate()));
            }
            rvOrders.setAdapter(new OrderListAdapter(this, rows));
        }
    }
}
