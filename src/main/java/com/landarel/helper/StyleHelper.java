/*
 * Names the map styles available; the only one is SUBTLE_GREY_SCALE.
 */
package com.landarel.helper;

/**
 * The map styles MapsFragment can be built with.
 */
public enum StyleHelper {
    SUBTLE_GREY_SCALE
}
