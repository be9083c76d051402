/*
 * Picks one of two market endpoints from the lobby_type extra and sends a single request as the
 * screen opens. The reply goes to the matching adapter, or to a message in the empty text view.
 * The two branches differ only in request type, model and adapter; both end in showList or
 * showEmpty. Nothing reloads later, so leaving and reopening the screen is the only refresh.
 */
package com.zaltalio.mtk_app.Activity.CommonActivitie;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Adapters.AdapterDehliMarketNames;
import com.zaltalio.mtk_app.Adapters.AdapterMarketNames;
import com.zaltalio.mtk_app.Model.DehliMarketModel.DehliMarketModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketRequest;
import com.zaltalio.mtk_app.Model.MarketModel.MarketRequestNew;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.Constant;
import com.zaltalio.mtk_app.Utils.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every market of one lobby, chosen by the extra lobby_type: "delhi" lists the Delhi markets,
 * anything else the Bombay markets, closed ones included and shown as closed.
 */
public class MarketLobbyActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before any request is enqueued, so the callbacks can always use both
     * views.
     */
    private RecyclerView recyclerView;
    private TextView emptyText;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True keeps the content inside the system bars, so no inset padding is applied here.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        setContentView(R.layout.activity_market_lobby);
        session = new Session(this);

        // Calling equals on the literal makes a missing extra give false, and so the Bombay lobby.
        // The match is case-sensitive: "Delhi" also opens Bombay.
        boolean delhi = "delhi".equals(getIntent().getStringExtra("lobby_type"));
        ((TextView) findViewById(R.id.title)).setText(delhi ? "Delhi Markets" : "Bombay Markets");
        findViewById(R.id.back).setOnClickListener(view -> finish());
        emptyText = findViewById(R.id.lobby_empty);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Retrofit on Android runs enqueue callbacks on the main thread, so the callbacks below
        // can change views directly.
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        if (delhi) {
            // The Delhi request carries no user id, unlike the Bombay one below.
            apiInterface.getDehliMarket(new MarketRequest(Constant.DEHLIMRKTREQ, "YOUR_API_KEY", ""))
                    .enqueue(new Callback<DehliMarketModel>() {
                        @Override
                        public void onResponse(Call<DehliMarketModel> call, Response<DehliMarketModel> response) {
                            DehliMarketModel body = response.body();
                            // A missing body, a status other than "success" in any case, or an
                            // empty or null list all show the same message.
                            if (body != null && "success".equalsIgnoreCase(body.getStatus())
                                    && body.getData() != null && !body.getData().isEmpty()) {
                                showList(new AdapterDehliMarketNames(MarketLobbyActivity.this, body.getData()));
                            } else {
                                showEmpty("No Delhi markets right now.");
                            }
                        }

                        @Override
                        public void onFailure(Call<DehliMarketModel> call, Throwable t) {
                            // Covers network and parse errors, which never reach onResponse.
                            showEmpty("Failed to fetch market data: " + t.getMessage());
                        }
                    });
        } else {
            // The Bombay request adds the session's user id as its fourth argument.
            apiInterface.getMarkets(new MarketRequestNew("get_market_data", "YOUR_API_KEY", "", session.getUserId()))
                    .enqueue(new Callback<MarketModel>() {
                        @Override
                        public void onResponse(Call<MarketModel> call, Response<MarketModel> response) {
                            MarketModel body = response.body();
                            if (body != null && "success".equalsIgnoreCase(body.getStatus())
                                    && body.getData() != null && !body.getData().isEmpty()) {
                                showList(new AdapterMarketNames(MarketLobbyActivity.this, body.getData()));
                            } else {
                                showEmpty("No Bombay markets right now.");
                            }
                        }

                        @Override
                        public void onFailure(Call<MarketModel> call, Throwable t) {
                            showEmpty("Failed to fetch market data: " + t.getMessage());
                        }
                    });
        }
    }

    /**
     * Hides the message so the list alone fills the screen; only one reply arrives per visit.
     */
    private void showList(RecyclerView.Adapter<?> adapter) {
        emptyText.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Leaves the list without an adapter, so it stays blank under the message.
     */
    private void showEmpty(String message) {
        emptyText.setText(message);
        emptyText.setVisibility(View.VISIBLE);
    }
}
