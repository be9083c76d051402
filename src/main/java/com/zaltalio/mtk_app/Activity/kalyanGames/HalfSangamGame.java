/*
 * Runs a screen for entering half sangam bids, each pairing a one-digit ank with a three-digit
 * pana. The order of the two is set by the mode passed in the launching intent. addBid checks the
 * fields against that mode, appends an SPBid to bidList and adds its coins to totalCoins. The
 * adapter's remove callback undoes both, so the list and the total always move together.
 * submitData turns every bid into a GameEntry and posts them in one request, and a reply either
 * shows a dialog that returns to MainActivity or a toast that leaves the bids in place.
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

public class HalfSangamGame extends AppCompatActivity {

    /**
     * The value read under this key is compared to MODE_CLOSE ignoring case, and any other value,
     * including an absent one, selects MODE_OPEN.
     */
    public static final String EXTRA_MODE = "half_sangam_mode";
    public static final String MODE_OPEN = "Open";
    public static final String MODE_CLOSE = "Close";

    private EditText firstInput;
    private EditText secondInput;
    private EditText amountInput;
    private TextView firstTitle;
    private TextView secondTitle;
    private TextView title;
    private TextView modeBadge;
    private TextView helperText;
    private TextView totalAmount;
    private TextView bidNumber;
    private LinearLayout bottomBar;
    /**
     * The adapter shares bidList by reference, so its remove callback edits the same list that
     * submitData later reads.
     */
    private SPBidAdapter adapter;

    private final List<SPBid> bidList = new ArrayList<>();
    private Session session;
    /**
     * Running sum of the coin values in bidList, sent as the request total and passed to
     * WalletGuard before submitting.
     */
    private int totalCoins;
    /**
     * Always MODE_OPEN or MODE_CLOSE after normalizeMode, and it picks the input order, the
     * validation branch and the open/close value stored on each bid.
     */
    private String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_halfsangam);

        session = new Session(this);
        mode = normalizeMode(getIntent().getStringExtra(EXTRA_MODE));
        // The view fields must be bound here first, because every setup call after this one
        // dereferences them.
        initializeViews();
        setupHeader();
        setupRecycler();
        setupActions();
        applyModeContent();
        // The balance loads asynchronously, so the screen is usable before the profile reply
        // arrives.
        getProfile();
    }

    private void initializeViews() {
        firstInput = findViewById(R.id.first);
        secondInput = findViewById(R.id.second);
        amountInput = findViewById(R.id.amount);
        firstTitle = findViewById(R.id.firstitle);
        secondTitle = findViewById(R.id.secondtitle);
        title = findViewById(R.id.title);
        modeBadge = findViewById(R.id.mode_badge);
        helperText = findViewById(R.id.helper_text);
        totalAmount = findViewById(R.id.totalamount);
        bidNumber = findViewById(R.id.bid_number);
        bottomBar = findViewById(R.id.bottom_bar);

        findViewById(R.id.back).setOnClickListener(v -> finish());
    }

    private void setupHeader() {
        title.setText(session.getMarketName() + " -> Half Sangam");
        title.setSelected(true);
        title.setMarqueeRepeatLimit(-1);
    }

    private void setupRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Deleting a row removes the bid, subtracts its coins and refreshes the counters, keeping
        // totalCoins equal to the sum of what remains in the list.
        adapter = new SPBidAdapter(bidList, bid -> {
            bidList.remove(bid);
            totalCoins -= bid.getCoinValue();
            refreshTotals();
            adapter.notifyDataSetChanged();
        });
        recyclerView.setAdapter(adapter);
    }

    private void setupActions() {
        findViewById(R.id.add).setOnClickListener(v -> addBid());
        findViewById(R.id.submit).setOnClickListener(v -> submitData());
    }

    /**
     * Only labels and hints change here, and addBid has its own mode branch, so the two must be
     * changed together to stay matched.
     */
    private void applyModeContent() {
        if (MODE_CLOSE.equals(mode)) {
            modeBadge.setText("Half Sangam Close");
            helperText.setText("Pick open pana with close ank for the close sangam side.");
            firstTitle.setText("Open Pana :");
            secondTitle.setText("Close Ank :");
            firstInput.setHint("Three digits");
            secondInput.setHint("Single digit");
        } else {
            modeBadge.setText("Half Sangam Open");
            helperText.setText("Pick open ank with close pana for the open sangam side.");
            firstTitle.setText("Open Ank :");
            secondTitle.setText("Close Pana :");
            firstInput.setHint("Single digit");
            secondInput.setHint("Three digits");
        }
    }

    private void addBid() {
        // All three fields pass through the digit filter first, so stray characters are dropped
        // before the length checks count digits.
        String first = digitsOnly(firstInput.getText().toString());
        String second = digitsOnly(secondInput.getText().toString());
        String amount = digitsOnly(amountInput.getText().toString());

        // An amount typed as letters only filters down to empty and is refused here.
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second) || TextUtils.isEmpty(amount)) {
            Toast.makeText(this, "Enter sangam digits and points", Toast.LENGTH_LONG).show();
            return;
        }

        // In Close mode the first field is the pana and the second the ank, so "140" with "4"
        // passes the length check, while "4" with "140" does not.
        if (MODE_CLOSE.equals(mode)) {
            if (first.length() != 3 || second.length() != 1) {
                Toast.makeText(this, "Use 3 digits for open pana and 1 digit for close ank", Toast.LENGTH_LONG).show();
                return;
            }
            if (!MatkaPanelValidator.isValidPanel(first)) {
                Toast.makeText(this, "Use valid open panna order like 140 or 144. 104 and 441 are not allowed.", Toast.LENGTH_LONG).show();
                return;
            }
            if (!MatkaPanelValidator.isValidAnk(second)) {
                Toast.makeText(this, "Close ank must be a single digit", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            // In Open mode the order is mirrored, so "4" with "140" passes the length check.
            if (first.length() != 1 || second.length() != 3) {
                Toast.makeText(this, "Use 1 digit for open ank and 3 digits for close pana", Toast.LENGTH_LONG).show();
                return;
            }
            if (!MatkaPanelValidator.isValidAnk(first)) {
                Toast.makeText(this, "Open ank must be a single digit", Toast.LENGTH_LONG).show();
                return;
            }
            if (!MatkaPanelValidator.isValidPanel(second)) {
                Toast.makeText(this, "Use valid close panna order like 140 or 144. 104 and 441 are not allowed.", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // amount holds only digits, but a very long entry can exceed the int range and is
        // refused.
        int points;
        try {
            // Zero parses and is accepted, and there is no minimum amount on this screen.
            points = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter a valid coin amount", Toast.LENGTH_SHORT).show();
            return;
        }
        // "first-second" is ank-pana in Open mode (e.g. "4-140") and pana-ank in Close mode ("140-4").
        String comb = first + "-" + second;
        // The mode is stored as the bid's open/close value, and submitData forwards it with each
        // entry.
        bidList.add(new SPBid(comb, points, mode));
        totalCoins += points;
        refreshTotals();
        adapter.notifyDataSetChanged();

        // The inputs are cleared and focus goes back to the first field, ready for the next pair.
        firstInput.setText("");
        secondInput.setText("");
        amountInput.setText("");
        firstInput.requestFocus();
    }

    private void refreshTotals() {
        bidNumber.setText(String.valueOf(bidList.size()));
        totalAmount.setText(String.valueOf(totalCoins));
        // The bar hides again once the last bid is deleted, because refreshTotals also runs from
        // the remove callback.
        bottomBar.setVisibility(bidList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void submitData() {
        // The wallet check runs before the empty-list check, using the current total, which is
        // zero when no bids exist.
        if (WalletGuard.blockIfLow(this, totalCoins)) {
            return;
        }
        if (bidList.isEmpty()) {
            Toast.makeText(this, "Add at least one bid", Toast.LENGTH_LONG).show();
            return;
        }

        List<GameEntry> entries = new ArrayList<>();
        for (SPBid bid : bidList) {
            // Each entry carries the bid's combination, its open/close value and its coins, plus
            // the same fixed code and empty final field for every bid.
            entries.add(new GameEntry(bid.getCombination(), "6", bid.getOpenclose(), bid.getCoinValue(), ""));
        }

        // Market id, market name and user id all come from the Session, and the total goes as a
        // string.
        GameDataRequest requestBody = new GameDataRequest(
                "YOUR_API_KEY",
                session.getMid(),
                session.getMarketName(),
                "save_game",
                String.valueOf(totalCoins),
                session.getUserId(),
                entries
        );

        ApiClient.getRetrofit().create(ApiInterface.class)
                .saveGameData(requestBody)
                .enqueue(new Callback<BaseModel>() {
                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                        // A 2xx reply with a body shows a dialog either way, with the server's
                        // message when the status is not "success". Any other reply only shows a
                        // toast, so the bids stay for a retry.
                        if (response.isSuccessful() && response.body() != null) {
                            if ("success".equalsIgnoreCase(response.body().getStatus())) {
                                showResultDialog("Submitted Game", "Half Sangam played successfully!");
                            } else {
                                showResultDialog("Error", response.body().getMessage());
                            }
                        } else {
                            Toast.makeText(HalfSangamGame.this, "Unable to submit game", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable t) {
                        // On a network failure the list and total are left untouched, so
                        // submitting again resends the same bids.
                        Toast.makeText(HalfSangamGame.this, "Submission failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void showResultDialog(String title, String message) {
        // WalletGuard may take over the message, and when it returns true no dialog is shown.
        if (WalletGuard.handleApiError(this, message)) {
            return;
        }
        // The dialog cannot be cancelled, so only the button closes it, opening MainActivity and
        // finishing this screen, which discards the entered bids.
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
                TextView textView = findViewById(R.id.balance);
                textView.setText(profileData.getCoin());
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(HalfSangamGame.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    private String normalizeMode(String value) {
        // For example "close" gives MODE_CLOSE, while null or "OPEN" gives MODE_OPEN.
        return MODE_CLOSE.equalsIgnoreCase(value) ? MODE_CLOSE : MODE_OPEN;
    }

    private String digitsOnly(String value) {
        return MatkaPanelValidator.digitsOnly(value);
    }
}
