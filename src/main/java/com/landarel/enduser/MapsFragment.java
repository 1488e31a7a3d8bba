/*
 * Drives the booking screen as a small state machine over UserViewState: SwitchViewState shows the
 * views of one state and resets what that state needs, and OnBackPress steps back through the
 * states. Places reach selectPlace from four sources: a suggestion through the place look-up, a
 * favourite through selectFavAddress, the map centre through onMapCameraMoved and the device
 * through onLocationUpdate. selectPlace keeps the selection, the markers and the trip's addresses
 * in step. With both ends set, showVehicleGroups looks up the route, drawRoute keeps distance and
 * traveltime, fillVehicleGroups prices each group from them, and bookTrip fills BookTrip,
 * validates a promo code if one is typed, and sends the trip.
 */
package com.landarel.enduser;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.landarel.adapter.AddressSuggestionAdapter;
import com.landarel.adapter.DialogTripStatus;
import com.landarel.adapter.SearchSuggestionItem;
import com.landarel.base.BaseFragment;
import com.landarel.base.RoundedView;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.CustomRadioGroup;
import com.landarel.helper.Helper;
import com.landarel.helper.StyleHelper;
import com.landarel.helper.Utils;
import com.landarel.model.BookedTripStatusBean;
import com.landarel.model.Constants;
import com.landarel.model.Customer;
import com.landarel.model.FavAddressListStoreBean;
import com.landarel.model.LocationRegionList;
import com.landarel.model.SelectedOriginDestination;
import com.landarel.model.Trip;
import com.landarel.model.TripAddress;
import com.landarel.model.TripPackage;
import com.landarel.model.VehicleGroup;
import com.landarel.model.VehicleGroup_;
import com.landarel.repo.directions.DirectionFinder;
import com.landarel.repo.directions.DirectionFinderListener;
import com.landarel.repo.directions.Route;
import com.landarel.repo.location.LocationAddress;
import com.landarel.repo.location.SuggestionsRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The booking screen. Home shows the map at the device position, which becomes the pickup. "Where
 * to?" opens the pickup and destination fields, filled from suggestions, a favourite or the map
 * centre. With both chosen the route is drawn and the vehicle groups of the pickup's location are
 * offered with estimated fares, point to point or as packages; the trip is booked now or for a
 * later time, with an optional promo code. A pickup outside every region is out of service.
 */
public class MapsFragment extends BaseFragment {

    /**
     * The logged-in customer with the regions and vehicle groups, set at login.
     */
    public static Customer RegionVehicleDetails;
    /**
     * The latest device position, null until one is known.
     */
    public static LatLng currentPosition;
    /**
     * onRequestPermissionsResult answers only this request code.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 122;
    /**
     * onActivityResult matches FavAddressHomeActivity's answer by this code.
     */
    private static final int FAV_ADDRESS_REQUEST_CODE = 124;
    /**
     * Format of Trip.reqStartTime and of the promo code check's time, in the device's time zone.
     */
    private static final String REQ_START_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Shared by the route look-up, the promo check and the booking; each of their callbacks
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so that a new status dialog first dismisses one still open.
     */
    private Dialog mTripStatusDialog;
    private TextView textView_whereTo;
    private TextView mOriginToDestinationTv;
    private TextView mTimeTaken;
    private LinearLayout mNowTripLayout;
    private LinearLayout mLaterTipLayout;
    private ListView mSuggestionsListView;
    private ProgressBar mProgressBar;
    private LinearLayout mSuggestionsLL;
    /**
     * The adapter's backing list, so it is always refilled in place and never replaced.
     */
    private ArrayList<SearchSuggestionItem> mSearchSuggestions;
    private FloatingActionButton mDoneFab;
    private ImageView menu_icon;
    /**
     * The markers on the map now; clearMap forgets both place markers and the vehicle markers
     * together.
     */
    private Marker mOriginMapMarker;
    private Marker mDestinationMarker;
    /**
     * The nearby vehicles; each getNearByVehicles answer replaces all of them.
     */
    private ArrayList<Marker> mVehicleMarkers = new ArrayList<>();
    private AddressSuggestionAdapter mSearchItemAdapter;
    /**
     * The chosen pickup and destination points, null while not chosen. updateAddressFromLatLng
     * compares these by reference.
     */
    private SelectedOriginDestination mSelectedOriginDestination = new SelectedOriginDestination();
    private RelativeLayout homeLayout;
    private LinearLayout vehicle_group_view;
    private LinearLayout outOfServiceLayout;
    private Button backButton;
    private Button backButton_autocomplete;
    private Button favouriteButton;
    private Button setOnMapButton;
    private Button mBookTripButton;
    private Button mBookLaterTripButton;
    private Button LaterTripCalenButton;
    private Button mLaterTripCancelButton;
    private Button mLaterTripBookButton;
    private LinearLayout autoCompleteLayout;
    private CustomRadioGroup mPackageVEhicleRadioGroup;
    private CustomRadioGroup mNormalVEhicleRadioGroup;
    private TabHost vehicleGroupTabs;
    private EditText orginAutoComplete;
    private EditText destAutoComplete;
    private EditText mPromoCodeEditText;
    /**
     * Resource ids from the arguments; 0 means the default marker or colour is used.
     */
    private int mOriginMarkerPinIconRes;
    private int mDestinationMarkerPinIconRes;
    private int mPrimaryPolyLineColor;
    private int mSecondaryPolyLineColor;
    private RoundedView mRoundedIndicatorDestination;
    private RoundedView mRoundedIndicatorOrigin;
    private ImageView mImage_currentPosition;
    /**
     * The chosen later pickup time, null until a time after now is picked.
     */
    private Calendar vLaterTripTime = null;
    /**
     * One of the Constants view names; SwitchViewState is the only place that changes it.
     */
    private String UserViewState = Constants.HOME_VIEW;
    /**
     * The trip being built, filled piece by piece by setTripAddress, showVehicleGroups and
     * bookTrip, and sent whole as JSON.
     */
    public Trip BookTrip = new Trip();
    /**
     * Route distance in km and travel time in minutes, from the directions look-up.
     */
    private double distance;
    private double traveltime;
    /**
     * True while code writes a field, so that text does not start a suggestion search.
     */
    private boolean mTextSetByCode = false;
    /**
     * True when the last camera move was the user's drag; only those set a place from the map.
     */
    private boolean mCameraMovedByUser = false;
    Api apiService;
    private Helper helper;

    /**
     * The hints, icons and colours go in the arguments under the Constants keys (the style is not
     * used); zero resources fall back to the layout's icons and the app's colours.
     */
    public static MapsFragment newInstance(String originHint, String destinationHint, StyleHelper styleEnum,
                                           int styleFileID, int originMarkerPinIconRes, int destinationMarkerPinIconRes,
                                           int backButtonIconRes, int textFieldClearIconRes,
                                           int primaryPolyLineColor, int secondaryPolyLineColor) {
        // No argument is required: onViewCreated reads a missing int as 0 and skips a null hint.
        MapsFragment fragment = new MapsFragment();
        Bundle args = new Bundle();
        args.putString(Constants.ORIGIN_EDIT_TEXT_HINT_ARG, originHint);
        args.putString(Constants.DEST_EDIT_TEXT_HINT_ARG, destinationHint);
        args.putInt(Constants.ORIGIN_MARKER_ICON_RES_ARG, originMarkerPinIconRes);
        args.putInt(Constants.DEST_MARKER_ICON_RES_ARG, destinationMarkerPinIconRes);
        args.putInt(Constants.BACK_BUTTON_ICON_RES_ARG, backButtonIconRes);
        args.putInt(Constants.TEXT_FIELD_CLEAR_ICON_RES_ARG, textFieldClearIconRes);
        args.putInt(Constants.PRIMARY_POLY_LINE_COLOR_RES, primaryPolyLineColor);
        args.putInt(Constants.SECONDARY_POLY_LINE_COLOR_RES, secondaryPolyLineColor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the views for one view state of Constants. HOME_VIEW also drops the destination and
     * clears the map, so the pickup goes back to the device position when one is known.
     */
    private void SwitchViewState(String view) {
        UserViewState = view;
        // Each view's visibility follows from the state alone, so every state change sets all of
        // them.
        homeLayout.setVisibility(Constants.HOME_VIEW.equals(view) ? View.VISIBLE : View.GONE);
        autoCompleteLayout.setVisibility(Constants.AUTOCOMPLETE_VIEW.equals(view)
                || Constants.AUTOCOMPLETE_EDIT_VIEW.equals(view) ? View.VISIBLE : View.GONE);
        // The suggestion list shows only while searching; the map-centre pin and the done button
        // show only while a place is set on the map.
        mSuggestionsLL.setVisibility(Constants.AUTOCOMPLETE_VIEW.equals(view) ? View.VISIBLE : View.GONE);
        mImage_currentPosition.setVisibility(Constants.AUTOCOMPLETE_EDIT_VIEW.equals(view) ? View.VISIBLE : View.GONE);
        mDoneFab.setVisibility(Constants.AUTOCOMPLETE_EDIT_VIEW.equals(view) ? View.VISIBLE : View.GONE);
        vehicle_group_view.setVisibility(Constants.VEHICLE_GROUP_VIEW.equals(view) ? View.VISIBLE : View.GONE);
        outOfServiceLayout.setVisibility(Constants.OUTOFSERVICE_VIEW.equals(view) ? View.VISIBLE : View.GONE);
        // The separate back button shows only over the groups and out of service; the search
        // layout has its own.
        backButton.setVisibility(Constants.VEHICLE_GROUP_VIEW.equals(view)
                || Constants.OUTOFSERVICE_VIEW.equals(view) ? View.VISIBLE : View.GONE);
        switch (view) {
            case Constants.HOME_VIEW:
                Utils.hideKeyboard(getActivity());
                // Only the destination is dropped; the pickup stays chosen, so after a booking
                // only the destination field empties.
                mSelectedOriginDestination.setDestinationLatLng(null);
                BookTrip.setDestinationAddress(null);
                setFieldText(destAutoComplete, "");
                clearSuggestions();
                if (mMap != null) {
                    clearMap();
                    // At home, onMapCleared makes the last device position the pickup again
                    // through onLocationUpdate, and that draws the pickup marker. The check below
                    // then redraws the kept pickup only when no marker was placed.
                    onMapCleared();
                    if (mOriginMapMarker == null && mSelectedOriginDestination.getOriginLatLng() != null) {
                        showPlaceMarker(true, mSelectedOriginDestination.getOriginLatLng());
                    }
                }
                break;
            case Constants.AUTOCOMPLETE_VIEW:
                // Nothing to reset: fields and selection are kept while searching.
                break;
            case Constants.AUTOCOMPLETE_EDIT_VIEW:
            case Constants.VEHICLE_GROUP_VIEW:
            case Constants.OUTOFSERVICE_VIEW:
                // The later-trip row is closed again each time the groups are shown.
                mNowTripLayout.setVisibility(View.VISIBLE);
                mLaterTipLayout.setVisibility(View.GONE);
                vLaterTripTime = null;
                LaterTripCalenButton.setText("Pick date and time");
                onSuggestionsClosed();
                break;
        }
    }

    /**
     * One step back: vehicle groups or out of service go back to the places, the places go home,
     * and home leaves the app.
     */
    public void OnBackPress() {
        switch (UserViewState) {
            case Constants.VEHICLE_GROUP_VIEW:
            case Constants.OUTOFSERVICE_VIEW:
                // The route and the vehicle markers go; the place markers are drawn again from the
                // selection, and showPlaceMarker skips an end that is null.
                if (mMap != null) {
                    clearMap();
                    showPlaceMarker(true, mSelectedOriginDestination.getOriginLatLng());
                    showPlaceMarker(false, mSelectedOriginDestination.getDestinationLatLng());
                }
                if (mSelectedOriginDestination.getOriginLatLng() != null) {
                    // The vehicle markers were cleared with the map, so they are fetched again for
                    // the pickup.
                    getNearByVehicles(mSelectedOriginDestination.getOriginLatLng());
                }
                SwitchViewState(Constants.AUTOCOMPLETE_VIEW);
                break;
            case Constants.AUTOCOMPLETE_VIEW:
            case Constants.AUTOCOMPLETE_EDIT_VIEW:
                SwitchViewState(Constants.HOME_VIEW);
                break;
            default:
                // Home has no earlier step, so back closes the hosting activity.
                getActivity().finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_maps, container, false);
    }

    /**
     * Writes a field without starting a suggestion search.
     */
    private void setFieldText(EditText editText, String text) {
        // setText fires the text change synchronously, so the filter in getObservableForEditext
        // sees the flag set for exactly this write.
        mTextSetByCode = true;
        editText.setText(text);
        mTextSetByCode = false;
    }

    /**
     * Marks which field suggestions, favourites and the map centre fill.
     */
    private void setActiveField(boolean origin) {
        // Exactly one indicator is checked. Suggestion clicks, favourites and set-on-map read the
        // origin indicator to choose which field they fill.
        mRoundedIndicatorOrigin.setChecked(origin);
        mRoundedIndicatorDestination.setChecked(!origin);
    }

    private void clearSuggestions() {
        mSearchSuggestions.clear();
        mSearchItemAdapter.notifyDataSetChanged();
        // Hides the search spinner too.
        mProgressBar.setVisibility(View.GONE);
    }

    private void initListeners() {

        // Typing in a field makes it the active one and searches once the text rests 300 ms.
        getObservableForEditext(orginAutoComplete)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String query) {
                        // debounce delivers on a background scheduler; observeOn above brings the
                        // query to the main thread, where these view calls must run.
                        setActiveField(true);
                        findResults(query);
                    }
                });
        // The same for the destination; the last field typed in becomes the active one.
        getObservableForEditext(destAutoComplete)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String query) {
                        setActiveField(false);
                        findResults(query);
                    }
                });

        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setActiveField(v == orginAutoComplete);
                    // Focusing a field while setting a place on the map goes back to the
                    // suggestion list.
                    if (Constants.AUTOCOMPLETE_EDIT_VIEW.equals(UserViewState)) {
                        SwitchViewState(Constants.AUTOCOMPLETE_VIEW);
                    }
                }
            }
        };
        orginAutoComplete.setOnFocusChangeListener(focusListener);
        destAutoComplete.setOnFocusChangeListener(focusListener);
        // Both fields use the same clear-icon behaviour.
        orginAutoComplete.setOnTouchListener(getClearListener(orginAutoComplete));
        destAutoComplete.setOnTouchListener(getClearListener(destAutoComplete));

        // The field shows the picked title at once; the place look-up then gives its position.
        mSuggestionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes mSearchSuggestions, which is the list the adapter shows,
                // because findResults refills it in place.
                final SearchSuggestionItem suggestion = mSearchSuggestions.get(position);
                // The field is read at tap time and captured, so switching fields while the
                // look-up runs does not move this place.
                final boolean isOrigin = mRoundedIndicatorOrigin.isChecked();
                setFieldText(isOrigin ? orginAutoComplete : destAutoComplete, suggestion.getFullTitle());
                clearSuggestions();
                onSuggestionsClosed();
                // The place id resolves to a Place whose position is used; the address text then
                // comes from the title and later from geocoding, through selectPlace.
                mPlaceRepository.getPlaceByID(getActivity(), suggestion.getPlaceID())
                        .subscribe(new Consumer<Place>() {
                            @Override
                            public void accept(Place place) {
                                // The answer can arrive after the fragment has left; isAdded skips
                                // it then.
                                if (isAdded()) {
                                    selectPlace(isOrigin, suggestion, place.getLatLng(), null);
                                    // Runs after selectPlace, so with both ends now set the groups
                                    // follow at once.
                                    afterPlaceChosen(isOrigin);
                                }
                            }
                        });
            }
        });

        textView_whereTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Where to?" starts the search with the destination active and focused.
                SwitchViewState(Constants.AUTOCOMPLETE_VIEW);
                setActiveField(false);
                destAutoComplete.requestFocus();
            }
        });

        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer belongs to the activity layout; a host without R.id.drawer_layout
                // leaves the menu icon without effect.
                DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
                if (drawer != null) {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnBackPress();
            }
        };
        // Both back buttons step back through OnBackPress, as the system back does.
        backButton.setOnClickListener(backListener);
        backButton_autocomplete.setOnClickListener(backListener);

        // FavAddressHomeActivity answers with the position of the picked row.
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer arrives in onActivityResult under FAV_ADDRESS_REQUEST_CODE.
                startActivityForResult(new Intent(getActivity(), FavAddressHomeActivity.class), FAV_ADDRESS_REQUEST_CODE);
            }
        });

        // The active field then follows the map centre, starting from its place or the device.
        setOnMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state changes before the camera moves, and the move below comes from code,
                // so mCameraMovedByUser becomes false and the start point is not selected again.
                SwitchViewState(Constants.AUTOCOMPLETE_EDIT_VIEW);
                LatLng start = mRoundedIndicatorOrigin.isChecked() ? mSelectedOriginDestination.getOriginLatLng()
                        : mSelectedOriginDestination.getDestinationLatLng();
                if (start == null) {
                    // Neither field has a place yet, so the device position is used if one is
                    // known.
                    start = currentPosition;
                }
                if (start != null && mMap != null) {
                    moveCameraPosition(start, 15);
                }
            }
        });

        mDoneFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both ends set, done goes straight to the groups. Otherwise it returns to
                // the list with the missing field active; for example, only a pickup set makes the
                // destination active, and nothing set makes the pickup active.
                if (mSelectedOriginDestination.getOriginLatLng() != null && mSelectedOriginDestination.getDestinationLatLng() != null) {
                    showVehicleGroups();
                } else {
                    SwitchViewState(Constants.AUTOCOMPLETE_VIEW);
                    afterPlaceChosen(mSelectedOriginDestination.getOriginLatLng() != null);
                }
            }
        });

        mBookTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookTrip(Constants.TRIPPICKUPTYPE_NOW, v);
            }
        });

        mBookLaterTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The later row replaces the now row, and the picker opens at once.
                mNowTripLayout.setVisibility(View.GONE);
                mLaterTipLayout.setVisibility(View.VISIBLE);
                pickLaterTripTime();
            }
        });

        LaterTripCalenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLaterTripTime();
            }
        });

        mLaterTripCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SwitchViewState shows the now row again, drops the picked time and resets the
                // button text.
                SwitchViewState(Constants.VEHICLE_GROUP_VIEW);
            }
        });

        mLaterTripBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookTrip(Constants.TRIPPICKUPTYPE_LATER, v);
            }
        });
    }

    /**
     * After the user picks a place: with both ends chosen the vehicle groups follow, otherwise the
     * other field becomes active.
     */
    private void afterPlaceChosen(boolean isOrigin) {
        // Only the suggestion list moves on; a look-up or favourite answer that arrives after the
        // user left the list changes the place but not the screen.
        if (!Constants.AUTOCOMPLETE_VIEW.equals(UserViewState)) {
            return;
        }
        if (mSelectedOriginDestination.getOriginLatLng() != null && mSelectedOriginDestination.getDestinationLatLng() != null) {
            showVehicleGroups();
        } else {
            // The focus listener also marks the field that receives focus as active.
            setActiveField(!isOrigin);
            (isOrigin ? destAutoComplete : orginAutoComplete).requestFocus();
        }
    }

    /**
     * Sets the pickup (isOrigin) or the destination: selection, marker, camera, and the trip's
     * address. A known address (a favourite's) is used as it is; otherwise the point is
     * reverse-geocoded. A new pickup also asks for the vehicles near it.
     */
    private void selectPlace(boolean isOrigin, SearchSuggestionItem suggestion, LatLng latLng, Address address) {
        if (isOrigin) {
            mSelectedOriginDestination.setOriginLatLng(latLng);
            // Vehicles are fetched for every new pickup, including each map-centre stop while the
            // pickup is set on the map.
            getNearByVehicles(latLng);
        } else {
            mSelectedOriginDestination.setDestinationLatLng(latLng);
        }
        showPlaceMarker(isOrigin, latLng);
        // While a place is set on the map, the user is moving the camera, so it is left where it
        // is.
        if (!Constants.AUTOCOMPLETE_EDIT_VIEW.equals(UserViewState) && mMap != null) {
            moveCameraPosition(latLng, 15);
        }
        // A favourite brings its stored address, so no geocoding runs.
        if (address != null) {
            setTripAddress(isOrigin, address, suggestion);
        } else {
            updateAddressFromLatLng(latLng, isOrigin, suggestion);
        }
    }

    /**
     * The trip's source or destination. The text is the suggestion's title, or the address for a
     * place set on the map; it goes to the field and to srcAddr or destAddr.
     */
    private void setTripAddress(boolean isOrigin, Address address, SearchSuggestionItem suggestion) {
        // Map and device places have a null title, so the address text is used: first the plain
        // coordinates, later the geocoded lines.
        String addressText = suggestion.getFullTitle() != null ? suggestion.getFullTitle() : getAddressString(address);
        // The address id is 0 for anything that is not a favourite.
        TripAddress tripAddress = new TripAddress(address, suggestion.getAddressId());
        if (isOrigin) {
            BookTrip.setSourceAddress(tripAddress);
            BookTrip.setSrcAddr(addressText);
            // setFieldText keeps the trip's address text from starting a suggestion search.
            setFieldText(orginAutoComplete, addressText);
        } else {
            BookTrip.setDestinationAddress(tripAddress);
            BookTrip.setDestAddr(addressText);
            setFieldText(destAutoComplete, addressText);
        }
    }

    /**
     * Sets a plain address of the point at once (the title, or the coordinates), then the
     * geocoded one if it comes while the point is still the chosen one. The geocoded address keeps
     * the chosen coordinates.
     */
    protected void updateAddressFromLatLng(final LatLng latLng, final boolean isOrigin, final SearchSuggestionItem suggestion) {
        Address plain = new Address(Locale.getDefault());
        // Five decimals with a dot in any locale; for example, 12.971598, 77.594566 becomes
        // "12.97160, 77.59457".
        plain.setAddressLine(0, suggestion.getFullTitle() != null ? suggestion.getFullTitle()
                : String.format(Locale.US, "%.5f, %.5f", latLng.latitude, latLng.longitude));
        plain.setLatitude(latLng.latitude);
        plain.setLongitude(latLng.longitude);
        setTripAddress(isOrigin, plain, suggestion);

        LocationAddress.sharedLocationAddressInstance.getObservableAddressFromLocation(latLng.latitude, latLng.longitude, getActivity()).
                subscribe(new Consumer<Address>() {
                    @Override
                    public void accept(Address address) {
                        LatLng chosen = isOrigin ? mSelectedOriginDestination.getOriginLatLng() : mSelectedOriginDestination.getDestinationLatLng();
                        // Identity comparison: a later choice, even of the same coordinates, is a
                        // new LatLng object, so only the answer for the current choice is applied.
                        if (isAdded() && chosen == latLng) {
                            // The geocoder's point is replaced by the chosen one, so the trip
                            // keeps the exact position chosen.
                            address.setLatitude(latLng.latitude);
                            address.setLongitude(latLng.longitude);
                            setTripAddress(isOrigin, address, suggestion);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Without a geocoded address, the plain one set above stays.
                        Log.e(TAG, "no address for " + latLng + ": " + throwable.getMessage());
                    }
                });
    }

    /**
     * Clears the map and forgets the markers it held.
     */
    private void clearMap() {
        // Needs mMap; every caller checks it first.
        mMap.clear();
        // mMap.clear has already removed these markers from the map; the references are dropped
        // too, so showPlaceMarker does not remove a marker that is already gone.
        mOriginMapMarker = null;
        mDestinationMarker = null;
        mVehicleMarkers.clear();
    }

    private void showPlaceMarker(boolean isOrigin, LatLng latLng) {
        // A null end draws nothing and leaves any old marker where it is.
        if (mMap == null || latLng == null) {
            return;
        }
        Marker old = isOrigin ? mOriginMapMarker : mDestinationMarker;
        if (old != null) {
            // Each end has at most one marker; the new one replaces the old.
            old.remove();
        }
        int icon = isOrigin ? mOriginMarkerPinIconRes : mDestinationMarkerPinIconRes;
        // Icon 0, the argument default, falls back to the bundled pin.
        Marker marker = addMarker(latLng, icon != 0 ? icon : R.drawable.ic_map_marker_black_36dp);
        if (isOrigin) {
            mOriginMapMarker = marker;
        } else {
            mDestinationMarker = marker;
        }
    }

    /**
     * Jumps the camera with no animation to the target at the given zoom level.
     */
    private void moveCameraPosition(LatLng target, int zoom) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(target)
                .zoom(zoom)
                .build();
        // Needs mMap; the callers check it.
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private void findResults(String query) {
        // The spinner shows until an answer refills the list.
        mProgressBar.setVisibility(View.VISIBLE);
        SuggestionsRepository
                .getInstance()
                .getSuggestions(query)
                .subscribe(new Consumer<Collection<SearchSuggestionItem>>() {
                    @Override
                    public void accept(Collection<SearchSuggestionItem> searchSuggestionItems) {
                        // Refilled in place, because the adapter was built on this list.
                        mSearchSuggestions.clear();
                        mSearchSuggestions.addAll(searchSuggestionItems);
                        mSearchItemAdapter.notifyDataSetChanged();
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Text the user typed, of 4 or more characters, once it has rested 300 ms. Text written by
     * code is dropped before the debounce.
     */
    private Observable<String> getObservableForEditext(EditText editText) {
        return RxTextView.textChanges(editText).
                filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence charSequence) {
                        // For example, "Mai" (3 characters) is dropped and "Main" passes. Dropped
                        // events never reach the debounce, so they neither restart nor cancel a
                        // pending query.
                        return !mTextSetByCode && charSequence.length() > 3;
                    }
                }).debounce(300, TimeUnit.MILLISECONDS)
                .map(new Function<CharSequence, String>() {
                    @Override
                    public String apply(CharSequence charSequence) {
                        return charSequence.toString();
                    }
                });
    }

    /**
     * Lifting a finger on the field's right-hand icon clears the field and its place.
     */
    @NonNull
    private View.OnTouchListener getClearListener(final EditText autoCompleteTv) {
        return new View.OnTouchListener() {
            // Index 2 of getCompoundDrawables is the right-hand drawable, in left, top, right,
            // bottom order.
            final int DRAWABLE_RIGHT = 2;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // For example, a field whose right edge is at 1000 with an icon 48 px wide accepts
                // a lift at raw x 952 or more.
                if (event.getAction() == MotionEvent.ACTION_UP && autoCompleteTv.getCompoundDrawables()[DRAWABLE_RIGHT] != null
                        && event.getRawX() >= (autoCompleteTv.getRight() - autoCompleteTv.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    setFieldText(autoCompleteTv, "");
                    autoCompleteTv.requestFocus();
                    if (autoCompleteTv == orginAutoComplete) {
                        // Only the selection is dropped; the marker and BookTrip's address stay
                        // until a new place replaces them.
                        mSelectedOriginDestination.setOriginLatLng(null);
                    } else {
                        mSelectedOriginDestination.setDestinationLatLng(null);
                    }
                    // true consumes the touch; any other touch returns false, so normal editing
                    // goes on.
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * The region holding the point (the last one, when regions overlap), as RateCardFragment
     * finds it; null when the point lies outside every region.
     */
    private LocationRegionList findRegion(LatLng latLng) {
        LocationRegionList found = null;
        if (RegionVehicleDetails == null || RegionVehicleDetails.getLocationRegionList() == null) {
            return null;
        }
        for (LocationRegionList region : RegionVehicleDetails.getLocationRegionList()) {
            float[] distanceInMeters = new float[1];
            // Straight-line distance in metres from the region's centre, so each region is a
            // circle.
            Location.distanceBetween(region.getCenterLat(), region.getCenterLng(), latLng.latitude, latLng.longitude, distanceInMeters);
            // The radius is in km; for example, 4500 m gives 4.5, inside a radius of 5 but not of
            // 4.5, because the test is strictly less than.
            if (distanceInMeters[0] / 1000f < region.getRegionRadius()) {
                // There is no break, so a later region that also holds the point replaces an
                // earlier one.
                found = region;
            }
        }
        return found;
    }

    /**
     * The location's vehicle groups sorted by name, ignoring case; null when it has none.
     */
    private List<VehicleGroup_> getLocationVehicleGroups(long locationId) {
        List<VehicleGroup_> groups = null;
        // RegionVehicleDetails must be set; showVehicleGroups calls this only after findRegion
        // found a region, and findRegion needs it.
        if (RegionVehicleDetails.getVehicleGroups() != null) {
            for (VehicleGroup vehicleGroup : RegionVehicleDetails.getVehicleGroups()) {
                // An empty list counts as none; when several entries match the location, the last
                // non-empty one wins.
                if (vehicleGroup.getLocationId() == locationId && vehicleGroup.getVehicleGroups() != null
                        && !vehicleGroup.getVehicleGroups().isEmpty()) {
                    // Copied, so sorting does not reorder the customer's own list.
                    groups = new ArrayList<>(vehicleGroup.getVehicleGroups());
                }
            }
        }
        if (groups != null) {
            Collections.sort(groups, new Comparator<VehicleGroup_>() {
                @Override
                public int compare(VehicleGroup_ lhs, VehicleGroup_ rhs) {
                    // For example, "auto", "Mini" and "SUV" sort as auto, Mini, SUV.
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            });
        }
        return groups;
    }

    /**
     * Both ends chosen: a pickup outside every region, or in a location with no vehicle groups, is
     * out of service; otherwise the route is looked up and the groups follow from it.
     */
    private void showVehicleGroups() {
        final LatLng origin = mSelectedOriginDestination.getOriginLatLng();
        final LatLng destination = mSelectedOriginDestination.getDestinationLatLng();
        // Guards direct calls; the done button and afterPlaceChosen check both ends before calling
        // this.
        if (origin == null || destination == null) {
            Toast.makeText(getActivity(), "Choose a pickup and a destination", Toast.LENGTH_SHORT).show();
            return;
        }
        final LocationRegionList originRegion = findRegion(origin);
        // With no RegionVehicleDetails, findRegion returns null, so every pickup is out of
        // service.
        final List<VehicleGroup_> groups = originRegion == null ? null : getLocationVehicleGroups(originRegion.getLocationId());
        if (groups == null) {
            SwitchViewState(Constants.OUTOFSERVICE_VIEW);
            return;
        }
        // A destination outside every region keeps the pickup's location.
        LocationRegionList destinationRegion = findRegion(destination);
        BookTrip.setOriginLocId(originRegion.getLocationId());
        // For example, a pickup in location 3 and a destination outside every region give origin
        // and destination location 3.
        BookTrip.setDestLocId(destinationRegion != null ? destinationRegion.getLocationId() : originRegion.getLocationId());

        // Every DirectionFinder callback below, and the exception path, dismisses the dialog.
        progressDialog.show();
        try {
            new DirectionFinder(getActivity(), mMap, new DirectionFinderListener() {
                @Override
                public void onDirectionFinderStart() {

                }

                @Override
                public void onDirectionFinderSuccess(List<Route> routes) {
                    progressDialog.dismiss();
                    // The answer may arrive after the fragment has left.
                    if (!isAdded()) {
                        return;
                    }
                    if (routes.isEmpty()) {
                        Toast.makeText(getActivity(), "No route found between these places", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the first route is drawn and priced.
                    drawRoute(routes.get(0), origin, destination);
                    // Must follow drawRoute, because the fares read the distance and traveltime it
                    // sets.
                    fillVehicleGroups(groups);
                    SwitchViewState(Constants.VEHICLE_GROUP_VIEW);
                }

                @Override
                public void onDirectionFinderError(String status) {
                    progressDialog.dismiss();
                    if (isAdded()) {
                        Toast.makeText(getActivity(), "No route found between these places", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onTripStatusFinder(List<Route> routes) {

                }

                @Override
                public void onTripTrafficDurationFinder(List<Route> routes) {

                }
            }, origin.latitude + "," + origin.longitude, destination.latitude + "," + destination.longitude,
                    "", new Date().getTime() / 1000).execute();
        } catch (UnsupportedEncodingException e) {
            // The request was never sent, so the dialog is dismissed here.
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Keeps the route's distance (km) and time (minutes), and draws it: a wide line in the
     * secondary colour under a narrow one in the primary colour, between the two markers.
     */
    private void drawRoute(Route route, LatLng origin, LatLng destination) {
        // The value fields are metres and seconds; for example, 12 500 m and 1 500 s give 12.5 km
        // and 25 minutes.
        distance = route.distance.value / 1000.0;
        traveltime = route.duration.value / 60.0;
        // Uses the addresses setTripAddress stored; they are still the plain ones if geocoding has
        // not answered yet.
        mOriginToDestinationTv.setText(BookTrip.getSrcAddr() + " → " + BookTrip.getDestAddr());
        mTimeTaken.setText(route.distance.text + " · " + route.duration.text);
        if (mMap == null) {
            return;
        }
        // Removes the old route and all markers; the place markers are added back below, the
        // vehicle markers are not.
        clearMap();
        // A colour resource of 0 falls back to the app's primary colour for the narrow line and
        // its accent colour for the wide one.
        int primaryColor = ContextCompat.getColor(getActivity(), mPrimaryPolyLineColor != 0 ? mPrimaryPolyLineColor : R.color.colorPrimary);
        int secondaryColor = ContextCompat.getColor(getActivity(), mSecondaryPolyLineColor != 0 ? mSecondaryPolyLineColor : R.color.colorAccent);
        mMap.addPolyline(new PolylineOptions().addAll(route.points).width(12).color(secondaryColor));
        mMap.addPolyline(new PolylineOptions().addAll(route.points).width(6).color(primaryColor));
        showPlaceMarker(true, origin);
        showPlaceMarker(false, destination);
        // The bounds take in both ends and every route point, so a route that bends away from the
        // straight line stays on screen.
        LatLngBounds.Builder builder = new LatLngBounds.Builder().include(origin).include(destination);
        for (LatLng latLng : route.points) {
            builder.include(latLng);
        }
        // 64 dp of padding around the bounds, converted to pixels by Utils.dptopx.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), Utils.dptopx(64)));
    }

    /**
     * A group, the package for a package trip (null for point to point), and its estimated fare.
     */
    private static class VehicleChoice {
        final VehicleGroup_ group;
        final TripPackage tripPackage;
        final long fare;

        /**
         * Stored as the radio button's tag and read back by getCheckedVehicle.
         */
        VehicleChoice(VehicleGroup_ group, TripPackage tripPackage, long fare) {
            this.group = group;
            this.tripPackage = tripPackage;
            this.fare = fare;
        }
    }

    /**
     * Lists the location's groups for the route: point to point with the first fare's
     * Fare.FareCalc, packages with TripPackage.CalculatePackTripFare. A package with incomplete
     * data is left out. The first entry of each tab starts checked.
     */
    private void fillVehicleGroups(List<VehicleGroup_> groups) {
        // Both lists are rebuilt from scratch for each route.
        mNormalVEhicleRadioGroup.removeAllViews();
        mPackageVEhicleRadioGroup.removeAllViews();
        for (VehicleGroup_ group : groups) {
            // Only the first fare prices point to point; a group without fares gets no
            // point-to-point entry but may still offer packages.
            if (group.getFares() != null && !group.getFares().isEmpty()) {
                long fare = group.getFares().get(0).FareCalc(distance, traveltime, false);
                // The label is the name, the Rs string and the fare, separated by spaces.
                addVehicleChoice(mNormalVEhicleRadioGroup, group.getName() + " " + getString(R.string.Rs) + " " + fare,
                        new VehicleChoice(group, null, fare));
            }
            if (group.getTripPackages() != null) {
                for (TripPackage tripPackage : group.getTripPackages()) {
                    try {
                        // CalculatePackTripFare takes time before distance, the reverse of
                        // FareCalc's order.
                        long fare = tripPackage.CalculatePackTripFare(traveltime, distance, true);
                        addVehicleChoice(mPackageVEhicleRadioGroup, group.getName() + " · " + tripPackage.getPackageName()
                                + " " + getString(R.string.Rs) + " " + fare, new VehicleChoice(group, tripPackage, fare));
                    } catch (RuntimeException e) {
                        // A runtime exception from one package drops only that package; the others
                        // and the point-to-point entries stay.
                        Log.e(TAG, "package " + tripPackage.getPackageId() + ": " + e);
                    }
                }
            }
        }
        // The point-to-point tab, added first, opens each time.
        vehicleGroupTabs.setCurrentTab(0);
    }

    private void addVehicleChoice(CustomRadioGroup radioGroup, String text, VehicleChoice choice) {
        RadioButton radioButton = new RadioButton(getActivity());
        radioButton.setText(text);
        radioButton.setTag(choice);
        radioGroup.addView(radioButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (radioGroup.getCheckedRadioButtonId() == View.NO_ID) {
            radioGroup.check(radioButton.getId());
        }
    }

    /**
     * The checked entry of the open tab, null when none is checked.
     */
    private VehicleChoice getCheckedVehicle() {
        // Each tab's tag is its trip type, so the package tab reads the package group and any
        // other tab reads the point-to-point group.
        CustomRadioGroup radioGroup = Constants.TRIPTYPE_PACKAGE.equals(vehicleGroupTabs.getCurrentTabTag())
                ? mPackageVEhicleRadioGroup : mNormalVEhicleRadioGroup;
        View checked = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        // With nothing checked the id is View.NO_ID, findViewById finds no view, and the method
        // returns null.
        return checked == null ? null : (VehicleChoice) checked.getTag();
    }

    /**
     * A date, then a time; only a time later than now is kept for the later trip.
     */
    private void pickLaterTripTime() {
        // now is taken once and seeds both pickers and the earliest date.
        final Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int dayOfMonth) {
                // The time picker opens only after a date is set; it uses a 12-hour clock (false)
                // and starts at the current time.
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar chosen = Calendar.getInstance();
                        // month is 0-based, as DatePicker gives it and as Calendar expects.
                        chosen.set(year, month, dayOfMonth, hourOfDay, minute, 0);
                        chosen.set(Calendar.MILLISECOND, 0);
                        // Compared with the moment the time is set, and seconds are zeroed; for
                        // example, the current minute itself is refused unless this runs in its
                        // first instant.
                        if (chosen.after(Calendar.getInstance())) {
                            vLaterTripTime = chosen;
                            LaterTripCalenButton.setText(helper.formatTimeStamp(chosen.getTimeInMillis()));
                        } else {
                            vLaterTripTime = null;
                            LaterTripCalenButton.setText("Pick date and time");
                            Toast.makeText(getActivity(), "Choose a date and time later than now", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // One second before now, so that today stays selectable.
        datePickerDialog.getDatePicker().setMinDate(now.getTimeInMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Fills the trip from the checked vehicle of the open tab and sends it, after the promo code
     * (if one is typed) is accepted. A later trip needs a picked time later than now.
     */
    private void bookTrip(String pickupType, View v) {
        VehicleChoice choice = getCheckedVehicle();
        if (choice == null) {
            Toast.makeText(getActivity(), "Choose a vehicle", Toast.LENGTH_SHORT).show();
            return;
        }
        // A trip booked now sends the current time.
        Calendar startTime = Calendar.getInstance();
        if (Constants.TRIPPICKUPTYPE_LATER.equals(pickupType)) {
            // Checked again at booking, because a picked time may have passed; for example, 10:05
            // picked at 10:00 and booked at 10:06 is refused.
            if (vLaterTripTime == null || !vLaterTripTime.after(startTime)) {
                Toast.makeText(getActivity(), "Choose a date and time later than now", Toast.LENGTH_SHORT).show();
                return;
            }
            startTime = vLaterTripTime;
        }
        if (helper.isConnectingToInternet(getActivity())) {
            // Needs RegionVehicleDetails from login for the customer id.
            BookTrip.setCustomerId(RegionVehicleDetails.getCustomerId());
            BookTrip.setGroupId(String.valueOf(choice.group.getGroupId()));
            BookTrip.setTripType(choice.tripPackage == null ? Constants.TRIPTYPE_POINT_TO_POINT : Constants.TRIPTYPE_PACKAGE);
            // Point-to-point trips send no package id.
            BookTrip.setPackageId(choice.tripPackage == null ? null : String.valueOf(choice.tripPackage.getPackageId()));
            BookTrip.setPickupType(pickupType);
            // Device time with no zone offset; for example, 14:30 ends in "T14:30:00".
            BookTrip.setReqStartTime(new SimpleDateFormat(REQ_START_TIME_FORMAT, Locale.US).format(startTime.getTime()));
            BookTrip.setEstDistance(distance);
            // Rounded to whole minutes; for example, 24.6 gives 25.
            BookTrip.setEstTime((int) Math.round(traveltime));
            BookTrip.setEstFare((double) choice.fare);
            // Any pcId left from an earlier attempt is cleared; only validatePromoCode sets one.
            BookTrip.setPcId(null);
            Utils.hideKeyboard(getActivity());
            // Trimmed, so a field holding only spaces counts as no code.
            String promoCode = mPromoCodeEditText.getText().toString().trim();
            if (promoCode.isEmpty()) {
                sendBookTrip();
            } else {
                validatePromoCode(promoCode);
            }
        } else {
            helper.showSnackBar(v);
        }
    }

    /**
     * An accepted code gives its "pcId" and the booking goes on; a refused one shows the server's
     * MESSAGE and nothing is booked.
     */
    private void validatePromoCode(String promoCode) {
        progressDialog.show();
        // Sends the location ids and start time already in BookTrip, so bookTrip must fill them
        // before this call.
        apiService.promoCodeValidation(promoCode, BookTrip.getOriginLocId(), BookTrip.getDestLocId(), BookTrip.getReqStartTime())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressDialog.dismiss();
                        // Acceptance means the body has a pcId, whatever else it holds.
                        if (response.body() != null && response.body().has("pcId")) {
                            BookTrip.setPcId(response.body().get("pcId").getAsLong());
                            sendBookTrip();
                        } else if (isAdded()) {
                            Toast.makeText(getActivity(), getServerMessage(response, "Invalid promo code"), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "Could not reach the server, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the trip as JSON; on success goes home and shows the trip status.
     */
    private void sendBookTrip() {
        progressDialog.show();
        // Gson serialises the whole BookTrip as it stands at this moment.
        apiService.BookTrip(new Gson().toJson(BookTrip)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                if (response.body() != null) {
                    Toast.makeText(getActivity(), "Your trip is booked", Toast.LENGTH_LONG).show();
                    // The promo code is cleared only after a successful booking.
                    mPromoCodeEditText.setText("");
                    // Home drops the destination and clears the map; the pickup stays.
                    SwitchViewState(Constants.HOME_VIEW);
                    // Then the ongoing and booked trips are fetched, and the new booking shows
                    // among them.
                    GetOngoingorBookedTripStatus();
                } else {
                    Toast.makeText(getActivity(), getServerMessage(response, "Booking failed, please try again"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Could not reach the server, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The "MESSAGE" of the body, or of the error body; the fallback text when there is none.
     */
    private String getServerMessage(Response<JsonObject> response, String fallback) {
        try {
            if (response.body() != null && response.body().has("MESSAGE")) {
                return response.body().get("MESSAGE").getAsString();
            }
            if (response.errorBody() != null) {
                // An error body can be read only once; a body that is not JSON, or has no MESSAGE,
                // falls through to the fallback.
                return new JSONObject(response.errorBody().string()).getString("MESSAGE");
            }
        } catch (Exception e) {
            Log.e(TAG, "no MESSAGE: " + e);
        }
        return fallback;
    }

    /**
     * Shows the vehicles around the pickup as markers, replacing the earlier ones.
     */
    private void getNearByVehicles(LatLng latLng) {
        // The body is {"lat": ..., "lng": ...} for the pickup.
        JsonObject body = new JsonObject();
        body.addProperty("lat", latLng.latitude);
        body.addProperty("lng", latLng.longitude);
        apiService.GetNearByVehicle(body.toString()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // No map, no body or no ActiveVehicles leaves the current markers as they are.
                if (mMap == null || response.body() == null || !response.body().has("ActiveVehicles")) {
                    return;
                }
                for (Marker marker : mVehicleMarkers) {
                    marker.remove();
                }
                mVehicleMarkers.clear();
                JsonArray vehicles = response.body().getAsJsonArray("ActiveVehicles");
                for (JsonElement vehicle : vehicles) {
                    JsonObject position = vehicle.getAsJsonObject();
                    // Each entry needs numeric lat and lng fields.
                    mVehicleMarkers.add(addMarker(new LatLng(position.get("lat").getAsDouble(), position.get("lng").getAsDouble()),
                            R.drawable.ic_marker_sedan));
                }
            }

            // A failed call leaves the current markers as they are.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the customer's ongoing and booked trips and, when there are any, shows them in a
     * dialog; a tapped trip opens its details.
     */
    public void GetOngoingorBookedTripStatus() {
        if (helper.isConnectingToInternet(getActivity())) {
            final List<BookedTripStatusBean> trips = new ArrayList<>();
            // An array so that the callbacks can count down. Retrofit runs callbacks on the main
            // thread, so the dialog opens once, after the second answer; for example, ONGOING
            // answers 1 trip and BOOKED fails, and the dialog shows that 1 trip.
            final int[] pending = {2};
            // Trips are appended in arrival order, so ONGOING trips come first only when their
            // answer arrives first.
            for (String status : new String[]{"ONGOING", "BOOKED"}) {
                apiService.GetOngoingorBookedTripStatus(status).enqueue(new Callback<List<BookedTripStatusBean>>() {
                    @Override
                    public void onResponse(Call<List<BookedTripStatusBean>> call, Response<List<BookedTripStatusBean>> response) {
                        if (response.body() != null) {
                            trips.addAll(response.body());
                        }
                        if (--pending[0] == 0) {
                            showTripStatusDialog(trips);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<BookedTripStatusBean>> call, Throwable t) {
                        if (--pending[0] == 0) {
                            showTripStatusDialog(trips);
                        }
                    }
                });
            }
        } else {
            helper.showSnackBar(getView());
        }
    }

    /**
     * DialogTripStatus has no row listener of its own, so each row gets its click as it is
     * attached.
     */
    private void showTripStatusDialog(final List<BookedTripStatusBean> trips) {
        // With no trips, no dialog is shown.
        if (!isAdded() || trips.isEmpty()) {
            return;
        }
        // Only one status dialog is open at a time.
        if (mTripStatusDialog != null) {
            mTripStatusDialog.dismiss();
        }
        final Dialog dialog = new Dialog(getActivity());
        mTripStatusDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_maps_trip_status);
        final RecyclerView recyclerView = dialog.findViewById(R.id.recyclerview_trip_status);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        // The adapter position indexes the same trips list that the adapter was
                        // built on.
                        int position = recyclerView.getChildAdapterPosition(row);
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), TripDetailFragment.class);
                        // Every row passes the trip's id and the status extra "ONGOING".
                        intent.putExtra("tripRegID", trips.get(position).getTripregId().longValue());
                        intent.putExtra("SaveBookingStatusTAG", "ONGOING");
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // A detached row loses its listener; it gets a fresh one when it is attached
                // again.
                view.setOnClickListener(null);
            }
        });
        recyclerView.setAdapter(new DialogTripStatus(getActivity(), trips));
        dialog.findViewById(R.id.button_trip_status_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The favourite at this position of the list sorted as FavAddressHomeActivity sorts it; its
     * stored address is used as it is.
     */
    private void selectFavAddress(final int position, final boolean isOrigin) {
        // The list is fetched again and sorted the same way, so the position from
        // FavAddressHomeActivity picks the same row as long as the list has not changed in
        // between.
        apiService.getFavAddressList().enqueue(new Callback<FavAddressListStoreBean>() {
            @Override
            public void onResponse(Call<FavAddressListStoreBean> call, Response<FavAddressListStoreBean> response) {
                if (!isAdded() || response.body() == null || response.body().getCustomerFavAddresses() == null) {
                    return;
                }
                List<FavAddressListStoreBean.CustomerFavAddressesEntity> favAddresses = response.body().getCustomerFavAddresses();
                sortFavAddresses(favAddresses);
                // -1, when the extra is missing, or a list that has shrunk: nothing is chosen.
                if (position < 0 || position >= favAddresses.size()) {
                    return;
                }
                FavAddressListStoreBean.CustomerFavAddressesEntity favAddress = favAddresses.get(position);
                LatLng latLng = new LatLng(favAddress.getAddrLat(), favAddress.getAddrLng());
                Address address = new Address(Locale.getDefault());
                address.setAddressLine(0, favAddress.getAddress());
                address.setLocality(favAddress.getCity());
                address.setAdminArea(favAddress.getState());
                address.setCountryName(favAddress.getCountry());
                address.setPostalCode(favAddress.getPincode());
                address.setSubLocality(favAddress.getLandmark());
                address.setLatitude(latLng.latitude);
                address.setLongitude(latLng.longitude);
                // Tag and landmark joined by a comma; for example, tag Work and landmark Gate 2
                // give "Work,Gate 2", whose short title is Work.
                SearchSuggestionItem item = new SearchSuggestionItem(favAddress.getFavTag() + "," + favAddress.getLandmark(),
                        null, 0, null, latLng, favAddress.getAddressId());
                // The stored address goes to selectPlace as a known address, so no geocoding runs.
                selectPlace(isOrigin, item, latLng, address);
                afterPlaceChosen(isOrigin);
            }

            @Override
            public void onFailure(Call<FavAddressListStoreBean> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Could not reach the server, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * FavAddressHomeActivity's two sorts in its order: address id descending, then (stable) trip
     * count descending.
     */
    private void sortFavAddresses(List<FavAddressListStoreBean.CustomerFavAddressesEntity> favAddresses) {
        Collections.sort(favAddresses, new Comparator<FavAddressListStoreBean.CustomerFavAddressesEntity>() {
            @Override
            public int compare(FavAddressListStoreBean.CustomerFavAddressesEntity o1, FavAddressListStoreBean.CustomerFavAddressesEntity o2) {
                // Swapping the arguments of Long.compare sorts descending.
                return Long.compare(o2.getAddressId(), o1.getAddressId());
            }
        });
        // Collections.sort is stable, so equal trip counts keep the address-id order; for example,
        // ids 7 and 3 with 2 trips each and id 5 with 4 trips end as 5, 7, 3.
        Collections.sort(favAddresses, new Comparator<FavAddressListStoreBean.CustomerFavAddressesEntity>() {
            @Override
            public int compare(FavAddressListStoreBean.CustomerFavAddressesEntity o1, FavAddressListStoreBean.CustomerFavAddressesEntity o2) {
                return Integer.compare(o2.getTripcount(), o1.getTripcount());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FAV_ADDRESS_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null && data.hasExtra("SearchSuggestionItemPos")) {
            // A favourite always lands in the suggestion state, so afterPlaceChosen can go on to
            // the groups.
            if (!Constants.AUTOCOMPLETE_VIEW.equals(UserViewState)) {
                SwitchViewState(Constants.AUTOCOMPLETE_VIEW);
            }
            // The active field is read when the result arrives.
            selectFavAddress(data.getIntExtra("SearchSuggestionItemPos", -1), mRoundedIndicatorOrigin.isChecked());
        }
    }

    /**
     * Remembers the answer for the other map screens and follows the device once allowed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_ASK_PERMISSIONS || getActivity() == null) {
            return;
        }
        // Only the first result is read; with fine and coarse asked together, that is the fine
        // permission.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Stores the opposite of granted under this key, for the other map screens.
        getActivity().getSharedPreferences("XENCABS_SHARED_PREF", Context.MODE_PRIVATE).edit()
                .putBoolean("isLocationPermissionDenyed", !granted).apply();
        if (mMyLocationButton != null) {
            mMyLocationButton.setVisibility(granted ? View.VISIBLE : View.GONE);
        }
        if (granted && mMap != null) {
            // startLocationUpdates returned early without the permission when the map became
            // ready, so it starts now.
            startLocationUpdates();
        }
    }

    /**
     * Only a camera move the user made sets a place, and only while setting one on the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // super sets mMap and the base listeners first.
        super.onMapReady(googleMap);
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Every move start sets the flag, so a later move from code clears it; for
                // example, a drag followed by moveCameraPosition leaves it false.
                mCameraMovedByUser = reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE;
            }
        });
        // A re-created view keeps this fragment's selection, so its markers are drawn again on the
        // new map.
        showPlaceMarker(true, mSelectedOriginDestination.getOriginLatLng());
        showPlaceMarker(false, mSelectedOriginDestination.getDestinationLatLng());
    }

    @Override
    protected void onLocationChanged(Location location) {
        // Updated on every fix; set-on-map uses it as the start point when neither field has a
        // place.
        currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * The first device position (again after the map is cleared at home) becomes the pickup at
     * home, or whenever no pickup is chosen yet.
     */
    @Override
    protected void onLocationUpdate(double latitude, double longitude) {
        currentPosition = new LatLng(latitude, longitude);
        // Outside home only a missing pickup is filled, so a place the user chose is not
        // overwritten.
        if (Constants.HOME_VIEW.equals(UserViewState) || mSelectedOriginDestination.getOriginLatLng() == null) {
            // An item with no title and no place id, so the trip address is the coordinates and
            // then the geocoded address.
            selectPlace(true, new SearchSuggestionItem(null, null), currentPosition, null);
        }
    }

    @Override
    protected void onMapCameraMoved(double lat, double lng) {
        if (Constants.AUTOCOMPLETE_EDIT_VIEW.equals(UserViewState) && mCameraMovedByUser) {
            // Each stop after a user drag sets the active field's place and address; for the
            // pickup, it also fetches vehicles.
            selectPlace(mRoundedIndicatorOrigin.isChecked(), new SearchSuggestionItem(null, null), new LatLng(lat, lng), null);
        }
    }

    /**
     * Views, the adapter and the API client must exist before initListeners. The screen starts
     * at home and asks for the location permission when it is not granted yet.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Missing arguments read as 0 or null, and both mean the defaults.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mOriginMarkerPinIconRes = args.getInt(Constants.ORIGIN_MARKER_ICON_RES_ARG);
        mDestinationMarkerPinIconRes = args.getInt(Constants.DEST_MARKER_ICON_RES_ARG);
        int backButtonIconRes = args.getInt(Constants.BACK_BUTTON_ICON_RES_ARG);
        int textFieldClearIconRes = args.getInt(Constants.TEXT_FIELD_CLEAR_ICON_RES_ARG);
        mPrimaryPolyLineColor = args.getInt(Constants.PRIMARY_POLY_LINE_COLOR_RES);
        mSecondaryPolyLineColor = args.getInt(Constants.SECONDARY_POLY_LINE_COLOR_RES);
        progressDialog = Utils.progressDialog(getActivity());
        helper = new Helper();
        mSearchSuggestions = new ArrayList<>();
        // The adapter keeps this list, which is why it is only ever refilled.
        mSearchItemAdapter = new AddressSuggestionAdapter(getContext(), mSearchSuggestions);
        apiService = ApiClient.getClient(getActivity()).create(Api.class);
        textView_whereTo = rootView.findViewById(R.id.wherebutton);
        homeLayout = rootView.findViewById(R.id.homelayout);
        autoCompleteLayout = rootView.findViewById(R.id.linearlayout_autocomplete);
        vehicle_group_view = rootView.findViewById(R.id.vehicle_group_view);
        outOfServiceLayout = rootView.findViewById(R.id.outofservice_view);
        orginAutoComplete = rootView.findViewById(R.id.editText_orginLoc);
        destAutoComplete = rootView.findViewById(R.id.editText_destLoc);
        mPromoCodeEditText = rootView.findViewById(R.id.editText_promocode);
        mOriginToDestinationTv = rootView.findViewById(R.id.textView_originToDestination);
        mTimeTaken = rootView.findViewById(R.id.textView_timeTaken);
        mNowTripLayout = rootView.findViewById(R.id.linear_nowTrip);
        mLaterTipLayout = rootView.findViewById(R.id.linear_laterTrip);
        mDoneFab = rootView.findViewById(R.id.done_fab);
        mRoundedIndicatorOrigin = rootView.findViewById(R.id.rounded_indicator_source);
        mRoundedIndicatorDestination = rootView.findViewById(R.id.rounded_indicator_destination);
        mSuggestionsListView = rootView.findViewById(R.id.suggestions_list);
        mSuggestionsListView.setAdapter(mSearchItemAdapter);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        mSuggestionsLL = rootView.findViewById(R.id.suggestions_progress_ll);
        vehicleGroupTabs = rootView.findViewById(R.id.tabHost);
        mNormalVEhicleRadioGroup = rootView.findViewById(R.id.radioGroup_normal_vehicle);
        mPackageVEhicleRadioGroup = rootView.findViewById(R.id.radioGroup_package_vehicle);
        backButton = rootView.findViewById(R.id.button_back);
        backButton_autocomplete = rootView.findViewById(R.id.button_back_autoComplete);
        favouriteButton = rootView.findViewById(R.id.button_favourite);
        setOnMapButton = rootView.findViewById(R.id.button_set_on_map);
        mBookTripButton = rootView.findViewById(R.id.button_book);
        mBookLaterTripButton = rootView.findViewById(R.id.button_bookLaterTip);
        LaterTripCalenButton = rootView.findViewById(R.id.button_calender);
        mLaterTripCancelButton = rootView.findViewById(R.id.button_laterTrip_cancel);
        mLaterTripBookButton = rootView.findViewById(R.id.button_laterTrip_book);
        mImage_currentPosition = rootView.findViewById(R.id.imageView_currentPosition);
        menu_icon = rootView.findViewById(R.id.actionBarButton);

        if (args.getString(Constants.ORIGIN_EDIT_TEXT_HINT_ARG) != null) {
            orginAutoComplete.setHint(args.getString(Constants.ORIGIN_EDIT_TEXT_HINT_ARG));
        }
        if (args.getString(Constants.DEST_EDIT_TEXT_HINT_ARG) != null) {
            destAutoComplete.setHint(args.getString(Constants.DEST_EDIT_TEXT_HINT_ARG));
        }
        if (textFieldClearIconRes != 0) {
            orginAutoComplete.setCompoundDrawablesWithIntrinsicBounds(0, 0, textFieldClearIconRes, 0);
            destAutoComplete.setCompoundDrawablesWithIntrinsicBounds(0, 0, textFieldClearIconRes, 0);
        }
        if (backButtonIconRes != 0) {
            backButton.setCompoundDrawablesWithIntrinsicBounds(backButtonIconRes, 0, 0, 0);
            backButton_autocomplete.setCompoundDrawablesWithIntrinsicBounds(backButtonIconRes, 0, 0, 0);
        }

        // The tab tags are the trip types.
        vehicleGroupTabs.setup();
        // A TabHost taken from a layout needs setup() before addTab.
        vehicleGroupTabs.addTab(vehicleGroupTabs.newTabSpec(Constants.TRIPTYPE_POINT_TO_POINT)
                .setIndicator("Point to point").setContent(R.id.normal_vehicle));
        vehicleGroupTabs.addTab(vehicleGroupTabs.newTabSpec(Constants.TRIPTYPE_PACKAGE)
                .setIndicator("Packages").setContent(R.id.package_vehicle));

        // The destination is active by default; the listeners do not exist yet, so this starts no
        // search.
        setActiveField(false);
        // The listeners need every view and the adapter found above.
        initListeners();
        // mMap is still null here, so this first home state only sets views and fields and leaves
        // the map alone.
        SwitchViewState(Constants.HOME_VIEW);

        // Only fine location is checked, so a device with coarse location alone is asked again.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asked through the activity, so MainActivity's onRequestPermissionsResult forwards the answer here.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }
    }
}
