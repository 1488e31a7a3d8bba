/*
 * Runs password-less login in two steps on one screen: the mobile panel sends the number so that
 * an OTP is sent, then the OTP panel takes the code, typed or filled in by OTPReceiver from the
 * retrieved SMS. A successful requestOtp starts the 30 s countdown, the SMS Retriever and the
 * broadcast receiver together; stopOtpListening ends the countdown and the receiver on success, on
 * an auto-filled code, on back and on destroy. A verified code sets
 * MapsFragment.RegionVehicleDetails, sends the FCM token and opens MainActivity. Back always goes
 * to LoginStartActivity, whatever screen came before.
 */
package com.landarel.enduser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.helper.OTPReceiveListener;
import com.landarel.helper.OTPReceiver;
import com.landarel.helper.Utils;
import com.landarel.model.Constants;
import com.landarel.model.Customer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets a registered customer in without the password: an OTP goes to the mobile
 * (customer/LoginOtp), and the OTP typed or read from the SMS is checked
 * (customer/LoginOtpValidateCustomer), which answers the Customer as a password login does.
 */
public class ForgotPassActivity extends AppCompatActivity implements OTPReceiveListener {

    private EditText mobileEditText, otpEditText;
    private TextView otpTimerText;
    private Button getOtpButton, submitOtpButton, resendOtpButton;
    private LinearLayout mobileLayout, otpLayout;
    /**
     * Shared by both requests; every response and failure dismisses it.
     */
    ProgressDialog progressDialog;
    private Api api;
    private Helper helper;
    /**
     * One receiver for the life of the activity. It is registered after each accepted request and
     * unregistered by stopOtpListening.
     */
    private OTPReceiver otpReceiver;
    /**
     * The running 30 s countdown, kept so that a resend or stopOtpListening can cancel it.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.darkenStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_forgot_pass);
        progressDialog = Utils.progressDialog(this);

        // The receiver reports codes back through this activity's onOTPReceived and onOTPTimeOut.
        otpReceiver = new OTPReceiver();
        otpReceiver.initOTPListener(this);

        Toolbar toolbar = findViewById(R.id.forgot_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_white);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was set as the action bar just
        // above; the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mobileLayout = findViewById(R.id.linearlayout_forgot_mobile);
        otpLayout = findViewById(R.id.linearlayout_forgot_otp);
        mobileEditText = findViewById(R.id.edittext_forgot_mobile);
        otpEditText = findViewById(R.id.edittext_forgot_otp);
        otpTimerText = findViewById(R.id.textview_forgot_otp_timer);
        getOtpButton = findViewById(R.id.button_forgot_get_otp);
        submitOtpButton = findViewById(R.id.button_forgot_submit_otp);
        resendOtpButton = findViewById(R.id.button_forgot_resend_otp);

        api = ApiClient.getClient(this).create(Api.class);
        helper = new Helper();

        // Get and resend share one listener, so a resend repeats the whole request, including
        // validation, and restarts the timer.
        View.OnClickListener requestOtpListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestOtp(view);
            }
        };
        getOtpButton.setOnClickListener(requestOtpListener);
        resendOtpButton.setOnClickListener(requestOtpListener);
        submitOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyOtp(view);
            }
        });
    }

    /**
     * Checks the mobile as the login screen does (10 digits) and asks the server to send the OTP.
     * On an answer the OTP panel opens with the timer and the SMS listener running.
     */
    private void requestOtp(View view) {
        String mobile = mobileEditText.getText().toString();
        // Both checks must pass; an empty field fails on length before Utils.isNumbers runs.
        if (mobile.length() != 10 || !Utils.isNumbers(mobile)) {
            mobileEditText.setError("Mobile number is not valid");
            return;
        }
        mobileEditText.setError(null);
        if (helper.isConnectingToInternet(getApplicationContext())) {
            // Resend stays disabled while the request runs and, after an accepted request, until
            // the countdown finishes.
            resendOtpButton.setEnabled(false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mobile", mobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            progressDialog.show();
            api.getLoginOTP(jsonObject.toString()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    // Only a body counts as success. A non-2xx answer has no body in Retrofit, so
                    // its message is read from the error body.
                    if (response.body() != null) {
                        // The timer, the SMS Retriever and the receiver start before the panel shows,
                        // so a code arriving at once is caught.
                        otpTimer();
                        smsListener();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
                        registerReceiver(otpReceiver, intentFilter);
                        mobileLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                        // Clears any code left from an earlier attempt.
                        otpEditText.setText("");
                    } else {
                        resendOtpButton.setEnabled(true);
                        // Resend is enabled again, so the user can retry at once.
                        showServerMessage(response);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    resendOtpButton.setEnabled(true);
                    Toast.makeText(ForgotPassActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Offline: the snackbar shows and no request is sent.
            helper.showSnackBar(view);
        }
    }

    /**
     * Sends the 6-digit OTP with the mobile. The Customer answered becomes the session's customer
     * and MainActivity opens. Nothing is stored for auto-login: a used OTP cannot log in again, so
     * the next launch shows the sign-in choices.
     */
    private void verifyOtp(View view) {
        String otp = otpEditText.getText().toString();
        // The code must be exactly 6 characters that Utils.isNumbers accepts; for example, "12345"
        // is refused before any request is sent.
        if (otp.length() != 6 || !Utils.isNumbers(otp)) {
            otpEditText.setError("Please enter valid otp.");
            return;
        }
        otpEditText.setError(null);
        if (helper.isConnectingToInternet(getApplicationContext())) {
            final JSONObject loginJson = new JSONObject();
            try {
                // The mobile number is read again from its field, which keeps its text while the
                // OTP panel is shown.
                loginJson.put("mobile", mobileEditText.getText().toString());
                loginJson.put("OTP", otp);
                // The installed version code is sent too. If the package lookup throws, mobile and
                // OTP are already in the JSON, so the request still goes out without the version.
                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                loginJson.put("CustomerAppVersion", versionCode);
            } catch (JSONException | PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            progressDialog.show();
            api.VerifyLoginOTP(loginJson.toString()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    if (response.body() != null) {
                        // The answered JSON is read as a Customer into the static field from which
                        // the map screen reads its regions and vehicle groups.
                        MapsFragment.RegionVehicleDetails = new Gson().fromJson(response.body(), Customer.class);
                        // Must come after RegionVehicleDetails is set just above, because the
                        // token call uses its customer id.
                        sendFcmTokenKey();
                        // Ends the countdown and unregisters the receiver before the activity
                        // finishes.
                        stopOtpListening();
                        // The reveal starts from the centre of the content view.
                        startActivitywithAnimation(getWindow().getDecorView().findViewById(android.R.id.content));
                        // Finishing means back from MainActivity does not return to this screen.
                        finish();
                    } else {
                        // A refused code empties the field for the next try; the OTP panel and the
                        // countdown stay.
                        otpEditText.setText("");
                        showServerMessage(response);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(ForgotPassActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            helper.showSnackBar(view);
        }
    }

    /**
     * Shows the MESSAGE the server put in the JSON error body (unknown mobile, wrong OTP).
     */
    private void showServerMessage(Response<JsonObject> response) {
        try {
            // The error body is parsed as JSON; a body that is not JSON, or has no MESSAGE, shows
            // no toast.
            JSONObject jsonObject = new JSONObject(response.errorBody().string());
            Toast.makeText(ForgotPassActivity.this, jsonObject.getString("MESSAGE") + " Please try again.", Toast.LENGTH_LONG).show();
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored FCM token for the customer just logged in; does nothing without a token.
     */
    public void sendFcmTokenKey() {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(Constants.FCM_TOKEN_KEY, Context.MODE_PRIVATE);
        // Read from the FCM_TOKEN_KEY preferences; null means no token has been stored there yet.
        String tokenKey = sharedPref.getString("fcm_token", null);
        if (tokenKey == null) {
            return;
        }
        // Both outcomes are ignored; login goes on whether the token call succeeds or not.
        api.sendTokenKey(MapsFragment.RegionVehicleDetails.getCustomerId(), tokenKey).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Opens MainActivity with the centre of fromView for its circular reveal, as the login screens
     * do.
     */
    public void startActivitywithAnimation(View fromView) {
        Intent intent = new Intent(ForgotPassActivity.this, MainActivity.class);
        try {
            // Any exception from the transition falls back to a plain startActivity; if it comes
            // before the reveal extras are put, the intent has none.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, fromView, "transition");
            // The view's centre in its parent's coordinates; for example, x 0 and width 1080 give
            // revealX 540.
            int revealX = (int) (fromView.getX() + fromView.getWidth() / 2);
            int revealY = (int) (fromView.getY() + fromView.getHeight() / 2);
            intent.putExtra(MainActivity.EXTRA_CIRCULAR_REVEAL_X, revealX);
            intent.putExtra(MainActivity.EXTRA_CIRCULAR_REVEAL_Y, revealY);
            ActivityCompat.startActivity(this, intent, options.toBundle());
        } catch (Exception e) {
            startActivity(intent);
        }
    }

    @Override
    public void onOTPReceived(String otp) {
        Log.d("Text", otp);
        // Filling the field does not submit; the user still taps submit.
        otpEditText.setText(otp);
        // One code is enough, so the countdown and the receiver stop once it arrives.
        stopOtpListening();
    }

    @Override
    public void onOTPTimeOut() {

    }

    private void otpTimer() {
        otpTimerText.setVisibility(View.VISIBLE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 30 s in 1 s steps; when it ends the label hides and resend is allowed again.
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division; for example, 29 400 ms left shows "Reading otp 29 ...".
                otpTimerText.setText("Reading otp " + millisUntilFinished / 1000 + " ...");
            }

            public void onFinish() {
                otpTimerText.setVisibility(View.GONE);
                resendOtpButton.setEnabled(true);
            }
        }.start();
    }

    /**
     * Starts the SMS Retriever; the SMS then arrives as the SMS_RETRIEVED_ACTION broadcast that
     * OTPReceiver reads.
     */
    public void smsListener() {
        // One retrieval starts per accepted request. If it fails, only a toast shows, and the user
        // can still type the code.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("SmsRetriever", "SMS Retriever starts");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getApplicationContext(), "Retriever failed", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Stops the timer and the receiver; unregistering one never registered throws, which is
     * ignored.
     */
    private void stopOtpListening() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        otpTimerText.setVisibility(View.GONE);
        resendOtpButton.setEnabled(true);
        try {
            unregisterReceiver(otpReceiver);
        } catch (Exception e) {

        }
    }

    private void backPress() {
        stopOtpListening();
        // Always returns to LoginStartActivity and finishes this screen.
        startActivity(new Intent(ForgotPassActivity.this, LoginStartActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        backPress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            backPress();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving by any route other than back, so the receiver is not left registered.
        stopOtpListening();
    }
}
