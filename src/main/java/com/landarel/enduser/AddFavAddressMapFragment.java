/*
 * Lets the user pick a point on a map and save it under a short tag as a favourite address, either
 * adding a new one or editing the one whose id arrives in the fragment arguments. onViewCreated
 * binds the views, then initialView puts the screen in the search state with the destination
 * indicator checked, and initListeners makes pauses in typing in the destination field fetch place
 * suggestions into a bottom-sheet list. Tapping a suggestion looks up the place, switches to the
 * map-edit state and moves the camera there. Camera moves in that state, and location updates,
 * reverse-geocode the point into the field and into mSelectedOriginDestination. The bottom sheet's
 * state changes set UserViewState, which decides whether typing searches and camera moves geocode.
 * The save button checks the tag, builds the payload with getAddressLocation from the selected
 * point and posts it, closing the screen once the server returns a body.
 */
package com.landarel.enduser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.landarel.adapter.AddressSuggestionAdapter;
import com.landarel.adapter.SearchSuggestionItem;
import com.landarel.base.BaseFragment;
import com.landarel.base.RoundedView;
import com.landarel.helper.AdapterInterface;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.BottomSheetBehavior;
import com.landarel.helper.CustomRadioGroup;
import com.landarel.helper.Helper;
import com.landarel.helper.Utils;
import com.landarel.model.AddFavAddressBean;
import com.landarel.model.Constants;
import com.landarel.model.Customer;
import com.landarel.model.LocationRegionList;
import com.landarel.model.SelectedOriginDestination;
import com.landarel.model.Trip;
import com.landarel.model.TripAddress;
import com.landarel.model.VehicleGroup_;
import com.landarel.repo.location.LocationAddress;
import com.landarel.repo.location.SuggestionsRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFavAddressMapFragment extends BaseFragment {

    public static Customer RegionVehicleDetails;
    public static LocationRegionList mLocationRegionList;
    public static List<VehicleGroup_> cLocVehicleGroups;
    private Boolean isAutoCompleteOpen = false;
    private ProgressDialog progressDialog;
    private CoordinatorLayout mCoordinatorlayout;
    private BottomSheetBehavior<View> mBehavior;
    private TextView textView_whereTo;
    private Polyline mPrimaryPolyLine;
    private Polyline mSecondaryPolyLine;
    private TextView mOriginToDestinationTv;
    private TextView mTimeTaken;
    private NestedScrollView mBottomSheet;
    private LinearLayout mNowTripLayout;
    private LinearLayout mLaterTipLayout;
    private ListView mSuggestionsListView;
    private ProgressBar mProgressBar;
    private LinearLayout mSuggestionsLL;
    /**
     * Backing list handed to the suggestion adapter in onViewCreated; findResults refills it and
     * the anchor-point state empties it.
     */
    private ArrayList<SearchSuggestionItem> mSearchSuggestions;
    private FloatingActionButton mDoneFab;
    private ImageView menu_icon;
    private Marker mOriginMapMarker;
    private Marker mDestinationMarker;
    private ArrayList<LatLng> mListLatLng = new ArrayList<>();
    private ArrayList<Marker> mVehicleMarkers = new ArrayList<>();
    private AddressSuggestionAdapter mSearchItemAdapter;
    /**
     * The point being saved. The save button reads only its destination LatLng, so a null there
     * blocks saving; HOME_VIEW replaces it, and the clear icon and a suggestion tap null its
     * destination.
     */
    private SelectedOriginDestination mSelectedOriginDestination = new SelectedOriginDestination();
    private SearchSuggestionItem mOriginSuggestion;
    private String mDestinationEditTextHint;
    /**
     * Last suggestion tapped in the list; updateAddressFromLatLng reuses its address id when that
     * id is above 0.
     */
    private SearchSuggestionItem mDestinationSuggestion;
    private RelativeLayout homeLayout;
    private LinearLayout vehicle_group_view;
    private Button backButton;
    private Button backButton_autocomplete;
    private Button mBookTripButton;
    private Button mBookLaterTripButton;
    private Button LaterTripCalenButton;
    private Button mLaterTripCancelButton;
    private LinearLayout autoCompleteLayout;
    /**
     * Last address returned by reverse geocoding, set before the null check so it can hold null.
     */
    private Address mGeolocation;
    private CustomRadioGroup mPackageVEhicleRadioGroup;
    private CustomRadioGroup mNormalVEhicleRadioGroup;
    private TabHost vehicleGroupTabs;
    private EditText orginAutoComplete;
    private EditText destAutoComplete;
    private int mTextFieldClearIconRes;
    private int mOriginMarkerPinIconRes;
    private int mDestinationMarkerPinIconRes;
    private int mPrimaryPolyLineColor;
    private int mSecondaryPolyLineColor;
    private RoundedView mRoundedIndicatorDestination;
    private RoundedView mRoundedIndicatorOrigin;
    private String vLaterTripDate = null;
    private String vLaterTripTime = null;
    /**
     * Current screen state, one of the Constants view names. It is written by SwitchViewState and
     * the bottom-sheet callback and read by the text-change subscriber and onMapCameraMoved.
     */
    private String UserViewState = Constants.HOME_VIEW;
    /**
     * Receives the reverse-geocoded destination address and its text in updateAddressFromLatLng.
     */
    public Trip BookTrip = new Trip();
    private double distance;
    private double traveltime;
    Api apiService;
    private int mBackButtonIconRes;
    private LinearLayout packageVehicleLayout;
    private LinearLayout normalVehicleLayout;
    private AdapterInterface adapterInterface;
    AddFavAddressBean favAddressBean;
    Geocoder geocoder;
    private JSONObject favAddressObject;
    /**
     * The tag with every space removed, rewritten on each tap of the save button.
     */
    public String addressTag;
    private Button addressSelectorButton;
    private ImageView mImage_currentPosition;
    private Helper helper;


    /**
     * Sets the views for one view state of Constants. HOME_VIEW also drops the current selection
     * and clears the map. The AUTOCOMPLETE_EDIT_VIEW case does not record UserViewState, so callers
     * set it before calling. Unknown names change nothing.
     */
    private void SwitchViewState(String view) {
        // Each case shows or hides its own set of views, and views a case does not touch keep
        // their last visibility, so the result depends on the state it is called from.
        switch (view) {
            case Constants.HOME_VIEW:
                UserViewState = Constants.HOME_VIEW;
                mSelectedOriginDestination = new SelectedOriginDestination();
                destAutoComplete.setText("");
                mMap.clear();
                onMapCleared();
                backButton.setVisibility(View.GONE);
                homeLayout.setVisibility(View.VISIBLE);
                menu_icon.setVisibility(View.VISIBLE);
                autoCompleteLayout.setVisibility(View.GONE);
                vehicle_group_view.setVisibility(View.GONE);
                mMyLocationButton.animate().scaleX(0).scaleY(0).setDuration(300).start();
                mMyLocationButton.setVisibility(View.GONE);
                break;

            case Constants.AUTOCOMPLETE_VIEW:
                UserViewState = Constants.AUTOCOMPLETE_VIEW;

                homeLayout.setVisibility(View.GONE);
                autoCompleteLayout.setVisibility(View.VISIBLE);
                vehicle_group_view.setVisibility(View.GONE);
                mImage_currentPosition.setVisibility(View.VISIBLE);
                menu_icon.setVisibility(View.VISIBLE);


                break;

            case Constants.VEHICLE_GROUP_VIEW:
                UserViewState = Constants.VEHICLE_GROUP_VIEW;
                backButton.setVisibility(View.VISIBLE);
                autoCompleteLayout.setVisibility(View.GONE);
                vehicle_group_view.setVisibility(View.VISIBLE);

                break;

            // Clearing the map removes anything drawn on it before the user pans to pick a point.
            case Constants.AUTOCOMPLETE_EDIT_VIEW:
                mMap.clear();
                mMyLocationButton.setVisibility(View.VISIBLE);

                vehicle_group_view.setVisibility(View.GONE);
                menu_icon.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Shows the progress dialog and hides the keyboard, then sends the payload as a JSON string.
     * The call is asynchronous, so this method returns before the server answers.
     */
    private void addFavAddress(JSONObject jsonObject) {
        progressDialog.show();
        Utils.hideKeyboard(getActivity());
        apiService.addFavAddress(jsonObject.toString()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The dialog is dismissed first so it goes away whatever the response holds.
                progressDialog.dismiss();

                try {
                    // A null body, as Retrofit gives for a non-success status, leaves the screen
                    // open with no message. An exception in this block, such as when the fragment
                    // is no longer attached, is ignored.
                    if (response.body() != null) {
                        getActivity().getSupportFragmentManager().popBackStack(); // close on save
                    }
                } catch (Exception e) {

                }



            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // A network failure only dismisses the dialog; the user stays on the map with the
                // same input and can tap save again.
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Same flow as addFavAddress but sent to the edit endpoint; the payload carries "addressId"
     * when the argument id is above 0.
     */
    private void editFavAddress(JSONObject jsonObject) {
        progressDialog.show();
        Utils.hideKeyboard(getActivity());
        apiService.editFavAddress(jsonObject.toString()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();

                try {
                    if (response.body() != null) {
                        getActivity().getSupportFragmentManager().popBackStack(); // close on save
                    }
                } catch (Exception e) {

                }



            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                progressDialog.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_add_fav_address_map, container, false);
    }

    private void closeSuggestions() {


        // Posted to the UI thread because it is called from the Place lookup callback in
        // selectSuggestion, whose thread the repository decides.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                onSuggestionsClosed();
                // Collapsing the sheet also fires the bottom-sheet callback's collapsed case,
                // which moves the screen to the map-edit state.
                mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                mCoordinatorlayout.requestLayout();


            }
        });
    }

    /**
     * Must run after the views are bound in onViewCreated. mBehavior is assigned only after this
     * returns, which works because the listeners read it only when an event fires later.
     */
    @SuppressLint("CheckResult")
    private void initListeners() {

        // Gaining focus raises the sheet to its anchor point, and that state's callback clears the
        // old suggestions and switches to the search view.
        destAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    mBehavior.setState(BottomSheetBehavior.STATE_ANCHOR_POINT);
                }
            }
        });

        // The text stream is observed on the main thread because the consumer touches the sheet
        // and the list.
        getObservableForEditext(destAutoComplete)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String charSequence) {
                      // Typing does not search while the user is placing the point on the map, so
                      // filling the field from reverse geocoding does not start a search.
                      if (UserViewState != Constants.AUTOCOMPLETE_EDIT_VIEW)   {
                            if (mBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                mBehavior.setState(BottomSheetBehavior.STATE_ANCHOR_POINT);
                            }

                            findResults(charSequence);
                        }
                    }
                });

        // A tap first collapses the sheet if it sits at the anchor point, then handles the pick.
        mSuggestionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                if (mBehavior.getState() == BottomSheetBehavior.STATE_ANCHOR_POINT) {
                    mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

                // initialView checks the destination indicator and clears the origin one, so this
                // branch handles taps.
                if (mRoundedIndicatorDestination.isChecked()) {
                    mDestinationSuggestion = mSearchSuggestions.get(position);
                    destAutoComplete.setText(mSearchSuggestions.get(position).getShortTitle());
                    // The old point is cleared before the asynchronous lookup, so if the lookup
                    // fails nothing stale can be saved.
                    mSelectedOriginDestination.setDestinationItem(null);
                    mSelectedOriginDestination.setDestinationLatLng(null);
                    selectSuggestion(mSearchSuggestions.get(position));
                }


            }
        });

    }

    /**
     * Looks up the full Place for the suggestion's place id and, on success, closes the list,
     * enters the map-edit state and stores the place's LatLng for whichever indicator is checked.
     * Any exception in the handler is ignored and leaves the selection unset.
     */
    @SuppressLint("CheckResult")
    protected void selectSuggestion(final SearchSuggestionItem suggestion) {

        mPlaceRepository.getPlaceByID(getActivity(), suggestion.getPlaceID())
                .subscribe(new Consumer<Place>() {
                    @Override
                    public void accept(@NonNull Place place) {
                        try {
                            // hide loading
                            hideLoading();
                            onSuggestionsClosed();
                            // close suggestions layout
                            closeSuggestions();

                            // SwitchViewState does not record this state itself, so it is set
                            // first; otherwise typing and camera moves would still act as in the
                            // search state.
                            UserViewState=Constants.AUTOCOMPLETE_EDIT_VIEW;
                            SwitchViewState(Constants.AUTOCOMPLETE_EDIT_VIEW);
                            mImage_currentPosition.setVisibility(View.VISIBLE);
                            addressSelectorButton.setVisibility(View.VISIBLE);
                            if (mRoundedIndicatorOrigin.isChecked()) {
                                mSelectedOriginDestination.setOriginItem(suggestion);
                                mSelectedOriginDestination.setOriginLatLng(place.getLatLng());
                                moveCameraPosition(place.getLatLng(),15);
                            }

                            // Both indicators are tested separately, so if both were checked the
                            // same place would fill origin and destination.
                            if (mRoundedIndicatorDestination.isChecked()) {
                                 mSelectedOriginDestination.setDestinationItem(suggestion);
                                mSelectedOriginDestination.setDestinationLatLng(place.getLatLng());
                                moveCameraPosition(place.getLatLng(),15);
                            }
                        }
                        catch (Exception e)
                        {

                        }
                    }
                });

    }

    /**
     * Jumps the camera with no animation to the target at the given zoom level; every caller
     * passes 15.
     */
    private void moveCameraPosition(LatLng target,int zoom) {


        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(target)      // Sets the center of the map
                .zoom(zoom)             // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Replaces the suggestion list with the results for the query and refreshes the adapter; the
     * loading indicator calls on either side are kept as hooks.
     */
    @SuppressLint("CheckResult")

    private void findResults(String query) {

        showLoading();
        SuggestionsRepository
                .getInstance()
                .getSuggestions(query)
                .subscribe(new Consumer<Collection<SearchSuggestionItem>>() {
                    @Override
                    public void accept(@NonNull Collection<SearchSuggestionItem> searchSuggestionItems) {
                        try {
                            Log.wtf(TAG,String.valueOf(searchSuggestionItems.size()));
                            // The list is cleared and refilled in place, not replaced, because the
                            // adapter was built on this same list object.
                            mSearchSuggestions.clear();
                            mSearchSuggestions.addAll(searchSuggestionItems);
                            mSearchItemAdapter.notifyDataSetChanged();
                        }
                        catch (Exception e)
                        {

                        }
                    }
                });
    }

    /**
     * Left empty, so searching shows no loading indicator; hideLoading still hides the progress
     * bar.
     */
    private void showLoading() {
    }

    private void hideLoading() {
        mProgressBar.setVisibility(View.GONE);

    }
    /**
     * Emits the field's text only once it has more than 3 characters and typing has paused for 300
     * ms. Typing "Par" emits nothing, while typing "Park" and pausing emits "Park". Clearing the
     * field emits nothing, so the old suggestions stay until the next query.
     */
    private Observable<String> getObservableForEditext(EditText editText) {
        return RxTextView.textChanges(editText).
                filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(@NonNull CharSequence charSequence) {
                        return charSequence.length() > 3;
                    }
                }).debounce(300, TimeUnit.MILLISECONDS)
                .map(new Function<CharSequence, String>() {
                    @Override
                    public String apply(@NonNull CharSequence charSequence) {
                        return charSequence.toString();
                    }
                });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // This runs only when location services are off; with them on, the camera is placed by
        // onLocationUpdate instead.
        if (!helper.isLocationEnabled(getActivity()))
        {
            // Editing an existing address passes its coordinates as arguments; the camera goes
            // there and the field is filled by reverse geocoding.
            if (getArguments() != null && getArguments().containsKey("favAddressLat") && getArguments().containsKey("favAddressLng"))
            {
                double favLatitude = getArguments().getDouble("favAddressLat");
                double favLongitude =getArguments().getDouble("favAddressLng");

                moveCameraPosition(new LatLng(favLatitude,favLongitude),15);
                updateAddressFromLatLng(new LatLng(favLatitude,favLongitude));

                if (getArguments().containsKey("favAddressLat") && getArguments().containsKey("favAddressLng"))
                {
                    // The keys are removed after first use so later callbacks fall back to the
                    // device location instead of jumping back to the saved point.
                    getArguments().remove("favAddressLat");
                    getArguments().remove("favAddressLng");
                }
            }
        }
    }

    /**
     * Left empty; positions are handled through onLocationUpdate.
     */
    @Override
    protected void onLocationChanged(Location location) {

    }

    /**
     * Places the camera on the address being edited the first time its coordinates are in the
     * arguments, and on the device position otherwise. Both paths reverse-geocode the point into
     * the destination field.
     */
    @Override
    protected void onLocationUpdate(double latitude, double longitude) {


        if (String.valueOf(latitude).equals(null)){
            Toast.makeText(getContext(), "Invlaid location", Toast.LENGTH_SHORT).show();
        }
        else if (getArguments() != null && getArguments().containsKey("favAddressLat") && getArguments().containsKey("favAddressLng"))
        {
            double favLatitude = getArguments().getDouble("favAddressLat");
            double favLongitude =getArguments().getDouble("favAddressLng");

            moveCameraPosition(new LatLng(favLatitude,favLongitude),15);
            updateAddressFromLatLng(new LatLng(favLatitude,favLongitude));

            if (getArguments().containsKey("favAddressLat") && getArguments().containsKey("favAddressLng"))
            {
                // Removing the keys makes the saved point apply once, so the next update follows
                // the device.
                getArguments().remove("favAddressLat");
                getArguments().remove("favAddressLng");
            }
        }
        else
        {
            // Geocoding is started before the camera moves; both use the same point, so the order
            // does not change the result.
            updateAddressFromLatLng(new LatLng(latitude,longitude));
            moveCameraPosition(new LatLng(latitude,longitude),15);
        }
    }

    /**
     * Called when the camera stops; the map centre becomes the candidate address.
     */
    @Override
    protected void onMapCameraMoved(double lat, double lng) {


        // Only the map-edit state geocodes, so camera moves during search or on the home view
        // leave the selection alone.
        if (UserViewState == Constants.AUTOCOMPLETE_EDIT_VIEW) {

            if (mRoundedIndicatorOrigin.isChecked()) {
                destAutoComplete.setText("Loading...");
            }

            if (String.valueOf(lat).equals(null)) {
                Toast.makeText(getContext(), "Invlaid location", Toast.LENGTH_SHORT).show();
            } else {
                // Each camera stop starts a new asynchronous reverse geocode, and the one that
                // answers last fills the field.
                updateAddressFromLatLng(new LatLng(lat, lng));

            }
        }
    }

    /**
     * Reverse-geocodes the point and, when the destination indicator is checked, writes the
     * address text into the field, the selection and BookTrip. Errors are only logged, which
     * leaves the previous selection in place.
     */
    @SuppressLint("CheckResult")
    protected void updateAddressFromLatLng(LatLng latLng) {

        LocationAddress.sharedLocationAddressInstance.getObservableAddressFromLocation(latLng.latitude, latLng.longitude, getActivity()).
                subscribe(new Consumer<Address>() {
                    @Override
                    public void accept(@androidx.annotation.NonNull Address address) {
                        mGeolocation = address;
                        try {
                            if (mGeolocation != null) {
                                String addressText = getAddressString(address);

                                if (mRoundedIndicatorDestination.isChecked()) {
                                    destAutoComplete.setText(addressText);



                                    // The stored LatLng comes from the geocoded address, not from
                                    // the point passed in, so the saved coordinates follow the
                                    // geocoder's result.
                                    mSelectedOriginDestination.setDestinationItem(new SearchSuggestionItem(addressText, null));
                                    mSelectedOriginDestination.setDestinationLatLng(new LatLng(address.getLatitude(), address.getLongitude()));
                                    // The id comes from the last tapped suggestion, so panning
                                    // after picking a suggestion keeps that suggestion's id; 0 is
                                    // used when there is no suggestion or its id is not positive.
                                    if (mDestinationSuggestion != null && mDestinationSuggestion.getAddressId() >0)
                                    {
                                        BookTrip.setDestinationAddress(new TripAddress(address,mDestinationSuggestion.getAddressId()));
                                    }
                                    else
                                    {
                                        BookTrip.setDestinationAddress(new TripAddress(address,0L));
                                    }

                                    BookTrip.setDestAddr(addressText);


                                }


                            }
                        }
                        catch (Exception e)
                        {

                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@androidx.annotation.NonNull Throwable throwable) {

                        Log.e(TAG, String.valueOf(throwable.getMessage()));

                    }
                });
    }
    /**
     * Marker drags are not used here; points come from camera moves and suggestions.
     */
    @Override
    public void onMarkerDrag(Marker marker) {

    }
    @Override
    public void onMarkerDragEnd(Marker marker) {
    }
    /**
     * Binds every view before initialView and initListeners run, because both read these fields at
     * once.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Utils.darkenStatusBar(getActivity(), R.color.colorPrimaryDark);
        // Created once per view; addFavAddress and editFavAddress show it and their callbacks
        // dismiss it.
        progressDialog = Utils.progressDialog(getActivity());
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        favAddressBean = new AddFavAddressBean();
        mSearchSuggestions =new ArrayList<>();
        // The adapter and the list are built here before the list view is bound, so findResults
        // can refill the same list object later.
        mSearchItemAdapter =new AddressSuggestionAdapter(getContext(),mSearchSuggestions);
        helper =new Helper();
        mCoordinatorlayout=rootView.findViewById(R.id.coordinatorlayout) ;
        textView_whereTo = rootView.findViewById(R.id.wherebutton);
        homeLayout = rootView.findViewById(R.id.homelayout);
        autoCompleteLayout = rootView.findViewById(R.id.linearlayout_autocomplete);
        vehicle_group_view = rootView.findViewById(R.id.vehicle_group_view);
        orginAutoComplete = rootView.findViewById(R.id.editText_orginLoc);
        destAutoComplete = rootView.findViewById(R.id.editText_destLoc);
        mBottomSheet =rootView.findViewById(R.id.bottom_sheet);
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
        backButton = rootView.findViewById(R.id.button_back);
        backButton_autocomplete = rootView.findViewById(R.id.button_back_autoComplete);
        mBookTripButton = rootView.findViewById(R.id.button_book);
        mBookLaterTripButton = rootView.findViewById(R.id.button_bookLaterTip);
        LaterTripCalenButton = rootView.findViewById(R.id.button_calender);
        mLaterTripCancelButton = rootView.findViewById(R.id.button_laterTrip_cancel);
        mImage_currentPosition = rootView.findViewById(R.id.imageView_currentPosition);
        addressSelectorButton = rootView.findViewById(R.id.button_address_selector);
        menu_icon = rootView.findViewById(R.id.actionBarButton);
        normalVehicleLayout = rootView.findViewById(R.id.normal_vehicle);
        packageVehicleLayout = rootView.findViewById(R.id.package_vehicle);
        apiService = ApiClient.getClient(getActivity()).create(Api.class);

        // A saved denial of location permission hides the my-location button; otherwise it is
        // scaled up into view.
        SharedPreferences preferences = getActivity().getSharedPreferences("XENCABS_SHARED_PREF", Context.MODE_PRIVATE);
        boolean isLocationPermissionDenyed = preferences.getBoolean("isLocationPermissionDenyed", false);
        if (isLocationPermissionDenyed)
        {
            mMyLocationButton.setVisibility(View.GONE);
        }
        else
        {
            mMyLocationButton.animate().scaleX(1).scaleY(1).setDuration(300).start();
        }

        // Returns to the home view, which also drops the current selection and clears the map.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SwitchViewState(Constants.HOME_VIEW);


            }
        });

        // Opens the favourite address list as a new back-stack entry instead of popping this
        // screen.
        backButton_autocomplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, new FavouriteAddressListFragment())
                        .addToBackStack(null)
                        .commit();

            }
        });

        // When editing, the existing tag is prefilled into the origin field, which serves as the
        // tag input on this screen.
        if (getArguments() != null && getArguments().containsKey("favAddressTag"))
        {
            orginAutoComplete.setText(getArguments().getString("favAddressTag"));
        }




        addressSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button is disabled while the tap is handled and re-enabled at the end on
                // every path, including right after a request is only enqueued.
                addressSelectorButton.setEnabled(false);
                 // condition for checking tag name should be minimum of 4 letters
                addressTag = orginAutoComplete.getText().toString().trim().replace(" ","");
                // The length counts characters after removing spaces, so "A B C" counts 3 and
                // fails while "Home" counts 4 and passes.
                if (!TextUtils.isEmpty(addressTag) && addressTag.length() >=4)
                {
                     // condition for checking tag name can have  maximum one white space
                    if (addressTag.length()< orginAutoComplete.getText().toString().trim().length()-1){
                        // Reached when the stripped length is below the trimmed length minus one,
                        // meaning two or more spaces. "My New Home" trims to 11 and strips to 9,
                        // and 9 < 10 is true. "My Home" gives 6 < 6, which is false, so it passes.
                        Toast.makeText(getActivity(),"Tag name can have only one white space",Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // A destination LatLng exists only after a suggestion was resolved or a
                        // reverse geocode succeeded.
                        if (mSelectedOriginDestination.getDestinationLatLng() != null) {
                            mMap.getUiSettings().setMyLocationButtonEnabled(false);
                            if (helper.isLocationEnabled(getActivity())) {
                                mMap.setMyLocationEnabled(false);
                            }


                            final Double lat = mSelectedOriginDestination.getDestinationLatLng().latitude;
                            final Double lng = mSelectedOriginDestination.getDestinationLatLng().longitude;

                            // When offline, only a snackbar is shown and no request is built.
                            if (helper.isConnectingToInternet(getActivity()))
                            {

                                // With no "favAddressID" argument the id passed is 0, so
                                // getAddressLocation leaves "addressId" out and the request adds a
                                // new address. A point it cannot name gives null and sends nothing.
                                JSONObject favAddress = getAddressLocation(lat,lng, geocoder,orginAutoComplete.getText().toString().trim(),
                                        getArguments() == null ? 0 : getArguments().getLong("favAddressID"));
                                // The argument key's presence, not its value, picks edit over add,
                                // so an id argument of 0 still goes to the edit endpoint without
                                // "addressId".
                                if (favAddress == null)
                                {
                                    Toast.makeText(getActivity(), "Please select valid address", Toast.LENGTH_SHORT).show();
                                }
                                else if (getArguments() == null || !getArguments().containsKey("favAddressID"))
                                {
                                    addFavAddress(favAddress);
                                }
                                else
                                {
                                    editFavAddress(favAddress);
                                }

                            }
                            else
                            {
                                helper.showSnackBar(v);
                            }


                        } else
                            Toast.makeText(getActivity(), "Please select valid address", Toast.LENGTH_SHORT).show();

                    }

                }else
                    Toast.makeText(getActivity(), "Tag name must be minimum of 4 letters", Toast.LENGTH_SHORT).show();
                addressSelectorButton.setEnabled(true);
            }
        });

        // initialView runs before the sheet behavior exists, so it only sets views and the
        // indicators.
        initialView();
        initListeners();


        View bottomSheet = mCoordinatorlayout.findViewById(R.id.bottom_sheet);

        // Both fields clear themselves when their right-hand drawable is tapped.
        orginAutoComplete.setOnTouchListener(getClearListener(orginAutoComplete));
        destAutoComplete.setOnTouchListener(getClearListener(destAutoComplete));

        // Assigned here, after the listeners that use it, which works because those listeners read
        // it only on later events.
        mBehavior = BottomSheetBehavior.from(bottomSheet);
        mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@androidx.annotation.NonNull View bottomSheet, int newState) {

                // The sheet's resting state decides the screen state: collapsed means picking on
                // the map, and the anchor point means searching.
                switch (newState) {
                    // Starting a drag switches to map editing and hides the done and location
                    // buttons until the sheet settles.
                    case BottomSheetBehavior.STATE_DRAGGING:
                        UserViewState = Constants.AUTOCOMPLETE_EDIT_VIEW;
                        SwitchViewState(Constants.AUTOCOMPLETE_EDIT_VIEW);
                        mDoneFab.animate().scaleX(0).scaleY(0).setDuration(300).start();
                        mMyLocationButton.animate().scaleX(0).scaleY(0).setDuration(300).start();
                        Log.d(TAG, "STATE_DRAGGING");
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.d(TAG, "STATE_SETTLING");
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED: {

                        Log.d(TAG, "STATE_EXPANDED");

                       // Expanded is never kept; the sheet is sent back to the anchor point, so
                       // the list opens only to the height of the search layout.
                       mBehavior.setState(BottomSheetBehavior.STATE_ANCHOR_POINT);

                    }
                    break;
                    // Collapsing returns to map editing, shows the save and location controls and
                    // closes the suggestions.
                    case BottomSheetBehavior.STATE_COLLAPSED:

                        UserViewState = Constants.AUTOCOMPLETE_EDIT_VIEW;
                        SwitchViewState(Constants.AUTOCOMPLETE_EDIT_VIEW);
                        addressSelectorButton.setVisibility(View.VISIBLE);
                        mDoneFab.animate().scaleX(1).scaleY(1).setDuration(300).start();
                        mMyLocationButton.animate().scaleX(1).scaleY(1).setDuration(300).start();
                        onSuggestionsClosed();



                        Log.d(TAG, "STATE_COLLAPSED");
                        break;
                    case BottomSheetBehavior.STATE_ANCHOR_POINT:

                        // The anchor height is read from the search layout each time, so it
                        // follows that layout's current height.
                        mBehavior.setAnchorPoint(autoCompleteLayout.getHeight());
                        UserViewState = Constants.AUTOCOMPLETE_VIEW;
                        SwitchViewState(Constants.AUTOCOMPLETE_VIEW);


                        addressSelectorButton.setVisibility(View.VISIBLE);

                        mDoneFab.animate().scaleX(0).scaleY(0).setDuration(300).start();
                        mMyLocationButton.animate().scaleX(0).scaleY(0).setDuration(300).start();
                        // Both the list and the adapter are cleared so an old search does not
                        // reappear when the sheet is raised again.
                        mSearchSuggestions.clear();
                        mSearchItemAdapter.clear();
                        mSearchItemAdapter.notifyDataSetChanged();

                        Log.d(TAG, "STATE_ANCHOR_POINT");

                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        Log.d(TAG, "STATE_HIDDEN");
                        break;
                    default:
                        Log.d(TAG, "STATE_SETTLING");
                        break;
                }
            }

            @Override
            public void onSlide(@androidx.annotation.NonNull View bottomSheet, float slideOffset) {

            }
        });

        // The sheet starts collapsed, with the map visible for choosing a point.
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);


    }


    /**
     * Returns a touch listener that clears its field when a finger is lifted over the right-hand
     * drawable.
     */
    @androidx.annotation.NonNull
    private View.OnTouchListener getClearListener(final EditText autoCompleteTv) {
        return new View.OnTouchListener() {
            // Indexes into the array from getCompoundDrawables, which is ordered left, top, right,
            // bottom.
            final int DRAWABLE_LEFT = 0, DRAWABLE_TOP = 1, DRAWABLE_RIGHT = 2, DRAWABLE_BOTTOM = 3;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // clears the field when the right-hand drawable is tapped
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts when its screen X lies at or right of the field's right edge
                    // minus the right drawable's width.
                    if (event.getRawX() >= (autoCompleteTv.getRight() - autoCompleteTv.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        autoCompleteTv.setText("");
                        autoCompleteTv.clearFocus();
                        // Clearing the destination also drops the selected point, so a save that
                        // follows reports an invalid address until a new point is chosen.
                        if (autoCompleteTv.equals( destAutoComplete)) {
                            orginAutoComplete.clearFocus();
                            destAutoComplete.requestFocus();
                            mSelectedOriginDestination.setDestinationItem(null);
                            mSelectedOriginDestination.setDestinationLatLng(null);
                        }
                        // Returning true consumes the lift so the field does not also handle it as
                        // a normal tap.
                        return true;
                    }
                }
                return false;
            }
        };
    }
    /**
     * Sets the starting search view with the destination indicator checked. That choice makes
     * suggestion taps and reverse geocoding fill the destination.
     */
    public void initialView()
    {
        SwitchViewState(Constants.AUTOCOMPLETE_VIEW);
        mRoundedIndicatorDestination.setChecked(true);
        mRoundedIndicatorOrigin.setChecked(false);
    }
    /**
     * Builds the save payload by reverse-geocoding the point and taking the first result. No
     * result, or an IOException, gives null; a JSONException is only printed. "addressId" is
     * included only when it is above 0.
     */
    public JSONObject getAddressLocation(Double lat, Double lng, Geocoder geocoder, String addrTag, long addressId)
    {
        JSONObject jsonObject = new JSONObject();

        List<Address> addresses = null;
        try {
            // Asks the platform geocoder for at most one address; the call is blocking and runs on
            // the calling thread.
            addresses = geocoder.getFromLocation( lat, lng, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            // Only the first address line is sent as the address text.
            String address = addresses.get(0).getAddressLine(0);
            jsonObject.put("country", addresses.get(0).getCountryName());
            jsonObject.put("city", addresses.get(0).getLocality());
            jsonObject.put("state", addresses.get(0).getAdminArea());
            jsonObject.put("pincode", addresses.get(0).getPostalCode());
            jsonObject.put("address", address);
            // The coordinates sent are those of the geocoded address, not the raw lat and lng
            // passed in.
            jsonObject.put("addrLat", addresses.get(0).getLatitude());
            jsonObject.put("addrLng", addresses.get(0).getLongitude());
            jsonObject.put("landmark", addresses.get(0).getSubLocality());
            jsonObject.put("favTag",addrTag);
            // An id of 0, as given when the argument is missing, omits the key, which add requests
            // rely on.
            if (addressId > 0)
            {
                jsonObject.put("addressId", addressId);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
    /**
     * Returning false lets the map apply its default marker click handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

}
