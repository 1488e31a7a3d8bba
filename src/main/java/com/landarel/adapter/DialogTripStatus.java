/*
 * Binds a list of booked trips to rows of a RecyclerView inside a trip-status dialog, each row
 * showing an address, the requested start time and a status line. The list passed to a constructor
 * is held by reference, and its size is the item count. onCreateViewHolder inflates a row, and the
 * ViewHolder looks up its three text views once. After that, onBindViewHolder fills them for a
 * given position.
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

public class DialogTripStatus extends RecyclerView.Adapter<DialogTripStatus.ViewHolder> {
    private List<BookedTripStatusBean> items;
    Activity activity;
    Helper helper;
    List<BookedTripStatusBean> bookedTrips;
    private OnItemClickListener listener;
    String statusFilter;
    private AdapterInterface adapterInterface;


    /**
     * Callback for a tapped row: ViewHolder.bind attaches it to the whole row view and hands it
     * that row's trip.
     */
    public interface OnItemClickListener {
        void onItemClick(BookedTripStatusBean item);
    }

    public DialogTripStatus(Activity activity,List<BookedTripStatusBean> bookedTrips) {
        this.activity=activity;
        this.bookedTrips= bookedTrips;
    }

    /**
     * Same as the two-argument constructor, but also keeps a status filter string.
     */
    public DialogTripStatus(Activity activity, List<BookedTripStatusBean> bookedTrips, String statusFilter) {
        this.activity=activity;
        this.bookedTrips=bookedTrips;
        this.statusFilter=statusFilter;
    }

    @Override
    public int getItemCount() {
        return bookedTrips.size();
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
    public void onBindViewHolder(final DialogTripStatus.ViewHolder holder,final int position) {
        // A new Helper is created on each bind and is used here only to format the start
        // timestamp.
        helper = new Helper();
        // The view held as tripSourceAddress shows the trip's destination address.
        holder.tripSourceAddress.setText(bookedTrips.get(position).getDestAddr());
        holder.tripDateTime.setText(helper.formatTimeStamp(bookedTrips.get(position).getReqStartTime()));

        // Only a state equal to ACCEPTED, ignoring case, reads as the driver arriving, and every
        // other state falls to the assigning message. getState must not return null here, or the
        // call throws.
        if(bookedTrips.get(position).getState().equalsIgnoreCase("ACCEPTED")){
            holder.tripStatus.setText("Driver is arriving");
        }else {
            holder.tripStatus.setText("Assigning driver shortly");
        }

    }
    public void removeItem(int position) {

    }

    @Override
    public DialogTripStatus.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_dialog_tripstatus_adapterview, parent, false);
        return new DialogTripStatus.ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tripSourceAddress;
        public TextView tripDateTime;
        public TextView tripStatus;

        public ViewHolder(View v) {
            super(v);
            tripSourceAddress=v.findViewById(R.id.sourceAddress);
            tripDateTime=v.findViewById(R.id.dateandTime);
            tripStatus=v.findViewById(R.id.tripStatus);
        }

        public void bind(final BookedTripStatusBean item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
