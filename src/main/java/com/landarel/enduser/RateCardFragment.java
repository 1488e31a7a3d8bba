/*
 * Shows a rate card of vehicle-group fares for one location picked from a spinner, using the data
 * held in MapsFragment.RegionVehicleDetails. onCreateView builds the spinner's location list from
 * vehicle groups that have fares and installs the selection listener. It then tries to preselect
 * the location of the region nearest to MapsFragment.currentPosition, falling back to the first
 * entry. Each selection calls getRateCardVehDetails, which stores the location's groups in the
 * static cLocVehicleGroups, sorts them by name and hands them to a new RateCardVehicleAdapter.
 * MapsFragment.RegionVehicleDetails must be filled before this fragment's view is created.
 */
package com.landarel.enduser;

import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landarel.adapter.CustomSpinnerAdapter;
import com.landarel.adapter.RateCardVehicleAdapter;
import com.landarel.helper.PreferencesManager;
import com.landarel.helper.Utils;
import com.landarel.model.CommonBean;
import com.landarel.model.LocationRegionList;
import com.landarel.model.VehicleGroup;
import com.landarel.model.VehicleGroup_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RateCardFragment extends Fragment
{

    View rootView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    CustomSpinnerAdapter spinnerAdapter;
    Spinner locationSpinner;
    List<CommonBean> locationBeans;
    PreferencesManager preferencesManager;
    private ImageView actionbar;
    private List<VehicleGroup_> vehGroupRateCardDetails;
    /**
     * Static and shared across instances: holds the last group list found by
     * getRateCardVehDetails, and keeps its earlier value when no location matches with a non-empty
     * list.
     */
    public static List<VehicleGroup_> cLocVehicleGroups;

    public RateCardFragment()
    {
    }

    // Returns 0 when the point lies inside the region, otherwise the distance (km) beyond its radius
    private double distanceOutsideRegion(double centerLat, double centerLng, double currentLatitude, double currentLongitude, double radius)
    {
        // An empty provider name is enough here because these Location objects only carry
        // coordinates for distanceTo.
        Location center = new Location("");
        center.setLatitude(centerLat);
        center.setLongitude(centerLng);

        Location target = new Location("");
        target.setLatitude(currentLatitude);
        target.setLongitude(currentLongitude);

        // distanceTo gives metres, and dividing by 1000 gives kilometres. For example, 2500 m
        // becomes 2.5 km, which returns 0 for a radius of 3 and 0.5 for a radius of 2.
        float distanceInMeters = center.distanceTo(target);

        double distance = distanceInMeters / 1000f;

        // A point exactly on the edge also yields 0 through the else branch, because distance
        // minus radius is then zero.
        if (distance < radius)
            return 0;
        else
        {
            return (distance - radius);
        }
    }

    /**
     * Keeps one bean per location name. LinkedHashMap keeps the order in which each name first
     * appeared, but put replaces the value, so the last bean with a name wins. For example, [A(id
     * 1), B, A(id 2)] becomes [A(id 2), B].
     */
    private List<CommonBean> clearDuplicateLocationName(List<CommonBean> locDetails)
    {
        Map<String, CommonBean> cleanMap = new LinkedHashMap<>();
        for (int i = 0; i < locDetails.size(); i++)
        {
            cleanMap.put(locDetails.get(i).getLocationName(), locDetails.get(i));
        }
        return new ArrayList<>(cleanMap.values());
    }

    private void initCustomSpinner(View rootView, List<CommonBean> locDetails)
    {
        // The listener below indexes spinnerAdapter.locDetails, so the position it receives must
        // refer to this adapter's list.
        spinnerAdapter = new CustomSpinnerAdapter(getActivity(), locDetails);
        locationSpinner.setAdapter(spinnerAdapter);
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                vehGroupRateCardDetails = getRateCardVehDetails(spinnerAdapter.locDetails.get(position).getLocationId());
                // Only a non-empty result replaces the recycler's adapter; otherwise the list
                // already on screen stays.
                if (vehGroupRateCardDetails != null && vehGroupRateCardDetails.size() != 0)
                {
                    adapter = new RateCardVehicleAdapter(getActivity(), vehGroupRateCardDetails);
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    /**
     * Returns true only when the nearest region's location id matches a spinner entry and that
     * entry was selected. Otherwise, or on any exception, such as a missing current position, it
     * returns false and the caller falls back to the first entry.
     */
    private Boolean selectCurrentLocVehiGroup()
    {
        LocationRegionList nearestRegion = null;
        // -1 marks that no region has been measured yet, so the first region is always taken.
        double distance = -1;
        try
        {
            for (int i = 0; i < MapsFragment.RegionVehicleDetails.getLocationRegionList().size(); i++)
            {
                double regionDistance = distanceOutsideRegion(
                        MapsFragment.RegionVehicleDetails.getLocationRegionList().get(i).getCenterLat(),
                        MapsFragment.RegionVehicleDetails.getLocationRegionList().get(i).getCenterLng(),
                        MapsFragment.currentPosition.latitude,
                        MapsFragment.currentPosition.longitude,
                        MapsFragment.RegionVehicleDetails.getLocationRegionList().get(i).getRegionRadius()
                );

                // A region containing the point (distance 0) always replaces the current pick, so
                // the last containing region wins. Otherwise the strictly smallest overshoot wins.
                // For example, overshoots of 1.2 and 0.4 pick the second region, while equal
                // overshoots keep the first.
                if (regionDistance == 0 || distance == -1 || regionDistance < distance)
                {
                    distance = regionDistance;
                    nearestRegion = MapsFragment.RegionVehicleDetails.getLocationRegionList().get(i);
                }
            }

            if (nearestRegion != null)
            {
                // The nearest region may have no spinner entry, because only locations with fares
                // are listed; the method then falls through and returns false.
                for (int i = 0; i < locationBeans.size(); i++)
                {
                    if (nearestRegion.getLocationId() == locationBeans.get(i).getLocationId())
                    {
                        // The listener installed by initCustomSpinner reacts to this selection and
                        // loads the location's rate card.
                        locationSpinner.setSelection(i, true);
                        return true;
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public List<VehicleGroup_> getRateCardVehDetails(long locationId)
    {
        // Scans every location's groups; if several share the id, the last one with a non-empty
        // list is used.
        for (int i = 0; i < MapsFragment.RegionVehicleDetails.getVehicleGroups().size(); i++)
        {
            if (locationId == MapsFragment.RegionVehicleDetails.getVehicleGroups().get(i).getLocationId())
            {
                if (MapsFragment.RegionVehicleDetails.getVehicleGroups().get(i).getVehicleGroups().size() > 0)
                    cLocVehicleGroups = MapsFragment.RegionVehicleDetails.getVehicleGroups().get(i).getVehicleGroups();
            }
        }
        // Sorts the list in place, and that list is the same one held inside RegionVehicleDetails,
        // so its order changes there too.
        sortVehicleGroupNames();
        return cLocVehicleGroups;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.fragment_rate_card,
                container, false);
        Utils.darkenStatusBar(getActivity(), R.color.status_rate_card);
        final DrawerLayout drawerLayout = getActivity().findViewById(R.id.drawer_layout);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        // initializeInstance must run before getInstance hands out the shared manager.
        PreferencesManager.initializeInstance(getActivity());
        preferencesManager = PreferencesManager.getInstance();
        getActivity().setTitle("Rate Card");
        recyclerView = rootView.findViewById(R.id.recycler_view);
        actionbar = rootView.findViewById(R.id.actionBarButton);
        locationSpinner = rootView.findViewById(R.id.spins);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        locationBeans = new ArrayList<>();
        // Adds one bean per vehicle group that has fares, then deduplicates by name after each
        // addition. A location with three priced groups therefore ends up as a single spinner
        // entry.
        for (int i = 0; i < MapsFragment.RegionVehicleDetails.getVehicleGroups().size(); i++)
        {
            for (int j = 0; j < MapsFragment.RegionVehicleDetails.getVehicleGroups().get(i).getVehicleGroups().size(); j++)
            {
                if (MapsFragment.RegionVehicleDetails.getVehicleGroups().get(i).getVehicleGroups().get(j).getFares().size() != 0)
                {
                    CommonBean locDetails = new CommonBean();
                    locDetails.setLocationId(MapsFragment.RegionVehicleDetails.getVehicleGroups().get(i).getLocationId());
                    locDetails.setLocationName(MapsFragment.RegionVehicleDetails.getVehicleGroups().get(i).getLocationName());
                    locationBeans.add(locDetails);
                    locationBeans = clearDuplicateLocationName(locationBeans);
                }
            }
        }
        // The adapter and listener must be in place before any setSelection call, so that
        // selecting an entry loads its rate card.
        initCustomSpinner(rootView, locationBeans);
        if (!selectCurrentLocVehiGroup())
        {
            locationSpinner.setSelection(0, true);
        }
        return rootView;
    }

    public void sortVehicleGroupNames()
    {
        // Case-insensitive ordering by name: for example, "bike", "Auto", "Car" becomes "Auto",
        // "bike", "Car".
        Collections.sort(cLocVehicleGroups, new Comparator<VehicleGroup_>()
        {
            @Override
            public int compare(VehicleGroup_ lhs, VehicleGroup_ rhs)
            {
                return (lhs.getName().compareToIgnoreCase(rhs.getName()));
            }
        });
    }

}
