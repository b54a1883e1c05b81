/*
 * Shows a landing page with two buttons: one opens the referral code screen and the other
 * continues to the what's-hot screen, both through MainActivity. The fragment is the single click
 * listener for both buttons and tells them apart by comparing the clicked view with the stored
 * references. The host activity must be a MainActivity, because both actions cast to it.
 */
package com.bradeza.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;

public class Referral_Code_Landing_Page extends CPFragment implements View.OnClickListener {
    private Button bonusCodeButton;
    private Button continueButton;
    private SafeHandler handler = new SafeHandler(Referral_Code_Landing_Page.class.getCanonicalName());
    private View rootView = null;
    private String referralCode = null;
    private ClientLogic clientLogic = ClientLogic.getInstance();

    private void goToContinue() {
        ((MainActivity) getActivity()).showWhatsHot();
    }

    private void goToBonusCode() {
        ((MainActivity) getActivity()).showReferralCode();
    }

    /**
     * Must run after rootView is inflated, because both buttons are looked up from it.
     */
    private void bindButtons() {
        this.bonusCodeButton = (Button) this.rootView.findViewById(R.id.referral_code_i_have_a_bonus_code);
        this.bonusCodeButton.setOnClickListener(this);
        this.continueButton = (Button) this.rootView.findViewById(R.id.referral_code_continue);
        this.continueButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares references, so only the two buttons bound in bindButtons trigger navigation;
        // any other view is ignored.
        if (v == this.bonusCodeButton) {
            goToBonusCode();
        } else if (v == this.continueButton) {
            goToContinue();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.referral_code_landing_page, null);
        bindButtons();
        return this.rootView;
    }
}
