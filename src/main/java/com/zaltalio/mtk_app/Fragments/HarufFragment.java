/*
 * Collects coin amounts typed into two rows of ten single-digit fields and submits them as one
 * bet. Checkout reads every non-empty field into a JSON game array, with the "aa" row tagged
 * category "2" and the "bb" row "3". It then sums the coins, shows the total and arms the
 * place-bet button with that snapshot. Placing the bet checks the wallet through WalletGuard, then
 * posts the JSON through Retrofit. A reply with status "1" opens MainActivity.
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
import androidx.fragment.app.Fragment;

import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Model.GameModel.GameModel;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.WalletGuard;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HarufFragment extends Fragment {

    /**
     * Kept so findEditTextValue can look up the input fields after onCreateView returns.
     */
    View fview;
    TextView checkout;
    AppCompatButton place_a_bet;
    ApiInterface apiInterface;
    Session sessionManager;
    TextView total_amount;

    /**
     * The total from the most recent successful checkout, held as text. checkAndSend parses it
     * with WalletGuard.parseMoney.
     */
    String total_coin="0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fview =  inflater.inflate(R.layout.fragment_horoof, container, false);
        sessionManager =new Session(getActivity());
        checkout = fview.findViewById(R.id.checkout);
        total_amount =  fview.findViewById(R.id.total_amount);
        place_a_bet =  fview.findViewById(R.id.place_a_bet);
        // place_a_bet has no listener until a checkout succeeds.
        checkout.setOnClickListener(view -> onSaveButtonClick());
        return fview;
    }

    /**
     * Row "aa" is sent with category firstCategory and row "bb" with category secondCategory.
     * Returns null if building the JSON fails or a field does not hold an int.
     */
    private JSONObject collectDataAndCalculateTotalCoins(String firstCategory, String secondCategory) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray gameArray = new JSONArray();
            processEditTexts("aa", firstCategory, gameArray);
            processEditTexts("bb", secondCategory, gameArray);

            int totalCoins = 0;
            // The total is summed from the built entries. If aa3 holds 20 and bb7 holds 5, the
            // total is 25.
            for (int i = 0; i < gameArray.length(); i++) {
                JSONObject tempObject = gameArray.getJSONObject(i);
                totalCoins += tempObject.getInt("coinValue");
            }

            jsonObject.put("game", gameArray);
            jsonObject.put("totalCoin", totalCoins);
            jsonObject.put("app_id", getActivity().getPackageName());
            jsonObject.put("u_id", sessionManager.getUserId());
            jsonObject.put("m_id", sessionManager.getMid());
            jsonObject.put("api_key", "YOUR_API_KEY");
            jsonObject.put("route", "save_dehli_game");
            // Updated only when the whole object was built, so a failed checkout leaves the
            // previous total.
            total_coin =String.valueOf( totalCoins);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "Invalid amount entered.", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    private void processEditTexts(String prefix, String category, JSONArray gameArray) throws JSONException {
        // Ten fields per row, with ids prefix0 to prefix9. Each entry's number is the digit index
        // i, not the typed value.
        for (int i = 0; i <= 9; i++) {
            String editTextId = prefix + i;
            String coinValueStr = findEditTextValue(editTextId);

            // Empty fields are skipped; a value that is not an int throws NumberFormatException,
            // which the caller catches.
            if (!coinValueStr.isEmpty()) {
                int coinValue = Integer.parseInt(coinValueStr);
                JSONObject tempObject = new JSONObject();
                tempObject.put("number", i);
                tempObject.put("coinValue", coinValue);
                tempObject.put("category", category);
                tempObject.put("m_id", sessionManager.getMid());
                gameArray.put(tempObject);
            }
        }
    }

    private void onSaveButtonClick() {
        JSONObject jsonObject = collectDataAndCalculateTotalCoins("2", "3");
        if (jsonObject != null) {
            Log.d("HarufFragment", "onSaveButtonClick: " + jsonObject.toString());
            total_amount.setText(total_coin);

            // Each successful checkout replaces the listener with one bound to this snapshot.
            // Edits made after checkout are sent only after checkout is pressed again.
            place_a_bet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAndSend(jsonObject);
                }
            });
        }

    }

    private void checkAndSend(JSONObject totalJsonObject) {
        // The wallet check uses total_coin from the same checkout that produced totalJsonObject.
        if (WalletGuard.blockIfLow(getActivity(), WalletGuard.parseMoney(total_coin))) {
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), String.valueOf(totalJsonObject));

        apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<GameModel> call = apiInterface.saveDehliGame(requestBody);
        call.enqueue(new Callback<GameModel>() {
            @Override
            public void onResponse(Call<GameModel> call, Response<GameModel> response) {
                // The screen may have been left before the reply came.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("1")) {
                        // On status "1" the screen goes straight to MainActivity with no toast.
                        getActivity().startActivity(new Intent(getActivity(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        // handleApiError gets the message first; the toast appears only when it
                        // returns false.
                        if (!WalletGuard.handleApiError(getActivity(), response.body().getMessage()))
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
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

    private String findEditTextValue(String editTextId) {
        // Field ids are resolved by name at runtime, so the layout must define aa0 to aa9 and bb0
        // to bb9 for each lookup to find a view.
        int editTextResId = getResources().getIdentifier(editTextId, "id", getActivity().getPackageName());
        EditText editText = fview.findViewById(editTextResId);
        return editText.getText().toString().trim();
    }
}
