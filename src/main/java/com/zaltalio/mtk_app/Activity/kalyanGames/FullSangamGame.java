/*
 * Collects Full Sangam bids, each pairing two three-digit panas that must pass
 * MatkaPanelValidator. Each bid is stored as "first-second" with a points amount, and all bids are
 * submitted together under game id "7". onCreate binds the views, builds the list and its remove
 * callback, attaches the add and submit buttons, and loads the balance. The bid count comes from
 * bidList.size(), while the coin total is a separate counter changed on each add or remove. Submit
 * checks the wallet and requires at least one bid before sending one save request. The result
 * dialog then leads back to MainActivity.
 */
package com.zaltalio.mtk_app.Activity.kalyanGames;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Adapters.SPBidAdapter;
import com.zaltalio.mtk_app.Model.BaseModel;
import com.zaltalio.mtk_app.Model.PlayGame.GameDataRequest;
import com.zaltalio.mtk_app.Model.PlayGame.GameEntry;
import com.zaltalio.mtk_app.Model.Profile.ProfileData;
import com.zaltalio.mtk_app.Model.SPBid;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.MatkaPanelValidator;
import com.zaltalio.mtk_app.Utils.ProfileDataHelper;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.WalletGuard;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FullSangamGame extends AppCompatActivity {

    private EditText amountInput;
    private EditText firstInput;
    private EditText secondInput;

    private TextView totalAmount;

    private TextView bidNumber;
    private TextView title;
    private LinearLayout bottomBar;
    /**
     * Shared with SPBidAdapter. The reference is final so the adapter keeps pointing at the same
     * list that addBid and the remove callback change.
     */
    private final List<SPBid> bidList = new ArrayList<>();
    /**
     * Sum of the coin values in bidList, kept by hand. It starts at 0 and is sent as total_bid.
     */
    private int totalCoins;
    private Session session;
    private SPBidAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_fullsangam);
        session = new Session(this);
        // Views must be bound first, because setupRecycler's callback and setupActions both rely
        // on the fields set here.
        initializeViews();
        setupRecycler();
        setupActions();
        getProfile();
    }

    private void initializeViews() {
        firstInput = findViewById(R.id.first);
        secondInput = findViewById(R.id.second);
        amountInput = findViewById(R.id.amount);
        title = findViewById(R.id.title);
        totalAmount = findViewById(R.id.totalamount);
        bidNumber = findViewById(R.id.bid_number);
        bottomBar = findViewById(R.id.bottom_bar);

        title.setText(session.getMarketName() + " -> Full Sangam");
        title.setSelected(true);
        title.setMarqueeRepeatLimit(-1);
        findViewById(R.id.back).setOnClickListener(view -> finish());
    }


    private void setupRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Removal subtracts the bid's coins and calls refreshTotals, which also hides the bottom
        // bar once the last bid is gone.
        adapter = new SPBidAdapter(bidList, bid -> {
            bidList.remove(bid);
            totalCoins -= bid.getCoinValue();
            refreshTotals();
            adapter.notifyDataSetChanged();
        });
        recyclerView.setAdapter(adapter);
    }

    private void setupActions() {
        findViewById(R.id.add).setOnClickListener(view -> addBid());
        findViewById(R.id.submit).setOnClickListener(view -> submitData());
    }

    /**
     * All three fields are passed through digitsOnly before any check, so the length and validator
     * tests apply to the filtered text.
     */
    private void addBid() {
        String first = digitsOnly(firstInput.getText().toString());
        String second = digitsOnly(secondInput.getText().toString());
        String amountText = digitsOnly(amountInput.getText().toString());

        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second) || TextUtils.isEmpty(amountText)) {
            Toast.makeText(this, "Enter both pana values and points", Toast.LENGTH_LONG).show();
            return;
        }
        // Both panas must be exactly three digits after filtering. For example, "14" or "1400" is
        // refused here.
        if (first.length() != 3 || second.length() != 3) {
            Toast.makeText(this, "Full Sangam needs 3 digits for open and close pana", Toast.LENGTH_LONG).show();
            return;
        }
        // Both panas must pass the validator. The toast names 140 and 144 as accepted and 104 and
        // 441 as refused.
        if (!MatkaPanelValidator.isValidPanel(first) || !MatkaPanelValidator.isValidPanel(second)) {
            Toast.makeText(this, "Use valid panna order like 140 or 144. 104 and 441 are not allowed.", Toast.LENGTH_LONG).show();
            return;
        }

        // amountText holds only digits here, but a very long value overflows int and is refused.
        int amount;
        try {
            amount = Integer.parseInt(amountText);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
            return;
        }
        // The pair is stored as one combination string, such as "140-144", and is always tagged
        // "Open". A zero amount is accepted.
        bidList.add(new SPBid(first + "-" + second, amount, "Open"));
        totalCoins += amount;
        refreshTotals();
        adapter.notifyDataSetChanged();
        // Clearing the fields and moving focus back to the first input readies the form for the
        // next pair.
        firstInput.setText("");
        secondInput.setText("");
        amountInput.setText("");
        firstInput.requestFocus();
    }

    /**
     * The bid count is read from the list size, so only the coin total depends on the manual
     * counter.
     */
    private void refreshTotals() {
        bidNumber.setText(String.valueOf(bidList.size()));
        totalAmount.setText(String.valueOf(totalCoins));
        bottomBar.setVisibility(bidList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The wallet check runs before the empty-list check, so WalletGuard sees a total of 0 when no
     * bids exist.
     */
    private void submitData() {
        if (WalletGuard.blockIfLow(this, totalCoins)) {
            return;
        }
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Add at least one bid", Toast.LENGTH_LONG).show();
            return;
        }
        List<GameEntry> bids = new ArrayList<>();
        for (SPBid bid : bidList) {
            // Each bid becomes one entry under game id "7" with an empty serial number.
            bids.add(new GameEntry(
                    bid.getCombination(),
                    "7",
                    bid.getOpenclose(),
                    bid.getCoinValue(),
                    ""
            ));
        }

        GameDataRequest gameData = new GameDataRequest(
                "YOUR_API_KEY",
                session.getMid(),
                session.getMarketName(),
                "save_game",
                String.valueOf(totalCoins),
                session.getUserId(),
                bids
        );

        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        // A non-2xx reply or a missing body only gives a toast. A parsed body always leads to
        // showResultDialog, whichever status it carries.
        apiService.saveGameData(gameData).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel> call, @NonNull Response<BaseModel> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(FullSangamGame.this, "Unable to submit game", Toast.LENGTH_LONG).show();
                    return;
                }
                if ("success".equalsIgnoreCase(response.body().getStatus())) {
                    showResultDialog("Submitted Game", "Full Sangam played successfully!");
                } else {
                    showResultDialog("Error", response.body().getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel> call, @NonNull Throwable t) {
                Toast.makeText(FullSangamGame.this, "Submission failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showResultDialog(String title, String message) {
        // When WalletGuard handles the message, no dialog appears and the screen stays open.
        if (WalletGuard.handleApiError(this, message)) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Thanks", (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                })
                .show();
    }

    private void getProfile() {
        ProfileDataHelper.getProfileData(this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                TextView balance = findViewById(R.id.balance);
                balance.setText(profileData.getCoin());
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(FullSangamGame.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Delegates to MatkaPanelValidator.digitsOnly, so the panas and the amount use the same
     * filtering that the validator's own checks expect.
     */
    private String digitsOnly(String value) {
        return MatkaPanelValidator.digitsOnly(value);
    }
}
