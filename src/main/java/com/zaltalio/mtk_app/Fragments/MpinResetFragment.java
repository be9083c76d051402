/*
 * On submit, checks that the two fields hold the same four digits, then sends an updateMpin
 * request with the session user id and shows the server's message.
 */
package com.zaltalio.mtk_app.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zaltalio.mtk_app.Model.BaseModel;
import com.zaltalio.mtk_app.Model.Profile.MpinRequest;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets a new 4-digit M-PIN for the logged-in user once it is typed twice alike.
 */
public class MpinResetFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mpin_reset, container, false);
        EditText mpin = view.findViewById(R.id.mpin);
        EditText confirmMpin = view.findViewById(R.id.confirm_mpin);

        view.findViewById(R.id.submit).setOnClickListener(v -> {
            String strMpin = mpin.getText().toString().trim();
            // Whole-string match of four 0-9 digits: "12345" and "12a4" both fail.
            if (!strMpin.matches("\\d{4}")) {
                mpin.setError("Please Fill M-PIN 4 Digit Only");
            } else if (!strMpin.equals(confirmMpin.getText().toString().trim())) {
                confirmMpin.setError("M-PIN does not match");
            } else {
                sendMpin(strMpin);
            }
        });
        return view;
    }

    private void sendMpin(String strMpin) {
        // A Session is built at click time, while the fragment is attached, so requireContext does
        // not throw.
        MpinRequest request = new MpinRequest("updateMpin", "YOUR_API_KEY", new Session(requireContext()).getUserId(), strMpin);
        ApiClient.getRetrofit().create(ApiInterface.class).resetMpin(request).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                // The reply can arrive after the fragment is detached; getActivity would then be
                // null.
                if (!isAdded()) return;
                BaseModel body = response.body();
                // The server message is shown whatever the status, so success and refusal look the
                // same here.
                Toast.makeText(getActivity(), body == null ? "Response not successful" : body.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), "Failed to reset M-PIN: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
