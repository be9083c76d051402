/*
 * Holds a list of combinations, each with its coin count, and shows them as rows. It keeps a
 * running total that it recomputes from the list and reports through TotalCoinsCallback. Adding or
 * removing items recomputes the total and refreshes the rows, and getCombinationAndCoinData
 * exports the list as combination and coin pairs. Each constructor sets only one of the context
 * and the callback.
 */
package com.zaltalio.mtk_app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Fragments.TotalCoinsCallback;
import com.zaltalio.mtk_app.Model.CombinationItem;
import com.zaltalio.mtk_app.R;

import java.util.ArrayList;
import java.util.List;

public class CombinationsAdapter extends RecyclerView.Adapter<CombinationsAdapter.ViewHolder> {
    /**
     * The list order is both the row order and the order of the exported pairs.
     */
    private List<CombinationItem> combinationItems = new ArrayList<>();

    Context context;
    private TotalCoinsCallback totalCoinsCallback;

    /**
     * Acts as a cache; getTotalCoins sums the list again before returning it.
     */
    int totalCoins = 0;
    public interface OnRemoveItemClickListener {
        void onRemoveItemClick(int position);
    }

    private OnRemoveItemClickListener removeItemClickListener;
    /**
     * Sets only the context, so the callback stays null and totals are not reported to a host.
     */
    public CombinationsAdapter(FragmentActivity activity) {
        this.context = activity;
    }

    public List<CombinationItem> getCombinationItems() {
        return combinationItems;
    }

    // Replaces the entire list
    public void setCombinationItems(List<CombinationItem> items) {
        // The list is taken by reference and the total is not recomputed here; it catches up on
        // the next add, remove or getTotalCoins call.
        combinationItems = items;
        notifyDataSetChanged(); // Update the entire RecyclerView
    }

    public void setOnRemoveItemClickListener(OnRemoveItemClickListener listener) {
        removeItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.combinations_test_lay, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CombinationItem item = combinationItems.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return combinationItems.size();
    }

    /**
     * Sets only the callback; context stays null.
     */
    public CombinationsAdapter(TotalCoinsCallback totalCoinsCallback) {
        this.totalCoinsCallback = totalCoinsCallback;
    }

    public void addCombinationItems(List<CombinationItem> items) {
        combinationItems.addAll(items);
        updateTotalCoins();
        notifyDataSetChanged();
    }

    public void removeCombinationItem(int position) {
        // An out-of-range position is ignored, leaving the list, the total and the rows unchanged.
        if (position >= 0 && position < combinationItems.size()) {
            combinationItems.remove(position);
            updateTotalCoins();
            notifyItemRemoved(position);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView combinationTextView;
        private TextView totalCoinsTextView;
        private View removeItemButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            combinationTextView = itemView.findViewById(R.id.combinationTextView);
            totalCoinsTextView = itemView.findViewById(R.id.totalCoinsTextView);
            removeItemButton = itemView.findViewById(R.id.removeItemButton);
            removeItemButton.setOnClickListener(v->{
                if (removeItemClickListener != null) {
                    // After the listener handles the click, the total is recomputed from whatever
                    // the list then holds and reported again.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        removeItemClickListener.onRemoveItemClick(position);
                        getTotalCoins();
                        updateTotalCoins();

                    }
                }
            });
        }

        public void bind(CombinationItem item) {
            combinationTextView.setText(item.getCombination());
            totalCoinsTextView.setText(String.valueOf(item.getTotalCoins()));
        }


    }

    /**
     * Example: items ("123", 10) and ("456", 20) give those two pairs in that order, and
     * getTotalCoins returns 30.
     */
    public List<Pair<String, Integer>> getCombinationAndCoinData() {
        List<Pair<String, Integer>> data = new ArrayList<>();
        for (CombinationItem item : combinationItems) {
            data.add(new Pair<>(item.getCombination(), item.getTotalCoins()));
        }
        return data;
    }

    public int getTotalCoins() {
        updateTotalCoins();
        return this.totalCoins;
    }

    /**
     * Resets to 0 and adds every item's coins, so an empty list reports 0. It ends with a full
     * refresh, so each add or remove also rebinds every row.
     */
    private void updateTotalCoins() {
        this.totalCoins = 0;
        for (CombinationItem item : combinationItems) {
            this.totalCoins += item.getTotalCoins();
        }

        // Report the new total to the host through the callback
        if (totalCoinsCallback != null) {
            totalCoinsCallback.onTotalCoinsUpdated(this.totalCoins);
        }
        else
            Toast.makeText(context, "totalCoinsCallback = null", Toast.LENGTH_SHORT).show();

        notifyDataSetChanged();
    }

}
