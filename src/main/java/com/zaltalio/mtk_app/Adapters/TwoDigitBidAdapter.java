/*
 * Lists two-digit panel combinations with their coin values in the shared single_bets row layout,
 * always marked as Open. Removal is passed on to an optional listener with the index the row was
 * bound at. The list is the caller's ArrayList, held by reference, so the caller removes the item
 * and notifies the adapter, which rebinds the rows and refreshes the indexes their clicks send.
 */
package com.zaltalio.mtk_app.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Activity.kalyanGames.TwoDisitPanel;
import com.zaltalio.mtk_app.R;

import java.util.ArrayList;

public class TwoDigitBidAdapter extends RecyclerView.Adapter<TwoDigitBidAdapter.MyViewHolder> {

    private ArrayList<TwoDisitPanel.Combination> combinationList;
    private OnRemoveClickListener listener;

    public interface OnRemoveClickListener {
        void onRemoveClick(int position);
    }

    public TwoDigitBidAdapter(ArrayList<TwoDisitPanel.Combination> combinationList, OnRemoveClickListener listener) {
        this.combinationList = combinationList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_bets, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TwoDisitPanel.Combination combination = combinationList.get(position);
        holder.combinationText.setText(combination.getCombination());
        // The coin value is shown as a bare number, without the "Coins: " prefix the other bet
        // lists use.
        holder.coinText.setText(String.valueOf(combination.getCoinValue()));
        // Every row is labelled Open, whatever the combination is.
        holder.remark.setText("Open");
        // A null listener makes the delete icon do nothing; otherwise it receives the position
        // captured at bind time.
        holder.removeButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onRemoveClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return combinationList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView combinationText;
        TextView coinText;
        ImageView removeButton;
        TextView remark;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            combinationText = itemView.findViewById(R.id.digit);
            coinText = itemView.findViewById(R.id.amount);
            removeButton = itemView.findViewById(R.id.delete);
            remark = itemView.findViewById(R.id.remark);
        }
    }
}
