/*
 * Base for the callbacks of the two buttons a swiped row shows; subclasses override only the taps
 * they handle.
 */
package com.landarel.helper;

/**
 * Taps on the buttons a swiped row reveals; both do nothing unless overridden.
 */
public abstract class SwipeControllerActions {

    public void onLeftClicked(int position) {
    }

    public void onRightClicked(int position) {
    }
}
