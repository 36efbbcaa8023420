/*
 * Binds stock entries to a RecyclerView, one item_stocklist row per entry, showing a serial
 * number, product name, pack size name and stock. onCreateViewHolder inflates the row and
 * MyviewHolder looks up its four text views once. onBindViewHolder then only writes text into them
 * for the given position.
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
import com.tellavo.fbenergy.models.StockModel;

import java.util.List;

public class StockAdaptor extends RecyclerView.Adapter<StockAdaptor.MyviewHolder> {
    Context mcontext;
    List<StockModel> mdata;

    public StockAdaptor(Context mcontext, List<StockModel> mdata) {
        this.mcontext = mcontext;
        this.mdata = mdata;
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater=LayoutInflater.from(mcontext);
        // Passing the parent with attachToRoot false gives the row the parent's layout parameters
        // while leaving it to RecyclerView to add the view.
        view=inflater.inflate(R.layout.item_stocklist,parent,false);

        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, int position) {

        // Serial numbers come from position plus one. The empty-string prefix turns each value
        // into text before setText.
        holder.TvSr.setText(""+(position+1));
        holder.TvProduct.setText(""+mdata.get(position).getProduct().getProductName());
        holder.TvPack.setText(""+mdata.get(position).getPackSize().getSpecName());
        holder.TvStock.setText(""+mdata.get(position).getStock());

    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    /**
     * Holds the four text views so binding does not repeat findViewById for every row shown.
     */
    public static class MyviewHolder extends RecyclerView.ViewHolder {

        private TextView TvSr;
        private TextView TvProduct;
        private TextView TvPack;
        private TextView TvStock;
        public MyviewHolder(@NonNull View itemView) {
            super(itemView);
            TvSr    =itemView.findViewById(R.id.tvSr);
            TvProduct=itemView.findViewById(R.id.tvProduct);
            TvPack  =itemView.findViewById(R.id.tvPack);
            TvStock =itemView.findViewById(R.id.tvStock);


        }

    }

}
