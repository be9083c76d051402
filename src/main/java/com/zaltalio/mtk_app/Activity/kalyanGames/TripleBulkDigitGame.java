/*
 * Lets the user stake coins on the ten triple panas 000 to 999 and send them to the server as one
 * bulk game. Tapping a digit button adds the amount typed in the coin field to that pana in
 * coinsPerNumber, and a long press removes it. Each change recomputes the totals shown in the
 * bottom bar. On create, two asynchronous calls fill the Open/Close spinner from market data and
 * the balance view from the profile. Submit turns the map into GameEntry items and posts them in a
 * GameDataRequest, and a success reply shows a dialog that returns to MainActivity.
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

public class TripleBulkDigitGame extends AppCompatActivity {

    EditText coinInput;
    TextView totalCoinsTextView, totalBidsTextView, submitButton;
    /**
     * Index i holds the button for the pana made of digit i three times, so index 3 is the button
     * for 333.
     */
    TextView[] numberButtons = new TextView[10]; // Array for number buttons (0 to 9)
    /**
     * Both totals are recomputed from coinsPerNumber by updateTotals, and submitData reads
     * totalCoins for the wallet check and the request total.
     */
    int totalCoins = 0;
    int totalBids = 0;
    Session session;
    /**
     * Keys are pana values number * 111 (0, 111 ... 999) and values are the summed coins; a key
     * exists only while it holds coins, so the map size is the bid count.
     */
    Map<Integer, Integer> coinsPerNumber = new HashMap<>(); // Map to store coins per number
    LinearLayout bottom_bar;
    /**
     * Offered when the market allows both sessions; CloseOptions is offered instead when
     * getIs_op_cl returns "2".
     */
    String[] openCloseOptions = {"Open", "Close"};
    String[] CloseOptions = {"Close"};
    /**
     * Has no adapter until getMarketData succeeds, so getSelectedItem returns null before then.
     */
    Spinner openCloseDropdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw behind the status and navigation bars; the helper call below then pads
        // the toolbar and bottom bar so they are not covered.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_triple_main_bulk);
        session = new Session(this);

        SystemBarInsetHelper.applyToolbarAndBottomBarInsets(this, R.id.toolbar, R.id.bottom_bar);

        openCloseDropdown = findViewById(R.id.type);

        coinInput = findViewById(R.id.amount);
        totalCoinsTextView = findViewById(R.id.totalamount);
        totalBidsTextView = findViewById(R.id.bid_number);
        submitButton = findViewById(R.id.submit);
        bottom_bar = findViewById(R.id.bottom_bar);
        TextView title = findViewById(R.id.title);
        title.setText(session.getMarketName() + " -> Triple Pana Bulk Game ");
        // A TextView marquee only scrolls while selected, and a repeat limit of -1 makes it scroll
        // without end.
        title.setSelected(true);
        title.setMarqueeRepeatLimit(-1);

        // Back Button
        findViewById(R.id.back).setOnClickListener(v -> finish());

        // Initialize # buttons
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

        // Both requests are asynchronous, so the screen is usable before they answer; submitData
        // refuses to send while the spinner is still empty.
        getMarketData();
        getProfile();
        // Add click and long-click listeners for each number
        for (int i = 0; i < numberButtons.length; i++) {
            // Copied into a final local so each pair of listeners keeps its own digit.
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
                    // Returning true consumes the long press, so no click fires after it and a
                    // clear is not followed by an add.
                    return true;
                }
            });
        }

        // Submit button
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });
    }

    /**
     * Checks the coin field and adds its value onto the running stake for the chosen pana, so
     * repeated taps accumulate: tapping 3 with 50 twice leaves key 333 at 100 and the button reads
     * "333(100)".
     */
    private void addCoinsToNumber(int number) {
        String amountText = coinInput.getText().toString().trim();
        if (amountText.isEmpty()) {
            Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
            return;
        }
        // Text that is not a whole int, such as input too long to fit in an int, is refused.
        int coinValue;
        try {
            coinValue = Integer.parseInt(amountText);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each tap must add at least 10; a value of 9, 0 or a negative number is refused without
        // changing the map.
        if (coinValue < 10) {
            Toast.makeText(this, "Minimum 10 coins required", Toast.LENGTH_SHORT).show();
            return;
        }

        // Retrieve the existing coins for this triple pana (stored as number * 111) and add the new value
        int existingCoins = coinsPerNumber.getOrDefault(number * 111, 0);

        // Every branch writes key number * 111, the same key read above, and labels the button
        // with the padded pana and its new total.
        if (number == 0) {
            coinsPerNumber.put(0, existingCoins + coinValue);
            numberButtons[number].setText("000(" + (existingCoins + coinValue) + ")");
        } else if (number == 1) {
            coinsPerNumber.put(111, existingCoins + coinValue);
            numberButtons[number].setText("111(" + (existingCoins + coinValue) + ")");
        } else if (number == 2) {
            coinsPerNumber.put(222, existingCoins + coinValue);
            numberButtons[number].setText("222(" + (existingCoins + coinValue) + ")");
        } else if (number == 3) {
            coinsPerNumber.put(333, existingCoins + coinValue);
            numberButtons[number].setText("333(" + (existingCoins + coinValue) + ")");
        } else if (number == 4) {
            coinsPerNumber.put(444, existingCoins + coinValue);
            numberButtons[number].setText("444(" + (existingCoins + coinValue) + ")");
        } else if (number == 5) {
            coinsPerNumber.put(555, existingCoins + coinValue);
            numberButtons[number].setText("555(" + (existingCoins + coinValue) + ")");
        } else if (number == 6) {
            coinsPerNumber.put(666, existingCoins + coinValue);
            numberButtons[number].setText("666(" + (existingCoins + coinValue) + ")");
        } else if (number == 7) {
            coinsPerNumber.put(777, existingCoins + coinValue);
            numberButtons[number].setText("777(" + (existingCoins + coinValue) + ")");
        } else if (number == 8) {
            coinsPerNumber.put(888, existingCoins + coinValue);
            numberButtons[number].setText("888(" + (existingCoins + coinValue) + ")");
        } else if (number == 9) {
            coinsPerNumber.put(999, existingCoins + coinValue);
            numberButtons[number].setText("999(" + (existingCoins + coinValue) + ")");
        }

        updateTotals();
    }

    /**
     * Does nothing for a pana with no stake. Otherwise it drops the key, so the bid count falls by
     * one, and sets the button text back to the bare digit.
     */
    private void clearCoinsForNumber(int number) {
        if (coinsPerNumber.getOrDefault(number * 111, 0) > 0) {
            coinsPerNumber.remove(number * 111); // Remove the number from the map
            updateTotals();
            numberButtons[number].setText(String.valueOf(number));
        }
    }

    /**
     * Sums every stake and counts keys, so {0: 30, 555: 50} gives 80 coins and 2 bids. The bar is
     * made visible on every call, even after the last stake is cleared.
     */
    private void updateTotals() {
        totalCoins = 0;
        totalBids = 0;
        bottom_bar.setVisibility(View.VISIBLE);

        // Calculate total coins and bids
        for (int coins : coinsPerNumber.values()) {
            totalCoins += coins;
        }
        totalBids = coinsPerNumber.size(); // The number of numbers entered is the number of bids

        totalCoinsTextView.setText("Total Coins: " + totalCoins);
        totalBidsTextView.setText("Total Bids: " + totalBids);
    }

    private void submitData() {
        // The wallet check runs on the current total before anything is built or sent; an empty
        // map gives a total of 0 and is stopped below.
        if (WalletGuard.blockIfLow(this, totalCoins)) {
            return;
        }
        if (coinsPerNumber.isEmpty()) {
            Toast.makeText(this, "Add at least one bid", Toast.LENGTH_LONG).show();
            return;
        }
        // The spinner has no item until getMarketData has set its adapter, for example while the
        // request is pending or after it failed.
        if (openCloseDropdown.getSelectedItem() == null) {
            Toast.makeText(this, "Market data not loaded", Toast.LENGTH_SHORT).show();
            return;
        }
        // Read once, so every entry carries the session that is selected at the moment of submit.
        String openClose = openCloseDropdown.getSelectedItem().toString();
        // Create a list to hold the game entries
        List<GameEntry> gameData = new ArrayList<>();

        // Iterate through the coins per number and add each entry to the gameData list
        for (Map.Entry<Integer, Integer> entry : coinsPerNumber.entrySet()) {
            int number = entry.getKey();
            int coins = entry.getValue();

            // Every entry is sent with game type "5" and the same open/close choice; the key
            // becomes the three-digit pana text, e.g. 0 becomes "000".
            gameData.add(new GameEntry(String.format("%03d", number), "5", openClose, coins, ""));
        }

        // Prepare the request object with required data
        GameDataRequest gameRequest = new GameDataRequest(
                "YOUR_API_KEY",
                session.getMid(),
                session.getMarketName(),
                "save_game",
                String.valueOf(totalCoins),
                session.getUserId(),
                gameData);
        // Serialized only for the debug log; sendGameData posts the request object itself.
        String json = new Gson().toJson(gameRequest);
        Log.d("GameData", json); // Log the request data
        // Send data to the server
        sendGameData(gameRequest);


        // Shown as soon as the request is queued, before any reply arrives, so it also appears
        // when the call later fails.
        Toast.makeText(this, "Data submitted (logged)", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the request asynchronously; Retrofit runs these callbacks on the Android main thread,
     * which lets them show toasts and dialogs directly.
     */
    private void sendGameData(GameDataRequest gameRequest) {
        ApiClient.getRetrofit().create(ApiInterface.class)
                .saveGameData(gameRequest)
                .enqueue(new Callback<BaseModel>() {
                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                        // A non-2xx or empty response gets a toast.
                        if (response.isSuccessful() && response.body() != null) {
                            BaseModel responseBody = response.body();
                            // The status is compared ignoring case; any other status shows the
                            // server's message in an error dialog that behaves the same as the
                            // success one.
                            if ("success".equalsIgnoreCase(responseBody.getStatus())) {
                                alertDialog("Submitted Game", "Game Played successfully!");
                            } else {
                               alertDialog("Error", responseBody.getMessage());
                            }
                        } else {
                            // Non-2xx replies and empty bodies are logged with the HTTP message
                            // and reported with a toast only, so the screen stays open for another
                            // try.
                            Log.d("TAG", "onResponse Error: " + response.message());
                            Toast.makeText(TripleBulkDigitGame.this, "Unable to submit game", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable t) {
                        Toast.makeText(TripleBulkDigitGame.this, "Submission failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * When WalletGuard handles the message, no dialog is shown. Otherwise the dialog cannot be
     * dismissed by back or an outside tap, and its only button opens MainActivity and finishes
     * this screen after both success and error.
     */
    private void alertDialog(String titile, String message) {
        if (WalletGuard.handleApiError(this, message)) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(titile)
                .setMessage(message)
                .setCancelable(false)  // User must press the button
                .setPositiveButton("Thanks", (dialog, which) -> {
                    // Close the dialog and go back to the main screen
                    dialog.dismiss();
                    startActivity(new Intent(this, MainActivity.class));
                    finish();  // Finish the activity
                })
                .show();
    }

    /**
     * Requests this market's data and fills the spinner from the first item returned: getIs_op_cl
     * "2" offers only Close, and any other value offers Open and Close.
     */
    private void getMarketData() {
        MarketRequest marketRequest = new MarketRequest("get_single_market_data", "YOUR_API_KEY", session.getMid());

        ApiClient.getRetrofit().create(ApiInterface.class)
                .getMarkets(marketRequest)
                .enqueue(new Callback<MarketModel>() {
                    @Override
                    public void onResponse(Call<MarketModel> call, Response<MarketModel> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().getStatus().equalsIgnoreCase("success")) {
                                List<Marketdata> data = response.body().getData();
                                String[] spinnerOptions = data.get(0).getIs_op_cl().equals("2") ? CloseOptions : openCloseOptions;
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(TripleBulkDigitGame.this, android.R.layout.simple_spinner_item, spinnerOptions);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                openCloseDropdown.setAdapter(adapter);
                                // Makes the first option the default, so a selected item exists as
                                // soon as the adapter is set.
                                openCloseDropdown.setSelection(0);
                            } else {
                                // A non-success status leaves the spinner without an adapter, so
                                // submit keeps showing the not-loaded toast.
                                Toast.makeText(TripleBulkDigitGame.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(TripleBulkDigitGame.this, "Response not successful", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MarketModel> call, Throwable t) {
                        Toast.makeText(TripleBulkDigitGame.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Writes the profile's coin value into the balance view; a failure only shows the helper's
     * error message in a toast.
     */
    public void getProfile() {
        ProfileDataHelper.getProfileData(this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                TextView balance = findViewById(R.id.balance);
                balance.setText(profileData.getCoin());
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(TripleBulkDigitGame.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }
}
