/*
 * A RecyclerView adapter that lists items with their image, name, price and veg marker, plus cart
 * controls. Each row's count is read from DatabaseHandler by category id and sub id when the row
 * is bound. The plus and minus buttons write to the database and refresh the cart count TextView
 * passed in. Tapping an image toggles a single selected item, which swaps the bottom panel for a
 * caption panel; only the row last tapped plays the animations. Items with add-on options send
 * plus clicks to CommonClass dialogs instead of updating the cart directly.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubCategoryAdapter_Search extends RecyclerView.Adapter<SubCategoryAdapter_Search.MyViewHolder> {
	private List<CategoryItemDetails> mList;
	SharedPreferenceClass sharedPreferenceClassObj;
	DatabaseHandler databaseHandler;
	Animation animShow, animHide;
	/**
	 * May be null, so updateCartBadge checks it before writing.
	 */
	TextView tv_Action_Cart_Value;
	/**
	 * Static, so it is shared by every instance, and each constructor resets it to -1. Binds
	 * compare it with the row position to decide whether that row animates or only changes
	 * visibility.
	 */
	private static int previousSelection = -1;
	boolean clickItem = false;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public ImageView thumbnail, iv_cart_Plus, iv_cart_Minus,iv_Food_Type;
              TextView tv_cart_item_Selected, tv_show_hide_Caption, tv_show_hide_sub_Caption, tv_Food_Name,
				tv_Food_Cost;
		RelativeLayout RL_root, RL_top_show_Hide, RL_show_hide_BOTTOM;

		public MyViewHolder(View view) {
			super(view);
			thumbnail = (ImageView) view.findViewById(R.id.iv_Cat_Image);
			iv_cart_Plus = (ImageView) view.findViewById(R.id.iv_cart_Plus);
			iv_cart_Minus = (ImageView) view.findViewById(R.id.iv_cart_Minus);
			iv_Food_Type= (ImageView) view.findViewById(R.id.iv_Food_Type);
			tv_cart_item_Selected = (TextView) view.findViewById(R.id.tv_cart_item_Selected);
			tv_show_hide_Caption = (TextView) view.findViewById(R.id.tv_show_hide_Caption);
			tv_show_hide_sub_Caption = (TextView) view.findViewById(R.id.tv_show_hide_sub_Caption);
			tv_Food_Name = (TextView) view.findViewById(R.id.tv_Food_Name);
			tv_Food_Cost = (TextView) view.findViewById(R.id.tv_Food_Cost);

			RL_root = (RelativeLayout) view.findViewById(R.id.RL_root);
			RL_top_show_Hide = (RelativeLayout) view.findViewById(R.id.RL_show_hide_FULL);
			RL_show_hide_BOTTOM = (RelativeLayout) view.findViewById(R.id.RL_show_hide_BOTTOM);

		}
	}

	public SubCategoryAdapter_Search(List<CategoryItemDetails> itemList, TextView tvValue) {
		clickItem = false;
		this.mList = itemList;
		previousSelection = -1;
		sharedPreferenceClassObj = new SharedPreferenceClass();
		databaseHandler = new DatabaseHandler();
		// Both animations load from StaticConstantClass.activity, so that field must hold a live
		// activity before this adapter is built.
		animShow = AnimationUtils.loadAnimation(StaticConstantClass.activity, R.anim.up);
		animHide = AnimationUtils.loadAnimation(StaticConstantClass.activity, R.anim.bottom);
		tv_Action_Cart_Value = tvValue;
		// The badge is set from the database at once, before any row is bound.
		updateCartBadge();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sub_category_list, parent,
				false);
		return new MyViewHolder(itemView);
	}

	/**
	 * Clears the flag on every other item and then toggles the target, so afterwards only index
	 * can be selected. For example, calling it with 2 when item 2 is already selected leaves
	 * nothing selected. An index outside the list throws from mList.get.
	 */
	public void setSelectedIndex(int index) {
		for (int i = 0; i < mList.size(); i++) {
			if (index != i)
				mList.get(i).setSelected(false);
		}
		if (mList.get(index).getSelected())
			mList.get(index).setSelected(false);
		else
			mList.get(index).setSelected(true);

		// Rebinds every row, so all rows pick up the new flags and previousSelection.
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		try {
			final CategoryItemDetails item = mList.get(position);

			// skipMemoryCache with DiskCacheStrategy.ALL means each bind reloads the image from
			// Glide's disk cache rather than from memory.
			Glide.with(StaticConstantClass.activity).load(item.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
					.skipMemoryCache(true).placeholder(R.drawable.default_).error(R.drawable.default_)
					.into(holder.thumbnail);
			holder.tv_Food_Name.setText(item.getSubDescription());
			holder.tv_Food_Cost.setText(item.getSubPrice());

			// The count comes from the database rather than from the item, so a rebind always
			// shows what the cart holds.
			int quantity = databaseHandler.getQuantity(item.getCategoryId(), item.getSubCatId());
			if (quantity > 0)
				holder.tv_cart_item_Selected.setText("" + quantity);
			else
				holder.tv_cart_item_Selected.setText("");

			// The minus button shows only with the count from the cart, as the count text does.
			if (quantity > 0)
				holder.iv_cart_Minus.setVisibility(View.VISIBLE);
			else
				holder.iv_cart_Minus.setVisibility(View.INVISIBLE);
           // matches tests the whole string as a regex, so only "veg" in any letter case gets the
           // primary colour; any other value, such as "nonveg", gets the red tag.
           if(!item.getSubVegNonVeg().toLowerCase().matches("veg")){
			   holder.iv_Food_Type.setImageResource(R.drawable.redtag);
		   } else {
			   holder.iv_Food_Type.setImageResource(R.color.colorPrimary);
		   }
			if (mList.get(position).getSelected()) {
				holder.RL_top_show_Hide.setVisibility(View.VISIBLE);
				holder.tv_show_hide_Caption.setVisibility(View.VISIBLE);
				holder.tv_show_hide_sub_Caption.setVisibility(View.VISIBLE);
				holder.RL_show_hide_BOTTOM.setVisibility(View.INVISIBLE);

				holder.tv_show_hide_Caption.setText(item.getName());
				holder.tv_show_hide_sub_Caption.setText(item.getDescription());
				// Only the row at previousSelection animates. For example, tapping row 3 selects
				// it, and row 3 slides its caption panel in and its bottom panel out. Tapping it
				// again plays the reverse.
				if (previousSelection == position) {
					holder.RL_top_show_Hide.startAnimation(animShow);
					holder.RL_show_hide_BOTTOM.startAnimation(animHide);
				}
			} else {
				holder.RL_top_show_Hide.setVisibility(View.INVISIBLE);
				holder.tv_show_hide_Caption.setVisibility(View.INVISIBLE);
				holder.tv_show_hide_sub_Caption.setVisibility(View.INVISIBLE);

				holder.RL_show_hide_BOTTOM.setVisibility(View.VISIBLE);
				if (previousSelection == position) {
					holder.RL_top_show_Hide.startAnimation(animHide);
					holder.RL_show_hide_BOTTOM.startAnimation(animShow);
				}
			}

			holder.thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem = true;
					// This must be set before setSelectedIndex, because the binds triggered by its
					// notifyDataSetChanged read it.
					previousSelection = position;
					setSelectedIndex(position);
				}
			});

			holder.iv_cart_Plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						JSONObject categoryJson = new JSONObject(item.getJson());
						// Both views are stored before the branch, so they are set whether or not
						// a dialog opens.
						StaticConstantClass.holder_tv_cart_item_Selected = holder.tv_cart_item_Selected;
						StaticConstantClass.holder_iv_cart_Minus = holder.iv_cart_Minus;
						// Prefixing "0" makes an empty count parse as 0. For example, empty gives
						// 1, and "2" gives "02", then 3.
						int newQuantity = Integer.parseInt("0" + holder.tv_cart_item_Selected.getText().toString()) + 1;

						// AddONS Content
						int options_count = -1, option_array_count = -1;
						if (categoryJson.has("option_count"))
							options_count = categoryJson.getInt("option_count");
						if (categoryJson.has("option_array"))
							option_array_count = categoryJson.getJSONArray("option_array").length();

						// Both keys must exist and be positive. If either is missing, its -1
						// default sends the click to the plain cart update below.
						if (options_count > 0 && option_array_count > 0) {
							// A price that is not a plain integer throws here; the catch below
							// then skips the dialog.
							StaticConstantClass.addOnDefaultValue = Integer.parseInt(item.getSubPrice());
							if (options_count == 1)
								CommonClass.add_Item_S_Dialog(item.getJson(), newQuantity);
							else
								CommonClass.add_Item_M_Dialog(item.getJson(), newQuantity);

						} else {
							if (newQuantity < 1) {
								holder.tv_cart_item_Selected.setText("");
								holder.iv_cart_Minus.setVisibility(View.INVISIBLE);
							} else {
								holder.tv_cart_item_Selected.setText("" + newQuantity);
								holder.iv_cart_Minus.setVisibility(View.VISIBLE);
							}
							// The quantity is stored as a string, and the badge then shows
							// databaseHandler.rowCount().
							databaseHandler.addUpdateCategoryList(item.getJson(), newQuantity + "");
							updateCartBadge();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			holder.iv_cart_Minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						JSONObject categoryJson = new JSONObject(item.getJson());
						StaticConstantClass.holder_tv_cart_item_Selected = holder.tv_cart_item_Selected;
						StaticConstantClass.holder_iv_cart_Minus = holder.iv_cart_Minus;
						// Not incremented, unlike plus. For example, "3" sends 2 to the database
						// and shows 2, while "1" clears the text and hides the minus button.
						int newQuantity = Integer.parseInt("0" + holder.tv_cart_item_Selected.getText().toString());

						// AddONS Content
						int options_count = -1, option_array_count = -1;
						if (categoryJson.has("option_count"))
							options_count = categoryJson.getInt("option_count");
						if (categoryJson.has("option_array"))
							option_array_count = categoryJson.getJSONArray("option_array").length();

						if (options_count > 0 && option_array_count > 0) {
							StaticConstantClass.addOnDefaultValue = Integer.parseInt(item.getSubPrice());
							// The add-on path passes no quantity, yet the shown count still drops
							// by one below.
							databaseHandler.minusNewCategoryDetails_AddOns(item.getJson());
						} else
							databaseHandler.minusNewCategoryDetails(item.getJson(), newQuantity - 1);

						newQuantity = newQuantity - 1;
						if (newQuantity < 1) {
							holder.iv_cart_Minus.setVisibility(View.INVISIBLE);
							holder.tv_cart_item_Selected.setText("");
						} else {
							holder.tv_cart_item_Selected.setText("" + newQuantity);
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

	private void updateCartBadge() {
		// The badge shows rowCount as text.
		if (tv_Action_Cart_Value != null)
			tv_Action_Cart_Value.setText(databaseHandler.rowCount() + "");
	}

	/**
	 * Copies into a new list, so later changes to itemList don't reach the adapter. Selection
	 * flags stay on the items.
	 */
	public void setFilter(List<CategoryItemDetails> itemList) {
		mList = new ArrayList<>();
		mList.addAll(itemList);
		// previousSelection is left unchanged, so whichever row now sits at that position plays an
		// animation on this rebind.
		notifyDataSetChanged();
	}
}
