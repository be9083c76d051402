/*
 * Shows transaction rows with amount, date and time, remark and a status icon, and opens a detail
 * dialog on tap. Missing fields are replaced with empty text or "-" before display. The status
 * shown in the row is the same one passed to the dialog.
 */
package com.zaltalio.mtk_app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Model.TransModel.TransData;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.HistoryDetailDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows transactions. With isWithdrawal set to "1", every row shows as Pending, whatever status the
 * item carries.
 */
public class AdapterTransHistory extends RecyclerView.Adapter<AdapterTransHistory.MarketViewHolder> {
    /**
     * Held by reference: setItems and the three-argument constructor keep the caller's list, so
     * later changes to it show only after a notify call.
     */
    private List<TransData> data = new ArrayList<>();
    private Context context;
    /**
     * Compared case-insensitively with "1"; null or any other value selects the normal status
     * path.
     */
    String isWithdrawal;

    public AdapterTransHistory(Context context, List<TransData> data,String isWithdrawal) {
        this.context = context;
        this.isWithdrawal = isWithdrawal;
        this.data = data == null ? new ArrayList<>() : data;
    }

    /**
     * Sets neither context nor isWithdrawal. Context is filled in when the first holder is
     * created, and a null isWithdrawal shows normal statuses.
     */
    public AdapterTransHistory(List<TransData> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public MarketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Taking the context from the parent gives binds a context even when the one-argument
        // constructor was used.
        context = parent.getContext();
        // Inflate the layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction, parent, false);
        return new MarketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketViewHolder holder, int position) {
        final TransData item = data.get(position);

        String amount = item.getTransactionValue() == null ? "" : item.getTransactionValue();
        String date = item.getFormattedDate() == null ? "" : item.getFormattedDate();
        String time = item.getTrTime() == null ? "" : item.getTrTime();
        // Trimming drops the joining space when one side is missing, e.g. date "" and time "10:30"
        // give "10:30".
        String display = (date + " " + time).trim();
        String remark = item.getTransactionRemark() == null ? "-" : item.getTransactionRemark();
        final String finalStatus;
        if ("1".equalsIgnoreCase(isWithdrawal)) {
            holder.suctxt.setText("Pending");
            holder.suctxt.setTextColor(context.getResources().getColor(R.color.md_yellow_800));
            holder.sucimg.setImageDrawable(context.getDrawable(R.drawable.pending_ic));
            finalStatus = "Pending";
        } else {
            // A null or empty status shows as "Success"; whatever text it holds, this path always
            // uses green with the check mark.
            finalStatus = (item.getTransactionStatus() == null || item.getTransactionStatus().isEmpty()) ? "Success" : item.getTransactionStatus();
            holder.suctxt.setText(finalStatus);
            holder.suctxt.setTextColor(context.getResources().getColor(R.color.md_green_500));
            holder.sucimg.setImageDrawable(context.getDrawable(R.drawable.check_mark));
        }

        holder.amount.setText("₹" + amount);
        holder.time.setText(display);
        holder.remark.setText(remark);

        // Click to open the transaction detail dialog
        holder.itemView.setOnClickListener(v ->
                HistoryDetailDialog.showTrans(holder.itemView.getContext(), item, finalStatus)
        );
    }
    public void setItems(List<TransData> items) {
        // Null becomes an empty list so getItemCount returns 0 rather than failing.
        this.data = (items == null) ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
    public static class MarketViewHolder extends RecyclerView.ViewHolder {
        TextView amount,time,remark;
        ImageView sucimg;
        TextView suctxt;
        public MarketViewHolder(View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.amount);
            time = itemView.findViewById(R.id.date);
            remark = itemView.findViewById(R.id.remark);
            sucimg = itemView.findViewById(R.id.sucimg);
            suctxt = itemView.findViewById(R.id.suctxt);
        }
    }
}
