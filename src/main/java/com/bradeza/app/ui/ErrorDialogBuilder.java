/*
 * The setters only store values, and nothing is built until create(), which makes a new Dialog
 * from the error_dialog layout on each call. Unset fields keep their defaults: the MR_CHECKPOINTS
 * type, cancelable, and no title, message or button text. The title, message, button text, colour
 * and cancelable flag are fixed when create() runs. The button listener, however, is read from
 * this builder when the button is clicked, so a later setButton changes what an already created
 * dialog calls.
 */
package com.bradeza.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bradeza.app.R;

/**
 * Builds an error dialog: the title in the colour of its DialogType, the message and one button.
 * The button calls its listener and closes the dialog.
 */
public class ErrorDialogBuilder {
	private final Context context;
	private DialogType dialogType = DialogType.MR_CHECKPOINTS;
	private String title;
	private String message;
	private boolean cancelable = true;
	private String buttonText;
	private DialogInterface.OnClickListener buttonListener;

	public ErrorDialogBuilder(Context context) {
		this.context = context;
	}

	public void setDialogType(DialogType dialogType) {
		this.dialogType = dialogType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setButton(String buttonText, DialogInterface.OnClickListener listener) {
		this.buttonText = buttonText;
		this.buttonListener = listener;
	}

	public Dialog create() {
		final Dialog dialog = new Dialog(context);
		// With the window title removed, the layout's own title view is the only title shown.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.error_dialog);
		dialog.setCancelable(cancelable);

		final TextView titleView = (TextView) dialog.findViewById(R.id.sexy_dialog_title);
		titleView.setText(title);
		// The DialogType colour is an ARGB int and fills the title's background.
		titleView.setBackgroundColor(dialogType.getTitleColor());
		((TextView) dialog.findViewById(R.id.sexy_dialog_message)).setText(message);

		final Button button = (Button) dialog.findViewById(R.id.sexy_dialog_ok_button);
		button.setText(buttonText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, the button only closes the dialog.
				if (buttonListener != null) {
					buttonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
				// The dialog is dismissed after the listener returns, so the listener still sees
				// it showing.
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
