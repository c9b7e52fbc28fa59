/*
 * Binds a list of notifications into RecyclerView rows, each showing the message and date-time of
 * the matching NotificationsClass entry. The list is kept by reference as passed in, and the row
 * count, ids and view types all follow the list position.
 */
package prirenia.greenfresh.Notifications;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import prirenia.greenfresh.R;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyViewHolder> {

    private List<NotificationsClass> notificationsClassList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_Noti_msg, tv_Noti_date;

        public MyViewHolder(View view) {
            super(view);
            tv_Noti_msg = (TextView) view.findViewById(R.id.tv_Noti_msg);
            tv_Noti_date = (TextView) view.findViewById(R.id.tv_Noti_date);
        }
    }
    public NotificationsAdapter(List<NotificationsClass> notificationsClassList) {
        this.notificationsClassList = notificationsClassList;
        // Stable ids are turned on in the constructor, before any RecyclerView can attach;
        // getItemId supplies them as the position itself.
        setHasStableIds(true);

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_notifications_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each bound holder is marked non-recyclable, so it is dropped when it scrolls away
        // instead of being reused.
        holder.setIsRecyclable(false);
        NotificationsClass nc = notificationsClassList.get(position);
        holder.tv_Noti_msg.setText(nc.getMessage());
        holder.tv_Noti_date.setText(nc.getDateTime());
    }

    @Override
    public int getItemCount() {
        return notificationsClassList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public int getItemViewType(int i) {
        // Returning the position gives every row its own view type, so a holder made for one
        // position is never handed to another.
        return i;
    }
}
