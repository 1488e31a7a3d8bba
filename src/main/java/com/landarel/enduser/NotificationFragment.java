/*
 * Shows the notifications kept in local SQLite storage as a vertical list, with a text shown in
 * its place when there are none. The list is read once, in onCreateView, through a MySQLiteHelper
 * that is closed straight after, and is handed to PushNotificationAdapter. The toolbar's back
 * arrow goes through the activity's back handling.
 */
package com.landarel.enduser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landarel.adapter.PushNotificationAdapter;
import com.landarel.helper.MySQLiteHelper;
import com.landarel.helper.Utils;
import com.landarel.model.PushNotification;

import java.util.List;

/**
 * Lists the stored push notifications, newest first. A tap marks one read and shows it
 * (PushNotificationAdapter), and the host activity, a NotificationCount, updates its badge.
 */
public class NotificationFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    TextView emptyText;
    MySQLiteHelper mySQLiteHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        Utils.darkenStatusBar(getActivity(), R.color.colorPrimaryDark);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity's back brings the bell icon back and pops this screen.
                getActivity().onBackPressed();
            }
        });
        getActivity().setTitle("Notifications");

        recyclerView = rootView.findViewById(R.id.recycler_view_notifications);
        emptyText = rootView.findViewById(R.id.textView_no_notifications);
        // Vertical and not reversed, so rows appear in the order getAllNotifications returns them.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mySQLiteHelper = new MySQLiteHelper(getActivity());
        List<PushNotification> notifications = mySQLiteHelper.getAllNotifications();
        // The database is closed as soon as the list is read; the adapter holds only the returned
        // list.
        mySQLiteHelper.close();
        recyclerView.setAdapter(new PushNotificationAdapter(getActivity(), notifications));
        // A null result is treated like an empty one, so the "no notifications" text appears in
        // both cases.
        emptyText.setVisibility(notifications == null || notifications.isEmpty() ? View.VISIBLE : View.GONE);
        return rootView;
    }
}
