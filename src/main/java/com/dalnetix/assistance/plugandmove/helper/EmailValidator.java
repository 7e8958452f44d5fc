/*
 * Matches the whole address against a regular expression compiled once per instance: letters,
 * digits, _, - and + before the @, dot-separated labels after it, and a last label of two or more
 * letters.
 */
package com.dalnetix.assistance.plugandmove.helper;

import java.util.regex.Pattern;

/**
 * Checks the form of an e-mail address typed at registration.
 */
public class EmailValidator {

	private static final String EMAIL_PATTERN =
			"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	private Pattern pattern;

	public EmailValidator() {
		pattern = Pattern.compile(EMAIL_PATTERN);
	}

	/** True when the address has the form name@domain.tld; false for null. */
	public boolean validate(String email) {
		return email != null && pattern.matcher(email).matches();
	}
}
