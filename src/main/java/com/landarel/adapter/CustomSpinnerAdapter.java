package com.landarel.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.landarel.enduser.R;
import com.landarel.helper.Utils;
import com.landarel.model.CommonBean;

import java.util.List;

/**
 * Spinner adapter that builds a new TextView on every call from each CommonBean's location name.
 * convertView is never reused.
 */
public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private final Activity activity;
    /**
     * The caller's list is stored as given, so later changes to it show up in the next getCount.
     */
    public List<CommonBean> locDetails;

    public CustomSpinnerAdapter(Activity  activity, List<CommonBean> home_locDetails){
        this.locDetails=home_locDetails;
        this.activity = activity;
    }

    /* Returns how many items are there in the spinner */
    public int getCount(){

        Log.e("getlocnames","As"+locDetails.size());
        return locDetails.size();
    }

    /*Return an instance of the object on the position
     * which is passed as the parameter */
    public Object getItem(int i){
        return locDetails.get(i);
    }

    public long getItemId(int i){
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return i;
    }


    /* View shown for the selected item in the closed spinner */
    public View getView(int i, View view, ViewGroup viewgroup){
        TextView txt = new TextView(activity);
        txt.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Padding goes through Utils.dptopx so it scales with screen density. setTextSize(16) is
        // already in sp.
        txt.setPadding(Utils.dptopx(8), Utils.dptopx(8), Utils.dptopx(8), Utils.dptopx(8));
        txt.setTextSize(16);
        txt.setCompoundDrawablePadding(10);
        txt.setText(locDetails.get(i).getLocationName());
        // The closed spinner uses white text, while the drop-down rows use black.
        txt.setTextColor(activity.getResources().getColor(R.color.white));
        return txt;
    }

    /* View shown for each entry in the drop-down list */
    public View getDropDownView(int i, View view, ViewGroup viewgroup){
        TextView txt = new TextView(activity);
        txt.setPadding(Utils.dptopx(16), Utils.dptopx(16), Utils.dptopx(16), Utils.dptopx(16));
        txt.setTextSize(16);
        txt.setGravity(Gravity.CENTER);
        txt.setText(locDetails.get(i).getLocationName());
        txt.setTextColor(Color.parseColor("#000000"));
        return txt;
    }
}
