/*
 * Builds the profile screen in two phases. onCreateView wires the views once: the toolbar icon
 * opens the host activity's drawer, and the buttons either start EditProfileActivity or ask the
 * host, through AdapterInterface, to switch to a fragment named by a string. onResume then refills
 * the fields from the static MapsFragment.RegionVehicleDetails every time the screen shows, which
 * is how edits made elsewhere appear. The host must implement AdapterInterface and contain
 * drawer_layout; otherwise the cast or the drawer click fails.
 */
package com.landarel.enduser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.landarel.helper.AdapterInterface;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Utils;

/**
 * Shows the logged-in customer's name, mobile, email and picture from
 * MapsFragment.RegionVehicleDetails, and leads to editing the profile, changing the password and
 * the favourite addresses.
 */
public class MyProfileFragment extends Fragment {

    View rootView;
    TextView nameText, mobileText, emailText;
    ImageView profileImage;
    Button editButton, changePasswordButton, favAddressButton;
    /**
     * Read only for "ProfileLastUpdated" when the picture is loaded.
     */
    SharedPreferences preferences;
    private AdapterInterface adapterInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        Utils.darkenStatusBar(getActivity(), R.color.colorPrimaryDark);
        // Looked up in the activity, not in this fragment's layout; if it is missing, tapping the
        // menu icon throws.
        final DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });
        getActivity().setTitle("My Profile");
        // The host activity (BaseActivity) swaps in the change-password and favourite screens.
        adapterInterface = (AdapterInterface) getActivity();
        // This file and the one that records picture uploads must use the same file name, or the
        // timestamp read below is never seen.
        preferences = getActivity().getSharedPreferences("XENCABS_SHARED_PREF", Context.MODE_PRIVATE);

        nameText = rootView.findViewById(R.id.textView_profile_name);
        mobileText = rootView.findViewById(R.id.textView_profile_mobile);
        emailText = rootView.findViewById(R.id.textView_profile_email);
        profileImage = rootView.findViewById(R.id.imageView_profile_picture);
        editButton = rootView.findViewById(R.id.button_profile_edit);
        changePasswordButton = rootView.findViewById(R.id.button_profile_change_password);
        favAddressButton = rootView.findViewById(R.id.button_profile_fav_addresses);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EditProfileActivity saves into RegionVehicleDetails and finishes; onResume shows
                // what it saved.
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
            }
        });
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is passed; which fragment appears and how it is shown is up to the
                // host.
                adapterInterface.setadaptertitle("ChangePasswordFragment");
            }
        });
        favAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterInterface.setadaptertitle("FavouriteAddressListFragment");
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs here rather than in onCreateView, so it repeats on every return,
        // including after EditProfileActivity finishes.
        showProfile();
    }

    /**
     * Fills the fields from RegionVehicleDetails. The picture is the one MainActivity shows; a new
     * "ProfileLastUpdated" (set after an upload) makes Glide fetch it again.
     */
    private void showProfile() {
        // Null parts are skipped: first "Ann" with last null gives "Ann"; first null with last
        // "Lee" gives " Lee", which trim turns into "Lee".
        String name = "";
        if (MapsFragment.RegionVehicleDetails.getFirstName() != null) {
            name = MapsFragment.RegionVehicleDetails.getFirstName();
        }
        if (MapsFragment.RegionVehicleDetails.getLastName() != null) {
            name = name + " " + MapsFragment.RegionVehicleDetails.getLastName();
        }
        nameText.setText(name.trim());
        // A null mobile or email gives an empty TextView, since setText treats null as empty text.
        mobileText.setText(MapsFragment.RegionVehicleDetails.getMobile());
        emailText.setText(MapsFragment.RegionVehicleDetails.getEmail());
        // The URL drops "RideShare/" from the base URL and appends customerDp/<id>.png; for
        // customer 42, ".../RideShare/" becomes ".../customerDp/42.png". Because every disk-cached
        // copy is kept, a new picture shows only when the options built from "ProfileLastUpdated"
        // change. If the load fails, a blank square appears, and the circle crop is applied last.
        Glide.with(this)
                .load(ApiClient.getBaseUrl().replace("RideShare/", "") + "customerDp/"
                        + MapsFragment.RegionVehicleDetails.getCustomerId() + ".png")
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(Utils.getGlideRequestOptions(preferences.getString("ProfileLastUpdated", null)))
                .error(R.drawable.com_facebook_profile_picture_blank_square)
                .apply(RequestOptions.circleCropTransform())
                .into(profileImage);
    }
}
