/*
 * A form that adds "other product" entries to a farmer visit. The spinners cascade: the chosen
 * category filters the products, and the chosen product filters the pack sizes, while the crop is
 * chosen on its own. Each choice is written into a working entry. Saving checks the crop and
 * product, puts the entry at the head of the static list the caller supplied, redraws the list and
 * resets the form for the next entry. Entries are removed through their row button's tag.
 */
package com.tellavo.fbenergy;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.adaptors.CropAdaptor;
import com.tellavo.fbenergy.adaptors.PackSizeAdaptor;
import com.tellavo.fbenergy.adaptors.ProductCategoryAdapter;
import com.tellavo.fbenergy.adaptors.ProductSpinnerAdapter;
import com.tellavo.fbenergy.adaptors.farmerVisitProductAdaptor;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.CropModel;
import com.tellavo.fbenergy.models.FarmerVisitProductModel;
import com.tellavo.fbenergy.models.ProductCategoryModel;
import com.tellavo.fbenergy.models.ProductModel;
import com.tellavo.fbenergy.models.SpecModel;

import java.util.ArrayList;

public class FarmerVisitProductsActivity extends AppCompatActivity {

    private static final int MY_CAMERA_REQUEST_CODE = 100;
    private static final int REQUEST = 112;

    ProductCategoryModel selectedProductCategory;
    /**
     * Must be assigned before this screen starts, because onCreate hands it to the adapter;
     * entries are added to and removed from this same list object, so the holder of the reference
     * sees the changes.
     */
    public static ArrayList<FarmerVisitProductModel> farmerVisitProductModels;
    ProductModel selectedProduct;

    CropModel selectedCrop;
    ArrayList<CropModel> cropModels;

    SpecModel selectedPackSize;

    Spinner spnProductCategory, spnProduct, spnPackSize, spnCrop;
    EditText etAcreage;

    ArrayList<ProductCategoryModel> productCategoryModels;
    ArrayList<ProductModel> filteredProductModels, productModels;
    ArrayList<SpecModel> specModels, filteredPackSizes;

    ListView lstVisitProducts;

    ProductSpinnerAdapter productAdapter;

    /**
     * The entry being built. The spinner listeners fill it, and a new one replaces it after each
     * save so that the saved entry is not edited further.
     */
    FarmerVisitProductModel farmerVisitProductModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farmers_visit_products_layout);
        setTitle("Visit Other Products");

        spnProductCategory = (Spinner) findViewById(R.id.spnCategory);
        spnProduct = (Spinner) findViewById(R.id.spnProduct);
        spnCrop = (Spinner) findViewById(R.id.spnCrop);
        spnPackSize = (Spinner) findViewById(R.id.spnPackSize);
        etAcreage = (EditText) findViewById(R.id.etAcrage);
        lstVisitProducts = (ListView) findViewById(R.id.lstVisitProducts);

        farmerVisitProductAdaptor adp = new farmerVisitProductAdaptor(this, R.layout.saleorder_list_item, farmerVisitProductModels);
        lstVisitProducts.setAdapter(adp);

        farmerVisitProductModel = new FarmerVisitProductModel();

        productCategoryModels = ProductCategoryModel.getAllCategories(FarmerVisitProductsActivity.this, "");
        specModels = PreferencesData.parsePackSizes(PreferencesData.getString(FarmerVisitProductsActivity.this, "packSizes", ""));
        SpecModel initialSpec = new SpecModel();
        initialSpec.setSpecName("Select Spec");
        // The placeholder goes in at index 0; the pack-size filter skips any spec whose product ID
        // is null.
        specModels.add(0, initialSpec);

        ProductCategoryAdapter productCategoryAdapter = new ProductCategoryAdapter(FarmerVisitProductsActivity.this, R.layout.spinner_item, productCategoryModels);
        spnProductCategory.setAdapter(productCategoryAdapter);

        spnProductCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedProductCategory = (ProductCategoryModel) adapterView.getItemAtPosition(i);
                farmerVisitProductModel.setProductCategory(selectedProductCategory);
                filteredProductModels = new ArrayList<>();
                // Spinner selection callbacks arrive after onCreate returns, so productModels,
                // which is loaded further down, is already set by the time this runs.
                for (ProductModel prdt : productModels) {
                    if (prdt.getCategoryId() == null)
                        continue;
                    // The category ID is compared as text, ignoring case: a category whose ID
                    // prints as "5" keeps the products whose category ID is "5".
                    if (prdt.getCategoryId().equalsIgnoreCase(selectedProductCategory.getCategoryId().toString())) {
                        filteredProductModels.add(prdt);
                    }
                }
                // An empty product list reports no selection, so the old product and pack size are
                // dropped here.
                selectedProduct = new ProductModel();
                selectedPackSize = new SpecModel();
                productAdapter = new ProductSpinnerAdapter(FarmerVisitProductsActivity.this, R.layout.spinner_item, filteredProductModels);
                spnProduct.setAdapter(productAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        productModels = PreferencesData.parseProducts(PreferencesData.getString(FarmerVisitProductsActivity.this, "fas-products", ""));
        ProductModel initialProduct = new ProductModel();
        initialProduct.setProductName("Select Product");
        productModels.add(0, initialProduct);

        spnProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedProduct = (ProductModel) adapterView.getItemAtPosition(i);
                farmerVisitProductModel.setVisitProduct(selectedProduct);
                filteredPackSizes = new ArrayList<>();
                for (SpecModel spec : specModels) {
                    if (spec.getProductId() == null)
                        continue;
                    // Only specs belonging to the chosen product go into filteredPackSizes, which
                    // the pack-size spinner then shows.
                    if (spec.getProductId().equalsIgnoreCase(selectedProduct.getProductId().toString())) {
                        filteredPackSizes.add(spec);
                    }
                }
                // An empty pack-size list reports no selection, so the old product's pack size is
                // dropped here.
                selectedPackSize = new SpecModel();
                PackSizeAdaptor packSizeAdaptor = new PackSizeAdaptor(FarmerVisitProductsActivity.this, R.layout.spinner_item, filteredPackSizes);
                spnPackSize.setAdapter(packSizeAdaptor);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        cropModels = CropModel.getAllCrops(this, "");
        CropModel model = new CropModel();
        model.setCropName("Select Crop");
        // The placeholder crop sits at index 0; saving rejects any crop whose ID is empty.
        cropModels.add(0, model);
        CropAdaptor cropAdaptor = new CropAdaptor(this, R.layout.spinner_item, cropModels);
        spnCrop.setAdapter(cropAdaptor);
        spnCrop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedCrop = (CropModel) adapterView.getItemAtPosition(i);
                farmerVisitProductModel.setVisitCrop(selectedCrop);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spnPackSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPackSize = (SpecModel) adapterView.getItemAtPosition(i);
                farmerVisitProductModel.setVisitProductPackSize(selectedPackSize);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.mature_sale, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            onSaveVisitClicked(null);
            return true;
        }
        if (android.R.id.home == id) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void onClickedMatureSale(View view) {
        Integer id = (Integer) view.getTag();
        // The tag is taken as the row position; the entry at that position is removed by object,
        // and the list is then rebuilt and resized.
        FarmerVisitProductModel delProdModel = farmerVisitProductModels.get(id);
        farmerVisitProductModels.remove(delProdModel);
        farmerVisitProductAdaptor adp = new farmerVisitProductAdaptor(this, R.layout.saleorder_list_item, farmerVisitProductModels);
        lstVisitProducts.setAdapter(adp);
        setListviewHeight();
    }

    public void onSaveVisitClicked(View view) {

        // The current selections are copied in again here, which covers any spinner whose listener
        // did not fire.
        farmerVisitProductModel.setVisitProductPackSize(selectedPackSize);
        farmerVisitProductModel.setVisitProduct(selectedProduct);
        farmerVisitProductModel.setProductCategory(selectedProductCategory);
        farmerVisitProductModel.setVisitCrop(selectedCrop);

        if (selectedCrop.getCropId().equalsIgnoreCase("")) {
            Toast.makeText(getApplication().getBaseContext(), "Select Crop..", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the crop and product are checked; the category and pack size are not, and the
        // acreage text is saved as typed, even when it is empty.
        if (selectedProduct.getProductId().equalsIgnoreCase("")) {
            Toast.makeText(getApplication().getBaseContext(), "Select Product..", Toast.LENGTH_SHORT).show();
            return;
        }

        farmerVisitProductModel.setVisitFarmerAcre(etAcreage.getText().toString());
        // Inserting at index 0 puts the newest entry at the top of the list.
        farmerVisitProductModels.add(0, farmerVisitProductModel);
        Toast.makeText(getApplication(), "Saved..", Toast.LENGTH_SHORT).show();

        farmerVisitProductAdaptor adp = new farmerVisitProductAdaptor(this, R.layout.saleorder_list_item, farmerVisitProductModels);
        lstVisitProducts.setAdapter(adp);
        setListviewHeight();

        // Each selection is cleared, so nothing carries over into the next entry.
        selectedCrop = new CropModel();
        selectedPackSize = new SpecModel();
        selectedProduct = new ProductModel();
        selectedProductCategory = new ProductCategoryModel();

        // All four spinners return to position 0 so the next entry starts from the first item.
        // The category's adapter is set again so that its listener refills the category, product
        // and pack size even when the spinner already stood at 0.
        spnCrop.setSelection(0);
        spnPackSize.setSelection(0);
        spnProductCategory.setAdapter(spnProductCategory.getAdapter());
        spnProduct.setSelection(0);

        farmerVisitProductModel = new FarmerVisitProductModel();
    }

    void setListviewHeight() {
        ViewGroup.LayoutParams layoutParams = lstVisitProducts.getLayoutParams();
        // The height is 100 dp per entry, so three entries give 300 dp, which is converted to
        // pixels; the string round-trip turns the int into the float that the converter takes.
        layoutParams.height = Variables.convertDpToPixels(Float.parseFloat("" + (farmerVisitProductModels.size() * 100)), FarmerVisitProductsActivity.this);
        lstVisitProducts.setLayoutParams(layoutParams);
    }
}
