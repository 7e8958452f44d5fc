/*
 * Encodes bytes as single-line, padded, standard Base64 text via java.util.Base64.
 */
package com.dalnetix.assistance.plugandmove.helper;

/**
 * Base64 encoding for the HTTP Basic authorisation header.
 */
public class Base64 {

	/** Encodes the bytes as Base64 text on one line, with padding. */
	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
