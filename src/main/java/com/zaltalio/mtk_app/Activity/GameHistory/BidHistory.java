/*
 * Shows the signed-in user's bids in a list, fetched from the server with Retrofit and narrowed by
 * a shared HistoryFilterHelper. onCreate builds the list and binds the helper so that every filter
 * or page change reruns loadHistory, then makes the first request itself. loadHistory sends the
 * user id, the outcome, the date range, the page and the page size, all read from the helper.
 * Success and failure both end in applyHistory, which replaces the list contents. applyHistory
 * uses the server's paging when the response carries a total, and otherwise filters and pages the
 * returned rows on the device.
 */
package com.zaltalio.mtk_app.Activity.GameHistory;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Adapters.AdapterBombayBidHistory;
import com.zaltalio.mtk_app.Model.BidHistoryModel.BidHistoryData;
import com.zaltalio.mtk_app.Model.BidHistoryModel.BidHistoryModel;
import com.zaltalio.mtk_app.Model.BidHistoryModel.BidRequest;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.HistoryFilterHelper;
import com.zaltalio.mtk_app.Utils.Session;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BidHistory extends AppCompatActivity {

    private RecyclerView recyclerview;
    private AdapterBombayBidHistory adapter;
    private Session session;
    private HistoryFilterHelper filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw behind the status and navigation bars instead of being inset by
        // them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_ledger);

        session = new Session(this);

        findViewById(R.id.back).setOnClickListener(v -> finish());

        recyclerview = findViewById(R.id.recyclerview);
        ((TextView) findViewById(R.id.title)).setText("Bid History");

        // Starts empty, so rows appear only after the first response reaches applyHistory.
        adapter = new AdapterBombayBidHistory(this, new ArrayList<>(), "0");
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself on each update.
        recyclerview.setHasFixedSize(true);

        recyclerview.setAdapter(adapter);

        filter = new HistoryFilterHelper();
        // Any filter change calls loadHistory again, so each change issues a new request.
        filter.bind(this, this::loadHistory);
        loadHistory();
    }

    private void loadHistory() {
        // The route string selects the server operation; every other value is read from the helper
        // when the request is built, so it reflects the current page and filters.
        BidRequest request = new BidRequest("getBids", "YOUR_API_KEY", session.getUserId(),
                filter.isWonParam(), filter.outcomeApi(), filter.fromYmd(),
                filter.toYmd(), filter.getPage(), HistoryFilterHelper.PAGE_SIZE);

        Call<BidHistoryModel> call = ApiClient.getRetrofit().create(ApiInterface.class).getBids(request);
        call.enqueue(new Callback<BidHistoryModel>() {
            @Override
            public void onResponse(Call<BidHistoryModel> call, Response<BidHistoryModel> response) {
                // A body whose status is anything other than "success" (case ignored) is handled
                // like an empty result, so applyHistory(null) clears any older rows.
                if (response.isSuccessful() && response.body() != null &&
                        "success".equalsIgnoreCase(response.body().getStatus())) {
                    applyHistory(response.body());
                } else {
                    applyHistory(null);
                    Toast.makeText(BidHistory.this, "No records for this date", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BidHistoryModel> call, Throwable t) {
                applyHistory(null);
                Toast.makeText(BidHistory.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void applyHistory(BidHistoryModel response) {
        // A null response and a null data list both become an empty list, so the local branch
        // below runs on zero rows and the empty view is shown.
        List<BidHistoryData> items = (response != null && response.getData() != null)
                ? response.getData() : new ArrayList<>();
        List<BidHistoryData> filtered = new ArrayList<>();
        for (BidHistoryData row : items) {
            if (row == null) continue;
            // Rows are dated by gameDate and fall back to formattedDate when gameDate is null or
            // empty; a row with gameDate "" is checked by its formattedDate.
            String date = (row.getGameDate() != null && !row.getGameDate().isEmpty())
                    ? row.getGameDate() : row.getFormattedDate();
            if (!HistoryFilterHelper.isInRange(date, filter.fromYmd(), filter.toYmd())) continue;
            if (!HistoryFilterHelper.matchesOutcome(row.getOutcome(), row.getIsWin(), row.getResultStatus(), filter.getOutcome())) continue;
            filtered.add(row);
        }
        // A non-null total marks a server-paged response: its rows are shown as received and the
        // total drives the helper's page controls. Without a total, the filtered rows are counted
        // and only the current page of them is shown.
        boolean serverPaged = response != null && response.getTotal() != null;
        if (serverPaged) {
            filter.setServerTotal(response.getTotal());
            adapter.setItems(items);
            filter.showEmpty(items.isEmpty());
        } else {
            filter.setLocalTotal(filtered.size());
            List<BidHistoryData> page = HistoryFilterHelper.pageOf(filtered, filter.getPage());
            adapter.setItems(page);
            filter.showEmpty(page.isEmpty());
        }
    }
}
