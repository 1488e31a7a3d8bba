/*
 * Receives DirectionFinder's outcome. Start comes first, then either success or error. The two
 * trip-related methods have the same routes signature and must be implemented as well.
 */
package com.landarel.repo.directions;

import java.util.List;

/**
 * Callbacks of DirectionFinder, all on the main thread. Routes come to onDirectionFinderSuccess;
 * DirectionFinder never calls onTripStatusFinder or onTripTrafficDurationFinder.
 */
public interface DirectionFinderListener {

    /**
     * The request is about to be sent.
     */
    void onDirectionFinderStart();

    /**
     * The routes found.
     */
    void onDirectionFinderSuccess(List<Route> routes);

    /**
     * The look-up failed: the web service's status (Constants.NOT_FOUND, Constants.ZERO_RESULTS ...)
     * or Constants.UNKNOWN_ERROR when no answer came.
     */
    void onDirectionFinderError(String status);

    void onTripStatusFinder(List<Route> routes);

    void onTripTrafficDurationFinder(List<Route> routes);
}
