/*
 * Plain account record with getters and setters, filled from a server JSON reply by fromJson.
 * fromJson reads an "account_info" object and copies each known key into a new account. It skips
 * string values that are empty or the text "null", so those fields stay null. toString gives a
 * one-line summary for logging with the password masked. Password, country, province and suffix
 * are never read from JSON and are set only through their setters.
 */
package com.bradeza.app.data;

import android.text.TextUtils;

import com.bradeza.app.Logging;

import org.json.JSONException;
import org.json.JSONObject;

public class CP_Account {

    private String email;
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String postalCode;
    private String phoneNumber;
    private String password;
    private String firstName;
    private String lastName;
    private String company;
    private String state;
    private String country;
    private String province;
    private String suffix;
    private boolean phoneVerified;
    /**
     * Package-private, unlike the other fields, so code in the same package can read or write it
     * without the accessors; defaults to false.
     */
    boolean subscribedToNewsletter;

    /**
     * Starts an account with only its email; every other field stays null or false until set.
     */
    public CP_Account(String email) {
        this.email = email;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }


    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompany() {

        return company;

    }


    public String getSuffix() {
        return suffix;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getState() {
        return state;
    }

    public boolean isSubscribedToNewsletter() {
        return subscribedToNewsletter;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }


    /**
     * Prints "****" in place of the password whatever it holds; company, country, province, suffix
     * and phone verification are left out of the summary.
     */
    @Override
    public String toString() {
        String format =
                "First Name: %s  Last Name: %s  Email: %s  "
                        + "Address Line 1: %s  Address Line 2: %s  City: %s  State: %s  "
                        + "Postal Code: %s  Phone Number: %s  Password: %s  Subscribed to Newsletter: %b";

        return String.format(format, firstName, lastName, email, addressLine1, addressLine2, city, state, postalCode, phoneNumber, "****", subscribedToNewsletter);
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * No-arg form used by fromJson, which leaves email null unless the JSON supplies one.
     */
    public CP_Account() {

    }

    /**
     * Returns null when obj has no "account_info" key. Otherwise it returns the account built so
     * far, even if a JSONException stops parsing midway, because the catch only logs and then
     * falls through to the return.
     */
    public static CP_Account fromJson(JSONObject obj) {
        JSONObject a = null;
        CP_Account acct = null;

        // Logs the whole reply at info level, including every field it carries.
        Logging.logInfo("The json account is %s",obj.toString());

        try {
            if (obj.has("account_info") == true) {

                a = obj.getJSONObject("account_info");

                acct = new CP_Account();

                if (a.has("first_name") == true) {
                    String str = a.getString("first_name");
                    // Rejects values such as "" and " null ". The second is rejected because it is
                    // trimmed before the comparison, so the field keeps its earlier null instead
                    // of the literal text.
                    if (!TextUtils.isEmpty(str) && (!str.trim().equalsIgnoreCase("null"))) {
                        acct.setFirstName(str);
                    }
                }
                if (a.has("last_name") == true) {
                    String str = a.getString("last_name");
                    if (!TextUtils.isEmpty(str) && (!str.trim().equalsIgnoreCase("null"))) {
                        acct.setLastName(str);
                    }
                }

                if (a.has("email") == true) {
                    String str = a.getString("email");
                    if (!TextUtils.isEmpty(str) && (!str.trim().equalsIgnoreCase("null"))) {
                        acct.setEmail(str);

                    }

                }


                if (a.has("addr1") == true) {
                    String str = a.getString("addr1");
                    if (!TextUtils.isEmpty(str) && (!str.trim().equalsIgnoreCase("null"))) {
                        acct.setAddressLine1(str);

                    }
                }


                if (a.has("addr2") == true) {
                    String str = a.getString("addr2");
                    // addr2 uses a looser test than the other fields: an empty string is accepted
                    // and stored, and only a null or "null" value is skipped.
                    if ((str != null) && (!str.trim().equalsIgnoreCase("null"))) {
                        acct.setAddressLine2(a.getString("addr2"));

                    }
                }

                if (a.has("city") == true) {
                    String str = a.getString("city");
                    if (!TextUtils.isEmpty(str) && (!str.trim().equalsIgnoreCase("null"))) {
                        acct.setCity(str);

                    }
                }

                if (a.has("state") == true) {
                    String str = a.getString("state");
                    if (!TextUtils.isEmpty(str) && (!str.trim().equalsIgnoreCase("null"))) {
                        acct.setState(str);

                    }
                }

                if (a.has("zip") == true) {
                    String str = a.getString("zip");
                    if (!TextUtils.isEmpty(str) && (!str.trim().equalsIgnoreCase("null"))) {
                        acct.setPostalCode(str);

                    }
                }


                if (a.has("phone") == true) {
                    String str = a.getString("phone");
                    // phone and m_company compare without trimming, so " null " with spaces is
                    // stored as is, while "null" is skipped.
                    if (!TextUtils.isEmpty(str) && (!str.equalsIgnoreCase("null"))) {
                        acct.setPhoneNumber(str);
                    }
                }

                if (a.has("phone_verified") == true) {
                    // Zero or less means false and any positive value means true, so 2 becomes
                    // true; a non-numeric value makes getInt throw and ends parsing through the
                    // catch below. newsletter follows the same rule.
                    if (a.getInt("phone_verified") <= 0) {
                        acct.setPhoneVerified(false);

                    } else {
                        acct.setPhoneVerified(true);

                    }
                }

                if (a.has("m_company") == true) {
                    String str = a.getString("m_company");
                    if (!TextUtils.isEmpty(str) && (!str.equalsIgnoreCase("null"))) {
                        acct.setCompany(str);
                    }
                }

                if (a.has("newsletter") == true) {
                    if (a.getInt("newsletter") <= 0) {
                        acct.setSubscribedToNewsletter(false);
                    } else {
                        acct.setSubscribedToNewsletter(true);
                    }
                }


            }

        } catch (JSONException e) {
            // The error is reported, not rethrown, so fields read before the failing key are kept
            // and later ones stay unset.
            Logging.reportErrorThrowable(e, "CP_Account.parse()");
        }

        return acct;

    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public void setSubscribedToNewsletter(boolean subscribedToNewsletter) {
        this.subscribedToNewsletter = subscribedToNewsletter;
    }
}
