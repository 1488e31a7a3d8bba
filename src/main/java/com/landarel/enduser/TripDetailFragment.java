/*
 * Shows the details of one trip, chosen by the "tripRegID" and "SaveBookingStatusTAG" intent
 * extras. onCreate binds the views and starts one of two Retrofit loads: booked or ongoing trips
 * go through getBookedTripDetail and showBookedTripDetails, and historical trips go through
 * getCompletedTripDetail and showCompletedTripDetails. Those fill the cards and set the shared
 * fields (path endpoints, driver id, mobile) that the track button later packs into a
 * LocationTrackerFragment inside frame_container. A cancel flow runs showAlert, then cancelTrip,
 * then tripcancel_AlertSuccess, and reports "IsTripCancelled" back to the caller through
 * setResult. onCreate must bind every view and build helper and api before any load starts,
 * because the callbacks and snackbars use them.
 */
package com.landarel.enduser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.landarel.helper.AdapterInterface;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.helper.Utils;
import com.landarel.model.BookedTripDetailBean;
import com.landarel.model.CompletedTripDetailBean;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;


/**
 * An AppCompatActivity with its own layout. The frame_container inside that layout holds a tracker
 * fragment only while the path or driver is being shown.
 */
public class TripDetailFragment extends AppCompatActivity {

    /**
     * Bound once in onCreate and filled by whichever show method handles the response. The booked
     * and completed paths write the same trip and driver views, so one layout serves both trip
     * kinds.
     */
    TextView tripIdText, sourceText, typeText, groupText, timeText, driverNameText, driverVehicleText,
            driverVehRegnoText, closureTripDistanceText, closureXenMoneyText, closureCashPaidText, driverVehColorText,
            closureEndTimeText, closureTripFareText, closureStartTimeText, noDataText, closureWaitChargeText, callServiceChargeText, offerText;
    Button cancelTripButton, tripTrackButton, callDriverButton;
    CardView cardViewTrip, cardViewFare, cardDriverView;
    /**
     * bookingStatus comes from the launching intent and selects the loader in onCreate.
     * driverMobile is set only by the booked path, and only for a driver entry that has a vehicle,
     * and callDriver dials it.
     */
    String bookingStatus, driverMobile;
    /**
     * Set only by showBookedTripDetails. It is passed to the tracker when the status is "ONGOING",
     * and otherwise stays at its default of 0.
     */
    int driverId;
    ImageView driverImage;
    TableRow offerRow;
    ProgressDialog progressDialog;
    private AdapterInterface adapterInterface;
    Api api;
    Helper helper;
    CoordinatorLayout coordinatorLayout;
    /**
     * Path endpoints handed to the tracker as parcelables. A booked trip with a zero latitude
     * leaves the matching endpoint unset (null unless set earlier), so the tracker can receive
     * null.
     */
    private LatLng sourcelatlngpath, destlatlngpath;
    /**
     * Written by the radio group listener in showAlert and read when the confirm button is tapped.
     * It is null until a reason has been checked.
     */
    private String cancel_reason;


    private static final int REQUEST_CODE_ASK_PERMISSIONS = 122 ;
    /**
     * The id sent with every detail, cancel and tracker request and shown in the title. It is 0
     * when the intent lacks the extra.
     */
    private long tripRegID;

    /**
     * The hardware back key is routed through backPress. The toolbar home button in
     * onOptionsItemSelected calls super.onBackPressed directly and so does not remove the extras.
     */
    @Override
    public void onBackPressed() {

        backPress();

    }

    /**
     * Removes the two status extras from the activity's intent, so later getIntent() reads no
     * longer see them. It then closes the tracker fragment if one is showing, and finishes the
     * screen otherwise.
     */
    private void backPress(){

        getIntent().removeExtra("SaveBookingStatusTAG");
        getIntent().removeExtra("BookingState");
        // Only the track button adds a fragment to frame_container and the back stack. A non-null
        // result therefore means the tracker is open, and popping the stack returns to the trip
        // cards without leaving the activity.
        Fragment f =  getSupportFragmentManager().findFragmentById(R.id.frame_container);

        if(f != null){
            getSupportFragmentManager().popBackStack();

        }else{
            finish();
        }

    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call, so
     * no call permission is requested here.
     */
    private void callDriver(){
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + driverMobile));
        startActivity(callIntent);
    }



    /**
     * Sends tripRegID with the chosen reason. On a body, it clears the status extras, records
     * RESULT_OK with "IsTripCancelled" true, and shows the success dialog, whose buttons finish
     * the activity and deliver that result. A non-2xx reply is read from the error body instead.
     */
    public void cancelTrip(String cancel_reason) {


        if (helper.isConnectingToInternet(getApplicationContext())) {
            progressDialog.show();
            Call<JsonObject> call1 = api.cancelTrip(tripRegID,cancel_reason);
            call1.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    progressDialog.dismiss();


                    // Retrofit leaves body() null for non-2xx replies and moves the payload to
                    // errorBody(). The else branch below therefore handles server refusals, not
                    // network errors.
                    if (response.body() != null) {

                        getIntent().removeExtra("SaveBookingStatusTAG");
                        getIntent().removeExtra("BookingState");


                        Intent resintent =new Intent();
                        resintent.putExtra("IsTripCancelled", true);
                        setResult(RESULT_OK, resintent);
                        tripcancel_AlertSuccess();
                    }
                    else {


                        try {

                            // The error body is expected as JSON with a "MESSAGE" key. A missing
                            // key or non-JSON text throws JSONException and is only logged. A
                            // MESSAGE other than CLOSURE or STARTED shows nothing at all.
                            JSONObject objError = new JSONObject(response.errorBody().string());

                            if (objError.getString("MESSAGE").equalsIgnoreCase("CLOSURE")) {


                                // The "Ok" action has an empty handler. It exists so the user has
                                // a button, and a snackbar action click dismisses the snackbar by
                                // itself.
                                helper.showSnackBar(coordinatorLayout)
                                        .setText("Trip has been ended already.")
                                        .setAction("Ok", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });

                            } else if (objError.getString("MESSAGE").equalsIgnoreCase("STARTED")) {


                                helper.showSnackBar(coordinatorLayout)
                                        .setText("Trip has been started already.")
                                        .setAction("Ok", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Reached on a transport failure or an unparseable reply. The screen stays
                    // open, so the user can tap cancel again.
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Trip not cancelled, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "no internet", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * callingService is passed as the first argument of the API call. The RETRY action always
     * re-calls with the literal "BookedTripDetail", whatever value was passed in.
     */
    public void getBookedTripDetail(final String callingService) {
        if (helper.isConnectingToInternet(getApplicationContext())) {
            progressDialog.show();
            Call<BookedTripDetailBean> call = api.getBookedTripDetail(callingService, tripRegID);
            call.enqueue(new Callback<BookedTripDetailBean>() {
                @Override
                public void onResponse(Call<BookedTripDetailBean> call, retrofit2.Response<BookedTripDetailBean> response) {
                    progressDialog.dismiss();
                    // Both a body and a start time are required before anything is shown. A reply
                    // without a start time is handled the same as an empty reply.
                    if (response.body() != null && response.body().getReqStartTime()!=null) {

                        cardViewTrip.setVisibility(View.VISIBLE);
                        // This sets only the card and button visibility. showBookedTripDetails runs
                        // afterwards and makes the track button visible again for ACCEPTED and
                        // STARTED, so these two steps must stay in this order.
                        if (response.body().getState().equalsIgnoreCase("ACCEPTED") || response.body().getState().equalsIgnoreCase("STARTED")) {
                            cardViewFare.setVisibility(View.GONE);
                            cardDriverView.setVisibility(View.VISIBLE);
                            if (response.body().getState().equalsIgnoreCase("STARTED")) {
                                cancelTripButton.setVisibility(View.GONE);
                            }

                        } else {
                            tripTrackButton.setVisibility(View.GONE);
                            cancelTripButton.setVisibility(View.VISIBLE);
                            cardViewFare.setVisibility(View.GONE);

                        }
                        showBookedTripDetails(response.body());

                    } else {
                        // A missing body, or a missing start time, closes the screen. The
                        // "refresh" extra carries the booking status back so the caller can reload
                        // that list; "IsTripCancelled" false tells it the trip ended elsewhere.
                        Intent intent = new Intent();
                        intent.putExtra("refresh", bookingStatus);
                        intent.putExtra("IsTripCancelled", false);
                        setResult(RESULT_OK, intent);
                        finish();

                    }
                }

                @Override
                public void onFailure(Call<BookedTripDetailBean> call, Throwable t) {
                    // On failure only the spinner is dismissed. The trip card stays hidden from
                    // onCreate, so the screen shows no trip data and offers no retry.
                    progressDialog.dismiss();
                }
            });

        } else {
            // Offline, no request is made and the spinner is never shown. RETRY checks the
            // connection again on its next call.
            helper.showSnackBar(coordinatorLayout)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getBookedTripDetail("BookedTripDetail");
                        }
                    });
        }

    }

    /**
     * Everything runs inside one try, so the first null field stops the method but keeps what is
     * already written. For example, a null vehicle group throws at the group line, leaving the id,
     * source and type filled while the time and driver stay at their layout defaults.
     */
    public void showBookedTripDetails(BookedTripDetailBean body) {

        try {
            tripIdText.setText("TRIP ID " + tripRegID);
            sourceText.setText(body.getSrcAddr());
            typeText.setText(body.getTripType() + " " + body.getPickupType());
            groupText.setText(body.getVehicleGroup().getName() == null ? "Any" : body.getVehicleGroup().getName());
            timeText.setText(helper.formatTimeStamp(body.getReqStartTime()));


            // The button shows "Track Driver" for ACCEPTED and "Show Path" for STARTED, since the
            // ACCEPTED check overwrites the text set just before it. For other states,
            // getBookedTripDetail has already hidden the button.
            if (body.getState().equalsIgnoreCase("ACCEPTED") || body.getState().equalsIgnoreCase("STARTED")) {
                tripTrackButton.setVisibility(View.VISIBLE);

                tripTrackButton.setText("Show Path");
                if (body.getState().equalsIgnoreCase("ACCEPTED")) {
                    tripTrackButton.setText("Track Driver");
                }

            }

            // A latitude of exactly 0.0 is treated as missing, and the endpoint keeps its earlier
            // value. For example, srcLat 0.0 leaves sourcelatlngpath null, and the tracker then
            // receives a null source.
            if (body.getSrcLat() != 0.0) {
                sourcelatlngpath = new LatLng(body.getSrcLat(), body.getSrcLng());
            }
            if (body.getDestLat() != 0.0) {
                destlatlngpath = new LatLng(body.getDestLat(), body.getDestLng());


            }


            // Each loop pass writes the same views, so with several driver entries the last one
            // wins. The picture request uses body.getDriverId() rather than the entry, so two
            // entries cause two identical getDriverDP calls.
            if (body.getDriverDetails() != null) {
                cardDriverView.setVisibility(View.VISIBLE);
                for (int i = 0; i <= body.getDriverDetails().size() - 1; i++) {
                    driverNameText.setText("" + body.getDriverDetails().get(i).getFirstname());
                    driverId = body.getDriverId();
                    try {

                        api.getDriverDP(body.getDriverId()).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {

                                if (response.body() != null) {

                                    if (response.body().getAsJsonObject().has("ProfileDp")) {

                                        // ProfileDp is read as a base64 string. If there is no
                                        // comma, indexOf returns -1 and substring(0) keeps the
                                        // whole string.
                                        String encodedImage = response.body().getAsJsonObject().get("ProfileDp").getAsString();
                                        // drop any data-URI prefix before the comma
                                        byte[] imageByteArray = Base64.decode(encodedImage.substring(encodedImage.indexOf(",") + 1), Base64.DEFAULT);

                                        try {
                                            // The empty catch swallows any Glide error, such as a
                                            // load started after this activity has been destroyed.
                                            // The image then stays at its layout default.
                                            Glide.with(TripDetailFragment.this).load(imageByteArray).fitCenter().into(driverImage);
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // Vehicle text and driverMobile are set only when the entry has a vehicle.
                    // Without one, driverMobile keeps its earlier value, which is null on first
                    // load.
                    if (body.getDriverDetails().get(i).getVehicle() != null) {
                        driverVehColorText.setText("" + body.getDriverDetails().get(i).getColor());
                        driverVehicleText.setText("" + body.getDriverDetails().get(i).getMake());
                        driverVehRegnoText.setText("" + body.getDriverDetails().get(i).getRegNo());
                        driverMobile = body.getDriverDetails().get(i).getMobile();
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The register block fills the trip card and always sets both path endpoints. A null Double
     * there throws on unboxing and is caught below. A null closure also throws before any card
     * visibility is decided.
     */
    public void showCompletedTripDetails(CompletedTripDetailBean body) {


        try {
            if (body.getRegister() != null) {
                tripIdText.setText("Trip ID: " + tripRegID);
                sourceText.setText(body.getRegister().getSrcAddr());
                typeText.setText(body.getRegister().getTripType() + " " + body.getRegister().getPickupType());
                timeText.setText(helper.formatTimeStamp(body.getRegister().getReqStartTime()));
                groupText.setText(body.getRegister().getGroupName() == null ? "Any" : body.getRegister().getGroupName());
                Double srcLat = body.getRegister().getSrcLat();
                Double srcLng = body.getRegister().getSrcLng();
                Double destLat = body.getRegister().getDestLat();
                Double destLng = body.getRegister().getDestLng();
                sourcelatlngpath = new LatLng(srcLat, srcLng);
                destlatlngpath = new LatLng(destLat, destLng);
            }

            // A cancelled closure hides the fare card, driver card and both action buttons,
            // leaving only the trip card.
            if (body.getClosure().getClosureState().equalsIgnoreCase("CANCELLED")) {
                cancelTripButton.setVisibility(View.GONE);
                cardViewFare.setVisibility(View.GONE);
                tripTrackButton.setVisibility(View.GONE);
                cardDriverView.setVisibility(View.GONE);
            } else {

                cardViewFare.setVisibility(View.VISIBLE);
                cardDriverView.setVisibility(View.VISIBLE);
                cancelTripButton.setVisibility(View.GONE);
                tripTrackButton.setText("Show Path");
                if (body.getClosure().getTripStats() != null) {

                    closureStartTimeText.setText(helper.formatTimeStamp(body.getClosure().getTripStats().getTripStartTime()));
                    closureEndTimeText.setText(helper.formatTimeStamp(body.getClosure().getTripStats().getTripStopTime()));
                    // Math.ceil rounds up and returns a double, so the text shows a ".0". For
                    // example, a netPaid of 124.2 becomes the R.string.Rs prefix followed by
                    // "125.0".
                    closureTripFareText.setText(getString(R.string.Rs) + " " + Math.ceil(body.getClosure().getTripStats().getNetPaid()));
                    closureTripDistanceText.setText(" " + body.getClosure().getTripStats().getTotalTripDistance() + " KM");
                    closureWaitChargeText.setText(getString(R.string.Rs) + " " + Math.ceil(body.getClosure().getTripStats().getWaitingCharge()));
                    callServiceChargeText.setText(getString(R.string.Rs) + " " + Math.ceil(body.getClosure().getTripStats().getCallServiceCharge()));

                    // A flat offer amount takes precedence over a percentage, and the row is
                    // hidden only when both are 0.0. For example, an amount of 0.0 with a
                    // percentage of 10.5 shows "11.0%".
                    if (body.getClosure().getTripStats().getOfferAmount() != 0.0) {
                        offerText.setText(getString(R.string.Rs) + " " + Math.ceil(body.getClosure().getTripStats().getOfferAmount()));
                    } else if (body.getClosure().getTripStats().getOfferPercentage() != 0.0) {
                        offerText.setText(Math.ceil(body.getClosure().getTripStats().getOfferPercentage()) + "%");
                    } else {
                        offerRow.setVisibility(View.GONE);
                    }
                    closureXenMoneyText.setText(getString(R.string.Rs) + " " + Math.ceil(body.getClosure().getTripStats().getPmxmoney()));
                    closureCashPaidText.setText(getString(R.string.Rs) + " " + Math.ceil(body.getClosure().getTripStats().getPmcash()));
                }


                // The photo request uses the driver object's own id. Its reply arrives after this
                // method returns and writes into driverImage only if a ProfileDp field is present.
                if (body.getDriver() != null) {
                    driverNameText.setText("" + body.getDriver().getFirstname());

                    api.getDriverDP(body.getDriver().getDriverId()).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {

                            if (response.body() != null) {

                                if (response.body().getAsJsonObject().has("ProfileDp")) {

                                    String encodedImage = response.body().getAsJsonObject().get("ProfileDp").getAsString();
                                    byte[] imageByteArray = Base64.decode(encodedImage.substring(encodedImage.indexOf(",") + 1), Base64.DEFAULT);

                                    try {
                                        Glide.with(TripDetailFragment.this).load(imageByteArray).fitCenter().into(driverImage);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                        }
                    });
                }

                if (body.getDriver() != null) {
                    driverNameText.setText("" + body.getDriver().getFirstname());

                }
                // Vehicle details come from the closure reply's vehicle object, not from the
                // driver. This path never sets driverMobile, and getCompletedTripDetail hides the
                // call button.
                if (body.getVehicle() != null) {
                    driverVehColorText.setText("" + body.getVehicle().getColor());
                    driverVehicleText.setText("" + body.getVehicle().getMake());
                    driverVehRegnoText.setText("" + body.getVehicle().getRegNo());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the booked loader, an empty body here leaves the screen open with the trip card still
     * hidden, and no result is set.
     */
    public void getCompletedTripDetail(final String callingService) {
        if (helper.isConnectingToInternet(getApplicationContext())) {
            progressDialog.show();
            Call<CompletedTripDetailBean> call = api.getCompletedTripDetail(callingService, tripRegID);
            call.enqueue(new Callback<CompletedTripDetailBean>() {
                @Override
                public void onResponse(Call<CompletedTripDetailBean> call, retrofit2.Response<CompletedTripDetailBean> response) {
                    progressDialog.dismiss();


                    if (response.body() != null) {
                        cardViewTrip.setVisibility(View.VISIBLE);
                        // The fare card is hidden first. showCompletedTripDetails shows it again
                        // unless the closure state is CANCELLED, so a cancelled trip never shows a
                        // fare.
                        cardViewFare.setVisibility(View.GONE);
                        cancelTripButton.setVisibility(View.GONE);
                        // The label is set before the details are shown. A cancelled closure then
                        // hides the button, and other states keep it as a path viewer.
                        tripTrackButton.setText("Show Path");
                        callDriverButton.setVisibility(View.GONE);
                        showCompletedTripDetails(response.body());

                    }
                }

                @Override
                public void onFailure(Call<CompletedTripDetailBean> call, Throwable t) {
                    progressDialog.dismiss();
                }
            });

        } else {
            helper.showSnackBar(coordinatorLayout)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getCompletedTripDetail("CompletedTripDetail");
                        }
                    });
        }
    }

    /**
     * Views, helper, api and the progress dialog must all exist before the switch below, because
     * the load starts there and its callbacks and snackbars use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_trip_detail);
        Utils.darkenStatusBar(TripDetailFragment.this, R.color.colorPrimaryDark);
        // Built before any load, since both loaders and cancelTrip show and dismiss this same
        // dialog instance.
        progressDialog = Utils.progressDialog(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        helper = new Helper();
        api = ApiClient.getClient(this).create(Api.class);
        coordinatorLayout = findViewById(R.id.parent_cordinatorlayout);

        cancelTripButton = findViewById(R.id.cancelTrip);
        tripTrackButton = findViewById(R.id.tripTrack);
        cardViewTrip = findViewById(R.id.cardViewtrip);
        cardViewFare = findViewById(R.id.cardViewFare);
        cardDriverView = findViewById(R.id.cardDriverView);
        noDataText = findViewById(R.id.nodatafound);
        tripIdText = findViewById(R.id.tripDetailTripId);
        sourceText = findViewById(R.id.tripDetailSource);
        typeText = findViewById(R.id.tripDetailType);
        groupText = findViewById(R.id.tripDetailGroup);
        timeText = findViewById(R.id.tripDetailtime);
        driverNameText = findViewById(R.id.driverName);
        driverVehicleText = findViewById(R.id.driverVehicle);
        driverVehRegnoText = findViewById(R.id.driverVehRegno);
        driverVehColorText = findViewById(R.id.driverVehColor);
        callDriverButton = findViewById(R.id.callDriver);
        closureStartTimeText = findViewById(R.id.closureStartTime);
        closureEndTimeText = findViewById(R.id.closureEndTime);
        closureTripFareText = findViewById(R.id.closureTripFare);
        closureTripDistanceText = findViewById(R.id.closureTripDistance);
        closureWaitChargeText = findViewById(R.id.closureWaitCharge);
        closureXenMoneyText = findViewById(R.id.closureXenMoney);
        closureCashPaidText = findViewById(R.id.closureCashPaid);
        driverImage = findViewById(R.id.driverImage);
        callServiceChargeText = findViewById(R.id.callServieCharge);
        offerText = findViewById(R.id.offer);
        offerRow = findViewById(R.id.offerRow);

        // Hidden until a successful detail reply, so a failed or offline load shows no trip
        // fields.
        cardViewTrip.setVisibility(View.GONE);

        bookingStatus = getIntent().getStringExtra("SaveBookingStatusTAG");

        tripRegID = getIntent().getLongExtra("tripRegID", 0);


        // A missing "SaveBookingStatusTAG" extra makes this switch throw a NullPointerException,
        // so callers must always pass it. Any value other than "ONGOING", "BOOKED" or
        // "HistoricalTrips" loads nothing and leaves the trip card hidden.
        switch (bookingStatus) {
            case "ONGOING":
            case "BOOKED":
                getBookedTripDetail("BookedTripDetail");
                break;
            case "HistoricalTrips":
                getCompletedTripDetail("CompletedTripDetail");
                break;
        }


        cancelTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert();
            }
        });


        // Each tap builds a new tracker with the current endpoints, id and status. Driver data is
        // attached only for "ONGOING" and is read from the text views, so a tap before the reply
        // arrives sends their layout defaults. Adding to the back stack lets backPress pop back to
        // this screen.
        tripTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                LocationTrackerFragment trackerFragment = new LocationTrackerFragment();
                Bundle args = new Bundle();

                // Defaults to false so non-ongoing trips open the tracker without driver details.
                // The "ONGOING" branch replaces it with true.
                args.putBoolean("isDriverDataAvaliable", false);
                args.putParcelable("sourcelatlngpath", sourcelatlngpath);
                args.putParcelable("destlatlngpath", destlatlngpath);
                args.putLong("tripRegID", tripRegID);
                args.putString("showtrack", bookingStatus);
                if("ONGOING".equals(bookingStatus)){

                    args.putBoolean("isDriverDataAvaliable", true);
                    args.putString("driverName", driverNameText.getText().toString());
                    args.putString("driverVehColor", driverVehColorText.getText().toString());
                    args.putString("driverVehicle", driverVehicleText.getText().toString());
                    args.putString("driverVehRegno", driverVehRegnoText.getText().toString());
                    args.putString("driverMobile", driverMobile);
                    args.putInt("driverId", driverId);

                }

                trackerFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,
                       trackerFragment).addToBackStack(null).commit();

            }
        });

        // Dials whatever driverMobile holds at tap time. The completed path hides this button, so
        // only booked or ongoing trips reach callDriver.
        callDriverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDriver();
            }
        });

    }

    /**
     * Dismisses the shared progress dialog so it is not left attached to a destroyed window when a
     * request is still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();

    }

    /**
     * Home goes straight to the framework back handling, which pops the tracker fragment if
     * present or finishes the activity. The method still returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the cancel dialog from a shared alert layout. It hides the address tag, shows the
     * reason list and turns the two buttons into Yes and No. Yes calls cancelTrip with the reason
     * chosen at that moment.
     */
    public void showAlert() {


        final Dialog d = new Dialog(TripDetailFragment.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.deleteaddress_alertdialog);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        d.getWindow().getAttributes().windowAnimations = R.style.alertDialogAnim;
        TextView title = d.findViewById(R.id.alertTitle);
        LinearLayout linearLayout = d.findViewById(R.id.ln_cancel_status);
        TextView tagAddressText = d.findViewById(R.id.favaddrTagname);
        TextView alertText = d.findViewById(R.id.alertcontent);
        RadioGroup rGroup = d.findViewById(R.id.RGroup);
        RadioButton rbtndenied_duty = d.findViewById(R.id.denied_duty);
        RadioButton rbtndenied_pickup = d.findViewById(R.id.denied_pickup);
        RadioButton rbtnshorter_wait_time = d.findViewById(R.id.shorter_wait_time);
        RadioButton rbtndriver_unavail = d.findViewById(R.id.driver_unavail);
        RadioButton rbtnno_reason = d.findViewById(R.id.no_reason);
        Button confirmButton = d.findViewById(R.id.deleteAddress);
        Button cancelButton = d.findViewById(R.id.cancel);
        tagAddressText.setVisibility(View.GONE);
        alertText.setText("Select the reason for canceling trip.");
        linearLayout.setVisibility(View.VISIBLE);
        title.setText("Do you want to cancel Trip?");

        // The reason sent to the server is the visible label of the checked radio button, not its
        // id. Any check, including a change to a different reason, enables the confirm button.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.denied_duty) {
                    cancel_reason = rbtndenied_duty.getText().toString();
                } else if (checkedId == R.id.denied_pickup) {
                    cancel_reason = rbtndenied_pickup.getText().toString();

                } else if (checkedId == R.id.shorter_wait_time) {
                    cancel_reason = rbtnshorter_wait_time.getText().toString();
                } else if (checkedId == R.id.driver_unavail) {
                    cancel_reason = rbtndriver_unavail.getText().toString();

                } else if (checkedId == R.id.no_reason) {
                    cancel_reason = rbtnno_reason.getText().toString();

                }
                confirmButton.setAlpha(1f);
                confirmButton.setEnabled(true);

            }

        });

        // confirm stays disabled until a reason is chosen
        if (!rGroup.isSelected()) {
            confirmButton.setAlpha(0.3f);
            confirmButton.setEnabled(false);
        }


        confirmButton.setText("Yes");
        cancelButton.setText("No");
        d.show();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, so the spinner shown by
                // cancelTrip is not covered by this dialog.
                d.dismiss();

                cancelTrip(cancel_reason);

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                d.dismiss();

            }
        });

    }

    /**
     * Reuses the same alert layout as showAlert, keeping only the title, tag text and one OK
     * button. Both the OK button and the back key finish the activity, which delivers the result
     * set in cancelTrip.
     */
    public void tripcancel_AlertSuccess(){


        final Dialog d = new Dialog(TripDetailFragment.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so back does not just dismiss it. The key listener
        // dismisses it and finishes the activity when back is released. Returning false leaves
        // the key for other handling.
        d.setCancelable(false);
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    d.dismiss();
                    finish();
                }
                return false;
            }
        });
        d.setContentView(R.layout.deleteaddress_alertdialog);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button cancelButton = d.findViewById(R.id.cancel);
        TextView alertText = d.findViewById(R.id.alertcontent);
        TextView tagAddressText = d.findViewById(R.id.favaddrTagname);
        // The No button and the reason prompt are hidden, so OK (or back) is the only way out of
        // this dialog.
        cancelButton.setVisibility(View.GONE);
        alertText.setVisibility(View.GONE);
        TextView title = d.findViewById(R.id.alertTitle);
        title.setText("Trip Cancelled");
        tagAddressText.setText("You Booking has been cancelled successfully");
        Button confirmButton = d.findViewById(R.id.deleteAddress);
        confirmButton.setText("OK");
        d.show();

        // Dismissing before finish avoids leaving the dialog attached to a closing activity. The
        // caller then receives RESULT_OK with "IsTripCancelled" true.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                d.dismiss();
                finish();

            }
        });
    }
}
