/*
 * The app's main screen: a navigation drawer beside one fragment container (frame_container),
 * which selectedItem fills with the chosen screen. The booking map is the default and is built
 * from a static AddressPickerBuilder held in mConfig. Two local broadcast receivers are registered
 * in onResume and unregistered in onPause. One shows a driver-details dialog once the driver's
 * picture request answers. The other refreshes the unread-notification badge from the local SQLite
 * helper. Back presses, permission results, activity results and payment callbacks are passed on
 * to whichever fragment is in the container, and an optional circular reveal plays on launch when
 * the starting intent carries coordinates.
 */
package com.landarel.enduser;

import android.animation.Animator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.landarel.base.BaseActivity;
import com.landarel.helper.AdapterInterface;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.MySQLiteHelper;
import com.landarel.helper.NotificationCount;
import com.landarel.helper.StyleHelper;
import com.landarel.helper.Utils;
import com.landarel.model.Constants;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the drawer's item listener and the payment checkout's result listener. Through
 * NotificationCount, other code can ask it to redraw the notification badge.
 */
public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, PaymentResultWithDataListener, NotificationCount {

    /**
     * Created inside the try block of onCreate and registered for Constants.PUSH_NOTIFICATION only
     * while the activity is resumed.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private AdapterInterface adapterInterface;
    /**
     * Opened in onCreate and read by getCountNotification for the unread count.
     */
    private MySQLiteHelper mySQLiteHelper;
    /**
     * Intent extra keys; both must be present for onCreate to run the reveal animation.
     */
    public static final String EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X";
    public static final String EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y";
    /**
     * Kept in fields so the one-shot layout listener can pass them to startCircularReveal after
     * the first layout pass.
     */
    private int revealX;
    private int revealY;
    /**
     * Both push_notifyId and notifyIcon are looked up with R.id.push_notifyId, so they refer to
     * the same bell view.
     */
    private ImageView push_notifyId;
    TextView nameText;
    Api api;
    SharedPreferences preferences;
    TextView mobileText, notifyCountText;
    ImageView profileImage, notifyIcon, driverImage;
    View headerView, contentView;
    Toolbar toolbar;
    public static boolean tripDialogShown = false;
    /**
     * Circular blank avatar built once in onCreate and used as Glide's error image for the header
     * profile picture.
     */
    RoundedBitmapDrawable placeholderDrawable;
    /**
     * Handles the trip-accepted broadcast and fills a dialog from the extras body, driverId,
     * tripId and driverMobile. Calling toString() on a missing extra throws, the outer catch logs
     * it, and no dialog appears.
     */
    private BroadcastReceiver acceptTripDriverDetailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_dialog_driver_arriving);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.alertDialogAnim;
                TextView msg = dialog.findViewById(R.id.textView_message);
                msg.setText(intent.getStringExtra("body"));
                TextView driverId = dialog.findViewById(R.id.textView_driverId);
                driverId.setText(intent.getExtras().get("driverId").toString());
                TextView tripId = dialog.findViewById(R.id.textView_tripId);
                tripId.setText(intent.getExtras().get("tripId").toString());
                TextView driverMobile = dialog.findViewById(R.id.textView_driverMobile);
                driverMobile.setText(intent.getExtras().get("driverMobile").toString());
                Button button_track_driver = dialog.findViewById(R.id.button_track_driver);

                button_track_driver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The trip id is read back from the dialog text and parsed as a long, so
                        // that text must be a plain decimal number for the click to work.
                        Intent intent = new Intent(MainActivity.this, TripDetailFragment.class);
                        intent.putExtra("tripRegID", Long.parseLong(((TextView) dialog.findViewById(R.id.textView_tripId)).getText().toString()));
                        intent.putExtra("SaveBookingStatusTAG", "ONGOING");
                        MainActivity.this.startActivity(intent);
                    }
                });
                Button button_call_driver = dialog.findViewById(R.id.button_call_driver);
                button_call_driver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        intent.setData(Uri.parse("tel:" + ((TextView) dialog.findViewById(R.id.textView_driverMobile)).getText()));
                        MainActivity.this.startActivity(intent);
                    }
                });
                ImageView imageView_close = dialog.findViewById(R.id.imageView_close);
                imageView_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                try {
                    // The picture request is asynchronous. The dialog is shown only from its
                    // callbacks, so it appears after the request answers, with or without a
                    // picture.
                    api.getDriverDP((Long.parseLong(intent.getExtras().get("driverId").toString())))
                            .enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    if (response.body() != null && response.body().getAsJsonObject().has("ProfileDp")) {
                                        /*Show DriverDp on Image */
                                        String dp = response.body().getAsJsonObject().get("ProfileDp").getAsString();
                                        // Everything up to and including the first comma is
                                        // dropped before decoding. For example, "abc,XYZ" gives
                                        // "XYZ". If there is no comma, indexOf returns -1, the
                                        // start index becomes 0, and the whole string is decoded.
                                        String base64Image = dp.substring(dp.indexOf(",") + 1);
                                        byte[] decodedImage = Base64.decode(base64Image, Base64.DEFAULT);
                                        driverImage = dialog.findViewById(R.id.imageView_driver_image);
                                        try {
                                            // A Glide error is swallowed here so that
                                            // dialog.show() below still runs.
                                            Glide.with(MainActivity.this)
                                                    .load(decodedImage)
                                                    .fitCenter()
                                                    .apply(RequestOptions.circleCropTransform())
                                                    .into(driverImage);
                                        } catch (Exception e) {
                                        }
                                        /* Driver Dp ends here */
                                    }

                                    // show() waits for the picture request to answer. A body
                                    // without ProfileDp, or a failed request, still shows the
                                    // dialog, just without a picture.
                                    dialog.show();
                                    // After the dialog is up, a visible map screen is asked to
                                    // reload the ongoing or booked trip status. The failure path
                                    // below shows the dialog but skips this refresh.
                                    Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                                    if (currentFragment != null) {
                                        if (currentFragment instanceof MapsFragment) {
                                            ((MapsFragment) currentFragment).GetOngoingorBookedTripStatus();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                    dialog.show();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // An open drawer takes priority. Only with the drawer closed does the back press go to the
        // current fragment.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Restores the bell, which the bell's own click hides while NotificationFragment is shown.
        notifyIcon.setVisibility(View.VISIBLE);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (currentFragment != null) {
                // The map screen decides for itself what back means.
                if (currentFragment instanceof MapsFragment) {
                    ((MapsFragment) currentFragment).OnBackPress();
                } else if (currentFragment instanceof MyTripsFragment ||
                        currentFragment instanceof RateCardFragment ||
                        currentFragment instanceof MyProfileFragment ||
                        currentFragment instanceof PromoFragment ||
                        currentFragment instanceof InviteFragment ||
                        currentFragment instanceof XenMoneyFragment) {
                    // The drawer screens are added by replace without a back stack entry, so back
                    // returns to the booking map through selectedItem instead of popping.
                    navigationView.setCheckedItem(R.id.nav_Book_my_trip);
                    selectedItem(R.id.nav_Book_my_trip);
                } else {
                    // Other fragments, such as NotificationFragment added from the bell with
                    // addToBackStack, are popped.
                    getSupportFragmentManager().popBackStack();
                }
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // The activity finishes only when the container is empty and there is nothing left
                // to pop.
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Util method to overwrite existing config reference.
     *
     * @param config configuration object for required properties.
     */
    public static void setBuilder(@NonNull AddressPickerBuilder config) {
        // @NonNull is not enforced at runtime, so null is rejected here explicitly. The default
        // branch of selectedItem replaces mConfig each time the booking screen is chosen, so a
        // config set here lasts only until then.
        if (config == null) {
            throw new NullPointerException("Config cannot be passed null. Not setting config will use default values.");
        }
        mConfig = config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = getSharedPreferences("XENCABS_SHARED_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = getSharedPreferences("XENCABS_SHARED_PREF", Context.MODE_PRIVATE).edit();
        // Every creation stores the current time under ProfileLastUpdated. Both header picture
        // loads read this value back into Utils.getGlideRequestOptions.
        editor.putString("ProfileLastUpdated", String.valueOf(System.currentTimeMillis()));
        editor.apply();
        // The Retrofit service is created here. The trip-accept receiver uses it, and that
        // receiver is registered only in onResume, which comes after this.
        api = ApiClient.getClient(MainActivity.this).create(Api.class);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        mySQLiteHelper = new MySQLiteHelper(this);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();

        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon in its own drawable colours.
        navigationView.setItemIconTintList(null);
        headerView = navigationView.getHeaderView(0);
        nameText = headerView.findViewById(R.id.textview_name);
        mobileText = headerView.findViewById(R.id.textview_mobile);
        profileImage = headerView.findViewById(R.id.imageView);
        // The window's content root, which is the view the circular reveal animates.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        notifyIcon = findViewById(R.id.push_notifyId);

        Intent intent = getIntent();

        push_notifyId = findViewById(R.id.push_notifyId);
        notifyCountText = findViewById(R.id.notify_count);

        Bitmap src = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.com_facebook_profile_picture_blank_square);
        placeholderDrawable = RoundedBitmapDrawableFactory.create(getApplicationContext().getResources(), src);
        placeholderDrawable.setCircular(true);

        contentView.requestLayout();

        // The reveal runs only on a fresh start (no saved state), on API 21 or later, and only
        // when both coordinates were passed. The content stays invisible until the first layout
        // gives it a real size.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                intent.hasExtra(EXTRA_CIRCULAR_REVEAL_X) && intent.hasExtra(EXTRA_CIRCULAR_REVEAL_Y)) { //animation
            contentView.setVisibility(View.INVISIBLE);

            revealX = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_X, 0);
            revealY = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_Y, 0);

            ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // The listener removes itself after the first call, so the reveal starts once even
                // though global layout fires repeatedly.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        startCircularReveal(revealX, revealY);
                        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            // Without a reveal, the content is shown at once and the toolbar is hidden, matching
            // what startCircularReveal does.
            contentView.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
        }

        getSupportActionBar().hide();
        // The booking map is always the first screen: its id is not a case in selectedItem, so it
        // goes through the default branch.
        selectedItem(R.id.nav_Book_my_trip);

        try {
            // The names are joined with no separator here. onResume, which runs right after
            // onCreate, rebuilds the text as first + " " + last; for example "Ann" and "Lee" end
            // up as "Ann Lee".
            String fullName = "";
            if (MapsFragment.RegionVehicleDetails.getFirstName() != null) {
                fullName = MapsFragment.RegionVehicleDetails.getFirstName();
            }
            if (MapsFragment.RegionVehicleDetails.getLastName() != null) {
                fullName = fullName + MapsFragment.RegionVehicleDetails.getLastName();
            }
            nameText.setText(fullName);
            mobileText.setText(MapsFragment.RegionVehicleDetails.getMobile());
            // The picture URL is the base URL with "RideShare/" removed, plus
            // customerDp/<customerId>.png. For example, a base ending in /RideShare/ with customer
            // id 42 ends in /customerDp/42.png.
            Glide.with(getApplicationContext())
                    .load(ApiClient.getBaseUrl().replace("RideShare/", "") + "customerDp/"
                            + MapsFragment.RegionVehicleDetails.getCustomerId() + ".png")
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(Utils.getGlideRequestOptions(preferences.getString("ProfileLastUpdated", null)))
                    .error(placeholderDrawable)
                    .apply(RequestOptions.circleCropTransform())
                    .into(profileImage);
            getCountNotification();
            push_notifyId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the bell while the notification list is shown. onBackPressed and
                    // selectedItem make it visible again.
                    notifyIcon.setVisibility(View.GONE);
                    // Added to the back stack so that onBackPressed pops it and returns to the
                    // previous screen.
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new NotificationFragment()).addToBackStack(null).commit();
                }
            });
            // Only created here; onResume registers it and onPause unregisters it.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // checking for type intent filter
                    if (intent.getAction().equals(Constants.PUSH_NOTIFICATION)) {
                        getCountNotification(); // Notification Count Update and showing
                    }
                }
            };
        } catch (Exception e) {
            // An exception anywhere above skips every later step of the block, including the
            // bell's click handler and the creation of mRegistrationBroadcastReceiver.
            e.printStackTrace();
        }
    }

    /**
     * deleteInstanceId blocks on network work, so it runs on a new background thread. An
     * IOException is only logged.
     */
    private void deleteFirebaseInstanceID() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Clears the payment checkout's stored user data and empties the whole app preference file. It
     * then drops the stored FCM token, opens the login screen and finishes this activity.
     */
    public void Logout() {
        Checkout.clearUserData(this);
        SharedPreferences.Editor editor = getSharedPreferences("XENCABS_SHARED_PREF", Context.MODE_PRIVATE).edit();
        editor.putString("loginData", null);
        editor.putBoolean("isLogedIn", false);
        editor.clear();
        editor.apply();
        // Removing Token
        SharedPreferences.Editor sharedPreferencesEditor = getApplicationContext().getSharedPreferences(Constants.FCM_TOKEN_KEY, Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.remove("fcm_token");
        sharedPreferencesEditor.apply();

        startActivity(new Intent(getBaseContext(), LoginStartActivity.class));
        deleteFirebaseInstanceID();
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer highlights the tapped item only when this returns true. Sign-out returns
        // false because no fragment is shown.
        return selectedItem(item.getItemId());
    }

    /**
     * Static, so it is shared by every instance of the activity. It starts as an empty builder
     * until selectedItem or setBuilder replaces it.
     */
    private static AddressPickerBuilder mConfig = new AddressPickerBuilder();

    /**
     * Hides the keyboard, resets the bell to its white icon, and picks a fragment for the id. Any
     * id without its own case, nav_Book_my_trip included, falls to default and builds the map.
     */
    private boolean selectedItem(int itemId) {
        Utils.hideKeyboard(this);
        Fragment fragment = null;
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        notifyIcon.setVisibility(View.VISIBLE);
        notifyIcon.setImageResource(R.drawable.ic_notifications_white_24dp);
        switch (itemId) {
            default:
                // Only the map screen gets a translucent, darkened status bar and the black bell
                // icon. Later screens reset only the bell, not the status bar.
                Utils.translucentStatusBar(this);
                Utils.darkenStatusBar(this, R.color.light_grey_semi_transparent);
                notifyIcon.setImageResource(R.drawable.ic_notifications_black_24dp);
                // A new builder on every visit. Three of the ten settings are left at 0:
                // styleFileID, backButtonIconRes and textFieldClearIconRes.
                mConfig = new AddressPickerBuilder()
                        .setDestinationMarkerPinIconRes(R.drawable.ic_map_marker_black_36dp)
                        .setOriginMarkerPinIconRes(R.drawable.ic_map_marker_black_36dp)
                        .setOriginEditTextHint("Input pick up location")
                        .setPrimaryPolyLineColor(R.color.colorPrimary)
                        .setSecondaryPolyLineColor(R.color.colorAccent)
                        .setDestinationEditTextHint("Input destination")
                        .setStyleEnum(StyleHelper.SUBTLE_GREY_SCALE);
                fragment = mConfig.build();
                break;
            case R.id.nav_my_trips:
                fragment = new MyTripsFragment();
                break;
            case R.id.nav_rate_card:
                fragment = new RateCardFragment();
                break;
            case R.id.nav_profile:
                fragment = new MyProfileFragment();
                break;
            case R.id.nav_offer:
                fragment = new PromoFragment();
                break;
            case R.id.refer_earn:
                fragment = new InviteFragment();
                break;
            case R.id.xen_money:
                fragment = new XenMoneyFragment();
                break;
            case R.id.nav_sign_out:
                // Logout leaves fragment null, so no transaction runs and the method returns
                // false.
                Logout();
                break;
        }
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Replaced without addToBackStack, which is why onBackPressed steers these screens
            // back to the map itself.
            ft.replace(R.id.frame_container, fragment);
            ft.commit();
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    /**
     * Grows a circle from (cx, cy) out to 1.1 times the larger side of the content. For example,
     * 1080×1920 gives a radius of 2112. The animation runs for 1200 ms with an accelerating
     * interpolator.
     */
    protected void startCircularReveal(int cx, int cy) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setVisibility(View.GONE);
            double finalRadius = Math.max(contentView.getWidth(), contentView.getHeight()) * 1.1;
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(contentView, cx, cy, 0, (float) finalRadius);
            circularReveal.setDuration(1200);
            circularReveal.setInterpolator(new AccelerateInterpolator());
            // Made visible just before start, so the first drawn frame is the zero-radius circle
            // and not the full content.
            contentView.setVisibility(View.VISIBLE);
            circularReveal.start();
        } else {
            finish();
        }
    }

    /**
     * Collects the map screen's settings through chained setters. Any setting not set stays 0 or
     * null, and build passes all ten settings to MapsFragment.newInstance.
     */
    public static class AddressPickerBuilder {

        private StyleHelper styleEnum;
        @RawRes
        private int styleFileID;

        private String originEditTextHint;
        private String destinationEditTextHint;

        @DrawableRes
        private int originMarkerPinIconRes;
        @DrawableRes
        int destinationMarkerPinIconRes;
        @DrawableRes
        int backButtonIconRes;
        @DrawableRes
        int textFieldClearIconRes;

        @ColorRes
        int primaryPolyLineColor;
        @ColorRes
        int secondaryPolyLineColor;

        /**
         * Each call creates a new MapsFragment from the current values.
         */
        public MapsFragment build() {
            return MapsFragment.newInstance(originEditTextHint, destinationEditTextHint, styleEnum,
                    styleFileID, originMarkerPinIconRes, destinationMarkerPinIconRes, backButtonIconRes, textFieldClearIconRes, primaryPolyLineColor, secondaryPolyLineColor);
        }

        /**
         * Every setter stores one value and returns this, so calls can be chained as in
         * selectedItem.
         */
        public AddressPickerBuilder setStyleEnum(StyleHelper styleEnum) {
            this.styleEnum = styleEnum;
            return this;
        }

        public AddressPickerBuilder setStyleFileID(@RawRes int styleFileID) {
            this.styleFileID = styleFileID;
            return this;
        }

        public AddressPickerBuilder setOriginEditTextHint(String originEditTextHint) {
            this.originEditTextHint = originEditTextHint;
            return this;
        }

        public AddressPickerBuilder setDestinationEditTextHint(String destinationEditTextHint) {
            this.destinationEditTextHint = destinationEditTextHint;
            return this;
        }

        public AddressPickerBuilder setOriginMarkerPinIconRes(@DrawableRes int originMarkerPinIconRes) {
            this.originMarkerPinIconRes = originMarkerPinIconRes;
            return this;
        }

        public AddressPickerBuilder setBackButtonIconRes(@DrawableRes int backButtonIconRes) {
            this.backButtonIconRes = backButtonIconRes;
            return this;
        }

        public AddressPickerBuilder setDestinationMarkerPinIconRes(@DrawableRes int destinationMarkerPinIconRes) {
            this.destinationMarkerPinIconRes = destinationMarkerPinIconRes;
            return this;
        }

        public AddressPickerBuilder setTextFieldClearIconRes(@DrawableRes int textFieldClearIconRes) {
            this.textFieldClearIconRes = textFieldClearIconRes;
            return this;
        }

        public AddressPickerBuilder setPrimaryPolyLineColor(@ColorRes int primaryPolyLineColor) {
            this.primaryPolyLineColor = primaryPolyLineColor;
            return this;
        }

        public AddressPickerBuilder setSecondaryPolyLineColor(@ColorRes int secondaryPolyLineColor) {
            this.secondaryPolyLineColor = secondaryPolyLineColor;
            return this;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registrations in onResume, so neither receiver runs while the activity
        // is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(acceptTripDriverDetailReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The header is rebuilt on every resume, so name, mobile and picture reflect the
            // latest details held by MapsFragment.RegionVehicleDetails.
            String fullName = "";
            if (MapsFragment.RegionVehicleDetails.getFirstName() != null) {
                fullName = MapsFragment.RegionVehicleDetails.getFirstName();
            }
            if (MapsFragment.RegionVehicleDetails.getLastName() != null) {
                fullName = fullName + " " + MapsFragment.RegionVehicleDetails.getLastName();
            }
            nameText.setText(fullName);
            mobileText.setText(MapsFragment.RegionVehicleDetails.getMobile());
            // skipMemoryCache forces a new decode on each resume, while the disk cache is still
            // used. The ProfileLastUpdated value is passed into the request options.
            Glide.with(getApplicationContext())
                    .load(ApiClient.getBaseUrl().replace("RideShare/", "") + "customerDp/"
                            + MapsFragment.RegionVehicleDetails.getCustomerId() + ".png")
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(placeholderDrawable)
                    .apply(Utils.getGlideRequestOptions(preferences.getString("ProfileLastUpdated", null)))
                    .apply(RequestOptions.circleCropTransform())
                    .into(profileImage);
            // Registered here so that the onPause unregistrations always match.
            LocalBroadcastManager.getInstance(this).registerReceiver(acceptTripDriverDetailReceiver, new IntentFilter(MyFirebaseMessagingService.TRIP_ACCEPT_DRIVER_DETAIL));
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(Constants.PUSH_NOTIFICATION));
            // Catches up on notifications stored while the activity was paused.
            getCountNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the fragment only when it is the map screen.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (currentFragment != null)
            if (currentFragment instanceof MapsFragment) {
                ((MapsFragment) currentFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to whatever fragment is in the container.
        Fragment frg = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (frg != null)
            frg.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId, PaymentData data) {
        // Checkout reports payment results to the activity. The cast requires the fragment in the
        // container to be XenMoneyFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (fragment != null)
            ((XenMoneyFragment) fragment).onPaymentSuccess(razorpayPaymentId, data);
    }

    @Override
    public void onPaymentError(int code, String response, PaymentData data) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (fragment != null)
            ((XenMoneyFragment) fragment).onPaymentError(code, response, data);
    }

    public void getCountNotification() {
        // Shows the number of unread rows (3 rows shows "3") or hides the badge when there are
        // none. The cursor is closed once it has been counted.
        Cursor c = mySQLiteHelper.getUnreadNotifications();
        if (c.getCount() > 0) {
            notifyCountText.setText(c.getCount() + "");
            notifyCountText.setVisibility(View.VISIBLE);
        } else {
            notifyCountText.setVisibility(View.GONE);
        }
        c.close();
    }

    @Override
    public void updateNotifyCount() {
        getCountNotification();
    }
}
