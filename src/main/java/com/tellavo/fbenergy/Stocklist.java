/*
 * Shows the stock lines stored for a chosen franchise and appends new lines to them. The
 * franchise, product and pack size spinners record the current choice in fields through their
 * listeners. Changing the product rebuilds the pack size choices for that product, and changing
 * the franchise reloads the lines shown. onClickSaveStock reads all heads, finds or creates the
 * chosen franchise's head, appends a line, writes all heads back and then redraws.
 */
package com.tellavo.fbenergy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellavo.fbenergy.adaptors.FranchiseAdaptor;
import com.tellavo.fbenergy.adaptors.PackSizeAdaptor;
import com.tellavo.fbenergy.adaptors.ProductSpinnerAdapter;
import com.tellavo.fbenergy.adaptors.StockAdaptor;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.FranchiseModel;
import com.tellavo.fbenergy.models.ProductModel;
import com.tellavo.fbenergy.models.SpecModel;
import com.tellavo.fbenergy.models.StockHeadModel;
import com.tellavo.fbenergy.models.StockModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Stock of each franchise: the chosen franchise's stored stock lines (StockAdaptor), and a product,
 * pack size and stock to record another line. Each franchise has one StockHeadModel, stored under
 * userId + "stocksHeads".
 */
public class Stocklist extends AppCompatActivity {

    Spinner spnFranchise;
    Spinner spnProduct;
    Spinner spnPacksize;
    EditText edStock;
    RecyclerView rvStock;
    /**
     * All stored pack sizes, read once; the product listener filters them by product id.
     */
    ArrayList<SpecModel> specModels;
    /**
     * The current choices, set only by the spinner listeners; each stays null until its spinner
     * first selects an item.
     */
    FranchiseModel selectedFranchise;
    ProductModel selectedProduct;
    SpecModel selectedPackSize;
    /**
     * Read once in onCreate and used as the key suffix for the stored stock heads.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stocklist);
        setTitle("Stocks");
        userId = PreferencesData.getString(this, "userId", "");
        spnFranchise = (Spinner) findViewById(R.id.spnFranchise);
        spnProduct = (Spinner) findViewById(R.id.spnProducts);
        spnPacksize = (Spinner) findViewById(R.id.spnPackSize);
        edStock = (EditText) findViewById(R.id.edStock);
        rvStock = (RecyclerView) findViewById(R.id.rvStock);
        rvStock.setLayoutManager(new LinearLayoutManager(this));
        specModels = PreferencesData.parsePackSizes(PreferencesData.getString(this, "packSizes", ""));

        spnFranchise.setAdapter(new FranchiseAdaptor(this, R.layout.spinner_item,
                PreferencesData.parseFranchises(PreferencesData.getString(this, "franchises", ""))));
        // A spinner reports its first item once it is laid out, so the first franchise's stock is
        // shown without a tap.
        spnFranchise.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFranchise = (FranchiseModel) parent.getItemAtPosition(position);
                showStock();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnProduct.setAdapter(new ProductSpinnerAdapter(this, R.layout.spinner_item,
                PreferencesData.parseProducts(PreferencesData.getString(this, "msc-products", ""))));
        spnProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedProduct = (ProductModel) parent.getItemAtPosition(position);
                // Cleared first so a pack size from the previous product cannot be saved. If the
                // new product has no pack sizes, the field stays null and save refuses with the
                // pack size message.
                selectedPackSize = null;
                ArrayList<SpecModel> filteredPackSizes = new ArrayList<>();
                for (SpecModel specModel : specModels) {
                    // Product ids are compared ignoring case. With an empty filtered list, the
                    // pack size spinner has no selection and its listener does not fire.
                    if (specModel.getProductId().equalsIgnoreCase(selectedProduct.getProductId())) {
                        filteredPackSizes.add(specModel);
                    }
                }
                // Setting a non-empty adapter makes the spinner select its first entry, which sets
                // selectedPackSize through the listener below.
                spnPacksize.setAdapter(new PackSizeAdaptor(Stocklist.this, R.layout.spinner_item, filteredPackSizes));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnPacksize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPackSize = (SpecModel) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /** The head stored for the chosen franchise, or null. */
    StockHeadModel franchiseHead(ArrayList<StockHeadModel> heads) {
        // A linear scan comparing franchise ids ignoring case, returning the first match. Because
        // save reuses a found head, the save path keeps at most one head per franchise.
        for (StockHeadModel head : heads) {
            if (head.getFranchise().getFranchiseId().equalsIgnoreCase(selectedFranchise.getFranchiseId())) {
                return head;
            }
        }
        return null;
    }

    void showStock() {
        StockHeadModel head = franchiseHead(StockHeadModel.getAllStock(this, userId));
        // A franchise with no head shows an empty list instead of the previous franchise's lines.
        rvStock.setAdapter(new StockAdaptor(this, head == null ? new ArrayList<StockModel>() : head.getStockModels()));
    }

    public void onClickSaveStock(View view) {
        // The checks run in this order, so with nothing chosen the pack size message shows first.
        // The stock text is not trimmed, so a single space passes its check.
        if (selectedPackSize == null) {
            Toast.makeText(this, "error:select packsize", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedFranchise == null) {
            Toast.makeText(this, "error:select franchise", Toast.LENGTH_SHORT).show();
            return;
        }
        if (edStock.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "error:Stock missing", Toast.LENGTH_SHORT).show();
            return;
        }
        // Heads are read fresh here, and this same list is written back below, so the new head or
        // line is saved along with all the others.
        ArrayList<StockHeadModel> heads = StockHeadModel.getAllStock(this, userId);
        StockHeadModel head = franchiseHead(heads);
        if (head == null) {
            head = new StockHeadModel();
            // Serial numbers count from 1: with two heads stored, the new head gets 3.
            head.setSerialno(heads.size() + 1);
            head.setFranchise(selectedFranchise);
            heads.add(head);
        }
        StockModel stock = new StockModel();
        stock.setSerialno(head.getStockModels().size() + 1);
        stock.setProduct(selectedProduct);
        stock.setPackSize(selectedPackSize);
        // The parsed value is cast to int, which drops any fraction, so a parsed 12.7 is stored as
        // 12.
        stock.setStock((int) Variables.parseDouble(edStock.getText().toString()));
        head.getStockModels().add(stock);
        // The head's action date is the time of its most recently saved line.
        head.setActionDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        StockHeadModel.saveAllStock(heads, this, userId);
        edStock.setText("");
        Toast.makeText(this, "Saved..", Toast.LENGTH_SHORT).show();
        // Redraws from storage so the new line appears.
        showStock();
    }
}
