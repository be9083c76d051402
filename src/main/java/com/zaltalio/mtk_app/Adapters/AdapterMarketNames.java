/*
 * Lists markets as cards with a status, a 12-hour close time and, for running markets, a live
 * countdown to today's close time. A main-thread handler reruns one runnable each second. Each
 * tick sends a "countdown_tick" payload to every row, and the payload bind refreshes only the
 * timer text instead of rebinding the card. With hideClosed set, markets that are not running or
 * whose close time has passed are dropped at construction, on each tick and when a bound timer
 * reaches zero; without it, expired rows stay and are restyled as closed. Attaching to a
 * RecyclerView restarts the loop and detaching stops it.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Activity.CommonActivitie.GameCategory;
import com.zaltalio.mtk_app.Model.MarketModel.Marketdata;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterMarketNames extends RecyclerView.Adapter<AdapterMarketNames.MarketViewHolder> {

    /**
     * Parses 24-hour close times such as "14:30"; only the hour and minute of the parsed date are
     * used later.
     */
    private static final SimpleDateFormat timeFormat =
            new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * The adapter keeps its own copy of the rows; the caller's list is read once in the
     * constructor and not changed here.
     */
    private final List<Marketdata> data = new ArrayList<>();
    private final Context context;
    private final boolean hideClosed;

    private final Handler countdownHandler = new Handler(Looper.getMainLooper());
    /**
     * Order matters: pruning runs before the range notification so the range covers only rows
     * still in the list.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (hideClosed) {
                removeExpiredMarkets();
            }
            // Returning without reposting stops the loop once the list is empty, until the adapter
            // is attached to a list again.
            if (data.isEmpty()) {
                return;
            }
            // A non-empty payload sends each row to the three-argument bind, which touches only
            // the countdown.
            notifyItemRangeChanged(0, data.size(), "countdown_tick");
            countdownHandler.postDelayed(this, 1000);
        }
    };

    public AdapterMarketNames(Context context, List<Marketdata> data) {
        this(context, data, false);
    }

    /**
     * Null data leaves the adapter empty; with hideClosed false every market is kept, including
     * holiday and closed ones.
     */
    public AdapterMarketNames(Context context, List<Marketdata> data, boolean hideClosed) {
        this.context = context;
        this.hideClosed = hideClosed;
        if (data != null) {
            for (Marketdata md : data) {
                if (!hideClosed || isMarketOpen(md)) {
                    this.data.add(md);
                }
            }
        }
        if (!this.data.isEmpty()) {
            countdownHandler.post(countdownRunnable);
        }
    }

    /**
     * Open means status "1" and a close time still ahead today. For example, close "14:30" at
     * 14:00:00 gives 1,800,000 ms and true, while at 14:31 the result is negative and false. An
     * unparseable close time yields 0 and so counts as closed.
     */
    public static boolean isMarketOpen(Marketdata marketData) {
        if (marketData == null || !"1".equals(marketData.getMstatus())) {
            return false;
        }
        long rem = getRemainingTimeInMillis(marketData.getMclosetime());
        return rem > 0;
    }

    @Override
    public MarketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.result_layout, parent, false);
        return new MarketViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketViewHolder holder, int position) {
        bindMarket(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only rows with status "1" have a timer to refresh; holiday and closed rows keep the text
        // from their full bind.
        if (!payloads.isEmpty()) {
            Marketdata marketData = data.get(position);
            if (marketData != null && "1".equals(marketData.getMstatus())) {
                updateCountdown(holder, marketData);
            }
        } else {
            // An empty payload list makes RecyclerView's default fall through to the two-argument
            // bind, so the whole card is rebound.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    private void bindMarket(MarketViewHolder holder, int position) {
        Marketdata marketData = data.get(position);
        if (marketData == null) {
            return;
        }

        holder.mname.setText(marketData.getMname());
        holder.open_time.setText(marketData.getMstarttime());

        try {
            // The 24-hour string is reshown in 12-hour form, e.g. "14:30" becomes "02:30 PM"; if
            // parsing fails the previous text stays.
            Date closeTimeDate = timeFormat.parse(marketData.getMclosetime());
            SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            if (closeTimeDate != null) {
                holder.close_time.setText(outputTimeFormat.format(closeTimeDate));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.result.setText(marketData.getResult());
        // Status "1" means running, "2" a holiday, and any other value closed; the same three-way
        // choice picks the colour and the button label below.
        holder.status.setText(
                marketData.getMstatus().equals("1") ? "Betting is Running" :
                        marketData.getMstatus().equals("2") ? "Today Is Holiday" : "Betting is Closed"
        );
        holder.status.setTextColor(
                context.getResources().getColor(
                        marketData.getMstatus().equals("1") ? R.color.rm_home_success :
                                marketData.getMstatus().equals("2") ? R.color.rm_home_warning : R.color.rm_home_danger
                )
        );
        holder.playnow.setText(
                marketData.getMstatus().equals("1") ? "Play Now" :
                        marketData.getMstatus().equals("2") ? "Holiday" : "Closed"
        );

        holder.card.setCardBackgroundColor(Color.TRANSPARENT);
        holder.card.setClickable(marketData.getMstatus().equals("1"));
        // Tapping a running market stores its id, open/close flag and name in Session before
        // opening GameCategory. Other cards get a null listener so a recycled holder does not keep
        // an earlier market's click.
        if (marketData.getMstatus().equals("1")) {
            holder.card.setOnClickListener(v -> {
                Session session = new Session(context);
                session.setMid(marketData.getMarketid());
                session.setOpcl(marketData.getIs_op_cl());
                session.setmarketname(marketData.getMname());
                context.startActivity(new Intent(context, GameCategory.class));
            });
        } else {
            holder.card.setOnClickListener(null);
        }

        if (marketData.getMstatus().equals("1")) {
            updateCountdown(holder, marketData);
        } else {
            holder.timetxt.setText("Play When Available");
            holder.timetxt.setTextColor(context.getResources().getColor(R.color.rm_home_warning));
        }
    }

    private void removeExpiredMarkets() {
        // Walking from the end means removing index i shifts only rows already checked, and each
        // removal is announced with its own index.
        for (int i = data.size() - 1; i >= 0; i--) {
            Marketdata marketData = data.get(i);
            if (!isMarketOpen(marketData)) {
                data.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Remaining milliseconds are split into hours, minutes and seconds, e.g. 4,480,000 ms gives 1
     * h, 14 min and 40 s and shows "Time : 01:14:40".
     */
    private void updateCountdown(MarketViewHolder holder, Marketdata marketData) {
        long remaining = getRemainingTimeInMillis(marketData.getMclosetime());
        if (remaining > 0) {
            String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    remaining / (1000 * 60 * 60),
                    (remaining % (1000 * 60 * 60)) / (1000 * 60),
                    (remaining % (1000 * 60)) / 1000);
            holder.timetxt.setText("Time : " + hms);
            holder.timetxt.setTextColor(context.getResources().getColor(R.color.rm_home_success));
        } else if (hideClosed) {
            // RecyclerView refuses a removal during a bind, so it is posted to run after the
            // layout. indexOf finds the row's current index instead of trusting the bound position.
            countdownHandler.post(() -> {
                int pos = data.indexOf(marketData);
                if (pos >= 0) {
                    data.remove(pos);
                    notifyItemRemoved(pos);
                }
            });
        } else {
            // Without hideClosed, an expired running market stays in the list but shows closed
            // texts in red and is marked not clickable.
            holder.timetxt.setText("Time's up!");
            holder.timetxt.setTextColor(context.getResources().getColor(R.color.rm_home_danger));
            holder.playnow.setText("Thanks For Play");
            holder.status.setText("Market Closed");
            holder.status.setTextColor(context.getResources().getColor(R.color.rm_home_danger));
            holder.playnow.setTextColor(context.getResources().getColor(R.color.rm_home_danger));
            holder.card.setClickable(false);
        }
    }

    /**
     * Builds today's date with the parsed hour and minute and seconds set to 0, then subtracts the
     * current time. A close time earlier today gives a negative value, since no day is added, and
     * a ParseException gives 0.
     */
    private static long getRemainingTimeInMillis(String closeTime) {
        try {
            Date closeTimeDate = timeFormat.parse(closeTime);
            if (closeTimeDate != null) {
                Calendar currentCalendar = Calendar.getInstance();
                Calendar closeCalendar = Calendar.getInstance();
                closeCalendar.set(Calendar.HOUR_OF_DAY, closeTimeDate.getHours());
                closeCalendar.set(Calendar.MINUTE, closeTimeDate.getMinutes());
                closeCalendar.set(Calendar.SECOND, 0);
                return closeCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops the per-second ticks while no RecyclerView shows the list.
        countdownHandler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Restarts the ticking a detach stopped; removing first keeps a single loop running.
        countdownHandler.removeCallbacks(countdownRunnable);
        countdownHandler.post(countdownRunnable);
    }

    /**
     * Looks up the card's views once per holder, so binds and ticks only set text and colours.
     */
    public static class MarketViewHolder extends RecyclerView.ViewHolder {
        TextView mname, open_time, close_time, result, status, playnow, timetxt;
        CardView card;

        public MarketViewHolder(View itemView) {
            super(itemView);
            mname = itemView.findViewById(R.id.name);
            card = itemView.findViewById(R.id.cardm);
            open_time = itemView.findViewById(R.id.open_time);
            close_time = itemView.findViewById(R.id.close_time);
            result = itemView.findViewById(R.id.result);
            status = itemView.findViewById(R.id.status);
            playnow = itemView.findViewById(R.id.playnow);
            timetxt = itemView.findViewById(R.id.time);
        }
    }
}
