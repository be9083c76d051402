/*
 * Shows a menu of eight history cards. Four of them open dedicated history activities for Bombay
 * and Delhi bids and wins. The other four open the shared ArcadeHistoryActivity, parameterised by
 * route, title, game label and a win-only flag, for Dragon Tiger and 7 Up Down. Beyond the view
 * references, the fragment keeps no state, and each tap simply starts the matching activity.
 */
package com.zaltalio.mtk_app.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.zaltalio.mtk_app.Activity.GameHistory.ArcadeHistoryActivity;
import com.zaltalio.mtk_app.Activity.GameHistory.BidHistory;
import com.zaltalio.mtk_app.Activity.GameHistory.DehliBidHistory;
import com.zaltalio.mtk_app.Activity.GameHistory.DehliWinHistory;
import com.zaltalio.mtk_app.Activity.GameHistory.WinHistory;
import com.zaltalio.mtk_app.R;

public class MyBidFragment extends Fragment {
    CardView bid_history,bid_dehli_history,winning_history,dehli_winning_history,
            dragontiger_bid_history, dragontiger_winning_history,
            sevenupdown_bid_history, sevenupdown_winning_history;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_bid, container, false);
        // Each of these eight ids must exist in the layout, because every card gets a click
        // listener below without a null check.
        bid_history = view.findViewById(R.id.bid_history);
        bid_dehli_history = view.findViewById(R.id.bid_dehli_history);
        winning_history = view.findViewById(R.id.winning_history);
        dehli_winning_history = view.findViewById(R.id.dehli_winning_history);
        dragontiger_bid_history = view.findViewById(R.id.dragontiger_bid_history);
        dragontiger_winning_history = view.findViewById(R.id.dragontiger_winning_history);
        sevenupdown_bid_history = view.findViewById(R.id.sevenupdown_bid_history);
        sevenupdown_winning_history = view.findViewById(R.id.sevenupdown_winning_history);

        // The four cards from here through dehli_winning_history each open their own activity with
        // no extras.
        bid_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BidHistory.class));
            }
        });

        bid_dehli_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DehliBidHistory.class));
            }
        });

        winning_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WinHistory.class));
            }
        });

        dehli_winning_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DehliWinHistory.class));
            }
        });
        // Each arcade game uses one route for both cards; only the title and the winOnly flag
        // differ, false for bids and true for wins.
        dragontiger_bid_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArcadeHistory("dragontiger", "Dragon Tiger Bid History", "Dragon Tiger", false);
            }
        });
        dragontiger_winning_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArcadeHistory("dragontiger", "Dragon Tiger Win History", "Dragon Tiger", true);
            }
        });
        // Same pairing as Dragon Tiger, with route "sevenupdown" and its own title and label
        // strings.
        sevenupdown_bid_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArcadeHistory("sevenupdown", "7 Up Down Bid History", "7 Up Down", false);
            }
        });
        sevenupdown_winning_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArcadeHistory("sevenupdown", "7 Up Down Win History", "7 Up Down", true);
            }
        });

        return view;
    }

    /**
     * Builds the extras ArcadeHistoryActivity reads, under its own keys. winOnly=true selects the
     * win list for the route.
     */
    private void openArcadeHistory(String route, String title, String gameLabel, boolean winOnly) {
        Intent intent = new Intent(getActivity(), ArcadeHistoryActivity.class);
        // The keys are the activity's own constants, so sender and reader cannot drift apart; the
        // route string is passed through unchanged.
        intent.putExtra(ArcadeHistoryActivity.EXTRA_ROUTE, route);
        intent.putExtra(ArcadeHistoryActivity.EXTRA_TITLE, title);
        intent.putExtra(ArcadeHistoryActivity.EXTRA_GAME_LABEL, gameLabel);
        intent.putExtra(ArcadeHistoryActivity.EXTRA_WIN_ONLY, winOnly);
        startActivity(intent);
    }
}
