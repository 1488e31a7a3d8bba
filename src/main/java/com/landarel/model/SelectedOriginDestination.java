/*
 * Mutable holder for the two trip ends the map screens fill in. Each end is a suggestion item plus
 * a position, and each has its own setter.
 */
package com.landarel.model;

import com.google.android.gms.maps.model.LatLng;
import com.landarel.adapter.SearchSuggestionItem;

/**
 * The origin and destination chosen on the map screens: each as the suggestion picked (or made
 * from the map centre) and its position. Null until chosen.
 */
public class SelectedOriginDestination {

    /**
     * The item and the position of each end are set separately; nothing here keeps them in step.
     */
    private SearchSuggestionItem originItem;
    private LatLng originLatLng;
    private SearchSuggestionItem destinationItem;
    private LatLng destinationLatLng;

    public void setOriginItem(SearchSuggestionItem originItem) {
        this.originItem = originItem;
    }

    /**
     * Null until setOriginLatLng has been called.
     */
    public LatLng getOriginLatLng() {
        return originLatLng;
    }

    public void setOriginLatLng(LatLng originLatLng) {
        this.originLatLng = originLatLng;
    }

    public void setDestinationItem(SearchSuggestionItem destinationItem) {
        this.destinationItem = destinationItem;
    }

    public LatLng getDestinationLatLng() {
        return destinationLatLng;
    }

    public void setDestinationLatLng(LatLng destinationLatLng) {
        this.destinationLatLng = destinationLatLng;
    }
}
