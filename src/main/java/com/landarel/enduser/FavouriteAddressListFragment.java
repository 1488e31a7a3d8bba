/*
 * Lists the customer's favourite addresses newest first, with swipe actions to edit or delete each
 * one. onCreateView wires the recycler view and swipe controller, then fetches the list if the
 * device is online. A pull-to-refresh fetches it again. Swiping a row left opens the map fragment
 * with that row's data. Swiping right opens a confirmation dialog whose delete button calls the
 * server and, on success, removes the row from the adapter. When the list is or becomes empty, an
 * empty-state layout appears and the add button bounces endlessly.
 */
package com.landarel.enduser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.landarel.adapter.FavAddressAdapter;
import com.landarel.helper.AdapterInterface;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.helper.SwipeController;
import com.landarel.helper.SwipeControllerActions;
import com.landarel.helper.Utils;
import com.landarel.model.FavAddressListStoreBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteAddressListFragment extends Fragment {

    private List<FavAddressListStoreBean.CustomerFavAddressesEntity> favAddressList;
    private ImageView actionbar;
    ImageView addFavButton;
    RecyclerView recyclerView;
    FavAddressAdapter favAddressAdapter;
    private AdapterInterface adapterInterface;
    RecyclerView.LayoutManager layoutManager;
    ProgressDialog progressDialog;
    Api apiService;
    View rootView;
    private Helper helper;
    LinearLayout noFavAddressLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays null until setupRecyclerView runs; the item decoration calls its onDraw on every
     * redraw.
     */
    SwipeController swipeController = null;

    /**
     * Attaches the swipe controller through an ItemTouchHelper. It then adds a decoration that
     * forwards each draw pass to the controller, so the controller can paint over the rows.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {

        swipeController = new SwipeController(getActivity(), new SwipeControllerActions() {
            @Override
            public void onLeftClicked(int position)
            {
                // The row's id, tag and coordinates go in as arguments, unlike the add button,
                // which opens the same fragment with none. The transaction is added to the back
                // stack, so Back returns to this list.
                super.onLeftClicked(position);
                FragmentManager fragmentmanager = getActivity().getSupportFragmentManager();
                Fragment details = new AddFavAddressMapFragment();

                Bundle args = new Bundle();
                args.putLong("favAddressID",               favAddressAdapter.customerFavAddressesEntities.get(position).getAddressId());
                args.putString("favAddressTag",            favAddressAdapter.customerFavAddressesEntities.get(position).getFavTag());
                args.putDouble("favAddressLat",            favAddressAdapter.customerFavAddressesEntities.get(position).getAddrLat());
                args.putDouble("favAddressLng",            favAddressAdapter.customerFavAddressesEntities.get(position).getAddrLng());
                details.setArguments(args);

                fragmentmanager.beginTransaction().replace(R.id.frame_container, details).addToBackStack(null).commit();
            }

            @Override
            public void onRightClicked(int position)
            {
                // Only opens the confirmation dialog. The position is passed along so a successful
                // delete can remove that same adapter row.
                showAlert(favAddressAdapter.customerFavAddressesEntities.get(position).getFavTag(),
                        favAddressAdapter.customerFavAddressesEntities.get(position).getAddressId(), position);
            }

        });


        final ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(recyclerView);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                swipeController.onDraw(c);
            }
        });
    }


    /**
     * The request body is a JSON string like {"addressId":42}. The progress dialog shows before
     * the call and is dismissed in both callbacks.
     */
    public void deleteFavAddress(long id, Dialog mdeleteAddrAlrtDialog, int pos){
        progressDialog.show();

        JSONObject requestbody = new JSONObject();

        try {
            requestbody.put("addressId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiService.deleteFavAddress(requestbody.toString()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                progressDialog.dismiss();

                // Only a non-null body removes the row. The confirmation dialog is dismissed here,
                // not at click time, so it stays open if the call fails.
                if (response.body() != null) {
                    mdeleteAddrAlrtDialog.dismiss();
                    favAddressAdapter.customerFavAddressesEntities.remove(pos);
                    favAddressAdapter.notifyItemRemoved(pos);
                    // Rows after the removed one move up by one index, so they are rebound to keep
                    // their positions current for later swipes.
                    favAddressAdapter.notifyItemRangeChanged(pos, favAddressAdapter.getItemCount());

                    // Deleting the last favourite switches to the empty state, with the same
                    // bouncing add button that an empty fetch shows.
                    if(favAddressAdapter.customerFavAddressesEntities.size() == 0) {
                        noFavAddressLayout.setVisibility(View.VISIBLE);
                        final Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);

                        // Use bounce interpolator with amplitude 0.2 and frequency 20
                        myAnim.setRepeatMode(10);
                        myAnim.setRepeatCount(Animation.INFINITE);
                        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                        myAnim.setInterpolator(interpolator);
                        addFavButton.startAnimation(myAnim);

                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure only the progress dialog closes; the row and the confirmation dialog
                // remain.
                progressDialog.dismiss();
            }
        });

    }


    /**
     * Shared by the first load and pull-to-refresh. Each successful response replaces the adapter
     * with a fresh one built from the newly sorted list.
     */
    public void getFavAddressList(){

        apiService.getFavAddressList().enqueue(new Callback<FavAddressListStoreBean>() {
            @Override
            public void onResponse(Call<FavAddressListStoreBean> call, Response<FavAddressListStoreBean> response) {

                // The screen may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }

                // The views touched below come from onCreateView, which finds them before any
                // fetch starts.
                if (response.body() != null) {

                    sortListItemsLatest(response.body());
                    favAddressList = response.body().getCustomerFavAddresses();
                    // The empty state shows only while the list is empty; favourites also stop the
                    // add button's bouncing hint.
                    noFavAddressLayout.setVisibility(favAddressList.isEmpty() ? View.VISIBLE : View.GONE);
                    if (!favAddressList.isEmpty()) {
                        addFavButton.clearAnimation();
                    }

                    favAddressAdapter = new FavAddressAdapter(getActivity(), favAddressList,
                            getActivity().getWindow(), rootView);
                    recyclerView.setAdapter(favAddressAdapter);
                    recyclerView.setAdapter(favAddressAdapter);

                }

                else{
                    // A null body is handled like an empty list: the empty-state layout shows and
                    // the add button starts bouncing.
                    noFavAddressLayout.setVisibility(View.VISIBLE);
                    final Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);

                    // Use bounce interpolator with amplitude 0.2 and frequency 20
                    myAnim.setRepeatMode(10);
                    myAnim.setRepeatCount(Animation.INFINITE);
                    MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                    myAnim.setInterpolator(interpolator);
                    addFavButton.startAnimation(myAnim);

                }

            }

            @Override
            public void onFailure(Call<FavAddressListStoreBean> call, Throwable t) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Could not reach the server, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The inflated root is kept because the adapter, the snackbars and the view lookups all
        // use it.
        rootView = inflater.inflate(R.layout.fragment_favourite_address_list, container, false);

        Utils.darkenStatusBar(getActivity(), R.color.colorPrimaryDark);
        apiService = ApiClient.getClient(getActivity()).create(Api.class);
        progressDialog = Utils.progressDialog(getActivity());

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Runs before the adapter exists; the swipe callbacks read favAddressAdapter only when a
        // row is swiped, and rows exist only once an adapter is set.
        setupRecyclerView(recyclerView);

        addFavButton = rootView.findViewById(R.id.addFavAddress);
        noFavAddressLayout = rootView.findViewById(R.id.nofavaddressfound);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeToRefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        actionbar = rootView.findViewById(R.id.actionBarButton);

        helper = new Helper();

        // The recycler and empty-state views are assigned above, before this fetch can update
        // them.
        if(helper.isConnectingToInternet(getActivity()))
            getFavAddressList();
        else
            helper.showSnackBar(rootView);

        addFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, new AddFavAddressMapFragment()).addToBackStack(null).commit();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFavAddressList();
                // The call is asynchronous, so the spinner is cleared right away rather than when
                // the response arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        return rootView;
    }

    /**
     * Called from a right swipe with the row's tag, id and adapter position. The dialog is full
     * width with a custom enter and exit animation.
     */
    public void showAlert(String addrTag, long id, int pos){

        final Dialog mdeleteAddrAlrtDialog = new Dialog(getContext());
        mdeleteAddrAlrtDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdeleteAddrAlrtDialog.setContentView(R.layout.deleteaddress_alertdialog);
        mdeleteAddrAlrtDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mdeleteAddrAlrtDialog.getWindow().getAttributes().windowAnimations = R.style.alertDialogAnim;

        TextView favaddrTagname = mdeleteAddrAlrtDialog.findViewById(R.id.favaddrTagname);
        favaddrTagname.setText(addrTag.toString());

        final Button deleteAddrButton = mdeleteAddrAlrtDialog.findViewById(R.id.deleteAddress);
        final Button cancelDeleteAddrButton = mdeleteAddrAlrtDialog.findViewById(R.id.cancel);

        // The listeners are attached after show(); they take effect before the user can tap.
        mdeleteAddrAlrtDialog.show();

        deleteAddrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at tap time; when offline, a snackbar appears and
                // the dialog stays open.
                if(helper.isConnectingToInternet(getContext()))
                    deleteFavAddress(id, mdeleteAddrAlrtDialog, pos);
                else
                    helper.showSnackBar(rootView);
            }
        });

        cancelDeleteAddrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdeleteAddrAlrtDialog.dismiss();
            }
        });
    }

    /**
     * This orders by address id, not trip count, descending as numbers, so the latest comes first,
     * e.g. 10 before 9.
     */
    public void sortListItemsLatest(FavAddressListStoreBean addressesResponse) {
        Collections.sort(addressesResponse.getCustomerFavAddresses(), new Comparator<FavAddressListStoreBean.CustomerFavAddressesEntity>() {

            @Override
            public int compare(FavAddressListStoreBean.CustomerFavAddressesEntity o1, FavAddressListStoreBean.CustomerFavAddressesEntity o2) {
                return Long.compare(o2.getAddressId(), o1.getAddressId());
            }
        });
    }

    /**
     * Eases toward 1 by a cosine oscillation damped by exp(-t/amplitude). A smaller amplitude
     * damps faster and a higher frequency wobbles more often. The only constructor replaces the
     * initial field values.
     */
    class MyBounceInterpolator implements Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            // Here f(t) = 1 - e^(-t/a)·cos(f·t). With a = 0.2 and f = 20, t = 0 gives 1 - 1·1 = 0,
            // and t = 1 gives about 1 - 0.0067·0.41 ≈ 0.997.
            return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }

}
