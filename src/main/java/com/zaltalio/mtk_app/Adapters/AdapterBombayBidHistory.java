/*
 * Shows bid history rows in the same "played" layout, with market, number, stake, game type, time
 * and a WON, LOST or PENDING status. The market name gains an open or close suffix when the item
 * has one. The game type prefers the item's own label and falls back to mapGameType. Date and time
 * are joined by compactTime. The status comes from HistoryDetailDialog.outcomeLabel. A tap on the
 * row or its card opens HistoryDetailDialog.showBid with the label and win flag the row used.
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

public class AdapterBombayBidHistory extends RecyclerView.Adapter<AdapterBombayBidHistory.MarketViewHolder> {

    private List<BidHistoryData> data = new ArrayList<>();
    private Context context;
    /**
     * When this equals "1" in any case, every row is treated as a win, whatever the item's own
     * isWin value.
     */
    String iswin;

    public AdapterBombayBidHistory(Context c, List<BidHistoryData> data, String iswin) {
        this.context = c;
        this.iswin = iswin;
        // A null list is replaced by an empty one, so getItemCount works before any data arrives.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public AdapterBombayBidHistory(List<BidHistoryData> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public MarketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.played, parent, false);
        session = new Session(context);
        return new MarketViewHolder(v);
    }

    private Session session;

    @Override
    public void onBindViewHolder(@NonNull MarketViewHolder holder, int position) {

        BidHistoryData item = data.get(position);

        // A non-blank open/close value is trimmed and put in brackets. For example, name "A" with
        // " Open " shows "A (Open)", and a blank value shows just the name.
        String openClose = item.getOpenClose();
        if (openClose != null && !openClose.trim().isEmpty()) {
            holder.bazar.setText(safe(item.getMarketName()) + " (" + openClose.trim() + ")");
        } else {
            holder.bazar.setText(safe(item.getMarketName()));
        }

        holder.bet.setText(safe(item.getGameNumber()));
        holder.amount.setText("₹" + safe(item.getBetAmount()));

        // A non-blank label from the item wins. The code is mapped only as a fallback. The chosen
        // label is also the one passed to the detail dialog.
        String gameTypeLabel = item.getGameTypeLabel();
        if (gameTypeLabel == null || gameTypeLabel.trim().isEmpty()) {
            gameTypeLabel = mapGameType(item.getGameType());
        }
        holder.gametype.setText(gameTypeLabel);

        holder.time.setText(compactTime(item.getFormattedDate(), item.getGameTime()));

        // True if either the adapter flag or the trimmed item flag equals "1".
        boolean win = "1".equalsIgnoreCase(iswin) || "1".equalsIgnoreCase(safe(item.getIsWin()));
        String outcome = HistoryDetailDialog.outcomeLabel(item, win);

        // The win-amount view is hidden on every row, because any amount goes into the status
        // text.
        holder.win_amount_view.setVisibility(View.GONE);

        // Any outcome beginning with "won", in any case, counts as a win. The win value is
        // appended when non-empty, e.g. "250" shows "WON ₹250", and an empty value shows "WON".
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
            // Anything neither won nor "Lost" is shown muted as PENDING.
            holder.bid_status.setText("PENDING");
            holder.bid_status.setTextColor(holder.itemView.getResources().getColor(R.color.rm_home_text_muted, null));
            holder.bid_status.setVisibility(View.VISIBLE);
        }

        // Copies captured by the lambda. The listener is rebound every time, so a recycled holder
        // never opens an earlier item.
        String selectedLabel = gameTypeLabel;
        boolean selectedWin = win;
        View.OnClickListener openDetail = v -> HistoryDetailDialog.showBid(
                v.getContext(), item, selectedLabel, selectedWin);
        holder.itemView.setOnClickListener(openDetail);
        // The card may not be present in the layout, so it gets the listener only when found.
        if (holder.history_card != null) {
            holder.history_card.setOnClickListener(openDetail);
        }
    }

    /**
     * Swaps in the given list by reference, with null becoming empty, and redraws all rows.
     */
    public void setItems(List<BidHistoryData> items) {
        data = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Codes "1" to "7" map to seven labels, from Single up to Full Sangam. The match ignores case
     * and is not trimmed, so " 1" and null both give "Wrong Bid", as does any other code.
     */
    private String mapGameType(String gameType) {
        if (gameType == null) return "Wrong Bid";
        if (gameType.equalsIgnoreCase("1")) return "Single";
        if (gameType.equalsIgnoreCase("2")) return "Jodi";
        if (gameType.equalsIgnoreCase("3")) return "Single Pana";
        if (gameType.equalsIgnoreCase("4")) return "Double Pana";
        if (gameType.equalsIgnoreCase("5")) return "Triple Pana";
        if (gameType.equalsIgnoreCase("6")) return "Half Sangam";
        if (gameType.equalsIgnoreCase("7")) return "Full Sangam";
        return "Wrong Bid";
    }

    /**
     * Adds a single space only when both parts are non-empty. Otherwise it returns whichever part
     * is present, or an empty string when neither is.
     */
    private static String compactTime(String date, String time) {
        String d = date == null ? "" : date.trim();
        String t = time == null ? "" : time.trim();
        if (!d.isEmpty() && !t.isEmpty()) return d + " " + t;
        return d.isEmpty() ? t : d;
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
     * Turns null into an empty string and trims everything else before display.
     */
    private static String safe(String value) {
        return value == null ? "" : value.trim();
    }
}
