/*
 * Sits between the UI and the request handlers for favorite stations and favorite trips, and
 * instance() gives one lazily created shared copy. Each request method builds a new handler and
 * passes this manager in as its response observer. The matching serviceResponseFor method then
 * sends the outcome to every registered UI observer of that kind. Successful list fetches also
 * cache the returned station and trip lists, which the lookup and add/remove helpers read and edit
 * in place. Registering a UI observer first evicts any registered observer of the same concrete
 * class.
 */
package com.dalnetix.assistance.plugandmove.controller.manager;

import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.AddFavoritesStationsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.AddFavoritesStationsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.AddFavoritesTripsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.AddFavoritesTripsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.DeleteFavoritesStationsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.DeleteFavoritesStationsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.DeleteFavoritesTripsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.DeleteFavoritesTripsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.FavoritesStationsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.FavoritesStationsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.FavoritesTripsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.FavoritesTripsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.AddFavoritesStationsRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.AddFavoritesTripRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.DeleteFavoritesStationsRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.DeleteFavoritesTripRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.FavoritesStationsRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.FavoritesTripRequestHandler;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.business.FavoriteTrip;
import com.dalnetix.assistance.plugandmove.model.business.Station;

import java.util.ArrayList;

/**
 * Implements all six response observer interfaces so that a single object can be handed to every
 * request handler as its callback target.
 */
public class FavoritesManager implements AddFavoritesStationsResponseObserver,
		DeleteFavoritesStationsResponseObserver,
		FavoritesStationsResponseObserver,
		AddFavoritesTripsResponseObserver,DeleteFavoritesTripsResponseObserver,FavoritesTripsResponseObserver {

	/**
	 * Filled on the first instance() call; the constructor is public, so objects made with new are
	 * separate from this shared one.
	 */
	private static FavoritesManager _instance = null;

	/**
	 * One listener list per operation; the constructor replaces these nulls with empty lists, so
	 * the null checks in the response methods only matter if a list is later set to null.
	 */
	ArrayList<AddFavoritesStationsUiObserver> addFavoritesStationsUiObservers = null;
	ArrayList<DeleteFavoritesStationsUiObserver> deleteFavoritesStationsUiObservers = null;
	ArrayList<FavoritesStationsUiObserver> favoritesStationsUiObservers = null;

	ArrayList<AddFavoritesTripsUiObserver> addFavoritesTripsUiObservers = null;
	ArrayList<DeleteFavoritesTripsUiObserver> deleteFavoritesTripsUiObservers = null;
	ArrayList<FavoritesTripsUiObserver> favoritesTripsUiObservers = null;

	/**
	 * Each field holds only the handler from the most recent call of its request method; every
	 * call replaces it.
	 */
	AddFavoritesStationsRequestHandler addFavoritesStationsRequestHandler = null;
	DeleteFavoritesStationsRequestHandler deleteFavoritesStationsRequestHandler = null;
	FavoritesStationsRequestHandler favoritesStationsRequestHandler = null;
	
	AddFavoritesTripRequestHandler addFavoritesTripsRequestHandler = null;
	DeleteFavoritesTripRequestHandler deleteFavoritesTripsRequestHandler = null;
	FavoritesTripRequestHandler favoritesTripsRequestHandler = null;
	
	/**
	 * Becomes true only inside a successful fetch response, and nothing in this class sets it back
	 * to false.
	 */
	boolean isStationsFavListCalled = false;
	boolean isTripsFavListCalled = false;
	/**
	 * Stays null until a successful fetch stores the received list or an
	 * addStationToFavList/addTripToFavList call creates one.
	 */
	ArrayList<Station> stationsFavoritesList = null;
	ArrayList<FavoriteTrip> tripsFavoritesList = null;
	
	/**
	 * Only the observer lists are created here; the handlers and cached lists stay null until
	 * their methods run.
	 */
	public FavoritesManager() {

		addFavoritesStationsUiObservers = new ArrayList<AddFavoritesStationsUiObserver>();
		deleteFavoritesStationsUiObservers = new ArrayList<DeleteFavoritesStationsUiObserver>();
		favoritesStationsUiObservers = new ArrayList<FavoritesStationsUiObserver>();
		
		addFavoritesTripsUiObservers = new ArrayList<AddFavoritesTripsUiObserver>();
		deleteFavoritesTripsUiObservers = new ArrayList<DeleteFavoritesTripsUiObserver>();
		favoritesTripsUiObservers = new ArrayList<FavoritesTripsUiObserver>();
	}

	/**
	 * Creates the instance on first use and returns that same object on every later call.
	 */
	public static FavoritesManager instance() {

		if (_instance == null) {

			_instance = new FavoritesManager();
		}
		return _instance;
	}

	public void addToFavorites(String stationID) {
		
		// The handler gets this manager plus the station ID, so it can report back through
		// serviceResponseForAddFavorites.
		addFavoritesStationsRequestHandler = new AddFavoritesStationsRequestHandler(
				this, stationID);
		addFavoritesStationsRequestHandler.addFavorites();
	}

	public void deleteFavorites(String stationID) {

		deleteFavoritesStationsRequestHandler = new DeleteFavoritesStationsRequestHandler(
				this, stationID);
		deleteFavoritesStationsRequestHandler.deleteFavorite();
	}

	/**
	 * A successful reply replaces the cached station list with the received one, as handled in
	 * serviceResponseForFavorites.
	 */
	public void getFavorites() {

		favoritesStationsRequestHandler = new FavoritesStationsRequestHandler(
				this);
		favoritesStationsRequestHandler.getFavorites();
	}
	
	public void addToFavoritesTrip(String from, String to) {

		  // The handler receives the trip endpoints rather than an ID, while deleteFavoritesTrip
		  // works by trip ID.
		  addFavoritesTripsRequestHandler = new AddFavoritesTripRequestHandler(		
				  this, from, to); 
				  addFavoritesTripsRequestHandler.addFavoritesTrip(); 
	}

	public void deleteFavoritesTrip(String tripID) {

		deleteFavoritesTripsRequestHandler = new DeleteFavoritesTripRequestHandler(
				this, tripID);
		deleteFavoritesTripsRequestHandler.deleteFavoriteTrip();
	}

	/**
	 * Its response goes to serviceResponseForFavoritesTrip, which caches the trip list on success.
	 */
	public void getFavoritesTrip() {

		favoritesTripsRequestHandler = new FavoritesTripRequestHandler(
				this);
		favoritesTripsRequestHandler.getFavoritesTrip();
	}
	
	public void addTripToFavList(FavoriteTrip favoriteTrip){
		
		// Creates the cache lazily so a trip can be added before any fetch. After a fetch the trip
		// is appended to the very list object that was received, since the setter stores that
		// reference.
		if(getTripsFavoritesList() == null){
			
			tripsFavoritesList = new ArrayList<FavoriteTrip>();
		}
		tripsFavoritesList.add(favoriteTrip);
	}
	
	public void addStationToFavList(Station station){
		
		// Same lazy creation as for trips; the station is appended to whichever list object is
		// currently stored.
		if(getStationsFavoritesList() == null){
			
			stationsFavoritesList = new ArrayList<Station>();
		}
		stationsFavoritesList.add(station);
	}
	
	public boolean isStationAddedToFavorite(String stationID){
		
		// A null or empty cache means false, so before any fetch or local add every station
		// reports as not a favorite.
		if(getStationsFavoritesList() != null && getStationsFavoritesList().size() > 0){
			
			for(Station station : getStationsFavoritesList()){
				
				// The comparison is case-sensitive: an ID of "A1" does not match "a1", unlike the
				// trip lookup below.
				if(station.getStationId().compareTo(stationID) == 0){
					
					return true;
				}
			}	
		}		
		return false;
	}
	
	/**
	 * Two trips are the same favorite when both endpoints match; the order matters, so a trip from
	 * X to Y does not match one from Y to X.
	 */
	public boolean isTripAddedToFavorite(String from, String to){
		
		if(getTripsFavoritesList() != null && getTripsFavoritesList().size() > 0){
			
			for(FavoriteTrip favoriteTrip : getTripsFavoritesList()){
				
				// Both sides are lowercased before comparing. For example, a stored trip from
				// "Paris" to "Lyon" matches a query with "paris" and "LYON".
				if(favoriteTrip.getFrom().toLowerCase().compareTo(from.toLowerCase()) == 0
						&& favoriteTrip.getTo().toLowerCase().compareTo(to.toLowerCase()) == 0){
					
					return true;
				}
			}	
		}		
		return false;
	}
	
	/**
	 * Removes at most the first station whose ID matches exactly; the call does nothing when the
	 * cache is null or holds no match.
	 */
	public void removeStationFromList(String stationID){
		
		if(getStationsFavoritesList() != null ){
			
			for(Station station : getStationsFavoritesList()){
				
				if(station.getStationId().compareTo(stationID) == 0){
					
					// The break right after the remove is required: if the for-each loop continued
					// over a list it has just changed, the ArrayList iterator would throw
					// ConcurrentModificationException.
					getStationsFavoritesList().remove(station);
					break;
				}
			}	
		}		
	}
	
	/**
	 * Matches on the trip's own ID, not on its endpoints, and removes only the first match.
	 */
	public void removeTripFromList(String tripID){
		
		if(getTripsFavoritesList() != null){
			
			for(FavoriteTrip favoriteTrip : getTripsFavoritesList()){
				
				if(favoriteTrip.getFavoriteTripId().compareTo(tripID) == 0){
					
					getTripsFavoritesList().remove(favoriteTrip);
					break;
				}
			}	
		}		
	}

	public void addAddFavoritesUiObserver(
			AddFavoritesStationsUiObserver observer) {

		// Evicting first means at most one observer per concrete class stays registered. A new
		// screen object of the same class therefore replaces the old one instead of being notified
		// alongside it.
		removeAddFavoritesFromUiObserver(observer);

		addFavoritesStationsUiObservers.add(observer);
	}

	// Drops every registered observer of the same class as the given one.
	public void removeAddFavoritesFromUiObserver(
			AddFavoritesStationsUiObserver observer) {

		try {

			// The loop runs over a copy, so removing from the live list inside it does not upset
			// the iteration.
			ArrayList<AddFavoritesStationsUiObserver> uiObservers = new ArrayList<AddFavoritesStationsUiObserver>();

			uiObservers.addAll(addFavoritesStationsUiObservers);

			for (AddFavoritesStationsUiObserver uiObserver_ : uiObservers) {

				// Matching is by exact runtime class, not by identity, so a different object of
				// the same class is also removed. A null observer throws here once the list is
				// non-empty, and that exception is swallowed by the empty catch below.
				if (uiObserver_.getClass().equals(observer.getClass())) {

					Logger.instance().v("Removed", observer.getClass(), false);

					addFavoritesStationsUiObservers.remove(uiObserver_);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Same replace-by-class registration as for add-favorite observers, applied to delete
	 * listeners.
	 */
	public void addDeleteFavoritesUiObserver(
			DeleteFavoritesStationsUiObserver observer) {

		removeDeleteFavoritesFromUiObserver(observer);

		deleteFavoritesStationsUiObservers.add(observer);
	}

	public void removeDeleteFavoritesFromUiObserver(
			DeleteFavoritesStationsUiObserver observer) {

		try {

			ArrayList<DeleteFavoritesStationsUiObserver> uiObservers = new ArrayList<DeleteFavoritesStationsUiObserver>();

			uiObservers.addAll(deleteFavoritesStationsUiObservers);

			for (DeleteFavoritesStationsUiObserver uiObserver_ : uiObservers) {

				if (uiObserver_.getClass().equals(observer.getClass())) {

					Logger.instance().v("Removed", observer.getClass(), false);

					deleteFavoritesStationsUiObservers.remove(uiObserver_);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Observers of the station list fetch; their success callback receives the same list object
	 * that was just cached.
	 */
	public void addGetFavoritesUiObserver(FavoritesStationsUiObserver observer) {

		removeGetFavoritesFromUiObserver(observer);

		favoritesStationsUiObservers.add(observer);
	}

	public void removeGetFavoritesFromUiObserver(
			FavoritesStationsUiObserver observer) {

		try {

			ArrayList<FavoritesStationsUiObserver> uiObservers = new ArrayList<FavoritesStationsUiObserver>();

			uiObservers.addAll(favoritesStationsUiObservers);

			for (FavoritesStationsUiObserver uiObserver_ : uiObservers) {

				if (uiObserver_.getClass().equals(observer.getClass())) {

					Logger.instance().v("Removed", observer.getClass(), false);

					favoritesStationsUiObservers.remove(uiObserver_);
				}
			}
		} catch (Exception e) {

		}
	}
	
/**
 * The three trip registration pairs below follow the same evict-by-class-then-add pattern as the
 * station ones above.
 */
public void addAddFavoritesTripUiObserver(
				AddFavoritesTripsUiObserver observer) {

			removeAddFavoritesTripFromUiObserver(observer);

			addFavoritesTripsUiObservers.add(observer);
		}

		public void removeAddFavoritesTripFromUiObserver(
				AddFavoritesTripsUiObserver observer) {

			try {

				ArrayList<AddFavoritesTripsUiObserver> uiObservers = new ArrayList<AddFavoritesTripsUiObserver>();

				uiObservers.addAll(addFavoritesTripsUiObservers);

				for (AddFavoritesTripsUiObserver uiObserver_ : uiObservers) {

					if (uiObserver_.getClass().equals(observer.getClass())) {

						Logger.instance().v("Removed", observer.getClass(), false);

						addFavoritesTripsUiObservers.remove(uiObserver_);
					}
				}
			} catch (Exception e) {

			}
		}

		public void addDeleteFavoritesTripUiObserver(
				DeleteFavoritesTripsUiObserver observer) {

			removeDeleteFavoritesTripFromUiObserver(observer);

			deleteFavoritesTripsUiObservers.add(observer);
		}

		public void removeDeleteFavoritesTripFromUiObserver(
				DeleteFavoritesTripsUiObserver observer) {

			try {

				ArrayList<DeleteFavoritesTripsUiObserver> uiObservers = new ArrayList<DeleteFavoritesTripsUiObserver>();

				uiObservers.addAll(deleteFavoritesTripsUiObservers);

				for (DeleteFavoritesTripsUiObserver uiObserver_ : uiObservers) {

					if (uiObserver_.getClass().equals(observer.getClass())) {

						Logger.instance().v("Removed", observer.getClass(), false);

						deleteFavoritesTripsUiObservers.remove(uiObserver_);
					}
				}
			} catch (Exception e) {

			}
		}

		public void addGetFavoritesTripUiObserver(FavoritesTripsUiObserver observer) {

			removeGetFavoritesTripFromUiObserver(observer);

			favoritesTripsUiObservers.add(observer);
		}

		public void removeGetFavoritesTripFromUiObserver(
				FavoritesTripsUiObserver observer) {

			try {

				ArrayList<FavoritesTripsUiObserver> uiObservers = new ArrayList<FavoritesTripsUiObserver>();

				uiObservers.addAll(favoritesTripsUiObservers);

				for (FavoritesTripsUiObserver uiObserver_ : uiObservers) {

					if (uiObserver_.getClass().equals(observer.getClass())) {

						Logger.instance().v("Removed", observer.getClass(), false);

						favoritesTripsUiObservers.remove(uiObserver_);
					}
				}
			} catch (Exception e) {

			}
		}

	@Override
	public void serviceResponseForAddFavorites(int httpResponseCode,
			String responseCode, String responseMessage, String stationID) {

		// Success is decided only from the HTTP code through RequestStatus; responseCode is not
		// read here. On failure, observers get the HTTP code and message.
		if (RequestStatus.isRequestSucceed(httpResponseCode)) {

			if (addFavoritesStationsUiObservers != null
					&& addFavoritesStationsUiObservers.size() > 0) {

				// Add and delete responses only notify listeners and do not touch the cached
				// lists. Those change through the add/remove helpers or a full fetch.
				for (AddFavoritesStationsUiObserver uiObserver : addFavoritesStationsUiObservers) {

					uiObserver.successAddFavorites(stationID);
				}
			}
		} else {

			if (addFavoritesStationsUiObservers != null
					&& addFavoritesStationsUiObservers.size() > 0) {

				for (AddFavoritesStationsUiObserver uiObserver : addFavoritesStationsUiObservers) {

					uiObserver.failAddFavorites(httpResponseCode,
							responseMessage);
				}
			}
		}
	}

	@Override
	public void serviceResponseForDeleteFavorites(int httpResponseCode,
			String responseCode, String responseMessage, String stationID) {

		if (RequestStatus.isRequestSucceed(httpResponseCode)) {

			if (deleteFavoritesStationsUiObservers != null
					&& deleteFavoritesStationsUiObservers.size() > 0) {

				for (DeleteFavoritesStationsUiObserver uiObserver : deleteFavoritesStationsUiObservers) {

					uiObserver.successDeleteFavorites(stationID);
				}
			}
		} else {

			if (deleteFavoritesStationsUiObservers != null
					&& deleteFavoritesStationsUiObservers.size() > 0) {

				// The failure path loops over a copy, so an observer can unregister during
				// failDeleteFavorites without disturbing the loop.
				for (DeleteFavoritesStationsUiObserver uiObserver : new ArrayList<DeleteFavoritesStationsUiObserver>(deleteFavoritesStationsUiObservers)) {

					uiObserver.failDeleteFavorites(httpResponseCode,
							responseMessage);
				}
			}
		}
	}

	@Override
	public void serviceResponseForFavorites(int responseCode,
			String responseMessage,ArrayList<Station> favoritesList) {

		if (RequestStatus.isRequestSucceed(responseCode)) {
			
			// The flag and the cache are set before observers run, so a listener calling
			// isStationAddedToFavorite inside its callback already sees the new list.
			setStationsFavListCalled(true);
			// The received list is stored by reference, not copied, so later addStationToFavList
			// and removeStationFromList calls edit that same object.
			setStationsFavoritesList(favoritesList);

			if (favoritesStationsUiObservers != null
					&& favoritesStationsUiObservers.size() > 0) {

				for (FavoritesStationsUiObserver uiObserver : favoritesStationsUiObservers) {

					uiObserver.successFavoritesList(favoritesList);
				}
			}
		} else {

			if (favoritesStationsUiObservers != null
					&& favoritesStationsUiObservers.size() > 0) {

				// A failed fetch leaves the flag and any previously cached list unchanged.
				for (FavoritesStationsUiObserver uiObserver : new ArrayList<FavoritesStationsUiObserver>(favoritesStationsUiObservers)) {

					uiObserver.failFavoritesList(responseCode,
							responseMessage);
				}
			}
		}
	}

	@Override
	public void serviceResponseForFavoritesTrip(int responseCode,
			String responseMessage,ArrayList<FavoriteTrip> favoritesTripList) {
		if (RequestStatus.isRequestSucceed(responseCode)) {
			
			// Same order as for stations: the trip cache is updated before listeners are told, and
			// a failure keeps the old cache.
			setTripsFavListCalled(true);
			setTripsFavoritesList(favoritesTripList);

			if (favoritesTripsUiObservers != null
					&& favoritesTripsUiObservers.size() > 0) {

				for (FavoritesTripsUiObserver uiObserver : favoritesTripsUiObservers) {

					uiObserver.successFavoritesTripList(favoritesTripList);
				}
			}
		} else {

			if (favoritesTripsUiObservers != null
					&& favoritesTripsUiObservers.size() > 0) {

				for (FavoritesTripsUiObserver uiObserver : new ArrayList<FavoritesTripsUiObserver>(favoritesTripsUiObservers)) {

					uiObserver.failFavoritesTripList(responseCode,
							responseMessage);
				}
			}
		}
	}

	/**
	 * On success, listeners get back the trip ID that the handler reported.
	 */
	@Override
	public void serviceResponseForDeleteFavoritesTrip(int httpResponseCode,
			String responseCode, String responseMessage, String tripID) {
		
		
		if (RequestStatus.isRequestSucceed(httpResponseCode)) {

			if (deleteFavoritesTripsUiObservers != null
					&& deleteFavoritesTripsUiObservers.size() > 0) {

				for (DeleteFavoritesTripsUiObserver uiObserver : deleteFavoritesTripsUiObservers) {

					uiObserver.successDeleteFavoritesTrip(tripID);
				}
			}
		} else {

			if (deleteFavoritesTripsUiObservers != null
					&& deleteFavoritesTripsUiObservers.size() > 0) {

				for (DeleteFavoritesTripsUiObserver uiObserver : new ArrayList<DeleteFavoritesTripsUiObserver>(deleteFavoritesTripsUiObservers)) {

					uiObserver.failDeleteFavoritesTrip(httpResponseCode,
							responseMessage);
				}
			}
		}
		
	}

	/**
	 * This callback takes no separate response code, unlike the station add callback. On success
	 * it passes on the trip ID reported by the handler, even though the request was made with
	 * endpoints.
	 */
	@Override
	public void serviceResponseForAddFavoritesTrip(int httpResponseCode,
			String responseMessage,String tripID) {
		
		if (RequestStatus.isRequestSucceed(httpResponseCode)) {

			if (addFavoritesTripsUiObservers != null
					&& addFavoritesTripsUiObservers.size() > 0) {

				for (AddFavoritesTripsUiObserver uiObserver : addFavoritesTripsUiObservers) {

					uiObserver.successAddFavoritesTrip(tripID);
				}
			}
		} else {

			if (addFavoritesTripsUiObservers != null
					&& addFavoritesTripsUiObservers.size() > 0) {

				for (AddFavoritesTripsUiObserver uiObserver : addFavoritesTripsUiObservers) {

					uiObserver.failAddFavoritesTrip(httpResponseCode,
							responseMessage);
				}
			}
		}
	}

	/**
	 * Returns the live cached list, or null before any fetch or local add. Callers that change it
	 * change the cache itself.
	 */
	public ArrayList<Station> getStationsFavoritesList() {
		return stationsFavoritesList;
	}

	public void setStationsFavoritesList(ArrayList<Station> stationsFavoritesList) {
		this.stationsFavoritesList = stationsFavoritesList;
	}

	public ArrayList<FavoriteTrip> getTripsFavoritesList() {
		return tripsFavoritesList;
	}

	public void setTripsFavoritesList(ArrayList<FavoriteTrip> tripsFavoritesList) {
		this.tripsFavoritesList = tripsFavoritesList;
	}

	/**
	 * True once any station list fetch has succeeded, even if that list was empty.
	 */
	public boolean isStationsFavListCalled() {
		return isStationsFavListCalled;
	}

	/**
	 * Public, so other code can reset the flag to false, for example to force a new fetch.
	 */
	public void setStationsFavListCalled(boolean isStationsFavListCalled) {
		this.isStationsFavListCalled = isStationsFavListCalled;
	}

	public boolean isTripsFavListCalled() {
		return isTripsFavListCalled;
	}

	public void setTripsFavListCalled(boolean isTripsFavListCalled) {
		this.isTripsFavListCalled = isTripsFavListCalled;
	}

	
}
