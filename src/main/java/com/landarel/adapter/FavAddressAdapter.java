/*
 * Shows a customer's saved favourite addresses in a RecyclerView, one row per entry, with its tag
 * above its address. The list is held by reference and read on every count and bind, so changes to
 * it appear after the owner notifies the adapter. onCreateViewHolder inflates each row, and its
 * ViewHolder caches the two text views that onBindViewHolder fills by position.
 */
package com.landarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landarel.enduser.R;
import com.landarel.helper.AdapterInterface;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.model.FavAddressListStoreBean;

import java.util.List;

public class FavAddressAdapter extends  RecyclerView.Adapter<FavAddressAdapter.ViewHolder>  {
    public List<FavAddressListStoreBean.CustomerFavAddressesEntity> customerFavAddressesEntities;
    Context context;
    RelativeLayout noDataLayout;
    private Helper helper;
    Api apiService;
    View anchorView;
    Window window;


    private AdapterInterface adapterInterface;
    public FavAddressAdapter(Context context,List<FavAddressListStoreBean.CustomerFavAddressesEntity>customerFavAddressesEntities, Window window, View anchorView) {
        this.context=context;
        this.customerFavAddressesEntities=customerFavAddressesEntities;
        this.window=window;
        this.anchorView=anchorView;
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so a list not yet loaded yields an
        // empty RecyclerView instead of an exception.
        if(customerFavAddressesEntities!=null && customerFavAddressesEntities.size()>0)
            return customerFavAddressesEntities.size();
        else
            return 0;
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
    public void onBindViewHolder( ViewHolder viewHolder, final int position) {
        helper = new Helper();
        // The context is cast to Activity for ApiClient.getClient, so the adapter must be built
        // with an Activity context or binding throws ClassCastException. The service is rebuilt on
        // every bind.
        apiService = ApiClient.getClient((Activity) context).create(Api.class);

        viewHolder.favAddressTag.setText(customerFavAddressesEntities.get(position).getFavTag());
        viewHolder.favAddressSource.setText(customerFavAddressesEntities.get(position).getAddress());

    }

    @Override
    public FavAddressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favaddress_snippet, parent, false);
        // noDataLayout is reassigned for each inflated row, so it ends up referring to the view
        // found in the most recently created row.
        noDataLayout = v.findViewById(R.id.tv_noddatafound);

        return new FavAddressAdapter.ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView favAddressTag;
        public TextView favAddressSource;

        public ViewHolder(View v) {
            super(v);
            favAddressTag=v.findViewById(R.id.favAddressTag);
            favAddressSource=v.findViewById(R.id.favAddressSource);
        }
    }


}
