/*
 * Lets the user type a set of digits and a coin amount, expands them into every ordered two-digit
 * pairing, and submits the listed pairings as one bet. The save button fills the
 * CombinationsAdapter with the generated items. The adapter reports totals back through
 * onTotalCoinsUpdated and sends row removals to removeCombinationItem. The place-bet button reads
 * the adapter's current number and coin pairs, builds the request JSON and hands it to
 * checkAndSend. checkAndSend checks the wallet with WalletGuard before posting through Retrofit,
 * and a reply with status "1" returns the user to MainActivity.
 */
package com.zaltalio.mtk_app.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Adapters.CombinationsAdapter;
import com.zaltalio.mtk_app.Model.CombinationItem;
import com.zaltalio.mtk_app.Model.GameModel.GameModel;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.WalletGuard;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passed to CombinationsAdapter as its TotalCoinsCallback, so the adapter can push the running
 * total into total_amount.
 */
public class CrossingFragment extends Fragment implements TotalCoinsCallback {

    RecyclerView recyclerView;
    public CombinationsAdapter combinationsAdapter;

    EditText crossing_number, crossing_into_price;
    AppCompatButton place_a_bet, save_bdtn;
    TextView total_amount;
    Session sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crossing_game, container, false);

        // Session supplies the user id and m_id written into every request this screen sends.
        sessionManager = new Session(getActivity());
        recyclerView = view.findViewById(R.id.recyclerView);
        crossing_number = view.findViewById(R.id.crossing_number);
        crossing_into_price = view.findViewById(R.id.crossing_into_price);
        total_amount = view.findViewById(R.id.total_amount);
        save_bdtn = view.findViewById(R.id.save_bdtn);
        place_a_bet = view.findViewById(R.id.place_a_bet);

        save_bdtn.setOnClickListener(v -> onSaveButtonClick());

        // The adapter starts with an empty list; rows appear only after the save button generates
        // them.
        combinationsAdapter = new CombinationsAdapter(this);
        recyclerView.setAdapter(combinationsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        List<CombinationItem> generatedCombinationItems = generateCombinationItems();
        combinationsAdapter.setCombinationItems(generatedCombinationItems);


        // A row's remove action comes back here with its adapter position.
        combinationsAdapter.setOnRemoveItemClickListener(position -> removeCombinationItem(position));


        place_a_bet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bet is built from the adapter's data at tap time, not from the text fields,
                // which the save step has already cleared.
                List<Pair<String, Integer>> data = combinationsAdapter.getCombinationAndCoinData();
                JSONArray gameArray = new JSONArray();
                try {
                    int totalCoins = 0;

                    for (Pair<String, Integer> pair : data) {
                        String number = pair.first;
                        int coinValue = pair.second;

                        JSONObject gameObject = new JSONObject();
                        // The number goes out as an int, so a pairing such as "05" is sent as 5.
                        // Each entry repeats category "1" and the user's m_id.
                        gameObject.put("number", Integer.parseInt(number));
                        gameObject.put("coinValue", coinValue);
                        gameObject.put("category", "1");
                        gameObject.put("m_id", sessionManager.getMid());
                        gameArray.put(gameObject);
                        // The running sum of every row's coin value; four rows of 10 give 40.
                        totalCoins += coinValue;
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("game", gameArray);
                    jsonObject.put("totalCoin", totalCoins);
                    jsonObject.put("app_id", getActivity().getPackageName());
                    jsonObject.put("u_id", sessionManager.getUserId());
                    jsonObject.put("api_key", "YOUR_API_KEY");
                    jsonObject.put("route", "save_dehli_game");
                    jsonObject.put("m_id", sessionManager.getMid());
                    // checkAndSend reads totalCoin back from this object for the wallet check.
                    checkAndSend(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
    private void removeCombinationItem(int position) {
        // Positions outside the current list are ignored. The list taken from the adapter is
        // changed and then set back, so the adapter receives the new contents.
        if (position >= 0 && position < combinationsAdapter.getItemCount()) {
            List<CombinationItem> currentCombinationItems = combinationsAdapter.getCombinationItems();
            currentCombinationItems.remove(position);
            combinationsAdapter.setCombinationItems(currentCombinationItems);
        }
    }


    private void onSaveButtonClick() {
        String crossingNumbers = crossing_number.getText().toString().trim();
        String crossingValueInput = crossing_into_price.getText().toString().trim();

        // Both fields must be non-empty, and a coin value that is not an int is refused.
        if (!crossingNumbers.isEmpty() && !crossingValueInput.isEmpty()) {
            int crossingValue;
            try {
                crossingValue = Integer.parseInt(crossingValueInput);
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), "Invalid amount entered.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Every generated pairing is exactly two characters long.
            int crossingLength = 2;

            // With digits "12" and amount 10 this yields "11", "12", "21" and "22", each worth 10
            // coins. Repeated digits are not merged, so input "11" gives "11" four times. The new
            // list replaces any rows already shown.
            List<CombinationItem> combinations = generateCombinations("", convertStringToIntegerArray(crossingNumbers), crossingLength, crossingValue);

            combinationsAdapter.setCombinationItems(combinations);
            combinationsAdapter.getTotalCoins();
            // The fields are cleared only after a list was generated; invalid input keeps them for
            // correction.
            crossing_number.setText("");
            crossing_into_price.setText("");
        } else {
            Toast.makeText(getActivity(), "Please enter both crossing number and coin value", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTotalCoinsUpdated(int totalCoins) {
        // If the view is not bound, the total is logged rather than shown.
        if (total_amount != null)
            total_amount.setText(String.valueOf(totalCoins));
        else {
            Toast.makeText(getActivity(), "totalCoinsTextView", Toast.LENGTH_SHORT).show();
            Log.e("CrossingFragment", "totalCoinsTextView is null");
        }
    }


    /**
     * Depth-first recursion: each level appends one element to prefix and recurses until prefix
     * reaches length characters. n single digits therefore give n squared items in input order.
     * The stop check counts characters of prefix, not elements used.
     */
    private static List<CombinationItem> generateCombinations(String prefix, int[] elements, int length, int crossingValue) {
        List<CombinationItem> combinations = new ArrayList<>();
        if (prefix.length() == length) {
            int totalCoins = calculateTotalCoins(1, crossingValue);
            combinations.add(new CombinationItem(prefix, totalCoins));
            return combinations;
        }
        for (int element : elements) {
            String newPrefix = prefix + element;
            List<CombinationItem> result = generateCombinations(newPrefix, elements, length, crossingValue);
            combinations.addAll(result);
        }
        return combinations;
    }

    /**
     * Each character is mapped through Character.getNumericValue, so '7' becomes 7. No range check
     * is done here.
     */
    private int[] convertStringToIntegerArray(String input) {
        int[] result = new int[input.length()];
        for (int i = 0; i < input.length(); i++) {
            result[i] = Character.getNumericValue(input.charAt(i));
        }
        return result;
    }


    /**
     * Supplies the adapter's initial contents, which are empty.
     */
    private List<CombinationItem> generateCombinationItems() {
        return new ArrayList<>();
    }

    /**
     * The only caller passes a multiplier of 1, so each pairing costs exactly the entered amount.
     */
    private static int calculateTotalCoins(int multiplier, int crossingValue) {
        return multiplier * crossingValue;
    }


    private void checkAndSend(JSONObject totalJsonObject) {
        // A null object counts as zero coins.
        int totalCoin = totalJsonObject != null ? totalJsonObject.optInt("totalCoin", 0) : 0;
        // When blockIfLow returns true, the submission stops before any request is built.
        if (WalletGuard.blockIfLow(getActivity(), totalCoin)) return;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), String.valueOf(totalJsonObject));
        Log.d("TAG", "checkAndSend: " + new Gson().toJson(totalJsonObject));
        Call<GameModel> call = ApiClient.getRetrofit().create(ApiInterface.class).saveDehliGame(requestBody);
        // Retrofit runs the call in the background and delivers these callbacks on the Android
        // main thread, so toasts and activity starts are allowed here.
        call.enqueue(new Callback<GameModel>() {
            @Override
            public void onResponse(Call<GameModel> call, Response<GameModel> response) {
                // The screen may have been left before the reply came.
                if (getActivity() == null) return;

                if (response.isSuccessful()) {
                    // Only status "1" counts as success; a null body on a 2xx response would throw
                    // here.
                    if (response.body().getStatus().equalsIgnoreCase("1")) {

                        Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // FLAG_ACTIVITY_NEW_TASK is set on the intent that opens MainActivity.
                        getActivity().startActivity(new Intent(getActivity(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        // handleApiError gets the message first; the toast appears only when it
                        // returns false.
                        if (!WalletGuard.handleApiError(getActivity(), response.body().getMessage()))
                            Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For a non-2xx reply, only the HTTP status code is shown.
                    Toast.makeText(getActivity(), "Error Code or Message : " + response.code(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<GameModel> call, Throwable t) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Error Code or Message : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
