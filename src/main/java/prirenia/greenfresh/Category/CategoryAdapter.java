/*
 * Binds a list of category entries into RecyclerView rows, each showing a Glide-loaded image, a
 * name and a description. Tapping a row while connected stores the row position in shared
 * preferences and opens the subcategory list; when offline it shows a short toast instead. The eye
 * icon opens a dialog with the entry's name and description, and a second dialog asks a yes/no
 * question whose yes opens the pin code verification screen. Glide loads, toasts, dialogs and
 * intents all use StaticConstantClass.activity, not the parent's context, so that field must hold
 * a live activity before rows are bound or dialogs built.
 */
package prirenia.greenfresh.Category;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Location.PinCodeVerifyActivity;
import prirenia.greenfresh.Other.ConnectivityReceiver;
import prirenia.greenfresh.R;
import prirenia.greenfresh.SubCategory.SubCategoryListActivity;

import java.io.File;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
    File dir = new File("");
    SharedPreferenceClass sharedPreferenceClassObj;
    /**
     * Kept by reference, not copied; the fragment builds a new adapter whenever it gets a new
     * list, so this list is not replaced later.
     */
    private List<CategoryItem> itemList;

    public CategoryAdapter(List<CategoryItem> itemList) {
        this.itemList = itemList;
        // The only use of this preference wrapper here is storing the tapped row position.
        sharedPreferenceClassObj = new SharedPreferenceClass();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row XML's layout params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_category_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Any exception during binding is printed and the rest of the bind is skipped, so a
        // recycled holder keeps whatever it showed for its previous row.
        try {
            final CategoryItem item = itemList.get(position);

            // Memory caching is skipped while every fetched size is kept on disk, so each bind
            // reads from disk or the network; the placeholder shows until the image arrives.
            Glide.with(StaticConstantClass.activity)
                    .load(item.getImageUrl())
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.default_)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.thumbnail);

            holder.tv_Name.setText(item.getName());
            holder.tv_Description.setText(item.getDescription());

            holder.RL_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (ConnectivityReceiver.isConnected()){
                            // The index refers to this adapter's list as it was at bind time; for
                            // example, tapping the third row stores 2.
                            sharedPreferenceClassObj.setCurrentItem(position);
                            CommonClass.startNewIntent_f(new Intent(StaticConstantClass.activity, SubCategoryListActivity.class));
                        }else {
                            // Offline, no position is stored and no screen is opened.
                            Toast.makeText(StaticConstantClass.activity, StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            holder.iv_Eye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shows the item captured for this bind, not a value looked up
                    // again by position.
                    item_Details_Dialog(item.getName(), item.getDescription());
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Inflates the details layout into an AlertDialog and sets a transparent background so only
     * the layout's own shape shows, along with the slide animation style. Child views are looked
     * up after show() because an AlertDialog installs its content view only when it is first
     * shown; looking them up earlier returns null. Any failure is printed and no dialog stays open
     * unless show() already ran.
     */
    public void item_Details_Dialog(String name, String description) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(StaticConstantClass.activity);
            LayoutInflater inflater = StaticConstantClass.activity.getLayoutInflater();

            dialogBuilder.setView(inflater.inflate(R.layout.dialog_item_details, null));
            final Dialog dialog = dialogBuilder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            Button btn_Heading = (Button) dialog.findViewById(R.id.btn_Heading);
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            btn_Heading.setText("" + name);
            TextView tv_Descrioption = (TextView) dialog.findViewById(R.id.tv_Descrioption);
            tv_Descrioption.setText("" + description);

            ImageView btn_Cross_dialog = (ImageView) dialog.findViewById(R.id.btn_Cross_dialog);
            btn_Cross_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Tapping outside closes the dialog as well as the cross icon.
            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same build-then-show order as the details dialog, but with the default window background.
     * Yes closes the dialog and starts the pin code verification screen; No only closes it.
     */
    public void common_msg_Dialog(String caption) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(StaticConstantClass.activity);
            LayoutInflater inflater = StaticConstantClass.activity.getLayoutInflater();

            dialogBuilder.setView(inflater.inflate(R.layout.dialog_common_msg, null));
            final Dialog dialog = dialogBuilder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("" + caption);

            TextView btn_Yes = (TextView) dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    CommonClass.startNewIntent_f(new Intent(StaticConstantClass.activity, PinCodeVerifyActivity.class));
                }
            });
            TextView btn_No = (TextView) dialog.findViewById(R.id.btn_No);
            btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up each child view once per inflated row so that later binds reuse the references
     * instead of searching the view tree.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView iv_Eye;
        TextView tv_Name;
        TextView tv_Description;
        RelativeLayout RL_root;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.iv_Cat_Image);
            iv_Eye = (ImageView) view.findViewById(R.id.iv_Eye);
            tv_Description = (TextView) view.findViewById(R.id.tv_Description);
            tv_Name = (TextView) view.findViewById(R.id.tv_Name);
            RL_root = (RelativeLayout) view.findViewById(R.id.RL_root);
        }
    }
}
