/*
 * Shows the red bracket combinations as rows of digit and coins, each with a delete icon. The list
 * belongs to the caller. The delete callback gets the position captured when the row was bound, so
 * after an item is removed the caller must notify the adapter so that the rows rebind and their
 * captured indexes stay correct.
 */
package com.zaltalio.mtk_app.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Model.Combination;
import com.zaltalio.mtk_app.R;

import java.util.List;

public class RedBrecketAdapter extends RecyclerView.Adapter<RedBrecketAdapter.ViewHolder> {

    /**
     * Held by reference, so the caller's additions and removals show up after it calls a notify
     * method.
     */
    private List<Combination> combinations;
    private OnCombinationDeleteListener deleteListener;

    public RedBrecketAdapter(List<Combination> combinations, OnCombinationDeleteListener deleteListener) {
        this.combinations = combinations;
        this.deleteListener = deleteListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_bets, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Combination combination = combinations.get(position);
        // The remark field of the shared single_bets layout is left as the layout sets it.
        holder.tvCombination.setText("Digit: " + combination.getDigit());
        holder.tvCoins.setText("Coins: " + combination.getCoins());
        // The position passed is the one captured at bind time, not the holder's current position.
        holder.ivDelete.setOnClickListener(v -> deleteListener.onDelete(position));
    }

    @Override
    public int getItemCount() {
        return combinations.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCombination;
        TextView tvCoins;
        ImageView ivDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCombination = itemView.findViewById(R.id.digit);
            tvCoins = itemView.findViewById(R.id.amount);
            ivDelete = itemView.findViewById(R.id.delete);
        }
    }

    public interface OnCombinationDeleteListener {
        void onDelete(int position);
    }
}
