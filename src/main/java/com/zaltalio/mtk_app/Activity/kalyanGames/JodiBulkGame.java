/*
 * Runs a board of jodi numbers 00 to 99 where tapping a number adds the entered coin amount to it
 * and a long press clears it. Per-number totals live in coinsPerNumber, and updateTotals
 * recomputes the coin and bid counters from that map after every change. submitData sends one
 * entry per number that holds coins, all marked Open, in a single request. The server reply leads
 * either to a dialog that returns to MainActivity or to a toast that keeps the board as it is.
 */
package com.zaltalio.mtk_app.Activity.kalyanGames;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Model.BaseModel;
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

public class JodiBulkGame extends AppCompatActivity {

    private EditText coinInput;
    LinearLayout bottom_bar;
    private TextView submitButton, totalCoinsTextView, totalBidsTextView;
    /**
     * Both counters are rebuilt from coinsPerNumber by updateTotals and are never adjusted on
     * their own.
     */
    private int totalCoins = 0;
    private int totalBids = 0;
    Session session;

    /**
     * Keys are two-digit strings such as "07", and only numbers currently holding coins are
     * present, so the map's size equals the bid count.
     */
    private Map<String, Integer> coinsPerNumber = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_jodi_bulk_game);

         session = new Session(this);

        coinInput = findViewById(R.id.amount);
        totalCoinsTextView = findViewById(R.id.totalamount);
        totalBidsTextView = findViewById(R.id.bid_number);
        submitButton = findViewById(R.id.submit);
        bottom_bar = findViewById(R.id.bottom_bar);

        TextView title = findViewById(R.id.title);
        title.setText(session.getMarketName()+ " -> Jodi Bulk Game ");
        title.setSelected(true);
        title.setMarqueeRepeatLimit(-1);

        findViewById(R.id.back).setOnClickListener(v->{
            finish();
        });

        // Initialize number clicks
        for (int i = 0; i < 100; i++) {
            // Each index is zero-padded and turned into a view name, so i = 7 gives "07" and looks
            // up "title07". Each listener keeps its own number string.
            String number = String.format("%02d", i);
            int resId = getResources().getIdentifier("title" + number, "id", getPackageName());
            TextView numberView = findViewById(resId);

            numberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addCoinsToNumber(number);
                }
            });

            numberView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    clearCoinsForNumber(number);
                    return true;
                }
            });
        }
        getProfile();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
    }

    /**
     * Repeated taps accumulate: 20 and then 50 on "45" store 70 and label the cell "45 (70)".
     */
    private void addCoinsToNumber(String number) {
        String amountStr = coinInput.getText().toString().trim();
        if (amountStr.isEmpty()) {
            Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
            return;
        }

        // Non-numeric or out-of-range text is refused here.
        int amount;
        try {
            amount = Integer.parseInt(amountStr);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
            return;
        }
        // The minimum of 10 is checked on each tap's amount, not on the number's running total.
        if (amount < 10) {
            Toast.makeText(this, "Minimum 10 coins required", Toast.LENGTH_SHORT).show();
            return;
        }

        // The first tap on a number starts from 0 through the default.
        int currentCoins = coinsPerNumber.getOrDefault(number, 0);
        int updatedCoins = currentCoins + amount;
        coinsPerNumber.put(number, updatedCoins);
        updateTotals();

        // The cell is found again by the same name pattern so its label can show the new running
        // amount.
        int resId = getResources().getIdentifier("title" + number, "id", getPackageName());
        TextView numberView = findViewById(resId);
        numberView.setText(number + " (" + updatedCoins + ")");
    }

    private void clearCoinsForNumber(String number) {
        int currentCoins = coinsPerNumber.getOrDefault(number, 0);
        // A number with no coins is ignored. Otherwise its key is removed, so it no longer counts
        // as a bid and its label returns to the bare number.
        if (currentCoins > 0) {
            coinsPerNumber.remove(number); // Remove the number from the map
            updateTotals();
            int resId = getResources().getIdentifier("title" + number, "id", getPackageName());
            TextView numberView = findViewById(resId);
            numberView.setText(number); // Reset display without coins
        }
    }

    private void updateTotals() {
        // Summing the whole map on every call keeps adds and clears consistent without tracking
        // differences.
        totalCoins = 0;
        totalBids = 0;
        bottom_bar.setVisibility(View.VISIBLE);

        for (int amount : coinsPerNumber.values()) {
            totalCoins += amount;
        }
        totalBids = coinsPerNumber.size();

        totalCoinsTextView.setText("Total Coins: " + totalCoins);
        totalBidsTextView.setText("Total Bids: " + totalBids);
    }

    private void submitData() {
        // The wallet check comes before the empty check, using the current total, which is zero on
        // an empty board.
        if (WalletGuard.blockIfLow(this, totalCoins)) {
            return;
        }
        if (coinsPerNumber.isEmpty()) {
            Toast.makeText(this, "Add at least one bid", Toast.LENGTH_LONG).show();
            return;
        }
        List<GameEntry> items = new ArrayList<>();

        // HashMap iteration has no set order, so entries are sent in no particular order. Each
        // entry gets the same fixed code and "Open".
        for (Map.Entry<String, Integer> entry : coinsPerNumber.entrySet()) {
            items.add(new GameEntry(
                    entry.getKey(),
                    "2",
                    "Open",
                    entry.getValue(),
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
                items
        );

         // The request is queued asynchronously, so the toast below appears at once, before any
         // reply arrives.
         sendGameData(gameData);

        Toast.makeText(this, "Data submitted (logged)", Toast.LENGTH_SHORT).show();
    }


    private void sendGameData(GameDataRequest gameData) {
        ApiClient.getRetrofit().create(ApiInterface.class).saveGameData(gameData).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                // A success status shows the success dialog, and any other status shows the
                // server's message. A non-2xx reply or an empty body only logs and shows a toast,
                // leaving the board as it is.
                if (response.isSuccessful() && response.body() != null) {
                    BaseModel obj = response.body();
                    if ("success".equalsIgnoreCase(obj.getStatus())) {
                        alertDialog("Submitted Game", "Game Played successfully!");
                    } else {
                        alertDialog("Error", obj.getMessage());
                    }
                } else {
                    Log.d("TAG", "onResponse Error: " + response.message());
                    Toast.makeText(JodiBulkGame.this, "Unable to submit game", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                // On a network failure the map is kept, so tapping submit again resends the same
                // numbers.
                Toast.makeText(JodiBulkGame.this, "Submission failed: " + t.getMessage(), Toast.LENGTH_LONG).show();

            }


        });
    }

    private void alertDialog(String title, String message) {
        // When WalletGuard takes over the message, no dialog is shown.
        if (WalletGuard.handleApiError(this, message)) {
            return;
        }
        // The dialog cannot be cancelled, and its only button opens MainActivity and finishes this
        // screen.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Thanks", (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                })
                .show();
    }

    public void getProfile() {
        ProfileDataHelper.getProfileData(this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                TextView textView = findViewById(R.id.balance);
                // The balance is shown exactly as the coin value comes from the profile reply.
                textView.setText(profileData.getCoin());
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(JodiBulkGame.this, errorMessage, Toast.LENGTH_LONG).show();

            }
        });
    }
}
