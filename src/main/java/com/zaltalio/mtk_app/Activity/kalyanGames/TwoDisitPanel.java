/*
 * Turns two typed digits into a list of pana bids. On each Add press, generatePanas scans every
 * three-digit number, and each match is appended as a Combination at the typed coins.
 * combinationList and totalCoins are shared by the add handler, the adapter's delete callback and
 * submitData, and they change together, so the total always matches the rows. Submit turns the
 * rows into GameEntry items and sends them with the total as a save_game request. The reply opens
 * a dialog whose button returns to MainActivity.
 */
package com.zaltalio.mtk_app.Activity.kalyanGames;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Adapters.TwoDigitBidAdapter;
import com.zaltalio.mtk_app.Model.BaseModel;
import com.zaltalio.mtk_app.Model.PlayGame.GameDataRequest;
import com.zaltalio.mtk_app.Model.PlayGame.GameEntry;
import com.zaltalio.mtk_app.Model.Profile.ProfileData;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.MatkaPanelValidator;
import com.zaltalio.mtk_app.Utils.ProfileDataHelper;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.SystemBarInsetHelper;
import com.zaltalio.mtk_app.Utils.WalletGuard;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two digit panel bets, open session only: every single or double pana that holds both entered
 * digits becomes a separate bid at the entered coin amount.
 */
public class TwoDisitPanel extends AppCompatActivity {

    private AutoCompleteTextView digitsInput;
    private EditText coinInput;
    private TextView totalCoinsTextView, totalBidsTextView;
    private TwoDigitBidAdapter adapter;
    LinearLayout bottombar;
    /**
     * The same list instance the adapter shows, so changes here appear after a notify call.
     */
    private final ArrayList<Combination> combinationList = new ArrayList<>();
    /**
     * Running sum of coinValue over combinationList, raised on add and lowered on delete.
     */
    private int totalCoins = 0;
    Session session;

    /** One generated pana with its coins; the game type is "3" for a single and "4" for a double pana. */
    public static class Combination {
        /**
         * Three-digit pana text, such as "120".
         */
        private final String combination;
        private final int coinValue;

        public Combination(String combination, int coinValue) {
            this.combination = combination;
            this.coinValue = coinValue;
        }

        public String getCombination() {
            return combination;
        }

        public int getCoinValue() {
            return coinValue;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // False draws under the system bars; the inset helper below pads the toolbar and bottom
        // bar.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_sp_motor);

        session = new Session(this);
        SystemBarInsetHelper.applyToolbarAndBottomBarInsets(this, R.id.toolbar, R.id.bottom_bar);
        digitsInput = findViewById(R.id.number);
        coinInput = findViewById(R.id.amount);
        totalCoinsTextView = findViewById(R.id.totalamount);
        totalBidsTextView = findViewById(R.id.bid_number);
        bottombar = findViewById(R.id.bottom_bar);
        RecyclerView bidRecyclerView = findViewById(R.id.recyclerview);

        TextView textView = findViewById(R.id.title);
        textView.setText(session.getMarketName() + " -> Two Digit Panel ");
        textView.setSelected(true);
        // A marquee scrolls only while the view is selected; -1 repeats it forever.
        textView.setMarqueeRepeatLimit(-1);
        findViewById(R.id.back).setOnClickListener(view -> finish());

        // GameCategory opens this game only while the open session runs.
        Spinner openCloseDropdown = findViewById(R.id.type);
        // A single "Open" entry, so the spinner offers no choice.
        ArrayAdapter<String> sessionAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, new String[]{"Open"});
        sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        openCloseDropdown.setAdapter(sessionAdapter);

        bidRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TwoDigitBidAdapter(combinationList, position -> {
            // remove returns the deleted row, so its coins are subtracted in the same step.
            totalCoins -= combinationList.remove(position).getCoinValue();
            // Rebinding every row keeps the positions that the adapter hands on current.
            adapter.notifyDataSetChanged();
            updateTotalViews();
        });
        bidRecyclerView.setAdapter(adapter);
        getProfile();

        findViewById(R.id.add).setOnClickListener(v -> {
            // After digitsOnly, exactly two characters must remain; three digits or one digit are
            // refused.
            String digits = MatkaPanelValidator.digitsOnly(digitsInput.getText().toString());
            String coinsText = coinInput.getText().toString();
            if (digits.length() != 2 || coinsText.isEmpty()) {
                Toast.makeText(this, "Enter two digits and points", Toast.LENGTH_SHORT).show();
                return;
            }
            int coins;
            try {
                // Parse failure, including amounts beyond int range, stops the add before any row
                // is created.
                coins = Integer.parseInt(coinsText);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each press appends the whole set again, so adding "12" twice gives duplicate rows
            // and double coins.
            for (String pana : generatePanas(digits)) {
                combinationList.add(new Combination(pana, coins));
                totalCoins += coins;
            }
            updateTotalViews();
            adapter.notifyDataSetChanged();
            // Stays visible after later deletes, even when the list empties.
            bottombar.setVisibility(View.VISIBLE);
        });

        findViewById(R.id.submit).setOnClickListener(v -> submitData());
    }

    private void updateTotalViews() {
        totalCoinsTextView.setText("Total Coins: " + totalCoins);
        totalBidsTextView.setText("Total Bids: " + combinationList.size());
    }

    /**
     * Every valid single or double pana (0 ranked as 10) that holds both digits; "12" gives 120,
     * 123 ... 129, 112 and 122, and a repeated digit such as "55" needs it twice.
     */
    private List<String> generatePanas(String digits) {
        // Covers 000 to 999; the list order follows the numbers.
        List<String> panas = new ArrayList<>();
        for (int n = 0; n < 1000; n++) {
            // Zero-pads, so 7 becomes "007".
            String pana = String.format("%03d", n);
            // Keeps only panas that isValidPanel accepts and isTriplePanel does not.
            if (!MatkaPanelValidator.isValidPanel(pana) || AllInOneGame.isTriplePanel(pana)) continue;
            // Removes the first occurrence of the first digit. With "12", "120" becomes "20",
            // which holds '2', so it is kept. With "55", "150" becomes "10" and is dropped.
            String rest = pana.replaceFirst(String.valueOf(digits.charAt(0)), "");
            // Length 2 proves the first digit was present; otherwise the text stays three long.
            if (rest.length() == 2 && rest.indexOf(digits.charAt(1)) >= 0) panas.add(pana);
        }
        return panas;
    }

    private void submitData() {
        // Submission stops when blockIfLow returns true for the current total.
        if (WalletGuard.blockIfLow(this, totalCoins)) {
            return;
        }
        List<GameEntry> gameEntryList = new ArrayList<>();
        for (Combination combination : combinationList) {
            String pana = combination.getCombination();
            // Every entry goes out as the "Open" session with an empty final argument.
            gameEntryList.add(new GameEntry(pana, AllInOneGame.isSinglePanel(pana) ? "3" : "4", "Open",
                    combination.getCoinValue(), ""));
        }
        // The total is sent as text and covers every row in the list.
        GameDataRequest gameDataRequest = new GameDataRequest("YOUR_API_KEY", session.getMid(), session.getMarketName(), "save_game", String.valueOf(totalCoins), session.getUserId(), gameEntryList);
        // Logs the full request JSON under the tag GameData.
        Log.d("GameData", new Gson().toJson(gameDataRequest));
        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .saveGameData(gameDataRequest)
                .enqueue(new Callback<BaseModel>() {
                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                        // An HTTP error or missing body shows a toast and keeps the screen and its
                        // rows.
                        if (response.isSuccessful() && response.body() != null) {
                            BaseModel baseModel = response.body();
                            if ("success".equalsIgnoreCase(baseModel.getStatus())) {
                                alertDialog("Submitted Game", "Game Played successfully!");
                            } else {
                                alertDialog("Error", baseModel.getMessage());
                            }
                        } else {
                            Log.d("TAG", "onResponse Error: " + response.message());
                            Toast.makeText(TwoDisitPanel.this, "Unable to submit game", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable t) {
                        Toast.makeText(TwoDisitPanel.this, "Submission failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * handleApiError sees the message first; when it returns true no dialog appears. Otherwise,
     * success and error alike lead through a non-cancelable dialog to MainActivity, and this
     * screen closes.
     */
    private void alertDialog(String title, String msg) {
        if (WalletGuard.handleApiError(this, msg)) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Thanks", (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(new Intent(TwoDisitPanel.this, MainActivity.class));
                    finish();
                })
                .show();
    }

    /**
     * Looks the balance view up on each reply and shows the coin string as received.
     */
    public void getProfile() {
        ProfileDataHelper.getProfileData(this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                TextView balance = findViewById(R.id.balance);
                balance.setText(profileData.getCoin());
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(TwoDisitPanel.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
