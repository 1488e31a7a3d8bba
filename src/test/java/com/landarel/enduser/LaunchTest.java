/*
 * With nothing in preferences, LoginStartActivity must show its sign-in layout with three entry
 * points: password sign-in, Google sign-in and the email-or-mobile field.
 */
package com.landarel.enduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

/** With no stored login the launcher shows the sign-in choices. */
public class LaunchTest extends BackendTestBase {

    @Test
    public void showsSignInChoicesWhenNoLoginIsStored() {
        // setup runs create, start and resume, so any stored-login check has already run before
        // the views are inspected.
        LoginStartActivity activity = Robolectric.buildActivity(LoginStartActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.login_constrainlayout));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.google_sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editText_emailormobile).getVisibility());
    }
}
