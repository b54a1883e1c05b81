package com.bradeza.app;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.bradeza.app.ui.MainActivity;

public abstract class CPFragment extends Fragment{
	
	/**
	 * Call only while attached and after the view exists, since getActivity() and getView() are
	 * used unchecked. It hides the keyboard only if the input method is accepting text.
	 */
	protected void hideKeyboard () {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		if(imm.isAcceptingText()) {
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		} 
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Shows the new fragment in place of the current one through the parent activity.
	 * 
	 * @param fragment Fragment to replace previous
	 */
	public void showFragment(Fragment fragment) {
		// A detached fragment has no activity, so the request is dropped silently.
		if (getActivity() == null)
			return;
		// Any host other than CPAppSwitcherActivity is cast to CPActivity and throws
		// ClassCastException if it is neither. addFragment and popFragment follow the same rule.
		if(getActivity() instanceof CPAppSwitcherActivity)
			((CPAppSwitcherActivity)getActivity()).replaceFragment(fragment);
		else
			((CPActivity)getActivity()).replaceFragment(fragment);
	}
	
	/**
	 * Adds the new fragment above the prior fragment through the parent activity.
	 * 
	 * @param fragment Fragment to add
	 */
	public void addFragment(Fragment fragment) {
		if(getActivity() == null)
			return;
		if(getActivity() instanceof CPAppSwitcherActivity){
			((CPAppSwitcherActivity)getActivity()).addFragment(fragment);
		}
		else
			((CPActivity)getActivity()).addFragment(fragment);
	}
	
	/**
	 * Shows the previously shown fragment through the parent activity.
	 */
	public void popFragment() {
		if (getActivity() == null)
			return;
		if(getActivity() instanceof CPAppSwitcherActivity)
			((CPAppSwitcherActivity)getActivity()).popFragment();
		else
			((CPActivity)getActivity()).popFragment();
	}
	
	/**
	 * Asks the main activity to update its back button.
	 */
	public void refreshView() {
		Logging.logDebugEvent("Refreshing View " );
		// Hosts other than MainActivity are ignored.
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).updateBackButtonForFragment();
		}
	}
	
	/**
	 * Logs that the fragment became inactive.
	 */
	public void onInactive () {
		Logging.logDebugEvent(this.getClass().getSimpleName() + " is InActive");
	}
	
	/**
	 * Logs that the fragment became active.
	 */
	public void onActive () {
		Logging.logDebugEvent(this.getClass().getSimpleName() + " is Active");
	}
}
