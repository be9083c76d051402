/*
 * Collects sign-up fields, checks them on the device, and posts a register request through the
 * Retrofit ApiInterface. A success reply with a non-blank user id is saved into Session and
 * greeted with a dialog whose button marks the user logged in and opens MainActivity. Control runs
 * from the submit listener set in initlize to checkData, then asynchronously into the callback,
 * then to alertDailog and NextPage. Session is the shared state: its referral flag decides whether
 * the referral field is shown, and the reply's id, address, token and code are written into it.
 */
package com.zaltalio.mtk_app.Activity.CommonActivitie;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.zaltalio.mtk_app.Model.Register.RegisterData;
import com.zaltalio.mtk_app.Model.Register.RegisterModel;
import com.zaltalio.mtk_app.Model.Register.RegisterRequest;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.Session;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Views are bound once in initlize; the string fields below are overwritten from them on every
     * submit tap and then passed to checkData as arguments.
     */
    EditText name, mobile, password, refcode, mpin, agentCode;
    TextView submit;
    String strName, strMob, strPass, strRefcode, strMpin, stragent_Code;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_signup);
        // initlize has to run after setContentView, because findViewById searches the inflated
        // layout; called earlier, every view field would be null and setting the listeners would
        // throw.
        initlize();
    }

    private void initlize() {
        session = new Session(RegisterActivity.this);
        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        password = findViewById(R.id.password);
        refcode = findViewById(R.id.refcode);
        submit = findViewById(R.id.submit);
        mpin = findViewById(R.id.mpin);
        agentCode = findViewById(R.id.agentCode);

        // If getRefallow returns null, equalsIgnoreCase throws a NullPointerException that the
        // catch only logs, so the referral field keeps the visibility set in the layout.
        try {
            // Only the value 1, in any letter case, shows the referral field; the field's text is
            // still read and sent on submit when it is hidden.
            if (session.getRefallow().equalsIgnoreCase("1")) {
                refcode.setVisibility(View.VISIBLE);
            } else {
                refcode.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                strName = name.getText().toString();
                strMob = mobile.getText().toString();
                strPass = password.getText().toString();
                strRefcode = refcode.getText().toString();
                strMpin = mpin.getText().toString();
                stragent_Code = agentCode.getText().toString();

                // This first test rejects only empty text, so all-space input passes it. The
                // trimmed tests below then catch it, in the order M-PIN, name, mobile, password,
                // and each stops at the first failure. Example: name "  " with mobile
                // "9876543210", password and M-PIN filled passes here and ends at the name error.
                if (strName.isEmpty() || strMob.isEmpty() || strPass.isEmpty()) {
                    Toast.makeText(RegisterActivity.this, "Please fill all data proper", Toast.LENGTH_SHORT).show();
                } else if (!strMpin.isEmpty() && !strMpin.trim().equalsIgnoreCase("")) {
                    if (!strName.isEmpty() && !strName.trim().equalsIgnoreCase("")) {
                        if (!strMob.isEmpty() && !strMob.trim().equalsIgnoreCase("")) {
                            // Length is measured on the raw text, so spaces and non-digits count:
                            // "98765 4321" has 10 characters and passes, while the 9-character
                            // "987654321" is rejected.
                            if (strMob.length() != 10) {
                                mobile.setError("Please Fill Correct Mobile Number");

                            } else {

                                if (!strPass.isEmpty() && !strPass.trim().equalsIgnoreCase("")) {

                                    // Referral and agent codes are not validated and are sent
                                    // exactly as typed, empty strings included.
                                    checkData(strName, strMob, strPass, strRefcode, strMpin, stragent_Code);

                                } else {
                                    password.setError("Please Fill Correct Password");
                                }
                            }
                        } else {
                            mobile.setError("Please Fill Correct Mobile Number");
                        }

                    } else {
                        name.setError("Please Fill name");
                    }
                } else {
                    mpin.setError("Please Fill M-PIN 4 Digit Only");

                }
            }
        });

    }

    private void checkData(String strName, String strMob, String strPass, String strRefcode, String strMpin, String stragent_Code) {

        RegisterRequest registerRequest = new RegisterRequest("register", "YOUR_API_KEY", strName, strMob, strPass, strRefcode, strMpin, stragent_Code);
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so the Toasts, the dialog and the Session writes in them
        // run on the UI thread.
        apiInterface.regUs(registerRequest).enqueue(new Callback<RegisterModel>() {
            @Override
            public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Status is compared ignoring case, so SUCCESS counts too; any other status
                    // shows the server's own message instead.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        RegisterData data = response.body().getData();
                        String userId = data == null ? null : data.getUserId();
                        // A success reply without a usable user id, meaning either no data object
                        // or a blank id, clears Session through resetData and returns before any
                        // value is stored or the dialog appears.
                        if (userId == null || userId.trim().isEmpty()) {
                            session.resetData();
                            Toast.makeText(RegisterActivity.this, "Registration session failed. Please login again.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        session.setUserId(userId);
                        session.setIpadd(data.getIpadd());
                        session.setAuthToken(data.getAuthToken());
                        session.setMyRefcode(data.getRefcode());
                        // The dialog is shown only after the four Session values are saved, so its
                        // Play button sets the login flag with them already in place.
                        alertDailog("Welcome " + data.getName(), "Welcome to trusted " + getResources().getString(R.string.app_name) + " Application Play with trust");
                    } else {
                        Toast.makeText(RegisterActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Reached for a non-2xx HTTP code or a reply with no body.
                    Toast.makeText(RegisterActivity.this, "Response not successful", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterModel> call, Throwable t) {
                // Reached when no HTTP reply arrives or the body cannot be converted; only the
                // throwable's message is shown.
                Log.d("TAG", "onFailure: " + t.getMessage());
                Toast.makeText(RegisterActivity.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * setCancelable(false) blocks dismissal by back press or outside touch, so the Play button,
     * which calls NextPage, is the only way past the dialog.
     */
    public void alertDailog(String title, String msg) {


        new AlertDialog.Builder(RegisterActivity.this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Play", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        NextPage();
                    }
                })
                .create().show();


    }

    /**
     * Sets the login flag to YES and finishes this screen, so back from MainActivity does not
     * return to the registration form.
     */
    public void NextPage() {
        session.setLgn("YES");
        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
