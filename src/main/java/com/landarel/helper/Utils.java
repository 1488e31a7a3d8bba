/*
 * Static helpers with no shared state, each usable on its own. The activity-based helpers touch
 * only the window or services of the activity they are given. The validators return false for null
 * and are otherwise full-string regex matches. Glide options tie cached images to a caller-chosen
 * version key.
 */
package com.landarel.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Small static helpers shared by the screens: dialogs, status bar, units, keyboard, Glide options
 * and the input validators.
 */
public class Utils {

    /**
     * A non-cancelable "Please wait..." dialog; the caller shows and dismisses it.
     */
    public static ProgressDialog progressDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        // Both flags are cleared, so neither the back key nor a tap outside closes the dialog;
        // only the caller's dismiss ends it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * Paints the status bar with the given color resource.
     */
    public static void darkenStatusBar(Activity activity, int color) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect while the window draws its own system bar
        // backgrounds, so this flag must be set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // color is a color resource id resolved through ContextCompat, not an ARGB value.
        window.setStatusBarColor(ContextCompat.getColor(activity, color));
    }

    /**
     * Lets the content draw behind the status bar (the map screen); darkenStatusBar then tints it.
     */
    public static void translucentStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // LAYOUT_STABLE keeps the insets the same as bars come and go, and LAYOUT_FULLSCREEN lays
        // the content out under the status bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Converts dp to pixels with the display density.
     */
    public static int dptopx(int dp) {
        // Uses the system resources, so the density is the device default rather than any
        // activity's; for example, 16 dp at density 2.75 gives round(44.0) = 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Options whose signature is the given value, so a new value (e.g. "ProfileLastUpdated") makes
     * Glide fetch the picture again. A missing value gives the fixed key "null".
     */
    public static RequestOptions getGlideRequestOptions(String signature) {
        return new RequestOptions().signature(new ObjectKey(String.valueOf(signature)));
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a fresh View stands in so there is still a view to read a window
        // token from.
        if (view == null) {
            view = new View(activity);
        }
        // getSystemService may return null; the keyboard is then left as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Letters and spaces only; callers reject inner spaces themselves with their own message.
     */
    public static boolean isAlphabets(String text) {
        // matches needs the whole string to fit, so "" fails because of the + and "   " (spaces
        // only) passes.
        return text != null && text.matches("[a-zA-Z ]+");
    }

    /**
     * Letters and digits only.
     */
    public static boolean isAlphaNumeric(String text) {
        // Whole-string match: "" and null give false, and so does any space or punctuation, e.g.
        // "ab 12".
        return text != null && text.matches("[a-zA-Z0-9]+");
    }

    /**
     * Digits only.
     */
    public static boolean isNumbers(String text) {
        // No sign or separator is allowed, so "007" passes while "-1" and "1.5" fail.
        return text != null && text.matches("[0-9]+");
    }

    public static boolean isValidMail(String email) {
        // The whole string must match Patterns.EMAIL_ADDRESS, not just a part of it.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
