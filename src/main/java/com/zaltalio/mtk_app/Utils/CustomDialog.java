/*
 * Dialog for setting or removing the bet amount on one row of a RecyclerView whose adapter is a
 * JodiAdapter. It gets the row position, the bet number as its title and the current coins, and
 * builds its views in onCreate, so nothing is wired until the dialog is first shown. Submit checks
 * the amount against the session's minimum bet before writing it to the adapter, and remove clears
 * the row. Either action then dismisses the dialog.
 */
package com.zaltalio.mtk_app.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltalio.mtk_app.Adapters.JodiAdapter;
import com.zaltalio.mtk_app.R;

public class CustomDialog extends Dialog {

    private String title;
    private View.OnClickListener buttonClickListener;
    TextView removeItem;
    Session sessionManager;

    /**
     * Only stores its arguments. A coins value of 0 means the row has no amount yet.
     */
    public CustomDialog(Context context, String title, int position, RecyclerView recyclerView, int coins, View.OnClickListener buttonClickListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.buttonClickListener = buttonClickListener;
        this.position = position;
        this.recyclerView = recyclerView;
        this.coins = coins;
    }

    Context context;
    int coins;
    int position;
    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bet_item_placed);
        // Created here because the context is available only from the constructor, and
        // getKeyMinBet is read again on every submit.
        sessionManager = new Session(context);

        ImageView closeButton = findViewById(R.id.imageButton);
        TextView titleTextView = findViewById(R.id.betnum);
        titleTextView.setText(title);
        EditText entertheamount = findViewById(R.id.entertheamount);
        // With 0 the field stays empty and shows the currency hint, so the user must type a value;
        // any other value is prefilled, e.g. 50 shows "50".
        if(coins==0){
            entertheamount.setHint(context.getResources().getString(R.string.currency));
        }else{
            entertheamount.setText(String.valueOf(coins));
        }
        TextView submitButton = findViewById(R.id.button4);
        removeItem = findViewById(R.id.removeItemButton);

        // Handle close button click
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        removeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove item logic
                JodiAdapter adapter = (JodiAdapter) recyclerView.getAdapter();

                // position is the index given at construction and is not looked up again here.
                adapter.removeCoin(position);
                dismiss();
            }
        });

        // Handle submit button click
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: blank input, unparsable input, missing minimum, unparsable
                // minimum, too small. Each failure shows a toast and returns, leaving the dialog
                // open so the user can correct it.
                String coinString = entertheamount.getText().toString().trim();
                String minBetString = sessionManager.getKeyMinBet();
                if (coinString.isEmpty()) {
                    Toast.makeText(context, "Please enter Amount First", Toast.LENGTH_SHORT).show();
                    return;
                }

                int enteredCoins;
                try {
                    // Text such as "12a", or a number beyond int range, throws
                    // NumberFormatException and is reported as an invalid amount.
                    enteredCoins = Integer.parseInt(coinString);
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "Invalid amount entered.", Toast.LENGTH_SHORT).show();
                    Log.e("CustomDialog", "NumberFormatException for coinString: " + coinString, e);
                    return;
                }

                // The minimum comes from the session as text, so it must be present and numeric
                // before the comparison can run.
                if (minBetString == null || minBetString.trim().isEmpty()) {
                    Toast.makeText(context, "Minimum bet configuration is missing.", Toast.LENGTH_SHORT).show();
                    Log.e("CustomDialog", "minBetString from sessionManager is null or empty.");
                    return;
                }

                int minimumBet;
                try {
                    minimumBet = Integer.parseInt(minBetString.trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "Invalid minimum bet configuration.", Toast.LENGTH_SHORT).show();
                    Log.e("CustomDialog", "NumberFormatException for minBetString: " + minBetString, e);
                    return;
                }

                // Equality passes. With a minimum of 10, an entry of 5 shows "Please enter Minimum
                // 10 Coins for play this number" and the dialog stays open, while 10 goes through.
                if (enteredCoins < minimumBet) {
                    Toast.makeText(context, "Please enter Minimum " + minimumBet + " Coins for play this number", Toast.LENGTH_SHORT).show();
                    return;
                }

                // If all validations pass, update the adapter and dismiss
                JodiAdapter adapter = (JodiAdapter) recyclerView.getAdapter(); // Get adapter once

                // The title is passed along, so the adapter stores the bet number together with
                // the checked amount at this position.
                adapter.updateCoinValueAndNumber(position, enteredCoins, title);

                dismiss();
            }
        });

    }
}
