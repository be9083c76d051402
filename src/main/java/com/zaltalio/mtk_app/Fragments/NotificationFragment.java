/*
 * Inflates the list, then a background thread fetches the list action for the session user. The
 * rows are handed to the UI thread, which inflates one item view per notification or shows the
 * empty text. The list is filled once per view creation.
 */
package com.zaltalio.mtk_app.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.Session;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's notifications from the same host as MainActivity's unread badge; the server marks
 * them read once listed.
 */
public class NotificationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        LinearLayout list = view.findViewById(R.id.notification_list);
        TextView empty = view.findViewById(R.id.notification_empty);
        String uid = new Session(requireContext()).getUserId();

        // Network work runs on a plain thread, as the badge refresh does; rows are added on the UI thread.
        new Thread(() -> {
            // Starts empty, so any exception or missing data leads to the empty text rather than
            // an error.
            JSONArray items = new JSONArray();
            try {
                JSONArray data = MainActivity.fetchNotifications("list", uid).optJSONArray("data");
                if (data != null) items = data;
            } catch (Exception ignored) {
            }
            // Copied into a variable that never changes so the UI lambda can capture it.
            JSONArray rows = items;
            // Null when the fragment is detached during the fetch; then nothing is posted.
            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                // Checked again because the fragment can detach before the posted block runs.
                if (!isAdded()) return;
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject item = rows.optJSONObject(i);
                    // Inflated with the list as parent for layout params, but not attached until
                    // addView.
                    View row = inflater.inflate(R.layout.item_notification, list, false);
                    ((TextView) row.findViewById(R.id.notification_title)).setText(item.optString("title"));
                    ((TextView) row.findViewById(R.id.notification_subtitle)).setText(item.optString("message"));
                    ((TextView) row.findViewById(R.id.date)).setText(item.optString("date"));
                    list.addView(row);
                }
                // Visible only when no rows came back.
                empty.setVisibility(rows.length() == 0 ? View.VISIBLE : View.GONE);
            });
        }).start();
        return view;
    }
}
