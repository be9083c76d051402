/*
 * Builds a numbered list of game rates from the rows GameRateHelper derives from the stored
 * Session. Each row is inflated from item_game_rate and added to the rate_list container in the
 * order the helper returns. Rows marked featured get a distinct background.
 */
package com.zaltalio.mtk_app.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.GameRateHelper;
import com.zaltalio.mtk_app.Utils.Session;

import java.util.List;
import java.util.Locale;

public class GameRateFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_rate, container, false);
        LinearLayout rateList = view.findViewById(R.id.rate_list);

        Session session = new Session(requireContext());
        List<GameRateHelper.RateRow> rows = GameRateHelper.buildRows(session);

        for (int i = 0; i < rows.size(); i++) {
            GameRateHelper.RateRow row = rows.get(i);
            // attachToRoot is false so the item gets the parent's layout params and is then added
            // explicitly below.
            View item = inflater.inflate(R.layout.item_game_rate, rateList, false);
            View rateRow = item.findViewById(R.id.rate_row);
            TextView index = item.findViewById(R.id.rate_index);
            TextView title = item.findViewById(R.id.rate_title);
            TextView hint = item.findViewById(R.id.rate_hint);
            TextView value = item.findViewById(R.id.rate_value);

            // The index is 1-based and zero-padded to two digits, so the first row reads "01".
            // Locale.US keeps the digits ASCII.
            index.setText(String.format(Locale.US, "%02d", i + 1));
            title.setText(row.title);
            hint.setText(row.hint);
            value.setText(GameRateHelper.displayAmount(row.value));
            if (row.featured) {
                rateRow.setBackgroundResource(R.drawable.kg_rate_row_featured);
            }
            rateList.addView(item);
        }

        return view;
    }
}
