/*
 * Shows notifications, each with an icon chosen by its type and a message built from its type and
 * description, rendered as HTML. Viewed and unviewed notifications get different backgrounds, and
 * only unviewed rows forward taps to the OnNotificationClickListener. updateNotification copies
 * the viewed flag from an updated notification onto the matching one in the list and redraws, so a
 * notification marked viewed switches to the viewed look and stops forwarding taps.
 * addNotifications appends and redraws.
 */
package com.priritec.app.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritec.app.R;
import com.priritec.app.data.model.Notification;
import com.priritec.app.data.types.NotificationType;
import com.priritec.app.shared.utils.UiHelper;

import java.util.List;

public class ViewableNotificationAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Held by reference; updateNotification and addNotifications both change this list in place.
     */
    List<Notification> notifications;
    UiHelper fontHelper;
    OnNotificationClickListener listener;

    public ViewableNotificationAdapter(Activity activity, List<Notification> notifications, OnNotificationClickListener listener){
        this.notifications = notifications;
        this.listener = listener;
        this.activity = activity;
        this.fontHelper = new UiHelper(activity);
    }

    public Notification getItemAt(int position){
        return notifications.get(position);
    }

    /**
     * Matches on the numeric id and copies only the viewed flag, stopping at the first match; if
     * no notification has that id nothing changes, yet observers are still notified.
     */
    public void updateNotification(Notification updatedNotification){
        for(Notification n : notifications){
            // Comparing the primitive long values rather than the id objects avoids a reference
            // comparison between two id objects.
            if(n.getId().longValue() == updatedNotification.getId().longValue()){
                n.setHasViewed(updatedNotification.isHasViewed());
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void addNotifications(List<Notification> notifications){
        this.notifications.addAll(notifications);
        notifyDataSetChanged();
    }

    public interface OnNotificationClickListener {

        void onNotificationClick(Notification item);
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewableNotificationViewHolder notificationViewHolder;

        final Notification item = notifications.get(position);
        View view = convertView;
        if(view == null){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_viewable_notification_item, parent, false);
            notificationViewHolder = new ViewableNotificationViewHolder();
            notificationViewHolder.textView = (TextView)view.findViewById(R.id.viewableNotification_text);
            notificationViewHolder.textView.setTypeface(fontHelper.getTypeface());
            notificationViewHolder.layout = (LinearLayout)view.findViewById(R.id.viewableNotification_layout);
            notificationViewHolder.iconView = (ImageView)view.findViewById(R.id.viewableNotification_icon);
            view.setTag(notificationViewHolder);
        }
        else{
            notificationViewHolder = (ViewableNotificationViewHolder)view.getTag();
        }

        // NotificationType combines the type and description into one message, which is then
        // parsed as HTML.
        notificationViewHolder.textView.setText(UiHelper.fromHtml(NotificationType.buildMessage(item.getNoteType(), item.getDescription())));
        notificationViewHolder.iconView.setImageResource(NotificationType.getIconResource(item.getNoteType()));

        // Both branches set the background and a listener, since a recycled row may come from a
        // notification in the other state.
        if(item.isHasViewed()){
            notificationViewHolder.layout.setBackgroundResource(R.drawable.viewable_notification_item_background_selected);
            // The empty listener replaces any forwarding listener left on a recycled row, so a
            // viewed row does nothing when tapped.
            notificationViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        else{
            notificationViewHolder.layout.setBackgroundResource(R.drawable.viewable_notification_item_background);
            notificationViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the notification captured for this position, not whatever the row
                    // showed earlier.
                    listener.onNotificationClick(item);
                }
            });
        }

        return view;
    }

    class ViewableNotificationViewHolder{
        TextView textView;
        ImageView iconView;
        LinearLayout layout;
    }
}
