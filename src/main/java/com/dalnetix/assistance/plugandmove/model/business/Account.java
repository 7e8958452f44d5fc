/*
 * Carries the user's identity fields, each defaulting to an empty string, so a field that nothing
 * sets stays empty rather than null. The six-argument constructor leaves the password empty. It is
 * set afterwards with setPassword, as the test helper does after a log-in. The uid has no
 * accessor.
 */
package com.dalnetix.assistance.plugandmove.model.business;

/**
 * The logged-in user's account. Gson stores it in the preferences as JSON, password included, so
 * it keeps plain fields. The user's requests log in with nickname:password.
 */
public class Account {
	String uid = "";
	String firstname = "";
	String lastname = "";
	String nickname = "";
	String email = "";
	String image = "";
	String password = "";

	public Account() {
	}

	public Account(String uid, String firstname, String lastname, String nickname, String email, String image) {
		this.uid = uid;
		this.firstname = firstname;
		this.lastname = lastname;
		this.nickname = nickname;
		this.email = email;
		this.image = image;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public String getNickname() {
		return nickname;
	}

	public String getEmail() {
		return email;
	}

	/** The URL of the user's photo; "" when there is none. */
	public String getImage() {
		return image;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
