/*
 * Lets the player turn a string of digits into three-digit bids in which exactly one digit appears
 * twice, all sharing one coin amount and one open/close choice, then submits them together.
 * onCreate wires the views and starts two async loads. The market-data load fills the open/close
 * spinner, and the generate button refuses to work until that spinner has a selection. The profile
 * load shows the wallet balance. Generated bids go into bidList, with the running counters
 * totalCoins and totalBids kept beside it. Submit checks the total with WalletGuard, sends one
 * save request, and reports the result in a dialog whose button returns to MainActivity.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Adapters.SPBidAdapter;
import com.zaltalio.mtk_app.Model.BaseModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketRequest;
import com.zaltalio.mtk_app.Model.MarketModel.Marketdata;
import com.zaltalio.mtk_app.Model.PlayGame.GameDataRequest;
import com.zaltalio.mtk_app.Model.PlayGame.GameEntry;
import com.zaltalio.mtk_app.Model.Profile.ProfileData;
import com.zaltalio.mtk_app.Model.SPBid;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.ProfileDataHelper;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.SystemBarInsetHelper;
import com.zaltalio.mtk_app.Utils.WalletGuard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bid state lives only in this instance's fields, so every add or remove path must update bidList,
 * both counters and the adapter together.
 */
public class DpMotorGame extends AppCompatActivity {

    // Define views for input fields, buttons, and RecyclerView

   LinearLayout botbar;
  Session session;
    private Spinner openCloseDropdown;
    private AutoCompleteTextView combinationInput;
    private EditText coinInput;
    private TextView totalCoinsTextView;
    private TextView totalBidsTextView;
    private RecyclerView bidRecyclerView;
    private TextView generateButton;
    private TextView submitButton;
    /**
     * Backing list shared with SPBidAdapter, so the adapter must be notified after every change
     * here.
     */
    private List<SPBid> bidList = new ArrayList<>();
    /**
     * Running sums kept beside bidList rather than recomputed from it. Both are raised in addBids
     * and lowered in the remove callback.
     */
    private int totalCoins = 0;
    private int totalBids = 0;
    private SPBidAdapter adapter;

    /**
     * The spinner offers one of these two arrays depending on the market's is_op_cl value. "Close"
     * alone is used when that value is "2".
     */
    String[] openCloseOptions = {"Open", "Close"};
    String[] CloseOptions = {"Close"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw under the system bars. The inset helper on the next lines then pads
        // the toolbar and bottom bar so they are not covered.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_sp_motor);
        session = new Session(this);
        SystemBarInsetHelper.applyToolbarAndBottomBarInsets(this, R.id.toolbar, R.id.bottom_bar);
        // Initialize views
        openCloseDropdown = findViewById(R.id.type);
        combinationInput = findViewById(R.id.number);
        coinInput = findViewById(R.id.amount);
        totalCoinsTextView = findViewById(R.id.totalamount);
        totalBidsTextView = findViewById(R.id.bid_number);
        bidRecyclerView = findViewById(R.id.recyclerview);
        generateButton = findViewById(R.id.add);
        submitButton = findViewById(R.id.submit);
        botbar = findViewById(R.id.bottom_bar);
        TextView title  =findViewById(R.id.title);
        title.setText(session.getMarketName() + " -> " + "Dp Motor Game ");
        // A marquee TextView only scrolls while selected, and a repeat limit of -1 makes the
        // scrolling repeat without end.
        title.setSelected(true);title.setMarqueeRepeatLimit(-1);
        findViewById(R.id.back).setOnClickListener(view -> finish());

        bidRecyclerView.setLayoutManager(new LinearLayoutManager(this));
         // Removing a bid reverses exactly what addBids did for it: its coin value leaves
         // totalCoins and one is taken from totalBids.
         adapter = new SPBidAdapter(bidList, new SPBidAdapter.OnBidClickListener() {
            @Override
            public void onBidRemove(SPBid bid) {
                bidList.remove(bid);
                totalCoins -= bid.getCoinValue();
                totalBids--;
                updateTotalViews();
                adapter.notifyDataSetChanged();

            }
        });
        bidRecyclerView.setAdapter(adapter);

        // Both calls return at once. The spinner and the balance are filled later in their
        // callbacks, so the user can press buttons before either has finished.
        getMarketData();
getProfile();
        // Set up generate button
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String combination = combinationInput.getText().toString();
                // The spinner has no adapter until getMarketData succeeds, so the selection is
                // null until then and nothing can be generated.
                if (openCloseDropdown.getSelectedItem() == null) {
                    Toast.makeText(DpMotorGame.this, "Market data not loaded", Toast.LENGTH_SHORT).show();
                    return;
                }
                String openClose = openCloseDropdown.getSelectedItem().toString();
                String coinsStr = coinInput.getText().toString();
                // The bottom bar is shown on every press, even when the fields are empty or
                // produce no combinations.
                botbar.setVisibility(View.VISIBLE);
                if (!combination.isEmpty() && !coinsStr.isEmpty()) {
                    // Non-numeric or out-of-range text is refused. The empty case is excluded by
                    // the check above.
                    int coins;
                    try {
                        coins = Integer.parseInt(coinsStr);
                    } catch (NumberFormatException e) {
                        Toast.makeText(DpMotorGame.this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // All combinations get the same coin amount. For example, "123" with 10 coins
                    // gives 6 bids and raises totalCoins by 60.
                    List<String> comboList = generateDoublePanaCombinations(combination);
                    addBids(comboList, coins, openClose);
                }
            }
        });

        // Set up submit button
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
    }

    /**
     * Appends one SPBid per combination, then refreshes the totals once and redraws the whole
     * list.
     */
    private void addBids(List<String> comboList, int coins, String openClose) {
        for (String combo : comboList) {
            SPBid bid = new SPBid(combo, coins, openClose);
            bidList.add(bid);
            totalCoins += coins;
            totalBids++;
        }
        updateTotalViews();
        adapter.notifyDataSetChanged();
    }

    private void updateTotalViews() {
        totalCoinsTextView.setText("Total Coins: " + totalCoins);
        totalBidsTextView.setText("Total Bids: " + totalBids);
    }

    /**
     * Builds every three-character pick from the input where i <= j <= k, so characters keep their
     * input order and are not sorted. For example, "21" gives 221 and 211, and "123" gives 112,
     * 113, 122, 133, 223 and 233. An input shorter than two characters yields an empty list. The
     * characters must be '0' to '9' because each one indexes a ten-slot count array.
     */
    private List<String> generateDoublePanaCombinations(String input) {
        List<String> result = new ArrayList<>();
        char[] digits = input.toCharArray();
        int n = digits.length;

        for (int i = 0; i < n; i++) {
            // Starting j at i and k at j lets an index repeat, which is how a digit can appear
            // twice from a single input character.
            for (int j = i; j < n; j++) {
                for (int k = j; k < n; k++) {
                    // Three equal indices would only give a triple of one digit. Equal digits at
                    // different positions, as in "112", are still caught by the filter below.
                    if (i == j && j == k) continue; // Exclude triple pattern
                    String combination = "" + digits[i] + digits[j] + digits[k];
                    // Keeps only picks where exactly one digit appears exactly twice. For example,
                    // 112 passes, while 123 and 111 fail.
                    if (hasTwoRepeatingDigits(combination) && !isSinglePanel(combination)) {
                        result.add(combination);
                    }
                }
            }
        }
        //  Remove duplicates and sort
        Set<String> set = new HashSet<>(result);
        // Repeated input digits produce the same pick more than once. For example, "112" yields
        // "112" from two index triples, so the set keeps one copy and sorting gives a stable
        // display order.
        result = new ArrayList<>(set);
        Collections.sort(result);
        return result;
    }

    /**
     * Counts each digit into ten buckets. The result is true only when exactly one bucket holds
     * exactly 2, so a triple (count 3) or all-distinct digits give false.
     */
    private boolean hasTwoRepeatingDigits(String combination) {
        int[] counts = new int[10];
        for (char c : combination.toCharArray()) {
            // Subtracting '0' maps '0' to '9' onto indices 0 to 9. Any other character falls
            // outside the array.
            counts[c - '0']++;
        }
        int repeatingCount = 0;
        for (int count : counts) {
            if (count == 2) repeatingCount++;
        }
        return repeatingCount == 1;
    }

    /**
     * True only for three strictly increasing characters, such as 123. Any repeat, as in 112,
     * makes it false.
     */
    private boolean isSinglePanel(String combination) {
        return (combination.charAt(0) < combination.charAt(1) && combination.charAt(1) < combination.charAt(2));
    }

    /**
     * Posts the prepared request asynchronously. Callbacks run on the main thread, so they can
     * show toasts and dialogs directly.
     */
    private void sendGameData(GameDataRequest gameData) {
        // Create Retrofit instance (use your ApiClient utility)
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);

        // Create API call for saving game data
        Call<BaseModel> call = apiService.saveGameData(gameData);

        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel> call, @NonNull Response<BaseModel> response) {
                // A non-2xx response or empty body gets a toast and no dialog.
                if (response.isSuccessful() && response.body() != null) {
                    // The status check is case-insensitive. Any other status shows the server's
                    // message in an error dialog instead.
                    BaseModel baseModel = response.body();
                    // Handle response based on status (assuming "success" indicates a successful response)
                    if ("success".equalsIgnoreCase(baseModel.getStatus())) {
                        // Show success message in an alert dialog
                        alertDialog("Submitted Game", "Game Played successfully!");
                    } else {
                        // Show error message in an alert dialog
                        alertDialog("Error", baseModel.getMessage());
                    }
                } else {
                    // Handle API error (e.g., non-200 response)
                    Log.d("TAG", "onResponse Error: " + response.message());
                    Toast.makeText(DpMotorGame.this, "Unable to submit game", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel> call, @NonNull Throwable t) {
                // Handle network or request failure
                Toast.makeText(DpMotorGame.this, "Submission failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void alertDialog(String title, String msg) {
        // WalletGuard can take over handling of the server message, in which case no dialog is
        // shown and the activity stays open.
        if (WalletGuard.handleApiError(this, msg)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Non-cancelable, so the only way out is the button below, which opens MainActivity and
        // closes this screen.
        builder.setCancelable(false);
        builder.setPositiveButton("Thanks", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(DpMotorGame.this, MainActivity.class);
            startActivity(intent);
            finish();
        });
        builder.show();
    }

    /**
     * Asks for the current market (session mid) and uses only the first entry of the returned list
     * to decide which open/close options are allowed.
     */
    private void getMarketData() {
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        MarketRequest request = new MarketRequest("get_single_market_data", "YOUR_API_KEY", session.getMid());
        Call<MarketModel> call = apiInterface.getMarkets(request);
        call.enqueue(new Callback<MarketModel>() {
            @Override
            public void onResponse(Call<MarketModel> call, Response<MarketModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    MarketModel marketResponse = response.body();
                    // Any non-success status leaves the spinner without an adapter, so generating
                    // stays blocked for the life of the screen.
                    if (marketResponse.getStatus().equalsIgnoreCase("success")) {
                        List<Marketdata> marketDataList = marketResponse.getData();
                        // "2" limits the choice to Close only. Any other value offers both Open
                        // and Close, with Open selected first by setSelection(0).
                        String[] spinnerOptions = marketDataList.get(0).getIs_op_cl().equals("2")
                                ? CloseOptions : openCloseOptions;
                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                                DpMotorGame.this,
                                android.R.layout.simple_spinner_item,
                                spinnerOptions);
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        openCloseDropdown.setAdapter(spinnerAdapter);
                        openCloseDropdown.setSelection(0);
                    } else {
                        Toast.makeText(DpMotorGame.this, marketResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DpMotorGame.this, "Response not successful", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MarketModel> call, Throwable t) {
                Toast.makeText(DpMotorGame.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * There is no empty-list check here, so with no bids the request is sent with an empty bid
     * list and a total of 0.
     */
    private void submitData() {
        // WalletGuard gets the running total before anything is built. A true result stops the
        // submission.
        if (WalletGuard.blockIfLow(this, totalCoins)) {
            return;
        }
        // Create list of GameEntry objects
        List<GameEntry> bids = new ArrayList<>();
        // Each SPBid becomes one entry under game id "4", with an empty serialNumber.
        for (SPBid bid : bidList) {
            // Each SPBid becomes one entry under game id "4", carrying its own combination,
            // open/close value and coins.
            bids.add(new GameEntry(
                    bid.getCombination(), // digits
                    "4",              // gameType
                    bid.getOpenclose(),               // openClose
                    bid.getCoinValue(),        // points
                    ""                                      // serialNumber
            ));
        }

        // Create GameDataRequest object
        GameDataRequest gameData = new GameDataRequest(
                "YOUR_API_KEY", // api_key
                session.getMid(), // market_id
                session.getMarketName(), // market_name
                "save_game", // route
                String.valueOf(totalCoins), // total_bid
                session.getUserId(), // userId
                bids // bids
        );


        // The JSON is only written to the log. The request object itself is what gets sent.
        Gson gson = new Gson();
        String jsonInput = gson.toJson(gameData);
        Log.d("GameData", jsonInput);
        // Send GameDataRequest using Retrofit
        sendGameData(gameData);
    }

    /**
     * Fills the balance view asynchronously from the user's profile coin value. A failure shows
     * the helper's message as a toast.
     */
    public void getProfile() {
        ProfileDataHelper.getProfileData(this , session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                TextView balace = findViewById(R.id.balance);
                balace.setText(profileData.getCoin());
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(DpMotorGame.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

}
