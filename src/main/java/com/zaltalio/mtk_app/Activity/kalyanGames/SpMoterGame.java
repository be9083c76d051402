/*
 * Turns a typed string of digits into every three-character pick that keeps the typed order,
 * stakes the same coin amount on each pick, and submits the resulting bid list for the market held
 * in Session. The generate handler reads the spinner, the digits and the coin amount, then
 * generateSPCombinations and addBids grow bidList and the running totals; the adapter's remove
 * callback shrinks them again. getMarketData fills the Open/Close spinner asynchronously, and
 * generate is refused until the spinner has a selection. submitData turns bidList into one
 * request, sendGameData posts it, and alertDialog reports the reply and returns to MainActivity.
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

import androidx.activity.EdgeToEdge;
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpMoterGame extends AppCompatActivity {

    /**
     * Free-text field holding the characters to combine.
     */
    private AutoCompleteTextView combinationInput;
    private EditText coinInput;
    private TextView totalCoinsTextView, totalBidsTextView, generateButton, submitButton;
    private RecyclerView bidRecyclerView;
    private SPBidAdapter adapter;
    LinearLayout bottombar;
    private Spinner openCloseDropdown;

    /**
     * Bid list handed to the adapter at construction. Every change here is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private List<SPBid> bidList = new ArrayList<>();
    /**
     * Sum of coins over bidList. addBids and onBidRemove keep it in step with the list, and it is
     * sent as the request total.
     */
    private int totalCoins = 0;
    Session session;

    /**
     * Count of bids added minus bids removed, kept alongside totalCoins.
     */
    private int totalBids = 0;
    String[] openCloseOptions = {"Open", "Close"};

    String[] CloseOptions = {"Close"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Content draws behind the system bars; SystemBarInsetHelper is then given the toolbar and
        // bottom bar ids to adjust.
        EdgeToEdge.enable(this);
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
        bottombar = findViewById(R.id.bottom_bar);


        TextView textView = findViewById(R.id.title);
        textView.setText(session.getMarketName() + " -> SP Motor Game ");
        textView.setSelected(true);
        textView.setMarqueeRepeatLimit(-1);

        findViewById(R.id.back).setOnClickListener(view -> finish());

        // Set up RecyclerView
        bidRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Simple SPBid Adapter without Filtering
        adapter = new SPBidAdapter(bidList, new SPBidAdapter.OnBidClickListener() {
            @Override
            public void onBidRemove(SPBid bid) {
                // Remove the bid from the list
                bidList.remove(bid);
                // Update total coins and bids
                totalCoins -= bid.getCoinValue();
                // The totals lose the removed bid's coins and one count. notifyDataSetChanged then
                // redraws the whole list, because the removed position is not tracked.
                totalBids--;
                updateTotalViews();
                adapter.notifyDataSetChanged();
            }
        });
        bidRecyclerView.setAdapter(adapter);

        // Asynchronous; the spinner is empty until the response, and generate or submit before
        // then is refused.
        getMarketData();
        getProfile();

        // Generate button listener
        generateButton.setOnClickListener(v -> {
            // The spinner check below runs before any input is used, so nothing is generated
            // before market data arrives.
            String combinationNumber = combinationInput.getText().toString();
            Log.d("InputCheck", "Combination Input: " + combinationNumber);  // Debug log for combination input
            // The type is stored per bid, and submitData sends each bid's own type.
            if (openCloseDropdown.getSelectedItem() == null) {
                Toast.makeText(this, "Market data not loaded", Toast.LENGTH_SHORT).show();
                return;
            }
            String openClose = openCloseDropdown.getSelectedItem().toString();

            String coinsText = coinInput.getText().toString();
            // Empty digits or coins do nothing; coin text that is not a whole number is refused.
            if (!combinationNumber.isEmpty() && !coinsText.isEmpty()) {
                int coins;
                try {
                    coins = Integer.parseInt(coinsText);
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Generate combinations (SP motor generation)
                List<String> combinations = generateSPCombinations(combinationNumber);

// Log the generated combinations
                Log.d("GeneratedCombinations", "Generated combinations: " + combinations.toString());  // Debug log for generated combinations
                // Every combination gets the full coin amount, so the stake multiplies: digits
                // 1234 with 10 coins give 4 bids totalling 40 coins.
                addBids(combinations, coins, openClose);
                bottombar.setVisibility(View.VISIBLE);
            }
        });


        // Submission does not read the spinner, because each bid already carries its own type.
        submitButton.setOnClickListener(v -> {

            submitData();
        });

    }

    // Add bids based on the given combinations
    private void addBids(List<String> combinations, int coins, String openClose) {
        // Each pick becomes its own bid with the same coins and type. Equal combinations are not
        // merged, so repeated digits can yield separate identical bids.
        for (String combination : combinations) {
            SPBid newBid = new SPBid(combination, coins, openClose);
            bidList.add(newBid);
            totalCoins += coins;
            totalBids++;
            Log.d("BidAdded", "Combination: " + combination + ", Coins: " + coins + ", Open/Close: " + openClose);  // Debug log
        }
        // Labels and list are refreshed once after the loop, not once per bid.
        updateTotalViews();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shared by addBids and the remove callback to rewrite both labels from the current fields.
     */
    private void updateTotalViews() {
        totalCoinsTextView.setText("Total Coins: " + totalCoins);
        totalBidsTextView.setText("Total Bids: " + totalBids);
    }

    // Generate the SP motor combinations based on the input number
    private List<String> generateSPCombinations(String number) {
        // Picks every three positions i < j < k and joins the characters at them, so each result
        // keeps the input order, and n characters give n(n-1)(n-2)/6 results. Example: "1234"
        // gives 123, 124, 134, 234, and "1123" gives 112, 113, 123, 123. Fewer than three
        // characters give an empty list. Characters are used as typed, whether or not they are
        // digits.
        List<String> combinations = new ArrayList<>();
        char[] digits = number.toCharArray();
        int length = digits.length;
        // The loop bounds leave room for j and k after i, so no index runs past the end.
        for (int i = 0; i < length - 2; i++) {
            for (int j = i + 1; j < length - 1; j++) {
                for (int k = j + 1; k < length; k++) {
                    combinations.add(String.format("%c%c%c", digits[i], digits[j], digits[k]));
                }
            }
        }
        return combinations;
    }

    /**
     * Posts the request asynchronously. Retrofit delivers these callbacks on the main thread, so
     * they update the UI directly.
     */
    private void sendGameData(GameDataRequest gameDataRequest) {
        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .saveGameData(gameDataRequest)
                .enqueue(new Callback<BaseModel>() {
                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                        // A non-2xx or empty body gets a toast.
                        if (response.isSuccessful() && response.body() != null) {

                            BaseModel baseModel = response.body();
                            // The status check ignores case. Any other status shows the server's
                            // message in the error dialog.
                            if ("success".equalsIgnoreCase(baseModel.getStatus())) {
                                alertDialog("Submitted Game", "Game Played successfully!");

                            } else {
                                alertDialog("Error", baseModel.getMessage());

                            }
                        } else {
                            Log.d("TAG", "onResponse Error: " + response.message());
                            Toast.makeText(SpMoterGame.this, "Unable to submit game", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable t) {
                        Toast.makeText(SpMoterGame.this, "Submission failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }


    private void alertDialog(String title, String msg) {
        // WalletGuard gets the first look at the message; when it handles the message, no dialog
        // is shown.
        if (WalletGuard.handleApiError(this, msg)) {
            return;
        }
        // Tapping outside cannot close this dialog. Thanks opens MainActivity and finishes this
        // screen, for the error dialog as well as the success dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false) // optional: prevents dismiss on outside tap
                .setPositiveButton("Thanks", (dialog, which) -> {
                    dialog.dismiss(); // optional: closes the dialog
                    // Navigate to MainActivity
                    Intent intent = new Intent(SpMoterGame.this, MainActivity.class);
                    startActivity(intent);
                    finish(); // optional, ends current activity
                })
                .show();
    }

    private void getMarketData() {
        // Requests data for the single market whose id is stored in Session.
        MarketRequest marketRequest = new MarketRequest("get_single_market_data", "YOUR_API_KEY", session.getMid());
        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .getMarkets(marketRequest)
                .enqueue(new Callback<MarketModel>() {
                    @Override
                    public void onResponse(Call<MarketModel> call, Response<MarketModel> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().getStatus().equalsIgnoreCase("success")) {
                                List<Marketdata> data = response.body().getData();
                                // Only the first record is consulted. When its flag equals "2" the
                                // spinner offers Close alone; otherwise it offers Open and Close.
                                boolean closeOnly = data.get(0).getIs_op_cl().equals("2");
                                String[] options = closeOnly ? CloseOptions : openCloseOptions;
                                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(SpMoterGame.this,
                                        android.R.layout.simple_spinner_item, options);
                                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                openCloseDropdown.setAdapter(spinnerAdapter);
                                openCloseDropdown.setSelection(0); // Default to the first option
                            } else
                                Toast.makeText(SpMoterGame.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SpMoterGame.this, "Response not successful", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MarketModel> call, Throwable t) {
                        Toast.makeText(SpMoterGame.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

    }

    private void submitData() {
        // The wallet check uses the running total and runs before any entries are built; when it
        // blocks, nothing is sent.
        if (WalletGuard.blockIfLow(this, totalCoins)) {
            return;
        }
        List<GameEntry> gameEntryList = new ArrayList<>();
        for (SPBid bid : bidList) {
            // The open/close type is the one stored on each bid when it was generated.
            gameEntryList.add(new GameEntry(bid.getCombination(), "3", bid.getOpenclose(), bid.getCoinValue(), ""));
        }
        // The declared total is totalCoins, which equals the sum of the bids' coin values because
        // addBids and onBidRemove always change both together.
        GameDataRequest gameDataRequest = new GameDataRequest("YOUR_API_KEY", session.getMid(), session.getMarketName(), "save_game", String.valueOf(totalCoins), session.getUserId(), gameEntryList);
        Log.d("GameData", new Gson().toJson(gameDataRequest));
        // The call is only queued here; the outcome shows later through sendGameData's callbacks.
        sendGameData(gameDataRequest);
    }

    /**
     * Fetches the user's profile and shows its coin value in the balance view; a failure message
     * is shown as a toast.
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
                Toast.makeText(SpMoterGame.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
