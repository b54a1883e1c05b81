/*
 * Lists the device's address-book contacts with an Invite button on each row and sends an invite
 * email for each contact tapped. On every resume the list is cleared and reloaded behind a
 * cancelable progress dialog, and the adapter reads the shared contacts list. Tapping a row's
 * button starts a network send through ClientLogic, marks the contact as invited and subscribes a
 * listener that shows a thank-you dialog when the result updates. Invited contacts are kept across
 * reloads, so reused rows keep showing them as Invited.
 */
package com.bradeza.app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.Subscription;
import com.bradeza.app.data.AddressBook;
import com.bradeza.app.data.AddressBookContact;
import com.bradeza.app.network.SendInviteEmailNetTask;

import java.util.ArrayList;
import java.util.List;

public class ShareWithPhoneContactsPage extends CPFragment implements View.OnClickListener 
{
	private SafeHandler handler = new SafeHandler(ShareWithPhoneContactsPage.class.getCanonicalName());
	private View rootView = null;
	private ListView listView = null;
	private ContactsAdapter adapter = new ContactsAdapter();
	private List<AddressBookContact> contacts = new ArrayList<AddressBookContact>();
	private ClientLogic clientLogic = ClientLogic.getInstance();
	private ProgressDialog loadingDialog = null;
	private Subscription<SendInviteEmailNetTask.Result> inviteSubscription;
	/**
	 * Shared by every invite sent. onUpdated builds a thank-you dialog from the first name in the
	 * result, and that dialog's OK button cancels it.
	 */
	private Subscription.Listener<SendInviteEmailNetTask.Result> inviteListener = new Subscription.Listener<SendInviteEmailNetTask.Result>(handler)
	{
		@Override
		public void onChanged(Subscription<SendInviteEmailNetTask.Result> subscription)
		{
			Logging.logNetworkResult(subscription.getValue());
		}

		@Override
		public void onUpdated(Subscription<SendInviteEmailNetTask.Result> subscription)
		{
			Logging.logInfo("!!!!Values have been updated: %s", subscription.getValue().toString());
			String message = String.format("Thank You for inviting %s to CheckPoints!",  subscription.getValue().getFirstName());
			new SexyDialog.Builder(getActivity())
					.setTitle("CheckPoints")
					.setMessage(message)
					.setCancelable(true)
					.setType(PopupDialogueInfo.Type.INFO)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									dialog.cancel();
								}
							})
					.show();
		}

	};
	/**
	 * Not cleared in onResume, so contacts invited earlier still show as Invited after the list
	 * reloads. Matching in getView uses contains, which relies on AddressBookContact equality.
	 */
	private List<AddressBookContact> invitedContacts = new ArrayList<AddressBookContact>();
	
	
	/**
	 * Display the indefinite loading dialog and load contacts 
	 */
	private void loadContacts()
	{
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setTitle("Please Wait...");
		loadingDialog.setMessage("Loading your contacts.");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);
	    loadingDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				// The load is posted from onShow so that it starts only after the progress dialog
				// is on screen. A null result adds nothing, but the adapter is still refreshed and
				// the dialog still closes.
				handler.postRunnable(new Runnable()
				{
					@Override
					public void run() {
						List<AddressBookContact> contactList = AddressBook.getInstance().loadContacts(ShareWithPhoneContactsPage.this.getActivity());
						if(contactList != null)
							contacts.addAll(contactList);
						adapter.notifyDataSetChanged();
						loadingDialog.dismiss();
					}
					
				});
			}
		});
		loadingDialog.show();
	}

	@Override
	public void onClick(View v)
	{
		// Only the row buttons are Buttons here. Each one's tag is its row's ContactTag, set in
		// getView, which carries the contact to invite.
		if (v instanceof Button) {
			ContactTag tag = (ContactTag)v.getTag();
			inviteContact(tag.getContact());
			// Disabling the button stops a second invite from the same row. Recording the contact
			// keeps this state when the row view is reused.
			v.setEnabled(false);
			((Button)v).setText("Invited");
			tag.setSelected(true);
			invitedContacts.add(tag.getContact());			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState)
	{
		rootView  = inflater.inflate(R.layout.share_with_phone_contacts_page, null);
		listView = (ListView) rootView.findViewById(R.id.share_with_phone_contacts_list_view);
		listView.setAdapter(adapter);
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Clearing first means each resume reloads the list rather than appending duplicate
		// contacts.
		contacts.clear();
		loadContacts();
	}	
	
	/**
	 * Send an invite to a contact
	 * @param contact
	 */
	private void inviteContact(AddressBookContact contact) {
		// Each call replaces the stored subscription with the new one and adds the shared listener
		// to it.
		inviteSubscription = clientLogic.sendInviteEmail(contact);
		inviteSubscription.addListener(inviteListener);
	}

	private class ContactsAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return contacts.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Out-of-range positions give null, and getItemId then returns -1; valid positions use
			// the position itself as the id.
			return (position < contacts.size() && position >= 0) ? contacts.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return getItem(position) != null ? position : -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			AddressBookContact contact = (AddressBookContact) getItem(position);
			
			ContactTag tag = null;
		
			// A reused row already holds its ContactTag, so its views are reused and only the data
			// is bound again below.
			if(convertView != null)
			{
				tag = (ContactTag) convertView.getTag();
				tag.setSelected(false);
			}
			else
			{
				convertView = ShareWithPhoneContactsPage.this.getActivity().getLayoutInflater().inflate(R.layout.address_book_contact_list_item, null);
				if(convertView != null)
				{
					tag = new ContactTag();
					ImageView profilePic = (ImageView) convertView.findViewById(R.id.address_book_contact_profile_pic);
					TextView name = (TextView) convertView.findViewById(R.id.address_book_contact_name);
					TextView number = (TextView) convertView.findViewById(R.id.address_book_contact_number);
					Button checkbox = (Button) convertView.findViewById(R.id.address_book_contact_checkbox);
					tag.setProfilePic(profilePic);
					tag.setNameView(name);
					tag.setNumberView(number);
					tag.setCheckbox(checkbox);
					convertView.setTag(tag);
				}
			}
			if (tag != null) {
				tag.setContact(contact);
				tag.getNameView().setText(contact.getName());
				// The button's tag points back to the row tag so onClick can reach the current
				// contact. The label and enabled state are reset from invitedContacts on every
				// bind because row views are reused.
				tag.getCheckbox().setTag(tag);
				tag.getCheckbox().setOnClickListener(ShareWithPhoneContactsPage.this);
				if (invitedContacts.contains(contact)) {
					tag.getCheckbox().setText("Invited");
					tag.getCheckbox().setEnabled(false);
				} else {
					tag.getCheckbox().setText("Invite");
					tag.getCheckbox().setEnabled(true);
				}			
				// The second text line shows the contact's email.
				tag.getNumberView().setText(contact.getEmail());
			}
			return convertView;
		}
		
	}
	
	/**
	 * Holds all views we will be updating for a particular ListView row
	 */
	private class ContactTag
	{
		private ImageView profilePic;
		private TextView nameView;
		private TextView numberView;
		private Button checkbox;
		/**
		 * Set to true when the row's contact is invited and to false when a reused row is bound
		 * again.
		 */
		private boolean selected = false;
        private AddressBookContact contact;
		
		public void setProfilePic(ImageView profilePic)
		{
			this.profilePic = profilePic;
		}

		public void setNameView(TextView nameView)
		{
			this.nameView = nameView;
		}
		
		public Button getCheckbox() {
			return checkbox;
		}
		
		public TextView getNameView() {
			return nameView;
		}

		public void setNumberView(TextView numberView)
		{
			this.numberView = numberView;
		}
		
		public TextView getNumberView() {
			return numberView;
		}

		public void setCheckbox(Button checkbox)
		{
			this.checkbox = checkbox;
		}

		public void setSelected(boolean selected)
		{
			this.selected = selected;
		}


		public AddressBookContact getContact()
		{
			return contact;
		}
		
		public void setContact(AddressBookContact contact)
		{
			this.contact = contact;
		}		
	}
}
