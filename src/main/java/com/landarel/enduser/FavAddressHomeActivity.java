/*
 * Shows the customer's favourite addresses as a pick list and returns the chosen row's position to
 * the screen that opened it. On creation it checks connectivity and, if online, fetches the
 * favourites asynchronously. The response handler sorts the list, builds one suggestion item per
 * address, and binds the list view. A tap stores the position in the result intent and finishes
 * the activity.
 */
package com.landarel.enduser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.landarel.adapter.Favt_AddressSuggestionAdapter;
import com.landarel.adapter.SearchSuggestionItem;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.helper.Utils;
import com.landarel.model.FavAddressListStoreBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavAddressHomeActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    View rootView;
    /**
     * Filled in the response handler with one item per favourite, in the same sorted order the
     * adapter shows. The list view itself is bound to favAddressList, not to these items.
     */
    private ArrayList<SearchSuggestionItem> mFavSuggestions;
    /**
     * Set only by a list tap, just before it is written into the result intent.
     */
    private int mPickedPosition;
    private Helper helper;

    private List<FavAddressListStoreBean.CustomerFavAddressesEntity> favAddressList;
    private Favt_AddressSuggestionAdapter favtaddr_SuggAdapter;
    private ListView favt_suggestions_list;

    Api apiService;

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED and no position
     * extra.
     */
    private void backPress(){
        finish();
    }

    @Override
    public void onBackPressed() {
        backPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_address_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_white);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mFavSuggestions = new ArrayList<>();

        // The service and helper must exist before the connectivity check below, which may start
        // the fetch.
        apiService = ApiClient.getClient(this).create(Api.class);
        progressDialog = Utils.progressDialog(this);
        helper = new Helper();

        favt_suggestions_list = findViewById(R.id.favt_suggestions_list);
        rootView = findViewById(android.R.id.content);

        // When offline, only a snackbar appears; the list stays empty and nothing in this activity
        // retries the fetch.
        if(helper.isConnectingToInternet(FavAddressHomeActivity.this))
            getFavAddressList();
        else
            helper.showSnackBar(rootView);

        favt_suggestions_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the list after both sorts in getFavAddressList. The caller can
                // map it back only if it reads the same ordering.
                FavAddressHomeActivity.this.mPickedPosition = position;

                Intent result = new Intent();
                // The caller must read this same key and must treat the value as an index into the
                // sorted order.
                result.putExtra("SearchSuggestionItemPos", mPickedPosition);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void getFavAddressList(){

        apiService.getFavAddressList().enqueue(new Callback<FavAddressListStoreBean>() {
            @Override
            public void onResponse(Call<FavAddressListStoreBean> call, Response<FavAddressListStoreBean> response) {

                // A null body leaves the list empty; onFailure says the server was not reached.
                if (response.body() != null) {

                    // Collections.sort is stable, so the second sort keeps the id order among
                    // equal trip counts. For example, A(id 3, 5 trips), B(id 7, 5 trips) and C(id
                    // 1, 9 trips) become B, A, C after the id sort, then C, B, A after the trip
                    // sort.
                    sortListItemsByAddressID(response.body());
                    sortListItemsByTripCount(response.body());
                    // Both sorts reorder this same list in place, so it is already in its final
                    // order here.
                    favAddressList = response.body().getCustomerFavAddresses();

                    for (int i=0; i < favAddressList.size(); i++){

                        SearchSuggestionItem item;
                        // The drawable is loaded again on every pass of the loop, and each item
                        // gets its own instance.
                        Drawable favouriteIcon = getResources().getDrawable(R.drawable.ic_favorite);

                        // The label joins tag and landmark with a comma, e.g. tag "Home" and
                        // landmark "Park" give "Home,Park". The second and third arguments are
                        // fixed at null and 0.
                        item = new SearchSuggestionItem(
                                favAddressList.get(i).getFavTag()+","+favAddressList.get(i).getLandmark(),
                                null, 0, favouriteIcon,
                                new LatLng(favAddressList.get(i).getAddrLat(),
                                        favAddressList.get(i).getAddrLng()),
                                favAddressList.get(i).getAddressId());
                        mFavSuggestions.add(item);
                    }

                    // The adapter gets the sorted entity list and an empty string, so its rows and
                    // the suggestion items share one order.
                    favtaddr_SuggAdapter = new Favt_AddressSuggestionAdapter(FavAddressHomeActivity.this,
                            favAddressList,
                            "");
                    favt_suggestions_list.setAdapter(favtaddr_SuggAdapter);

                }

            }

            @Override
            public void onFailure(Call<FavAddressListStoreBean> call, Throwable t) {
                Toast.makeText(FavAddressHomeActivity.this, "Could not reach the server, please try again", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Ids are compared as numbers, descending, so 10 ranks above 9.
     */
    public void sortListItemsByAddressID(FavAddressListStoreBean addressesResponse) {
        Collections.sort(addressesResponse.getCustomerFavAddresses(), new Comparator<FavAddressListStoreBean.CustomerFavAddressesEntity>() {

            @Override
            public int compare(FavAddressListStoreBean.CustomerFavAddressesEntity o1, FavAddressListStoreBean.CustomerFavAddressesEntity o2) {
                return Long.compare(o2.getAddressId(), o1.getAddressId());
            }
        });
    }

    /**
     * Trip counts are compared as numbers the same way, so 12 trips ranks above 9.
     */
    public void sortListItemsByTripCount(FavAddressListStoreBean addressesResponse) {
        Collections.sort(addressesResponse.getCustomerFavAddresses(), new Comparator<FavAddressListStoreBean.CustomerFavAddressesEntity>() {

            @Override
            public int compare(FavAddressListStoreBean.CustomerFavAddressesEntity o1, FavAddressListStoreBean.CustomerFavAddressesEntity o2) {
                return Integer.compare(o2.getTripcount(), o1.getTripcount());
            }
        });
    }

}
