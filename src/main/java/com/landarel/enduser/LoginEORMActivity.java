/*
 * Signs a customer in, either automatically by replaying a saved login request or through a
 * username and password form, then opens MainActivity. onCreate reads shared preferences: when the
 * logged-in flag and the saved JSON are both present it shows a splash layout and calls autoLogin;
 * otherwise it builds the form, whose login button validates input, posts to the same endpoint and
 * saves the request on success. Both paths store the returned Customer in
 * MapsFragment.RegionVehicleDetails before sendFcmTokenKey reads its id from there. Both then
 * compare the server's app version with the installed one to choose between showUpdateAlert and
 * startActivitywithAnimation.
 */
package com.landarel.enduser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.helper.Utils;
import com.landarel.model.Constants;
import com.landarel.model.Customer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginEORMActivity extends AppCompatActivity {
    EditText usernameEditText;
    EditText passwordEditText;
    Button loginButton;
    Button forgotLoginButton;
    /**
     * Assigned only on the auto-login path, where it anchors the snackbars shown by autoLogin.
     */
    ConstraintLayout loginConstraintLayout;
    /**
     * helper, api and progressDialog are all set in onCreate before either login path can use
     * them.
     */
    Helper helper;
    Api api;
    ProgressDialog progressDialog;

    /**
     * Posts the saved login JSON and routes the result: a body means success, 401 means the saved
     * session was rejected, and anything else or a network failure ends in a snackbar whose RETRY
     * action calls this method again with the same arguments.
     */
    private void autoLogin(String loginJson, View constraintLayout) {
        if (helper.isConnectingToInternet(getApplicationContext())) {
            api.autoLogin(loginJson).enqueue(new Callback<Customer>() {
                @Override
                public void onResponse(Call<Customer> call, Response<Customer> response) {

                    // A non-null body is taken as a successful login, whatever the status code.
                    if (response.body() != null) {
                        try {
                            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                            // Must be assigned before sendFcmTokenKey, which reads the customer id
                            // from this static field.
                            MapsFragment.RegionVehicleDetails = response.body();
                            sendFcmTokenKey();
                            // An update dialog is shown only when the server version is strictly
                            // greater, for example server "12" against installed 11; equal or
                            // lower versions go straight to MainActivity.
                            if (Integer.parseInt(response.body().getCustomerAppVersion()) > versionCode) {
                                showUpdateAlert(response.body().getMandatoryUpdate());
                            } else {
                                startActivitywithAnimation(getWindow().getDecorView().findViewById(android.R.id.content));
                                finish();
                            }
                        } catch (Exception e) {
                            // If parsing the server version or reading the package info throws,
                            // the login still goes ahead to MainActivity rather than blocking the
                            // user.
                            e.printStackTrace();
                            startActivitywithAnimation(getWindow().getDecorView().findViewById(android.R.id.content));
                            finish();
                        }
                    } else if (response.code() == 401) {
                        // Clearing the flag leaves the saved loginData in place, but onCreate
                        // requires both, so the recreated screen shows the form.
                        SharedPreferences prefs = getSharedPreferences("XENCABS_SHARED_PREF", MODE_PRIVATE);
                        prefs.edit().putBoolean("isLogedIn", false).apply();
                        // Created again without the flag, the screen shows the login form.
                        recreate();
                    } else {
                        // Sends unexpected status codes through the same path as a network
                        // failure, so they also get the retry snackbar.
                        onFailure(call, new Exception("HTTP " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<Customer> call, Throwable t) {

                    Snackbar snackbar = helper.showSnackBar(constraintLayout);
                    snackbar.setText("Internet is seems very slow. please try again.");
                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap sends one new request with the unchanged login JSON and
                            // anchor view.
                            autoLogin(loginJson, constraintLayout);

                        }
                    });
                }
            });
        } else {
            // With no connection no request is sent; only the snackbar with RETRY is shown.
            helper.showSnackBar(constraintLayout).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoLogin(loginJson, constraintLayout);

                }
            });
        }


    }

    /**
     * Back, whether from the system button or the toolbar arrow, always returns to
     * LoginStartActivity and closes this screen.
     */
    private void backPress() {
        Intent intent = new Intent(this, LoginStartActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {

        backPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.darkenStatusBar(this, R.color.colorPrimaryDark);
        progressDialog = Utils.progressDialog(this);
        helper = new Helper();
        SharedPreferences prefs = getSharedPreferences("XENCABS_SHARED_PREF", MODE_PRIVATE);
        // The stored flag key is spelled "isLogedIn"; every read and write in this class uses that
        // same spelling.
        Boolean loggedIn = prefs.getBoolean("isLogedIn", false);
        String loginJson = prefs.getString("loginData", null);
        api = ApiClient.getClient(this).create(Api.class);
        // Auto-login needs both the flag and a saved request; a missing loginData string falls
        // through to the form.
        if (loggedIn && loginJson != null) {
            setContentView(R.layout.view_splash);
            loginConstraintLayout = findViewById(R.id.login_constrain);

            Utils.darkenStatusBar(this, R.color.status_splash);
            autoLogin(loginJson, loginConstraintLayout);
            Intent intent = getIntent();
            // Another screen can open this one with the "401" extra set to true to add a
            // session-expired notice to the auto-login splash.
            if (intent.hasExtra("401") && intent.getBooleanExtra("401", false)) {
                Toast.makeText(this, "Session Expired. Please login again.", Toast.LENGTH_LONG).show();
            }
        } else {
            setContentView(R.layout.activity_login_eorm);

            // The toolbar's up arrow is handled in onOptionsItemSelected through
            // android.R.id.home.
            Toolbar mActionBarToolbar = findViewById(R.id.custom_metrial_toolbar);
            mActionBarToolbar.setNavigationIcon(R.drawable.ic_arrow_white);
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


            usernameEditText = findViewById(R.id.editText_username);
            passwordEditText = findViewById(R.id.editText_password);
            loginButton = findViewById(R.id.button_login);
            forgotLoginButton = findViewById(R.id.button_forgot_login);

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Stays false unless the username passes one of the checks, and the password
                    // check can reset it to false.
                    boolean validate = false;
                    try {
                        final JSONObject loginJson = new JSONObject();
                        if (!TextUtils.isEmpty(usernameEditText.getText().toString())) {
                            // Input made only of digits is treated as a mobile number and must be
                            // exactly 10 characters, so "98765" gets an error; anything else is
                            // checked as an email.
                            if (Utils.isNumbers(usernameEditText.getText().toString())) {
                                if (usernameEditText.getText().length() != 10) {
                                    usernameEditText.setError("Mobile number is not valid");
                                } else {
                                    usernameEditText.setError(null);
                                    loginJson.put("mobile", usernameEditText.getText().toString());
                                    validate = true;
                                }
                            } else {
                                if (!Utils.isValidMail(usernameEditText.getText().toString())) {
                                    usernameEditText.setError("Please enter valid mobile number or email.");
                                } else {
                                    usernameEditText.setError(null);
                                    loginJson.put("email", usernameEditText.getText().toString());
                                    validate = true;
                                }
                            }

                        } else {
                            usernameEditText.setError("Please enter valid mobile number or email.");

                        }
                        // Accepted passwords are 6 to 20 characters inclusive, so "abc12" (5) and
                        // a 21-character entry are rejected, while exactly 6 or 20 pass.
                        if (TextUtils.isEmpty(passwordEditText.getText().toString()) || passwordEditText.getText().length() < 6 || passwordEditText.getText().length() > 20) {
                            passwordEditText.setError("Password should be more than 6 and less than 20 character.");
                            validate = false;
                        } else {
                            passwordEditText.setError(null);
                        }
                        if (validate) {
                            try {
                                // The installed version code is sent with the request; if it
                                // cannot be read the field is left out and the login still
                                // proceeds.
                                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                                loginJson.put("CustomerAppVersion", versionCode);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            loginJson.put("password", passwordEditText.getText().toString());
                            // Every branch of the request below, including the offline branch,
                            // dismisses this dialog.
                            progressDialog.show();
                            if (helper.isConnectingToInternet(getApplicationContext())) {
                                // Uses the same endpoint as autoLogin, so the JSON built here is
                                // the exact payload later replayed from preferences.
                                api.autoLogin(loginJson.toString()).enqueue(new Callback<Customer>() {
                                    @Override
                                    public void onResponse(final Call<Customer> call, final Response<Customer> response) {
                                        progressDialog.dismiss();
                                        if (response.body() != null) {
                                            MapsFragment.RegionVehicleDetails = response.body();
                                            // The whole request, password and version code
                                            // included, is saved so the next launch can log in
                                            // without the form.
                                            SharedPreferences.Editor editor = getSharedPreferences("XENCABS_SHARED_PREF", MODE_PRIVATE).edit();
                                            editor.putString("loginData", loginJson.toString());
                                            editor.putBoolean("isLogedIn", true);
                                            editor.apply();
                                            sendFcmTokenKey();
                                            try {
                                                // This result is not used; if getFirstName returns
                                                // null the call throws and the catch still opens
                                                // MainActivity.
                                                boolean numberNotProvided = response.body().getFirstName().contains("Not Provided");
                                                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                                                if (Integer.parseInt(response.body().getCustomerAppVersion()) > versionCode) {
                                                    showUpdateAlert(response.body().getMandatoryUpdate());
                                                } else {
                                                    startActivitywithAnimation(getWindow().getDecorView().findViewById(android.R.id.content));
                                                    finish();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                startActivitywithAnimation(getWindow().getDecorView().findViewById(android.R.id.content));
                                                finish();
                                            }
                                        } else if (response.code() == 401) {
                                            JSONObject jsonObject;
                                            try {
                                                // On 401 the server's error body is read as JSON and
                                                // its "MESSAGE" field is shown; other failure codes
                                                // only close the progress dialog.
                                                jsonObject = new JSONObject(response.errorBody().string());
                                                Toast.makeText(LoginEORMActivity.this, jsonObject.getString("MESSAGE") + " Please try again.", Toast.LENGTH_LONG).show();

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Customer> call, Throwable t) {
                                        progressDialog.dismiss();
                                        // Unlike autoLogin, this snackbar offers no retry; the
                                        // user presses the login button again.
                                        helper.showSnackBar(view).setText("Internet is seems very slow. please try again.");
                                    }
                                });
                            } else {
                                helper.showSnackBar(view);
                                progressDialog.dismiss();
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
            forgotLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing both fields first means returning from ForgotPassActivity shows an
                    // empty form.
                    usernameEditText.setText("");
                    passwordEditText.setText("");
                    Intent intent = new Intent(LoginEORMActivity.this, ForgotPassActivity.class);
                    startActivity(intent);
                }
            });


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home arrow is handled; the call to super runs for every item, including after
        // backPress.
        switch (item.getItemId()) {
            case android.R.id.home:
                backPress();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    public void sendFcmTokenKey() {


        // The token is read from its own preferences file, separate from the login data; without a
        // stored token nothing is sent.
        final SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(Constants.FCM_TOKEN_KEY, Context.MODE_PRIVATE);
        String tokenKey = sharedPref.getString("fcm_token", null);
        if (tokenKey == null) return;

        // Depends on MapsFragment.RegionVehicleDetails having been set by the login response
        // first.
        Call<JsonObject> jsonObjectCall = api.sendTokenKey(MapsFragment.RegionVehicleDetails.getCustomerId(), tokenKey);

        Log.e("requrl", "as" + jsonObjectCall.request().url().toString());
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The response is only read, and failures are ignored, so the login flow never
                // waits on or depends on this call.
                if (response.body() != null) {
                    JsonObject jsonObject = response.body();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Reuses a generic two-button dialog layout, relabelling its texts and its delete button as an
     * update prompt.
     */
    public void showUpdateAlert(Boolean mandatoryUpdate) {

        final Dialog dialog = new Dialog(LoginEORMActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.deleteaddress_alertdialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.alertDialogAnim;
        TextView alertTitle = dialog.findViewById(R.id.alertTitle);
        TextView alertContent = dialog.findViewById(R.id.alertcontent);
        TextView favaddrTagname = dialog.findViewById(R.id.favaddrTagname);
        Button updateButton = dialog.findViewById(R.id.deleteAddress);
        Button cancel = dialog.findViewById(R.id.cancel);
        // A mandatory update hides the cancel button and blocks outside taps, though the dialog
        // can still be cancelled with back, which the cancel listener below handles.
        if (mandatoryUpdate) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            cancel.setVisibility(View.GONE);
        }
        updateButton.setText("Update");
        alertTitle.setText("New Update Available");
        alertContent.setText("A new version Rideway app is available to download.");
        favaddrTagname.setText("Downloading latest update you will get the latest features, improvements and bug fixes.");
        dialog.show();

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String appPackageName = getPackageName();
                try {
                    // Opens the store app through a market URI first and falls back to the web
                    // listing only when no activity can handle that URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Declining an optional update continues exactly as if no update had been found.
                startActivitywithAnimation(getWindow().getDecorView().findViewById(android.R.id.content));

                finish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling a mandatory update closes this activity and the rest of its task, so
                // the user cannot reach MainActivity without updating.
                if (mandatoryUpdate) {
                    LoginEORMActivity.this.finish();
                    LoginEORMActivity.this.finishAffinity();
                } else {
                    startActivitywithAnimation(getWindow().getDecorView().findViewById(android.R.id.content));
                    finish();
                }
            }
        });

    }



    public void startActivitywithAnimation(View view) {

        // The scene transition uses the shared element name "transition", which the target screen
        // must match for the animation to link.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "transition");
        // The reveal centre is the middle of the given view, for example x 0 and width 1080 give
        // revealX 540; callers pass the content root view.
        int revealX = (int) (view.getX() + view.getWidth() / 2);
        int revealY = (int) (view.getY() + view.getHeight() / 2);

        // start the new activity, passing the center of the reveal animation
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_CIRCULAR_REVEAL_X, revealX);
        intent.putExtra(MainActivity.EXTRA_CIRCULAR_REVEAL_Y, revealY);
        // Callers finish this activity right after this call, so the login screen is not left on
        // the back stack.
        ActivityCompat.startActivity(this, intent, options.toBundle());

    }
}
