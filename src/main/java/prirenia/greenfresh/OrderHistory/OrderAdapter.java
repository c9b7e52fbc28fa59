/*
 * Shows the items of one order as RecyclerView rows: name, add-on details, sub price, a "Qty : "
 * label and a product image loaded with Glide. Rows read straight from the list passed to the
 * constructor, which is kept by reference. Glide is bound to the shared
 * StaticConstantClass.activity rather than the row's own context, so that field must be set while
 * rows bind.
 */
package prirenia.greenfresh.OrderHistory;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {
    private List<OrderHistoryDetailsClass> mList;
    SharedPreferenceClass sharedPreferenceClassObj;

    public OrderAdapter(List<OrderHistoryDetailsClass> mList) {
        this.mList = mList;
        sharedPreferenceClassObj = new SharedPreferenceClass();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_Order_History;
        TextView place_name,place_detail,tv_Order_History_Qty,tv_Order_History_Price;

        public MyViewHolder(View view) {
            super(view);
            place_name = (TextView) view.findViewById(R.id.place_name);
            place_detail = (TextView) view.findViewById(R.id.place_detail);
            tv_Order_History_Price = (TextView) view.findViewById(R.id.tv_Order_History_Price);
            tv_Order_History_Qty = (TextView) view.findViewById(R.id.tv_Order_History_Qty);
            iv_Order_History = (ImageView) view.findViewById(R.id.iv_Order_History);
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_order_history_details, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Any failure while binding is caught and logged, so a bad entry leaves its row partly
        // filled instead of stopping the list.
        try{

            holder.place_name.setText(mList.get(position).getName());
            // Concatenating with "" turns the add-on value into text whatever its type; a null
            // shows as "null".
            holder.place_detail.setText(""+mList.get(position).getAddOnDetails());
            holder.tv_Order_History_Price.setText(mList.get(position).getSubPrice());
            holder.tv_Order_History_Qty.setText("Qty : "+mList.get(position).getQuantity());

            // The placeholder shows until the image arrives; the image is cached on disk but not
            // in memory.
            Glide.with(StaticConstantClass.activity)
                    .load(mList.get(position).getImageUrl())
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.default_)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.iv_Order_History);
        }
        catch (Exception e){
        e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
}
