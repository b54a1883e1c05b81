package com.nortafen.m2mss.view;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the ScanSense fragments. interactionListener is the host activity while it is attached
 * and implements OnFragmentInteractionListener.
 */
public class SSBaseFragment extends Fragment {
    protected OnFragmentInteractionListener interactionListener;

    /**
     * Marks an activity that can host the ScanSense fragments.
     */
    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        interactionListener = context instanceof OnFragmentInteractionListener ? (OnFragmentInteractionListener) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }
}
