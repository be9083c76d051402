/*
 * Builds red-bracket bids, where each add appends every value in the chosen bracket's fixed
 * ten-value list at the entered coin amount. The selected radio button maps to a key in the cycles
 * map, which initializeCycles fills once before any add can run. Totals are recomputed from the
 * list after every change and cached for submitData. Submit sends each entry with the constant "2"
 * and session "Open", then shows a closing dialog on success. The profile request only fills in
 * the balance.
 */
package com.zaltalio.mtk_app.Activity.kalyanGames;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Adapters.RedBrecketAdapter;
import com.zaltalio.mtk_app.Model.BaseModel;
import com.zaltalio.mtk_app.Model.Combination;
import com.zaltalio.mtk_app.Model.PlayGame.GameDataRequest;
import com.zaltalio.mtk_app.Model.PlayGame.GameEntry;
import com.zaltalio.mtk_app.Model.Profile.ProfileData;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.ProfileDataHelper;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.WalletGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RedBracketGame extends AppCompatActivity {

    private RadioGroup bracketGroup;
    private EditText etCoins;
    private TextView btnAdd, btnSubmit;
    private RecyclerView rvCombinations;
    private TextView tvTotalBids, tvTotalCoins;

    /**
     * Maps each bracket key to its ten two-digit values; getSelectedBracket returns one of these
     * keys or null.
     */
    private Map<String, List<String>> cycles;
    private List<Combination> combinationList = new ArrayList<>();
    private RedBrecketAdapter adapter;
    LinearLayout bottom;
    /**
     * Holds the coin sum from the last updateTotals call; submitData sends this value and checks
     * it against the wallet.
     */
    int totalCoins = 0;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_red_bracket);

        session = new Session(this);

        bracketGroup = findViewById(R.id.rdb);
        etCoins = findViewById(R.id.amount);
        rvCombinations = findViewById(R.id.recyclerview);
        tvTotalBids = findViewById(R.id.bid_number);
        TextView title;
        View back;
        tvTotalCoins = findViewById(R.id.totalamount);
        btnAdd = findViewById(R.id.add);
        btnSubmit = findViewById(R.id.submit);
        bottom = findViewById(R.id.bottom_bar);
        title = findViewById(R.id.title);
        title.setText(session.getMarketName() + " -> Red Bracket Game ");
        title.setSelected(true);
        title.setMarqueeRepeatLimit(-1);
        back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            finish();
        });

        initializeCycles();

        // The adapter shares combinationList and calls onDeleteClick with the row position.
        adapter = new RedBrecketAdapter(combinationList, this::onDeleteClick);
        rvCombinations.setLayoutManager(new LinearLayoutManager(this));
        rvCombinations.setAdapter(adapter);

        btnAdd.setOnClickListener(view -> {
            bottom.setVisibility(View.VISIBLE);
            // The bracket is read before the coin input is checked, but it is only used once
            // parsing succeeds.
            String selectedBracket = getSelectedBracket();
            String coinsInput = etCoins.getText().toString();
            if (coinsInput.isEmpty()) {
                etCoins.setError("Please enter coin value");
                return;
            }
            // Text that is not a whole number, or is too large for an int, is refused here.
            int coinsPerEntry;
            try {
                coinsPerEntry = Integer.parseInt(coinsInput);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
                return;
            }

            // With no radio button checked, nothing is added and no message is shown. For example,
            // bracket "00" at 10 coins adds 00, 11 and so on through 99, which is 10 bids and 100
            // coins. Repeated taps append the whole list again.
            if (selectedBracket != null && cycles.containsKey(selectedBracket)) {
                List<String> cycle = cycles.get(selectedBracket);
                for (String digit : cycle) {
                    combinationList.add(new Combination(digit, coinsPerEntry));
                }
                updateTotals();
                adapter.notifyDataSetChanged();
            }
        });

        btnSubmit.setOnClickListener(view -> {
            // The list is logged before submitData runs, so the log line appears even when the
            // wallet check or the empty check then stops the submit.
            Gson gson = new Gson();
            String json = gson.toJson(combinationList);
            Log.d("Generated Data", json);
            submitData();
        });
        getProfile();
    }

    private void initializeCycles() {
        cycles = new HashMap<>();
        // Each list holds exactly ten values, so every add contributes ten bids.
        cycles.put("05", Arrays.asList("05", "16", "27", "38", "49", "50", "61", "72", "83", "94"));
        cycles.put("00", Arrays.asList("00", "11", "22", "33", "44", "55", "66", "77", "88", "99"));
    }

    private String getSelectedBracket() {
        int selectedId = bracketGroup.getCheckedRadioButtonId();
        // The radio ids odd_check and even_check select brackets "05" and "00"; any other checked
        // id returns null.
        if (selectedId == R.id.odd_check) {
            return "05";
        } else if (selectedId == R.id.even_check) {
            return "00";
        }
        return null;
    }

    /**
     * A full refresh redraws every row after the removal.
     */
    private void onDeleteClick(int position) {
        combinationList.remove(position);
        updateTotals();
        adapter.notifyDataSetChanged();
    }

    private void updateTotals() {
        int totalBids = combinationList.size();
        // The coin total is summed from the current entries on every call.
        totalCoins = combinationList.stream().mapToInt(Combination::getCoins).sum();
        tvTotalBids.setText("Total Bids: " + totalBids);
        tvTotalCoins.setText("Total Coins: " + totalCoins);
    }

    private void submitData() {
        // The wallet check runs before the empty check; an empty list reaches it with a total of
        // 0.
        if (WalletGuard.blockIfLow(this, totalCoins)) return;
        if (combinationList.isEmpty()) {
            Toast.makeText(this, "Add at least one bid", Toast.LENGTH_LONG).show();
            return;
        }
        List<GameEntry> bids_data = new ArrayList<>();
        for (Combination entry : combinationList) {
            // Every entry is sent with "2" and a fixed "Open" session, since this screen has no
            // session choice.
            bids_data.add(new GameEntry(
                    entry.getDigit(),
                    "2",
                    "Open",
                    entry.getCoins(),
                    ""
            ));
        }
        GameDataRequest gameRequest = new GameDataRequest(
                "YOUR_API_TOKEN", session.getMid(), session.getMarketName(), "save_game", String.valueOf(totalCoins), session.getUserId(), bids_data
        );
        Log.d("OddEvenGameData", new Gson().toJson(bids_data));
        sendGameData(gameRequest);
        // The toast is shown once the request is queued, not when the server confirms it.
        Toast.makeText(this, "Data submitted", Toast.LENGTH_SHORT).show();
    }

    /**
     * The reply is handled the same way as in OddEvenGame. A failure keeps the list for another
     * try, and a success ends the screen through alertDialog.
     */
    private void sendGameData(GameDataRequest gameRequest) {
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<BaseModel> call = apiService.saveGameData(gameRequest);
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseModel responseBody = response.body();

                    if ("success".equalsIgnoreCase(responseBody.getStatus())) {
                        alertDialog("Submitted Game", "Game Played successfully!");
                    } else {
                        alertDialog("Error", responseBody.getMessage());
                    }
                } else {
                    Log.d("TAG", "onResponse Error: " + response.message());
                    Toast.makeText(RedBracketGame.this, "Unable to submit game", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                Toast.makeText(RedBracketGame.this, "Submission failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void alertDialog(String title, String message) {
        // When WalletGuard.handleApiError returns true, the dialog is skipped.
        if (WalletGuard.handleApiError(this, message)) return;
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Thanks", (dialog, which) -> {
                    dialog.dismiss();
                    // Inside the lambda, this refers to the activity, so the intent starts
                    // MainActivity from this screen before finishing it.
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                })
                .show();
    }


    /**
     * On success the balance view shows the profile's coin string; on failure the helper's message
     * is shown as a toast.
     */
    public void getProfile() {
        ProfileDataHelper.getProfileData(this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                TextView balanceTextView = findViewById(R.id.balance);
                balanceTextView.setText(profileData.getCoin());
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(RedBracketGame.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
