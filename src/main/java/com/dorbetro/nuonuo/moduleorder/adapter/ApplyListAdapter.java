/*
 * Backs a ListView of order records (Apply items) and picks one of two row layouts per item. Items
 * whose product type is "EBOOK" get the book layout, with a rounded cover and suggestion text;
 * every other item gets the package layout, with a circular cover. setData replaces the list and
 * addMoreData appends a page to it, and both trigger a redraw. getView creates or recycles a row
 * and caches its views in a holder stored as the row's tag. It then fills in title, cover, price
 * remarks, creation date, payment state and school period.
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
import com.dorbetro.nuonuo.moduleorder.beans.Apply;
import com.dorbetro.nuonuo.ui.view.CircleImageView;
import com.dorbetro.nuonuo.ui.view.RoundRecImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ApplyListAdapter extends BaseAdapter {

    /**
     * Null until setData is called. getCount treats null as empty, while getItem, getItemViewType
     * and getView all expect the list to be set.
     */
    private List<Apply> applyList;
    private Context context;

    public ApplyListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes the caller makes
     * to that list show up at the next redraw.
     */
    public void setData(List<Apply> applyList) {
        this.applyList = applyList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list handed to setData, so setData must first be called with a list that
     * supports addAll. The caller's list is changed in place.
     */
    public void addMoreData(List<Apply> applyList) {
        this.applyList.addAll(applyList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return applyList == null ? 0 : applyList.size();
    }

    @Override
    public Object getItem(int i) {
        return applyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are added or the list is
        // replaced.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a book row and 1 is a package row. getView switches on this same value, so the
        // two must stay in step. A null product type falls to 1.
        if ("EBOOK".equals(applyList.get(position).getProductType())) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // The framework needs every value from getItemViewType to be below this count. Only 0 and
        // 1 are returned here.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookViewHolder bookViewHolder;
        PackageViewHolder packageViewHolder;
        int type = getItemViewType(position);
        Apply apply = applyList.get(position);
        switch (type) {
            case 0://图书
                // The list only hands back a recycled convertView that was created for the same
                // view type, so casting its tag to BookViewHolder matches.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_book_order_record, parent, false);
                    bookViewHolder = new BookViewHolder();
                    bookViewHolder.iv_picture = (RoundRecImageView) convertView.findViewById(R.id.iv_picture);
                    bookViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    bookViewHolder.tv_instruction = (TextView) convertView.findViewById(R.id.tv_instruction);
                    bookViewHolder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
                    bookViewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                    bookViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    bookViewHolder.tv_child_name = (TextView) convertView.findViewById(R.id.tv_child_name);
                    convertView.setTag(bookViewHolder);
                } else {
                    bookViewHolder = (BookViewHolder) convertView.getTag();
                }
                bookViewHolder.tv_title.setText(apply.getProductName());
                ImageLoader.getInstance().displayImage(apply.getCover(), bookViewHolder.iv_picture, NuoApplication.options);
                // Every field is set on each bind, blanks included, so no text from a previous
                // item lingers in a recycled row.
                if (apply.getSuggest() == null) {
                    bookViewHolder.tv_instruction.setText("");
                } else {
                    bookViewHolder.tv_instruction.setText(apply.getSuggest());
                }
                if (apply.getPriceDetail() != null) {
                    bookViewHolder.tv_price.setText(apply.getPriceDetail().getRemarks());
                } else {
                    bookViewHolder.tv_price.setText("");
                }
                // Keeps only the date part before the first space and swaps dashes for slashes, so
                // "yyyy-MM-dd HH:mm:ss" becomes "yyyy/MM/dd". It needs a non-null createTime.
                String s = apply.getCreateTime().split(" ")[0].replace("-", "/");
                bookViewHolder.tv_time.setText("创建时间：" + s);
                // The tv_child_name view shows payment state here: paid when getPayed is true,
                // awaiting payment otherwise.
                bookViewHolder.tv_child_name.setText(apply.getPayed() ? "已付款" : "待付款");
                // Period codes 1, 3 and 5 mean primary, junior and senior school. Any other code
                // clears the period text.
                switch (apply.getPeriod()) {
                    case 1:
                        bookViewHolder.tv_period.setText("适用：小学");
                        break;
                    case 3:
                        bookViewHolder.tv_period.setText("适用：初中");
                        break;
                    case 5:
                        bookViewHolder.tv_period.setText("适用：高中");
                        break;
                    default:
                        bookViewHolder.tv_period.setText("");
                        break;
                }
                break;
            case 1://资源包套餐
                // Package rows mirror the book branch, but they have no suggestion line and use a
                // circular cover.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_package_order_record, parent, false);
                    packageViewHolder = new PackageViewHolder();
                    packageViewHolder.iv_picture = (CircleImageView) convertView.findViewById(R.id.iv_picture);
                    packageViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    packageViewHolder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
                    packageViewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                    packageViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    packageViewHolder.tv_child_name = (TextView) convertView.findViewById(R.id.tv_child_name);
                    convertView.setTag(packageViewHolder);
                } else {
                    packageViewHolder = (PackageViewHolder) convertView.getTag();
                }
                packageViewHolder.tv_title.setText(apply.getProductName());
                ImageLoader.getInstance().displayImage(apply.getCover(), packageViewHolder.iv_picture, NuoApplication.options);
                if(apply.getPriceDetail() != null){
                    packageViewHolder.tv_price.setText(apply.getPriceDetail().getRemarks());
                } else {
                    packageViewHolder.tv_price.setText("");
                }
                String string = apply.getCreateTime().split(" ")[0].replace("-", "/");
                packageViewHolder.tv_time.setText("创建时间：" + string);
                packageViewHolder.tv_child_name.setText(apply.getPayed() ? "已付款" : "待付款");
                // Uses the same period mapping as the book branch: 1, 3 and 5 map to the three
                // school stages, and any other code blanks the text.
                switch (apply.getPeriod()) {
                    case 1:
                        packageViewHolder.tv_period.setText("适用：小学");
                        break;
                    case 3:
                        packageViewHolder.tv_period.setText("适用：初中");
                        break;
                    case 5:
                        packageViewHolder.tv_period.setText("适用：高中");
                        break;
                    default:
                        packageViewHolder.tv_period.setText("");
                        break;
                }
                break;
        }
        return convertView;
    }

    private class BookViewHolder {
        RoundRecImageView iv_picture;
        TextView tv_title;
        TextView tv_instruction;
        TextView tv_period;
        TextView tv_price;
        TextView tv_child_name;
        TextView tv_time;
    }

    private class PackageViewHolder {
        CircleImageView iv_picture;
        TextView tv_title;
        TextView tv_period;
        TextView tv_price;
        TextView tv_child_name;
        TextView tv_time;
    }
}
