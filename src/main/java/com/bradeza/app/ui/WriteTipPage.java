/*
 * Fragment with one text field for writing a tip about a location, which is submitted by pressing
 * Enter. An empty field closes the fragment. Otherwise the field is locked, a spinner is shown and
 * the text is sent through ClientLogic, and each listener callback unlocks the field again. The
 * soft keyboard is shown on resume when no hardware keyboard is exposed, and hidden on pause.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.network.SubmitTipNetTask;

public class WriteTipPage extends CPFragment {
  /**
   * When true, showKeyboardIfNeeded writes the keyboard configuration values into the text field.
   */
  private static boolean debugLayout = false;
  
  /**
   * Declared before submitListener, because field initializers run in textual order and the
   * listener is built with this handler.
   */
  private final SafeHandler handler = new SafeHandler("WriteTipPage");
  
  private View rootView;
  private ProgressBar progressBar;
  private EditText textInput;
  private final ClientLogic clientLogic ;
  /**
   * The tip's location is a FAKE-type CP_Location, and its name fills the hint in onCreateView.
   */
  private CP_Location location = new CP_Location(CP_Location.Type.FAKE);
  
  public WriteTipPage() {
    this.clientLogic = ClientLogic.getInstance();
  }
  
  private void resetInput() {
    this.progressBar.setVisibility(View.GONE);
    this.textInput.setEnabled(true);
  }

  View.OnKeyListener keyListener = new View.OnKeyListener() {

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
      boolean result = false;
      int code= keyEvent.getKeyCode();
      // Only the key-down Enter is handled and consumed; its key-up and all other keys pass
      // through with false.
      if (code == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
        if (TextUtils.isEmpty(textInput.getText().toString())) {
          popFragment();
        } else {
          // Input stays disabled while the request runs, so the same text cannot be sent again
          // until a callback calls resetInput.
          progressBar.setVisibility(View.VISIBLE);
          textInput.setEnabled(false);
          clientLogic.submitTip(location, textInput.getText().toString(), submitListener);
        }
        result = true;
      }
      return  result;
    }
  };

  NetworkTask.Listener<SubmitTipNetTask.Result> submitListener = new NetworkTask.Listener<SubmitTipNetTask.Result>(
      handler) {
    @Override
    public void onCancel2() {
      resetInput();
      // On cancel, the keyboard is offered again so the user can edit the text and resend it.
      showKeyboardIfNeeded();
    }
    
    @Override
    public void onSuccess(SubmitTipNetTask.Result result) {
      resetInput();
    }
    
    @Override
    public void onResult(NetworkTask.Result result) {
      resetInput();
    }
  };
  
  protected void showKeyboardIfNeeded() {
    Configuration config = this.textInput.getResources().getConfiguration();
    
    if (debugLayout) {
      this.textInput.setText("config.keyboardHidden == " + config.keyboardHidden
          + "\nconfig.hardKeyboardHidden == " + config.hardKeyboardHidden);
    }
    
    boolean keyboard = false;
    
    // The hardware keyboard state takes priority, and the general keyboard flag is used only when
    // it is undefined. The soft keyboard is requested when the chosen flag reports the keyboard as
    // hidden.
    if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_UNDEFINED) {
      keyboard = config.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES;
    } else {
      keyboard = config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
    }
    
    if (keyboard) {
      InputMethodManager mgr = (InputMethodManager) this.rootView.getContext().getSystemService(
          Context.INPUT_METHOD_SERVICE);
      mgr.showSoftInput(this.textInput, 0);
    }
  }
  
  /**
   * @see com.bradeza.app.CPFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.rootView = inflater.inflate(R.layout.write_tip_page, null);
    
    this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.write_tip_progress);
    this.textInput = (EditText) this.rootView.findViewById(R.id.write_tip_text);

    this.textInput.setOnKeyListener(keyListener);
    
    // Starts with the spinner hidden and the field enabled.
    resetInput();
    
    this.textInput.setText("");
    this.textInput.setHint(getActivity().getString(R.string.write_tip_hint, this.location.name));
    
    return this.rootView;
  }
  
  /**
   * @see com.bradeza.app.CPFragment#onPause()
   */
  @Override
  public void onPause() {
    super.onPause();
    
    hideKeyboard();
  }
  
  /**
   * @see com.bradeza.app.CPFragment#onResume()
   */
  @Override
  public void onResume() {
    super.onResume();
    
    // Focus is taken first because the soft keyboard attaches to the focused field.
    this.textInput.requestFocus();
    showKeyboardIfNeeded();
  }
  
  @Override
  protected void hideKeyboard() {
    InputMethodManager mgr = (InputMethodManager) this.rootView.getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    mgr.hideSoftInputFromWindow(this.textInput.getWindowToken(), 0);
  }
}
