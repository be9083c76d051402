/*
 * Lists markets with their open, close and result times, their result, a play status and a
 * countdown to the close time. A main-thread Handler reposts one Runnable every second. The
 * Runnable calls notifyItemRangeChanged with a payload, so ticks take the payload bind path, which
 * redraws only the countdown. A full bind sets all fields and the click handler. The loop starts
 * in the constructor, stops on detach and restarts on attach. Tapping a playable market saves its
 * id and name in Session and starts GameScreen.
 */
package com.zaltalio.mtk_app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Activity.DehliGames.GameScreen;
import com.zaltalio.mtk_app.Model.DehliMarketModel.DehliMarketData;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterDehliMarketNames extends RecyclerView.Adapter<AdapterDehliMarketNames.MarketViewHolder> {

    /**
     * Parses close times for every countdown tick, so one instance is shared instead of being
     * built each second.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable updateRunnable;
    private List<DehliMarketData> data = new ArrayList<>();
    Context context;

    public AdapterDehliMarketNames(Context context,@Nullable List<DehliMarketData> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<>() : data;
        // Ticking begins at construction, before any RecyclerView is attached.
        startTimer();
    }
    public AdapterDehliMarketNames(List<DehliMarketData> data) {
        this.data = data;
        startTimer();
    }
    /**
     * The runnable always reposts itself after 1000 ms, even with an empty list, so only
     * removeCallbacks stops the loop.
     */
    private void startTimer() {
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (!data.isEmpty()) {
                    // The non-empty payload sends each visible row through the countdown-only bind
                    // instead of a full rebind.
                    notifyItemRangeChanged(0, data.size(), "countdown_tick");
                }
                handler.postDelayed(this, 1000);
            }
        };
        handler.post(updateRunnable);
    }


    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops the per-second loop while no RecyclerView holds the adapter.
        handler.removeCallbacks(updateRunnable);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Restarts the loop a detach stopped; removing first keeps a single loop running.
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);
    }


    @NonNull
    @Override
    public MarketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dehli_result_layout, parent, false);
        session = new Session(context);
        return new MarketViewHolder(v);
    }


    private Session session;

    @Override
    public void onBindViewHolder(@NonNull final MarketViewHolder holder, final int position) {

        bindMarket(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Any payload is treated as a countdown tick. An empty payload list falls through to the
        // superclass, which performs the full two-argument bind.
        if (!payloads.isEmpty()) {
            DehliMarketData item = data.get(position);
            if (item != null) {
                updateCountdown(holder, item);
            }
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    private void bindMarket(MarketViewHolder holder, int position) {
        DehliMarketData item = data.get(position);
        if (item == null) {
            return;
        }
        holder.mname.setText(item.getMname());

        // Times arrive as 24-hour "HH:mm" and are shown in 12-hour form, e.g. "14:30" becomes
        // "02:30 PM" in an English locale. If any of the three fails to parse, the exception skips
        // all three setText calls.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date openDate  = sdf.parse(item.getMstarttime());
            Date closeDate = sdf.parse(item.getMclosetime());
            Date resultDate = sdf.parse(item.getResultTime());

            sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            holder.open_time.setText(sdf.format(openDate));
            holder.close_time.setText(sdf.format(closeDate));
            holder.result_time.setText(sdf.format(resultDate));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Shows the result with yesresult in brackets after two spaces. For example, "123" and
        // "45" give "123  (45)", and a null part appears as the text "null".
        holder.result.setText(item.getResult() + "  (" + item.getYesresult() + ")");

        // Play status "1" wins over holiday status; only a playable market gets a click handler,
        // which stores the market and opens the game screen. Others clear the handler a recycled
        // holder may still hold.
        holder.card.setOnClickListener(null);
        // Play status is checked first, so a market with play status "1" is open even if its
        // mstatus is "2".
        if (item.getPlayStatus().equalsIgnoreCase("1")) {

            holder.status.setText("Betting is Running");
            holder.playnow.setText("Play Now");
            holder.status.setTextColor(context.getResources().getColor(R.color.rm_home_success));
            holder.card.setOnClickListener(v -> {
                session.setMid(item.getMarketid());
                session.setmarketname(item.getMname());
                context.startActivity(new Intent(context, GameScreen.class));
            });

        } else if (item.getMstatus().equalsIgnoreCase("2")) {
            holder.status.setText("Today Is Holiday");
            holder.playnow.setText("Holiday");
            holder.status.setTextColor(context.getResources().getColor(R.color.rm_home_warning));

        } else {

            holder.status.setText("Betting is Closed");
            holder.playnow.setText("Closed");
            holder.status.setTextColor(context.getResources().getColor(R.color.rm_home_danger));

        }
        // After the listeners, which make the card clickable, so a market past its close stays shut.
        updateCountdown(holder, item);
        holder.card.setCardBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void updateCountdown(MarketViewHolder holder, DehliMarketData item) {

        // Runs on every full bind and on every tick, so the countdown text and the card's
        // clickability follow the clock.
        Calendar currentTime = Calendar.getInstance();
        long diff = getRemainingTimeInMillis(item.getMclosetime(), currentTime);

        if (diff > 0) {
            // The remaining milliseconds are split into hours, minutes and seconds. For example,
            // 3,725,000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05".
            long hours = diff / (60 * 60 * 1000);
            long minutes = (diff % (60 * 60 * 1000)) / (60 * 1000);
            long seconds = (diff % (60 * 1000)) / 1000;
            String timeRemaining = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);

            holder.timetxt.setText("Time : " + timeRemaining);
            holder.timetxt.setTextColor(context.getResources().getColor(R.color.rm_home_success));
        } else {

            // A zero or negative difference, including the 0 returned after a parse error, shows
            // "Time's up!" and makes the card non-clickable.
            holder.timetxt.setText("Time's up!");
            holder.card.setClickable(false);
            holder.timetxt.setTextColor(context.getResources().getColor(R.color.rm_home_danger));
        }
    }

    /**
     * Sets today's calendar to the parsed close hour and minute, with seconds at zero, and
     * subtracts the current time. The close is always taken on the current day, so a close of
     * "01:00" checked at 23:00 gives about minus 22 hours. If parsing throws, both values stay 0
     * and the result is 0.
     */
    private long getRemainingTimeInMillis(String endTime, Calendar currentTime) {
        long endMillis = 0;
        long currentMillis = 0;

        try {
            Date endDate = timeFormat.parse(endTime);
            Calendar endCalendar = Calendar.getInstance();
            if (endDate != null) {
                // Date.getHours and getMinutes read the parsed time in the default time zone, the
                // same zone Calendar.getInstance uses.
                endCalendar.set(Calendar.HOUR_OF_DAY, endDate.getHours());
                endCalendar.set(Calendar.MINUTE, endDate.getMinutes());
                endCalendar.set(Calendar.SECOND, 0);
            }
            endMillis = endCalendar.getTimeInMillis();
            currentMillis = currentTime.getTimeInMillis();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return endMillis - currentMillis;
    }

    /**
     * Looks up the row's views once per holder. The countdown text is the view with id R.id.time,
     * and the clickable card is R.id.cardm.
     */
    public static class MarketViewHolder extends RecyclerView.ViewHolder {
        TextView mname, result, status, open_time, close_time, timetxt,result_time,playnow;
        CardView card;

        public MarketViewHolder(@NonNull View itemView) {
            super(itemView);

            mname = itemView.findViewById(R.id.name);
            card = itemView.findViewById(R.id.cardm);
            open_time = itemView.findViewById(R.id.open_time);
            close_time = itemView.findViewById(R.id.close_time);
            result_time = itemView.findViewById(R.id.result_time);
            result = itemView.findViewById(R.id.result);
            status = itemView.findViewById(R.id.status);
            playnow = itemView.findViewById(R.id.playnow);
            timetxt = itemView.findViewById(R.id.time);
        }
    }
}
