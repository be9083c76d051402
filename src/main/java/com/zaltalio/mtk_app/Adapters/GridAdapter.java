package com.zaltalio.mtk_app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.R;

import java.util.HashMap;
import java.util.List;

/**
 * Grid of pana numbers. A tap adds coinValue to that number's total in the shared map, and a long
 * press resets it to 0.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {

    private final List<String> panaNumbers;
    /**
     * This map is shared with the caller and changed in place, so the caller sees every tap
     * directly.
     */
    private final HashMap<String, Integer> coinsPerPana;
    private int coinValue;
    private final OnPanelClickListener panelClickListener;
    Context context;


    public GridAdapter(List<String> panaNumbers, Context context, HashMap<String, Integer> coinsPerPana, int coinValue, OnPanelClickListener panelClickListener) {
        this.panaNumbers = panaNumbers;
        this.coinsPerPana = coinsPerPana;
        this.coinValue = coinValue;
        this.panelClickListener = panelClickListener;
        this.context = context;
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_pana_item, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        String number = panaNumbers.get(position);
        holder.panaTextView.setText(number);
        // A rebound or recycled cell shows its stored total in green, as a tap leaves it, and a
        // number without one in the layout's colour.
        int totalCoins = coinsPerPana.getOrDefault(number, 0);

        holder.panaTextView.setText(totalCoins > 0 ? number + "\n(" + totalCoins + ")" : number);
        holder.panaTextView.setTextColor(context.getResources().getColor(totalCoins > 0 ? R.color.green : R.color.rm_home_text_primary));
        holder.itemView.setOnClickListener(view -> {
            int updatedTotal = coinsPerPana.getOrDefault(number, 0);
            // Each tap adds coinValue once. With coinValue 10, three taps show "(30)".
            updatedTotal += coinValue; // Increment total coins based on the current coin value
            coinsPerPana.put(number, updatedTotal); // Update total coins in HashMap

            // Pass the number and total coins back to the listener
            panelClickListener.onPanelClick(number, updatedTotal);
            holder.panaTextView.setText(number + "\n(" + updatedTotal + ")");
            holder.panaTextView.setTextColor(context.getResources().getColor(R.color.green));
        });

        holder.itemView.setOnLongClickListener(view -> {
            // Clear the coins for the selected pana
            coinsPerPana.put(number, 0); // Set total coins to zero

            // Notify the listener about the change
            panelClickListener.onPanelClear(number);
            // The text is reset but the colour is not, so a cleared cell stays green.
            holder.panaTextView.setText("" + number);

            return true; // Indicate that the long click event is consumed
        });
    }

    @Override
    public int getItemCount() {
        return panaNumbers.size();
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        TextView panaTextView;

        GridViewHolder(View itemView) {
            super(itemView);
            panaTextView = itemView.findViewById(R.id.title);
        }
    }

    public interface OnPanelClickListener {
        void onPanelClick(String number, int totalCoins);
        void onPanelClear(String number);
    }
}
