/*
 * Shows jodi entries from JodiDataGenerator in a five-column grid through JodiAdapter, which holds
 * the entries and their selections. The fragment registers itself as the adapter's listener, so
 * each total the adapter reports is written into the total_amount text. The place-a-bet button
 * does no sending itself; it asks the adapter to send whatever is currently selected.
 */
package com.zaltalio.mtk_app.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Adapters.JodiAdapter;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.JodiDataGenerator;

public class JodiFragment extends Fragment implements JodiAdapter.OnJodiUpdateListener {
    RecyclerView recyclerView;
    AppCompatButton place_a_bet;
    TextView total_amount;
    JodiAdapter jodiAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jodi_game, container, false);
        recyclerView = view.findViewById(R.id.recyclerView_history);
        total_amount = view.findViewById(R.id.total_amount);

        // Submission goes through the adapter because it holds the entries and amounts the user
        // picked.
        view.findViewById(R.id.place_a_bet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSendSelectedDataToServer();
            }
        });

        // Grid with 5 columns
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter is also given the recycler itself, along with the generated data.
        jodiAdapter = new JodiAdapter(getActivity(), JodiDataGenerator.generateJodiData(), recyclerView);
        // Without this registration, onTotalCoinsChanged would never run and the total text would
        // not update.
        jodiAdapter.setOnJodiUpdateListener(this);
        recyclerView.setAdapter(jodiAdapter);

        return view;
    }
    /**
     * jodiAdapter is null only before onCreateView assigns it; in that case a toast and an error
     * log replace the send.
     */
    private void callSendSelectedDataToServer() {
        // Check if JodiAdapter is initialized
        if (jodiAdapter != null) {
            // Call the sendSelectedDataToServer method of JodiAdapter
            jodiAdapter.sendSelectedDataToServer();
        } else {
            // Handle the case where JodiAdapter is not initialized
            Toast.makeText(getActivity(), "JodiAdapter is not initialized", Toast.LENGTH_SHORT).show();
            Log.e("JodiFragment", "JodiAdapter is not initialized");
        }
    }

    /**
     * Shows the adapter's reported total as a plain integer, e.g. 150 becomes "150".
     */
    @Override
    public void onTotalCoinsChanged(int totalCoins) {
        // Update the total_amount TextView with the new total coins value
        total_amount.setText(String.valueOf(totalCoins));
    }

    @Override
    public void onJodiUpdate(int jodi, int points) {

    }

    @Override
    public void onSendDataToServer() {

    }
}
