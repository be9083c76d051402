/*
 * Shows bid history records in a RecyclerView, one "played" row per bid. Each row shows the
 * market, the number, the stake, a game type label, the date and time, and a WON, LOST or PENDING
 * status. The list comes from a constructor or from setItems. onBindViewHolder fills each row,
 * picks the status from the text HistoryDetailDialog.outcomeLabel returns, and makes a tap on the
 * row or its card open HistoryDetailDialog.showBid. The dialog receives the same game type label
 * and win flag the row used.
 */
package com.zaltalio.mtk_app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Model.BidHistoryModel.BidHistoryData;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.HistoryDetailDialog;
import com.zaltalio.mtk_app.Utils.Session;

import java.util.ArrayList;
import java.util.List;

public class AdapterBidHistory extends RecyclerView.Adapter<AdapterBidHistory.MarketViewHolder> {

    private List<BidHistoryData> data = new ArrayList<BidHistoryData>();
    private Context context;
    /**
     * Adapter-wide win flag. When it equals "1" in any case, every row is bound as a win, whatever
     * the item's own isWin says.
     */
    String iswin;


    /**
     * A null list becomes an empty one, so getItemCount and binding do not dereference null.
     */
    public AdapterBidHistory(Context c, List<BidHistoryData> data, String iswin) {
        this.context = c;
        this.iswin = iswin;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public AdapterBidHistory(List<BidHistoryData> data) {
        this.data = data;
    }


    @NonNull
    @Override
    public MarketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's context replaces any context given to the constructor each time a holder is
        // created.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.played, parent, false);
        session = new Session(context);
        return new MarketViewHolder(v);
    }
    private Session session;

    @Override
    public void onBindViewHolder(@NonNull MarketViewHolder holder, int position) {

        BidHistoryData item = data.get(position);

        holder.bazar.setText(safe(item.getMarketName()));
        holder.bet.setText(safe(item.getGameNumber()));
        holder.amount.setText("₹" + safe(item.getBetAmount()));

        // Codes "1", "2" and "3" map to Jodi, Andar and Bahar. Null or any other code, such as
        // "4", keeps the "Wrong Bid" default.
        String gameTypeLabel = "Wrong Bid";
        if (item.getGameType() != null && item.getGameType().equalsIgnoreCase("1")) {
            gameTypeLabel = "Jodi";
        } else if (item.getGameType() != null && item.getGameType().equalsIgnoreCase("2")) {
            gameTypeLabel = "Andar";
        } else if (item.getGameType() != null && item.getGameType().equalsIgnoreCase("3")) {
            gameTypeLabel = "Bahar";
        }
        holder.gametype.setText(gameTypeLabel);

        // Each part is trimmed, and the joined string is trimmed again, so a date with no time
        // shows just the date with no trailing space.
        String date = item.getFormattedDate() == null ? "" : item.getFormattedDate().trim();
        String time = item.getGameTime() == null ? "" : item.getGameTime().trim();
        holder.time.setText((date + " " + time).trim());

        // The item flag is trimmed before the check, so " 1 " counts as a win as well as "1".
        boolean win = "1".equalsIgnoreCase(iswin) || "1".equalsIgnoreCase(safe(item.getIsWin()));
        String outcome = HistoryDetailDialog.outcomeLabel(item, win);

        // The separate win-amount view stays hidden on every row, because the amount is put into
        // the status text instead.
        holder.win_amount_view.setVisibility(View.GONE);

        // Any outcome that starts with "won", in any case, shows as a win. A win value of "500"
        // gives "WON ₹500", and an empty or null value gives plain "WON".
        if ("Won".equalsIgnoreCase(outcome) || outcome.toLowerCase().startsWith("won")) {
            String winVal = safe(item.getWinValue());
            holder.bid_status.setText(winVal.isEmpty() ? "WON" : ("WON ₹" + winVal));
            holder.bid_status.setTextColor(holder.itemView.getResources().getColor(R.color.rm_home_success, null));
            holder.bid_status.setVisibility(View.VISIBLE);
        } else if ("Lost".equalsIgnoreCase(outcome)) {
            holder.bid_status.setText("LOST");
            holder.bid_status.setTextColor(holder.itemView.getResources().getColor(R.color.rm_home_danger, null));
            holder.bid_status.setVisibility(View.VISIBLE);
        } else {
            // Every outcome that is neither a win nor "Lost" shows as PENDING.
            holder.bid_status.setText("PENDING");
            holder.bid_status.setTextColor(holder.itemView.getResources().getColor(R.color.rm_home_text_muted, null));
            holder.bid_status.setVisibility(View.VISIBLE);
        }

        // These are effectively final copies for the lambda. Listeners are set again on every
        // bind, so a recycled row opens the item it now shows.
        String finalGameType = gameTypeLabel;
        boolean finalWin = win;
        View.OnClickListener openDetail = v -> HistoryDetailDialog.showBid(
                v.getContext(), item, finalGameType, finalWin);
        holder.itemView.setOnClickListener(openDetail);
        // The card view is looked up by id and may not be present, so its listener is set only
        // when it was found.
        if (holder.history_card != null) {
            holder.history_card.setOnClickListener(openDetail);
        }
    }

    /**
     * Keeps the given list itself rather than a copy, with null becoming empty, and redraws every
     * row.
     */
    public void setItems(List<BidHistoryData> items) {
        data = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class MarketViewHolder extends RecyclerView.ViewHolder {
        TextView bazar, bet, gametype, amount, time;
        TextView bid_status;
        LinearLayout win_amount_view;
        View history_card;

        public MarketViewHolder(@NonNull View itemView) {
            super(itemView);
            history_card = itemView.findViewById(R.id.history_card);
            bazar = itemView.findViewById(R.id.bazar);
            bet = itemView.findViewById(R.id.bet);
            gametype = itemView.findViewById(R.id.game);
            amount = itemView.findViewById(R.id.amount);
            time = itemView.findViewById(R.id.time);
            bid_status = itemView.findViewById(R.id.bid_status);
            win_amount_view = itemView.findViewById(R.id.win_amount_view);
        }
    }

    /**
     * A null-safe trim used for displayed fields, so a null value shows as an empty string.
     */
    private static String safe(String value) {
        return value == null ? "" : value.trim();
    }
}
