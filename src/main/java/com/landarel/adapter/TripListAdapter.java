/*
 * Fills a RecyclerView list of booked trips, one row per trip, with the trip id, source address,
 * formatted request start time and a status text. Where the status text comes from depends on the
 * list type given to the constructor. onCreateViewHolder inflates the row and ViewHolder finds its
 * text views. onBindViewHolder writes the trip at the position and, through ViewHolder.bind,
 * attaches a click handler that hands that trip to the optional OnItemClickListener.
 */
package com.landarel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landarel.enduser.R;
import com.landarel.helper.AdapterInterface;
import com.landarel.helper.Helper;
import com.landarel.model.BookedTripStatusBean;

import java.util.List;

public class TripListAdapter  extends RecyclerView.Adapter<TripListAdapter.ViewHolder> {
    Activity activity;
    List<BookedTripStatusBean> trips;
    /**
     * Chooses the status source: "HistoricalTrips", in any letter case, picks the closure state,
     * and any other value maps the live state.
     */
    String listType;
    private AdapterInterface adapterInterface;
    private List<BookedTripStatusBean> items;
    Helper helper;

    private OnItemClickListener listener;

    public TripListAdapter(Activity activity, List<BookedTripStatusBean> trips,String listType){
        this.activity = activity;
        this.trips = trips;
        this.listType = listType;
    }

    public TripListAdapter(Activity activity, List<BookedTripStatusBean> trips,String listType,OnItemClickListener listener){
        this.activity = activity;
        this.trips = trips;
        this.listType = listType;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never indexes into a null list.
        if(trips==null) {
            return 0;
        }else {
            return trips.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Rebinding a recycled row replaces its click handler, so a tap reports the trip that row
        // shows now, not an earlier one.
        holder.bind(trips.get(position),listener);

        helper = new Helper();
        holder.tripId.setText("TripId "+trips.get(position).getTripregId());
        holder.tripSourceAddress.setText(trips.get(position).getSrcAddr());
        holder.tripDateTime.setText(helper.formatTimeStamp(trips.get(position).getReqStartTime()));
        // Historical rows show the closure state text as stored. Live rows show fixed texts:
        // ACCEPTED gives "Driver is arriving" and STARTED gives "InTrip", both compared without
        // regard to case.
        if(listType.equalsIgnoreCase("HistoricalTrips")) {
            holder.tripStatus.setText(trips.get(position).getClosureState());
        }else {
            if(trips.get(position).getState().equalsIgnoreCase("ACCEPTED")){
                holder.tripStatus.setText("Driver is arriving");
            }else if(trips.get(position).getState().equalsIgnoreCase("STARTED")){
                holder.tripStatus.setText("InTrip");
            }else {
                // Any other state clears the text, so a recycled row does not keep an earlier
                // trip's status.
                holder.tripStatus.setText("");
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.view_trip_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tripId,tripSourceAddress,tripDateTime,tripStatus;
        public ViewHolder(View view)
        {
            super(view);
            tripId =  view.findViewById(R.id.tripId);
            tripSourceAddress = view.findViewById(R.id.sourceAddress);
            tripDateTime = view.findViewById(R.id.dateandTime);
            tripStatus = view.findViewById(R.id.tripStatus);


        }

        /**
         * Each call installs a new handler that captures the item and listener from this bind.
         */
        public void bind(final BookedTripStatusBean item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The three-argument constructor leaves the listener unset
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }

    public void removeItem(int position) {
    }

    /**
     * Implemented by whoever uses the four-argument constructor; it receives the trip of the
     * tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(BookedTripStatusBean tripInfo);
    }
}
