/*
 * Lets the user stake coins on three-digit panels grouped into ten Ank families for the market
 * held in Session, then submits every staked panel in one request. onCreate builds the grid from
 * the singlePanaNumbers table, and the adapter's click and clear callbacks keep a per-panel coin
 * map plus running bid and coin totals. getMarketData fills the Open/Close spinner asynchronously,
 * and the submit handler refuses to run until the spinner has a selection. sendGameData posts the
 * request, and alertDialog reports the server's reply and returns to MainActivity once the user
 * confirms.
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

public class SinglePanaGame extends AppCompatActivity {
    /**
     * Bottom bar that the click handler makes visible on the first positive stake; nothing in this
     * class hides it again.
     */
    LinearLayout bottom_bar;
    private EditText coinInput;
    private TextView totalCoinsTextView, totalBidsTextView, submitButton;
    private RecyclerView singlePanaRecyclerView;
    private Spinner openCloseDropdown;
    /**
     * Running totals for the bottom bar. totalBids counts every accepted click, so two clicks on
     * the same panel count as two bids. totalCoins is the sum of all stakes and is sent as the
     * request total.
     */
    private int totalCoins = 0, totalBids = 0;
    Session session;

    /**
     * Last coin amount parsed from the input field; set to 0 when the text does not parse.
     */
    int coinValue = 0;
    /**
     * Spinner choices used by default; getMarketData swaps in CloseOptions when the market record
     * marks the market as close-only.
     */
    String[] openCloseOptions = {"Open", "Close"};

    String[] CloseOptions = {"Close"};
    private SinglePanaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_single_pana_game);

        session = new Session(this);

        // Initialize views
        openCloseDropdown = findViewById(R.id.type);
        coinInput = findViewById(R.id.amount);
        totalCoinsTextView = findViewById(R.id.totalamount);
        totalBidsTextView = findViewById(R.id.bid_number);
        submitButton = findViewById(R.id.submit);
        singlePanaRecyclerView = findViewById(R.id.singlePanaRecyclerView);
        bottom_bar = findViewById(R.id.bottom_bar);

        TextView textView = findViewById(R.id.title);
        textView.setText(session.getMarketName() + " -> Single Pana Game ");
        textView.setSelected(true);
        textView.setMarqueeRepeatLimit(-1);

        findViewById(R.id.back).setOnClickListener(view -> finish());

        // Both calls are asynchronous. The spinner stays empty until getMarketData succeeds, which
        // is why submit checks for a null selection.
        getMarketData();
        getProfile();
        // Build one item per Ank family, starting at row 1
        singlePanaRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<SinglePanaItem> items = new ArrayList<>();
        // Index 0 is skipped, so table rows 1 to 10 become the items labelled Ank Family 1 to Ank
        // Family 10, each holding its row's twelve panel strings.
        for (int i = 1; i < singlePanaNumbers.length; i++) {
            List<String> numbers = Arrays.asList(singlePanaNumbers[i]);
            items.add(new SinglePanaItem(0, "Ank Family " + i, numbers));
        }

        
        // Maps a panel's number string to the coins staked on it. Repeated clicks add up, and this
        // map alone decides which panels are submitted.
        HashMap<String, Integer> panelCoinMap = new HashMap<>();
        adapter = new SinglePanaAdapter(items, this, new SinglePanaAdapter.OnPanelClickListener() {
            @Override
            public void onPanelClick(String numbers) {
                String coinText = coinInput.getText().toString();
                // An empty field counts as 0 so the click is ignored; non-numeric text such as "-"
                // is refused.
                int coins;
                try {
                    coins = Integer.parseInt(coinText.isEmpty() ? "0" : coinText);
                } catch (NumberFormatException e) {
                    Toast.makeText(SinglePanaGame.this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Zero or negative amounts fall through without any change. Example: with 10
                // entered, clicking 127 twice gives totalBids 2, a map entry 127 -> 20 and
                // totalCoins 20.
                if (coins > 0) {
                    // Update total bids and coins
                    totalBids++;
                    int updatedPanelCoins = panelCoinMap.getOrDefault(numbers, 0) + coins;
                    panelCoinMap.put(numbers, updatedPanelCoins);
                    totalCoins += coins;

                    totalCoinsTextView.setText("Total Coins: " + totalCoins);
                    totalBidsTextView.setText("Total Bids: " + totalBids);
                    bottom_bar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelClear(String numbers) {
                // A clear drops the panel's whole stake, as the grid shows it cleared.
                Integer cleared = panelCoinMap.remove(numbers);
                // remove returns null for a panel with no stake, so clearing an unstaked panel
                // changes nothing. The totalBids guard keeps the count from going below zero. One
                // clear removes one bid and the panel's whole accumulated amount.
                if (cleared != null && totalBids > 0) {
                    totalBids--;
                    totalCoins -= cleared;
                    totalCoinsTextView.setText("Total Coins: " + totalCoins);
                    totalBidsTextView.setText("Total Bids: " + totalBids);
                }
            }
        });
        singlePanaRecyclerView.setAdapter(adapter);

        coinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Only a value that parses is passed to the adapter. Empty or non-numeric text
                    // resets coinValue here but leaves the adapter's last value in place.
                    coinValue = Integer.parseInt(s.toString());
                    adapter.setCoinValue(coinValue);
                } catch (NumberFormatException e) {
                    coinValue = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        submitButton.setOnClickListener(view -> {

            // Checks the staked total against the wallet before anything is built; when
            // WalletGuard blocks, nothing is sent.
            if (WalletGuard.blockIfLow(this, totalCoins)) {
                return;
            }
            if (openCloseDropdown.getSelectedItem() == null) {
                Toast.makeText(this, "Market data not loaded", Toast.LENGTH_SHORT).show();
                return;
            }
            // One type applies to every panel in this submission. It is read at submit time, not
            // at click time.
            String type = openCloseDropdown.getSelectedItem().toString();
            List<GameEntry> gameEntryList = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : panelCoinMap.entrySet()) {
                // Cleared panels are no longer in the map, so only staked panels are sent.
                gameEntryList.add(new GameEntry(entry.getKey(), "3", type, entry.getValue(), ""));
            }
            // The declared total is totalCoins. That equals the sum of the map's values, because
            // the click and clear handlers always change both together.
            GameDataRequest gameDataRequest = new GameDataRequest("YOUR_API_KEY", session.getMid(), session.getMarketName(), "save_game", String.valueOf(totalCoins), session.getUserId(), gameEntryList);
            Log.d("GameData", new Gson().toJson(gameDataRequest));
            sendGameData(gameDataRequest);

            // This toast appears as soon as the call is queued; the server's verdict arrives later
            // through sendGameData's callback.
            Toast.makeText(this, "Data submitted (logged)", Toast.LENGTH_SHORT).show();
        });

    }

    /**
     * Posts the request asynchronously through Retrofit. On Android, Retrofit delivers these
     * callbacks on the main thread, so they can touch views directly.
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
                            Toast.makeText(SinglePanaGame.this, "Unable to submit game", Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable t) {
                        Toast.makeText(SinglePanaGame.this, "Submission failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void alertDialog(String title, String msg) {
        // WalletGuard gets the first look at the message; when it handles the message, no dialog
        // is shown.
        if (WalletGuard.handleApiError(this, msg)) {
            return;
        }
        // Tapping outside cannot close this dialog. The user leaves only through Thanks, which
        // opens MainActivity and finishes this screen; the error dialog behaves the same way.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false) // optional: prevents dismiss on outside tap
                .setPositiveButton("Thanks", (dialog, which) -> {
                    dialog.dismiss(); // optional: closes the dialog
                    // Navigate to MainActivity
                    Intent intent = new Intent(SinglePanaGame.this, MainActivity.class);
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
                                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(SinglePanaGame.this,
                                        android.R.layout.simple_spinner_item, options);
                                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                openCloseDropdown.setAdapter(spinnerAdapter);
                                openCloseDropdown.setSelection(0); // Default to the first option
                            } else Toast.makeText(SinglePanaGame.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SinglePanaGame.this, "Response not successful", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MarketModel> call, Throwable t) {
                        Toast.makeText(SinglePanaGame.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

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
                Toast.makeText(SinglePanaGame.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Eleven rows of twelve three-digit panel strings; onCreate reads only rows 1 to 10.
     */
    String[][] singlePanaNumbers = {
            {"127", "136", "145", "190", "235", "280", "370", "389", "460", "479", "569", "578"},
            {"128", "137", "146", "236", "245", "290", "380", "470", "489", "560", "579", "678"},
            {"129", "138", "147", "156", "237", "246", "345", "390", "480", "570", "589", "679"},
            {"120", "139", "148", "157", "238", "247", "256", "346", "490", "580", "670", "689"},
            {"130", "149", "158", "167", "239", "248", "257", "347", "356", "590", "680", "789"},
            {"140", "159", "168", "230", "249", "258", "267", "348", "357", "456", "690", "780"},
            {"123", "150", "169", "178", "240", "259", "268", "349", "358", "367", "457", "790"},
            {"124", "160", "278", "179", "250", "269", "340", "359", "368", "458", "467", "890"},
            {"125", "134", "170", "189", "260", "279", "350", "369", "468", "378", "459", "567"},
            {"126", "135", "180", "234", "270", "289", "360", "379", "450", "469", "478", "568"},
            {"127", "136", "145", "190", "235", "280", "370", "389", "460", "479", "569", "578"}
    };
}
