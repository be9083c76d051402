/*
 * Shows four cards for wallet actions. Each card opens one activity: adding funds, withdrawing,
 * deposit history and withdrawal history. The fragment keeps no state and passes no extras to
 * those activities.
 */
package com.zaltalio.mtk_app.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.zaltalio.mtk_app.Activity.CommonActivitie.PaymentRequest;
import com.zaltalio.mtk_app.Activity.CommonActivitie.TransActivity;
import com.zaltalio.mtk_app.Activity.CommonActivitie.WidthHistoryActivity;
import com.zaltalio.mtk_app.Activity.CommonActivitie.Withdraw;
import com.zaltalio.mtk_app.R;

public class FundsFragment extends Fragment {
    /**
     * Bound once in onCreateView; each card gets a single click listener there.
     */
    CardView addfund,withdraw_fund,fund_deposit_history,fund_withdraw_history;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_funds, container, false);

        addfund=view.findViewById(R.id.add_fund);
        withdraw_fund=view.findViewById(R.id.withdraw_fund);
        fund_deposit_history=view.findViewById(R.id.fund_deposit_history);
        fund_withdraw_history=view.findViewById(R.id.fund_withdraw_history);


        addfund.setOnClickListener(view1 -> startActivity(new Intent(getActivity(), PaymentRequest.class)));
        withdraw_fund.setOnClickListener(view1 -> startActivity(new Intent(getActivity(), Withdraw.class)));
        fund_deposit_history.setOnClickListener(view1 -> startActivity(new Intent(getActivity(), TransActivity.class)));
        fund_withdraw_history.setOnClickListener(view1 -> startActivity(new Intent(getActivity(), WidthHistoryActivity.class)));
        return view;
    }
}
