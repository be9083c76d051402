/*
 * Lets the user type a stake into one box per digit 0 to 9 and sends all non-empty boxes as one
 * save_game request. Every text change rebuilds the coin and bid totals from all ten boxes.
 * Leaving a box or pressing Done only shows a validation toast and never alters the text. Submit
 * first checks the wallet and every box, then submitData turns the non-empty boxes into entries
 * and sends them with totalCoins. The button is disabled during the request, and the boxes are
 * cleared when the server reports success.
 */
package com.zaltalio.mtk_app.Activity.kalyanGames;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.google.gson.Gson;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Model.BaseModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketRequest;
import com.zaltalio.mtk_app.Model.MarketModel.Marketdata;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleGame extends AppCompatActivity {

    /**
     * Index i is the box for digit i; submitData uses the index as the digit it sends.
     */
    EditText[] coinInputs = new EditText[10];
    Spinner openCloseDropdown;
    TextView submitButton,totalCoinsTextView,totalBidsTextView,balance;
    LinearLayout bottom_bar;

    /**
     * Recomputed from every box on each text change, so the totals follow the current field
     * contents while every box holds a valid amount.
     */
    int totalCoins = 0;
    /**
     * Number of non-empty boxes counted in the last recompute. For example, two filled boxes give
     * 2, whatever their amounts.
     */
    int totalBids = 0;
    Session session;

    /**
     * The spinner shows both choices unless the market's first entry reports getIs_op_cl() equal
     * to "2", in which case CloseOptions is used.
     */
    String[] openCloseOptions = {"Open", "Close"};
    String[] CloseOptions = { "Close" };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_single_game);

        // Must exist before the title, getMarketData and getProfile, which read the market name,
        // mid and user id from it.
        session = new Session(this);

        openCloseDropdown = findViewById(R.id.openCloseSpinner);
        totalCoinsTextView = findViewById(R.id.totalCoinsText);
        totalBidsTextView = findViewById(R.id.bid_number);
        submitButton = findViewById(R.id.submitBtn);
        bottom_bar = findViewById(R.id.bottom_bar);
        balance = findViewById(R.id.balance);

        TextView title = findViewById(R.id.title);
        title.setText(session.getMarketName() + " -> Single Ank Game");

        // A marquee scrolls only while the TextView is selected, and -1 repeats it without end.
        title.setSelected(true);
        title.setMarqueeRepeatLimit(-1);

        findViewById(R.id.back).setOnClickListener(view -> finish());

        // Initialize all EditText inputs dynamically
        for (int i = 0; i < coinInputs.length; i++) {
            // Resolves ids by name, so the layout must define views coin0 to coin9. The next loop
            // calls methods on every element, so each lookup has to find a view.
            coinInputs[i] = findViewById(getResources().getIdentifier("coin" + i, "id", getPackageName()));
        }

        for (EditText coinInput : coinInputs) {
            coinInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Totals are rebuilt before the bar is shown. The bar stays visible after the
                    // first edit, even if every box is emptied again.
                    calculateTotalCoinsAndBids();
                    bottom_bar.setVisibility(View.VISIBLE);
                }
            });

            coinInput.setOnFocusChangeListener((v, hasFocus) -> {
                // Validation on focus loss only warns; the value stays in the box and still counts
                // in the totals.
                if (!hasFocus) validateCoinInput(coinInput);
            });

            coinInput.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) validateCoinInput(coinInput);

                // Returning false leaves the Done action unconsumed, so the system's default
                // handling still runs after the check.
                return false;
            });
        }

        getMarketData();
        getProfile();

        // Set after both asynchronous loads start, so a tap can arrive before the spinner has
        // options; submitData checks for that.
        submitButton.setOnClickListener(view -> validateAllInputsAndSubmitData());
    }

    /**
     * An empty box counts as no bid and passes silently. Non-numeric text or a value under 10 gets
     * a toast, and the first of these found returns.
     */
    private void validateCoinInput(EditText coinInput) {
        String coinValueStr = coinInput.getText().toString().trim();
        if (!coinValueStr.isEmpty()) {
            int coinValue;
            try {
                coinValue = Integer.parseInt(coinValueStr);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
                return;
            }
            if (coinValue < 10) {
                Toast.makeText(this, "Minimum 10 coins required for each input", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The wallet check uses totalCoins from the last recompute, then each box is checked in digit
     * order. For example, boxes "20" and "5" stop at the second box with the minimum-coins toast,
     * and nothing is sent.
     */
    private void validateAllInputsAndSubmitData() {
        if (WalletGuard.blockIfLow(this, totalCoins)) {
            return;
        }

        for (EditText coinInput : coinInputs) {
            String coinValueStr = coinInput.getText().toString().trim();
            if (!coinValueStr.isEmpty()) {
                int coinValue;
                try {
                    coinValue = Integer.parseInt(coinValueStr);
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (coinValue < 10) {
                    Toast.makeText(this, "Minimum 10 coins required for each input", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        submitData();
    }

    /**
     * For example, box 0 holding "20" and box 4 holding "15" give 35 coins and 2 bids. If a box
     * does not parse, the method returns before the labels change, leaving the fields at the
     * partial sum up to that box.
     */
    private void calculateTotalCoinsAndBids() {
        totalCoins = 0;
        totalBids = 0;

        for (EditText coinInput : coinInputs) {
            String coinStr = coinInput.getText().toString().trim();
            if (!coinStr.isEmpty()) {
                int coins;
                try {
                    coins = Integer.parseInt(coinStr);
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                totalCoins += coins;
                totalBids++; // Each non-empty input is a bid
            }
        }

        totalCoinsTextView.setText("Total Coins: " + totalCoins);
        totalBidsTextView.setText("Total Bids: " + totalBids);
    }

    private void submitData() {
        if (openCloseDropdown.getSelectedItem() == null) {
            Toast.makeText(this, "Market data not loaded", Toast.LENGTH_SHORT).show();
            return;
        }
        String openCloseValue = openCloseDropdown.getSelectedItem().toString();

        // Map to store coin values for each index
        Map<String, Integer> coinMap = new HashMap<>();

        // Prepare data for submission
        for (int i = 0; i < coinInputs.length; i++) {
            // Reads each box's text as it stands. The key is the box index turned into a string,
            // so box 4 becomes digit "4".
            String coinStr = coinInputs[i].getText().toString();
            if (!coinStr.isEmpty()) {
                coinMap.put(String.valueOf(i), Integer.parseInt(coinStr));
            }
        }
        // Reached when every box is empty, because validation passes empty boxes without
        // complaint.
        if (coinMap.isEmpty()) {
            Toast.makeText(this, "Add at least one bid", Toast.LENGTH_LONG).show();
            return;
        }

        // Construct the list of GameEntry objects
        List<GameEntry> gameEntries = new ArrayList<>();
        // Entries follow HashMap iteration order, not digit order. The request's total comes from
        // totalCoins as last recomputed, not from summing this map.
        for (Map.Entry<String, Integer> entry : coinMap.entrySet()) {
            String digit = entry.getKey(); // The key (e.g., "0", "1", etc.)
            int coins = entry.getValue(); // The coin value for the key

            gameEntries.add(new GameEntry(
                    digit,                  // digit
                    "1",
                    openCloseValue,         // open_close
                    coins,                  // coins
                    ""
            ));
        }

        // Create the request object
        GameDataRequest gameDataRequest = new GameDataRequest(
                "YOUR_APP_KEY",
                session.getMid(),
                session.getMarketName(),
                "save_game",
                String.valueOf(totalCoins),
                session.getUserId(),
                gameEntries
        );

        // Print the JSON object for verification
        Gson gson = new Gson();
        // Serialises the full request so the log shows exactly the JSON body handed to
        // sendGameData.
        String json = gson.toJson(gameDataRequest);
        Log.d("GameData", json);

        // Call sendGameData with the prepared request; the button takes taps again only when the
        // submission fails.
        submitButton.setEnabled(false);
        sendGameData(gameDataRequest);
    }

    // Method to send GameDataRequest to the server using Retrofit
    private void sendGameData(GameDataRequest gameDataRequest) {
        // Retrofit's enqueue runs the request off the main thread and delivers these callbacks on
        // it on Android, so they can update views directly.
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<BaseModel> call = apiService.saveGameData(gameDataRequest); // Call save_game API

        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseModel responseBody = response.body();

                    if ("success".equalsIgnoreCase(responseBody.getStatus())) {
                        // Clear all inputs once the submission is accepted
                        clearAllInputs();
                        // The boxes are already empty when the dialog opens. Each setText("") in
                        // clearAllInputs fires the TextWatcher, so totals are recomputed box by
                        // box along the way.
                        alertDialog("Submitted Game", "Game Played successfully!");
                    } else {
                        // A successful HTTP reply with any other status keeps the boxes filled and
                        // passes the server message to alertDialog.
                        alertDialog("Error", responseBody.getMessage());
                    }
                } else {
                    Log.d("TAG", "onResponse Error: " + response.message());
                    Toast.makeText(SingleGame.this, "Unable to submit game", Toast.LENGTH_LONG).show();
                    // A non-2xx reply or an empty body keeps every box as typed and lets the user
                    // submit again.
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                Toast.makeText(SingleGame.this, "Submission failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
                submitButton.setEnabled(true);
            }
        });
    }


    private void alertDialog(String title, String message){
        // WalletGuard sees the message first. When it handles it, no dialog is shown and the
        // activity stays open with the submit button working again.
        if (WalletGuard.handleApiError(this, message)) {
            submitButton.setEnabled(true);
            return;
        }
        // The dialog cannot be cancelled; "Thanks" opens MainActivity and finishes this activity
        // on both the success and the error path.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Thanks", (dialog, which) -> {
                    // Close the current calling activity
                    dialog.dismiss();  // Dismiss the dialog
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                })
                .show();
    }

    /**
     * Clearing each box fires the TextWatcher, which already rebuilds the totals. The explicit
     * reset below still leaves both totals and labels at zero afterwards.
     */
    private void clearAllInputs() {
        for (EditText coinInput : coinInputs) {
            coinInput.setText("");
        }
        totalCoins = 0;
        totalBids = 0;

        totalCoinsTextView.setText("Total Coins: " + totalCoins);
        totalBidsTextView.setText("Total Bids: " + totalBids);
    }

    /**
     * Asks for this market's data by mid and uses the first element of the returned list to choose
     * the spinner options.
     */
    private void getMarketData() {
        MarketRequest marketRequest = new MarketRequest("get_single_market_data", "YOUR_APP_KEY", session.getMid());
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<MarketModel> call = apiService.getMarkets(marketRequest);

        call.enqueue(new Callback<MarketModel>() {
            @Override
            public void onResponse(Call<MarketModel> call, Response<MarketModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    MarketModel marketModel = response.body();

                    if (marketModel.getStatus().equalsIgnoreCase("success")) {
                        List<Marketdata> marketDataList = marketModel.getData();
                        String[] spinnerOptions = marketDataList.get(0).getIs_op_cl().equals("2")
                                ? CloseOptions : openCloseOptions;

                        // Set up spinner with available options
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                SingleGame.this,
                                android.R.layout.simple_spinner_item,
                                spinnerOptions
                        );
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        openCloseDropdown.setAdapter(adapter);
                        // Selecting the first option makes getSelectedItem non-null, which
                        // submitData requires before it builds a request.
                        openCloseDropdown.setSelection(0);
                    } else {
                        // On a non-success status the spinner stays empty, so every later submit
                        // stops at the "Market data not loaded" check.
                        Toast.makeText(SingleGame.this, marketModel.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Handle server error
                    Toast.makeText(SingleGame.this, "Response not successful", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MarketModel> call, Throwable t) {
                // Handle failure (network or other issues)
                Toast.makeText(SingleGame.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fills the balance field found in onCreate with the coin value from the profile, shown as the
     * returned string.
     */
    public void getProfile() {

        // Call the helper method
        ProfileDataHelper.getProfileData(SingleGame.this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                // Handle successful response
                // Update UI with profileData

                balance.setText(profileData.getCoin());

            }

            @Override
            public void onFailure(String errorMessage) {
                // Handle failure with an error message
                Toast.makeText(SingleGame.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

}
