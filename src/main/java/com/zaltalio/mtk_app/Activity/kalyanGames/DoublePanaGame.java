/*
 * Lets the user stake coins on double pana numbers for the market held in Session, then submit all
 * stakes in one request. onCreate builds ten rows of numbers for the adapter, starts the market
 * and profile fetches, and wires the coin field, the per-number callbacks and the submit button.
 * Each tap adds the typed coin amount to a map keyed by the number the adapter reports, while
 * totalCoins and totalBids keep the running figures shown in the bottom bar. Submit turns that map
 * into GameEntry objects tagged with the open/close choice, which exists only after getMarketData
 * fills the spinner, and sendGameData posts them and shows the server reply.
 */
package com.zaltalio.mtk_app.Activity.kalyanGames;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Adapters.SinglePanaAdapter;
import com.zaltalio.mtk_app.Model.BaseModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketRequest;
import com.zaltalio.mtk_app.Model.MarketModel.Marketdata;
import com.zaltalio.mtk_app.Model.PlayGame.GameDataRequest;
import com.zaltalio.mtk_app.Model.PlayGame.GameEntry;
import com.zaltalio.mtk_app.Model.Profile.ProfileData;
import com.zaltalio.mtk_app.Model.SinglePanaItem;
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

public class DoublePanaGame extends AppCompatActivity {

    private Spinner openCloseDropdown;
    private EditText coinInput;
    private TextView totalCoinsTextView;
    private TextView totalBidsTextView;
    private TextView submitButton;
    /**
     * Running stake across all numbers; it grows on each tap and shrinks by a number's whole stake
     * when that number is cleared.
     */
    private int totalCoins = 0;
    /**
     * Counts accepted taps, not distinct numbers, so two taps on the same number add two bids but
     * only one map key.
     */
    private int totalBids = 0;
    Session session;
    private RecyclerView singlePanaRecyclerView;
    private SinglePanaAdapter adapter;

    /**
     * Mirrors the coin field as an int and falls to 0 when the text does not parse.
     */
    int coinValue = 0;
    LinearLayout bottom_bar;
    private TextView title;
    /**
     * Spinner choices when the market allows both sessions; CloseOptions is used instead when
     * getMarketData sees is_op_cl equal to "2".
     */
    String[] openCloseOptions = {"Open", "Close"};
    String[] CloseOptions = {"Close"};

    /**
     * Ten rows of nine numbers; in every number two of the three digits match, and row i holds
     * numbers whose digit sum ends in i, e.g. 227 gives 2+2+7=11 and sits in row 1.
     */
    String[][] doublePanaNumbers = new String[][]{
            {"118", "226", "244", "299", "334", "488", "550", "668", "677"},
            {"100", "119", "155", "227", "335", "344", "399", "588", "669"},
            {"110", "200", "228", "255", "336", "499", "660", "688", "778"},
            {"166", "229", "300", "337", "355", "445", "599", "779", "788"},
            {"112", "220", "266", "338", "400", "446", "455", "699", "770"},
            {"113", "122", "177", "339", "366", "447", "500", "799", "889"},
            {"600", "114", "277", "330", "448", "466", "556", "880", "899"},
            {"115", "133", "188", "223", "377", "449", "557", "566", "700"},
            {"116", "224", "233", "288", "440", "477", "558", "800", "990"},
            {"117", "144", "199", "225", "388", "559", "577", "667", "900"}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_single_pana_game);
        session=new Session(this);
        openCloseDropdown = findViewById(R.id.type);
        coinInput = findViewById(R.id.amount);
        totalCoinsTextView = findViewById(R.id.totalamount);
        totalBidsTextView = findViewById(R.id.bid_number);
        submitButton = findViewById(R.id.submit);
        singlePanaRecyclerView = findViewById(R.id.singlePanaRecyclerView);
        bottom_bar = findViewById(R.id.bottom_bar);
        title=findViewById(R.id.title);

         // The market name comes from Session, so the screen relies on it having been stored
         // before this activity opens.
         title.setText(session.getMarketName()+" -> Double Pana Game ");

        // A TextView only scrolls as a marquee while selected, and a repeat limit of -1 makes it
        // scroll without end.
        title.setSelected(true);
        title.setMarqueeRepeatLimit(-1);


        findViewById(R.id.back).setOnClickListener(view -> finish());

        singlePanaRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Both calls only start network work; their results arrive later, so the spinner and
        // balance stay empty until then and submit must check for that.
        getMarketData();
        getProfile();

        // Generate panel list (Ank families 0-9)
        List<SinglePanaItem> panelItems = new ArrayList<>();
        // Row index i becomes the family label, so the order of doublePanaNumbers decides which
        // label each row gets.
        for (int i = 0; i < doublePanaNumbers.length; i++) {
            // Arrays.asList gives a fixed-size list backed by the row array, so the adapter cannot
            // add or remove numbers from it.
            List<String> numberList = Arrays.asList(doublePanaNumbers[i]);
            panelItems.add(new SinglePanaItem(0, "Ank Family " + i, numberList));
        }



        // Local map captured by the adapter callbacks and the submit lambda; it is the only record
        // of which numbers carry which stake.
        Map<String, Integer> panelCoinMap = new HashMap<>();

        // Initialize adapter
        adapter = new SinglePanaAdapter(panelItems, this, new SinglePanaAdapter.OnPanelClickListener() {

            @Override
            public void onPanelClick(String panelName) {

                // Retrieve and validate coin input
                String coinText = coinInput.getText().toString();
                // An empty field counts as 0, so the bid is skipped. Text that is not a whole
                // number (for example a value too large for int) is refused.
                int coin;
                try {
                    // The field is parsed again on every tap rather than read from coinValue, so
                    // the stake is whatever the field shows at tap time.
                    coin = Integer.parseInt(coinText.isEmpty() ? "0" : coinText);
                } catch (NumberFormatException e) {
                    Toast.makeText(DoublePanaGame.this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Ensure a positive coin amount is provided
                if (coin > 0) {
                    // Increment total bids
                    totalBids++;

                    // Update coin count for the specific panel
                    int currentCoins = panelCoinMap.getOrDefault(panelName, 0);
                    // Repeated taps on one number add up, e.g. two taps with 50 in the field store
                    // 100 under that number.
                    currentCoins += coin;
                    panelCoinMap.put(panelName, currentCoins);

                    // Update total coins
                    totalCoins += coin;

                    // Update UI
                    totalCoinsTextView.setText("Total Coins: " + totalCoins);
                    // These labelled texts differ from updateTotals, which writes bare numbers
                    // into the same views.
                    totalBidsTextView.setText("Total Bids: " + totalBids);

                    // Show bottom bar if hidden
                    bottom_bar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelClear(String panaNumber) {
                // A clear drops the number's whole stake from the map, so it is not submitted.
                Integer cleared = panelCoinMap.remove(panaNumber);

                // Ensure the number was staked and total bids are not zero
                if (cleared != null && totalBids > 0) {
                    // Decrement total bids
                    totalBids--;

                    // Update total coins
                    totalCoins -= cleared;

                    // Update UI
                    totalCoinsTextView.setText("Total Coins: " + totalCoins);
                    // The bottom bar is left visible here even when the counts drop to zero.
                    totalBidsTextView.setText("Total Bids: " + totalBids);
                }
            }
        });
        singlePanaRecyclerView.setAdapter(adapter);

        coinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    coinValue = Integer.parseInt(s.toString());
                    // The adapter only hears about values that parse; after an empty or invalid
                    // entry it keeps the last valid value while coinValue becomes 0.
                    adapter.setCoinValue(coinValue);
                } catch (NumberFormatException e) {
                    coinValue = 0; // Default when input is invalid
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Not needed
            }
        });

        submitButton.setOnClickListener(v -> {
            // The wallet check runs first, with the whole stake, so a blocked submit never reads
            // the spinner or builds entries.
            if (WalletGuard.blockIfLow(this, totalCoins)) return;
            // The spinner has no adapter until getMarketData succeeds, and submitting before then is
            // refused. The value picked here is copied into every entry.
            if (openCloseDropdown.getSelectedItem() == null) {
                Toast.makeText(this, "Market data not loaded", Toast.LENGTH_SHORT).show();
                return;
            }
            // setSelection(0) in getMarketData makes this the first option unless the user has
            // changed it.
            String openClose = openCloseDropdown.getSelectedItem().toString();
            List<GameEntry> gameEntries = new ArrayList<>();
            // With an empty map the loop adds nothing, and the request is still sent with an empty
            // entry list and a total of 0.
            for (Map.Entry<String, Integer> entry : panelCoinMap.entrySet()) {
                // The entry order follows HashMap order, not the order of the taps.
                GameEntry gameEntry = new GameEntry(
                        entry.getKey(),
                        "4",
                        openClose,
                        entry.getValue(),
                        ""
                );
                gameEntries.add(gameEntry);
            }

            // Create the final game data request
            GameDataRequest request = new GameDataRequest(
                    "YOUR_API_KEY",
                    session.getMid(),
                    session.getMarketName(),
                    "save_game",
                    String.valueOf(totalCoins),
                    session.getUserId(),
                    gameEntries
            );

            // Log the request payload as JSON
            Log.d("GameData", new Gson().toJson(request));

            // The call is queued and returns at once; the reply is handled later in sendGameData.
            sendGameData(request);

            // This toast appears as soon as the call is queued, before any server reply, so it
            // says nothing about whether the game was saved.
            Toast.makeText(this, "Data submitted (logged)", Toast.LENGTH_SHORT).show();
        });

    }

    /**
     * Adds one bid and the given coins, then writes both totals as bare numbers without the labels
     * used by the tap callbacks.
     */
    public void updateTotals(int coins) {
        totalCoins += coins;
        totalBids++;
        updateTotalCoinsTextView();
        updateTotalBidsTextView();
    }

    private void updateTotalCoinsTextView() {
        totalCoinsTextView.setText(totalCoins+"");
    }

    private void updateTotalBidsTextView() {
        totalBidsTextView.setText(totalBids+"");
    }


    /**
     * The reply is handled on the main thread by Retrofit. A non-2xx reply or an empty body is
     * logged and gets a toast.
     */
    private void sendGameData(GameDataRequest gameDataRequest) {

        // A new service object is built for each submit from the shared Retrofit instance.
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);

        apiService.saveGameData(gameDataRequest).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        BaseModel baseModel = response.body();


                        // Comparing from the literal side keeps a null status from throwing; a
                        // null status simply takes the error branch.
                        if ("success".equalsIgnoreCase(baseModel.getStatus())) {

                            alertDialog("Submitted Game","Game Played successfully!");
                        } else {

                            // The server message is passed on so alertDialog can let WalletGuard
                            // handle it before any dialog is built.
                            alertDialog("Error",baseModel.getMessage());
                        }
                    } else {
                        Log.d("TAG", "onResponse Error: "+response.message());
                        // An HTTP error or an empty body only gives a toast; the stakes stay in
                        // the map, so the user can submit again.
                        Toast.makeText(DoublePanaGame.this, "Unable to submit game", Toast.LENGTH_LONG).show();
                    }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {

                // Network or conversion failures land here and leave all state unchanged.
                Toast.makeText(DoublePanaGame.this, "Submission failed: " + t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    private void alertDialog(String title,String message) {
        // When WalletGuard.handleApiError returns true, no dialog is shown and the activity stays
        // open; this check also runs for the success message.
        if (WalletGuard.handleApiError(this, message)) return;
        // The dialog cannot be cancelled, so the button is the only way out, and it always leads
        // to MainActivity.
        new AlertDialog.Builder(DoublePanaGame.this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Thanks", (dialog, which) -> {

                    dialog.dismiss();

                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    // Finishing drops this screen and its unsent state, so back from MainActivity
                    // does not return here.
                    finish();
                })
                .show();
    }

    private void getMarketData() {
        // Create the request model
        MarketRequest marketRequest = new MarketRequest(
                "get_single_market_data",
                "YOUR_API_KEY",
                session.getMid()
        );

        // Build the Retrofit service interface
        ApiClient.getRetrofit().create(ApiInterface.class).getMarkets(marketRequest).enqueue(new Callback<MarketModel>() {
            @Override
            public void onResponse(Call<MarketModel> call, Response<MarketModel> response) {
                // Handle successful response
                if (response.isSuccessful() && response.body() != null) {
                    MarketModel marketResponse = response.body();
                    // Only a success status fills the spinner; in every other case it keeps no
                    // adapter and submit is refused.
                    if (marketResponse.getStatus().equalsIgnoreCase("success")) {
                        List<Marketdata> markets = marketResponse.getData();
                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                                DoublePanaGame.this,
                                android.R.layout.simple_spinner_item,
                                markets.get(0).getIs_op_cl().equals("2") ? CloseOptions : openCloseOptions
                        );
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        openCloseDropdown.setAdapter(spinnerAdapter);
                        // Selecting index 0 makes getSelectedItem non-null, which is what the
                        // submit check relies on.
                        openCloseDropdown.setSelection(0);

                    } else {
                        // The failure branch shows the server message as given, with no fallback
                        // text.
                        Toast.makeText(DoublePanaGame.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DoublePanaGame.this, "Response not successful", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MarketModel> call, Throwable t) {
                // Handle failure
                Toast.makeText(DoublePanaGame.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void getProfile() {
        ProfileDataHelper.getProfileData(this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData data) {
                // The balance view is looked up on each success rather than kept in a field, so
                // the layout must contain R.id.balance.
                TextView tv_balance = findViewById(R.id.balance);
                tv_balance.setText(data.getCoin());
            }

            @Override
            public void onFailure(String errorMessage) {
                // A profile failure only shows the helper's message; betting and submitting still
                // work without a balance.
                Toast.makeText(DoublePanaGame.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }
}
