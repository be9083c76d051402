/*
 * Shows the user's winning bids, sending the same "getBids" route as the main bid screen but with
 * the outcome fixed to WON. onCreate binds a HistoryFilterHelper whose changes rerun loadHistory,
 * hides its outcome control and sets the WON default before making the first request. Responses
 * and failures both go to applyHistory, which keeps rows in the chosen date range that match the
 * outcome. It then shows either the server's own page, when a total comes back, or a page of the
 * filtered rows.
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

public class WinHistory extends AppCompatActivity {

    private RecyclerView recyclerview;
    private AdapterBombayBidHistory adapter;
    private Session session;
    private HistoryFilterHelper filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window draw edge to edge instead of fitting inside the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_ledger);

        session = new Session(this);

        findViewById(R.id.back).setOnClickListener(v -> finish());

        recyclerview = findViewById(R.id.recyclerview);
        ((TextView) findViewById(R.id.title)).setText("Win History");

        // Created empty; rows come only from applyHistory.
        adapter = new AdapterBombayBidHistory(this, new ArrayList<>(), "1");
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);

        filter = new HistoryFilterHelper();
        // Binds first so any later change to dates or page sends a new request through
        // loadHistory.
        filter.bind(this, this::loadHistory);
        filter.setOutcomeVisible(false);
        // Set before the loadHistory call below, so even the first request asks for won bids; the
        // outcome control is hidden on the line above so the user cannot change this.
        filter.setDefaultOutcome(HistoryFilterHelper.Outcome.WON);
        loadHistory();
    }

    private void loadHistory() {
        // All filter values come from the helper when the request is built, including the WON
        // outcome set in onCreate.
        BidRequest request = new BidRequest("getBids", "YOUR_API_KEY", session.getUserId(),
                filter.isWonParam(), filter.outcomeApi(), filter.fromYmd(),
                filter.toYmd(), filter.getPage(), HistoryFilterHelper.PAGE_SIZE);

        Call<BidHistoryModel> call = ApiClient.getRetrofit().create(ApiInterface.class).getBids(request);
        call.enqueue(new Callback<BidHistoryModel>() {
            @Override
            public void onResponse(Call<BidHistoryModel> call, Response<BidHistoryModel> response) {
                // A failed status, a missing body or a status other than "success" all clear the
                // list without a message.
                if (response.isSuccessful() && response.body() != null &&
                        "success".equalsIgnoreCase(response.body().getStatus())) {
                    applyHistory(response.body());
                } else {
                    applyHistory(null);
                }
            }

            @Override
            public void onFailure(Call<BidHistoryModel> call, Throwable t) {
                // The list is cleared first, then the error text from the throwable is shown.
                applyHistory(null);
                Toast.makeText(WinHistory.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void applyHistory(BidHistoryModel response) {
        // Null response or null data is read as zero rows, which ends in the local branch and the
        // empty view.
        List<BidHistoryData> items = (response != null && response.getData() != null)
                ? response.getData() : new ArrayList<>();
        List<BidHistoryData> filtered = new ArrayList<>();
        for (BidHistoryData row : items) {
            if (row == null) continue;
            // Falls back to formattedDate when gameDate is null or empty.
            String date = (row.getGameDate() != null && !row.getGameDate().isEmpty())
                    ? row.getGameDate() : row.getFormattedDate();
            if (!HistoryFilterHelper.isInRange(date, filter.fromYmd(), filter.toYmd())) continue;
            // Rows are compared with the helper's outcome, which stays WON on this screen because
            // its control is hidden.
            if (!HistoryFilterHelper.matchesOutcome(row.getOutcome(), row.getIsWin(), row.getResultStatus(), filter.getOutcome())) continue;
            filtered.add(row);
        }
        // A server total means the rows are shown as returned and the total drives paging; with no
        // total, only the filtered rows are counted and pageOf picks the current page.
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
