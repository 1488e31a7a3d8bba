/*
 * Hosts the app's screens as fragments inside the single frame_container of activity_main. Other
 * code asks for a screen by passing its class name as a string to setadaptertitle, which builds a
 * new fragment of that type, swaps it into the container and records the swap on the back stack.
 * onBackPressed then undoes those swaps one at a time, and closes the activity once nothing is
 * left to pop.
 */
package com.landarel.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.landarel.enduser.AddFavAddressMapFragment;
import com.landarel.enduser.ChangePasswordFragment;
import com.landarel.enduser.FavouriteAddressListFragment;
import com.landarel.enduser.LocationTrackerFragment;
import com.landarel.enduser.MapsFragment;
import com.landarel.enduser.MyProfileFragment;
import com.landarel.enduser.MyTripsFragment;
import com.landarel.enduser.R;
import com.landarel.enduser.RateCardFragment;
import com.landarel.helper.AdapterInterface;

public class BaseActivity extends AppCompatActivity implements AdapterInterface {


    private String TAG = this.getClass().getSimpleName();
    private Context context = this;
    private AdapterInterface adapterInterface;
    private String value;

    @Override
    public void onBackPressed() {
        // Closes the activity when no swaps are recorded or the container is empty; otherwise it
        // pops one swap. For example, after opening MapsFragment and then MyTripsFragment the
        // stack holds 2 entries, so the first back press returns to Maps, the second empties the
        // stack, and the third finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0
                || getSupportFragmentManager().findFragmentById(R.id.frame_container) == null) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain frame_container, since every transaction and the back-press
        // check look fragments up by that id.
        setContentView(R.layout.activity_main);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this activity.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void setadaptertitle(String value) {


        FragmentTransaction transaction;
        Fragment fragment;
        // Matches exact class-name strings; an unknown name changes nothing, and a null value
        // throws NullPointerException from the String switch. Each case uses replace, so only one
        // fragment sits in the container. The null back-stack name makes each swap reversable by
        // onBackPressed. For example, "RateCardFragment" shows a fresh RateCardFragment and adds
        // one back-stack entry.
        switch (value) {
            case "MapsFragment":
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = new MapsFragment();
                transaction.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                break;
            case "ChangePasswordFragment":
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = new ChangePasswordFragment();
                transaction.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                break;

            case "MyTripsFragment":
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = new MyTripsFragment();
                transaction.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                break;


            case "MyProfileFragment":
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = new MyProfileFragment();
                transaction.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                break;

            case "AddFavAddressMapFragment":
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = new AddFavAddressMapFragment();
                transaction.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                break;

            case "FavouriteAddressListFragment":
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = new FavouriteAddressListFragment();
                transaction.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                break;
            case "RateCardFragment":
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = new RateCardFragment();
                transaction.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                break;

            case "LocationTrackerFragment":
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = new LocationTrackerFragment();
                transaction.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                break;


        }

    }

    /**
     * The two-argument variant is empty, so requests made through it change no screen.
     */
    @Override
    public void setadaptertitle(String flag, String value) {

    }
}
