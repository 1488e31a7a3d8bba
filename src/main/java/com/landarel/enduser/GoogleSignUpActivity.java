/*
 * Runs a sign-up flow for a user arriving with profile extras from a Google sign-in, then confirms
 * the account with an SMS code. onCreate fills the form from the intent extras and opens the
 * phone-number hint picker, whose choice comes back in onActivityResult and fills the mobile
 * field. Next checks names, mobile and email and moves from the details panel to the password
 * panel. Register or resend builds a JSON body in ValidateFields and posts it through
 * CustomerRegistration. A successful reply starts a 30 second timer and the SMS Retriever,
 * registers OTPReceiver, and swaps the form for the OTP panel, whose submit posts the code and
 * opens the login screen on success. The timer, dialog and receiver registration are shared state,
 * torn down in onDestroy, backPress and onOTPReceived.
 */
package com.landarel.enduser;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.helper.OTPReceiveListener;
import com.landarel.helper.OTPReceiver;
import com.landarel.helper.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the Google API client callbacks because this activity is passed to the client builder
 * as both connection and failure listener, and implements OTPReceiveListener so the SMS receiver
 * can hand it the code.
 */
public class GoogleSignUpActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OTPReceiveListener {

    private static final int REQUEST_CODE_ASK_PERMISSIONS = 12;
    public static final String NOTIFICATION_CHANNEL_ID = "XENCABS_NOTIFICATIONID";
    private EditText firstName, lastName, mobile, email, password, conPassword, refferalCode, otp ;
    private TextView dob, otp_timer ;
    private ImageView profileImg, toolBarImg;
    private Spinner gender ;
    /**
     * The code swaps these two so that one shows at a time: the sign-up form, which holds the
     * details and password sub-panels, or the OTP entry panel.
     */
    private LinearLayout linear_signupform, linear_sighnupotp ;
    private AppBarLayout appBar ;
    private Button button_register, button_otpresend, button_OTP_submit,button_next;
    ProgressDialog progressDialog ;
    AlertDialog alertDialog;
    private Api api ;
    private Helper helper;
    private OTPReceiver otpReceiver ;
    OTPReceiveListener otpReceiveListener = this;
    /**
     * Created by otpTimer after each successful sign-up call, and cancelled in onDestroy,
     * backPress and onOTPReceived.
     */
    CountDownTimer countDownTimer ;

    /**
     * Built with enableAutoManage, so its connection follows the activity lifecycle; requestHint
     * needs it to build the hint picker intent.
     */
    GoogleApiClient googleApiClient;
    /**
     * Sub-panels inside linear_signupform: Next hides details and shows password, and backPress
     * reverses that.
     */
    private LinearLayout linearlayout_signupdetails,linearlayout_signuppassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One dialog shared by both network calls; each callback path dismisses it, including the
        // offline branch of the OTP submit.
        progressDialog = Utils.progressDialog(this);
        setContentView(R.layout.activity_google_sign_up);

        //Init OTP reciver
        otpReceiver = new OTPReceiver();

        // Must be built before requestHint runs below, since the hint picker intent is taken from
        // this client.
        googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API).build();
        // Only sets the callback target; the receiver is not registered with the system until a
        // sign-up call succeeds.
        otpReceiver.initOTPListener(this);

        Utils.darkenStatusBar(this, R.color.deep_red);
        Toolbar toolbar = findViewById(R.id.Googletoolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_white);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBar = findViewById(R.id.appbar_layout);
        toolBarImg = findViewById(R.id.toolbar_image);
        firstName = findViewById(R.id.editText_FirstName);
        lastName = findViewById(R.id.edittext_LastName);
        dob = findViewById(R.id.editText_dob);
        // TYPE_NULL keeps the soft keyboard away, so a date can only come from the picker opened
        // by the listeners below.
        dob.setInputType(InputType.TYPE_NULL);
        mobile = findViewById(R.id.edittext_mobile);
        email = findViewById(R.id.edittext_email);
        password = findViewById(R.id.edittext_password);
        conPassword = findViewById(R.id.edittext_conpassword);
        refferalCode = findViewById(R.id.edittext_refferal);
        gender = findViewById(R.id.spinner_gender);
        otp_timer = findViewById(R.id.textView_auto_otp_read);
        profileImg = findViewById(R.id.image_profileImg);
        button_register = findViewById(R.id.button_registration);
        button_next = findViewById(R.id.button_next);
        button_OTP_submit = findViewById(R.id.button_submitOtp);
        button_otpresend = findViewById(R.id.button_otpresend);
        otp = findViewById(R.id.edittext_otp);
        linear_signupform = findViewById(R.id.linearlayout_signupdata);
        linearlayout_signupdetails=findViewById(R.id.linearlayout_signupdetails);
        linearlayout_signuppassword=findViewById(R.id.linearlayout_signuppassword);
        linear_sighnupotp = findViewById(R.id.linearlayout_signupotp);

        /*Retrofit api call */
        api = ApiClient.getClient(this).create(Api.class);
        helper = new Helper();

        // Opens the phone-number picker on every creation of the activity; the chosen number
        // returns through onActivityResult with request code 2.
        requestHint();

        if (getIntent().hasExtra("personFirstName")) {
            firstName.setText(getIntent().getStringExtra("personFirstName"));
            lastName.setText(getIntent().getStringExtra("personLastName"));
            email.setText(getIntent().getStringExtra("email"));
            if( getIntent().hasExtra("dob")){
                dob.setText(getIntent().getStringExtra("dob"));
            }
            if (getIntent().hasExtra("personPhoto")) {
                Glide.with(getApplicationContext()).load(getIntent().getStringExtra("personPhoto")).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(profileImg);
            }
            // compareTo needs an exact, case-sensitive "Female" to select position 1; any other
            // value, including "female" or a missing extra, selects position 0.
            if(getIntent().hasExtra("personGender") && getIntent().getStringExtra("personGender").compareTo("Female") == 0){
                gender.setSelection(1);
            } else {
                gender.setSelection(0);
            }
        }

        // Android routes the first tap on an unfocused view to focus and not to click, so the
        // focus listener covers that tap and the click listener covers later taps while the field
        // keeps focus.
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalendar() ;
            }
        });
        dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    showCalendar();
                }
            }
        });

        /*profile image click event*/
        profileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only JPEG is offered; if no app handles ACTION_GET_CONTENT, the
                // ActivityNotFoundException is printed and nothing else happens.
                Intent pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickImageIntent.setType("image/jpeg");

                try {
                    startActivityForResult(pickImageIntent, 100);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration runs the full field check again in ValidateFields, including the
                // password step, before any call is made.
                CustomerRegistration();
            }
        });

        //OTP RESEND
        button_otpresend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resending is the same sign-up call with the current field values, so a changed
                // field is sent again too.
                CustomerRegistration();
            }
        });

        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the first half of ValidateFields, so both must change together. Names
                // are trimmed before the length check, so " Jo" passes with length 2 and "J" fails
                // as a first name, while the contains check on the trimmed text rejects inner
                // spaces such as "Mary Ann". Mobile must be exactly 10 characters that pass
                // Utils.isNumbers. Email is optional: an empty field passes, and only a non-empty
                // address failing isValidMail is rejected.
                boolean flag = true;
                if (!TextUtils.isEmpty(firstName.getText().toString().trim()) && firstName.getText().toString().trim().length() >= 2 && firstName.getText().toString().trim().length() <= 30 && Utils.isAlphabets(firstName.getText().toString())) {
                    if (!firstName.getText().toString().trim().contains(" ")) {
                        firstName.setError(null);
                    } else {
                        firstName.setError("White space is not allowed in First Name");
                        flag = false;
                    }
                } else {
                    firstName.setError("Please enter valid first name.");
                    flag = false;
                }

                if (!TextUtils.isEmpty(lastName.getText().toString().trim()) && lastName.getText().toString().trim().length() >= 1 && lastName.getText().toString().trim().length() <= 30 && Utils.isAlphabets(lastName.getText().toString())) {
                    if (!lastName.getText().toString().trim().contains(" ")) {
                        lastName.setError(null);
                    } else {
                        lastName.setError("White space is not allowed in Last Name");
                        flag = false;
                    }
                } else {
                    lastName.setError("Please enter valid last name.");
                    flag = false;
                }

                if (!TextUtils.isEmpty(mobile.getText().toString()) && mobile.getText().length() == 10 && Utils.isNumbers(mobile.getText().toString())) {
                    mobile.setError(null);
                } else {
                    mobile.setError("Please enter valid mobile number.");
                    flag = false;
                }
                if (!TextUtils.isEmpty(email.getText().toString()) && !Utils.isValidMail(email.getText().toString())) {
                    email.setError("Please enter valid email address.");
                    flag = false;
                } else {
                    email.setError(null);
                }

                // Both password fields are cleared on each pass, so going back and pressing Next
                // again needs the password typed anew.
                if (flag) {
                    linearlayout_signupdetails.setVisibility(View.GONE);
                    linearlayout_signuppassword.setVisibility(View.VISIBLE);
                    password.setText("");
                    conPassword.setText("");
                }
            }
        });

        button_OTP_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code must be exactly six characters and pass Utils.isNumbers; anything else
                // only sets an error, and no call is made.
                if (!TextUtils.isEmpty(otp.getText().toString()) && otp.getText().length() == 6 && Utils.isNumbers(otp.getText().toString())) {
                    otp.setError(null);
                    JSONObject jsonObject = new JSONObject() ;
                    try {
                        jsonObject.put("mobile",mobile.getText().toString());
                        jsonObject.put("OTP",otp.getText().toString());
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                    // The dialog is shown before the connectivity check, which is why the offline
                    // branch has to dismiss it as well.
                    progressDialog.show();
                    if (helper.isConnectingToInternet(getApplicationContext())) {
                        api.SignUpValidateOtp(jsonObject.toString()).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                progressDialog.dismiss();
                                Toast.makeText(GoogleSignUpActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                progressDialog.dismiss();
                                // Success needs a body whose intResult is 1; a body with another
                                // value falls to the else branch, where neither status check
                                // matches, so only the OTP field is cleared.
                                if (response.body() != null && response.body().getAsJsonObject().get("intResult").getAsInt() == 1) {
                                    Intent intent = new Intent(GoogleSignUpActivity.this,LoginEORMActivity.class);
                                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back
                                    // from the login screen cannot return to this sign-up flow.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }  else {
                                    otp.setText("");
                                    try {
                                        // On 401 the form is shown again so the user can resubmit,
                                        // while on 409 the OTP panel stays; both read the MESSAGE
                                        // field from the error body.
                                        if(response.code() == 401) {
                                            linear_signupform.setVisibility(View.VISIBLE);
                                            linear_sighnupotp.setVisibility(View.GONE);
                                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                            Toast.makeText(GoogleSignUpActivity.this, jsonObject.getString("MESSAGE") + " Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                        if(response.code() == 409) {
                                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                            Toast.makeText(GoogleSignUpActivity.this, jsonObject.getString("MESSAGE") + " Please contact call center.", Toast.LENGTH_LONG).show();
                                        }

                                    } catch (JSONException e){
                                        e.printStackTrace();
                                    } catch (IOException e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else{
                        helper.showSnackBar(view);
                        progressDialog.dismiss();
                    }
                } else {
                    otp.setError("Please enter valid otp.");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one requestHint passes to startIntentSenderForResult; a cancelled
        // picker gives no data or no credential, and the field is left unchanged.
        if (requestCode == 2) {
            if (data != null) {
                Credential credentials = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (credentials != null) {
                    String phoneNumber = credentials.getId();
                    // Only the "+91" prefix is stripped, so "+91" followed by ten digits leaves
                    // those ten digits; a number with another country code keeps its prefix and
                    // then fails the 10-digit mobile check.
                    mobile.setText(phoneNumber.replace("+91",""));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(alertDialog!=null){
                alertDialog.cancel();
            }
            if(countDownTimer!=null) {
                countDownTimer.cancel();
            }
            unregisterReceiver(otpReceiver);
        } catch (Exception e){

        }
    }

    /**
     * Sends the sign-up request and, on success, moves the screen to code entry. ValidateFields
     * returns null when any field fails, and then no call is made.
     */
    private void CustomerRegistration() {
        // Resend stays disabled until the 30 second timer's onFinish or a failed call turns it back
        // on, so repeated taps cannot queue more sign-up calls during that window.
        button_otpresend.setEnabled(false);
        String params = ValidateFields();
        if (params != null) {
            progressDialog.show();
            api.SignUp(params).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    button_otpresend.setEnabled(true);
                    Toast.makeText(GoogleSignUpActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    // Retrofit gives a null body for non-2xx replies, so this branch runs only on
                    // success. Each success registers the receiver again and starts a new
                    // retriever and timer.
                    if(response.body()!=null) {
                        otpTimer();
                        smsListener();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
                        registerReceiver(otpReceiver, intentFilter);

                        linear_signupform.setVisibility(View.GONE);
                        linear_sighnupotp.setVisibility(View.VISIBLE);
                        otp.setText("");
                        appBar.setExpanded(true);
                    } else {
                        button_otpresend.setEnabled(true);
                        // Only a 409 reply shows the server's MESSAGE text; other error codes just
                        // re-enable resend.
                        if (response.code() == 409) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                Toast.makeText(GoogleSignUpActivity.this, jsonObject.getString("MESSAGE"), Toast.LENGTH_LONG).show();
                            } catch (JSONException e){
                                e.printStackTrace();
                            } catch (IOException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks every field without stopping at the first failure, so each invalid field shows its
     * own error at once. It returns the sign-up JSON as a string, or null if any check failed.
     */
    private String ValidateFields() {
        JsonObject jsonObject = new JsonObject();
        boolean flag = true;

        if (!TextUtils.isEmpty(firstName.getText().toString().trim()) && firstName.getText().toString().trim().length() >= 2 && firstName.getText().toString().trim().length() <= 30 && Utils.isAlphabets(firstName.getText().toString())) {
            if (!firstName.getText().toString().trim().contains(" ")) {
                firstName.setError(null);
            } else {
                firstName.setError("White space is not allowed in First Name");
                flag = false;
            }
        } else {
            firstName.setError("Please enter valid first name.");
            flag = false;
        }

        if (!TextUtils.isEmpty(lastName.getText().toString().trim()) && lastName.getText().toString().trim().length() >= 1 && lastName.getText().toString().trim().length() <= 30 && Utils.isAlphabets(lastName.getText().toString())) {
            if (!lastName.getText().toString().trim().contains(" ")) {
                lastName.setError(null);
            } else {
                lastName.setError("White space is not allowed in Last Name");
                flag = false;
            }
        } else {
            lastName.setError("Please enter valid last name.");
            flag = false;
        }

        if (!TextUtils.isEmpty(mobile.getText().toString()) && mobile.getText().length() == 10 && Utils.isNumbers(mobile.getText().toString())) {
            mobile.setError(null);
        } else {
            mobile.setError("Please enter valid mobile number.");
            flag = false;
        }
        if (!TextUtils.isEmpty(email.getText().toString()) && !Utils.isValidMail(email.getText().toString())) {
            email.setError("Please enter valid email address.");
            flag = false;
        } else {
            email.setError(null);
        }

        // The length bounds of 6 to 20 apply to the untrimmed text, while the space check runs on
        // the trimmed text, so any inner space is rejected.
        if (!TextUtils.isEmpty(password.getText().toString().trim()) && password.getText().length() >= 6 && password.getText().length() <= 20) {
            if (!password.getText().toString().trim().contains(" ")) {
                password.setError(null);
            } else {
                password.setError("Password should not contain space.");
                flag = false;
            }
        } else {
            password.setError("Password should be more than 6 and less than 20 character.");
            flag = false;
        }
        // Both sides are trimmed before comparing, so a trailing space typed in only one field
        // still matches.
        if (!TextUtils.isEmpty(conPassword.getText().toString().trim()) && conPassword.getText().toString().trim().compareTo(password.getText().toString().trim()) == 0) {
            conPassword.setError(null);
        } else {
            conPassword.setError("Password is not matching.");
            flag = false;
        }
        // The referral code is optional; if one is entered it needs at least five characters and
        // must pass isAlphaNumeric, so "AB12" fails and "AB123" passes.
        if (!TextUtils.isEmpty(refferalCode.getText().toString()) && (refferalCode.getText().length() < 5 || !Utils.isAlphaNumeric(refferalCode.getText().toString()))) {
            refferalCode.setError("Please enter valid refferal code.");
            flag = false;
        } else {
            refferalCode.setError(null);
        }

        if (flag) {
            jsonObject.addProperty("firstName", firstName.getText().toString().trim());
            jsonObject.addProperty("lastName", lastName.getText().toString().trim());
            // The spinner item's display text is sent as the gender value.
            jsonObject.addProperty("gender", gender.getSelectedItem().toString());
            jsonObject.addProperty("mobile", mobile.getText().toString().trim());
            jsonObject.addProperty("email", email.getText().toString().trim());
            jsonObject.addProperty("password", password.getText().toString().trim());
            // Converts the picker's dd/MM/yyyy text into a midnight timestamp, so "05/03/2000"
            // becomes "2000-03-05T00:00:00". If parsing fails the exception is printed, no dob is
            // added, and the request is still sent.
            if(dob.getText().length() > 0) {
                SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat presentFormat = new SimpleDateFormat("dd/MM/yyyy");

                try {
                    String reportDate = desiredFormat.format(presentFormat.parse(dob.getText().toString()));
                    jsonObject.addProperty("dob", reportDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(refferalCode.getText().toString())) {
                jsonObject.addProperty("refCode", refferalCode.getText().toString().trim());
            }

            return jsonObject.toString();
        }
        return null;
    }

    /**
     * Every system back press goes through backPress, which steps back through the panels before
     * leaving the screen.
     */
    @Override
    public void onBackPressed() {
        backPress() ;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow returns from the OTP panel straight to the form without the timer and
            // receiver teardown that backPress performs; on the form it behaves like Back.
            if(linear_signupform.getVisibility() == View.GONE) {
                linear_signupform.setVisibility(View.VISIBLE);
                linear_sighnupotp.setVisibility(View.GONE);
                appBar.setExpanded(true);
            } else {
                backPress();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels the dialog and timer and unregisters the receiver on each back step, even when only
     * moving from the password panel to the details panel. Then, with the details panel showing,
     * it opens LoginStartActivity and finishes. With the password panel showing, it returns to
     * details. From the OTP panel, it shows the form again with the sub-panel that was last
     * visible.
     */
    private void backPress(){
        try {
            if(alertDialog!=null){
                alertDialog.cancel();
            }
            if(countDownTimer!=null) {
                countDownTimer.cancel();
            }
            unregisterReceiver(otpReceiver);
        } catch (Exception e){

        }
       
        if(linear_signupform.getVisibility() == View.VISIBLE && linearlayout_signupdetails.getVisibility() == View.VISIBLE) {
            startActivity(new Intent(GoogleSignUpActivity.this, LoginStartActivity.class));
            finish();
        }
        else if(linear_signupform.getVisibility() == View.VISIBLE && linearlayout_signuppassword.getVisibility() == View.VISIBLE){
            linearlayout_signupdetails.setVisibility(View.VISIBLE);
            linearlayout_signuppassword.setVisibility(View.GONE);
        }
        else {
            linear_sighnupotp.setVisibility(View.GONE);
            linear_signupform.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onOTPReceived(String otp) {
        if (otpReceiver != null) {
            Log.d("Text", otp);
            EditText editText = findViewById(R.id.edittext_otp);
            editText.setText(otp);
            if (alertDialog != null) {
                alertDialog.cancel();
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            try {
                // A resend registers the receiver again, so a second delivery of the same SMS can
                // find it already unregistered; as in backPress, that throw is absorbed.
                unregisterReceiver(otpReceiver);
            } catch (Exception e) {

            }
        }

    }

    @Override
    public void onOTPTimeOut() {

    }

    /**
     * Counts down 30000 ms in 1000 ms ticks. Integer division truncates, so 12400 ms left shows
     * "Reading otp 12 ...". onFinish hides the text and re-enables resend, but a cancel from
     * onOTPReceived or backPress stops it before onFinish runs.
     */
    private void otpTimer(){
        try {
            otp_timer.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    otp_timer.setText("Reading otp " + millisUntilFinished / 1000 + " ...");
                }

                public void onFinish() {
                    otp_timer.setVisibility(View.GONE);
                    button_otpresend.setEnabled(true);
                }

            }.start();

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The picker opens on today's date. Age is the difference in years, minus one if this year's
     * birthday has not come yet. For example, a date exactly 18 years back but five days later in
     * the same month gives 18, then the day check lowers it to 17 and the date is rejected.
     * Accepted dates are written as dd/MM/yyyy in Locale.US, the format ValidateFields parses.
     */
    private void showCalendar(){
        final Calendar dobCalendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(GoogleSignUpActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar dobSelected = Calendar.getInstance();
                // The picker's month is zero-based, the same as Calendar, so it is passed through
                // unchanged.
                dobSelected.set(year,month,day);

                Calendar today= Calendar.getInstance();

                int age= today.get(Calendar.YEAR) - dobSelected.get(Calendar.YEAR);

                if(today.get(Calendar.MONTH)<dobSelected.get(Calendar.MONTH)){
                    age--;
                }else if(today.get(Calendar.MONTH)==dobSelected.get(Calendar.MONTH)
                        && today.get(Calendar.DAY_OF_MONTH)
                        < dobSelected.get(Calendar.DAY_OF_MONTH)){
                    age--;
                }
                if(age<18) {
                    dob.setText("");
                    dob.setError("Date of birth should be > 18 years");
                }
                else
                {
                    SimpleDateFormat mdformat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    dob.setText(mdformat.format(dobSelected.getTime()));
                    dob.setError(null);
                }
            }
        }, dobCalendar.get(Calendar.YEAR), dobCalendar.get(Calendar.MONTH), dobCalendar.get(Calendar.DATE));

        dialog.show();
    }
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public void requestHint() {
        // Asks only for phone-number hints; the picker's result comes back with request code 2,
        // and a SendIntentException is only printed.
        HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                googleApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(),
                    2, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the SMS Retriever; the toasts only report whether it started. The message itself
     * arrives as SMS_RETRIEVED_ACTION at the otpReceiver that CustomerRegistration registers right
     * after this call.
     */
    public void smsListener() {
        //We need to start listener
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(getApplicationContext(), "SMS Retriever starts", Toast.LENGTH_LONG).show();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getApplicationContext(), "Retriever failed", Toast.LENGTH_LONG).show();
            }
        });
    }

}
