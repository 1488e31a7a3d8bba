/*
 * Entry screen that either logs a returning user in automatically or offers the ways to sign in.
 * onCreate reads the "isLogedIn" flag and the stored loginData, then picks one of two layouts.
 * With both present, autoLogin posts loginData to the server and stores the returned Customer in
 * MapsFragment.RegionVehicleDetails. It then sends the FCM token and either shows showUpdateAlert
 * or opens MainActivity through startActivitywithAnimation. Otherwise the buttons open
 * GoogleSignUpActivity, start Google sign-in, or open ForgotPassActivity. A Google sign-in result
 * goes from onActivityResult to handleSignInResult and then to setImageAndInfo, which hands the
 * account's names and email to GoogleSignUpActivity.
 */
package com.landarel.enduser;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.helper.Utils;
import com.landarel.model.Constants;
import com.landarel.model.Customer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginStartActivity extends AppCompatActivity {
    /**
     * Holds the email of the last Google account passed to setImageAndInfo, which also sends it on
     * as the "email" extra.
     */
    String email = "";
    TextView emailOrMobileView;
    Helper helper;
    ProgressDialog progressDialog;
    Button googleSignInButton, signInButton, facebookSignInButton;
    GoogleSignInClient googleSignInClient;
    /**
     * Request code passed to startActivityForResult for Google sign-in; onActivityResult matches
     * it to route the result to handleSignInResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    /**
     * onRequestPermissionsResult compares against this code and only reports a denial with a
     * toast.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 12;
    /**
     * Root of whichever layout onCreate inflated. Both branches assign it before any snackbar can
     * be shown, and autoLogin anchors its snackbars to it.
     */
    ConstraintLayout constraintLayout;
    private boolean mIntentInProgress;



    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Used as the log tag when Google sign-in fails.
     */
    String googlePlusLabel = "Google+";

    private boolean mUserRequest = false;
    /**
     * Built at the start of onCreate, before either branch, so autoLogin and sendFcmTokenKey can
     * use it.
     */
    Api api;

    /**
     * Sends the stored loginData to the server. The offline case, a failed call and an error answer
     * other than 401 show a RETRY snackbar that repeats this call with the same loginData.
     */
    private void autoLogin(final String loginData) {
        // Offline, no call is made, and the snackbar's RETRY runs this check again.
        if (helper.isConnectingToInternet(getApplicationContext())) {

            // Retrofit's enqueue runs the request off the main thread, and on Android it delivers
            // both callbacks on the main thread. That lets them touch views and start activities.
            Call<Customer> loginRes = api.autoLogin(loginData);
            loginRes.enqueue(new Callback<Customer>() {
                @Override
                public void onResponse(Call<Customer> call, Response<Customer> response) {

                    // Only a non-null body moves on. A null body with 401 opens ForgotPassActivity;
                    // any other code is handled as a failed call.
                    if (response.body() != null) {
                        try {
                            PackageInfo pInfo;
                            // A NameNotFoundException here falls into the catch below, which still
                            // opens MainActivity.
                            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            int versionCode = pInfo.versionCode;

                            // Kept in a static field so other screens can read the customer. It
                            // must be set before sendFcmTokenKey, which reads the customer id from
                            // it.
                            MapsFragment.RegionVehicleDetails = response.body();
                            sendFcmTokenKey();
                            // Compares the server's version with the installed versionCode. For
                            // example, "42" against 41 shows the update alert, while "41" or lower
                            // goes straight to MainActivity. Any exception in this block,
                            // including a missing or non-numeric version, goes on to MainActivity
                            // too.
                            if (Integer.parseInt(response.body().getCustomerAppVersion()) > versionCode) {

                                // The response can arrive after the activity is finishing or
                                // destroyed, and showing a Dialog then would fail. In that case
                                // nothing further happens for this response.
                                if (!isDestroyed() && !isFinishing()) {
                                    showUpdateAlert(response.body().getMandatoryUpdate());
                                }

                            } else {
                            // The root content view is the source view for the shared-element
                            // transition and the circular reveal.
                            startActivitywithAnimation(getWindow().getDecorView().findViewById(android.R.id.content));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            startActivitywithAnimation(getWindow().getDecorView().findViewById(android.R.id.content));
                        }

                    } else if (response.code() == 401) {
                        // Clears the logged-in flag under the same key onCreate reads, so the next
                        // launch shows the sign-in screen instead of retrying auto-login. The
                        // stored loginData itself is left in place.
                        SharedPreferences sharedpref = getSharedPreferences("XENCABS_SHARED_PREF", MODE_PRIVATE);
                        sharedpref.edit().putBoolean("isLogedIn", false).apply();
                        Intent intent = new Intent(LoginStartActivity.this, ForgotPassActivity.class);
                        startActivity(intent);
                        LoginStartActivity.this.finish();

                    } else {
                        // Sends every other error status down the same path as a network failure,
                        // so the user gets the RETRY snackbar.
                        onFailure(call, new Exception("HTTP " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<Customer> call, Throwable t) {

                    // The snackbar comes from helper and is attached to constraintLayout. Only its
                    // text and action are set here.
                    Snackbar snackbar = helper.showSnackBar(constraintLayout);
                    snackbar.setText("Internet is seems very slow. please try again.");
                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // RETRY re-enters autoLogin with the same loginData, which checks
                            // connectivity again before calling the server.
                            autoLogin(loginData);
                        }
                    });
                }
            });
        } else {
            // Offline branch, with no text set here, so the snackbar shows whatever text helper
            // gives it.
            helper.showSnackBar(constraintLayout).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    autoLogin(loginData);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = ApiClient.getClient(this).create(Api.class);
        SharedPreferences sharedpref = getSharedPreferences("XENCABS_SHARED_PREF", MODE_PRIVATE);
        // The "isLogedIn" key is the one autoLogin clears on a 401, so both places must keep the
        // same spelling.
        Boolean isLoggedIn = sharedpref.getBoolean("isLogedIn", false);
        String loginData = sharedpref.getString("loginData", null);
        helper = new Helper();
        // Auto-login needs both the flag and the data. A true flag with no stored loginData falls
        // through to the sign-in screen.
        if (isLoggedIn && loginData != null) {
            setContentView(R.layout.view_splash);
            constraintLayout = findViewById(R.id.autologin_constrainlayout);
            Utils.darkenStatusBar(LoginStartActivity.this, R.color.status_splash);

            autoLogin(loginData);
        } else {

            setContentView(R.layout.activity_login_start);
            constraintLayout = findViewById(R.id.login_constrainlayout);
            Utils.darkenStatusBar(LoginStartActivity.this, R.color.status_login_start);
            progressDialog = Utils.progressDialog(LoginStartActivity.this);
            signInButton = findViewById(R.id.sign_in_button); //SignIN button
            googleSignInButton = findViewById(R.id.google_sign_in_button);
            facebookSignInButton = findViewById(R.id.facebook_sign_in_button);

            // Opens GoogleSignUpActivity with no extras, unlike setImageAndInfo, which adds the
            // account details and type "google".
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LoginStartActivity.this, GoogleSignUpActivity.class);
                    startActivity(intent);
                    LoginStartActivity.this.finish();
                }
            });

            googleSignInButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onClick(View view) {

                    // The client asks for the account's email and profile, which setImageAndInfo
                    // later reads as given name, family name and email. A new client is built on
                    // every tap.
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestProfile()
                            .build();

                    googleSignInClient = GoogleSignIn.getClient(LoginStartActivity.this, gso);
                    Intent signInIntent = googleSignInClient.getSignInIntent();
                    // The result comes back in onActivityResult under RC_SIGN_IN.
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
            });

            emailOrMobileView = findViewById(R.id.editText_emailormobile);

            // The email-or-mobile field acts as a button here: tapping it opens ForgotPassActivity
            // and closes this screen.
            emailOrMobileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LoginStartActivity.this, ForgotPassActivity.class);
                    startActivity(intent);
                    LoginStartActivity.this.finish();

                }
            });


        }
    }


    @Override
    public void onBackPressed() {
        // finishAffinity also closes the activities below this one in the task, so Back leaves the
        // app instead of returning to an earlier screen.
        LoginStartActivity.this.finish();
        finishAffinity();
    }

    /**
     * This method is used to handle signIn results
     *
     * @param completedTask
     */

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // On success setImageAndInfo opens GoogleSignUpActivity and finishes this screen, so
            // the toast outlives the activity that showed it.
            setImageAndInfo(account);
            Toast.makeText(this, "Google Sign In Successful.", Toast.LENGTH_SHORT).show();

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.e(googlePlusLabel, "signInResult:failed code=" + e.getStatusCode());
            Toast.makeText(this, "Failed to do Sign In : " + e.getStatusCode(), Toast.LENGTH_SHORT).show();
            // Passing null makes setImageAndInfo return at once, so the user stays on this screen
            // and can try again.
            setImageAndInfo(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // The status bar colour is reset for every activity result, before the request code is
        // checked.
        Utils.darkenStatusBar(LoginStartActivity.this, R.color.colorPrimaryDark);
        if (requestCode == RC_SIGN_IN) {
            // getSignedInAccountFromIntent wraps the returned intent in a Task. handleSignInResult
            // unwraps it and reports a failure through ApiException.
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(intent));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {

            // Only a denial gives feedback; a grant returns silently.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Denied. Please give premission to signup using Google account", Toast.LENGTH_LONG).show();
            }
            return;
        }
        switch (requestCode) {
            // For request code 123, an empty grantResults array counts as a denial, and either
            // outcome is shown as a short toast.
            case 123: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted ", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission denied ", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    /**
     * Reads the FCM token saved in the preferences named by Constants.FCM_TOKEN_KEY and, if one
     * exists, sends it with the customer id. It must run after MapsFragment.RegionVehicleDetails
     * is set, and both the response and any failure are ignored.
     */
    public void sendFcmTokenKey() {
        SharedPreferences sharedpref = getApplicationContext().getSharedPreferences(Constants.FCM_TOKEN_KEY, MODE_PRIVATE);

        if (sharedpref.getString("fcm_token", null) != null) {
            Call<JsonObject> sendFcmKey = api.sendTokenKey(MapsFragment.RegionVehicleDetails.getCustomerId(), sharedpref.getString("fcm_token", null));

            // request() only builds the HTTP request, so the URL can be logged before enqueue
            // without sending anything.
            Log.e("requrl", "as" + sendFcmKey.request().url().toString());
            sendFcmKey.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        }
    }

    String givenName;
    String familyName;
    /**
     * Does nothing for a null account. Otherwise it passes the given name, family name and email,
     * with type "google", to GoogleSignUpActivity and finishes this screen.
     */
    public void setImageAndInfo(GoogleSignInAccount acct) {
        if (acct == null) {
            return;
        }
        givenName = acct.getGivenName();
        familyName = acct.getFamilyName();
        email = acct.getEmail();

        Intent intent = new Intent(LoginStartActivity.this, GoogleSignUpActivity.class);
        intent.putExtra("personFirstName", givenName);
        intent.putExtra("personLastName", familyName);
        intent.putExtra("email", email);
        intent.putExtra("type", "google");
        startActivity(intent);
        LoginStartActivity.this.finish();

    }

    /**
     * A null mandatoryUpdate throws on unboxing at the check below, before the dialog is shown.
     * When called from autoLogin, that exception is caught there and MainActivity opens instead.
     */
    public void showUpdateAlert(Boolean mandatoryUpdate){
        final Dialog dialog = new Dialog(LoginStartActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog reuses a layout whose ids come from another screen, so the update texts and
        // buttons are filled in by hand below.
        dialog.setContentView(R.layout.deleteaddress_alertdialog);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.alertDialogAnim;
        TextView alertTitle = dialog.findViewById(R.id.alertTitle);
        TextView alertcontent = dialog.findViewById(R.id.alertcontent);
        TextView favouriteAddressView = dialog.findViewById(R.id.favaddrTagname);

        Button updateButton = dialog.findViewById(R.id.deleteAddress);
        Button cancelButton = dialog.findViewById(R.id.cancel);
        // For a mandatory update the cancel button is hidden and outside taps are ignored. Back
        // still cancels the dialog, which leads to the cancel listener closing the app.
        if (mandatoryUpdate) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            cancelButton.setVisibility(View.GONE);
        }
        updateButton.setText("Update");
        alertTitle.setText("New Update Available");
        alertcontent.setText("A new version of Cabora app is available to download.");
        favouriteAddressView.setText("Downloading latest update you will get the latest features, improvements and bug fixes.");

        dialog.show();

        // Update leaves the dialog open. It tries the store app's market URI first and falls back
        // to the web store page when no app can handle that URI.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Dismissing does not fire the cancel listener, so the move to MainActivity
                // happens only once here.
                startActivitywithAnimation(getWindow().getDecorView().findViewById(android.R.id.content));
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling a mandatory update closes this screen and the whole task. Cancelling
                // an optional one carries on to MainActivity, just like the cancel button.
                if (mandatoryUpdate) {
                    LoginStartActivity.this.finish();
                    finishAffinity();
                } else {
                    startActivitywithAnimation(getWindow().getDecorView().findViewById(android.R.id.content));
                }
            }
        });
    }
    /**
     * Opens MainActivity with a shared-element transition from fromView, and passes its center for
     * a circular reveal, then finishes this screen.
     */
    public void startActivitywithAnimation(View fromView){
        Intent i = new Intent(LoginStartActivity.this, MainActivity.class);
        try {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(LoginStartActivity.this,
                    fromView, "transition");
            // The reveal point is the centre of fromView in its parent. For example, x 0 and width
            // 1080 gives revealX 540, with the halving done in integer arithmetic.
            int revealX = (int) (fromView.getX() + fromView.getWidth() / 2);
            int revealY = (int) (fromView.getY() + fromView.getHeight() / 2);

            i.putExtra(MainActivity.EXTRA_CIRCULAR_REVEAL_X, revealX);
            i.putExtra(MainActivity.EXTRA_CIRCULAR_REVEAL_Y, revealY);

            ActivityCompat.startActivity(LoginStartActivity.this, i, options.toBundle());
        } catch (Exception e) {
            startActivity(i);
        }
        // Runs on both paths, so this screen never stays under MainActivity.
        finish();
    }
}
