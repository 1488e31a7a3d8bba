package com.landarel.repo.directions;

import java.util.List;

/**
 * Callbacks of DirectionFinder, all on the main thread. Which of the three route callbacks runs
 * follows the request type given to DirectionFinder.
 */
public interface DirectionFinderListener {

    /**
     * The request is about to be sent.
     */
    void onDirectionFinderStart();

    /**
     * The routes of a plain request (any other request type).
     */
    void onDirectionFinderSuccess(List<Route> routes);

    /**
     * The look-up failed: the web service's status (Constants.NOT_FOUND, Constants.ZERO_RESULTS ...)
     * or Constants.UNKNOWN_ERROR when no answer came.
     */
    void onDirectionFinderError(String response);

    /**
     * The routes of a DirectionFinder.REQUEST_TRIP_STATUS request.
     */
    void onTripStatusFinder(List<Route> routes);

    /**
     * The routes of a DirectionFinder.REQUEST_TRAFFIC_DURATION request.
     */
    void onTripTrafficDurationFinder(List<Route> routes);
}
