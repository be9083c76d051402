/*
 * Fills the refer-and-earn screen after an asynchronous profile fetch. It first resolves the user
 * id, then asks ProfileDataHelper for the profile. On success it writes the greeting, the referral
 * code and the bonus hints, saves the code to the session, and wires the share and copy actions.
 * Because those actions are only wired inside the success callback, the buttons do nothing until
 * the profile loads, and they stay unwired if the fetch fails.
 */
package com.zaltalio.mtk_app.Fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaltalio.mtk_app.Model.Profile.ProfileData;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.Utils.ProfileDataHelper;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.ShareInviteHelper;

public class ReferAndEarnFragment extends Fragment {
    Session session;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_earn, container, false);
        // getProfile reads the session, so the session must be created before that call.
        session = new Session(getActivity());
        getProfile(view);

        return view;
    }

    public void getProfile(View v) {
        // When no user id can be resolved, the user is told to log in again and no profile request
        // is sent.
        String userId = ProfileDataHelper.resolveUserId(getActivity(), session.getUserId());
        if (userId == null) {
            Toast.makeText(getActivity(), "User session missing. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }

        // The callback keeps the inflated view v and looks up its children only once the profile
        // arrives.
        ProfileDataHelper.getProfileData(getActivity(), userId, new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                TextView refCode = v.findViewById(R.id.code_value);
                View copyButton = v.findViewById(R.id.code);
                TextView shareBtn = v.findViewById(R.id.share);
                TextView detailsHeader = v.findViewById(R.id.detailstxt);

                String profileUsername = profileData.getName();
                // A null or blank name shows "Welcome"; a name such as " Sam " is trimmed and
                // shown as "Hi, Sam".
                detailsHeader.setText(profileUsername != null && !profileUsername.trim().isEmpty() ? "Hi, " + profileUsername.trim() : "Welcome");

                String refCodeVal = profileData.getRefcode();
                // Saved as received, so it may be null, blank or untrimmed.
                session.setMyRefcode(refCodeVal);
                // Shows "------" as a placeholder whenever the code is null or blank.
                refCode.setText(refCodeVal != null && !refCodeVal.trim().isEmpty() ? refCodeVal.trim() : "------");
                // Both bonus amounts come from session values formatted by
                // ShareInviteHelper.money, with "10" passed as the second argument to each.
                String senderBonus = ShareInviteHelper.money(session.getRefSenderBonus(), "10");
                String receiverBonus = ShareInviteHelper.money(session.getRefReceiverBonus(), "10");

                TextView referHeroHint = v.findViewById(R.id.refer_hero_hint);
                TextView friendBonusHint = v.findViewById(R.id.friend_bonus_hint);
                TextView youEarnHint = v.findViewById(R.id.you_earn_hint);

                // These three hint views are optional in the layout and are only filled when
                // present; refCode, copyButton, shareBtn and detailsHeader are used without
                // checks.
                if (referHeroHint != null) {
                    referHeroHint.setText("Dost ko share karo. Register karne wale ko ₹" + receiverBonus + " bonus, aapko ₹" + senderBonus + " bonus milega.");
                }
                if (friendBonusHint != null) {
                    friendBonusHint.setText("₹" + receiverBonus + " bonus");
                }
                if (youEarnHint != null) {
                    youEarnHint.setText("₹" + senderBonus + " bonus");
                }

                shareBtn.setOnClickListener(view -> {
                    // Share and copy both reject a null or blank code with the same toast, so
                    // nothing is shared or copied without a real code.
                    if (refCodeVal == null || refCodeVal.trim().isEmpty()) {
                        Toast.makeText(getActivity(), "Referral code not available", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ShareInviteHelper.share(getActivity(), session, refCodeVal);
                });

                // One listener is attached to both the copy button and the code text, so tapping
                // either one copies the code.
                View.OnClickListener copyListener = view -> {
                    if (refCodeVal == null || refCodeVal.trim().isEmpty()) {
                        Toast.makeText(getActivity(), "Referral code not available", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The untrimmed code is copied, even though the screen shows the trimmed
                    // version.
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("refCode", refCodeVal);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), "Referral code copied", Toast.LENGTH_SHORT).show();
                };
                copyButton.setOnClickListener(copyListener);
                refCode.setOnClickListener(copyListener);
            }

            @Override
            public void onFailure(String message) {
                // The helper's failure message is shown as is, and the share and copy actions stay
                // unwired.
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
