/*
 * Feeds an ExpandableListView with categories as groups and their items as child rows, and lets
 * each child's quantity be raised or lowered. The constructor copies the activity, the list view
 * and two text views from StaticConstantClass, so those statics must be set before it runs.
 * getChildView fills a recycled child row from an ItemDetailsClass, joining the add-on names and
 * computing a VAT-inclusive line total. Each plus or minus click writes the new quantity through
 * DatabaseHandler and then calls refreshList, which rebuilds the data through CommonClass and
 * re-expands every group. setFilter swaps in a new category list and redraws.
 */
package prirenia.greenfresh.model;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import prirenia.greenfresh.Category.CategoryClass;
import prirenia.greenfresh.Category.ItemDetailsClass;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    private Activity ctx;
    private List<CategoryClass> catList;

    DatabaseHandler databaseHandler;
    ExpandableListView expListView;

    TextView tv_Item, tv_Item_All_Total_Amount;

    public ExpandableAdapter(List<CategoryClass> catList) {
        this.catList = catList;
        // Read once here, so later changes to StaticConstantClass.activity are not seen; a null
        // value fails at the first inflate in getChildView or getGroupView.
        this.ctx = StaticConstantClass.activity;
        databaseHandler = new DatabaseHandler();
        expListView = StaticConstantClass.expandableListView;
        tv_Item = StaticConstantClass.tv_Item;
        tv_Item_All_Total_Amount = StaticConstantClass.tv_Item_All_Total_Amount;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return catList.get(groupPosition).getItemList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return catList.get(groupPosition).getItemList().get(childPosition).hashCode();
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View view, ViewGroup parent) {
        // Recycled rows keep their ChildViewHolder in the view's tag, so the findViewById lookups
        // run only when a row is first inflated.
        ChildViewHolder holder;

        if (view == null) {
            holder = new ChildViewHolder();
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_exp_child, parent, false);

            holder.tv_sub_Food_name = (TextView) view.findViewById(R.id.tv_sub_Food_name);
            holder.tv_Rate_Cost = (TextView) view.findViewById(R.id.tv_Rate_Cost);

            holder.tv_AddOns_Name = (TextView) view.findViewById(R.id.tv_AddOns_Name);

            holder.iv_Quantity_Plus = (ImageView) view.findViewById(R.id.iv_Quantity_Plus);
            holder.tv_Quantity = (TextView) view.findViewById(R.id.tv_Quantity);
            holder.tv_ScatUnit = (TextView) view.findViewById(R.id.tv_ScatUnit);
            holder.iv_Quantity_Minus = (ImageView) view.findViewById(R.id.iv_Quantity_Minus);

            holder.tv_Quantity_Total = (TextView) view.findViewById(R.id.tv_Quantity_Total);

            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }

        // Any exception from JSON or number parsing below is printed and swallowed, and the row is
        // still returned; fields not yet set keep what this recycled view showed before.
        try {
            final ItemDetailsClass det = catList.get(groupPosition).getItemList().get(childPosition);

            holder.tv_sub_Food_name.setText(det.getName());
            holder.tv_Rate_Cost.setText(det.getRateValue());

            // matches("") is true only for an empty string, so both null and empty add-ons hide
            // the add-on line.
            if(det.getAddOns()!=null && !det.getAddOns().matches("")) {
                JSONArray jsonArray = new JSONArray(det.getAddOns());
                String str_AddOns_Name = "";
                // Names are joined with ", " and a period is added after the loop, so names Cheese
                // and Olives give "Cheese, Olives."; each element must be an object with a "name"
                // string, or getString throws into the catch.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject addOnObj = jsonArray.getJSONObject(i);

                    if (i > 0) {
                        str_AddOns_Name += ", " + addOnObj.getString("name");
                    } else {
                        str_AddOns_Name += addOnObj.getString("name");
                    }
                }

                holder.tv_AddOns_Name.setText(str_AddOns_Name + ".");
                holder.tv_AddOns_Name.setVisibility(View.VISIBLE);
            } else {
                holder.tv_AddOns_Name.setVisibility(View.GONE);
            }

            holder.tv_Quantity.setText(det.getQuantity());

            // The total is rate × quantity × (1 + vatTaxValue): for rate "10", quantity "2" and
            // vatTaxValue 0.05, vat_amount is 1.0 and total_amount is 21.0 before rounding.
            double vat_amount = StaticConstantClass.vatTaxValue * Double.parseDouble(det.getRateValue()) * Double.parseDouble(det.getQuantity());
            double total_amount = Double.parseDouble(det.getRateValue()) * Double.parseDouble(det.getQuantity()) + vat_amount;
            holder.tv_Quantity_Total.setText(CommonClass.twoDigitRoundOff("" + total_amount));
            holder.tv_ScatUnit.setText("");

            // The listener closes over det from this bind, and a recycled row gets a new listener
            // on every bind, so each click acts on the item currently shown.
            holder.iv_Quantity_Plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Quantity is parsed as an integer here, whereas the total above parses it as
                    // a double.
                    int int_child_Quantity = Integer.parseInt(det.getQuantity()) + 1;

                    if (int_child_Quantity < 1) {
                        int_child_Quantity = 0;
                    }

                    // The position stored on the item picks the database row to update;
                    // refreshList then reloads, so the new quantity and total appear.
                    databaseHandler.updateQuantity(int_child_Quantity, det.getPosition());
                    refreshList();
                }
            });

            holder.iv_Quantity_Minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CategoryClass cc = catList.get(groupPosition);

                    // With the floor below, a quantity of 1 becomes 0 rather than going negative,
                    // and the item is saved with quantity 0.
                    int int_child_Quantity = Integer.parseInt(det.getQuantity()) - 1;

                    if (int_child_Quantity < 1) {
                        int_child_Quantity = 0;
                    }

                    databaseHandler.updateQuantity(int_child_Quantity, det.getPosition());
                    refreshList();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int int_child_count = catList.get(groupPosition).getItemList().size();

        CommonClass.print_Log_d("", "Child_for_group [" + groupPosition + "] is [" + int_child_count + "]");

        return int_child_count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return catList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return catList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return catList.get(groupPosition).hashCode();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_exp_parent, parent, false);
        }
        // No holder is kept for group rows, so the header and arrow views are looked up on every
        // call.
        TextView tvHeader = (TextView) view.findViewById(R.id.lblListHeader);
        ImageView ivCollapse = (ImageView) view.findViewById(R.id.iv_Collapse_Expand);

        tvHeader.setText(catList.get(groupPosition).getCategoryName());

        // The arrow follows the expanded state passed in by the list: up when open, down when
        // closed.
        if (isExpanded) {
            ivCollapse.setImageResource(R.drawable.up);
        } else {
            ivCollapse.setImageResource(R.drawable.down);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition){
        return true;
    }

    static class ChildViewHolder {
        TextView tv_sub_Food_name;
        TextView tv_Rate_Cost;
        TextView tv_AddOns_Name;

        ImageView iv_Quantity_Minus, iv_Quantity_Plus;

        TextView tv_Quantity, tv_ScatUnit, tv_Quantity_Total;
    }

    /**
     * Rebuilds the data through CommonClass.expLVinitData, then expands every group of whichever
     * adapter the list view now holds, so all categories stay open after a quantity change.
     */
    public void refreshList() {
        CommonClass.expLVinitData();

        for (int i = 0; i < expListView.getExpandableListAdapter().getGroupCount(); i++) {
            expListView.expandGroup(i);
        }

        // Returning false from onGroupClick and onChildClick leaves the click unhandled, so the
        // list's default expand and collapse handling still applies; the expand and collapse
        // listeners do nothing.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return false;
            }
        });

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {

            }
        });

        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {

            }
        });

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {


                return false;
            }
        });
    }

    /**
     * Copies the given items into a new ArrayList, so later changes to the caller's list do not
     * reach the adapter until setFilter is called again.
     */
    public void setFilter(List<CategoryClass> listItem) {
        catList = new ArrayList<>();
        catList.addAll(listItem);
        notifyDataSetChanged();
    }
}
