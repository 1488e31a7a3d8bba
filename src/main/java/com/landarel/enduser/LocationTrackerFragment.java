/*
 * Shows a single trip on a map. It fills a driver card from the fragment arguments, loads the
 * driver's picture, and, once the map is ready, asks the server for vehicle or trip-path
 * positions. For ongoing trips it moves one vehicle marker and re-requests 8 seconds after each
 * reply. For historical trips it draws the recorded path and fits the camera to it. On a reply
 * reporting a pickup or in-trip state, when the needed arguments exist, it requests a route from
 * DirectionFinder once per fragment and draws it. The poll handler, its runnable and the latest
 * Call are kept in fields so that onDetach and the snackbar action can stop polling.
 */
package com.landarel.enduser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.SquareCap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.maps.android.ui.IconGenerator;
import com.landarel.base.BaseFragment;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.helper.Utils;
import com.landarel.repo.directions.DirectionFinder;
import com.landarel.repo.directions.DirectionFinderListener;
import com.landarel.repo.directions.Route;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationTrackerFragment extends BaseFragment {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static String TAG = "MAP LOCATION";
    Api api;


    // references
    FragmentManager childFragmentManager;
    SupportMapFragment mapFragment;
    private LatLng mCenterLatLong;
    private IconGenerator iconFactory;
    View rootView;
    Button callDriverButton;
    /**
     * Comes from the "showtrack" argument and is compared ignoring case: "ONGOING" selects live
     * polling and "HistoricalTrips" selects the full-path view. It must not be null, because every
     * comparison calls a method on it.
     */
    private String trackView;
    long tripRegId;
    /**
     * Set to true in drictionFinder, so the route is requested at most once even though every poll
     * reply passes through the same check.
     */
    boolean directionsStarted = false;
    CardView driverCard;
    String driverMobile;
    /**
     * Stays 0 unless the arguments carry driver data; the picture request below is made only for a
     * positive id.
     */
    int driverId;
    TextView driverNameView, driverVehicleView, driverRegNoView, driverColorView;
    /**
     * Replaced on each poll, so a cancel here reaches only the most recent request.
     */
    Call<JsonObject> trackingCall;

    Geocoder geocoder;
    Helper helper;

    /**
     * Each ongoing reply creates a new handler and runnable and posts it once. These fields
     * therefore always point at the latest pending poll, which is the one removeCallbacks has to
     * target.
     */
    Handler handler;
    Runnable refreshRunnable;
    ProgressDialog progressDialog;
    ImageView driverImage;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 122;
    /**
     * Created on the first live position and moved afterwards, so an ongoing trip shows one
     * vehicle marker instead of one per poll.
     */
    Marker vehicleMarker;


    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
     * call permission is needed here.
     */
    private void callDriver() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+driverMobile));
        startActivity(intent);
    }

    /**
     * Device position updates from the base class are ignored; the map follows the positions the
     * server sends.
     */
    @Override
    protected void onLocationChanged(Location location) {

    }

    /**
     * Centres the camera on the location at zoom 19, with zoom controls and the location button
     * turned off. While mMap is still unset, it shows a toast instead.
     */
    private void changeMap(Location location) {

        Log.d(TAG, "Reaching map" + mMap);


        // check if map is created successfully or not
        if (mMap != null) {

            LatLng latlngvalue = new LatLng(location.getLatitude(), location.getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latlngvalue).zoom(19f).build();
            mMap.getUiSettings().setZoomControlsEnabled(false);
            if(helper.isLocationEnabled(getActivity())) {
                mMap.setMyLocationEnabled(false);
            }
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            Toast.makeText(getActivity(),
                    "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                    .show();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_location_tracker, container, false);
        driverCard = rootView.findViewById(R.id.cardDriverView);
        driverNameView = rootView.findViewById(R.id.driverName);
        driverVehicleView = rootView.findViewById(R.id.driverVehicle);
        driverRegNoView = rootView.findViewById(R.id.driverVehRegno);
        driverColorView = rootView.findViewById(R.id.driverVehColor);
        callDriverButton = rootView.findViewById(R.id.callDriver);
        driverImage = rootView.findViewById(R.id.driverImage);
        progressDialog = Utils.progressDialog(getActivity());
        api = ApiClient.getClient(getActivity()).create(Api.class);
        childFragmentManager = getChildFragmentManager();
        // The map is a child fragment declared in this layout, so it is found through the child
        // fragment manager. getMapAsync later calls onMapReady, which starts tracking.
        mapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map);
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        mapFragment.getMapAsync(this);
        helper = new Helper();
        iconFactory = new IconGenerator(getActivity());
        // Arguments are required, since getArguments() is dereferenced directly; a missing
        // "tripRegID" reads as 0.
        tripRegId = getArguments().getLong("tripRegID");
        trackView = getArguments().getString("showtrack");
        // Driver fields are filled only when the flag is present and true. Otherwise the card
        // keeps its layout visibility and driverId stays 0.
        if(getArguments().containsKey("isDriverDataAvaliable") && getArguments().getBoolean("isDriverDataAvaliable")) {
            driverColorView.setText(getArguments().getString("driverVehColor"));
            driverVehicleView.setText(getArguments().getString("driverVehicle"));
            driverRegNoView.setText(getArguments().getString("driverVehRegno"));
            driverMobile = getArguments().getString("driverMobile");
            driverId = getArguments().getInt("driverId",0);
            driverNameView.setText(getArguments().getString("driverName"));
            driverCard.setVisibility(View.VISIBLE);
        }

        // This dialog is dismissed by the first tracking reply or failure, or by the no-connection
        // branch, and never by the picture request.
        progressDialog.show();
        if(driverId > 0) {
            Call<JsonObject> driverDPCall = api.getDriverDP(driverId);
            driverDPCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // Expects "ProfileDp" as a string. Any other exception thrown while
                        // reading it is caught by the outer handler and printed.
                        if (response.body() != null && response.body().getAsJsonObject().has("ProfileDp")) {


                            String encoded = response.body().getAsJsonObject().get("ProfileDp").getAsString();


                            byte[] imageByteArray = null;
                            try {
                                // the picture comes as a data URI; only the part after the comma is Base64
                                imageByteArray = Base64.decode(encoded.substring(encoded.indexOf(",") + 1), Base64.DEFAULT);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A decode failure returns early and leaves the layout's default
                                // image.
                                return;
                            }
                            try {
                                // Glide loads the raw bytes into the image view; any exception
                                // here is ignored.
                                Glide.with(getActivity()).load(imageByteArray).fitCenter().into(driverImage);

                            } catch (Exception e) {

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        callDriverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDriver();
            }
        });


        return rootView;
    }

    /**
     * On success it may start a route (first time only), always updates the map through
     * getLocationTrackerDetails for a non-empty array, and for ongoing trips schedules itself
     * again. This forms a chain of one request per reply. A failure or a null body schedules
     * nothing, so the chain stops there. Without a connection it shows a snackbar whose Retry runs
     * this whole method again, including the connection test.
     */
    public void getLocationTracker(final String trackType, final long tripRegId){
        try {
            if (helper.isConnectingToInternet(getActivity())) {
                trackingCall = api.getLocationTracker(trackType, tripRegId);
                trackingCall.enqueue(new Callback<JsonObject>() {
                    // Belongs to this callback object, so each request starts with null.
                    JsonArray dataArray = null;

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressDialog.dismiss();
                        if (response.body() != null) {
                            // Ongoing requests and mobile requests answer under different keys;
                            // ActiveVehicles is checked first.
                            if (response.body().has("ActiveVehicles")) {
                                dataArray = response.body().getAsJsonArray("ActiveVehicles");
                            } else if (response.body().has("CustomerProfile")) {
                                dataArray = response.body().getAsJsonArray("CustomerProfile");
                            }
                            if(dataArray != null && dataArray.size() > 0) {
                                JsonObject vehiclePosition = dataArray.get(0).getAsJsonObject();
                                // State is read only from the first element. In the historical
                                // view no route is requested; the recorded path is drawn instead.
                                if(!directionsStarted && !trackView.equalsIgnoreCase("HistoricalTrips")) {
                                    // BUSYPICKUP draws a route from the driver's position to the
                                    // pickup point, with the pickup marked black and the driver
                                    // grey. BUSYINTRIP draws from pickup to destination, with the
                                    // destination black and the pickup grey. The state is matched
                                    // with contains, and any other state leaves directionsStarted
                                    // false so a later reply can try again.
                                    if(vehiclePosition.get("state").getAsString().contains("BUSYPICKUP")) {
                                        // Coordinates are joined as "lat,lng", so 12.97 and 77.59
                                        // become "12.97,77.59", the form passed to
                                        // DirectionFinder.
                                        String driverlatlong =  vehiclePosition.get("lat").getAsDouble() + "," + vehiclePosition.get("lng").getAsDouble();
                                        if (getArguments().containsKey("sourcelatlngpath")) {
                                            LatLng sourcepath = getArguments().getParcelable("sourcelatlngpath");
                                            String sourcelatlong = sourcepath.latitude + "," + sourcepath.longitude;
                                            addMarker(new LatLng(sourcepath.latitude, sourcepath.longitude), R.drawable.ic_map_marker_black_36dp);
                                            addMarker(new LatLng(vehiclePosition.get("lat").getAsDouble(), vehiclePosition.get("lng").getAsDouble()), R.drawable.ic_map_marker_grey_def);
                                            drictionFinder(driverlatlong, sourcelatlong);
                                        }
                                    } else if(vehiclePosition.get("state").getAsString().contains("BUSYINTRIP")) {
                                        if (getArguments().containsKey("sourcelatlngpath") && getArguments().containsKey("destlatlngpath")) {
                                            LatLng sourcepath = getArguments().getParcelable("sourcelatlngpath");
                                            String sourcelatlong = sourcepath.latitude + "," + sourcepath.longitude;
                                            LatLng destpath = getArguments().getParcelable("destlatlngpath");
                                            String destlatlong = destpath.latitude + "," + destpath.longitude;
                                            addMarker(new LatLng(destpath.latitude, destpath.longitude), R.drawable.ic_map_marker_black_36dp);
                                            addMarker(new LatLng(sourcepath.latitude, sourcepath.longitude), R.drawable.ic_map_marker_grey_def);
                                            drictionFinder(sourcelatlong, destlatlong);


                                        }
                                    }
                                }
                                // Runs for every non-empty reply, whether or not a route was
                                // requested above.
                                getLocationTrackerDetails(dataArray);
                            }

                            // keep polling the position while the trip is ongoing
                            if (trackView.equalsIgnoreCase("ONGOING")) {
                                try {
                                    handler = new Handler();
                                    refreshRunnable = new Runnable() {
                                        public void run() {
                                            try {
                                                getLocationTracker(trackType, tripRegId);
                                            }catch (Exception e){
                                            }
                                        }
                                    };
                                    // The delay counts from the reply, not the request, so the
                                    // real interval is 8 seconds plus the response time.
                                    handler.postDelayed(refreshRunnable, 8000);
                                } catch (Exception e) {
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();

                    }
                });

            } else {
                progressDialog.dismiss();
                helper.showSnackBar(rootView).setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getLocationTracker(trackType, tripRegId);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * In HistoricalTrips, every point goes into one black polyline and into a bounds builder, the
     * start is marked grey and the end black, and the camera fits all points. In any other view
     * only the first element is used: the camera moves there and the vehicle marker is created or
     * moved. An empty or null array shows a snackbar instead.
     */
    public void getLocationTrackerDetails(JsonArray dataArray)
    {

        try {
            ArrayList<LatLng> latLngsList = new ArrayList<LatLng>();

            if(dataArray != null && dataArray.size() != 0) {
                if (trackView.equalsIgnoreCase("HistoricalTrips")) {

                        Log.e("enteredpossize", "as" + latLngsList.size());
                        PolylineOptions options = new PolylineOptions();
                        options.width(5).color(Color.BLACK);

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();

                        for (int i=0; i<dataArray.size(); i++){
                            JsonObject tripPathPosition = dataArray.get(i).getAsJsonObject();
                            LatLng latLng = new LatLng(tripPathPosition.get("lat").getAsDouble(), tripPathPosition.get("lng").getAsDouble());
                            builder.include(latLng);
                            options.add(latLng);
                            // With a single point both checks hit at i == 0, so that spot gets two
                            // markers, black first and then grey.
                            if(i == dataArray.size()-1) {
                                addMarker(latLng, R.drawable.ic_map_marker_black_36dp);
                            }
                            if(i == 0){
                                addMarker(latLng, R.drawable.ic_map_marker_grey_def);
                            }

                        }
                        LatLngBounds bounds = builder.build();
                        mMap.addPolyline(options);

                        // newLatLngBounds takes its padding in pixels, so the 100 dp margin is
                        // converted first.
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, Utils.dptopx(100));
                        mMap.animateCamera(cu);


                } else {
                    JsonObject tripPathPosition = dataArray.get(0).getAsJsonObject();
                    LatLng latLng = new LatLng(tripPathPosition.get("lat").getAsDouble(), tripPathPosition.get("lng").getAsDouble());
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng).zoom(mMap.getCameraPosition().zoom).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    if (vehicleMarker == null) {
                        vehicleMarker = addMarker(latLng, R.drawable.ic_marker_sedan);
                    } else {
                        moveMarker(latLng, vehicleMarker);
                    }
                }
            }else {
                // Ok stops polling only if a poll has been scheduled. It then clears the handler,
                // so a second tap does nothing.
                helper.showSnackBar(rootView).setText("Track points are not available at the moment.").setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (handler != null) {
                            handler.removeCallbacks(refreshRunnable);
                            handler = null;
                            trackingCall.cancel();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // handler is set only once a poll has been scheduled; the request in flight, the first
        // one included, is cancelled either way, so its reply schedules no poll.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            handler = null;
        }
        if (trackingCall != null) {
            trackingCall.cancel();
        }
    }

    @Override
    protected void onLatLngChanged(double latitude, double longitude) {

    }

    @Override
    protected void onLatLngUpdated(double latitude, double longitude) {

    }



    /**
     * Tracking starts here rather than in onCreateView because the replies draw on the map.
     * "VehiclePosition" is requested for ongoing trips and "mobile" for every other view,
     * historical trips included.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        if(helper.isLocationEnabled(getActivity())) {
            googleMap.setMyLocationEnabled(false);
        }
        String trackType = "VehiclePosition";
        if(!trackView.equalsIgnoreCase("ONGOING")) {
            trackType = "mobile";
        }


        getLocationTracker(trackType, tripRegId);


    }

    /**
     * Sets directionsStarted before the request, so later poll replies skip this step even if the
     * lookup fails. Origin and destination are "lat,lng" strings, and the current epoch time in
     * seconds is passed as the last argument.
     */
    public void drictionFinder(String origin, String destination) {
        try {
            directionsStarted = true;

            new DirectionFinder(getActivity(), getMap(), new DirectionFinderListener() {
                @Override
                public void onDirectionFinderStart() {

                }

                @Override
                public void onDirectionFinderSuccess(List<Route> routes) {
                    // Only a successful lookup draws anything; errors and the other callbacks do
                    // nothing.
                    drawRoute(routes);


                }

                @Override
                public void onDirectionFinderError(String status) {

                }

                @Override
                public void onTripStatusFinder(List<Route> routes) {

                }

                @Override
                public void onTripTrafficDurationFinder(List<Route> routes) {

                }
            }, origin, destination,"",new Date().getTime()/1000).execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Chains the points of every route into one polyline, so with several routes the end of one
     * route is joined to the start of the next. Any exception, such as building bounds from no
     * points, is printed and nothing is drawn.
     */
    void drawRoute(List<Route> routes){
        try {
            PolylineOptions options = new PolylineOptions();

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for(int index = 0; index<routes.size(); index++){
                Route route = routes.get(index);
                for (LatLng latLng : route.points){
                    options.add(latLng);
                    builder.include(latLng);
                }

            }

            LatLngBounds bnds = builder.build();


            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            options.width(5).color(Color.BLACK);
            options.startCap(new SquareCap());
            options.endCap(new SquareCap());
            options.jointType(JointType.ROUND);

            mMap.addPolyline(options);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default click behaviour of centring on the marker and
        // showing its info window.
        return false;
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }


}
