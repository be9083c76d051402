/*
 * Lets the user stake coins on the digits 0 to 9 by typing one amount and then tapping digits, and
 * sends every stake to the server in one save_game request. Each tap adds the typed amount to that
 * digit's running total in coinsPerNumber, and a long press removes the digit. updateTotals
 * rebuilds the coin and bid totals from that map after each change. onCreate starts two separate
 * network calls: market data fills the Open/Close spinner, and the profile call shows the balance.
 * Submitting disables the button. Transport errors, non-success HTTP replies and messages
 * WalletGuard handles turn it back on, while other replies end in a dialog that returns to
 * MainActivity.
 */
package com.zaltalio.mtk_app.Activity.kalyanGames;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.zaltalio.mtk_app.Utils.SystemBarInsetHelper;
import com.zaltalio.mtk_app.Utils.WalletGuard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleBulkDigitGame extends AppCompatActivity {

    Spinner openCloseDropdown;
    EditText coinInput;
    TextView submitButton,totalBidsTextView,totalCoinsTextView;
    /**
     * Index i holds the view for digit i, so addCoinsToNumber and clearCoinsForNumber use the
     * digit itself as the array index.
     */
    TextView[] numberButtons = new TextView[10];

    /**
     * Rebuilt by updateTotals from coinsPerNumber. submitData passes it to WalletGuard and also
     * sends it as the request total.
     */
    int totalCoins = 0;
    /**
     * Counts digits that have a stake, which is the map size, not the number of taps.
     */
    int totalBids = 0;
    LinearLayout bottom_bar;

    /**
     * Maps each digit to its accumulated coins. A digit is a key only while it has a stake, and
     * each tap adds at least 10. For example, tapping 3 twice with 50 entered gives {3=100}.
     */
    Map<Integer, Integer> coinsPerNumber = new HashMap<>();

    /**
     * The spinner shows both choices unless the market's first entry reports getIs_op_cl() equal
     * to "2", in which case CloseOptions is used.
     */
    String[] openCloseOptions = { "Open", "Close" };
    String[] CloseOptions = { "Close" };

    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on drawing behind the system bars; the SystemBarInsetHelper call below then
        // adjusts the toolbar and bottom bar for the insets.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_main_bulk);

        // Must be created before the title, getMarketData and getProfile, because they read the
        // market name, mid and user id from it.
        session = new Session(this);

        SystemBarInsetHelper.applyToolbarAndBottomBarInsets(this, R.id.toolbar, R.id.bottom_bar);

        openCloseDropdown = findViewById(R.id.type);
        coinInput = findViewById(R.id.amount);
        totalCoinsTextView = findViewById(R.id.totalamount);
        totalBidsTextView = findViewById(R.id.bid_number);

        submitButton = findViewById(R.id.submit);
        bottom_bar = findViewById(R.id.bottom_bar);

        TextView title = findViewById(R.id.title);
        title.setText(session.getMarketName() + " -> Single Bulk Game ");

        // A TextView marquee scrolls only while the view is selected, and a repeat limit of -1
        // keeps it scrolling without end.
        title.setSelected(true);
        title.setMarqueeRepeatLimit(-1);


        findViewById(R.id.back).setOnClickListener(view -> finish());

        numberButtons[0] = findViewById(R.id.title0);
        numberButtons[1] = findViewById(R.id.title1);
        numberButtons[2] = findViewById(R.id.title2);
        numberButtons[3] = findViewById(R.id.title3);
        numberButtons[4] = findViewById(R.id.title4);
        numberButtons[5] = findViewById(R.id.title5);
        numberButtons[6] = findViewById(R.id.title6);
        numberButtons[7] = findViewById(R.id.title7);
        numberButtons[8] = findViewById(R.id.title8);
        numberButtons[9] = findViewById(R.id.title9);

        // The final copy named number is what each listener captures, so every button reports its
        // own digit.
        for (int i = 0; i < numberButtons.length; i++) {
            final int number = i;
            numberButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addCoinsToNumber(number);
                }
            });

            numberButtons[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clearCoinsForNumber(number);
                    // Returning true consumes the long press, so the ordinary click does not also
                    // fire and add coins right after clearing.
                    return true;
                }
            });
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });

        // Both calls are asynchronous. A submit before the market data arrives is stopped by the
        // spinner null check in submitData.
        getMarketData();
        getProfile();
    }

    /**
     * Reads the amount field at tap time, so changing the field between taps gives different
     * increments. Empty, non-numeric or under-10 input shows a toast and leaves the stake
     * unchanged. For example, with 20 entered and digit 7 holding 30, the stake becomes 50 and the
     * button reads "7 (50)".
     */
    private void addCoinsToNumber(int number) {
        String coinAmountStr = coinInput.getText().toString().trim();
        if (coinAmountStr.isEmpty()) {
            Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
            return;
        }

        int coinAmount;
        try {
            coinAmount = Integer.parseInt(coinAmountStr);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
            return;
        }
        if (coinAmount < 10) {
            Toast.makeText(this, "Minimum 10 coins required", Toast.LENGTH_SHORT).show();
            return;
        }

        // getOrDefault supplies 0 for a digit that has no bid yet.
        int currentCoins = coinsPerNumber.getOrDefault(number, 0);
        int updatedCoins = currentCoins + coinAmount;
        coinsPerNumber.put(number, updatedCoins);

        updateTotals();
        numberButtons[number].setText(number + " (" + updatedCoins + ")");
    }

    /**
     * Does nothing when the digit has no stake, so totals and labels are only touched for a real
     * removal; after removal the button goes back to the bare digit.
     */
    private void clearCoinsForNumber(int number) {
        if (coinsPerNumber.getOrDefault(number, 0) > 0) {
            coinsPerNumber.remove(number);
            updateTotals();
            numberButtons[number].setText(String.valueOf(number));
        }
    }

    /**
     * Recomputes both totals from scratch instead of adjusting them. For example, {3=100, 7=50}
     * gives 150 coins and 2 bids.
     */
    private void updateTotals() {
        totalCoins = 0;
        totalBids = 0;
        // Shown on the first change and never hidden again, even if every stake is later cleared.
        bottom_bar.setVisibility(View.VISIBLE);
        for (int coins : coinsPerNumber.values()) {
            totalCoins += coins;
        }
        totalBids = coinsPerNumber.size();

        totalCoinsTextView.setText("Total Coins: " + totalCoins);
        totalBidsTextView.setText("Total Bids: " + totalBids);
    }

    /**
     * The checks run in order: wallet against totalCoins, then at least one bid, then a loaded
     * spinner. The first check that fails shows its message and stops.
     */
    private void submitData() {
        if (WalletGuard.blockIfLow(this, totalCoins)) {
            return;
        }
        if (coinsPerNumber.isEmpty()) {
            Toast.makeText(this, "Add at least one bid", Toast.LENGTH_LONG).show();
            return;
        }

        // The spinner has no adapter until getMarketData succeeds, so getSelectedItem returns null
        // before that.
        if (openCloseDropdown.getSelectedItem() == null) {
            Toast.makeText(this, "Market data not loaded", Toast.LENGTH_SHORT).show();
            return;
        }
        String openCloseValue = openCloseDropdown.getSelectedItem().toString();

        // Prepare the list of GameEntry objects
        List<GameEntry> gameEntries = new ArrayList<>();
        // Builds one entry per staked digit, in HashMap iteration order rather than sorted digit
        // order. The same Open/Close choice applies to every entry.
        for (Map.Entry<Integer, Integer> entry : coinsPerNumber.entrySet()) {
            gameEntries.add(new GameEntry(
                    String.valueOf(entry.getKey()),   // Digit
                    "1",
                    openCloseValue,                    // Open/Close
                    entry.getValue(),                  // Coins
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

        // Log for debugging
        Gson gson = new Gson();
        String json = gson.toJson(gameDataRequest);
        Log.d("GameData", json);

        // Send data to server; the button takes taps again only when the submission fails.
        submitButton.setEnabled(false);
        // This call returns at once, because the request is queued and its result comes back later
        // through callbacks.
        sendGameData(gameDataRequest);

        // Show a Toast for debugging
        Toast.makeText(this, "Data submitted (logged)", Toast.LENGTH_SHORT).show();
    }

    /**
     * Retrofit's enqueue runs the request off the main thread and delivers the callbacks on it on
     * Android, so the callbacks can touch views directly.
     */
    private void sendGameData(GameDataRequest gameDataRequest){
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<BaseModel> call = apiService.saveGameData(gameDataRequest);

        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseModel responseBody = response.body();

                    // Status is compared case-insensitively. Any other status on a successful HTTP
                    // reply goes to alertDialog with the server's message, where WalletGuard sees
                    // it first.
                    if ("success".equalsIgnoreCase(responseBody.getStatus())) {
                        alertDialog("Submitted Game", "Game Played successfully!");
                    } else {
                        alertDialog("Error", responseBody.getMessage());
                    }
                } else {
                    // A non-2xx reply or an empty body logs the HTTP message and lets the user try
                    // again with the same stakes.
                    Log.d("TAG", "onResponse Error: " + response.message());
                    Toast.makeText(SingleBulkDigitGame.this, "Unable to submit game", Toast.LENGTH_LONG).show();
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                Toast.makeText(SingleBulkDigitGame.this, "Submission failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * WalletGuard sees the message first. When it handles it, no dialog is shown and the activity
     * stays open with the submit button working again.
     */
    private void alertDialog(String title, String message){
        if (WalletGuard.handleApiError(this, message)) {
            submitButton.setEnabled(true);
            return;
        }
        // The dialog cannot be cancelled, so the user must tap "Thanks". That opens MainActivity
        // and finishes this activity on both the success and the error path.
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
     * Asks for this market's data by mid and uses the first element of the returned list to decide
     * which spinner options to offer.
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
                                SingleBulkDigitGame.this,
                                android.R.layout.simple_spinner_item,
                                spinnerOptions
                        );
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        openCloseDropdown.setAdapter(adapter);
                        // Selecting the first option makes getSelectedItem non-null, which is what
                        // submitData checks before it builds the request.
                        openCloseDropdown.setSelection(0);
                    } else {
                        // On a non-success status the spinner stays empty, so every later submit
                        // stops at the "Market data not loaded" check.
                        Toast.makeText(SingleBulkDigitGame.this, marketModel.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Handle server error
                    Toast.makeText(SingleBulkDigitGame.this, "Response not successful", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MarketModel> call, Throwable t) {
                // Handle failure (network or other issues)
                Toast.makeText(SingleBulkDigitGame.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The balance view is looked up when the callback runs, and the coin value is shown as the
     * string the profile returns.
     */
    public void getProfile() {

        // Call the helper method
        ProfileDataHelper.getProfileData(SingleBulkDigitGame.this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                // Handle successful response
                // Update UI with profileData

                ((TextView) findViewById(R.id.balance)).setText(profileData.getCoin());

            }

            @Override
            public void onFailure(String errorMessage) {
                // Handle failure with an error message
                Toast.makeText(SingleBulkDigitGame.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

}
