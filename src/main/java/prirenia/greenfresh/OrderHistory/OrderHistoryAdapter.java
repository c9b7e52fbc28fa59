/*
 * Binds order summaries into card rows showing the order id, subcategory name, date and total, and
 * opens OrderHistoryDetailsActivity when a card is tapped. Each card passes the raw JSON stored on
 * its OrderHistoryClass under the extra key order_history_details. The list is kept by reference,
 * and navigation goes through StaticConstantClass.activity rather than the stored context.
 */
package prirenia.greenfresh.OrderHistory;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;

import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.MyViewHolder> {

    private List<OrderHistoryClass> orderHistoryClassList;
    SharedPreferenceClass sharedPreferenceClassObj;
    Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_Order_ID, tv_Order_History_DD_MM_YYYY, tv_Order_History_Amount, tv_Order_Sub_Name;
        CardView RL_Order_History;

        public MyViewHolder(View view) {
            super(view);
            tv_Order_ID = (TextView) view.findViewById(R.id.tv_Order_ID);
            tv_Order_Sub_Name = (TextView) view.findViewById(R.id.tv_Order_Sub_Name);
            tv_Order_History_Amount = (TextView) view.findViewById(R.id.tv_Order_History_Amount);
            tv_Order_History_DD_MM_YYYY = (TextView) view.findViewById(R.id.tv_Order_History_DD_MM_YYYY);

            RL_Order_History = (CardView) view.findViewById(R.id.RL_Order_History);
        }
    }


    public OrderHistoryAdapter(Context context, List<OrderHistoryClass> orderHistoryClassList) {
        this.mContext = context;
        this.orderHistoryClassList = orderHistoryClassList;
        sharedPreferenceClassObj = new SharedPreferenceClass();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_order_history_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The item is final so the click listener below can capture it and open the entry for this
        // exact row.
        final OrderHistoryClass orderHistoryClass = orderHistoryClassList.get(position);
        // Each value is concatenated with "" so non-string or null values still render, a null
        // appearing as "null".
        holder.tv_Order_ID.setText(""+orderHistoryClass.getOrderId());
        holder.tv_Order_Sub_Name.setText(""+orderHistoryClass.getSubCatName());
        // The stored timestamp is expected in yyyy-MM-dd HH:mm:ss form and shown as day-month-year
        // only, dropping the time part.
        holder.tv_Order_History_DD_MM_YYYY.setText(""+CommonClass.changeDateFormat(orderHistoryClass.getOrderDateTime(),"yyyy-MM-dd HH:mm:ss","dd-MM-yyyy"));
        holder.tv_Order_History_Amount.setText(""+orderHistoryClass.getOrderTotalPrice());

        holder.RL_Order_History.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // The stored FCM id is cleared to an empty string each time a details screen is
                // opened.
                sharedPreferenceClassObj.setFCMid("");
                Intent i=new Intent(StaticConstantClass.activity,OrderHistoryDetailsActivity.class);
                // The details screen receives the whole order entry as a JSON string rather than
                // just the order id.
                i.putExtra("order_history_details",orderHistoryClass.getJSON());
                StaticConstantClass.activity.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return orderHistoryClassList.size();
    }
}
