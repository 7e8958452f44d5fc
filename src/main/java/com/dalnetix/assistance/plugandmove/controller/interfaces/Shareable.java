/*
 * Supplies share texts: title, caption, description and link for one channel, a mail subject and
 * body, and one more short text.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface Shareable {
	public String getShareFBTitle();
	public String getShareFBCaption();
	public String getShareFBDescription();
	public String getShareFBLink();

	public String getShareMailSubject();

	public String getShareMailText();

	public String getShareTwitterText();

}
