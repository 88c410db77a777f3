/*
 * Binds a list of Order records to rows in one of two layouts, chosen by product type: "EBOOK"
 * orders use the book row, which has a rounded image and an introduction line, and every other
 * order uses the package row, which has a circular image and no introduction. getItemViewType and
 * getViewTypeCount together make the ListView hand getView only a recycled row of the same type,
 * so the holder cast on the view's tag always matches. setData swaps in a new list reference and
 * triggers a redraw. The adapter reads whatever list it was last given and never copies it.
 */
package com.dorbetro.nuonuo.moduleorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.moduleorder.beans.Order;
import com.dorbetro.nuonuo.ui.view.CircleImageView;
import com.dorbetro.nuonuo.ui.view.RoundRecImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderListAdapter extends BaseAdapter{
    private Context context;
    private  List<Order> orderList;
    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1), because ListView
     * expects types in the range 0 to getViewTypeCount() - 1.
     */
    private static final int TYPE_NUM = 2;

    public OrderListAdapter(Context context, List<Order> orderList) {

        this.context = context;

        this.orderList = orderList;

    }
    /**
     * Stores the caller's list by reference, so later changes the caller makes to that same list
     * appear on the next redraw.
     */
    public void setData(List<Order> orderList){
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView never asks for an item or a view.
        return orderList==null?0:orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null product type maps to type 1, because "EBOOK".equals(null) is false, so such
        // orders use the package row.
        String productType = orderList.get(position).getProductType();
        return "EBOOK".equals(productType)?0:1;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_NUM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is recomputed here so that this switch and the ListView's recycling agree on
        // which layout the row uses.
        int type = getItemViewType(position);
        switch (type){
            case 0:
                BookViewHolder bookViewHolder;
                // A row is inflated and its views looked up only once. Later calls reuse the
                // holder stored in the tag, and that holder's class matches because of the view
                // type.
                if(convertView==null){
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_book_order_record,parent,false);
                    bookViewHolder = new BookViewHolder();
                    bookViewHolder.iv_picture  = (RoundRecImageView)convertView.findViewById(R.id.iv_picture);
                    bookViewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
                    bookViewHolder.tv_instruction = (TextView) convertView.findViewById(R.id.tv_instruction);
                    bookViewHolder.tv_period = (TextView)convertView.findViewById(R.id.tv_period);
                    bookViewHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
                    bookViewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                    bookViewHolder.tv_child_name = (TextView)convertView.findViewById(R.id.tv_child_name);
                    convertView.setTag(bookViewHolder);
                }else{
                    bookViewHolder = (BookViewHolder)convertView.getTag();
                }
                // A null order skips all binding, so a recycled row keeps the text and image of
                // the order it last showed.
                Order order = orderList.get(position);
                if(order!=null){
                    bookViewHolder.tv_title.setText(order.getProductName());
                    ImageLoader.getInstance().displayImage(order.getCover(), bookViewHolder.iv_picture,NuoApplication.options);
                    // A null introduction is cleared rather than skipped, so a recycled row does
                    // not keep the previous order's introduction.
                    if(order.getIntroduction()==null){
                        bookViewHolder.tv_instruction.setText("");
                    }else{
                        bookViewHolder.tv_instruction.setText(order.getIntroduction());
                    }
                    // With no price detail, tv_price is cleared.
                    if(order.getPriceDetail()!=null){
                        bookViewHolder.tv_price.setText(order.getPriceDetail().getRemarks());
                    }else{
                        bookViewHolder.tv_price.setText("");
                    }
                    // Keeps the part of createTime before the first space and swaps dashes for
                    // slashes. For example, "yyyy-MM-dd HH:mm:ss" becomes "yyyy/MM/dd". A value
                    // with no space is kept whole.
                    String s = order.getCreateTime().split(" ")[0];
                    s = s.replace("-", "/");
                    bookViewHolder.tv_time.setText("创建时间："+s);

                    // The buyer name is set directly, so a null name shows an empty text view.
                    bookViewHolder.tv_child_name.setText(order.getWhoBuy());

                    // Only period codes 1, 3 and 5 set a label. Any other value clears
                    // tv_period.
                    switch (order.getPeriod()){
                        case 1:
                            bookViewHolder.tv_period.setText("适用："+ "小学");
                            break;
                        case 3:
                            bookViewHolder.tv_period.setText("适用："+ "初中");
                            break;
                        case 5:
                            bookViewHolder.tv_period.setText("适用："+ "高中");
                            break;
                        default:
                            bookViewHolder.tv_period.setText("");
                            break;
                    }
                }

                break;
            // The package row binds the same fields as the book row except the introduction, which
            // this layout does not have.
            case 1:
                PackageViewHolder packageViewHolder;
                if(convertView==null){
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_package_order_record,parent,false);
                    packageViewHolder = new PackageViewHolder();
                    packageViewHolder.iv_picture  = (CircleImageView) convertView.findViewById(R.id.iv_picture);
                    packageViewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
                    packageViewHolder.tv_period = (TextView)convertView.findViewById(R.id.tv_period);
                    packageViewHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
                    packageViewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                    packageViewHolder.tv_child_name = (TextView)convertView.findViewById(R.id.tv_child_name);
                    convertView.setTag(packageViewHolder);
                }else{
                    packageViewHolder = (PackageViewHolder)convertView.getTag();
                }
                Order order2 = orderList.get(position);
                if(order2!=null){
                    packageViewHolder.tv_title.setText(order2.getProductName());
                    // Uses the same shared NuoApplication.options as the book row, so both row
                    // types load images with one configuration.
                    ImageLoader.getInstance().displayImage(order2.getCover(), packageViewHolder.iv_picture,NuoApplication.options);

                    // With no price detail, tv_price is cleared.
                    if(order2.getPriceDetail()!=null){
                        packageViewHolder.tv_price.setText(order2.getPriceDetail().getRemarks());
                    }else{
                        packageViewHolder.tv_price.setText("");
                    }
                    String s = order2.getCreateTime().split(" ")[0];
                    s = s.replace("-", "/");
                    packageViewHolder.tv_time.setText("创建时间："+s);
                    packageViewHolder.tv_child_name.setText(order2.getWhoBuy());

                    // Only period codes 1, 3 and 5 set a label. Any other value clears
                    // tv_period.
                    switch (order2.getPeriod()){
                        case 1:
                            packageViewHolder.tv_period.setText("适用："+ "小学");
                            break;
                        case 3:
                            packageViewHolder.tv_period.setText("适用："+ "初中");
                            break;
                        case 5:
                            packageViewHolder.tv_period.setText("适用："+ "高中");
                            break;
                        default:
                            packageViewHolder.tv_period.setText("");
                            break;
                    }
                }
                break;
        }
        return convertView;
    }
    /**
     * Caches the book row's child views and is stored as the row's tag, so findViewById runs only
     * when a row is first inflated.
     */
    private static class BookViewHolder{
        RoundRecImageView iv_picture;
        TextView tv_title;
        TextView tv_instruction;
        TextView tv_period;
        TextView tv_price;
        TextView tv_time;
        TextView tv_child_name;

    }
    /**
     * Holds the package row's views. It has no introduction field and uses a circular image view
     * instead of a rounded one.
     */
    private static class PackageViewHolder{
        CircleImageView iv_picture;
        TextView tv_title;
        TextView tv_period;
        TextView tv_price;
        TextView tv_time;
        TextView tv_child_name;
    }
}
