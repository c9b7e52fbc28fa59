/*
 * Binds a RecyclerView of sub-category items, each showing a Glide-loaded image, name, price, a
 * veg marker and a cart count read from DatabaseHandler by category and sub-category id. Tapping
 * an image toggles a details overlay for that row alone: setSelectedIndex clears every other row's
 * flag, and notifyDataSetChanged rebinds, with slide animations only on the row held in
 * previousSelection. Plus and minus either write the new count to the database directly or, for
 * items whose JSON lists options, go through add-on dialogs and add-on removal. After each direct
 * change, updateCartBadge puts the database row count on the shared menu item.
 */
package prirenia.greenfresh.model;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;
import prirenia.greenfresh.SubCategory.CategoryItemDetails;
import prirenia.greenfresh.database.DatabaseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.MyViewHolder> {
    /**
     * Static, so all instances share it; the constructor resets it to -1, so no row animates until
     * an image is tapped.
     */
    private static int previousSelection = -1;
    File dir;
    private List<CategoryItemDetails> mList;

    boolean clickItem = false;

    /**
     * Loaded once from StaticConstantClass.activity, which must be set before the adapter is
     * built, and reused for every row.
     */
    Animation animShow;
    Animation animHide;

    SharedPreferenceClass sharedPreferenceClassObj;
    DatabaseHandler databaseHandler;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView iv_cart_Plus, iv_cart_Minus;

        public ImageView iv_Food_Type;

        TextView tv_cart_item_Selected, tv_show_hide_Caption, tv_show_hide_sub_Caption;
        TextView tv_Food_Name, tv_Food_Cost, tv_Food_unit;

        RelativeLayout RL_root, RL_top_show_Hide, RL_show_hide_BOTTOM;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.iv_Cat_Image);
            iv_cart_Plus = (ImageView) view.findViewById(R.id.iv_cart_Plus);
            iv_cart_Minus = (ImageView) view.findViewById(R.id.iv_cart_Minus);
            iv_Food_Type = (ImageView) view.findViewById(R.id.iv_Food_Type);

            tv_cart_item_Selected = (TextView) view.findViewById(R.id.tv_cart_item_Selected);
            tv_show_hide_Caption = (TextView) view.findViewById(R.id.tv_show_hide_Caption);
            tv_show_hide_sub_Caption = (TextView) view.findViewById(R.id.tv_show_hide_sub_Caption);

            tv_Food_Name = (TextView) view.findViewById(R.id.tv_Food_Name);
            tv_Food_Cost = (TextView) view.findViewById(R.id.tv_Food_Cost);
            tv_Food_unit = (TextView) view.findViewById(R.id.tv_Food_unit);

            RL_root = (RelativeLayout) view.findViewById(R.id.RL_root);
            RL_top_show_Hide = (RelativeLayout) view.findViewById(R.id.RL_show_hide_FULL);
            RL_show_hide_BOTTOM = (RelativeLayout) view.findViewById(R.id.RL_show_hide_BOTTOM);
        }
    }


    public SubCategoryAdapter(List<CategoryItemDetails> mList) {
        clickItem = false;

        this.mList = mList;
        previousSelection = -1;

        sharedPreferenceClassObj = new SharedPreferenceClass();
        databaseHandler = new DatabaseHandler();

        animShow = AnimationUtils.loadAnimation(StaticConstantClass.activity, R.anim.up);
        animHide = AnimationUtils.loadAnimation(StaticConstantClass.activity, R.anim.bottom);

        updateCartBadge();
    }

    @Override
    public SubCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_sub_category_list, parent, false);
        return new SubCategoryAdapter.MyViewHolder(itemView);
    }

    /**
     * Clears every flag except index and then flips index, so tapping a selected row deselects it:
     * with row 2 selected, tapping row 1 leaves only row 1 selected, and tapping row 2 again
     * leaves none. An index outside the list throws.
     */
    public void setSelectedIndex(int index) {
        for (int i = 0; i < mList.size(); i++) {
            if (index != i) {
                mList.get(i).setSelected(false);
            }
        }

        if (mList.get(index).getSelected()) {
            mList.get(index).setSelected(false);
        } else {
            mList.get(index).setSelected(true);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SubCategoryAdapter.MyViewHolder holder, int position) {
        // Any exception while binding, such as a null veg value, is printed and stops the rest of
        // the bind, leaving the views and listeners from the row this holder showed before.
        try {

            final CategoryItemDetails item = mList.get(position);

            // Images are cached on disk but not in memory, and the same default drawable shows
            // while loading and on failure.
            Glide.with(StaticConstantClass.activity)
                    .load(item.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.default_)
                    .error(R.drawable.default_)
                    .into(holder.thumbnail);

            holder.tv_Food_Name.setText(item.getSubDescription());
            holder.tv_Food_Cost.setText(item.getSubPrice());
            holder.tv_Food_unit.setText("");

            // The count comes from the database rather than the item, so it survives rebinding and
            // scrolling; the click handlers read the on-screen text instead.
            final int myPrevQuantity = databaseHandler.getQuantity(
                    item.getCategoryId(), item.getSubCatId());
            if (myPrevQuantity > 0) {
                holder.tv_cart_item_Selected.setText("" + myPrevQuantity);
            } else {
                holder.tv_cart_item_Selected.setText("");
            }

            // The minus button shows only with the count from the cart, as the count text does.
            if (myPrevQuantity > 0) {
                holder.iv_cart_Minus.setVisibility(View.VISIBLE);
            } else {
                holder.iv_cart_Minus.setVisibility(View.INVISIBLE);
            }

            // matches is a full regex match, so only a lowercase value of exactly "veg" gets the
            // colorPrimary resource; anything else, including "non-veg", gets the red tag.
            if (!item.getSubVegNonVeg().toLowerCase().matches("veg")) {
                holder.iv_Food_Type.setImageResource(R.drawable.redtag);
            } else {
                holder.iv_Food_Type.setImageResource(R.color.colorPrimary);
            }

            // Every selected row shows the overlay, but only the row equal to previousSelection
            // animates, so other rows rebound by notifyDataSetChanged switch state without
            // sliding.
            if (mList.get(position).getSelected()) {
                // Slide Up
                holder.RL_top_show_Hide.setVisibility(View.VISIBLE);
                holder.tv_show_hide_Caption.setVisibility(View.VISIBLE);
                holder.tv_show_hide_sub_Caption.setVisibility(View.VISIBLE);

                holder.RL_show_hide_BOTTOM.setVisibility(View.INVISIBLE);
                holder.tv_show_hide_Caption.setText(item.getName());
                holder.tv_show_hide_sub_Caption.setText(item.getDescription());

                if (previousSelection == position) {
                    holder.RL_top_show_Hide.startAnimation(animShow);
                    holder.RL_show_hide_BOTTOM.startAnimation(animHide);
                }
            } else {
                // Slide down
                holder.RL_top_show_Hide.setVisibility(View.INVISIBLE);
                holder.tv_show_hide_Caption.setVisibility(View.INVISIBLE);
                holder.tv_show_hide_sub_Caption.setVisibility(View.INVISIBLE);

                holder.RL_show_hide_BOTTOM.setVisibility(View.VISIBLE);

                if (previousSelection == position) {
                    holder.RL_top_show_Hide.startAnimation(animHide);
                    holder.RL_show_hide_BOTTOM.startAnimation(animShow);
                }
            }

            // previousSelection must be set before setSelectedIndex, because its
            // notifyDataSetChanged triggers the rebind that checks previousSelection to decide
            // which row animates.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickItem = true;
                    previousSelection = position;
                    setSelectedIndex(position);
                }
            });

            holder.iv_cart_Plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject jsonObject = new JSONObject(item.getJson());

                        // The row's count text and minus button are stored in StaticConstantClass
                        // before branching, so those fields always hold the row most recently
                        // pressed, whichever path runs.
                        StaticConstantClass.holder_tv_cart_item_Selected = holder.tv_cart_item_Selected;
                        StaticConstantClass.holder_iv_cart_Minus = holder.iv_cart_Minus;

                        // Prefixing "0" lets a blank count parse as 0, so "" gives 1 and "3"
                        // becomes "03", giving 4.
                        int value = Integer.parseInt("0" + holder.tv_cart_item_Selected.getText().toString()) + 1;

                        int option_count = -1, option_array_count = -1;
                        if (jsonObject.has("option_count")) {
                            option_count = jsonObject.getInt("option_count");
                        }

                        if (jsonObject.has("option_array")) {
                            option_array_count = jsonObject.getJSONArray("option_array").length();
                        }

                        // Only an item whose JSON has a positive option_count and a non-empty
                        // option_array takes the dialog path, since a missing key leaves -1. The
                        // sub price must parse as an int, or the exception is caught and the click
                        // does nothing further.
                        if (option_count > 0 && option_array_count > 0) {
                            StaticConstantClass.addOnDefaultValue = Integer.parseInt(item.getSubPrice());

                            // An option_count of exactly 1 opens the single dialog and anything
                            // larger the multi dialog; on this path the row text and badge are not
                            // updated here.
                            if (option_count == 1) {
                                CommonClass.add_Item_S_Dialog(item.getJson(), value);
                            } else {
                                CommonClass.add_Item_M_Dialog(item.getJson(), value);
                            }
                        } else {
                            if (value < 1) {
                                holder.tv_cart_item_Selected.setText("");
                                holder.iv_cart_Minus.setVisibility(View.INVISIBLE);
                            } else {
                                holder.tv_cart_item_Selected.setText("" + value);
                                holder.iv_cart_Minus.setVisibility(View.VISIBLE);
                            }

                            // The new count is passed as a string with the full item JSON, and the
                            // badge is refreshed afterwards from the database row count.
                            databaseHandler.addUpdateCategoryList(item.getJson(), "" + value);
                            updateCartBadge();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.iv_cart_Minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject jsonObject = new JSONObject(item.getJson());

                        StaticConstantClass.holder_tv_cart_item_Selected = holder.tv_cart_item_Selected;
                        StaticConstantClass.holder_iv_cart_Minus = holder.iv_cart_Minus;

                        // Uses the same "0" prefix as the plus button, and this is the count
                        // before removal.
                        int value = Integer.parseInt("0" + holder.tv_cart_item_Selected.getText().toString());

                        int option_count = -1, option_array_count = -1;
                        if (jsonObject.has("option_count")) {
                            option_count = jsonObject.getInt("option_count");
                        }

                        if (jsonObject.has("option_array")) {
                            option_array_count = jsonObject.getJSONArray("option_array").length();
                        }

                        if (option_count > 0 && option_array_count > 0) {
                            StaticConstantClass.addOnDefaultValue = Integer.parseInt(item.getSubPrice());

                            // Option items are removed with only their JSON, while plain items get
                            // the already decremented count, so a shown "2" sends 1.
                            databaseHandler.minusNewCategoryDetails_AddOns(item.getJson());
                        } else {
                            databaseHandler.minusNewCategoryDetails(item.getJson(), (value - 1));
                        }

                        // Whichever branch ran, the display then moves down by one, blanking the
                        // count and hiding minus once it drops below 1.
                        value -= 1;
                        if (value < 1) {
                            holder.iv_cart_Minus.setVisibility(View.INVISIBLE);
                            holder.tv_cart_item_Selected.setText("");
                        } else {
                            holder.tv_cart_item_Selected.setText("" + value);
                            holder.iv_cart_Minus.setVisibility(View.VISIBLE);
                        }

                        updateCartBadge();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Does nothing until StaticConstantClass.menuItem is set, and otherwise shows
     * databaseHandler.rowCount() as text.
     */
    private void updateCartBadge() {
        if (StaticConstantClass.menuItem != null) {
            StaticConstantClass.menuItem.setText("" + databaseHandler.rowCount());
        }
    }

    /**
     * Replaces the list with a fresh copy of listItem and rebinds every row; selection flags live
     * on the items, so they carry over with them.
     */
    public void setFilter(List<CategoryItemDetails> listItem) {
        mList = new ArrayList<>();
        mList.addAll(listItem);
        notifyDataSetChanged();
    }
}
