package com.zaltalio.mtk_app.Activity.CommonActivitie;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.zaltalio.mtk_app.Activity.GameHistory.TransRequest;
import com.zaltalio.mtk_app.Model.Profile.ProfileData;
import com.zaltalio.mtk_app.Model.TransModel.TransModel;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.Constant;
import com.zaltalio.mtk_app.Utils.ProfileDataHelper;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.TransactionIdGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deposit screen: pays the amount through a UPI app to the settings' UPI id, and only when that
 * app answers with a successful payment posts the deposit to the server.
 */
public class PaymentRequest extends AppCompatActivity {

    private EditText amountInput;
    private TextView balance;
    /**
     * Must be registered in onCreate; the Activity Result API throws when registration happens
     * after the activity has started.
     */
    private ActivityResultLauncher<Intent> upiPayment;
    /**
     * Set in pay() just before launching and read in the result callback; a later attempt
     * overwrites both.
     */
    private String pendingAmount, pendingTxnId;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        setContentView(R.layout.activity_payment_request);
        session = new Session(this);

        // The UPI app's answer is its "response" extra, e.g. "txnId=..&responseCode=00&Status=SUCCESS".
        upiPayment = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // getData() is null when the UPI app returns no intent, so response stays null and
            // counts as failure.
            String response = result.getData() == null ? null : result.getData().getStringExtra("response");
            // Needs both RESULT_OK and a case-insensitive "status=success" substring;
            // "Status=FAILURE" with RESULT_OK still fails.
            if (result.getResultCode() == RESULT_OK && response != null
                    && response.toLowerCase().contains("status=success")) {
                postDeposit(pendingAmount, pendingTxnId);
            } else {
                Toast.makeText(this, "Payment failed or cancelled. No deposit was made.", Toast.LENGTH_LONG).show();
            }
        });

        ((TextView) findViewById(R.id.title)).setText("Add Funds");
        findViewById(R.id.back).setOnClickListener(view -> finish());
        balance = findViewById(R.id.balance);
        amountInput = findViewById(R.id.amount);
        ((TextView) findViewById(R.id.min_deposit)).setText("Minimum deposit: " + session.getMinimumdeposit());
        findViewById(R.id.submit).setOnClickListener(view -> pay());
        getProfile();
    }

    private void pay() {
        String amount = amountInput.getText().toString().trim();
        // Trimmed first, so a field of spaces counts as empty.
        if (amount.isEmpty()) {
            amountInput.setError("Enter the amount");
            return;
        }
        int amountInt;
        try {
            // Rejects decimals such as "100.5" and values beyond int range, both shown as invalid.
            amountInt = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            amountInput.setError("Enter a valid amount");
            return;
        }
        // An unset minimum counts as 0. With minimum "100", typing 50 stops here with "Minimum
        // deposit is 100".
        int minimum = session.getMinimumdeposit() == null ? 0 : Integer.parseInt(session.getMinimumdeposit());
        if (amountInt < minimum) {
            amountInput.setError("Minimum deposit is " + minimum);
            return;
        }
        // The trimmed text is kept as typed and used for both the UPI amount and the deposit
        // request.
        pendingAmount = amount;
        // A fresh id per attempt goes into the UPI tr parameter and later into the deposit,
        // linking the two.
        pendingTxnId = TransactionIdGenerator.generateTransactionId();
        // appendQueryParameter percent-encodes each value, so a brand name with spaces stays a
        // single parameter.
        Uri uri = new Uri.Builder().scheme("upi").authority("pay")
                .appendQueryParameter("pa", session.getUpiid())
                .appendQueryParameter("pn", session.getBrandName())
                .appendQueryParameter("tn", Constant.DEPREMARK)
                .appendQueryParameter("tr", pendingTxnId)
                .appendQueryParameter("am", amount)
                .appendQueryParameter("cu", "INR")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Null means no installed app handles the upi scheme, so nothing is launched and no id is
        // used.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "No UPI app found. No payment was made.", Toast.LENGTH_LONG).show();
            return;
        }
        upiPayment.launch(intent);
    }

    /**
     * Runs only from the success branch of the UPI result, with the amount and id saved before
     * launch.
     */
    private void postDeposit(String amount, String txnId) {
        TransRequest request = new TransRequest(Constant.PLSCOIN, "YOUR_API_KEY", session.getUserId(), amount, Constant.DEPREMARK, txnId);
        ApiClient.getRetrofit().create(ApiInterface.class).getTrans(request).enqueue(new Callback<TransModel>() {
            @Override
            public void onResponse(Call<TransModel> call, Response<TransModel> response) {
                TransModel body = response.body();
                // On success the field is cleared and the balance reloaded; any other status shows
                // the server's message.
                if (body != null && "success".equalsIgnoreCase(body.getStatus())) {
                    Toast.makeText(PaymentRequest.this, "Deposit of " + amount + " added", Toast.LENGTH_LONG).show();
                    amountInput.setText("");
                    getProfile();
                } else {
                    // A null body, as with an HTTP error, falls back to generic text.
                    Toast.makeText(PaymentRequest.this, body == null ? "Response not successful" : body.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<TransModel> call, Throwable t) {
                Toast.makeText(PaymentRequest.this, "Deposit failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called at start and after each successful deposit; the coin value is shown as the server's
     * string.
     */
    private void getProfile() {
        ProfileDataHelper.getProfileData(this, session.getUserId(), new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                balance.setText(profileData.getCoin());
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(PaymentRequest.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
