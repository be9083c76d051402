/*
 * Lists single-pana bids, each with its combination, coin value and open/close mode, using the
 * shared single_bets row layout. A tap on delete hands the bid object itself back to the listener,
 * so the caller decides how to find and remove it, with no index involved. The bid list is held by
 * reference and read on every bind.
 */
package com.zaltalio.mtk_app.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Model.SPBid;
import com.zaltalio.mtk_app.R;

import java.util.List;

public class SPBidAdapter extends RecyclerView.Adapter<SPBidAdapter.ViewHolder> {

    private List<SPBid> bidList;
    private OnBidClickListener listener;

    public SPBidAdapter(List<SPBid> bidList, OnBidClickListener listener) {
        this.bidList = bidList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_bets, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SPBid bid = bidList.get(position);
        holder.combinationTextView.setText(bid.getCombination());
        holder.coinTextView.setText("Coins: "+bid.getCoinValue());
        holder.openCloseTextView.setText("Mode: "+bid.getOpenclose());
        // Passing the SPBid rather than an index keeps the callback correct even when positions
        // shift after earlier removals.
        holder.deleteButton.setOnClickListener(v -> listener.onBidRemove(bid));
    }

    @Override
    public int getItemCount() {
        return bidList.size();
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView combinationTextView;
        TextView coinTextView;
        TextView openCloseTextView;
        ImageView deleteButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            combinationTextView = itemView.findViewById(R.id.digit);
            coinTextView = itemView.findViewById(R.id.amount);
            openCloseTextView = itemView.findViewById(R.id.remark);
            deleteButton = itemView.findViewById(R.id.delete);
        }
    }

    public interface OnBidClickListener {
        void onBidRemove(SPBid bid);
    }
}
