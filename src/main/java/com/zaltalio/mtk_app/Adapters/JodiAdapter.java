/*
 * Shows a grid of jodi numbers parsed from a JSON string, tracks how many coins the user puts on
 * each, and posts the chosen bets to the server. Each row comes from the "jodi_data" array and
 * shows its number, plus one of two layouts depending on whether it holds any coins. Tapping a row
 * opens a CustomDialog. Coin changes come back through updateCoinValueAndNumber or removeCoin,
 * which edit the same JSON objects in place, keep selectedPositions in step, and push the new
 * total to the listener. sendSelectedDataToServer then builds the bid payload from the selected
 * rows and sends it asynchronously through Retrofit.
 */
package com.zaltalio.mtk_app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Model.GameModel.GameModel;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.CustomDialog;
import com.zaltalio.mtk_app.Utils.Session;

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

public class JodiAdapter extends RecyclerView.Adapter<JodiAdapter.ViewHolder> {
    /**
     * The rows as JSON objects, each holding "jodi_num" and "coins"; binding, totals, selection
     * and the server payload all read and write these same objects.
     */
    private JSONArray jodiData;
    private OnJodiUpdateListener listener;
    /**
     * Indexes into jodiData of rows holding more than zero coins; it has no duplicates, and
     * removeCoin shifts the entries when a row is removed.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    private ApiInterface apiInterface;

    private Context context;
    private RecyclerView recyclerView; // RecyclerView instance

    // Constructor with RecyclerView parameter
    public JodiAdapter(FragmentActivity context, String jodiData, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        // On a parse error the stack trace is printed and jodiData is left unset.
        try {
            JSONObject jsonObject = new JSONObject(jodiData);
            this.jodiData = jsonObject.getJSONArray("jodi_data");
        } catch (JSONException e) {
            e.printStackTrace();
            // Handle JSON parsing error
        }
    }

    /**
     * Assigned only in onCreateViewHolder, so it is set once at least one row has been created;
     * sendSelectedDataToServer depends on it.
     */
    Session sessionManager;

    public void setOnJodiUpdateListener(OnJodiUpdateListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardveiw_item_number, parent, false);
        sessionManager = new Session(context);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // Any missing key in a row throws a JSONException here, which is rethrown unchecked,
            // so bad row data stops binding instead of showing a blank row.
            JSONObject jodiObject = jodiData.getJSONObject(position);
            holder.jodiNumTextView.setText(jodiObject.getString("jodi_num"));
            holder.number.setText(jodiObject.getString("jodi_num"));
            holder.coinsTextView.setText(String.valueOf(jodiObject.getInt("coins")));

            // A row with zero or negative coins shows the empty layout; only a positive count
            // shows the filled one.
            if (jodiObject.getInt("coins") > 0) {
                holder.main_con.setVisibility(View.VISIBLE);
                holder.main_con_empty.setVisibility(View.GONE);
            } else {
                holder.main_con.setVisibility(View.GONE);
                holder.main_con_empty.setVisibility(View.VISIBLE);
            }

            // The listener closes over the row's JSON object, so the coins it reads at click time
            // include any later in-place edits to that object.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int coins = jodiObject.getInt("coins");
                        showCustomDialog(jodiObject.getString("jodi_num"), position, recyclerView, coins); // Pass the RecyclerView instance
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows jodiData directly, so removing an entry in removeCoin shrinks the
        // list.
        return jodiData.length();
    }

    /**
     * Sums coins over every row, selected or not, and skips any row that fails to parse; for
     * example, rows of 10, 0 and 25 give 35.
     */
    private void updateTotalCoins() {
        int totalCoins = 0;
        for (int i = 0; i < jodiData.length(); i++) {
            try {
                JSONObject jodiObject = jodiData.getJSONObject(i);
                int coins = jodiObject.getInt("coins");
                totalCoins += coins;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The listener hears about the same total twice: first as onJodiUpdate(-1, total) from
        // updateValue, then as onTotalCoinsChanged(total).
        updateValue(totalCoins); // Pass totalCoins to update the value

        // Notify listener about the updated total coins
        if (listener != null) {
            listener.onTotalCoinsChanged(totalCoins); // Notify the listener with the new total coins
        }
    }

    /**
     * Writes the new coin count into the row object, redraws that row and recomputes the total
     * before the selection list is adjusted; a negative count leaves the selection unchanged.
     */
    public void updateCoinValueAndNumber(int position, int coins, String number) {
        try {
            JSONObject jodiObject = jodiData.getJSONObject(position);
            jodiObject.put("coins", coins);
            notifyItemChanged(position);
            updateTotalCoins(); // Update the total coins count

            // Update selectedPositions list based on selection
            if (coins > 0 && !selectedPositions.contains(position)) {
                // The contains check keeps each position in the list only once, even if coins are
                // set repeatedly.
                selectedPositions.add(position);
            } else if (coins == 0 && selectedPositions.contains(position)) {
                // The cast to Integer makes this call List.remove(Object), which removes the
                // value, instead of remove(int), which would remove whatever sits at that index.
                selectedPositions.remove((Integer) position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Handle JSON parsing error
        }
    }


    /**
     * Position -1 marks the update as a total rather than a change to one row.
     */
    private void updateValue(int totalCoins) {
        if (listener != null) {
            listener.onJodiUpdate(-1, totalCoins);
        }
    }

    private void showCustomDialog(String jodiNum, int position, RecyclerView recyclerView, int coins) {
        // The dialog gets the tapped row's number, index, list and current coins; the click
        // callback passed here does nothing.
        CustomDialog customDialog = new CustomDialog(context, jodiNum, position, recyclerView, coins, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });
        customDialog.show();
    }


    /**
     * Reads the selection and row data through the RecyclerView's current adapter cast to
     * JodiAdapter, so that adapter must be a JodiAdapter.
     */
    public void sendSelectedDataToServer() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        List<Integer> selectedPositions = ((JodiAdapter) adapter).getSelectedPositions();
        JSONArray jodiDataArray = new JSONArray();
        int totalCoins = 0;

        // Rows are visited in the order they were selected, so bids appear in "game" in that same
        // order.
        for (int position : selectedPositions) {
            try {
                JSONObject jodiObject = ((JodiAdapter) adapter).jodiData.getJSONObject(position);
                String number = jodiObject.getString("jodi_num");
                int coinValue = jodiObject.getInt("coins");

                // Check if coin value is greater than or equal to the minimum bet value
                int minBetValue = Integer.parseInt(sessionManager.getKeyMinBet());
                // Rows under the minimum are left out of "game" and of totalCoin, e.g. rows of 5
                // and 20 with a minimum of 10 send one bid and totalCoin 20.
                if (coinValue >= minBetValue) {
                    JSONObject bidObject = new JSONObject();
                    // The number is sent as an integer, so "05" is sent as 5.
                    bidObject.put("number", Integer.parseInt(number)); // Parse the number to an integer
                    bidObject.put("coinValue", coinValue);
                    bidObject.put("category", "1");
                    bidObject.put("m_id", sessionManager.getMid());

                    jodiDataArray.put(bidObject);
                    // totalCoin counts only the bids that passed the minimum, so it always matches
                    // the sum of coinValue in "game".
                    totalCoins += coinValue;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Handle JSON parsing error
            }
        }

        // If no selected row reaches the minimum, the payload still goes out, with an empty "game"
        // array and totalCoin 0.
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("totalCoin", totalCoins);
            // The app's package name serves as the app_id.
            dataObject.put("app_id", context.getPackageName());
            dataObject.put("u_id", sessionManager.getUserId());
            dataObject.put("m_id", sessionManager.getMid());
            dataObject.put("api_key", "YOUR_API_KEY");
            dataObject.put("route", "save_dehli_game");
            dataObject.put("game", jodiDataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("FadeMove", "sendSelectedDataToServer: " + jodiDataArray.toString());
        // Sending happens in the same call; nothing here stops a second tap from sending the same
        // payload again.
        checkAndSend(dataObject);
    }

    /**
     * Returns the live list, not a copy, so callers see and can change the adapter's selection.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * Does nothing for a row that already has zero coins. Otherwise it zeroes the row, removes it
     * outright when it held exactly one coin, recomputes the total and reports (position, 0) to
     * the listener.
     */
    public void removeCoin(int position) {
        try {
            JSONObject jodiObject = jodiData.getJSONObject(position);
            int coins = jodiObject.getInt("coins");
            if (coins > 0) {
                jodiObject.put("coins", 0);
                if (coins == 1) {
                    // Removing shifts later rows down, so the row leaves the selection and saved
                    // positions past this index move down with their rows.
                    selectedPositions.remove((Integer) position);
                    // For example, with selections [2, 5, 7], removing row 5 leaves [2, 7], and
                    // the loop turns that into [2, 6].
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        if (selectedPositions.get(i) > position) selectedPositions.set(i, selectedPositions.get(i) - 1);
                    }
                    // JSONArray.remove needs Android API level 19 or later.
                    jodiData.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds every row from the removed index on, because their click listeners
                    // captured the old positions.
                    notifyItemRangeChanged(position, jodiData.length());
                } else {
                    notifyItemChanged(position);
                }
                updateTotalCoins();
                if (listener != null) {
                    listener.onJodiUpdate(position, 0); // Notify listener about update
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Handle JSON parsing error
        }
    }

    // ViewHolder class
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView jodiNumTextView;
        TextView number;
        ConstraintLayout main_con_empty;

        ConstraintLayout main_con;
        TextView coinsTextView;

        /**
         * Both TextViews textView23 and number are filled with jodi_num during binding.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            jodiNumTextView = itemView.findViewById(R.id.textView23);
            number = itemView.findViewById(R.id.number);
            main_con_empty = itemView.findViewById(R.id.main_con_empty);
            main_con = itemView.findViewById(R.id.main_con);
            coinsTextView = itemView.findViewById(R.id.textView25);

        }
    }

    private void checkAndSend(JSONObject object) {
        Log.d("FadeMove", "checkAndSend: " + object.optJSONArray("game"));

        // The whole payload is serialized with String.valueOf and sent as the raw JSON request
        // body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), String.valueOf(object));
        // A new ApiInterface is built from the shared Retrofit instance on every send.
        apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<GameModel> call = apiInterface.saveDehliGame(body);
        // enqueue runs the request off the main thread, and Retrofit delivers these callbacks on
        // the Android main thread, so showing Toasts here is allowed.
        call.enqueue(new Callback<GameModel>() {
            @Override
            public void onResponse(Call<GameModel> call, Response<GameModel> response) {
                if (response.isSuccessful()) {
                    // Only a status of "1", compared without regard to case, counts as success;
                    // any other status just shows the server's message.
                    if (response.body().getStatus().equalsIgnoreCase("1")) {
                        Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // FLAG_ACTIVITY_NEW_TASK lets the start work from a plain Context; the
                        // user is taken back to MainActivity after a successful save.
                        context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {

                        Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Non-2xx responses show only the HTTP code.
                    Toast.makeText(context, "Error Code or Message : " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GameModel> call, Throwable t) {
                // Network or parse failures show the exception message.
                Toast.makeText(context, "Error Code or Message : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Interface to handle updates on jodi value change
    public interface OnJodiUpdateListener {
        /**
         * The adapter calls this with -1 and the total after each recount, and with (position, 0)
         * after removeCoin.
         */
        void onJodiUpdate(int position, int coinValue);

        void onTotalCoinsChanged(int totalCoins); // Notify about total coins change
        void onSendDataToServer();
    }


}
