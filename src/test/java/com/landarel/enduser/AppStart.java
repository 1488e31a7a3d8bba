/*
 * Test-runner entry that starts the login screen against the local test server and prints a text
 * snapshot of it. The server is started by BackendTestBase before start runs. The screen is built
 * under Robolectric and its visible texts are printed, followed by any activity it has already
 * asked to open.
 */
package com.landarel.enduser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The start command (see README): the backend stand-in on 127.0.0.1, then the launcher screen
 * under Robolectric, printing what it shows. Not part of the test suite.
 */
public class AppStart extends BackendTestBase {

    @Test
    public void start() {
        // apiUrl and mapsUrl are the addresses the @Before step wrote into the system properties.
        System.out.println("Backend stand-in: " + server.apiUrl() + " (maps: " + server.mapsUrl() + ")");
        // setup drives the activity through create, start and resume before anything is printed.
        Activity activity = Robolectric.buildActivity(LoginStartActivity.class).setup().get();
        // The condition is true at once, so this idles the main looper a single time to run the
        // callbacks already posted.
        waitUntil(() -> true);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        // peekNextStartedActivity leaves the intent in place, which is why it can be called twice
        // here.
        if (Shadows.shadowOf(activity).peekNextStartedActivity() != null) {
            System.out.println("Opens: " + Shadows.shadowOf(activity).peekNextStartedActivity().getComponent());
        }
    }

    /**
     * Depth-first walk of the view tree; a view that is GONE or INVISIBLE is skipped together with
     * all its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Shows the hint when the text is empty, so empty input fields still show what they
            // are for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent is passed unchanged, so every line is printed at the same depth.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
