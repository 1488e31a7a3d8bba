/*
 * Fills a RecyclerView list of vehicle groups, one row per group, with the group's name, an image
 * picked from that name, its per-km fare, its trip-package fare and a return-charge note.
 * onCreateViewHolder inflates the row layout and ViewHolder looks up its views once.
 * onBindViewHolder then writes the group at the given position into those views, showing or hiding
 * the return note and the package section. The Context and list are kept as given and read at bind
 * time.
 */
package com.landarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landarel.enduser.R;
import com.landarel.model.VehicleGroup_;

import java.util.List;

public class RateCardVehicleAdapter extends RecyclerView.Adapter<RateCardVehicleAdapter.ViewHolder> {

    /**
     * Used only to read the currency string resource while binding.
     */
    Context context;
    /**
     * May be null; getItemCount treats null like an empty list.
     */
    List<VehicleGroup_> vehicleGroups;

    public RateCardVehicleAdapter(Context context, List<VehicleGroup_> vehicleGroups){
        this.context = context;
        this.vehicleGroups = vehicleGroups;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so RecyclerView never calls onBindViewHolder with
        // a null list.
        if(vehicleGroups!=null && vehicleGroups.size()>0)
            return vehicleGroups.size();
        else
            return 0;

    }
    @Override
    public long getItemId(int position) {
        // Delegates to the default, which reports no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the default single view type, so every row comes from the one layout
        // inflated in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if(vehicleGroups.size()>0) {
            holder.vehicleGroupName.setText(vehicleGroups.get(position).getName());
            holder.vehicleroupImg.setImageResource(chooseVehicleImage(vehicleGroups.get(position).getName()));
            holder.returnChanrges.setVisibility(View.GONE);
            // Each fare overwrites both price texts, so after the loop they describe the last
            // fare. For fares [minimum 50 up to 4 km at 12 per km, then minimum 60 up to 5 km at
            // 14 per km], the row reads the Rs string, then 60 upto 5Km and 14 per Km.
            for (int j = 0; j < vehicleGroups.get(position).getFares().size(); j++) {
                holder.basePrice.setText(context.getString(R.string.Rs) + " " + vehicleGroups.get(position).getFares().get(j).getMinimumCharge() + " upto " + vehicleGroups.get(position).getFares().get(j).getMinimumChargeDistance() + "Km");
                holder.afterBAseDist.setText(context.getString(R.string.Rs) + " " + vehicleGroups.get(position).getFares().get(j).getPriceKm() + " per Km");
                // Shown if any fare of the group is return-chargeable; hidden above otherwise, as a
                // recycled row may have shown it.
                if (vehicleGroups.get(position).getFares().get(j).isIsReturnChargeable()) {
                    holder.returnChanrges.setVisibility(View.VISIBLE);
                }
            }
            // Same overwrite pattern: the package texts end up describing the last package. For
            // example, fare 200 for 60 min and 10 km with slot charge 50 per 30 min and 5 km reads
            // "upto 60 min and 10Km", then "There after ... 50 for every 30 min and 5 KM".
            for (int k = 0; k < vehicleGroups.get(position).getTripPackages().size(); k++) {
                holder.packagebasePrice.setText(context.getString(R.string.Rs) + " " + vehicleGroups.get(position).getTripPackages().get(k).getFare()
                        + " upto " + vehicleGroups.get(position).getTripPackages().get(k).getDuration() + " min and " + vehicleGroups.get(position).getTripPackages().get(k).getDistance() + "Km");
                holder.packageafterBAseDist.setText("There after " + context.getString(R.string.Rs) + " " + vehicleGroups.get(position).getTripPackages().get(k).getSlotCharge()
                        + " for every " + vehicleGroups.get(position).getTripPackages().get(k).getSlotDuration() + " min and " + vehicleGroups.get(position).getTripPackages().get(k).getSlotDistance() + " KM");
            }
            // A group without packages hides the whole package section; a group with packages
            // shows it again on a recycled row.
            if(vehicleGroups.get(position).getTripPackages().size()==0){
                holder.packDetailsLayout.setVisibility(View.GONE);
            } else {
                holder.packDetailsLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public RateCardVehicleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.ratecardvehiclesnippet, parent, false);
        return new RateCardVehicleAdapter.ViewHolder(view);
    }
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView vehicleGroupName,basePrice,afterBAseDist,packagebasePrice,packageafterBAseDist,packagebasePriceKm,returnChanrges;
        public ImageView vehicleroupImg;
        public LinearLayout packDetailsLayout;

        public ViewHolder(View view)
        {
            super(view);
            // Views are looked up once per holder here, so binding a recycled row does not search
            // the view tree again.
            vehicleGroupName=view.findViewById(R.id.vehicleGroupName);
            basePrice=view.findViewById(R.id.basePrice);
            afterBAseDist=view.findViewById(R.id.afterBAseDist);
            packagebasePrice=view.findViewById(R.id.packagebasePrice);
            packageafterBAseDist=view.findViewById(R.id.packageafterBAseDist);
            vehicleroupImg=view.findViewById(R.id.ratecardVehImg);
            packDetailsLayout = view.findViewById(R.id.pack_details);
            returnChanrges = view.findViewById(R.id.return_changres);
        }
    }

    /**
     * Matches the group name case-insensitively. "SUV" lowercases to "suv" and gets the suv image,
     * and "Coupe" and "Mini" share the mini image. Any unmatched name, such as "Van", falls back
     * to the sedan image. The name must be non-null because toLowerCase is called on it.
     */
    private int chooseVehicleImage(String vehicleName){
          switch (vehicleName.toLowerCase()){
              case "sedan" :
                  return R.drawable.sedan;

              case "coupe" :
              case "mini" :
                  return R.drawable.mini;
              case "auto" :
                  return R.drawable.auto;

              case "suv" :
                  return R.drawable.suv;

              default:
                  return R.drawable.sedan;
          }
    }

}
