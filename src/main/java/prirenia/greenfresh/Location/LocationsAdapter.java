/*
 * Binds each LocationsClass to one inflated row and gives the row a tap handler. The handler reads
 * the delivery address that SharedPreferenceClass keeps as JSON text, sets its area, writes it
 * back and closes StaticConstantClass.activity. That field must therefore point to the screen
 * showing this list.
 */
package prirenia.greenfresh.Location;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Rows of name and description on the "Select Location" screens. A tapped row is the chosen
 * area: its name goes into the stored delivery address under "area", where the delivery-address
 * screen reads it on resume, and the screen on show closes.
 */
public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.MyViewHolder> {
    /**
     * Starts as the caller's own list, so changes to it appear after a notify, until setFilter
     * swaps in a copy.
     */
    private List<LocationsClass> mList;

    public LocationsAdapter(ArrayList<LocationsClass> mList) {
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_locations, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the listener below uses this row's location. The handler is set again each time
        // a row is bound, so it always matches what the row shows.
        final LocationsClass location = mList.get(position);
        holder.place_name.setText(location.getName());
        holder.place_detail.setText(location.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SharedPreferenceClass sharedPreferenceClassObj = new SharedPreferenceClass();
                    String stored = sharedPreferenceClassObj.getDeliveryAddress();
                    // An empty stored address starts a new object; otherwise the other keys are
                    // kept and only "area" is replaced. Stored text that is not JSON throws, and
                    // the tap then does nothing.
                    JSONObject address_object = stored.matches("") ? new JSONObject() : new JSONObject(stored);
                    address_object.put("area", location.getName());
                    sharedPreferenceClassObj.setDeliveryAddress("" + address_object);
                    // The screen closes only after the address is saved, so the screen it returns
                    // to reads the new area.
                    StaticConstantClass.activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Copies into a new list, so later changes to the caller's list do not reach this adapter.
     */
    public void setFilter(List<LocationsClass> listItem) {
        // The list is replaced rather than cleared, so the list given to the constructor is never
        // emptied by a filter.
        mList = new ArrayList<>();
        mList.addAll(listItem);
        notifyDataSetChanged();
    }

    /**
     * The view ids come from list_item_locations.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView place_name, place_detail;

        public MyViewHolder(View view) {
            super(view);
            place_name = (TextView) view.findViewById(R.id.place_name);
            place_detail = (TextView) view.findViewById(R.id.place_detail);
        }
    }
}
