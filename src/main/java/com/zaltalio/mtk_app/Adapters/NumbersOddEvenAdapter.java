/*
 * Lists the numbers played in the odd/even game, showing each one's number, coin amount and
 * whether it is an open or close bet. Removal is left to the caller: the delete icon reports the
 * holder's current adapter position at click time, not the position it was bound with, so the
 * index stays right after earlier rows are removed. The list is held by reference, so the caller
 * edits it and then notifies this adapter.
 */
package com.zaltalio.mtk_app.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Model.NumberPlayedOddEven;
import com.zaltalio.mtk_app.R;

import java.util.List;

public class NumbersOddEvenAdapter extends RecyclerView.Adapter<NumbersOddEvenAdapter.ViewHolder> {

    /**
     * Shared with the caller and read straight through on every bind and count.
     */
    private List<NumberPlayedOddEven> numbersPlayedList;
    private OnRemoveClickListener removeClickListener;

    /**
     * Receives the index of the row whose delete icon was tapped; the list is left unchanged here.
     */
    public interface OnRemoveClickListener {
        void onRemoveClick(int position);
    }

    public NumbersOddEvenAdapter(List<NumberPlayedOddEven> numbersPlayedList, OnRemoveClickListener removeClickListener) {
        this.numbersPlayedList = numbersPlayedList;
        this.removeClickListener = removeClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_bets, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NumberPlayedOddEven numberPlayed = numbersPlayedList.get(position);
        holder.textViewNumber.setText(String.valueOf(numberPlayed.getNumber()));
        holder.textViewCoins.setText("Coins: " + numberPlayed.getCoins());
        // isOpen true shows "Open", and false shows "Close".
        holder.textViewType.setText(numberPlayed.isOpen() ? "Open" : "Close");

        // Set click listener for the remove image view
        holder.imageViewRemove.setOnClickListener(v -> removeClickListener.onRemoveClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return numbersPlayedList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewNumber;
        TextView textViewCoins;
        TextView textViewType;
        ImageView imageViewRemove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewNumber = itemView.findViewById(R.id.digit);
            textViewCoins = itemView.findViewById(R.id.amount);
            textViewType = itemView.findViewById(R.id.remark);
            imageViewRemove = itemView.findViewById(R.id.delete);
        }
    }
}
