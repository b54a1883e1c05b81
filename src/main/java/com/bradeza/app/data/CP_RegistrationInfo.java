/*
 * Carries the data a user gives when registering, plus device and session tokens that are set
 * later through setters. toString prints every field except the password, which it always shows as
 * "****".
 */
package com.bradeza.app.data;

/**
 * User registration info.
 * Not all fields are populated by every constructor.
 */
public class CP_RegistrationInfo {

	private String email;
	private String userName;
	private String password;
	private String referralCode;
	private boolean subscribeNewsletter;
	private String phoneNumber;
    /**
     * Neither constructor sets the device or session token, so both stay null until setDeviceToken
     * or setSessionToken is called.
     */
    private String deviceToken;
    private String sessionToken;

	/**
	 * In this email-only form, referral code, user name, password and phone number stay null.
	 * Phone number and user name can be filled in later by their setters.
	 */
	public CP_RegistrationInfo(String email, boolean subscribeNewsletter) {
		this.email = email;
		this.subscribeNewsletter = subscribeNewsletter;
	}

	public CP_RegistrationInfo(String referralCode, String email, String userName, String password,
                               String phoneNumber, boolean subscribeNewsletter) {
		this.referralCode = referralCode;
		this.email = email;
		this.userName = userName;
		this.password = password;
		this.subscribeNewsletter = subscribeNewsletter;
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

    public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getReferralCode() {
		return referralCode;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isSubscribeNewsletter() {
		return subscribeNewsletter;
	}

    @Override
    public String toString() {
        return String.format(
                "Email: %s  User Name: %s  Password: %s  Referral Bonus Code: %s  Subscribe to Newsletter: %b  Phone Number: %s",
                email, userName, "****", referralCode, subscribeNewsletter, phoneNumber);
    }

    public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public String getPassword() {
		return password;
	}
}
