/*
 * Backs a list-style AdapterView with a customer's favourite addresses, drawn in the same row
 * layout as address suggestions but always with the favourite icon. The viewType string set at
 * construction decides whether the row count is capped at three. getView reuses rows through a
 * ViewHolder stored in each row's tag.
 */
package com.landarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.landarel.enduser.R;
import com.landarel.model.FavAddressListStoreBean;

import java.util.List;

public class Favt_AddressSuggestionAdapter extends BaseAdapter {
    private List<FavAddressListStoreBean.CustomerFavAddressesEntity> favt_Address_list;
    private Context context;
    private String viewType;

    public Favt_AddressSuggestionAdapter(Context context,List<FavAddressListStoreBean.CustomerFavAddressesEntity>favt_Address_list,String viewType) {
        this.context=context;
        this.favt_Address_list=favt_Address_list;
        this.viewType=viewType;
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.item_suggestion_source_dest;
    }

    @Override
    public int getCount() {
        // viewType is read on every count, so it must be non-null. With limitAddress_size, 5 saved
        // addresses give 3 rows and 2 give 2; any other value shows the whole list.
        if(viewType.equalsIgnoreCase("limitAddress_size")){
            if (favt_Address_list.size()>=3){
                return 3;
            }else
                return  favt_Address_list.size();
        }else {
            return favt_Address_list.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return favt_Address_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            holder =  new ViewHolder(convertView);
            // Storing the holder in the tag lets a recycled row skip the three findViewById
            // lookups on later calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The divider is hidden on the last visible row, as decided by getCount. Under the
        // three-row cap, the row at position 2 has no divider even when more addresses exist.
        convertView.findViewById(R.id.view_border)
                .setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        // A missing short title falls back to the favourite's tag, so the title line is filled by
        // one of the two.
        if (favt_Address_list.get(position).getShortTitle() != null) {
            holder.titleView.setText(favt_Address_list.get(position).getShortTitle());
        }else {
            holder.titleView.setText(favt_Address_list.get(position).getFavTag());
        }
        holder.subtitleView.setText(favt_Address_list.get(position).getAddress());

        holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite));

        return convertView;
    }
    private class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.textview_title);
            subtitleView = view.findViewById(R.id.subtitle);
            iconView = view.findViewById(R.id.imageview_icon);
        }
    }
}
