package com.bradeza.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.Subscription;
import com.bradeza.app.data.CP_LoyaltyProgram;
import com.bradeza.app.network.GetLoyaltyProgramsNetTask;
import com.bradeza.app.network.JsonNetworkTask;
import com.bradeza.app.network.NetworkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that can be used to display a list of loyalty programs supported by CheckPoints.
 * Selecting any loyalty program will display a simple universal page, where user can enter
 * their membership ID.
 */
public class LoyaltyProgramsPage extends CPFragment implements View.OnClickListener {

	private SafeHandler handler = new SafeHandler(LoyaltyProgramsPage.class.getCanonicalName());
	private View rootView = null;
	// The list of available loyalty programs
	private ListView listView;
	private List<CP_LoyaltyProgram> programs = new ArrayList<CP_LoyaltyProgram>();
	// Adapter to redraw the list of available loyalty programs
	private LoyaltryProgramsListAdapter adapter = new LoyaltryProgramsListAdapter();
	// The dialog that is displayed while the membership is being sent to the server
	private ProgressDialog progressDialog;
	// The loyalty program that the user has already selected, but hasn't updated their membership to
	private CP_LoyaltyProgram pendingProgram = null;
	// The program whose save is in flight, and the member id it had before that save
	private CP_LoyaltyProgram savingProgram = null;
	private String previousMemberId = null;
	/**
	 * This is set true after the membership dialog is shown. It is set false only by the close
	 * button.
	 */
	private boolean dialogOpen = false;
	private SexyDialog membershipDialog = null;
	// References to other views in the page
	private View progressSection;
	// The instance of the client logic
	private ClientLogic clientLogic = ClientLogic.getInstance();

	/**
	 * Listener for the async request to return the list of the available loyalty programs
	 */
	private Subscription.Listener<GetLoyaltyProgramsNetTask.Result>
		programsListener = new Subscription.Listener<GetLoyaltyProgramsNetTask.Result>(handler) {

		// This is treated as a cancelled query. It logs and hides the progress section, leaving
		// the cached list as it was.
		@Override
		public void onChanged(Subscription<GetLoyaltyProgramsNetTask.Result> subscription) {
			Logging.reportError("Query Cancelled for GetLoyaltyPrograms");
			progressSection.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onUpdated(Subscription<GetLoyaltyProgramsNetTask.Result> subscription) {
			progressSection.setVisibility(View.INVISIBLE);
			GetLoyaltyProgramsNetTask.Result result = subscription.getValue();
			// update the local cache
			programs.clear();
			programs.addAll(result.getPrograms());
			
			// Refresh the list adapter
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Listener for the async call that will update the memntership id to the server. 
	 */
	private NetworkTask.Listener<JsonNetworkTask.Result> saveListener = new NetworkTask.Listener<JsonNetworkTask.Result>(handler) {
	
		// Every outcome clears the progress dialog. Nulling it makes a later callback a no-op.
		private void dismissProgress() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		// A failed or cancelled save puts back the member id the program had before.
		private void revertMemberId() {
			if (savingProgram != null) {
				savingProgram.setMemberId(previousMemberId);
				savingProgram = null;
				Toast.makeText(getActivity(), "Could not save your membership number.", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onSuccess(JsonNetworkTask.Result result) {
			dismissProgress();
			savingProgram = null;
			// The membership dialog closes only on success. On failure it stays open so the user
			// can retry.
			if(dialogOpen && membershipDialog != null){
				membershipDialog.dismiss();
			}
			Toast tst = Toast.makeText(getActivity(), "Saved Your Membership Number!", Toast.LENGTH_LONG);
			tst.show();
		}

		@Override
		public void onCancel2() {
			dismissProgress();
			revertMemberId();
		}

		@Override
		public void onResult(NetworkTask.Result result) {
			dismissProgress();
			revertMemberId();
		}
	};
	

	/**
	 * Default constructor
	 */
	public LoyaltyProgramsPage() {
		super();
	}

	/**
	 * On click event. Either the user needs to log in, or displays a membership
	 * id dialog so that user can update their program membership
	 */
	public void onClick(View view) {
		// If the user is not signed in he cannot correlate loyalty program accounts to their checkpoints accounts, display a popup to that effect
		if(!clientLogic.isLoggedIn()) {
			PopupDialogueInfo.Callback yourCb = new PopupDialogueInfo.Callback() {
				public void onClosed(PopupDialogueInfo.HowClosed howClosed) {
					clientLogic.showSignInOrRegister();
				}
			};
			clientLogic.showPopupWithButton("Please sign in", "You must be logged in to CheckPoints to connect your account to other loyalty programs.", null, PopupDialogueInfo.Type.INFO, yourCb);
		}
		else if(view.getTag() == null || !(view.getTag() instanceof ListItemTag)) {
			Logging.logDebugEvent("some unhandled click");
		}
		else {
			showMembershipDialog(((ListItemTag)view.getTag()).program);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.loyalty_programs_page, container, false);
		
		// Get the views
		((TextView) rootView.findViewById(R.id.loyalty_programs_page_title)).setText(getActivity().getResources().getString(R.string.loyalty_programs_text));
		listView = (ListView) rootView.findViewById(R.id.loyalty_programs_page_list_view);
		listView.setAdapter(adapter);

		progressSection = rootView.findViewById(R.id.loyalty_programs_page_progress_section);
		progressSection.setVisibility(View.INVISIBLE);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is fetched on every resume, so coming back to the page refreshes it.
		loadPrograms();
	}

	/**
	 * Shows the progress section and fetches the 
	 * list of available programs
	 */
	private void loadPrograms() {
		//	Progress overlay while loading
		progressSection.setVisibility(View.VISIBLE);

		fetchPrograms();
	}
	/**
	 * Start an async call to fetch the loyalty programs available.
	 */
	private void fetchPrograms() {
		Subscription<GetLoyaltyProgramsNetTask.Result> sub = clientLogic.getLoyaltyPrograms();
		if(sub != null) {
			sub.addListener(programsListener);
		}
		else {
			Logging.noOpDebugString("Need and error dialog here, but is it client, network, or transmission");
		}
	}
	/**
	 * Submits the pending program to the server.
	 */
	private void submitPendingProgram() {
		clientLogic.updateLoyaltyMembership(pendingProgram, saveListener);
	}
	
	/**
	 * Display a dialog so that user can enter the ID of the membership.
	 * @param program The loyalty program for which the membership id will be entered
	 */
	private void showMembershipDialog(CP_LoyaltyProgram program) {
		// This records which program the next save applies to. The close button clears it.
		pendingProgram = program;
		// The hosting activity must be a MainActivity.
		Activity activity = (Activity) ((MainActivity)getActivity());

		// instantiate the dialog with the custom Theme
		membershipDialog = new SexyDialog(activity, R.style.SexyDialog);
		
		// Set custom layout
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.alert_single_input, null);
		membershipDialog.setContentView(vg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		membershipDialog.setCancelable(true);
		
		TextView tv = (TextView) vg.findViewById(R.id.alert_message);
		TextView header = (TextView) vg.findViewById(R.id.alert_header);
		header.setText(program.getName());
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText("Enter your membership number for " +program.getName()+ " here:");
		
		TextView head = (TextView) vg.findViewById(R.id.alert_input_header);
		head.setText(getResources().getString(R.string.enter_loyalty_membership_code));
		
		TextView footer = (TextView) vg.findViewById(R.id.alert_legends_message);
		footer.setText(getResources().getString(R.string.loyalty_program_editor_note_text));
		
		ImageView close_button = (ImageView) vg.findViewById(R.id.alert_close_button);
		Button button = (Button) vg.findViewById(R.id.alert_ok_button);
		button.setText(getResources().getString(R.string.done_button_text));
		
		final EditText input = (EditText) vg.findViewById(R.id.alert_input_text);
		
		// An existing member id is filled in so the user can edit it.
		String memberId = program.getMemberId();
		if(memberId != null)
			input.setText(memberId);
		
		input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		input.setImeOptions(EditorInfo.IME_ACTION_GO);
		input.requestFocus();
		// Enter and the Done button both send the trimmed text through saveMembershipCode.
		input.setOnKeyListener(new View.OnKeyListener() {
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	        	if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
	        		
	        	    String membershipCode = input.getText().toString().trim();
	    			saveMembershipCode(membershipCode);
	    			return true;
	            }
	            return false;
	        }
	    });
		
		
 		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				
				String membershipCode = input.getText().toString().trim();
    			saveMembershipCode(membershipCode);
			}
		});
 		
 		close_button.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View view) {
 				dialogOpen = false;				
 				pendingProgram = null;
 				membershipDialog.dismiss();
 			}
 		});
		
		
		membershipDialog.show();
		// The flag is set only after show() returns.
		dialogOpen = true;
		
	}
	
	/**
	 * Save the entered membership id to the server
	 */
	private void saveMembershipCode(String membershipCode) {

		// hide soft keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);		
		// Empty input shows the error alert and leaves pendingProgram unchanged.
		if(!TextUtils.isEmpty(membershipCode)) {
			// pendingProgram is the same object held in the programs list, so the list entry
			// carries the new id; a failed or cancelled save restores the previous one.
			savingProgram = pendingProgram;
			previousMemberId = pendingProgram.getMemberId();
			pendingProgram.setMemberId(membershipCode);
			
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle("Please Wait");
			progressDialog.setMessage("Updating Membership Code");
			// Submission waits until the progress dialog is shown, so the dialog exists before any
			// reply can dismiss it.
			progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				public void onShow(DialogInterface dialogInterface) {
					submitPendingProgram();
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
	/**
	 * An adapter to display the list of loyalty programs
	 */
	private class LoyaltryProgramsListAdapter extends BaseAdapter {

		public LoyaltryProgramsListAdapter() {
		}

		@Override
		public int getCount() {
			// The row count always follows the cached programs list.
			return programs.size();
		}

		@Override
		public Object getItem(int i) {
			// An out-of-range position returns null instead of throwing.
			if(i < 0 || i >= programs.size())
				return null;
			return programs.get(i);
		}

		public long getItemId(int i) {
			// The row id is simply the position.
			return i;
		}

		/**
		 * A fresh row is inflated for every position and the recycled view is not reused. The tag
		 * carries the program so the page's click handler can find it directly.
		 */
		public View getView(int i, View view, ViewGroup viewGroup) {
			CP_LoyaltyProgram program = programs.get(i);
			ListItemTag tag = view == null ? null : (ListItemTag)view.getTag(); 
			
			TextView tv = (TextView) getActivity().getLayoutInflater()
					.inflate(R.layout.loyalty_program_entry, null)
					.findViewById(R.id.loyalty_program_entry_title);
			tv.setText(programs.get(i).getDescritpion());
			
			view = getActivity().getLayoutInflater().inflate(R.layout.loyalty_program_entry, viewGroup, false);
			tag = new ListItemTag();
			
			tag.titleView = (TextView) view.findViewById(R.id.loyalty_program_entry_title);
			tag.imageView = (ImageView) view.findViewById(R.id.loyalty_program_entry_image);
			tag.position = i;
			tag.program = program;
			
			view.setTag(tag);
			
			tag.titleView.setText(program.getName());
			// Prize ids 22 to 25 have their own images and all others get the default.
			// getPrizeId() must not be null here, because longValue() is called on it.
			Long pid = program.getPrizeId();
			if(pid.longValue() == 22l)
				tag.imageView.setImageResource(R.drawable.loyalty_22);
			else if(pid.longValue() == 23l)
				tag.imageView.setImageResource(R.drawable.loyalty_23);
			else if(pid.longValue() == 24l)
				tag.imageView.setImageResource(R.drawable.loyalty_24);
			else if(pid.longValue() == 25l)
				tag.imageView.setImageResource(R.drawable.loyalty_25);
			else
				tag.imageView.setImageResource(R.drawable.loyalty_default);
			// A click anywhere on the row goes to the page's onClick, which reads the tag.
			view.setOnClickListener(LoyaltyProgramsPage.this);
			
			return view;
		}
	}

	/**
	 * A sub-structure attached to each row item in the list 
	 */
	private class ListItemTag {
		TextView titleView;
		ImageView imageView;
		CP_LoyaltyProgram program;
		int position;
		
		public ListItemTag() {
		}
	}
}
