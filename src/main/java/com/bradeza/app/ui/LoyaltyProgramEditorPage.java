/*
 * Lets the user type a membership number for one loyalty program and send it to the server.
 * Pressing Enter in the editor or tapping the submit button runs the same save path. That path
 * trims the text, rejects an empty value with an error alert, stores the value on the program and
 * opens a progress dialog. The request starts only once that dialog is showing, and every callback
 * of the shared listener closes the dialog, with a toast on success. onResume refills the editor
 * from the program each time the page returns.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_LoyaltyProgram;
import com.bradeza.app.network.JsonNetworkTask;
import com.bradeza.app.network.NetworkTask;

/**
 * A page that the user can use to enter their loyalty program membership IDs.
 */
public class LoyaltyProgramEditorPage extends CPFragment implements View.OnClickListener {

	private SafeHandler handler = new SafeHandler(LoyaltyProgramEditorPage.class.getCanonicalName());
	private View rootView = null;
	// Overall title
	private TextView titleView;
	// Overall description text
	private TextView detailsView;
	// The text editor for the membership code
	private EditText codeEditor;
	// The button to save the entered membership id
	private Button submitButton;
	// The program being edited
	private CP_LoyaltyProgram program;
	// The listener that is called when the async request is returned
	private NetworkTask.Listener<JsonNetworkTask.Result> listener = new NetworkTask.Listener<JsonNetworkTask.Result>(handler) {
	
		// Checking for null lets several callbacks run this without dismissing the same dialog
		// twice.
		private void dismissProgress() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		@Override
		public void onSuccess(JsonNetworkTask.Result result) {
			dismissProgress();
			Toast tst = Toast.makeText(getActivity(), "Saved Your Membership Number!", Toast.LENGTH_SHORT);
			tst.show();
		}

		@Override
		public void onCancel2() {
			dismissProgress();
		}

		@Override
		public void onResult(NetworkTask.Result result) {
			dismissProgress();
		}
	};
	// The dialog that is displayed while the membership is being sent to the server
	private ProgressDialog progressDialog;
	private ClientLogic clientLogic = ClientLogic.getInstance();

	/**
	 * Default constructor
	 */
	public LoyaltyProgramEditorPage() {
		super();
		// A fresh program lets onResume read its description and member id without a null check.
		program = new CP_LoyaltyProgram();
	}

	public LoyaltyProgramEditorPage(CP_LoyaltyProgram program) {
		this.program = program;
	}

	/**
	 * Sends the new membership code to the server
	 */
	private void submitMembershipCode() {
		clientLogic.updateLoyaltyMembership(program, listener);
	}

	/**
	 * Save the entered membership id to the server
	 */
	private void saveMembershipCode() {

		// hide soft keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses rootView's window token, so onCreateView must have run first.
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

		String memberCode = codeEditor.getText().toString().trim();
		// Trimming first means input made only of spaces counts as empty and gets the error alert.
		if(!TextUtils.isEmpty(memberCode)) {
			// The id is set on the program before submitMembershipCode passes that program on, so
			// the request carries the new value.
			program.setMemberId(memberCode);
			
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle("Please Wait");
			progressDialog.setMessage("Updating Membership Code");
			progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				public void onShow(DialogInterface dialogInterface) {
					// Starting the request from onShow means progressDialog is already assigned
					// and visible before any listener callback can dismiss it.
					submitMembershipCode();
				}
			});
			progressDialog.show();
		}
		else {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert
				.setTitle("Error")
				.setMessage("Supply a Valid Membership Number")
				.show();
		}
	}

	public void onClick(View view) {
		if(view == submitButton)
			saveMembershipCode(); 		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.loyalty_program_editor_page, container, false);
		
		// Get the views
		titleView = (TextView) rootView.findViewById(R.id.loyalty_program_editor_title);
		detailsView = (TextView) rootView.findViewById(R.id.loyalty_program_editor_details);
		codeEditor = (EditText) rootView.findViewById(R.id.loyalty_program_editor_code_editor);
		codeEditor.setOnKeyListener(new View.OnKeyListener()
	    {
	        public boolean onKey(View v, int keyCode, KeyEvent event)
	        {
	            // Matching only ACTION_DOWN saves once per press instead of also on the key-up
	            // event.
	            if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
	            {
	        	saveMembershipCode(); 		
	                // Consuming the event keeps Enter from reaching the editor.
	                return true;
	            }
	            return false;
	        }
	    });
		
		submitButton = (Button) rootView.findViewById(R.id.loyalty_program_editor_submit_button);
		// register for callbacks
		submitButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clears the text first, so a program with no member id shows an empty editor rather than
		// earlier input.
		codeEditor.setText(null);

		titleView.setText(program.getDescritpion());
		detailsView.setText(String.format(getActivity().getString(R.string.loyalty_program_editor_details_format), program.getDescritpion()));
		String memberId = program.getMemberId();
		if(!TextUtils.isEmpty(memberId))
			codeEditor.setText((String)memberId);

	}
}
