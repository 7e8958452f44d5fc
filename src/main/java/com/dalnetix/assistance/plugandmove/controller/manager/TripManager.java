/*
 * Sends four kinds of server request for trips (score submission, trip list, trip deletion and all
 * rankings) and passes each reply to the screens registered for that kind. Each request method
 * builds a new handler with this manager as its response observer. The handler later calls the
 * matching serviceResponseFor method, which asks RequestStatus whether the request succeeded and
 * then calls the success or failure callback on every registered UI observer of that kind.
 * Observers are kept in one list per kind, and registration keeps at most one observer per
 * concrete class. A reply that arrives while no observer is registered reaches no one.
 */
package com.dalnetix.assistance.plugandmove.controller.manager;

import com.dalnetix.assistance.plugandmove.controller.interfaces.AllRankingsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.AllRankingsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.DeleteTripResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.DeleteTripUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.SubmitScoreResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.SubmitScoreUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TripsListResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TripsListUiObserver;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.AllRankingsRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.DeleteTripRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.SubmitScoreRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.TripsListRequestHandler;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.business.Trip;
import com.dalnetix.assistance.plugandmove.model.business.UserRanking;

import java.util.ArrayList;
import java.util.Iterator;

public class TripManager implements SubmitScoreResponseObserver, TripsListResponseObserver, DeleteTripResponseObserver, AllRankingsResponseObserver {

	/**
	 * A pattern in java.text.SimpleDateFormat syntax: four-digit year, month and day, then hours
	 * on the 24-hour clock, minutes and seconds.
	 */
	public static final String TRIP_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static TripManager _instance = null;

	/**
	 * The constructor creates these lists empty, so the null checks in the response methods always
	 * pass for instances built through it.
	 */
	ArrayList<SubmitScoreUiObserver> submitScoreUiObservers = null;
	ArrayList<TripsListUiObserver> tripsListUiObservers = null;
	ArrayList<DeleteTripUiObserver> deleteTripUiObservers = null;
	ArrayList<AllRankingsUiObserver> allRankingsUiObservers = null;

	/**
	 * Each field holds only the most recent handler of its kind, and every new request overwrites
	 * it.
	 */
	SubmitScoreRequestHandler submitScoreRequestHandler = null;
	TripsListRequestHandler tripsListRequestHandler = null;
	DeleteTripRequestHandler deleteTripRequestHandler = null;
	AllRankingsRequestHandler allRankingsRequestHandler = null;

	public TripManager() {
		submitScoreUiObservers = new ArrayList<SubmitScoreUiObserver>();
		tripsListUiObservers = new ArrayList<TripsListUiObserver>();
		deleteTripUiObservers = new ArrayList<DeleteTripUiObserver>();
		allRankingsUiObservers = new ArrayList<AllRankingsUiObserver>();
	}

	public static TripManager instance() {
		if (_instance == null)
			_instance = new TripManager();

		return _instance;
	}

	public void submitScore(Trip trip) {
		String fromDate = trip.getFormattedFromDate();
		String toDate = trip.getFormattedToDate();
		int idealPercent = trip.getIdealPercent();
		int fluidPercent = trip.getFluidPercent();
		int roughPercent = trip.getRoughPercent();
		int riskyPercent = trip.getRiskyPercent();
		// The cast drops the fraction, so a final score of 87.9 is sent as 87.
		int plugScore = (int) trip.getFinalScore();
		int tagID = trip.getTagID();
		// Every value is read into a local before the handler is built, so changes made to the
		// trip afterwards do not alter this request.
		submitScoreRequestHandler = new SubmitScoreRequestHandler(this, fromDate, toDate, idealPercent, fluidPercent, roughPercent, riskyPercent, plugScore, tagID);
		submitScoreRequestHandler.submitScore();
	}

	public void getTripsListUpdated() {
		tripsListRequestHandler = new TripsListRequestHandler(this);
		// The result comes back through serviceResponseForTripsList, not as a return value.
		tripsListRequestHandler.getTrips();
	}

	public void deleteTrip(String tripID) {
		deleteTripRequestHandler = new DeleteTripRequestHandler(this, tripID);
		// The outcome arrives later through serviceResponseForDeleteTrip.
		deleteTripRequestHandler.deleteTrip();
	}
	
	public void getAllRankings() {
		allRankingsRequestHandler = new AllRankingsRequestHandler(this);
		// The rankings arrive later through serviceResponseForAllRankings.
		allRankingsRequestHandler.getAllRankings();
	}

	// ///////////////////////// Function Observer Pattern ///////////////////////////


	public void addSubmitScoreUiObserver(SubmitScoreUiObserver observer) {
		// Removing first keeps one observer per class: when a new instance of the same screen
		// class registers, the old instance is dropped and only the new one receives callbacks.
		removeSubmitScoreFromUiObserver(observer);
		submitScoreUiObservers.add(observer);
	}

	public void removeSubmitScoreFromUiObserver(SubmitScoreUiObserver observer) {
		try {
			// A copy is iterated so that removing entries from the real list does not disturb the
			// loop.
			ArrayList<SubmitScoreUiObserver> observers = new ArrayList<SubmitScoreUiObserver>();
			observers.addAll(submitScoreUiObservers);

			Iterator<SubmitScoreUiObserver> iterator = observers.iterator();
			while (iterator.hasNext()) {
				SubmitScoreUiObserver _observer = iterator.next();
				// Matching is by runtime class rather than identity, so any registered instance of
				// that class is removed, not just the given object. Any exception, such as a null
				// observer failing on getClass, is swallowed and leaves the remaining entries as
				// they are.
				if (_observer.getClass().equals(observer.getClass())) {
					Logger.instance().v("Removed", observer.getClass(), false);
					submitScoreUiObservers.remove(_observer);
				}
			}

		} catch (Exception ex) {

		}
	}



	public void addTripsListUiObserver(TripsListUiObserver observer) {
		// The same one-per-class replacement as for score-submission observers.
		removeTripsListFromUiObserver(observer);
		tripsListUiObservers.add(observer);
	}

	public void removeTripsListFromUiObserver(TripsListUiObserver observer) {
		// The same copy-and-match-by-class removal as in removeSubmitScoreFromUiObserver.
		try {
			ArrayList<TripsListUiObserver> observers = new ArrayList<TripsListUiObserver>();
			observers.addAll(tripsListUiObservers);

			Iterator<TripsListUiObserver> iterator = observers.iterator();
			while (iterator.hasNext()) {
				TripsListUiObserver _observer = iterator.next();
				if (_observer.getClass().equals(observer.getClass())) {
					Logger.instance().v("Removed", observer.getClass(), false);
					tripsListUiObservers.remove(_observer);
				}
			}

		} catch (Exception ex) {

		}
	}


	public void addDeleteTripUiObserver(DeleteTripUiObserver observer) {
		// The same one-per-class replacement as for score-submission observers.
		removeDeleteTripFromUiObserver(observer);
		deleteTripUiObservers.add(observer);
	}

	public void removeDeleteTripFromUiObserver(DeleteTripUiObserver observer) {
		// The same copy-and-match-by-class removal as in removeSubmitScoreFromUiObserver.
		try {
			ArrayList<DeleteTripUiObserver> observers = new ArrayList<DeleteTripUiObserver>();
			observers.addAll(deleteTripUiObservers);

			Iterator<DeleteTripUiObserver> iterator = observers.iterator();
			while (iterator.hasNext()) {
				DeleteTripUiObserver _observer = iterator.next();
				if (_observer.getClass().equals(observer.getClass())) {
					Logger.instance().v("Removed", observer.getClass(), false);
					deleteTripUiObservers.remove(_observer);
				}
			}

		} catch (Exception ex) {

		}
	}


	public void addAllRankingsUiObserver(AllRankingsUiObserver observer) {
		// The same one-per-class replacement as for score-submission observers.
		removeAllRankingsFromUiObserver(observer);
		allRankingsUiObservers.add(observer);
	}

	public void removeAllRankingsFromUiObserver(AllRankingsUiObserver observer) {
		// The same copy-and-match-by-class removal as in removeSubmitScoreFromUiObserver.
		try {
			ArrayList<AllRankingsUiObserver> observers = new ArrayList<AllRankingsUiObserver>();
			observers.addAll(allRankingsUiObservers);

			Iterator<AllRankingsUiObserver> iterator = observers.iterator();
			while (iterator.hasNext()) {
				AllRankingsUiObserver _observer = iterator.next();
				if (_observer.getClass().equals(observer.getClass())) {
					Logger.instance().v("Removed", observer.getClass(), false);
					allRankingsUiObservers.remove(_observer);
				}
			}

		} catch (Exception ex) {

		}
	}



	/**
	 * RequestStatus decides the outcome. Each registered observer gets exactly one callback:
	 * success with the trip id, or failure with the code and message. A copy of the list is
	 * iterated, so a callback may remove itself while it runs.
	 */
	@Override
	public void serviceResponseForSubmitScore(int responseCode, String responseMessage, String tripUniqueId) {
		if (RequestStatus.isRequestSucceed(responseCode)) {
			if (submitScoreUiObservers != null && submitScoreUiObservers.size() > 0) {
				Iterator<SubmitScoreUiObserver> iterator = new ArrayList<SubmitScoreUiObserver>(submitScoreUiObservers).iterator();
				while (iterator.hasNext()) {
					SubmitScoreUiObserver _observer = iterator.next();
					_observer.successSubmitScore(tripUniqueId);
				}
			}
		} else {
			if (submitScoreUiObservers != null && submitScoreUiObservers.size() > 0) {
				Iterator<SubmitScoreUiObserver> iterator = new ArrayList<SubmitScoreUiObserver>(submitScoreUiObservers).iterator();
				while (iterator.hasNext()) {
					SubmitScoreUiObserver _observer = iterator.next();
					_observer.failSubmitScore(responseCode, responseMessage);
				}
			}
		}
	}

	@Override
	public void serviceResponseForTripsList(int responseCode, String responseMessage, ArrayList<Trip> tripsList) {
		// Unlike score submission, this iterates the live list, so a callback must not add or
		// remove trip-list observers while it runs.
		if (RequestStatus.isRequestSucceed(responseCode)) {
			if (tripsListUiObservers != null && tripsListUiObservers.size() > 0) {
				Iterator<TripsListUiObserver> iterator = tripsListUiObservers.iterator();
				while (iterator.hasNext()) {
					TripsListUiObserver _observer = iterator.next();
					// Every observer receives the same list object, so a change one makes to it is
					// visible to the others.
					_observer.successTripsList(tripsList);
				}
			}
		} else {
			if (tripsListUiObservers != null && tripsListUiObservers.size() > 0) {
				Iterator<TripsListUiObserver> iterator = tripsListUiObservers.iterator();
				while (iterator.hasNext()) {
					TripsListUiObserver _observer = iterator.next();
					_observer.failTripsList(responseCode, responseMessage);
				}
			}
		}
	}

	@Override
	public void serviceResponseForDeleteTrip(int responseCode, String responseMessage) {
		// A deletion reply carries no payload: success passes nothing, and failure passes the code
		// and message. The live list is iterated here, so callbacks must not change the
		// delete-trip observer list.
		if (RequestStatus.isRequestSucceed(responseCode)) {
			if (deleteTripUiObservers != null && deleteTripUiObservers.size() > 0) {
				Iterator<DeleteTripUiObserver> iterator = deleteTripUiObservers.iterator();
				while (iterator.hasNext()) {
					DeleteTripUiObserver _observer = iterator.next();
					_observer.successDeleteTrip();
				}
			}
		} else {
			if (deleteTripUiObservers != null && deleteTripUiObservers.size() > 0) {
				Iterator<DeleteTripUiObserver> iterator = deleteTripUiObservers.iterator();
				while (iterator.hasNext()) {
					DeleteTripUiObserver _observer = iterator.next();
					_observer.failDeleteTrip(responseCode, responseMessage);
				}
			}
		}
	}

	@Override
	public void serviceResponseForAllRankings(int responseCode, String responseMessage, ArrayList<UserRanking> rankingsList) {
		// The same dispatch as for the trip list: the live observer list is iterated, and one
		// rankings list object is shared by reference with every observer.
		if (RequestStatus.isRequestSucceed(responseCode)) {
			if (allRankingsUiObservers != null && allRankingsUiObservers.size() > 0) {
				Iterator<AllRankingsUiObserver> iterator = allRankingsUiObservers.iterator();
				while (iterator.hasNext()) {
					AllRankingsUiObserver _observer = iterator.next();
					_observer.successAllRankings(rankingsList);
				}
			}
		} else {
			if (allRankingsUiObservers != null && allRankingsUiObservers.size() > 0) {
				Iterator<AllRankingsUiObserver> iterator = allRankingsUiObservers.iterator();
				while (iterator.hasNext()) {
					AllRankingsUiObserver _observer = iterator.next();
					_observer.failAllRankings(responseCode, responseMessage);
				}
			}
		}
	}
}
