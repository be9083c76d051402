/*
 * Shows the user's Dehli bids, using the same flow as the main bid screen with a different route
 * in the request. onCreate sets up the list and binds a HistoryFilterHelper whose changes rerun
 * loadHistory, then requests the first page. Each response, or failure, is passed to applyHistory.
 * applyHistory drops rows outside the chosen dates or outcome and shows either the server's page,
 * when a total is returned, or a page cut from the filtered rows.
 */
package com.zaltalio.mtk_app.Activity.GameHistory;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Adapters.AdapterBidHistory;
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

public class DehliBidHistory extends AppCompatActivity {

    private RecyclerView recyclerview;
    private AdapterBidHistory adapter;
    private Session session;
    private HistoryFilterHelper filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the layout edge to edge, behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_ledger);

        session = new Session(this);

        findViewById(R.id.back).setOnClickListener(v -> finish());

        recyclerview = findViewById(R.id.recyclerview);
        ((TextView) findViewById(R.id.title)).setText("Dehli Bid History");

        // The adapter begins with no rows; applyHistory fills it once a response arrives.
        adapter = new AdapterBidHistory(this, new ArrayList<>(), "0");
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);

        filter = new HistoryFilterHelper();
        // Each filter change calls loadHistory again, so a new request is sent.
        filter.bind(this, this::loadHistory);
        loadHistory();
    }

    private void loadHistory() {
        // "dehli_bid_his" picks the server operation, while the user id, filters and page come
        // from the session and the helper at the moment of the call.
        BidRequest request = new BidRequest("dehli_bid_his", "YOUR_API_KEY", session.getUserId(),
                filter.isWonParam(), filter.outcomeApi(), filter.fromYmd(),
                filter.toYmd(), filter.getPage(), HistoryFilterHelper.PAGE_SIZE);

        Call<BidHistoryModel> call = ApiClient.getRetrofit().create(ApiInterface.class).getBids(request);
        call.enqueue(new Callback<BidHistoryModel>() {
            @Override
            public void onResponse(Call<BidHistoryModel> call, Response<BidHistoryModel> response) {
                // Unlike the main bid screen, a non-success status shows no message here; the list
                // is just cleared through applyHistory(null).
                if (response.isSuccessful() && response.body() != null &&
                        "success".equalsIgnoreCase(response.body().getStatus())) {
                    applyHistory(response.body());
                } else {
                    applyHistory(null);
                }
            }

            @Override
            public void onFailure(Call<BidHistoryModel> call, Throwable t) {
                // A network or parsing failure also clears the list before the error message is
                // shown, so older rows do not stay on screen.
                applyHistory(null);
                Toast.makeText(DehliBidHistory.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void applyHistory(BidHistoryModel response) {
        // Missing data is replaced by an empty list, so every later step handles a failed load as
        // zero rows.
        List<BidHistoryData> items = (response != null && response.getData() != null)
                ? response.getData() : new ArrayList<>();
        List<BidHistoryData> filtered = new ArrayList<>();
        for (BidHistoryData row : items) {
            if (row == null) continue;
            // Prefers gameDate and uses formattedDate only when gameDate is null or empty.
            String date = (row.getGameDate() != null && !row.getGameDate().isEmpty())
                    ? row.getGameDate() : row.getFormattedDate();
            // Both date and outcome checks are applied to every row; a row that fails either is
            // skipped and is not counted in the local total.
            if (!HistoryFilterHelper.isInRange(date, filter.fromYmd(), filter.toYmd())) continue;
            if (!HistoryFilterHelper.matchesOutcome(row.getOutcome(), row.getIsWin(), row.getResultStatus(), filter.getOutcome())) continue;
            filtered.add(row);
        }
        // With a total from the server, the rows are shown unchanged and the total sets the
        // paging; without one, paging is computed from the filtered count and pageOf selects the
        // current slice.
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
