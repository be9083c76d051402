/*
 * Builds the single-pana screen from a list of items, where a view type 0 item shows a header and
 * a four-column grid of pana numbers, and any other item shows nothing. Each grid gets a new
 * GridAdapter that receives the shared per-pana coin map and the current coin value. Taps in a
 * grid record or clear that pana in the map and are then passed on to the screen's listener.
 * Calling setCoinValue rebinds every row, so the grids built afterwards use the new value.
 */
package com.zaltalio.mtk_app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Model.SinglePanaItem;
import com.zaltalio.mtk_app.R;

import java.util.HashMap;
import java.util.List;

public class SinglePanaAdapter extends RecyclerView.Adapter<SinglePanaAdapter.ViewHolder> {
    private final List<SinglePanaItem> items;
    private final OnPanelClickListener panelClickListener;
    Context context;
    private int coinValue;
    /**
     * Keyed by pana number, with the coin value that was current when that pana was tapped. The
     * same map object is passed to every grid, so entries survive rebinding and recycling.
     */
    private final HashMap<String, Integer> coinsPerPana = new HashMap<>();

    // Interface for panel click listener
    public interface OnPanelClickListener {
        void onPanelClick(String panaNumber);

        void onPanelClear(String panaNumber);
    }

    // Constructor to initialize items and panel click listener
    public SinglePanaAdapter(List<SinglePanaItem> items, Context context, OnPanelClickListener panelClickListener) {
        this.items = items;
        this.panelClickListener = panelClickListener;
        this.context = context;
    }

    // Method to set the coin value
    public void setCoinValue(int coinValue) {
        // notifyDataSetChanged is needed because each grid gets coinValue only when its row is
        // bound.
        this.coinValue = coinValue;
        notifyDataSetChanged(); // Notify RecyclerView of data change
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the single pana item container layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_pana_item_container, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SinglePanaItem item = items.get(position);
        // Only view type 0 builds a grid; any other type hides both views so that recycled holders
        // show nothing.
        if (item.getViewType() == 0) {
            // The "Ank Family 10" header is shown as "Ank Family 0", compared without regard to
            // case; any other header is shown as it is.
            if (item.getContent().equalsIgnoreCase("Ank Family 10")) {
                holder.headerTextView.setText("Ank Family 0");
            } else {
                holder.headerTextView.setText(item.getContent());
            }

            holder.gridRecyclerView.setVisibility(View.VISIBLE);
            holder.headerTextView.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are set on every bind, so a rebind rebuilds the
            // grid.
            holder.gridRecyclerView.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 4));

            GridAdapter gridAdapter = new GridAdapter(item.getPanaNumbers(), context, coinsPerPana, coinValue, new GridAdapter.OnPanelClickListener() {
                @Override
                public void onPanelClick(String panaNumber, int totalCoins) {
                    // The stored amount is this adapter's coinValue, not the totalCoins argument
                    // the grid passes in.
                    coinsPerPana.put(panaNumber, coinValue); // Store the current coin value for the pana number
                    panelClickListener.onPanelClick(panaNumber); // Notify the listener
                }

                @Override
                public void onPanelClear(String panaNumber) {
                    // Clearing drops the pana from the map, so its coins are no longer held here.
                    coinsPerPana.remove(panaNumber); // Remove the pana number from the map
                    panelClickListener.onPanelClear(panaNumber); // Notify the listener
                }
            });

            holder.gridRecyclerView.setAdapter(gridAdapter);


        } else {
            // Hidden with GONE, so rows of other types take up no space.
            holder.headerTextView.setVisibility(View.GONE);
            holder.gridRecyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    // ViewHolder class to hold views for each item
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView headerTextView;
        RecyclerView gridRecyclerView;

        // Constructor to initialize the views
        ViewHolder(View itemView) {
            super(itemView);
            headerTextView = itemView.findViewById(R.id.headerTextView);
            gridRecyclerView = itemView.findViewById(R.id.gridRecyclerView);
        }
    }
}
