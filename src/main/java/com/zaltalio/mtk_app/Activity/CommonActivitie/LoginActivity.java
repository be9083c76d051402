/*
 * Signs a user in by mobile number and password, or skips straight to the main screen when the
 * stored session already marks the user as logged in. A submit click checks both fields, then
 * checkData sends a LoginRequest through Retrofit. On a "success" status it saves the returned
 * user id, token and other values in the Session and shows a dialog that cannot be cancelled,
 * chosen by the account status. Only the button of a status "1" or "2" dialog reaches NextPage,
 * which sets the login flag to "YES" so later launches of this screen skip the form.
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

import com.zaltalio.mtk_app.Model.Login.LoginData;
import com.zaltalio.mtk_app.Model.Login.LoginModel;
import com.zaltalio.mtk_app.Model.Login.LoginRequest;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    TextView create, submit, forgot;
    EditText mobile, password;
    /**
     * Hold the values read on the latest submit click; each click overwrites them.
     */
    String strMob, strPass;
    /**
     * Created in initlize, before any listener or network callback can read it.
     */
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw under the status and navigation bars, so the layout has to handle
        // those insets itself.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_login);
        initlize();
    }

    private void initlize() {
        session = new Session(this);
        mobile = findViewById(R.id.mobile);
        password = findViewById(R.id.password);
        submit = findViewById(R.id.submit);
        create = findViewById(R.id.create);
        forgot = findViewById(R.id.forgot);
        // A null flag means no earlier login. This branch does not return, so the listeners below
        // are still attached even though NextPage finishes the activity.
        if (session.getLgn() != null && session.getLgn().equalsIgnoreCase("YES")) {
            NextPage();
        }
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike create, this also finishes the login screen, so going back from the next
                // screen does not return here.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strMob = mobile.getText().toString();
                strPass = password.getText().toString();
                // The number must be exactly 10 characters. For example, "98765" fails the length
                // test, and ten spaces pass it but fail the trimmed check. Digits themselves are
                // not checked.
                if (strMob.isEmpty() || strMob.trim().equalsIgnoreCase("") || strMob.length() != 10) {
                    mobile.setError("Please Fill Correct Mobile Number");
                    return;
                }
                // A password of only spaces is rejected, but the value sent is not trimmed, so any
                // leading or trailing spaces are kept.
                if (strPass.isEmpty() || strPass.trim().equalsIgnoreCase("")) {
                    password.setError("Please Fill Correct Password");
                    return;
                }
                checkData(strMob, strPass);
            }
        });
    }

    private void checkData(String strMob, String strPass) {
        LoginRequest request = new LoginRequest("login",
                "YOUR_API_KEY", strMob, strPass);

        // enqueue runs the call off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can show Toasts and dialogs directly.
        ApiClient.getRetrofit()
                .create(ApiInterface.class)
                .logUs(request)
                .enqueue(new Callback<LoginModel>() {
                    @Override
                    public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                        // HTTP error codes and empty bodies both end here, before anything in the
                        // session is changed.
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(LoginActivity.this, "Response not successful", Toast.LENGTH_LONG).show();
                            return;
                        }

                        LoginModel data = response.body();
                        if (data.getStatus().equalsIgnoreCase("success")) {
                            LoginData loginData = data.getData();
                            String userId = (loginData == null) ? null : loginData.getUserId();
                            // A success whose data is null or has a blank user id clears the
                            // session, so no partial login state is kept.
                            if (userId == null || userId.trim().isEmpty()) {
                                session.resetData();
                                Toast.makeText(LoginActivity.this, "Login session failed. Please login again.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // These values are saved before the dialog appears, so they stay
                            // stored even when a status of "3" or "4" blocks entry. Only the login
                            // flag waits for NextPage.
                            session.setUserId(userId);

                            session.setIpadd(loginData.getIpadd());

                            session.setAuthToken(loginData.getAuthToken());
                            session.setMyRefcode(loginData.getRefcode());
                            // Account status: 1 ok, 2 warning, 3 temporary block, 4 permanent block, other needs verification
                            String accountStatus = (loginData.getIpaddstatus() == null) ? "1" : loginData.getIpaddstatus();
                            // A missing status was turned into "1" above. For example, a null
                            // status leads to the "Play Now" dialog, and its button goes on to the
                            // main screen.
                            if (accountStatus.equalsIgnoreCase("1")) {
                                alertDailog("Play Now", "1", "Welcome Back " + loginData.getName(), "Welcome Back to trusted " + getResources().getString(R.string.app_name) + " Application. Play with trust");
                            } else if (accountStatus.equalsIgnoreCase("2")) {
                                alertDailog("Play Now", "2", "Welcome Back " + loginData.getName(), "User Got A Warning By Admin " + getResources().getString(R.string.app_name) + loginData.getIpaddreson());
                            } else if (accountStatus.equalsIgnoreCase("3")) {
                                alertDailog("Contact to admin", "3", "Welcome Back " + loginData.getName(), "Your Account Temporary Blocked" + getResources().getString(R.string.app_name) + loginData.getIpaddreson());
                            } else if (accountStatus.equalsIgnoreCase("4")) {
                                alertDailog("Contact to admin", "4", "Your Account Permanent Blocked " + loginData.getName(), "Device Check & Verification " + getResources().getString(R.string.app_name) + loginData.getIpaddreson());
                            } else {
                                // Any value not handled above, such as "0" or an empty string,
                                // passes "5", and alertDailog treats that as a blocking status.
                                alertDailog("Contact to admin", "5", "Welcome Back " + loginData.getName(), "Important Verify" + getResources().getString(R.string.app_name) + "Contact To Admin");
                            }

                        } else {
                            // A non-success status shows the message carried in the body.
                            Toast.makeText(LoginActivity.this, data.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginModel> call, Throwable t) {
                        Toast.makeText(LoginActivity.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * The accountStatus argument picks the button action. Only "1" and "2" proceed past login. The dialog
     * cannot be cancelled, so the button is the only way out.
     */
    public void alertDailog(String btn, final String accountStatus, String title, String description) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(description)
                .setCancelable(false)
                .setPositiveButton(btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For every other status the button only closes the dialog. The user stays
                        // on the form with session values already saved but the login flag unset.
                        if (accountStatus.equalsIgnoreCase("1") || accountStatus.equalsIgnoreCase("2")) {
                            dialog.dismiss();
                            NextPage();
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .create().show();
    }

    public void NextPage() {
        // The flag is written before MainActivity starts, so the check in initlize skips the form
        // on the next launch. finish removes this screen from the back stack.
        session.setLgn("YES");
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }
}
