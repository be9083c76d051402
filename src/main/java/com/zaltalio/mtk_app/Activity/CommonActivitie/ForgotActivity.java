/*
 * Shows a form with a mobile number field, and tapping submit only opens a fixed confirmation
 * dialog whose single button leads to the login screen. The typed number is not read anywhere in
 * this code, and no request is sent from here.
 */
package com.zaltalio.mtk_app.Activity.CommonActivitie;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.zaltalio.mtk_app.R;

public class ForgotActivity extends AppCompatActivity {

    EditText mobile;
    TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_forgot_password);

        mobile = findViewById(R.id.mobile);
        submit = findViewById(R.id.submit);

        submit.setOnClickListener(v -> {
            alertDailog("Password Requested","Password Requested Successfully Please check your text messages");
        });
    }

    /**
     * The dialog cannot be closed with back or an outside tap, so its positive button is the only
     * way out. That button dismisses the dialog before calling NextPage, so the login screen
     * always follows a confirmation.
     */
    public void alertDailog(String Title, String Message) {
        new AlertDialog.Builder(this)
                .setTitle(Title)
                .setMessage(Message)
                .setCancelable(false)
                .setPositiveButton("Play", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        NextPage();

                    }
                }).create()
                .show();
    }


    /**
     * Calling finish right after starting login removes this screen from the back stack, so
     * pressing back on the login screen does not return to the request form.
     */
    public void NextPage() {
        startActivity(new Intent(ForgotActivity.this, LoginActivity.class));
        finish();
    }
}
