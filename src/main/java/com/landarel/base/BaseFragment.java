/*
 * Gives the map screens one shared lifecycle for the map and for device positions. Location
 * updates run from onMapReady or onResume until onPause or onDestroyView. Every fix, live or last
 * known, passes through deliverLocation, which updates mLastLocation and chooses the position hook
 * a subclass gets; onMapCleared resets that choice after the map is wiped. mMap is null before the
 * map is ready and after the view is destroyed, so map work in subclasses checks it first.
 */
package com.landarel.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.landarel.enduser.R;
import com.landarel.helper.Utils;
import com.landarel.repo.location.PlaceRepository;

/**
 * Base of the map screens. The layout holds a SupportMapFragment at R.id.map and, optionally, the
 * my-location button R.id.my_location_button. Once the activity is created the map is asked for;
 * onMapReady keeps it in mMap, listens for marker clicks and drags and for the camera coming to
 * rest, and starts following the device position when the location permission is granted.
 *
 * Position hooks, all on the main thread: onLocationChanged gets every fix; onLocationUpdate gets
 * the first fix (and the last known one again after onMapCleared); onLatLngChanged gets each later
 * fix that moved; onLatLngUpdated gets the position the my-location button centred the camera on.
 */
public abstract class BaseFragment extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {

    protected static final String TAG = "BaseFragment";
    /**
     * Zoom level used only by the my-location button.
     */
    private static final float MY_LOCATION_ZOOM = 15;

    protected GoogleMap mMap;
    protected FloatingActionButton mMyLocationButton;
    protected PlaceRepository mPlaceRepository = PlaceRepository.getInstance();

    private LocationManager mLocationManager;
    /**
     * Newest fix passed to deliverLocation. It is kept across onPause, so the my-location button
     * and onMapCleared still have a position while updates are off.
     */
    private Location mLastLocation;
    /**
     * False until onLocationUpdate has had a position; onMapCleared sets it back when no position
     * is known yet.
     */
    private boolean mLocationDelivered = false;

    /**
     * A single listener instance, so removeUpdates in startLocationUpdates and stopLocationUpdates
     * removes exactly what was requested for both providers.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliverLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * The map may already be asked for by a subclass (LocationTrackerFragment does so in
     * onCreateView); this callback then finds mMap set and does not run onMapReady twice.
     */
    private final OnMapReadyCallback mMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            // isAdded skips a map that becomes ready after the fragment has been detached.
            if (mMap == null && isAdded()) {
                BaseFragment.this.onMapReady(googleMap);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button is optional in the layout; without it there is no button, and onLatLngUpdated
        // is never called.
        mMyLocationButton = view.findViewById(R.id.my_location_button);
        if (mMyLocationButton != null) {
            mMyLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    centreOnMyLocation();
                }
            });
        }
    }

    /**
     * Asks for the map here rather than in onViewCreated, so a subclass's onViewCreated has set up
     * what its onMapReady reads.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A layout without a SupportMapFragment at R.id.map never gets a map, so mMap stays null
        // and onResume never starts location updates.
        Fragment mapFragment = getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment instanceof SupportMapFragment) {
            ((SupportMapFragment) mapFragment).getMapAsync(mMapReadyCallback);
        }
    }

    /**
     * Subclasses that override this call super first, which sets mMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMarkerDragListener(this);
        // Every camera move ends here, whether it came from a gesture or from code; subclasses
        // tell the two apart themselves.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Guards a call that arrives after onDestroyView has set mMap to null.
                if (mMap != null) {
                    LatLng target = mMap.getCameraPosition().target;
                    onMapCameraMoved(target.latitude, target.longitude);
                }
            }
        });
        // Calling this here and again in onResume does not register the listener twice, because
        // startLocationUpdates removes it first.
        startLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before onMapReady there is nothing to show positions on; onMapReady starts the updates
        // itself.
        if (mMap != null) {
            startLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    /**
     * mMyLocationButton is kept: a subclass's late callbacks (a debounced text change, a sheet
     * state change) may still animate it after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopLocationUpdates();
        // Setting mMap to null makes late callbacks skip their map work, and lets a re-created
        // view's map pass the null check in mMapReadyCallback and run onMapReady again.
        mMap = null;
    }

    public GoogleMap getMap() {
        return mMap;
    }

    /**
     * Follows the GPS and network providers, and hands the newest last known position on at once.
     * Does nothing without a location permission; a subclass calls it again once one is granted.
     */
    @SuppressLint("MissingPermission")
    protected void startLocationUpdates() {
        Context context = getActivity();
        // Either fine or coarse permission is enough. A fragment with no activity cannot check
        // permissions, so it starts nothing.
        if (context == null
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        if (mLocationManager == null) {
            // The service is looked up once and kept; if it is null, updates stay off.
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (mLocationManager == null) {
            return;
        }
        // Removing first keeps one registration per provider when this runs again.
        mLocationManager.removeUpdates(mLocationListener);
        Location lastKnown = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Providers that the device lacks are skipped, because requestLocationUpdates throws
            // IllegalArgumentException for an unknown provider.
            if (!mLocationManager.getAllProviders().contains(provider)) {
                continue;
            }
            // Minimum time and distance of 0: every fix the provider produces is delivered.
            mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener);
            Location location = mLocationManager.getLastKnownLocation(provider);
            // Keeps the newer of the two last fixes by fix time; for example, a network fix with
            // time 2000 beats a GPS fix with time 1000.
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        if (lastKnown != null) {
            // Delivered at once, so a subclass gets a position before any live fix arrives.
            deliverLocation(lastKnown);
        }
    }

    private void stopLocationUpdates() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    private void deliverLocation(Location location) {
        // The coordinates are compared exactly, so a fix at the same latitude and longitude counts
        // as not moved even if its time or accuracy differs.
        boolean moved = mLastLocation == null
                || mLastLocation.getLatitude() != location.getLatitude()
                || mLastLocation.getLongitude() != location.getLongitude();
        mLastLocation = location;
        // onLocationChanged runs first, so a subclass has stored the position before the other
        // hooks read it.
        onLocationChanged(location);
        // For example, a first fix at (10, 20) goes to onLocationUpdate; (10, 20) again reaches
        // only onLocationChanged; (10.1, 20) then goes to onLatLngChanged.
        if (!mLocationDelivered) {
            mLocationDelivered = true;
            onLocationUpdate(location.getLatitude(), location.getLongitude());
        } else if (moved) {
            onLatLngChanged(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * The my-location button: centres the camera on the device position, if one is known.
     */
    private void centreOnMyLocation() {
        if (mMap == null || mLastLocation == null) {
            return;
        }
        LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, MY_LOCATION_ZOOM));
        // The hook is called as soon as the animation starts, not when it ends.
        onLatLngUpdated(latLng.latitude, latLng.longitude);
    }

    /**
     * Every position fix, before the other position hooks.
     */
    protected abstract void onLocationChanged(Location location);

    /**
     * The first known device position; subclasses centre on it.
     */
    protected void onLocationUpdate(double latitude, double longitude) {
    }

    /**
     * A later position fix that differs from the previous one.
     */
    protected void onLatLngChanged(double latitude, double longitude) {
    }

    /**
     * The device position the my-location button centred the camera on.
     */
    protected void onLatLngUpdated(double latitude, double longitude) {
    }

    /**
     * The camera came to rest with its centre at lat, lng.
     */
    protected void onMapCameraMoved(double lat, double lng) {
    }

    /**
     * Adds a marker with the drawable as its icon and returns it.
     */
    protected Marker addMarker(LatLng latLng, int drawableRes) {
        // Needs mMap to be set; called before onMapReady or after onDestroyView, it throws
        // NullPointerException.
        return mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(drawableRes)));
    }

    protected void moveMarker(LatLng latLng, Marker marker) {
        marker.setPosition(latLng);
    }

    /**
     * Subclasses call this after mMap.clear(): following starts over, so the last known device
     * position goes to onLocationUpdate again (or the next fix does, if none is known yet).
     */
    protected void onMapCleared() {
        // With a known position the pickup is restored at once; otherwise the next fix counts as
        // the first.
        if (mLastLocation != null) {
            mLocationDelivered = true;
            onLocationUpdate(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        } else {
            mLocationDelivered = false;
        }
    }

    /**
     * Subclasses call this when the suggestion list closes; the keyboard used for the search goes
     * away. Call on the main thread.
     */
    protected void onSuggestionsClosed() {
        if (getActivity() != null) {
            Utils.hideKeyboard(getActivity());
        }
    }

    /**
     * The address lines joined with ", ", e.g. "12 Main St, Springfield".
     */
    protected String getAddressString(Address address) {
        StringBuilder builder = new StringBuilder();
        // getMaxAddressLineIndex is -1 for an address with no lines, so the loop runs zero times
        // and the result is "".
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(address.getAddressLine(i));
        }
        return builder.toString();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map's default marker click behaviour run as well.
        return false;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }
}
