/*
 * Posts one star vote as a multipart form, authenticated with the logged-in user's credentials
 * from UsersManager. The constructor fills bodyEntity with stationId, criteriaId and vote, then
 * creates connectionThread; ratingStation starts it. parseRatingStationResponse passes the status
 * and the same station object back. Only the code and message are used; the response body is not
 * parsed.
 */
package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.RatingStationResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.business.Station;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Sends the logged-in user's vote on one criterion of a station. The station given to the
 * constructor comes back with the answer, so the screen can tell which station it was.
 */
public class RatingStationRequestHandler extends RequestHandler {

	private RatingStationResponseObserver ratingStationResponseObserver = null;
	private String requestUrl = "";
	private Station station = null;
	/**
	 * Built once in the constructor and sent by the thread. A part that cannot be added is left
	 * out (see addToEntity).
	 */
	MultipartEntity bodyEntity = null;

	public RatingStationRequestHandler(RatingStationResponseObserver ratingStationResponseObserver, int votingCriteriaID,
			String stationId, int ratingNumber, Station station) {
		super();
		this.ratingStationResponseObserver = ratingStationResponseObserver;
		this.station = station;
		serverConnection = new ServerConnection();
		requestUrl = Consts.SERVER_PATH + Consts.RATING_STATION_SERVICE;
		bodyEntity = new MultipartEntity();
		addToEntity(bodyEntity, "stationId", stationId);
		addToEntity(bodyEntity, "criteriaId", String.valueOf(votingCriteriaID));
		// The number of stars, 1 to Consts.VOTE_STAR_NUMBERS.
		addToEntity(bodyEntity, "vote", String.valueOf(ratingNumber));
		initThread();
	}

	public void initThread() {
		connectionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String[] response = serverConnection.sendRequestToServer(requestUrl, bodyEntity, "POST",
						UsersManager.instance().getUserAuth(), "application/x-www-form-urlencoded", Utilities.getLanguage());
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length, true);
				parseRatingStationResponse(response);
			}
		});
	}

	public void ratingStation() {
		if (connectionThread == null)
			initThread();
		connectionThread.start();
	}

	/** Hands the HTTP code, the message and the rated station to the observer. */
	public void parseRatingStationResponse(String[] response) {
		int responseCode = -1;
		// Read once so a concurrent disconnect cannot make it null mid-way. The callback runs on
		// the connection thread.
		RatingStationResponseObserver observer = ratingStationResponseObserver;
		if (observer != null) {
			if (!Utilities.isNullString(response[0])) {
				responseCode = Integer.valueOf(response[0]);
			}
			observer.serviceResponseForRatingStation(responseCode, response[2], station);
		}
	}

	@Override
	public void disconnect() {
		ratingStationResponseObserver = null;
		super.disconnect();
	}
}
