/*
 * List adapter for add-on options where at most one may be chosen; its rows show name, id, price
 * and a checkbox bound to the selected flag, exactly as the multiple-choice adapter does.
 * setSelectedIndex clears every other option's flag and toggles the chosen one, working directly
 * on the AddOnsItem list passed to the constructor. It does not redraw, so the caller must refresh
 * the list afterwards.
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

public class SingleAdapter extends BaseAdapter {

    ArrayList<AddOnsItem> mList = new ArrayList<>();
    private final Context mContext;

    public SingleAdapter(Context context,ArrayList<AddOnsItem> mList) {
        this.mContext = context;
        this.mList = mList;
    }


    /**
     * Example with options A, B and C, and B selected: setSelectedIndex(0) clears B and C, then
     * turns A on. Calling it with 0 again turns A off and leaves none selected.
     */
    public void setSelectedIndex(int position) {
        for(int i=0; i<mList.size(); i++){
            if(position != i){
                mList.get(i).setSelected(false);
            }
        }


        // The loop skips this position, so the toggle below reads the chosen option's flag as it
        // was before the call.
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

        // Rows are inflated once and then recycled through the ViewHolder stored in the tag.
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

        // Both states are set so a recycled row never keeps a check from another option.
        if(mList.get(position).getSelected()){
          holder.cb_Check_UnCheck.setChecked(true);
        }else {
            holder.cb_Check_UnCheck.setChecked(false);
        }

        return convertView;
    }
}
