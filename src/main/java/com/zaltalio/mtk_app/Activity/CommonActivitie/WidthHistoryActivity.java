/*
 * Lists the user's withdrawal history, reusing the transactions layout and adapter. onCreate sets
 * the title, builds the adapter and a HistoryFilterHelper, binds the filter to loadTransactions
 * and starts the first fetch. Each fetch asks for the user's transactions with an extra "2"
 * argument, along with the filter's date range, page and page size. The body, or null when the
 * call or its status fails, goes to applyHistory. applyHistory either trusts the server's paging
 * when a total comes back, or filters by date and pages the rows locally.
 */
package com.zaltalio.mtk_app.Activity.CommonActivitie;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Activity.GameHistory.TransRequest;
import com.zaltalio.mtk_app.Adapters.AdapterTransHistory;
import com.zaltalio.mtk_app.Model.TransModel.TransData;
import com.zaltalio.mtk_app.Model.TransModel.TransModel;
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

public class WidthHistoryActivity extends AppCompatActivity {

    private RecyclerView recyclerview;
    private AdapterTransHistory adapter;
    private Session session;
    /**
     * Shared by the request builder and the local paging, so both see the same range and page.
     */
    private HistoryFilterHelper filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_transactions);

        session = new Session(this);

        findViewById(R.id.back).setOnClickListener(view -> {
            finish();

        });
        recyclerview = findViewById(R.id.recyclerview);
        ((TextView) findViewById(R.id.title)).setText("Widthdraw History");

        // This screen passes "1" as the adapter's third argument, where the transactions screen
        // passes "0".
        adapter = new AdapterTransHistory(this, new ArrayList<>(), "1");
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);

        filter = new HistoryFilterHelper();
        // Each filter change reruns loadTransactions with the new dates and page.
        filter.bind(this, this::loadTransactions);
        filter.setOutcomeVisible(false);
        // The first fetch happens only after the filter is bound, so it uses the filter's starting
        // range and page.
        loadTransactions();
    }

    private void loadTransactions() {
        // Unlike the transactions screen, this request passes a fourth argument, "2".
        TransRequest request = new TransRequest("getTransaction", "API_KEY_PLACEHOLDER", session.getUserId(), "2");
        request.setHistoryFilter(filter.fromYmd(), filter.toYmd(), filter.getPage(), HistoryFilterHelper.PAGE_SIZE);
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.getTrans(request)
                .enqueue(new Callback<TransModel>() {
                    @Override
                    public void onResponse(Call<TransModel> call, Response<TransModel> response) {
                        // Any non-2xx status, a missing body or a status other than "success"
                        // (compared in any letter case) is treated like no data.
                        if (response.isSuccessful() && response.body() != null
                                && "success".equalsIgnoreCase(response.body().getStatus())) {
                            applyHistory(response.body());
                        } else {
                            applyHistory(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<TransModel> call, Throwable t) {
                        // The list is emptied first, then the error message is shown as a toast.
                        applyHistory(null);
                        Toast.makeText(WidthHistoryActivity.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void applyHistory(TransModel body) {
        List<TransData> all = (body != null && body.getData() != null)
                ? body.getData() : new ArrayList<TransData>();
        // If a total is present, the server has already done the range and paging, so its rows are
        // displayed unchanged.
        if (body != null && body.getTotal() != null) {
            filter.setServerTotal(body.getTotal());
            adapter.setItems(all);
            filter.showEmpty(all.isEmpty());
        } else {
            // No server total: filter by date range and page locally
            List<TransData> filtered = new ArrayList<TransData>();
            for (TransData row : all) {
                // A row whose getTrDate is null or empty falls back to getFormattedDate; null rows
                // are dropped before the range check.
                if (row != null && HistoryFilterHelper.isInRange(
                        row.getTrDate() != null && !row.getTrDate().isEmpty()
                                ? row.getTrDate() : row.getFormattedDate(),
                        filter.fromYmd(), filter.toYmd())) {
                    filtered.add(row);
                }
            }
            // Example: if five rows come back with no total and two fall inside the range, the
            // local total becomes 2 before pageOf slices the current page.
            filter.setLocalTotal(filtered.size());
            List<TransData> page = HistoryFilterHelper.pageOf(filtered, filter.getPage());
            adapter.setItems(page);
            filter.showEmpty(page.isEmpty());
        }
    }
}
