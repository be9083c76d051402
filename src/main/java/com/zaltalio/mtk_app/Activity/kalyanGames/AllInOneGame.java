/*
 * Lets the user build a list of bids for the current market, sorting each entered number by its
 * length and digit pattern into a game type code, and then submit them together. onCreate wires up
 * the list, the buttons and the adapter, then starts two requests: one fetches the profile balance
 * and the other fetches market data that fills the Open/Close spinner. addBid checks the inputs,
 * appends a bid and updates the running coin and bid totals, which deletion and submission also
 * change. submitGameData serializes the list, passes it to checkData for the network call and
 * resets the shared state at once; the server reply then drives a dialog that returns to
 * MainActivity.
 */
package com.zaltalio.mtk_app.Activity.kalyanGames;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Adapters.BidAdapter;
import com.zaltalio.mtk_app.Model.AllInOneModelData;
import com.zaltalio.mtk_app.Model.BaseModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketRequest;
import com.zaltalio.mtk_app.Model.PlayGame.GameDataRequest;
import com.zaltalio.mtk_app.Model.PlayGame.GameEntry;
import com.zaltalio.mtk_app.Model.Profile.ProfileData;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.MatkaPanelValidator;
import com.zaltalio.mtk_app.Utils.ProfileDataHelper;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.SystemBarInsetHelper;
import com.zaltalio.mtk_app.Utils.WalletGuard;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllInOneGame extends AppCompatActivity {

    EditText inputNumber, inputCoins;
    Spinner openCloseDropdown;
    TextView addBidButton, submitButton;
    TextView totalCoinsTextView, totalBidsTextView, balance;
    RecyclerView recyclerView;
    BidAdapter bidAdapter;
    /**
     * Backing list shared with BidAdapter; each add or remove here is followed by the matching
     * notify call so the RecyclerView stays in step with it.
     */
    List<AllInOneModelData> bidList = new ArrayList<>();
    /**
     * Next serial number to hand out; it only grows on a successful add and goes back to 1 after
     * submit, so deleting bid 2 of 1, 2, 3 leaves 1 and 3, and the next bid is 4.
     */
    int serialCounter = 1;
    /**
     * Running sum of the points in bidList, kept alongside its count by hand in addBid,
     * onDeleteClick and submitGameData rather than recomputed from the list.
     */
    int totalCoins = 0;
    int totalBids = 0;
    /**
     * Spinner choices: both sessions normally, and only Close when the market reports is_op_cl as
     * 2.
     */
    String[] openCloseOptions = {"Open", "Close"};
    String[] CloseOptions = {"Close"};
    Session session;
    TextView title;
    LinearLayout bottom_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw behind the system bars; the inset helper below then pads the toolbar
        // and bottom bar so the bars do not cover them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_allin_one);
        session = new Session(this);

        SystemBarInsetHelper.applyToolbarAndBottomBarInsets(this, R.id.toolbar, R.id.bottom_bar);

        inputNumber = findViewById(R.id.number);
        findViewById(R.id.back).setOnClickListener(view -> finish());

        title = findViewById(R.id.title);
        title.setText(session.getMarketName() + " -> All In One Games ");
        // Selection is what starts marquee scrolling on a single-line TextView, and a repeat limit
        // of -1 keeps it scrolling forever.
        title.setSelected(true);
        title.setMarqueeRepeatLimit(-1);

        inputCoins = findViewById(R.id.amount);
        openCloseDropdown = findViewById(R.id.type);
        addBidButton = findViewById(R.id.validate);
        totalCoinsTextView = findViewById(R.id.totalamount);
        totalBidsTextView = findViewById(R.id.bid_number);
        submitButton = findViewById(R.id.submit);
        recyclerView = findViewById(R.id.recyclerview);
        bottom_bar = findViewById(R.id.bottom_bar);
        balance = findViewById(R.id.balance);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        bidAdapter = new BidAdapter(bidList);
        recyclerView.setAdapter(bidAdapter);

        getProfile();

        bidAdapter.setOnItemClickListener(new BidAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // Guards against stale positions from the adapter; the removed bid's points are
                // subtracted so the totals keep matching the list.
                if (position >= 0 && position < bidList.size()) {
                    AllInOneModelData bid = bidList.get(position);
                    bidList.remove(position);
                    bidAdapter.notifyItemRemoved(position);
                    totalCoins -= bid.getPoints();
                    totalBids--;
                    updateTotals();
                }
            }
        });

        addBidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBid();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitGameData();
            }
        });

        getMarketData();
    }

    private void addBid() {
        String number = inputNumber.getText().toString().trim();
        String coinsStr = inputCoins.getText().toString().trim();
        // The bar is shown before any check, so it appears even when the input is then rejected.
        bottom_bar.setVisibility(View.VISIBLE);

        if (number.isEmpty() || coinsStr.isEmpty()) {
            Toast.makeText(this, "Please enter number and coins", Toast.LENGTH_SHORT).show();
            return;
        }

        int coins;
        // Non-numeric text and values beyond int range both throw here and abort the add.
        try {
            coins = Integer.parseInt(coinsStr);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Invalid coin amount", Toast.LENGTH_SHORT).show();
            return;
        }

        String gameType = determineGameType(number);
        // The spinner has no adapter until getMarketData gets a success reply, so a null selection
        // means that request has not succeeded yet.
        if (openCloseDropdown.getSelectedItem() == null) {
            Toast.makeText(this, "Market data not loaded", Toast.LENGTH_SHORT).show();
            return;
        }
        String openCloseStatus = openCloseDropdown.getSelectedItem().toString();

        if (gameType.equals("Invalid Panel")) {
            Toast.makeText(this, "Invalid number series", Toast.LENGTH_SHORT).show();
            return;
        }

        // When the session's open/close flag is 2, jodi bids (type code 2) are refused while the
        // other types still go through.
        if(session.getOpcl().equalsIgnoreCase("2"))
        {
            if(gameType.equals("2"))
            {
                Toast.makeText(this, "Time Over For Jodi Game", Toast.LENGTH_SHORT).show();
                return;
            }

        }

        // The serial is taken and the counter advanced only here, after every check has passed.
        AllInOneModelData bid = new AllInOneModelData(
                String.valueOf(serialCounter++),
                number,
                coins,
                gameType,
                openCloseStatus
        );

        bidList.add(bid);
        bidAdapter.notifyItemInserted(bidList.size() - 1);

        totalCoins += coins;
        totalBids++;
        updateTotals();

        inputNumber.setText("");
        inputCoins.setText("");
    }

    private void updateTotals() {
        totalCoinsTextView.setText("Total Coins: " + totalCoins);
        totalBidsTextView.setText("Total Bids: " + totalBids);
    }

    /**
     * Order matters: the triple check must run before the double-panel check, which all-equal
     * input also passes. Traces: "7" gives 1, "45" gives 2, "555" gives 5, "112" gives 4 if the
     * validator accepts it, and a four-digit entry falls through to Invalid Panel.
     */
    private String determineGameType(String number) {
        if (isSingleGame(number))
            return "1";
        if (isJodiGame(number))
            return "2";
        if (isTriplePanel(number))
            return "5";
        if (isSinglePanel(number))
            return "3";
        if (isDoublePanel(number))
            return "4";
        return "Invalid Panel";
    }

    private boolean isSingleGame(String number) {
        return number.length() == 1 && number.matches("[0-9]");
    }

    private boolean isJodiGame(String number) {
        return number.length() == 2 && number.matches("[0-9]{2}");
    }

    static boolean isTriplePanel(String number) {
        // Compares the three characters directly, so "777" returns true without going through
        // MatkaPanelValidator.
        return number.length() == 3 && number.charAt(0) == number.charAt(1) && number.charAt(1) == number.charAt(2);
    }

    /**
     * A valid pana (digits in order with 0 ranked as 10, so "120" passes and "012" fails) with no
     * equal neighbours.
     */
    static boolean isSinglePanel(String number) {
        return MatkaPanelValidator.isValidPanel(number)
                && number.charAt(0) != number.charAt(1) && number.charAt(1) != number.charAt(2);
    }

    /**
     * A valid pana with at least one adjacent equal pair, so "112", "122" and "550" pass but "121"
     * fails. All-equal input also passes this test, which is why the triple check runs first.
     */
    private boolean isDoublePanel(String number) {
        return MatkaPanelValidator.isValidPanel(number)
                && (number.charAt(0) == number.charAt(1) || number.charAt(1) == number.charAt(2));
    }

    private void submitGameData() {
        // A true result from the wallet guard stops the whole submit, leaving the list and totals
        // untouched.
        if (WalletGuard.blockIfLow(this, totalCoins)) return;
        Log.d("GameData", "Total Bids: " + totalBids);
        Log.d("GameData", "Total Coins: " + totalCoins);

        for (AllInOneModelData bid : bidList) {
            Log.d("GameData", String.format("Bid %s: Number=%s, Coins=%d, GameType=%s , OpenClose=%s",
                    bid.getSerialNumber(),
                    bid.getDigits(),
                    bid.getPoints(),
                    bid.getGameType(),
                    bid.getOpenClose()));
        }

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        // The list is turned into JSON here and read back as GameEntry objects in checkData, so
        // Gson carries over only the fields whose JSON names the two classes share.
        String jsonData = gson.toJson(bidList);
        Log.d("GameData 2", "Submitted JSON Data: " + jsonData);

        // checkData builds its request synchronously from totalCoins, so it has to run before the
        // reset below sets the total to zero; only the network reply arrives later.
        checkData(jsonData);

        Toast.makeText(this, "Game data submitted (logged)", Toast.LENGTH_SHORT).show();

        // Local state is cleared as soon as the request is queued, without waiting for the server
        // reply.
        bidList.clear();
        bidAdapter.notifyDataSetChanged();
        serialCounter = 1;
        totalCoins = 0;
        totalBids = 0;
        updateTotals();
        bottom_bar.setVisibility(View.GONE);
    }

    /**
     * Called from the dialog's button; finish removes this screen, so pressing back from
     * MainActivity does not return to the emptied bid list.
     */
    public void NextPage() {
        Intent intent = new Intent(AllInOneGame.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    private void checkData(String outputData) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Type listType = new TypeToken<List<GameEntry>>() {
        }.getType();
        // An empty bid list serializes to [] and comes back as an empty list, so a request with no
        // entries can still be built and sent.
        List<GameEntry> entries = gson.fromJson(outputData, listType);
        // The amount sent is the running total as text, for example "150" for bids of 100 and 50.
        GameDataRequest gameDataRequest = new GameDataRequest("API_KEY_PLACEHOLDER", session.getMid(), session.getMarketName(), "save_game", String.valueOf(totalCoins), session.getUserId(), entries);
        Log.d("TAG", "checkData: " + gson.toJson(gameDataRequest));
        ApiClient.getRetrofit().create(ApiInterface.class).saveGameData(gameDataRequest).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                // A non-2xx reply or an empty body is logged and told to the user in a toast.
                if (response.isSuccessful() && response.body() != null) {
                    BaseModel baseModel = response.body();
                    // Success, error and any other status all end in alertDialog, whose button
                    // leaves this screen.
                    if ("success".equalsIgnoreCase(baseModel.getStatus())) {
                        alertDialog("Submitted Game", "Game Played successfully!");
                    } else if ("error".equalsIgnoreCase(baseModel.getStatus())) {
                        alertDialog("Error", baseModel.getMessage());
                    } else {
                        // Unknown status: show the server message as an error
                        alertDialog("Error", baseModel.getMessage());
                    }
                } else {
                    Log.d("TAG", "onResponse: " + response.message());
                    Toast.makeText(AllInOneGame.this, "Unable to submit game", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                // Concatenating with an empty string turns a null exception message into the text
                // "null" instead of passing null to the toast.
                Toast.makeText(AllInOneGame.this, "" + t.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("TAG", "onFailure: " + t.getMessage());
            }
        });
    }
    public void alertDialog(String title, String massage) {
        // When the wallet guard handles the message itself, no dialog is shown and the screen
        // stays open.
        if (WalletGuard.handleApiError(this, massage)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so its button is the only way out, and that button
        // always goes on to NextPage.
        builder.setTitle(title).setMessage(massage)
                .setCancelable(false).setPositiveButton("Thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        NextPage();
                    }
                });
        builder.create().show();
    }
    private void getMarketData() {
        MarketRequest marketRequest = new MarketRequest("get_single_market_data", "API_KEY_PLACEHOLDER", session.getMid());
        ApiClient.getRetrofit().create(ApiInterface.class).getMarkets(marketRequest).enqueue(new Callback<MarketModel>() {
            @Override
            public void onResponse(Call<MarketModel> call, Response<MarketModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        // Only the first market entry in the reply is read to decide which options
                        // the spinner offers.
                        if (response.body().getData().get(0).getIs_op_cl().equalsIgnoreCase("2")) {
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(AllInOneGame.this, android.R.layout.simple_spinner_item, CloseOptions);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            openCloseDropdown.setAdapter(adapter);
                            // Selecting index 0 gives addBid a non-null selection from this point
                            // on.
                            openCloseDropdown.setSelection(0);
                        } else {
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(AllInOneGame.this, android.R.layout.simple_spinner_item, openCloseOptions);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            openCloseDropdown.setAdapter(adapter);
                            openCloseDropdown.setSelection(0);
                        }
                    } else {
                        // A non-success status leaves the spinner without an adapter, so addBid
                        // keeps rejecting bids as market data not loaded.
                        Toast.makeText(AllInOneGame.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(AllInOneGame.this, "Response not successful", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MarketModel> call, Throwable t) {
                Toast.makeText(AllInOneGame.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void getProfile() {
        ProfileDataHelper.getProfileData(AllInOneGame.this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                // The coin value from the profile is shown exactly as received, with no
                // formatting.
                balance.setText(profileData.getCoin());
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(AllInOneGame.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }


}
