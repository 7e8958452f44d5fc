/*
 * Requests the mention legales text and ads from the server and forwards each result to the
 * registered UI observers. The last mention legales text is kept both in memory and in shared
 * preferences. getUpdatedMentionLegales and getAdsUpdated each create a fresh handler with this
 * manager as the callback. Replies arrive at serviceResponseForMentionLegales and
 * serviceResponseForAds, which call success or fail on every observer according to RequestStatus.
 * A coach confirmation flag is also kept in preferences, and resetAfterLanguageChanged clears the
 * cached text and ad.
 */
package com.dalnetix.assistance.plugandmove.controller.manager;

import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.AdsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.AdsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.MentionLegalesResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.MentionLegalesUiObserver;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.AdsRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.MentionLegalesRequestHandler;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.helper.SharedPreferenceData;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.business.Ad;

import java.util.ArrayList;

/**
 * This Manager manages the static pages request.
 * 
 */
public class StaticPagesManager implements MentionLegalesResponseObserver, AdsResponseObserver {

	/**
	 * StaticPagesManager class object
	 */
	private static StaticPagesManager _instance = null;

	/**
	 * List of observers
	 */
	ArrayList<MentionLegalesUiObserver> mentionLegalesUiObservers = null;
	ArrayList<AdsUiObserver> adsUiObservers = null;
	/**
	 * Request Handlers to make request
	 */
	MentionLegalesRequestHandler mentionLegalesRequestHandler = null;
	AdsRequestHandler adsRequestHandler = null;

	/**
	 * Last fetched mention legales text
	 */
	String mentionLegalesText = "";
	/**
	 * Changed only through setAd; serviceResponseForAds passes its ad to observers without storing
	 * it here.
	 */
	Ad ad = null;

	/**
	 * Static method to get instance of class.
	 */
	public static StaticPagesManager instance() {
		if (_instance == null) {
			_instance = new StaticPagesManager();
		}
		return _instance;
	}

	/**
	 * StaticPagesManager Constructor
	 */
	public StaticPagesManager() {
		mentionLegalesUiObservers = new ArrayList<MentionLegalesUiObserver>();
		adsUiObservers = new ArrayList<AdsUiObserver>();
	}

	/**
	 * Clear data after language changed
	 */
	public void resetAfterLanguageChanged() {
		// Clears both the in-memory and the persisted text. saveMentionLegales accepts "" because
		// it checks only for null.
		setMentionLegalesText("");
		saveMentionLegales("");
		setAd(null);
	}

	public void getUpdatedMentionLegales() {
		mentionLegalesRequestHandler = new MentionLegalesRequestHandler(this);
		mentionLegalesRequestHandler.getMentionLegales();
	}

	/**
	 * Get updated ads from server
	 */
	public void getAdsUpdated(String stationID) {
		// stationID is passed to the handler unchanged, and each call replaces the previous
		// handler reference.
		adsRequestHandler = new AdsRequestHandler(this, stationID);
		adsRequestHandler.getAds();
	}

	/**
	 * Check for coach first time confirmation is done or not.
	 */
	public boolean isCoachFirstTimeConfirmed() {
		boolean isConfirmed = false;
		SharedPreferenceData pref = Utilities.instance().getShared();
		if (pref != null) {
			// The stored value is converted to a string and parsed; Boolean.valueOf yields true
			// only for "true", ignoring case, and false for anything else.
			isConfirmed = Boolean.valueOf(pref.get(Consts.COACH_FIRST_TIME_CONFIRMED_PREF, Boolean.class).toString());
		}
		return isConfirmed;
	}

	/**
	 * Save coach first time confirmation.
	 */
	public void setCoachFirstTimeConfirmed() {
		SharedPreferenceData pref = Utilities.instance().getShared();
		if (pref != null) {
			// Only ever sets the flag to true; nothing in this class clears it.
			pref.save(Consts.COACH_FIRST_TIME_CONFIRMED_PREF, true);
		}
	}

	/**
	 * To save mention legales in shared preference.
	 */
	public void saveMentionLegales(String mentionText) {
		SharedPreferenceData pref = Utilities.instance().getShared();
		if (pref != null && mentionText != null) {
			// Saved with the extra "mentionLegalesKeyPref" argument, which
			// getMentionLegalesFromMemory must pass too in order to read the value back.
			pref.save(Consts.MENTION_LEGALES_PREF, mentionText, "mentionLegalesKeyPref");
		}
	}

	/**
	 * To retrieve saved mention legales preference.
	 */
	public String getMentionLegalesFromMemory() {
		SharedPreferenceData pref = Utilities.instance().getShared();
		String previousText = "";
		if (pref != null) {
			// The in-memory text is updated only when the stored text is non-empty, but the method
			// returns whatever was read, which may be empty.
			previousText = pref.get(Consts.MENTION_LEGALES_PREF, String.class, "mentionLegalesKeyPref").toString();
			if (!Utilities.isNullString(previousText)) {
				setMentionLegalesText(previousText);
			}
		}
		return previousText;
	}

	/**
	 * Configure mention legales Observer
	 */
	public void addMentionLegalesUiObserver(MentionLegalesUiObserver mentionLegalesUiObserver) {
		// As with the other observer lists, an observer of the same concrete class is replaced
		// rather than added twice.
		removeMentionLegalesFromUiObserver(mentionLegalesUiObserver);
		mentionLegalesUiObservers.add(mentionLegalesUiObserver);
	}

	public void removeMentionLegalesFromUiObserver(MentionLegalesUiObserver mentionLegalesUiObserver) {
		try {
			// Iterates over a copy so removal from the live list is safe within the loop; any
			// exception, such as one caused by a null argument, is swallowed.
			final ArrayList<MentionLegalesUiObserver> mentionLegalesUiObserversList_ = new ArrayList<MentionLegalesUiObserver>();
			mentionLegalesUiObserversList_.addAll(mentionLegalesUiObservers);
			for (MentionLegalesUiObserver uiObserver : mentionLegalesUiObserversList_) {
				if (uiObserver.getClass().equals(mentionLegalesUiObserver.getClass())) {
					Logger.instance().v("Removed", mentionLegalesUiObserver.getClass(), false);
					mentionLegalesUiObservers.remove(uiObserver);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Configure ads Observer
	 */
	public void addAdsUiObserver(AdsUiObserver adsUiObserver) {
		removeAdsFromUiObserver(adsUiObserver);
		adsUiObservers.add(adsUiObserver);
	}

	public void removeAdsFromUiObserver(AdsUiObserver adsUiObserver) {
		try {
			final ArrayList<AdsUiObserver> adsUiObserversList_ = new ArrayList<AdsUiObserver>();
			adsUiObserversList_.addAll(adsUiObservers);
			for (AdsUiObserver uiObserver : adsUiObserversList_) {
				if (uiObserver.getClass().equals(adsUiObserver.getClass())) {
					Logger.instance().v("Removed", adsUiObserver.getClass(), false);
					adsUiObservers.remove(uiObserver);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Back ground response of mention legales.
	 */
	@Override
	public void serviceResponseForMentionLegales(int responseCode, String responseMessage, String data) {
		// On success, empty data leaves the cached text unchanged, but observers are still
		// notified with that empty data.
		if (RequestStatus.isRequestSucceed(responseCode)) {
			if (!Utilities.isNullString(data)) {
				setMentionLegalesText(data);
				saveMentionLegales(data);
			}
			if (mentionLegalesUiObservers != null && mentionLegalesUiObservers.size() > 0) {
				for (final MentionLegalesUiObserver mentionLegalesUiObserver : mentionLegalesUiObservers) {
					mentionLegalesUiObserver.successMentionLegales(data);
				}
			}
		} else {
			if (mentionLegalesUiObservers != null && mentionLegalesUiObservers.size() > 0) {
				for (final MentionLegalesUiObserver mentionLegalesUiObserver : mentionLegalesUiObservers) {
					mentionLegalesUiObserver.failMentionLegales(responseCode, responseMessage);
				}
			}
		}
	}

	/**
	 * Back ground response of ads.
	 */
	@Override
	public void serviceResponseForAds(int responseCode, String responseMessage, Ad ad) {
		// Observers receive the ad directly; a failure passes the code and message to every
		// observer instead.
		if (RequestStatus.isRequestSucceed(responseCode)) {
			if (adsUiObservers != null && adsUiObservers.size() > 0) {
				for (final AdsUiObserver adsUiObserver : adsUiObservers) {
					adsUiObserver.successAds(ad);
				}
			}
		} else {
			if (adsUiObservers != null && adsUiObservers.size() > 0) {
				for (final AdsUiObserver adsUiObserver : adsUiObservers) {
					adsUiObserver.failAds(responseCode, responseMessage);
				}
			}
		}
	}

	public void setMentionLegalesText(String mentionLegalesText) {
		this.mentionLegalesText = mentionLegalesText;
	}

	public String getMentionLegalesText() {
		return mentionLegalesText;
	}

	public void setAd(Ad ad) {
		this.ad = ad;
	}

	public Ad getAd() {
		return ad;
	}

}
