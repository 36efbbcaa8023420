/*
 * Binds order records to a RecyclerView. onCreateViewHolder inflates the item_orderlist layout for
 * each new holder, the holder looks up its nine text fields once, and onBindViewHolder copies the
 * OrderListModel at the position into them. The item count is the size of the list given to the
 * constructor, which is held by reference, so changes to it appear once the adapter is notified.
 */
package com.tellavo.fbenergy.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tellavo.fbenergy.R;
import com.tellavo.fbenergy.models.OrderListModel;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyviewHolder> {
    Context mcontext;
    List<OrderListModel> mdata;

    public OrderListAdapter(Context mcontext, List<OrderListModel> mdata) {
        this.mcontext = mcontext;
        this.mdata = mdata;
    }

    @NonNull
    @Override
    public OrderListAdapter.MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        // Inflating against the parent with attachToRoot false applies the RecyclerView's layout
        // params without adding the view, since RecyclerView attaches it itself.
        view = inflater.inflate(R.layout.item_orderlist, parent, false);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderListAdapter.MyviewHolder holder, int position){
        holder.franchisename.setText(mdata.get(position).getFranchisename());
        holder.pest.setText(mdata.get(position).getPest());
        holder.Category.setText(mdata.get(position).getCategory());
        holder.product.setText(mdata.get(position).getProduct());
        holder.Spec.setText(mdata.get(position).getSpec());
        // The quantity, order number, token number and date are joined with an empty string, so
        // setText gets their text form whatever types the getters return; a null shows as "null".
        holder.Qtycarton.setText(mdata.get(position).getQtycarton()+"");
        holder.Orderno.setText(mdata.get(position).getOrderno()+"");
        holder.tokenno.setText(mdata.get(position).getTokenno()+"");
        holder.date.setText(mdata.get(position).getDate()+"");

    }

    @Override
    public int getItemCount() {
        // Returns the size of the list given to the constructor; a null list throws here.
        return mdata.size();
    }

    public static class MyviewHolder extends RecyclerView.ViewHolder{
        /**
         * These views are resolved once per holder in the constructor, so binding does no
         * findViewById lookups.
         */
        private TextView franchisename, product, pest,  Spec, Qtycarton, Orderno,tokenno,Category,date;

        public MyviewHolder(@NonNull View itemView) {
            super(itemView);
            franchisename=(TextView)itemView.findViewById(R.id.tvFranchiseName);
            product=(TextView)itemView.findViewById(R.id.tvProduct);
            Spec=(TextView)itemView.findViewById(R.id.tvSpec);
            pest=(TextView)itemView.findViewById(R.id.tvPest);
            Category=(TextView)itemView.findViewById(R.id.tvCategory);
            tokenno=(TextView)itemView.findViewById(R.id.tvToken);
            Qtycarton=(TextView)itemView.findViewById(R.id.tvQty);
            Orderno=(TextView)itemView.findViewById(R.id.tvOrder);
            date=(TextView)itemView.findViewById(R.id.tvDate);
        }

    }
}
