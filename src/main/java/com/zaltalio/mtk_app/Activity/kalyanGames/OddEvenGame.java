/*
 * Builds a list of odd-or-even digit bids for the current market, then submits them in one
 * request. Each add reads the coin amount, the radio choice and the session spinner, and appends
 * one entry per matching digit from 0 to 9. Totals are recomputed after every add or removal and
 * cached in fields that submitData reads. The spinner has no options until the asynchronous
 * market-data reply fills it, so adding and submitting depend on that reply having arrived. A
 * separate profile request fills in the balance.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Adapters.NumbersOddEvenAdapter;
import com.zaltalio.mtk_app.Model.BaseModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketRequest;
import com.zaltalio.mtk_app.Model.MarketModel.Marketdata;
import com.zaltalio.mtk_app.Model.NumberPlayedOddEven;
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in instance fields and is lost when the activity is recreated, since nothing
 * here saves or restores it.
 */
public class OddEvenGame extends AppCompatActivity {
    private Spinner openCloseDropdown;
    private EditText editTextCoins;
    private RadioGroup radioGroupOddEven;
    private RadioButton radioOdd, radioEven;
    private TextView buttonAddEntry;
    private TextView buttonSubmit;
    private RecyclerView recyclerViewNumbers;
    private TextView textTotalBids;
    private TextView textTotalCoins;

    private NumbersOddEvenAdapter adapter;
    /**
     * The adapter holds this same list instance, so every change to it must be followed by a
     * notify call on the adapter.
     */
    private List<NumberPlayedOddEven> numbersPlayedList;
    /**
     * Both totals are derived values, overwritten from the list by updateTotals.
     */
    private int totalBids = 0;
    private int totalCoins = 0;
    /**
     * getMarketData chooses between these two arrays for the spinner, so the spinner text is
     * either "Open" or "Close".
     */
    String[] openCloseOptions = {"Open", "Close"};
    String[] CloseOptions = {"Close"};
    Session session;
    LinearLayout bottombar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_odd_even);

        session = new Session(this);
        TextView title;
        openCloseDropdown = findViewById(R.id.type);
        editTextCoins = findViewById(R.id.amount);
        radioGroupOddEven = findViewById(R.id.radioGroupOddEven);
        radioOdd = findViewById(R.id.odd_check);
        radioEven = findViewById(R.id.even_check);
        buttonAddEntry = findViewById(R.id.add);
        buttonSubmit = findViewById(R.id.submit);
        recyclerViewNumbers = findViewById(R.id.recyclerview);
        textTotalBids = findViewById(R.id.bid_number);
        textTotalCoins = findViewById(R.id.totalamount);
        bottombar = findViewById(R.id.bottom_bar);
        title = findViewById(R.id.title);
        title.setText(session.getMarketName() + " -> Odd Even Game ");
        title.setSelected(true);
        title.setMarqueeRepeatLimit(-1);
        View back;
        back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            finish();
        });

        numbersPlayedList = new ArrayList<>();
        // The adapter calls removeNumberPlayed with the row position when a row's delete action
        // fires.
        adapter = new NumbersOddEvenAdapter(numbersPlayedList, this::removeNumberPlayed);
        recyclerViewNumbers.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewNumbers.setAdapter(adapter);

        // Fetch market data
        getMarketData();
        // Both requests run asynchronously and may finish in either order; neither depends on the
        // other.
        getProfile();

        buttonAddEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar becomes visible on every tap, including taps whose input is then
                // refused.
                bottombar.setVisibility(View.VISIBLE);
                handleAddEntry();
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
    }

    private void handleAddEntry() {
        String coinsInput = editTextCoins.getText().toString();
        if (coinsInput.isEmpty()) {
            editTextCoins.setError("Please enter coin value");
            return;
        }

        // Text that is not a whole number, or is too large for an int, is refused here.
        int coins;
        try {
            coins = Integer.parseInt(coinsInput);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
            return;
        }
        // When neither radio button is checked, isOdd is false and the even digits are added.
        boolean isOdd = radioOdd.isChecked();
        if (openCloseDropdown.getSelectedItem() == null) {
            Toast.makeText(this, "Market data not loaded", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any spinner text other than "Open" gives false, so "Close" entries carry isOpen false.
        boolean isOpen = openCloseDropdown.getSelectedItem().toString().equals("Open");

        // Each add appends five entries. For example, odd with 10 coins adds 1, 3, 5, 7 and 9 at
        // 10 coins each, for 50 in total. Repeated taps append the same digits again, with no
        // duplicate check.
        for (int i = 0; i < 10; i++) {
            if ((isOdd && i % 2 != 0) || (!isOdd && i % 2 == 0)) {
                numbersPlayedList.add(new NumberPlayedOddEven(i, coins, isOpen));
            }
        }

        // A full refresh is used because five rows are appended at once.
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    /**
     * The position comes from the adapter and must still be valid in numbersPlayedList. Removing
     * shifts later rows up by one.
     */
    private void removeNumberPlayed(int position) {
        numbersPlayedList.remove(position);
        adapter.notifyItemRemoved(position);
        updateTotals();
    }

    /**
     * The totals are rebuilt from scratch, so they cannot drift from the list. For example, odd at
     * 10 plus even at 20 gives 10 bids and 150 coins.
     */
    private void updateTotals() {
        totalBids = numbersPlayedList.size();
        totalCoins = 0;

        for (NumberPlayedOddEven entry : numbersPlayedList) {
            totalCoins += entry.getCoins();
        }

        textTotalBids.setText("Total Bids: " + totalBids);
        textTotalCoins.setText("Total Coins: " + totalCoins);
    }

    private void submitData() {
        // The wallet check uses the cached total from the last updateTotals call; an empty list
        // passes it with a total of 0 and is stopped just below.
        if (WalletGuard.blockIfLow(this, totalCoins)) return;
        if (numbersPlayedList.isEmpty()) {
            Toast.makeText(this, "Add at least one bid", Toast.LENGTH_LONG).show();
            return;
        }
        // Every entry is sent with the current spinner value, so all bids in one submit share one
        // session. Entries are only listed once the spinner has its options.
        String open_close = openCloseDropdown.getSelectedItem().toString();

        List<GameEntry> bids_data = new ArrayList<>();
        for (NumberPlayedOddEven entry : numbersPlayedList) {
            // Each bid is sent as its digit in text form with the constant "1". RedBracketGame
            // sends "2" in the same place.
            bids_data.add(new GameEntry(
                    String.valueOf(entry.getNumber()),
                    "1",
                    open_close,
                    entry.getCoins(),
                    ""
            ));
        }
        // The total coin value is sent as a string taken from the cached totalCoins, together with
        // the market id, market name and user id from Session.
        GameDataRequest gameRequest = new GameDataRequest(
                "YOUR_API_TOKEN", session.getMid(), session.getMarketName(), "save_game", String.valueOf(totalCoins), session.getUserId(), bids_data
        );
        Log.d("OddEvenGameData", new Gson().toJson(bids_data));
        sendGameData(gameRequest);
        // This toast appears as soon as the request is queued, before any server reply.
        Toast.makeText(this, "Data submitted", Toast.LENGTH_SHORT).show();

    }

    /**
     * A failed submit keeps the list, so the user can tap submit again. A successful one ends the
     * screen through alertDialog.
     */
    private void sendGameData(GameDataRequest gameRequest) {
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<BaseModel> call = apiService.saveGameData(gameRequest);
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseModel responseBody = response.body();

                    // Putting the literal first means a null status counts as a failure instead of
                    // throwing.
                    if ("success".equalsIgnoreCase(responseBody.getStatus())) {
                        alertDialog("Submitted Game", "Game Played successfully!");
                    } else {
                        alertDialog("Error", responseBody.getMessage());
                    }
                } else {
                    // An HTTP error or an empty body only shows a toast; the screen and the list
                    // stay as they are.
                    Log.d("TAG", "onResponse Error: " + response.message());
                    Toast.makeText(OddEvenGame.this, "Unable to submit game", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                Toast.makeText(OddEvenGame.this, "Submission failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void alertDialog(String title, String message) {
        // When WalletGuard.handleApiError returns true, no dialog is shown.
        if (WalletGuard.handleApiError(this, message)) return;
        // The dialog cannot be cancelled, so its button is the only way out. That button opens
        // MainActivity and finishes this screen, for errors as well as for success.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Thanks", (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(new Intent(OddEvenGame.this, MainActivity.class));
                    finish();
                })
                .show();
    }


    private void getMarketData() {
        // The request asks for a single market's data, identified by the market id stored in
        // Session.
        MarketRequest marketRequest = new MarketRequest("get_single_market_data", "YOUR_API_TOKEN", session.getMid());
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<MarketModel> call = apiService.getMarkets(marketRequest);

        call.enqueue(new Callback<MarketModel>() {
            @Override
            public void onResponse(Call<MarketModel> call, Response<MarketModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // getStatus is called directly here, unlike in sendGameData, so a null status
                    // would throw.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        List<Marketdata> marketDataList = response.body().getData();
                        // Only the first market in the reply is read. If its is_op_cl equals "2",
                        // the spinner offers only "Close"; any other value offers both options.
                        String[] spinnerOptions = marketDataList.get(0).getIs_op_cl().equals("2") ? CloseOptions : openCloseOptions;

                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                                OddEvenGame.this,
                                android.R.layout.simple_spinner_item,
                                spinnerOptions
                        );
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        openCloseDropdown.setAdapter(spinnerAdapter);
                        // Selecting index 0 makes "Open" the default when both options exist, and
                        // "Close" when only one does.
                        openCloseDropdown.setSelection(0);
                    } else {
                        Toast.makeText(OddEvenGame.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(OddEvenGame.this, "Response not successful", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MarketModel> call, Throwable t) {
                Toast.makeText(OddEvenGame.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void getProfile() {
        ProfileDataHelper.getProfileData(this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                // The balance text is replaced with the profile's coin string exactly as returned.
                TextView balanceTextView = findViewById(R.id.balance);
                balanceTextView.setText(profileData.getCoin());
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(OddEvenGame.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
