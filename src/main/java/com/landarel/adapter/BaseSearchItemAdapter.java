package com.landarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.landarel.enduser.R;

import java.util.ArrayList;

/**
 * Search result adapter with a single-line title and an icon that falls back to a grey map marker.
 */
public class BaseSearchItemAdapter extends ArrayAdapter<SearchSuggestionItem> {

    public BaseSearchItemAdapter(Context context, ArrayList<SearchSuggestionItem> searchSuggestionItems) {
        super(context, 0, searchSuggestionItems);
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.layout_searchitem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        SearchSuggestionItem item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(getLayoutId(), parent, false);
        }


        View viewBorder = convertView.findViewById(R.id.view_border);
        // This is the reverse of AddressSuggestionAdapter: only the first row keeps its border.
        if (position == 0) {
            viewBorder.setVisibility(View.VISIBLE);
        } else {
            viewBorder.setVisibility(View.GONE);
        }
        // Lookup view for data population
        TextView title = convertView.findViewById(R.id.textview_title);
        // Populate the data into the template view using the data object
        title.setText(item.getFullTitle());
        // set icon
        ImageView icon = convertView.findViewById(R.id.imageview_icon);
        // Both branches set the icon, so a recycled row never keeps the previous item's drawable.
        if (item.getIcon() == null) {
            icon.setImageResource(R.drawable.ic_map_marker_grey_def);
        } else {
            icon.setImageDrawable(item.getIcon());
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
