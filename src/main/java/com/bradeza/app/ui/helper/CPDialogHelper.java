/*
 * Runs a two-step phone check through dialogs. The number dialog's OK button opens a progress
 * dialog, and that dialog's show callback calls submitBonusCode, which sends the bonus code and
 * number through ClientLogic.referBonusCode. On success the listener closes both dialogs, swaps
 * the preference flags so the number dialog stops showing and the code dialog may appear, then
 * opens showCodeEntryDialog. That dialog joins four one-character fields into a code for
 * ClientLogic.redeemCode, and it can loop back to the number dialog. Instance fields carry
 * fragment, phoneNumber, bonusCode and both dialogs between the steps, so the OK handler must fill
 * them before submitBonusCode runs.
 */
package com.bradeza.app.ui.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradeza.app.CPApp;
import com.bradeza.app.CPFragment;
import com.bradeza.app.CheckPointsPreferences;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.network.ReferBonusCodeNetTask;
import com.bradeza.app.ui.SexyDialog;
import com.bradeza.util.PhoneUtil;
import com.bradeza.util.StringUtil;

import java.util.regex.Matcher;

public class CPDialogHelper {
    private ClientLogic clientLogic = ClientLogic.getDefault();
    /**
     * Preference flags decide whether each dialog may show; the same store also persists the
     * entered number and the bonus code.
     */
    CheckPointsPreferences preferences = new CheckPointsPreferences(CPApp.getAppContext());
    ProgressDialog progressDialog;
    /**
     * Set when the helper is built, and replaced by each show method, which prefers the fragment's
     * activity and falls back to the current one.
     */
    Activity activity = clientLogic.getCurrentActivity();
    String phoneNumber;
    /**
     * Starts from the stored bonus code, but showBonusCodeDialog overwrites it with its argument,
     * even when that argument is null.
     */
    String bonusCode = preferences.getBonusCode();
    /**
     * Remembered so the network success callback can open the code dialog for the same fragment.
     */
    private CPFragment fragment;
    /**
     * Held in a field so that submitBonusCode's success callback can dismiss the number dialog.
     */
    private SexyDialog sexyDialog;

    /**
     * Displays the phone number and bonus entry dialog
     * @param phoneNumber phone number to be entered
     * @param fragment Fragment showing this dialog
     */
    public void showBonusCodeDialog(final CPFragment fragment, String phoneNumber, String bonusCode) {
        // Both values are stored before the gate check, so a later submitBonusCode sends them even
        // when this call shows nothing.
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
        if (preferences.shouldShowBonusCodeDialog() && !clientLogic.isDeferSignIn()) {
            if (fragment != null) {
                activity = fragment.getActivity();
            }
            // getActivity returns null for a detached fragment, so the current activity is used
            // then, as it is when no fragment is passed.
            if (activity == null) {
                activity = clientLogic.getCurrentActivity();
            }

            String message = activity.getResources().getString(R.string.default_confirm_number_bonus_code);

            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null argument here is refilled from preferences when OK is pressed.
            this.bonusCode = bonusCode;
            this.sexyDialog = new SexyDialog(activity, R.style.SexyDialog);
            final ViewGroup layout = (ViewGroup) li.inflate(R.layout.alert_single_input, null);

            sexyDialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The dialog is not cancelable, so back or an outside touch leaves it open; only the
            // close button or a successful submit closes it.
            sexyDialog.setCancelable(false);
            TextView tv_message = (TextView) layout.findViewById(R.id.alert_message);
            ImageView btn_close = (ImageView) layout.findViewById(R.id.alert_close_button);
            Button btn_ok = (Button) layout.findViewById(R.id.alert_ok_button);
            // Without LinkMovementMethod, links inside the message text would not respond to taps.
            tv_message.setMovementMethod(LinkMovementMethod.getInstance());
            tv_message.setText(message);
            final EditText et_input = (EditText) layout.findViewById(R.id.alert_input_text);
            et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_input.setHint("Enter 10 digit phone number");
            // Prefills the field when the caller supplies a number; the "try a different number"
            // path passes null, so the field starts empty.
            if (this.phoneNumber != null) {
                et_input.setText(this.phoneNumber);
            }
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = et_input.getText().toString().trim();
                    // matches() needs the whole trimmed input to fit StringUtil.phonePattern; that
                    // pattern, not the error text, decides what is accepted.
                    Matcher matcher = StringUtil.phonePattern.matcher(number);
                    if (TextUtils.isEmpty(number) || !matcher.matches()) {
                        et_input.setError("Phone number must be 10 digits!");
                    } else {
                        CPDialogHelper.this.phoneNumber = number;
                        // Persisted so that showCodeEntryDialog can show the number the code was
                        // sent to.
                        preferences.setPhoneNumber(number);
                        //Also check that they have the latest bonus code number
                        if (CPDialogHelper.this.bonusCode == null) {
                            CPDialogHelper.this.bonusCode = preferences.getBonusCode();
                        }

                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setTitle("Please Wait");
                        progressDialog.setMessage("Validating Phone Number");
                        // The request starts only once the progress dialog is visible, so the
                        // listener's dismiss always has a shown dialog to close.
                        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                submitBonusCode(fragment);
                            }
                        });
                        progressDialog.show();
                    }
                }
            });
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sexyDialog.dismiss();
                }
            });
            sexyDialog.show();
            clientLogic.setDeferSignIn(true);
        }
    }

    /**
     * The request reads the bonusCode and phoneNumber fields, so the number dialog's OK handler
     * must set them first. On success the code dialog opens for the fragment stored in the field.
     */
    public void submitBonusCode(final CPFragment fragment) {
        ReferBonusCodeNetTask.Listener listener = new ReferBonusCodeNetTask.Listener(new SafeHandler(CPDialogHelper.class.getCanonicalName())) {
            @Override
            public void onSuccess(ReferBonusCodeNetTask.Result result) {
                // On success the code closes the progress and number dialogs and clears the defer
                // flag so the number dialog can be reached again. It then turns off the
                // number-dialog flag and turns on the code-dialog flag.
                dismissProgressDialog();
                sexyDialog.dismiss();
                //Reset defer sign in to false
                clientLogic.setDeferSignIn(false);
                preferences.setShowBonusCodeDialog(false);
                preferences.setShowCodeEntryDialog(true);

                // An empty server message stays null, and showCodeEntryDialog then falls back to
                // its default string resource.
                String message = null;
                if(!TextUtils.isEmpty(result.message)) {
                    message = result.message;
                }
                showCodeEntryDialog(CPDialogHelper.this.fragment, message);
            }

            @Override
            public void onCancel2() {
                // This override and onResult run the base behaviour first and then close only the
                // progress dialog; the number dialog stays open, so the user can press OK again.
                super.onCancel2();
                dismissProgressDialog();
            }

            @Override
            public void onResult(NetworkTask.Result result) {
                super.onResult(result);
                dismissProgressDialog();
            }
        };
        ClientLogic.getDefault().referBonusCode(bonusCode, phoneNumber, listener);
    }

    /**
     * progressDialog exists only after a valid number has been submitted, so the null check covers
     * an earlier call.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    public void showCodeEntryDialog(CPFragment fragment, String message) {
        if (preferences.shouldShowCodeEntryDialog() && !ClientLogic.getDefault().isCodeDialogShowing()) {
            if (fragment != null) {
                activity = fragment.getActivity();
            }
            if (activity == null) {
                activity = clientLogic.getCurrentActivity();
            }

            final SexyDialog dialog = new SexyDialog(activity, R.style.SexyDialog);
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewGroup layout = (ViewGroup) li.inflate(R.layout.alert_code_entry, null);

            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Unlike the number dialog, this one can be closed with back or an outside touch.
            dialog.setCancelable(true);

            final EditText et_code1 = (EditText) layout.findViewById(R.id.code_1);
            final EditText et_code2 = (EditText) layout.findViewById(R.id.code_2);
            final EditText et_code3 = (EditText) layout.findViewById(R.id.code_3);
            final EditText et_code4 = (EditText) layout.findViewById(R.id.code_4);

            // Each of the first three fields moves focus on once it holds exactly one character;
            // typing 7 in code_1 jumps to code_2. Pasting two characters makes the length 2, so
            // focus stays put.
            et_code1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().length() == 1) {
                        et_code2.requestFocus();
                    }
                }
            });

            // Opens the soft keyboard as soon as the first field gains focus, so typing can begin
            // without an extra tap.
            et_code1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        InputMethodManager inputMethodManager =(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(et_code1, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });

            et_code2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().length() == 1) {
                        et_code3.requestFocus();
                    }
                }
            });

            et_code3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().length() == 1) {
                        et_code4.requestFocus();
                    }
                }
            });

            // The Done action on the last field submits just as the OK button does. Returning
            // false lets the keyboard's default Done handling still run.
            et_code4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    StringBuilder builder = new StringBuilder();
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        String code = builder.append(et_code1.getText().toString().trim())
                                .append(et_code2.getText().toString().trim())
                                .append(et_code3.getText().toString().trim())
                                .append(et_code4.getText().toString().trim()).toString();
                        // The four trimmed fields must join into exactly four characters. For
                        // example "1", "2", "" and "4" give "124", length 3, so nothing is sent
                        // and the dialog stays open.
                        if (!TextUtils.isEmpty(code) && code.length() == 4) {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden through the layout's window token before the
                            // dialog goes, so it does not stay on screen afterwards.
                            imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
                            clientLogic.redeemCode(code);
                            dialog.dismiss();
                            clientLogic.resetCodeDialog();
                        }
                    }
                    return false;
                }
            });

            //Handling pressing the backspace key in each edittext
            View.OnKeyListener onKeyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (v instanceof EditText) {
                        EditText editText = (EditText) v;
                        // Only a delete pressed in an empty field moves focus back one field.
                        // Returning true consumes that press, so it does not also erase the
                        // previous field's character.
                        if (editText.getText().toString().trim().length() == 0 && keyCode == KeyEvent.KEYCODE_DEL) {
                            if (editText == et_code4) {
                                et_code3.requestFocus();
                                return true;
                            }
                            if (editText == et_code3) {
                                et_code2.requestFocus();
                                return true;
                            }
                            if (editText == et_code2) {
                                et_code1.requestFocus();
                                return true;
                            }

                        }
                    }
                    return  false;
                }
            };
            // The first field gets no key listener because no field comes before it.
            et_code2.setOnKeyListener(onKeyListener);
            et_code3.setOnKeyListener(onKeyListener);
            et_code4.setOnKeyListener(onKeyListener);


            // A null message, including an empty one from the server, becomes the default resource
            // text.
            if(message == null) {
                message = activity.getResources().getString(R.string.enter_code_alert_message);
            }

            String phoneNumberMessage = "The code was sent to ";
            String phoneNumber = preferences.getPhoneNumber();
            if (phoneNumber != null) {
                // The prefix and formatted number are joined straight onto the message, so any
                // spacing must come from the message text itself.
                message += phoneNumberMessage + PhoneUtil.formatPhoneNumber(phoneNumber);
            }

            TextView tv_message = (TextView) layout.findViewById(R.id.sexy_dialog_message);
            // Each optional view is null-checked, so the dialog still shows if the layout lacks
            // it.
            if (tv_message != null) {
                tv_message.setText(message);
            }

            Button btn_ok = (Button) layout.findViewById(R.id.sexy_dialog_ok_button);
            if (btn_ok != null) {
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        StringBuilder builder = new StringBuilder();

                        String code = builder.append(et_code1.getText().toString().trim())
                                .append(et_code2.getText().toString().trim())
                                .append(et_code3.getText().toString().trim())
                                .append(et_code4.getText().toString().trim()).toString();
                        if (!TextUtils.isEmpty(code) && code.length() == 4) {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
                            clientLogic.redeemCode(code);
                            dialog.dismiss();
                            clientLogic.resetCodeDialog();
                        }

                    }
                });
            }

            ImageView btn_close = (ImageView) layout.findViewById(R.id.sexy_dialog_cancel_button);
            if (btn_close != null) {
                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
                        dialog.dismiss();
                        clientLogic.resetCodeDialog();
                    }
                });
            }

            TextView tv_do_not_show_again = (TextView) layout.findViewById(R.id.dont_show_again_text);
            if (tv_do_not_show_again != null) {
                tv_do_not_show_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
                        dialog.dismiss();
                        clientLogic.resetCodeDialog();
                        // Besides closing, this clears the flag, so later calls show nothing until
                        // a new successful submit sets it again.
                        preferences.setShowCodeEntryDialog(false);
                    }
                });
            }


            TextView tv_support_text = (TextView) layout.findViewById(R.id.alert_support_text);
            if (tv_support_text != null) {
                tv_support_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
                        dialog.dismiss();
                        clientLogic.resetCodeDialog();
                        // Closes the dialog and opens the support request page inside the app.
                        clientLogic.showWebPageInternal("http://support.app.example/anonymous_requests/new");
                    }
                });
            }

            TextView tv_try_different_number = (TextView) layout.findViewById(R.id.try_different_number);
            if (tv_try_different_number != null) {
                tv_try_different_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
                        dialog.dismiss();
                        clientLogic.resetCodeDialog();
                        //Set the boolean to show the number confirmation and bonus code dialog
                        preferences.setShowBonusCodeDialog(true);
                        // The success callback has already cleared the defer flag, so this call
                        // can show the dialog. The null number leaves the field empty, and the
                        // null bonus code makes OK reload it from preferences.
                        showBonusCodeDialog(CPDialogHelper.this.fragment, null, null);
                    }
                });
            }
            dialog.show();
            // Marked as showing only after show(), which blocks a second code dialog until
            // resetCodeDialog is called.
            clientLogic.setCodeDialogShowing(true);
        }
    }
}
