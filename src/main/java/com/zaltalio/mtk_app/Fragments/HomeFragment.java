/*
 * Builds the home screen: it shows the session notice as a scrolling marquee, wires each game tile
 * to start its lobby or game activity, and lists the Bombay markets that are open right now. The
 * market list is fetched asynchronously through Retrofit when the view is created and again on
 * every onResume. The response is filtered through AdapterMarketNames.isMarketOpen and handed to
 * bindOpenMarkets, which shows either the list or a hint. The Session built in onCreateView is
 * read later by the click handlers and the market request, so both depend on the view having been
 * created first.
 */
package com.zaltalio.mtk_app.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Activity.CardShuffle.CardShuffle;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MarketLobbyActivity;
import com.zaltalio.mtk_app.Activity.DragonTiger.DragonTiger;
import com.zaltalio.mtk_app.Activity.LuckyWheel.LuckyWheel;
import com.zaltalio.mtk_app.Activity.SevenUpDown.SevenUpDown;
import com.zaltalio.mtk_app.Adapters.AdapterMarketNames;
import com.zaltalio.mtk_app.Model.MarketModel.MarketModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketRequestNew;
import com.zaltalio.mtk_app.Model.MarketModel.Marketdata;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.Session;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    /**
     * Prefixed in brackets by showHomeToast, so the Delhi toast reads "[HF-01] Delhi games are not
     * enabled right now."
     */
    private static final String TOAST_DELHI_DISABLED = "HF-01";

    LinearLayout matka_games, dehli_games, dragontiger, luckywheel, cardshuffle, sevenupdown;
    TextView noticeText, marketHint;
    RecyclerView marketRecycler;
    Session session;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_home_fragment, container, false);
        // Must be set before loadOpenBombayMarkets below, which reads the user id from it;
        // onResume runs after this, so it can rely on it too.
        session = new Session(getActivity());

        noticeText = view.findViewById(R.id.tet);
        matka_games = view.findViewById(R.id.matka_games);
        dehli_games = view.findViewById(R.id.dehli_games);
        dragontiger = view.findViewById(R.id.dragontiger);
        luckywheel = view.findViewById(R.id.luckywheel);
        cardshuffle = view.findViewById(R.id.cardshuffle);
        sevenupdown = view.findViewById(R.id.sevenupdown);
        marketRecycler = view.findViewById(R.id.recyclerview);
        marketHint = view.findViewById(R.id.market_section_hint);

        noticeText.setText(session.getNotice());
        // A TextView marquee only scrolls while the view is selected, and a repeat limit of -1
        // keeps it scrolling indefinitely.
        noticeText.setSelected(true);
        noticeText.setMarqueeRepeatLimit(-1);

        // One listener is shared by the Bombay tile, the play_now view and the "all markets" link,
        // so all three open the same lobby with lobby_type "bombay".
        View.OnClickListener openBombayLobby = v -> {
            Intent intent = new Intent(getActivity(), MarketLobbyActivity.class);
            intent.putExtra("lobby_type", "bombay");
            startActivity(intent);
        };
        matka_games.setOnClickListener(openBombayLobby);
        View playNow = view.findViewById(R.id.play_now);
        // findViewById returns null when the layout lacks the id, so these two entry points are
        // optional in the layout.
        if (playNow != null) {
            playNow.setOnClickListener(openBombayLobby);
        }
        View marketAll = view.findViewById(R.id.market_section_all);
        if (marketAll != null) {
            marketAll.setOnClickListener(openBombayLobby);
        }
        dehli_games.setOnClickListener(v -> {
            // The lobby opens only when the flag equals "1", ignoring case; any other value,
            // including null, shows the toast.
            if ("1".equalsIgnoreCase(session.getAllowDelhiGame())) {
                Intent intent = new Intent(getActivity(), MarketLobbyActivity.class);
                intent.putExtra("lobby_type", "delhi");
                startActivity(intent);
            } else {
                showHomeToast(TOAST_DELHI_DISABLED, "Delhi games are not enabled right now.");
            }
        });

        dragontiger.setOnClickListener(v -> openDirectGame(DragonTiger.class));
        luckywheel.setOnClickListener(v -> openDirectGame(LuckyWheel.class));
        cardshuffle.setOnClickListener(v -> openDirectGame(CardShuffle.class));
        sevenupdown.setOnClickListener(v -> openDirectGame(SevenUpDown.class));

        // Skipped when the layout has no recycler; loadOpenBombayMarkets makes the same check, so
        // no request is made in that case.
        if (marketRecycler != null) {
            marketRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            marketRecycler.setNestedScrollingEnabled(false);
        }
        loadOpenBombayMarkets();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the fragment returns to the foreground, so markets that open or
        // close while away are reflected.
        loadOpenBombayMarkets();
    }

    private void loadOpenBombayMarkets() {
        // No request is made while detached from an activity or when the layout has no recycler.
        if (getActivity() == null || marketRecycler == null) {
            return;
        }
        MarketRequestNew marketRequest =
                new MarketRequestNew("get_market_data", "YOUR_API_KEY", "", session.getUserId());
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        apiService.getMarkets(marketRequest).enqueue(new Callback<MarketModel>() {
            @Override
            public void onResponse(Call<MarketModel> call, Response<MarketModel> response) {
                // The callback can arrive after the fragment is detached, when getActivity() is
                // null, so late results are dropped.
                if (!isAdded()) {
                    return;
                }
                // Starts empty, so an unsuccessful HTTP code, a null body, a status other than
                // "success" or null data all bind an empty list and show the hint.
                List<Marketdata> openMarkets = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null
                        && "success".equalsIgnoreCase(response.body().getStatus())
                        && response.body().getData() != null) {
                    for (Marketdata marketdata : response.body().getData()) {
                        // Only markets the adapter considers open are kept; for example, five
                        // markets with two open give two rows.
                        if (AdapterMarketNames.isMarketOpen(marketdata)) {
                            openMarkets.add(marketdata);
                        }
                    }
                }
                bindOpenMarkets(openMarkets);
            }

            @Override
            public void onFailure(Call<MarketModel> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // A network failure gives the same empty state as a response with no open markets.
                bindOpenMarkets(new ArrayList<>());
            }
        });
    }

    private void bindOpenMarkets(List<Marketdata> openMarkets) {
        if (marketRecycler == null) {
            return;
        }
        // Both a null and an empty list hide the recycler and explain where closed markets are
        // listed.
        if (openMarkets == null || openMarkets.isEmpty()) {
            marketRecycler.setVisibility(View.GONE);
            if (marketHint != null) {
                marketHint.setText("No live Bombay markets right now. Closed markets are in Bombay tab.");
            }
            return;
        }
        marketRecycler.setVisibility(View.VISIBLE);
        if (marketHint != null) {
            marketHint.setText("Only markets running now");
        }
        // A new adapter is built on every non-empty bind, replacing the previous one.
        marketRecycler.setAdapter(new AdapterMarketNames(getActivity(), openMarkets, true));
    }

    private void openDirectGame(Class<?> gameClass) {
        startActivity(new Intent(getActivity(), gameClass));
    }

    private void showHomeToast(String errorCode, String message) {
        // Without an activity there is no context for the toast, so the message is silently
        // skipped.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), "[" + errorCode + "] " + message, Toast.LENGTH_SHORT).show();
    }
}
