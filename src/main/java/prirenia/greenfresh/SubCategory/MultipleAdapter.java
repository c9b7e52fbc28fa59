/*
 * List adapter for add-on options where any number can be chosen: each row shows an option's name,
 * id and price, with a checkbox that mirrors its selected flag. Selection is stored in the
 * AddOnsItem objects of the list passed in, which the caller also holds. setSelectedIndex changes
 * those objects but does not redraw, so the caller must refresh the list for the checkboxes to
 * change.
 */
package prirenia.greenfresh.SubCategory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import prirenia.greenfresh.R;

import java.util.ArrayList;

public class MultipleAdapter extends BaseAdapter {

    ArrayList<AddOnsItem> mList = new ArrayList<>();
    private final Context mContext;

    public MultipleAdapter(Context context,ArrayList<AddOnsItem> mList) {
        this.mContext = context;
        this.mList = mList;
    }


    /**
     * Flips only this option's flag and leaves the others as they are; an out-of-range position
     * throws from ArrayList.get.
     */
    public void setSelectedIndex(int position) {
        if(mList.get(position).getSelected()){
            mList.get(position).setSelected(false);
        }else {
            mList.get(position).setSelected(true);
        }
    }


    @Override
    public int getCount() {

        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here and 0 from getItemId, so callers must work from their own list and the
        // row position.
        return null;
    }

    static class ViewHolder {
        TextView tv_add_item_name, tv_add_item_id, tv_add_item_price;
        CheckBox cb_Check_UnCheck;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Rows are inflated once and then recycled; the ViewHolder kept in the view's tag avoids
        // repeated findViewById calls.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_item_add_ons, null);

            holder = new ViewHolder();
            holder.tv_add_item_name = (TextView) convertView.findViewById(R.id.tv_add_item_name);
            holder.tv_add_item_id = (TextView) convertView.findViewById(R.id.tv_add_item_id);
            holder.tv_add_item_price = (TextView) convertView.findViewById(R.id.tv_add_item_price);
            holder.cb_Check_UnCheck = (CheckBox) convertView.findViewById(R.id.cb_Check_UnCheck);
            convertView.setTag(holder);
        }
        else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_add_item_name.setText(mList.get(position).getOptionName());
        holder.tv_add_item_id.setText(mList.get(position).getOptionId());
        holder.tv_add_item_price.setText(mList.get(position).getOptionPrice());

        // Both states are set because a recycled row may still show the previous option's check.
        if(mList.get(position).getSelected()){
          holder.cb_Check_UnCheck.setChecked(true);
        }else {
            holder.cb_Check_UnCheck.setChecked(false);
        }

        return convertView;
    }
}
