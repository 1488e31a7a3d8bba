/*
 * Lists the user's trips for one tab chosen by the "type" argument: BOOKED, COMPLETED, or anything
 * else treated as ONGOING. Trips are fetched through Retrofit, sorted newest first and shown in a
 * RecyclerView with swipe-to-refresh. switchState maps the tab to a request and records it in
 * statusRefresh, which pull-to-refresh and onActivityResult reuse. Each fetch first empties the
 * current list with adapterClear, shows the progress dialog, and on response installs either a new
 * TripListAdapter or the no-data layout. Clicking a booked or ongoing trip opens the detail screen
 * for a result tagged TRIP_CANCEL_CODE; completed trips open it without expecting a result.
 */
package com.landarel.enduser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landarel.adapter.TripListAdapter;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.helper.Utils;
import com.landarel.model.BookedTripStatusBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripsStatusFragment extends Fragment
{
    View rootView;
    Api api;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    Helper helper;
    Button bookTripButton;
    List<BookedTripStatusBean> trips;
    ProgressDialog progressDialog;
    RelativeLayout noDataLayout;

    SwipeRefreshLayout swipeRefresh;
    /**
     * Holds "BOOKED", "ONGOING" or "HistoricalTrips". It is set by switchState in onCreateView
     * before the refresh listener can fire, so onRefresh never sees null.
     */
    private String statusRefresh;
    /**
     * Request code that tells onActivityResult the result came from a trip detail launched from
     * the booked or ongoing list.
     */
    public static final int TRIP_CANCEL_CODE = 123;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Created before switchState, because each fetch shows this dialog immediately.
        progressDialog = Utils.progressDialog(getActivity());

        rootView = inflater.inflate(R.layout.fragment_trips_status,
                container, false);
        api = ApiClient.getClient(getActivity()).create(Api.class);
        recyclerView =  rootView.findViewById(R.id.recycler_view);
        noDataLayout = rootView.findViewById(R.id.tv_noddatafound);
        swipeRefresh = rootView.findViewById(R.id.swipeToRefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);

        bookTripButton =  rootView.findViewById(R.id.button_book_trip);
        recyclerView.setHasFixedSize(true);
        helper = new Helper();
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // getArguments must be non-null. A missing "type" key, or any value other than BOOKED or
        // COMPLETED, loads ongoing trips.
        switchState(getArguments().getString("type", "ONGOING"));

        bookTripButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().onBackPressed();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The two conditions are mutually exclusive, so exactly one fetch runs. The
                // spinner is stopped right after the call is queued, leaving the progress dialog
                // to show loading.
                if (!statusRefresh.equalsIgnoreCase("HistoricalTrips"))
                    GetOngoingorBookedTripStatus(statusRefresh);
                if (statusRefresh.equalsIgnoreCase("HistoricalTrips"))
                    getHistoricalTrips("HistoricalTrips");
                swipeRefresh.setRefreshing(false);
            }
        });

        return rootView;
    }


    private void switchState(String type)
    {
        // COMPLETED maps to the historical endpoint with the "HistoricalTrips" status, and that
        // same string is stored for refreshes. Setting statusRefresh after the call is harmless
        // because the fetch is asynchronous.
        switch (type)
        {
            case "BOOKED":
                GetOngoingorBookedTripStatus("BOOKED");
                statusRefresh = "BOOKED";
                break;
            case "COMPLETED":
                getHistoricalTrips("HistoricalTrips");
                statusRefresh = "HistoricalTrips";
                break;
            default:
                GetOngoingorBookedTripStatus("ONGOING");
                statusRefresh = "ONGOING";
        }
    }

    public void GetOngoingorBookedTripStatus(final String status)
    {
        adapterClear();
        // Offline, the list stays empty after adapterClear and only the snackbar appears; no
        // request is queued.
        if (helper.isConnectingToInternet(getActivity()))
        {
            progressDialog.show();
            Call<List<BookedTripStatusBean>> call = api.GetOngoingorBookedTripStatus(status);
            call.enqueue(new Callback<List<BookedTripStatusBean>>()
            {
                @Override
                public void onResponse(Call<List<BookedTripStatusBean>> call, Response<List<BookedTripStatusBean>> response)
                {
                    progressDialog.dismiss();

                    // Retrofit leaves the body null for non-2xx responses, which leads to the
                    // empty adapter and no-data layout. An empty list body still takes the first
                    // branch, so the no-data layout stays hidden.
                    if (response.body() != null)
                    {
                        // Sorted in place before being stored in trips, so the field and the
                        // adapter share the newest-first order.
                        sortListItemsLatest(response.body());
                        trips = response.body();
                        adapter = new TripListAdapter(getActivity(), trips, status, new TripListAdapter.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(BookedTripStatusBean item)
                            {
                                Intent intent = new Intent(getActivity(), TripDetailFragment.class);
                                intent.putExtra("tripRegID", item.getTripregId());
                                // The status is passed along so the detail screen knows which list
                                // the trip came from.
                                intent.putExtra("SaveBookingStatusTAG", status);
                                // Launched from the parent fragment with TRIP_CANCEL_CODE, so a
                                // cancel or refresh result can come back for this list.
                                getParentFragment().startActivityForResult(intent, TRIP_CANCEL_CODE);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else
                    {
                        adapter = new TripListAdapter(getActivity(), null, status, null);
                        recyclerView.setAdapter(adapter);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(Call<List<BookedTripStatusBean>> call, Throwable t)
                {
                    // On failure the dialog is closed, the list stays cleared and the no-connection
                    // snackbar is shown.
                    progressDialog.dismiss();
                    helper.showSnackBar(rootView);
                }
            });
        } else
        {
            helper.showSnackBar(rootView);
        }

    }

    /**
     * Called at the start of every fetch: it hides the no-data layout, tells the recycler that all
     * old rows are gone and drops the adapter, so a second call before a new adapter arrives does
     * nothing.
     */
    public void adapterClear()
    {
        noDataLayout.setVisibility(View.GONE);
        if (adapter != null)
        {
            // The adapter shows the trips list itself, so emptying it removes every row.
            int count = adapter.getItemCount();
            if (trips != null)
                trips.clear();
            // The count was read before trips was emptied, so this range still covers every row
            // that was on screen.
            adapter.notifyItemRangeRemoved(0, count);
            adapter = null;
        }

    }

    /**
     * Mirrors GetOngoingorBookedTripStatus but calls the historical endpoint. Its item clicks use
     * startActivity, so completed trips never reach onActivityResult.
     */
    public void getHistoricalTrips(final String status)
    {
        adapterClear();
        if (helper.isConnectingToInternet(getActivity()))
        {
            progressDialog.show();
            Call<List<BookedTripStatusBean>> call = api.GetHistoricalTripStatus(status);
            call.enqueue(new Callback<List<BookedTripStatusBean>>()
            {
                @Override
                public void onResponse(Call<List<BookedTripStatusBean>> call, Response<List<BookedTripStatusBean>> response)
                {
                    progressDialog.dismiss();
                    if (response.body() != null)
                    {
                        sortListItemsLatest(response.body());
                        trips = response.body();
                        adapter = new TripListAdapter(getActivity(), trips, status, new TripListAdapter.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(BookedTripStatusBean item)
                            {
                                Intent intent = new Intent(getActivity(), TripDetailFragment.class);
                                intent.putExtra("tripRegID", item.getTripregId());
                                intent.putExtra("SaveBookingStatusTAG", "HistoricalTrips");
                                startActivity(intent);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else
                    {
                        adapter = new TripListAdapter(getActivity(), null, status, null);
                        recyclerView.setAdapter(adapter);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(Call<List<BookedTripStatusBean>> call, Throwable t)
                {
                    progressDialog.dismiss();
                    helper.showSnackBar(rootView);
                }
            });
        } else
        {
            helper.showSnackBar(rootView);
        }


    }

    // Newest trips first
    public void sortListItemsLatest(List<BookedTripStatusBean> items)
    {
        Collections.sort(items, new Comparator<BookedTripStatusBean>()
        {
            @Override
            public int compare(BookedTripStatusBean lhs, BookedTripStatusBean rhs)
            {
                // Swapping rhs and lhs reverses natural order, so the later request start time
                // sorts first.
                return rhs.getReqStartTime().compareTo(lhs.getReqStartTime());
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must hold: an OK result, this fragment's request code, and an
        // "IsTripCancelled" extra. Other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == TRIP_CANCEL_CODE && data.hasExtra("IsTripCancelled"))
        {
            // A cancelled trip reloads this tab's list.
            if (data.getBooleanExtra("IsTripCancelled", false))
                switchState(getArguments().getString("type", "ONGOING"));
            else
            {
                // If the trip was not cancelled, an optional "refresh" extra names the tab type to
                // reload. That value goes through switchState, so it can switch this tab to
                // another category, with unknown values loading ongoing trips.
                if (data.hasExtra("refresh"))
                {
                    switchState(data.getStringExtra("refresh"));
                    Toast.makeText(getActivity(), "Trip is already ended or canceled", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
