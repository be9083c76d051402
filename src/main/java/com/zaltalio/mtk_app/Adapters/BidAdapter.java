/*
 * Lists pending bids with their digits, points and game type, and reports taps on a row's delete
 * button to a listener by adapter position. This adapter changes no data itself; it only passes
 * the position on.
 */
package com.zaltalio.mtk_app.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Model.AllInOneModelData;
import com.zaltalio.mtk_app.R;

import java.util.List;

public class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {
    /**
     * Kept by reference, so a change the caller makes to this list shows only after a notify call.
     */
    private List<AllInOneModelData> bidList;
    private OnItemClickListener listener;

    /**
     * Each holder captures the listener when it is created, so set it before the list is first
     * laid out; holders made earlier keep the listener they were given.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public BidAdapter(List<AllInOneModelData> bidList) {
        this.bidList = bidList;
    }

    @NonNull
    @Override
    public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_bets, parent, false);
        return new BidViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
        AllInOneModelData bidEntry = bidList.get(position);
        holder.digits.setText(bidEntry.getDigits());
        holder.points.setText(String.valueOf(bidEntry.getPoints()));
        // Game type codes "1" to "5" map to labels and are compared case-insensitively; any other
        // code shows "Invalid Game".
        if (bidEntry.getGameType().equalsIgnoreCase("1"))
        {
            holder.gameType.setText("Single Game");
        } else if (bidEntry.getGameType().equalsIgnoreCase("2"))
        {
            holder.gameType.setText("Jodi Game");
        }
        else if (bidEntry.getGameType().equalsIgnoreCase("3"))
        {
            holder.gameType.setText("Single Panel");
        }
        else if (bidEntry.getGameType().equalsIgnoreCase("4"))
        {
            holder.gameType.setText("Double Panel");
        }
        else if (bidEntry.getGameType().equalsIgnoreCase("5"))
        {
            holder.gameType.setText("Triple Panel");
        }
        else {
            holder.gameType.setText("Invalid Game");
        }


    }

    @Override
    public int getItemCount() {
        return bidList.size();
    }

    public static class BidViewHolder extends RecyclerView.ViewHolder {
        public TextView digits;
        public TextView points;
        public TextView gameType;

        public BidViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            digits = itemView.findViewById(R.id.digit);
            points = itemView.findViewById(R.id.amount);
            gameType = itemView.findViewById(R.id.remark);
            itemView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is read at click time rather than bind time, so it stays
                        // right after rows above it are removed. NO_POSITION, which occurs during
                        // a pending removal or before layout, is ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onDeleteClick(position);
                        }
                    }

                }
            });
        }
    }
    public interface OnItemClickListener {
        void onDeleteClick(int position);
    }
}
