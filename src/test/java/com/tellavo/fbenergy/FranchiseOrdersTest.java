/*
 * Drives the franchise user's order and stock screens under Robolectric and checks what lands in
 * the local stores, in the server's upload record and in the on-screen lists. Helpers sign in and
 * wait for the downloaded lists, open the order form with spinner positions already chosen, and
 * bind a RecyclerView row so its text views can be read. One test places two orders and follows
 * them through storage, upload, the order list and the numbered history. Another walks through
 * each refusal the form gives. The last saves a stock entry and finds it again in a reopened stock
 * list.
 */
package com.tellavo.fbenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellavo.fbenergy.models.OrderModel;
import com.tellavo.fbenergy.models.StockHeadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FranchiseOrdersTest extends AppTestBase {

    /** Signs in as the franchise user and waits for the lists the order and stock screens offer. */
    static FranchiseHomeActivity franchiseHome() throws Exception {
        FranchiseHomeActivity home = home("fr1", "fr123");
        for (final String key : new String[]{"franchises", "categories", "msc-products", "packSizes", "pests"}) {
            // Each stored list must be longer than "[]", the two-character empty array, before any
            // screen is opened; otherwise the spinners would be filled from nothing and the
            // positions the tests pick would not exist.
            assertTrue(key, waitFor(() -> pref(key).length() > 2));
        }
        return home;
    }

    /** From the order list, opens the form and picks the franchise and category at these places. */
    static OrderformActivity orderForm(FranchiseOrderListActivity list, int franchise, int category) throws Exception {
        list.onClickNewOrder(null);
        final OrderformActivity form = open(list);
        // The form's selected fields are not read right after these calls; the wait below checks
        // that its listeners have caught up with the spinners.
        form.spnFranchise.setSelection(franchise);
        form.spnProductCategory.setSelection(category);
        // Saving is only safe once the selected franchise and category are the very objects the
        // spinners show (compared with ==) and the chosen pack size belongs to the selected
        // product; an earlier save could use a stale choice.
        assertTrue(waitFor(() -> form.selectedFranchise == form.spnFranchise.getSelectedItem() && form.selectedPackSize != null
                && form.selectedProductCategory == form.spnProductCategory.getSelectedItem()
                && form.selectedPackSize.getProductId().equals(form.selectedProduct.getProductId())));
        return form;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row the RecyclerView's adapter makes for the item at this place. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // View type 0 is passed for every position, so this relies on the adapter having one row
        // layout; binding by hand gives a row for any position without the list being laid out or
        // scrolled.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void placedOrdersAreStoredUploadedListedAndInTheHistory() throws Exception {
        FranchiseHomeActivity home = franchiseHome();
        // The server's upload record may already hold orders from earlier in the run, so this
        // count is kept and the test checks only the difference.
        int before = server.uploads("PostUploadOrderURL").size();
        // A position is given before the form opens; the refusal test shows that saving without
        // any location provider is stopped.
        givePosition(30.2, 71.4);
        home.onClickPlaceOrder(null);
        FranchiseOrderListActivity list = open(home);

        OrderformActivity form = orderForm(list, 1, 0);
        form.tvQty.setText("12");
        form.onClickedSaveSale(null);
        assertTrue(waitFor(form::isFinishing));
        // The toast is read only after the form finishes, so it is the save's own message and not
        // an earlier one.
        assertEquals("Saved..", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000); // the order id has a resolution of one second
        form = orderForm(list, 2, 2);
        form.tvQty.setText("7");
        form.onClickedSaveSale(null);
        final OrderformActivity second = form;
        assertTrue(waitFor(second::isFinishing));

        ArrayList<OrderModel> stored = OrderModel.getAllOrders(home, "");
        assertEquals(2, stored.size());
        // getAllOrders is called with an empty filter and expects both orders; index 0 has already
        // been marked uploaded.
        assertEquals("yes", stored.get(0).getUploadedOnServer());
        assertEquals("S4", stored.get(0).getPackSizeId());
        List<Map<String, Object>> uploads = server.uploads("PostUploadOrderURL");
        assertEquals(before + 2, uploads.size());
        // The first new upload carries the id of stored index 1, so the stored list comes back in
        // the opposite order from placement: the later order is at index 0.
        assertEquals(stored.get(1).getId(), uploads.get(before).get("id"));
        // The upload nests a pest object whose title the server receives; the form must have
        // filled it even though the test never picked a pest.
        assertEquals("Whitefly", ((Map<?, ?>) uploads.get(before).get("pestModel")).get("pestTitle"));

        home.onClickPlaceOrder(null);
        final FranchiseOrderListActivity shown = open(home);
        // Only the two orders placed in this test are in the simple list, unlike the history
        // below, which also holds older ones.
        assertEquals(2, shown.listView.getAdapter().getCount());
        View row = shown.listView.getAdapter().getView(0, null, shown.listView);
        assertEquals("Kissan Dost Store", text(row, R.id.tvFranchiseName));
        assertEquals("Fungi Shield 25 SC", text(row, R.id.tvProduct));
        assertEquals("100 ml", text(row, R.id.tvSpec));

        // the history: fr1's two seeded orders, any placed earlier, and those placed today (first), numbered in order
        assertTrue(waitFor(() -> shown.rvOrders.getAdapter() != null && shown.rvOrders.getAdapter().getItemCount() >= 4));
        // The highest number equals the item count, so with five history rows the loop below scans
        // from row 0 until it finds the row whose tvOrder reads "5".
        final String last = "" + shown.rvOrders.getAdapter().getItemCount();
        View newest = row(shown.rvOrders, 0);
        for (int i = 1; !text(newest, R.id.tvOrder).equals(last); i++) {
            newest = row(shown.rvOrders, i);
        }
        assertEquals(last, text(newest, R.id.tvOrder));
        assertEquals("Kissan Dost Store", text(newest, R.id.tvFranchiseName));
        assertEquals("Fungicide", text(newest, R.id.tvCategory));
        assertEquals("Fungi Shield 25 SC", text(newest, R.id.tvProduct));
        // Quantity 7 belongs to the second order, confirming that the highest-numbered row is the
        // later of the two.
        assertEquals("7", text(newest, R.id.tvQty));
    }

    @Test
    public void anOrderWithoutQuantityOrLocationIsRefused() throws Exception {
        FranchiseHomeActivity home = franchiseHome();
        // The upload count is taken so the final check can show that none of the refused attempts
        // reached the server.
        int before = server.uploads("PostUploadOrderURL").size();
        givePosition(30.2, 71.4);
        home.onClickPlaceOrder(null);
        OrderformActivity form = orderForm(open(home), 1, 0);
        // No quantity has been typed yet, so this first save is refused before product, pack size
        // or location are checked.
        form.onClickedSaveSale(null);
        assertEquals("error:Quantity missing", ShadowToast.getTextOfLatestToast());

        // Sulphur, the second Fungicide, has no pack size; Herbicide has no MSC product.
        form.tvQty.setText("3");
        // Category 2 is Fungicide; the wait confirms its first product has been picked with pack
        // size P3 before the second product, which has none, is chosen.
        form.spnProductCategory.setSelection(2);
        assertTrue(waitFor(() -> form.selectedPackSize != null && "P3".equals(form.selectedPackSize.getProductId())));
        form.spnProduct.setSelection(1);
        form.onClickedSaveSale(null);
        assertEquals("error:select packsize", ShadowToast.getTextOfLatestToast());
        form.spnProductCategory.setSelection(1);
        // Selecting Herbicide is followed by idling the main looper, so the form's listener clears
        // the product before the save is tried; without it the save could still see the Fungicide
        // product.
        shadowOf(Looper.getMainLooper()).idle();
        form.onClickedSaveSale(null);
        assertEquals("error:select product", ShadowToast.getTextOfLatestToast());

        LocationManager manager = (LocationManager) App.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and the network provider are switched off, so no position can be had and
        // the form must answer with a dialog instead of saving.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The quantity is set again so this save is refused only for the missing location.
        form.tvQty.setText("3");
        int dialogs = ShadowDialog.getShownDialogs().size();
        form.onClickedSaveSale(null);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // Not one of the four attempts stored an order, including the last, which had a quantity
        // and a product.
        assertEquals(0, OrderModel.getAllOrders(home, "").size());
        assertEquals(before, server.uploads("PostUploadOrderURL").size());
    }

    @Test
    public void recordedStockIsListed() throws Exception {
        FranchiseHomeActivity home = franchiseHome();
        home.onClickStocks(null);
        final Stocklist stocks = open(home);
        // Franchise position 1 is the one with id FR2, as the store check below shows.
        stocks.spnFranchise.setSelection(1);
        stocks.spnProduct.setSelection(1);
        assertTrue(waitFor(() -> stocks.selectedFranchise == stocks.spnFranchise.getSelectedItem() && stocks.selectedPackSize != null
                && stocks.selectedPackSize.getProductId().equals(stocks.selectedProduct.getProductId())
                && stocks.selectedProduct == stocks.spnProduct.getSelectedItem()));
        stocks.onClickSaveStock(null);
        // The first save has no stock typed, so only the toast is expected and nothing is stored.
        assertEquals("error:Stock missing", ShadowToast.getTextOfLatestToast());
        stocks.edStock.setText("40");
        stocks.onClickSaveStock(null);

        // The stock store is read with the filter "201", the franchise user's id as the
        // registration upload in another test shows, and exactly one head must come back.
        ArrayList<StockHeadModel> heads = StockHeadModel.getAllStock(home, "201");
        assertEquals(1, heads.size());
        assertEquals("FR2", heads.get(0).getFranchise().getFranchiseId());
        assertEquals(40, heads.get(0).getStockModels().get(0).getStock());

        home.onClickStocks(null);
        final Stocklist again = open(home);
        again.spnFranchise.setSelection(1);
        // Reopening and picking the same franchise must load the stored entry into the stock list,
        // so the wait requires exactly one row for FR2.
        assertTrue(waitFor(() -> again.selectedFranchise != null && "FR2".equals(again.selectedFranchise.getFranchiseId())
                && again.rvStock.getAdapter().getItemCount() == 1));
        View row = row(again.rvStock, 0);
        assertEquals("Imida 20 SL", text(row, R.id.tvProduct));
        assertEquals("250 ml", text(row, R.id.tvPack));
        assertEquals("40", text(row, R.id.tvStock));
    }
}
