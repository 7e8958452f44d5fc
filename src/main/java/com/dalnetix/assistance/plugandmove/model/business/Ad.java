/*
 * Immutable promotion data: the constructor sets all six strings, replacing their "" defaults even
 * with null, and the class has no setters.
 */
package com.dalnetix.assistance.plugandmove.model.business;

/**
 * A station's promotion: two titles, an image URL, a text and an optional link.
 */
public class Ad {
	String title1 = "";
	String title2 = "";
	String image = "";
	String text = "";
	String linkLabel = "";
	String linkURL = "";

	public Ad(String title1, String title2, String image, String text, String linkLabel, String linkURL) {
		this.title1 = title1;
		this.title2 = title2;
		this.image = image;
		this.text = text;
		this.linkLabel = linkLabel;
		this.linkURL = linkURL;
	}

	public String getTitle1() {
		return title1;
	}

	public String getTitle2() {
		return title2;
	}

	public String getImage() {
		return image;
	}

	public String getText() {
		return text;
	}

	public String getLinkLabel() {
		return linkLabel;
	}

	public String getLinkURL() {
		return linkURL;
	}
}
