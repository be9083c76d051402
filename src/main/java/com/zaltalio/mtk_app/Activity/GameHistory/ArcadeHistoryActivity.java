/*
 * Lists a user's past rounds of an arcade game, Dragon Tiger or Seven Up Down, chosen by the route
 * extra. onCreate reads the intent extras, sets up the adapter and a HistoryFilterHelper, and
 * getHistoryData then fetches the game state over Retrofit. renderHistory converts each returned
 * ArcadeHistoryItem into a BidHistoryData row and stores the full set in allRows. applyLocalFilter
 * filters that list by date range and outcome and shows one page of it. bind hands
 * applyLocalFilter to the filter helper as its callback, so the stored rows can be re-filtered
 * without a new request.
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
import com.zaltalio.mtk_app.Model.ArcadeHistoryModel.ArcadeHistoryItem;
import com.zaltalio.mtk_app.Model.ArcadeHistoryModel.DragonTigerStateModel;
import com.zaltalio.mtk_app.Model.ArcadeHistoryModel.SevenUpDownStateModel;
import com.zaltalio.mtk_app.Model.BidHistoryModel.BidHistoryData;
import com.zaltalio.mtk_app.Model.SevenUpDownModel.SevenUpDownRequest;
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

public class ArcadeHistoryActivity extends AppCompatActivity {
    /**
     * Intent keys for callers. The route must be dragontiger or sevenupdown, in any case, for data
     * to load.
     */
    public static final String EXTRA_ROUTE = "extra_route";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_GAME_LABEL = "extra_game_label";
    public static final String EXTRA_WIN_ONLY = "extra_win_only";

    private Session session;
    private RecyclerView recyclerview;
    private AdapterBombayBidHistory adapter;
    private HistoryFilterHelper filter;
    private String route;
    private String gameLabel;
    private boolean winOnly;
    /**
     * Every row converted from the last response, before date, outcome and page filtering; the
     * whole list is replaced on each render.
     */
    private final List<BidHistoryData> allRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge: content is laid out behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_ledger);
        session = new Session(this);

        findViewById(R.id.back).setOnClickListener(view -> finish());
        recyclerview = findViewById(R.id.recyclerview);
        TextView title = findViewById(R.id.title);

        route = getIntent().getStringExtra(EXTRA_ROUTE);
        String extraTitle = getIntent().getStringExtra(EXTRA_TITLE);
        gameLabel = getIntent().getStringExtra(EXTRA_GAME_LABEL);
        winOnly = getIntent().getBooleanExtra(EXTRA_WIN_ONLY, false);

        // A missing route becomes empty, so the request carries an empty route, no route branch
        // matches, and loading ends at the invalid-route toast.
        if (route == null) {
            route = "";
        }
        // A blank label, like a missing one, falls back to "Game", which becomes every row's
        // market name.
        if (gameLabel == null || gameLabel.trim().isEmpty()) {
            gameLabel = "Game";
        }
        title.setText(extraTitle == null || extraTitle.trim().isEmpty() ? "History" : extraTitle);

        // The adapter gets "1" on win-only screens and "0" otherwise, and it stays empty until a
        // response is rendered.
        adapter = new AdapterBombayBidHistory(this, new ArrayList<>(), winOnly ? "1" : "0");
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);

        filter = new HistoryFilterHelper();
        filter.bind(this, this::applyLocalFilter);
        // On win-only screens the filter's default outcome is WON, which matches the rows
        // renderHistory already limits to wins.
        if (winOnly) {
            filter.setDefaultOutcome(HistoryFilterHelper.Outcome.WON);
        }
        getHistoryData();
    }

    private void getHistoryData() {
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        // One request object serves both routes; it carries the route, the API key, the session
        // user id and an empty last field.
        SevenUpDownRequest request = new SevenUpDownRequest(route, "YOUR_API_KEY", session.getUserId(), "");

        if ("dragontiger".equalsIgnoreCase(route)) {
            apiInterface.getDragonTigerState(request).enqueue(new Callback<DragonTigerStateModel>() {
                @Override
                public void onResponse(Call<DragonTigerStateModel> call, Response<DragonTigerStateModel> response) {
                    // Success needs an HTTP success code, a body, and a status equal to "success"
                    // in any case; anything else shows the generic load error. Dragon Tiger
                    // history sits at the top level of the body.
                    if (response.isSuccessful() && response.body() != null && "success".equalsIgnoreCase(response.body().getStatus())) {
                        renderHistory(response.body().getUserHistory());
                    } else {
                        Toast.makeText(ArcadeHistoryActivity.this, "Unable to load history", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<DragonTigerStateModel> call, Throwable t) {
                    Toast.makeText(ArcadeHistoryActivity.this, "Failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            // The return keeps the Dragon Tiger path from reaching the Seven Up Down check or the
            // invalid-route toast.
            return;
        }

        if ("sevenupdown".equalsIgnoreCase(route)) {
            apiInterface.getSevenUpDownState(request).enqueue(new Callback<SevenUpDownStateModel>() {
                @Override
                public void onResponse(Call<SevenUpDownStateModel> call, Response<SevenUpDownStateModel> response) {
                    if (response.isSuccessful() && response.body() != null && "success".equalsIgnoreCase(response.body().getStatus())) {
                        // Seven Up Down nests the history under data. A null data object is
                        // rendered as an empty list, which clears any rows shown before.
                        SevenUpDownStateModel.SevenUpDownStateData data = response.body().getData();
                        renderHistory(data != null ? data.getUserHistory() : new ArrayList<>());
                    } else {
                        Toast.makeText(ArcadeHistoryActivity.this, "Unable to load history", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<SevenUpDownStateModel> call, Throwable t) {
                    Toast.makeText(ArcadeHistoryActivity.this, "Failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        Toast.makeText(this, "Invalid history route", Toast.LENGTH_LONG).show();
    }

    /**
     * Null items are skipped, and on win-only screens losses are skipped too. For each kept item,
     * the result status is "1" for a win and "2" otherwise, and the win flag is "1" or "0".
     */
    private void renderHistory(List<ArcadeHistoryItem> items) {
        List<BidHistoryData> rows = new ArrayList<>();
        if (items != null) {
            for (ArcadeHistoryItem item : items) {
                if (item == null) continue;
                if (winOnly && !item.isWin()) continue;

                BidHistoryData bid = new BidHistoryData();
                bid.setMarketName(gameLabel);
                bid.setOpenClose(formatRoundSuffix(item.getRoundId()));
                bid.setGameType(item.getBetType() == null ? "" : item.getBetType());
                String label = item.getBetLabel();
                // Label order: a non-blank bet label, then the raw bet type, then "-". A bet type
                // that is blank but not null is used as it is.
                if (label == null || label.trim().isEmpty()) {
                    label = item.getBetType() == null ? "-" : item.getBetType();
                }
                bid.setGameTypeLabel(label);
                bid.setGameNumber(formatGameNumber(item));
                bid.setBetAmount(String.valueOf(item.getChipValue()));
                bid.setIsWin(item.isWin() ? "1" : "0");
                bid.setWinValue(String.valueOf(item.getWinValue()));
                bid.setResultStatus(item.isWin() ? "1" : "2");
                bid.setGameDate(item.getCreatedAt());
                bid.setFormattedDate(formatDate(item.getCreatedAt()));
                bid.setGameTime(formatTime(item.getCreatedAt()));
                bid.setUserId(session.getUserId());
                bid.setGameId(item.getRoundId());
                rows.add(bid);
            }
        }
        // The stored list is swapped only after the full conversion, then shown through the same
        // filter path that the filter controls use.
        allRows.clear();
        allRows.addAll(rows);
        applyLocalFilter();
    }

    private void applyLocalFilter() {
        List<BidHistoryData> filtered = new ArrayList<>();
        for (BidHistoryData row : allRows) {
            if (row == null) continue;
            // The raw createdAt is preferred for date filtering. formattedDate is used only when
            // createdAt is missing or empty, and in that case it holds "-".
            String date = row.getGameDate() != null && !row.getGameDate().isEmpty() ? row.getGameDate() : row.getFormattedDate();
            if (!HistoryFilterHelper.isInRange(date, filter.fromYmd(), filter.toYmd())) continue;
            if (!HistoryFilterHelper.matchesOutcome(row.getOutcome(), row.getIsWin(), row.getResultStatus(), filter.getOutcome())) continue;
            filtered.add(row);
        }

        // The total is set from the whole filtered list before paging, so the page controls count
        // every match while the adapter gets only the current page.
        filter.setLocalTotal(filtered.size());
        List<BidHistoryData> page = HistoryFilterHelper.pageOf(filtered, filter.getPage());
        adapter.setItems(page);
        // The empty state follows the page being shown, not the size of allRows.
        filter.showEmpty(page.isEmpty());
    }

    private String formatRoundSuffix(String roundId) {
        if (roundId == null || roundId.trim().isEmpty()) {
            return "-";
        }
        String normalized = roundId.trim();
        // Keeps the last 8 characters of the trimmed id, so "  ABCDEFGHIJ" becomes "CDEFGHIJ". Ids
        // of 8 characters or fewer stay whole, and blank ones show "-".
        return normalized.length() > 8 ? normalized.substring(normalized.length() - 8) : normalized;
    }

    private String formatGameNumber(ArcadeHistoryItem item) {
        String dragon = item.getDragonCard();
        String tiger = item.getTigerCard();
        // Dragon Tiger rows show both cards as "dragon vs tiger" when both are non-blank.
        // Otherwise the row shows the result label, then the result type, then "-".
        if (dragon != null && !dragon.trim().isEmpty() && tiger != null && !tiger.trim().isEmpty()) {
            return dragon + " vs " + tiger;
        }
        if (item.getResultLabel() != null && !item.getResultLabel().trim().isEmpty()) {
            return item.getResultLabel();
        }
        if (item.getResultType() != null && !item.getResultType().trim().isEmpty()) {
            return item.getResultType();
        }
        return "-";
    }

    private String formatDate(String createdAt) {
        if (createdAt == null || createdAt.trim().isEmpty()) {
            return "-";
        }
        // The text before the first space is the date, so "A B" gives "A". A value without a space
        // comes back whole.
        String[] parts = createdAt.split(" ");
        return parts.length > 0 ? parts[0] : createdAt;
    }

    private String formatTime(String createdAt) {
        if (createdAt == null || createdAt.trim().isEmpty()) {
            return "-";
        }
        // The second space-separated piece is the time. With no space the whole value is returned,
        // so the same text then appears as both date and time.
        String[] parts = createdAt.split(" ");
        return parts.length > 1 ? parts[1] : createdAt;
    }
}
