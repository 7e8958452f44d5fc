/*
 * Holds a location toggle and two language flags. The defaults (location off, French on, English
 * off) come from the field initializers, and reset restores them.
 */
package com.dalnetix.assistance.plugandmove.model.business;

public class Setting {
	boolean isEnableLocation = false;
	boolean isFrenchLanguage = true;
	boolean isEnglishLanguage = false;

	public Setting()
	{
		
	}
	/**
	 * Both flags are stored exactly as given; nothing keeps them mutually exclusive.
	 */
	public void setLanguage(boolean isFrench, boolean isEnglish)
	{
		isFrenchLanguage = isFrench;
		isEnglishLanguage = isEnglish;
	}
	
	public void reset()
	{
		isEnableLocation = false;
		isFrenchLanguage = true;
		isEnglishLanguage = false;
	}
	
	public boolean isEnableLocation() {
		return isEnableLocation;
	}

	public void setEnableLocation(boolean isEnableLocation) {
		this.isEnableLocation = isEnableLocation;
	}

	public boolean isFrenchLanguage() {
		return isFrenchLanguage;
	}

	public void setFrenchLanguage(boolean isFrenchLanguage) {
		this.isFrenchLanguage = isFrenchLanguage;
	}

	public boolean isEnglishLanguage() {
		return isEnglishLanguage;
	}

	public void setEnglishLanguage(boolean isEnglishLanguage) {
		this.isEnglishLanguage = isEnglishLanguage;
	}

}
