/*
 * A read-only account form. It inflates the account_editor layout into this LinearLayout, keeps
 * references to the email, password, name, phone and address fields, and disables each of them so
 * none can be edited.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bradeza.app.R;

public class AccountEditor extends LinearLayout
{
	EditTextVerified emailField;
	EditTextVerified passwordField;
	View optionalFields;
	EditTextVerified firstNameField;
	EditTextVerified lastNameField;
	EditTextVerified phoneField;
	EditTextVerified address1Field;
	EditTextVerified address2Field;
	EditTextVerified cityField;
	EditTextVerified stateField;
	EditTextVerified postalCodeField;
	
   public AccountEditor(Context context, AttributeSet attrs)
	   {
		   super(context, attrs);
		   
		   // Passing this as the root attaches the inflated views as children, so findViewById
		   // below finds them.
		   LinearLayout.inflate(context, R.layout.account_editor, this);
		   emailField = (EditTextVerified)findViewById(R.id.account_email);
		   passwordField = (EditTextVerified)findViewById(R.id.account_password);
		   // Only kept as a View; it is not disabled with the fields below.
		   optionalFields = (View)findViewById(R.id.account_optional);
		   firstNameField = (EditTextVerified)findViewById(R.id.account_first_name);
		   lastNameField = (EditTextVerified)findViewById(R.id.account_last_name);
		   phoneField = (EditTextVerified)findViewById(R.id.account_phone_number);
		   
		   address1Field = (EditTextVerified)findViewById(R.id.account_address1);
		   address2Field = (EditTextVerified)findViewById(R.id.account_address2);
		   cityField = (EditTextVerified)findViewById(R.id.account_city);
		   stateField = (EditTextVerified)findViewById(R.id.account_state);
		   postalCodeField = (EditTextVerified)findViewById(R.id.account_postal_code);
		   
		   // Every looked-up text field is disabled, so the form only shows values.
		   emailField.setEnabled(false);
		   passwordField.setEnabled(false);
		   firstNameField.setEnabled(false);
		   lastNameField.setEnabled(false);
		   phoneField.setEnabled(false);
		   address1Field.setEnabled(false);
		   address2Field.setEnabled(false);
		   cityField.setEnabled(false);
		   stateField.setEnabled(false);
		   postalCodeField.setEnabled(false);
	   }
}
