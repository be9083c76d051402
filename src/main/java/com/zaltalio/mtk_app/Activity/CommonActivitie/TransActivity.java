/*
 * Shows the user's transaction history as a list that can be narrowed by a date range and paged.
 * onCreate builds the list and a HistoryFilterHelper, binds the filter so each change calls
 * loadTransactions, and runs the first load. loadTransactions sends the user id, date range, page
 * and page size, then passes the parsed body, or null on any failure, to applyHistory. When the
 * response carries a total, applyHistory shows the rows as the server paged them; otherwise it
 * filters and pages the rows itself.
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

public class TransActivity extends AppCompatActivity {

    private RecyclerView recyclerview;
    private AdapterTransHistory adapter;
    private Session session;
    /**
     * Holds the chosen date range and page; it is read both when a request is built and when rows
     * are paged locally.
     */
    private HistoryFilterHelper filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off system-window fitting so the content draws edge to edge behind the system
        // bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_transactions);

        session = new Session(this);

        findViewById(R.id.back).setOnClickListener(view -> {
            finish();

        });
        recyclerview = findViewById(R.id.recyclerview);
        ((TextView) findViewById(R.id.title)).setText("Transactions History");

        // The list starts empty until the first response arrives; this screen passes "0" as the
        // adapter's third argument.
        adapter = new AdapterTransHistory(this, new ArrayList<>(), "0");
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);

        // The filter must exist before loadTransactions runs, because every request and every
        // result reads from it.
        filter = new HistoryFilterHelper();
        // The filter calls loadTransactions again on each change, so every reload goes through the
        // same request path.
        filter.bind(this, this::loadTransactions);
        filter.setOutcomeVisible(false);
        // Runs after bind, so the first request uses the filter's initial range and page.
        loadTransactions();
    }

    private void loadTransactions() {
        TransRequest request = new TransRequest("getTransaction", "API_KEY_PLACEHOLDER", session.getUserId() );
        // Page and PAGE_SIZE let the server do the paging; if it sends back no total, applyHistory
        // pages the rows itself instead.
        request.setHistoryFilter(filter.fromYmd(), filter.toYmd(), filter.getPage(), HistoryFilterHelper.PAGE_SIZE);
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.getTrans(request)
                .enqueue(new Callback<TransModel>() {
                    @Override
                    public void onResponse(Call<TransModel> call, Response<TransModel> response) {
                        // The response counts as a result only if the HTTP status is 2xx, a body
                        // is present and its status equals "success" in any letter case; in every
                        // other case the list is cleared.
                        if (response.isSuccessful() && response.body() != null
                                && "success".equalsIgnoreCase(response.body().getStatus())) {
                            applyHistory(response.body());
                        } else {
                            applyHistory(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<TransModel> call, Throwable t) {
                        // The list is cleared before the toast, so rows from an earlier load are
                        // not left on screen.
                        applyHistory(null);
                        Toast.makeText(TransActivity.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * A null body is handled as an empty result, so both the error path and the success path end
     * in setItems and showEmpty.
     */
    private void applyHistory(TransModel body) {
        List<TransData> all = (body != null && body.getData() != null)
                ? body.getData() : new ArrayList<TransData>();
        // A non-null total means the server already applied the range and page, so the rows are
        // shown as they came.
        if (body != null && body.getTotal() != null) {
            filter.setServerTotal(body.getTotal());
            adapter.setItems(all);
            filter.showEmpty(all.isEmpty());
        } else {
            // No server total: filter by date range and page locally
            List<TransData> filtered = new ArrayList<TransData>();
            for (TransData row : all) {
                // Null rows are skipped; the date comes from getTrDate unless that is null or
                // empty, in which case getFormattedDate is used.
                if (row != null && HistoryFilterHelper.isInRange(
                        row.getTrDate() != null && !row.getTrDate().isEmpty()
                                ? row.getTrDate() : row.getFormattedDate(),
                        filter.fromYmd(), filter.toYmd())) {
                    filtered.add(row);
                }
            }
            // Example: three rows with one null and one outside the range give a local total of 1;
            // this is set before pageOf reads the page.
            filter.setLocalTotal(filtered.size());
            List<TransData> page = HistoryFilterHelper.pageOf(filtered, filter.getPage());
            adapter.setItems(page);
            filter.showEmpty(page.isEmpty());
        }
    }
}
