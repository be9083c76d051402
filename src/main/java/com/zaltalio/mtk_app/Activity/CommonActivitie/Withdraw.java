/*
 * Collects a cash withdrawal request and sends it to the server. On creation it binds the views,
 * asks for the profile so the balance label and the ubal field can be filled, and fills the method
 * spinner. Choosing a method shows either the UPI-style box or the bank box and replaces the
 * withdraw button's click listener with one bound to that method. A tap checks the name, amount,
 * minimum and balance, then the fields of the visible box, builds a text message and posts it. A
 * success status opens the withdrawal history screen and closes this one.
 */
package com.zaltalio.mtk_app.Activity.CommonActivitie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;

import com.zaltalio.mtk_app.Activity.GameHistory.TransRequest;
import com.zaltalio.mtk_app.Model.Profile.ProfileData;
import com.zaltalio.mtk_app.Model.WitdhModel.WitdhdrawModel;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.ProfileDataHelper;
import com.zaltalio.mtk_app.Utils.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class attaches no click listener to the withdraw button until a spinner entry other than
 * the prompt is chosen, so the button has no withdraw behaviour from this code before then.
 */
public class Withdraw extends AppCompatActivity {

    TextView balance;
    Spinner withdrawMethodSpinner;
    AppCompatButton withdrawbtn;
    LinearLayout constraintLayout9;
    TextView useramountv;
    EditText entertheamount;
    Session session;
    TextView name,confirmUpi;
    EditText accountHolderName;
    LinearLayout bankLay;
    ConstraintLayout upibox;
    TextView textView17,titleConfirmBankAccount;
    EditText bankaccountnumber,etConfirmBankAccount;
    TextView textView18;
    EditText bank_name;
    TextView ifsccode;
    EditText ifscCodeInput;
    TextView upitx;
    EditText upinumber,etConfirmUpi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep content inside the system bars
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        setContentView(R.layout.activity_withdraw_cash);
        // The session must exist before getProfile runs, because the profile request and the later
        // withdrawal both take the user id from it.
        session=new Session(Withdraw.this);

        balance=findViewById(R.id.amount);
        withdrawMethodSpinner=findViewById(R.id.coursesspinner);
        withdrawbtn=findViewById(R.id.withdrawbtn);
        constraintLayout9=findViewById(R.id.constraintLayout9);
        useramountv=findViewById(R.id.useramountv);
        entertheamount=findViewById(R.id.entertheamount);

        name=findViewById(R.id.name);
        accountHolderName=findViewById(R.id.labelname);


        bankLay=findViewById(R.id.bankLay);
        upibox=findViewById(R.id.upibox);
        textView17=findViewById(R.id.textView17);
        bankaccountnumber=findViewById(R.id.bankaccountnumber);
        textView18=findViewById(R.id.textView18);
        bank_name=findViewById(R.id.bank_name);
        ifsccode=findViewById(R.id.ifsccode);
        ifscCodeInput=findViewById(R.id.umbi41);
        titleConfirmBankAccount=findViewById(R.id.titleConfirmBankAccount);
        etConfirmBankAccount=findViewById(R.id.etConfirmBankAccount);
        upitx=findViewById(R.id.upitx);
        upinumber=findViewById(R.id.upinumber);
        confirmUpi=findViewById(R.id.confirmUpi);
        etConfirmUpi=findViewById(R.id.etConfirmUpi);

        // The balance comes back through a callback, so ubal can still be null when the user taps
        // withdraw; the click handler checks for that instead of relying on this order.
        getProfile();
        setupSpinner();
        findViewById(R.id.back).setOnClickListener(view -> finish());
    }

    /**
     * Uses the session's user id as the mobile number argument. A successful load without a coin
     * value shows "0" but leaves ubal as it was, which is null on the first load. A failed load
     * only shows the error and leaves both the label and ubal unchanged.
     */
    public  void getProfile(){
        String mobileNo=session.getUserId();

        ProfileDataHelper.getProfileData(Withdraw.this,mobileNo,new ProfileDataHelper.MarketDataCallback(){
            @Override
            public void onSuccess(ProfileData profileData) {
                if(profileData!=null && profileData.getCoin()!=null){
                    balance.setText(profileData.getCoin());
                    ubal=profileData.getCoin();
                }else{
                    balance.setText("0");
                    Toast.makeText(Withdraw.this, "Failed to fetch balance.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(Withdraw.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Set only when the profile load returns a coin value. It is read again as a number each time
     * the withdraw button is tapped.
     */
    String ubal;

    /**
     * Index 0 of the array is a prompt, not a method; the selection listener ignores it, so every
     * real choice has index 1 to 6.
     */
    private void setupSpinner() {
        String[] withdrawMethods = {"Select Where you want withdraw", "Phone Pay", "PayTm", "Google Pay", "UPI", "Bank Transfer", "Wallet To Wallet"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, withdrawMethods) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.rm_home_text_primary, getTheme()));
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                if (view instanceof TextView) {
                    TextView textView = (TextView) view;

                    // Highlights the row matching the current selection; for example, with "UPI"
                    // (index 4) selected, row 4 gets the gold background and maroon text and all
                    // other rows get the dark surface colours.
                    if (position == withdrawMethodSpinner.getSelectedItemPosition()) {
                        // Highlight selected item
                        textView.setBackgroundColor(getResources().getColor( R.color.kg_gold, getTheme()));
                        textView.setTextColor(getResources().getColor( R.color.maroon, getTheme()));
                    } else {
                        // Normal item
                        textView.setBackgroundColor(getResources().getColor( R.color.rm_home_surface_dark, getTheme()));
                        textView.setTextColor(getResources().getColor( R.color.rm_home_text_primary, getTheme()));
                    }
                }
                return view;
            }
        };

        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        withdrawMethodSpinner.setAdapter(adapter);

        // Handle item selection
        withdrawMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                // Position 0 is the prompt, so choosing it keeps whatever layout and listener the
                // last real choice set up.
                if (position != 0) {
                    // The case labels must match the strings in the withdrawMethods array exactly. A
                    // renamed entry would fall through silently and leave the previous listener
                    // and layout in place.
                    switch (selectedItem) {
                        case "Phone Pay":
                            handlePhonePay();
                            break;
                        case "PayTm":
                            handlePayTm();
                            break;
                        case "Google Pay":
                            handleGooglePay();
                            break;
                        case "UPI":
                            handleUPI();
                            break;
                        case "Bank Transfer":
                            handleBankTransfer();
                            break;
                        case "Wallet To Wallet":
                            handleWalletToWallet();
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Shows the prompt at start; if the listener fires for this position, the position check
        // skips it and no layout changes.
        withdrawMethodSpinner.setSelection(0);
    }

    // Handlers for each withdrawal method
    private void handlePhonePay() {
        // The first two arguments label the UPI box, "UPI" selects that box, and the last argument
        // goes into the request text, which reads "<name> has requested Phone Pay number =
        // <entered number>".
        dataDetais("Enter Your Phone Pay Number","Confirm Your Phone Pay Number","UPI","Phone Pay");
    }

    private void handlePayTm() {
        dataDetais("Enter Your PayTm Number","Confirm Your PayTm Number","UPI","PayTm");
    }

    private void handleGooglePay() {
        dataDetais("Enter Your GooglePay Number","Confirm Your GooglePay Number","UPI","GooglePay");
    }

    private void handleUPI() {
        dataDetais("Enter Your Valid UPI ID","Confirm Your Valid UPI ID","UPI","UPI ID");
    }

    private void handleBankTransfer() {
        // The bank layout shows its own field titles, so the labels and detail text are empty here
        // and the UPI-only code that would read them is not reached.
        dataDetais("","","BANK","");
    }

    private void handleWalletToWallet() {
        dataDetais("Enter Reciever Register Mobile Number","Confirm Receiver Register Mobile Number","UPI","Receiver Mobile");
    }

    /**
     * Any layoutType other than "UPI", compared without regard to case, shows the bank box. Each
     * call sets a new listener on the button and replaces the previous one, so a tap always uses
     * the most recent method's typedetail.
     */
    public  void dataDetais(String numberLabel,String confirmLabel,String layoutType,String typedetail){
        if(layoutType.equalsIgnoreCase("UPI")){
            bankLay.setVisibility(View.GONE);
            upibox.setVisibility(View.VISIBLE);
            upitx.setText(numberLabel);
            confirmUpi.setText(confirmLabel);
        }else{
            bankLay.setVisibility(View.VISIBLE);
            upibox.setVisibility(View.GONE);

        }

        withdrawbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user = accountHolderName.getText().toString().trim();
                String amoutn = entertheamount.getText().toString().trim();

                if (user.isEmpty()) {
                    accountHolderName.setError("Input Banking Name");
                    return;
                }

                if (amoutn.isEmpty()) {
                    entertheamount.setError("Enter the amount");
                    return;
                }

                // Integer.valueOf accepts only whole numbers within int range, so "100.5" or
                // "99999999999" ends here with the "Enter a valid amount" error.
                Integer amountInt;
                try {
                    amountInt = Integer.valueOf(amoutn);
                } catch (NumberFormatException e) {
                    entertheamount.setError("Enter a valid amount");
                    return;
                }

                // The minimum is read from the session and parsed again on every tap.
                Integer minimunWithdarw=Integer.valueOf(session.getMinimumwith());

                // No balance is known until the profile has loaded one; it may carry decimals.
                if (ubal == null) {
                    Toast.makeText(Withdraw.this, "Failed to fetch balance.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The balance is parsed as a double because it can carry decimals.
                Double userAmout=Double.valueOf(ubal);

                // Check against minimum withdrawal and available balance
                 if(amountInt < minimunWithdarw){
                    entertheamount.setError("Minimum Withdrawal is "+ session.getMinimumwith());
                    return;
                 }else if(amountInt > userAmout){
                    entertheamount.setError("You don't have sufficient balance. Available balance is "+ ubal);
                    return;
                 }

                String messagge;
                // dataDetais always makes exactly one of the two boxes visible before this
                // listener exists, so visibility chooses which fields are checked.
                if(upibox.getVisibility()==View.VISIBLE){
                    String reciverNumb = upinumber.getText().toString().trim();
                    String confirmReciverNumb = etConfirmUpi.getText().toString().trim();

                    if (reciverNumb.isEmpty()) {
                        upinumber.setError("Enter valid receiver mobile number");
                        return;
                    }

                    // The match ignores case, so UPI IDs that differ only in letter case count as
                    // confirmed.
                    if (!reciverNumb.equalsIgnoreCase(confirmReciverNumb)) {
                        etConfirmUpi.setError("Confirm Receiver Mobile Number");
                        return;
                    }

                    // UPI Withdrawal
                    messagge = user + " has requested " + typedetail + " number = " + confirmReciverNumb;

                    // The amount is sent as the trimmed text the user typed, not as the parsed
                    // number, so "0100" passes the checks as 100 but goes to the server as "0100".
                    sendWithdrawRequest(user, amoutn, messagge);

                }else if(bankLay.getVisibility()==View.VISIBLE){

                    String bnkNamev = bank_name.getText().toString().trim();
                    String ifscCode = ifscCodeInput.getText().toString().trim();
                    String bnkAccountv = bankaccountnumber.getText().toString().trim();
                    String confAccountv = etConfirmBankAccount.getText().toString().trim();

                    if (bnkNamev.isEmpty()) {
                        bank_name.setError("Enter Bank Name");
                        return;
                    }

                    if (ifscCode.isEmpty()) {
                        ifscCodeInput.setError("Enter IFSC Code");
                        return;
                    }

                    if (bnkAccountv.isEmpty()) {
                        bankaccountnumber.setError("Enter valid account number");
                        return;
                    }

                    // As with the UPI fields, account numbers that differ only in letter case are
                    // accepted as matching.
                    if (!bnkAccountv.equalsIgnoreCase(confAccountv)) {
                        etConfirmBankAccount.setError("Confirm Account Number");
                        return;
                    }
                    // Bank Transfer Withdrawal
                    messagge = user + " has requested Account Number = " + confAccountv +
                            ", Bank Name = " + bnkNamev +
                            ", IFSC Code = " + ifscCode ;

                    // Bank name and IFSC code are only checked for being empty; their format is
                    // not checked before sending.
                    sendWithdrawRequest(user, amoutn, messagge);
                }
            }
        });
    }


    /**
     * Packs an action name, a key, the session user id, the amount text and the message into a
     * TransRequest and posts it with Retrofit's enqueue, so the callbacks run after the call
     * completes without blocking the caller.
     */
    private void sendWithdrawRequest(String user, String amount, String message) {


        TransRequest transRequest = new TransRequest(
                "witdhrawrequest",
                "YOUR_API_KEY",
                session.getUserId(),
                amount, message
        );

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.sendWithdrawal(transRequest).enqueue(new Callback<WitdhdrawModel>() {
            @Override
            public void onResponse(@NonNull Call<WitdhdrawModel> call, @NonNull Response<WitdhdrawModel> response) {
                // A non-2xx reply or an empty body only shows a generic notice, and the user stays
                // on this screen with the form intact.
                if (response.isSuccessful() && response.body() != null) {

                    String status = response.body().getStatus();

                    // The status text is compared without regard to case. On success the history
                    // screen opens and this activity finishes, so going back does not return to
                    // the filled form.
                    if(status.equalsIgnoreCase("success")){
                          Withdraw.this.startActivity(new Intent(Withdraw.this, WidthHistoryActivity.class));
                          Withdraw.this.finish();
                    }else{
                        // Retrofit's response.message() is the HTTP reason phrase, not a field
                        // from the body, so a rejected request shows that phrase.
                        Toast.makeText(Withdraw.this, response.message(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(Withdraw.this, "Response not successful", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<WitdhdrawModel> call, @NonNull Throwable t) {
                // Called on network errors or when the reply cannot be converted; only a notice is
                // shown, and the form and listener stay in place so the user can tap again.
                Toast.makeText(Withdraw.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

}
