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
 * Suggestion adapter whose rows show a title, an optional subtitle and an optional icon.
 * Subclasses can change the row layout by overriding getLayoutId.
 */
public class AddressSuggestionAdapter extends ArrayAdapter<SearchSuggestionItem> {

    public AddressSuggestionAdapter(Context context, ArrayList<SearchSuggestionItem> searchSuggestionItems) {
        // Resource id 0 is passed because getView inflates its own layout, so ArrayAdapter never
        // inflates one.
        super(context, 0, searchSuggestionItems);
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.item_suggestion_source_dest;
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
        // Only the last row hides its divider, so the list ends without a trailing border.
        if (position == getCount() - 1) {
            viewBorder.setVisibility(View.GONE);
        } else {
            viewBorder.setVisibility(View.VISIBLE);
        }
        // Lookup view for data population
        TextView title = convertView.findViewById(R.id.textview_title);
        TextView subtitle = convertView.findViewById(R.id.subtitle);
        // Populate the data into the template view using the data object
        title.setText(item.getShortTitle()!=null?item.getShortTitle():item.getFullTitle());
        subtitle.setText(item.getLongTitle());
        // set icon
        ImageView icon = convertView.findViewById(R.id.imageview_icon);
        if (item.getIcon() != null) {
            icon.setImageDrawable(item.getIcon());
        } else {
            icon.setImageResource(R.drawable.ic_map_marker_grey_def);
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
