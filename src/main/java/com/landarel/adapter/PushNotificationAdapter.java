/*
 * Lists push notifications in a RecyclerView, dimming rows already read and opening a dialog with
 * the full notification on tap. onCreateViewHolder sets up the database helper and casts the host
 * context to NotificationCount, so both are ready before any row can be clicked. On a tap, the
 * click handler marks the notification in the database, dims its row, shows the dialog and then
 * asks the host to update its count. The host passed to the constructor must implement
 * NotificationCount, or creating a row throws ClassCastException.
 */
package com.landarel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.landarel.enduser.R;
import com.landarel.helper.MySQLiteHelper;
import com.landarel.helper.NotificationCount;
import com.landarel.model.PushNotification;

import java.util.List;

public class PushNotificationAdapter extends  RecyclerView.Adapter<PushNotificationAdapter.ViewHolder>  {
    List<PushNotification> notifications;
    Context context;
    MySQLiteHelper dbHelper;
    private NotificationCount pushNotificationInterface;

    public PushNotificationAdapter(FragmentActivity context,List<PushNotification> notifications) {
        this.context=context;
        this.notifications=notifications;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows rather than throwing.
        if(notifications!=null && notifications.size()>0)
            return notifications.size();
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
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.notifyTitle.setText(notifications.get(position).getNotifyTitle());
        holder.notifyBody.setText(notifications.get(position).getNotifyBody());
        holder.notifyTimeStamp.setText(notifications.get(position).getNotifyTimeStamp());

        // Status is compared ignoring case: only unread gives full opacity, and any other value is
        // drawn at half opacity.
        if(notifications.get(position).getNotifiStatus().equalsIgnoreCase("unread"))
            holder.notification_view.setAlpha(1);
        else
            holder.notification_view.setAlpha(0.5f);

        // The listener is set on every bind, replacing the one left by the row's earlier item.
        holder.notification_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notification id goes to MySQLiteHelper.updateNotification, and the row is
                // dimmed at once so it looks read without a rebind.
                dbHelper.updateNotification(notifications.get(position).getNotifyId());
                Log.e("notiId","asa"+notifications.get(position).getNotifyId());
                Log.e("notiId","asa"+notifications.get(position).getNotifiStatus());
                holder.notification_view.setAlpha(0.5f);
                notificationView(notifications,position);
                // The host is told through NotificationCount to update its count last, after the
                // database write and the dialog.
                pushNotificationInterface.updateNotifyCount();
            }
        });

    }

    private void notificationView(List<PushNotification> notifications,int position) {
        LayoutInflater factory = LayoutInflater.from(context);
        // The layout is inflated with a null root because it becomes the dialog's content view
        // rather than being attached to a parent.
        final View dialogLayout = factory.inflate(R.layout.notificaion_dialog,null);
        TextView notifyTitle=dialogLayout.findViewById(R.id.dialog_title);
        TextView notifyBody=dialogLayout.findViewById(R.id.dialog_body);
        TextView notifyTimeStamp=dialogLayout.findViewById(R.id.dialog_timestamp);

        if(notifications!=null){
            notifyTitle.setText(notifications.get(position).getNotifyTitle());
            notifyBody.setText(String.valueOf(notifications.get(position).getNotifyBody()));
            notifyTimeStamp.setText(notifications.get(position).getNotifyTimeStamp());
        }
        final AlertDialog.Builder notificationDialog=new AlertDialog.Builder(context);
        notificationDialog.setView(dialogLayout);

        // show builds and displays the dialog in one call. No buttons are set, so it closes by the
        // usual cancel or outside-touch dismissal.
        notificationDialog.show();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pushnotification_snippet, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // A new MySQLiteHelper and interface reference are made each time a row is created, and
        // the click handlers of all rows use whichever was set last.
        dbHelper=new MySQLiteHelper(context);
        pushNotificationInterface=(NotificationCount)context;

        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout notification_view;
        private TextView notifyTitle;
        private TextView notifyBody;
        private TextView notifyTimeStamp;

        public ViewHolder(View v) {
            super(v);
            notification_view=v.findViewById(R.id.notification_view);
            notifyTitle=v.findViewById(R.id.notifyTitle);
            notifyBody=v.findViewById(R.id.notifyBody);
            notifyTimeStamp=v.findViewById(R.id.notifyTimeStamp);
        }
    }


}
