/*
 * Shows the user's purchased or trial resources in a list, using a book row for items of resource
 * type "EBOOK" and a package row for everything else. Each row shows cover, title, period, expiry
 * and a status tag. It also has a buy button whose label and look depend on whether the resource
 * is taken down, on trial or otherwise owned. Tapping the button builds a ResourceOrderInfo with
 * builerBean and opens BuyResourceActivity; tapping the row opens the book or package detail
 * screen. setResourceList replaces the list and triggers a redraw.
 */
package com.dorbetro.nuonuo.moduleorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.activity.BookDetailsActivity;
import com.dorbetro.nuonuo.moduleorder.activity.BuyResourceActivity;
import com.dorbetro.nuonuo.moduleorder.activity.PackageDetailActivity;
import com.dorbetro.nuonuo.moduleorder.beans.Resource;
import com.dorbetro.nuonuo.moduleorder.beans.ResourceOrderInfo;
import com.dorbetro.nuonuo.ui.view.CircleImageView;
import com.dorbetro.nuonuo.ui.view.RoundRecImageView;
import com.dorbetro.nuonuo.utils.Common2StringUtil;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyResourceListAdapter extends BaseAdapter {

    /**
     * Starts empty so the adapter can be shown before data arrives. setResourceList may still set
     * it to null, which getCount and getItem treat as no items.
     */
    private List<Resource> resourceList = new ArrayList<>();
    private Context context;
    /**
     * Matches the two values getItemViewType returns: 0 for books and 1 for packages.
     */
    private static final int TYPE_NUM = 2;

    public MyResourceListAdapter(Context context) {
        this.context = context;
    }

    public void setResourceList(List<Resource> resourceList) {
        this.resourceList = resourceList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resourceList == null ? 0 : resourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return resourceList == null ? null : resourceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null resource type falls to the package layout. getView switches on this same value,
        // so the two must stay in step.
        if ("EBOOK".equals(resourceList.get(position).getResourceType())) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_NUM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookViewHolder bookViewHolder;
        PackageViewHolder packageViewHolder;
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_book_resource, parent, false);
                    bookViewHolder = new BookViewHolder();
                    bookViewHolder.iv_picture = (RoundRecImageView) convertView.findViewById(R.id.iv_picture);
                    bookViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    bookViewHolder.tv_instruction = (TextView) convertView.findViewById(R.id.tv_instruction);
                    bookViewHolder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
                    bookViewHolder.tv_buy = (TextView) convertView.findViewById(R.id.tv_buy);
                    bookViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    bookViewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                    // The button's default background and text colours are captured once, at
                    // inflation. Each bind can then restore them before possibly applying the grey
                    // taken-down style. Without this, a recycled row that once showed a taken-down
                    // item would keep the grey look.
                    bookViewHolder.buyBackground = bookViewHolder.tv_buy.getBackground();
                    bookViewHolder.buyTextColors = bookViewHolder.tv_buy.getTextColors();
                    convertView.setTag(bookViewHolder);
                } else {
                    bookViewHolder = (BookViewHolder) convertView.getTag();
                }
                // Declared final so the click listeners below, which are replaced on every bind,
                // act on the item this row currently shows.
                final Resource bean = resourceList.get(position);
                if (bean != null) {
                    ImageLoader.getInstance().displayImage(bean.getCover(),
                            bookViewHolder.iv_picture, NuoApplication.options);
                    bookViewHolder.tv_title.setText(bean.getTitle());
                    bookViewHolder.tv_instruction.setText(bean.getIntroduction());
                    bookViewHolder.tv_buy.setBackgroundDrawable(bookViewHolder.buyBackground);
                    bookViewHolder.tv_buy.setTextColor(bookViewHolder.buyTextColors);
                    // resourceStatus 0 takes priority: the button reads "taken down" and turns
                    // grey whatever the status string says. Otherwise "ON_TRAIL" labels it buy and
                    // any other status labels it renew.
                    if (bean.getResourceStatus() == 0) {//已下架
                        bookViewHolder.tv_buy.setText("下架");
                        bookViewHolder.tv_buy.setBackgroundResource(R.drawable.shape_gray_rectangle_oval);
                        bookViewHolder.tv_buy.setTextColor(context.getResources().getColor(R.color.gray_text));
                    } else if ("ON_TRAIL".equals(bean.getStatus())) {
                        bookViewHolder.tv_buy.setText("购买");
                    } else {
                        bookViewHolder.tv_buy.setText("续费");
                    }
                    // Shows the expiry as date plus time, e.g. "yyyy-MM-dd HH:mm:ss" gives
                    // "yyyy/MM/dd · " followed by TimeUtil's hour and minute. A null expiry clears
                    // the time text.
                    if (bean.getExpireTime() != null) {
                        String s = bean.getExpireTime().split(" ")[0].replace("-", "/");
                        String TM = TimeUtil.getHourAndMin(TimeUtil.getLongTime(bean.getExpireTime()));
                        bookViewHolder.tv_time.setText("到期日期:" + s + " · " + TM);
                    } else {
                        bookViewHolder.tv_time.setText("");
                    }
                    // The status tag comes from getTagText, which gives null for any status it
                    // does not recognise.
                    bookViewHolder.tv_status.setText(getTagText(bean.getStatus()));
                    // Common2StringUtil turns the period id into text, which is shown after the
                    // "适用:" label.
                    bookViewHolder.tv_period.setText("适用:" + Common2StringUtil.idToStudySection(bean.getPeriod()));
                }
                // Button taps do nothing for a taken-down item. Otherwise the item goes to
                // BuyResourceActivity as a serialized ResourceOrderInfo under the key
                // "ResourceOrderInfo", with extra "type" set to 0 for a book.
                bookViewHolder.tv_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bean.getResourceStatus() != 0) {
                            Intent intent = new Intent(context, BuyResourceActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ResourceOrderInfo", builerBean(bean));
                            intent.putExtras(bundle);
                            intent.putExtra("type", 0);
                            context.startActivity(intent);
                        }
                    }
                });
                // Row taps open BookDetailsActivity with the resource id under "bookId". This
                // fires for taken-down items too.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, BookDetailsActivity.class);
                        intent.putExtra("bookId", bean.getResourceId());
                        context.startActivity(intent);
                    }
                });
                break;
            case 1:
                if (convertView == null) {
                    // Package rows follow the book branch step for step, minus the introduction
                    // line and with a circular cover.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_package_resource, parent, false);
                    packageViewHolder = new PackageViewHolder();
                    packageViewHolder.iv_picture = (CircleImageView) convertView.findViewById(R.id.iv_picture);
                    packageViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    packageViewHolder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
                    packageViewHolder.tv_buy = (TextView) convertView.findViewById(R.id.tv_buy);
                    packageViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    packageViewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                    packageViewHolder.buyBackground = packageViewHolder.tv_buy.getBackground();
                    packageViewHolder.buyTextColors = packageViewHolder.tv_buy.getTextColors();

                    convertView.setTag(packageViewHolder);
                } else {
                    packageViewHolder = (PackageViewHolder) convertView.getTag();
                }
                final Resource data = resourceList.get(position);
                if (data != null) {
                    ImageLoader.getInstance().displayImage(data.getCover(),
                            packageViewHolder.iv_picture, NuoApplication.options);
                    packageViewHolder.tv_title.setText(data.getTitle());
                    // Restores the default button style saved at inflation before the taken-down
                    // check, for the same recycling reason as in the book branch.
                    packageViewHolder.tv_buy.setBackgroundDrawable(packageViewHolder.buyBackground);
                    packageViewHolder.tv_buy.setTextColor(packageViewHolder.buyTextColors);
                    if (data.getResourceStatus() == 0) {//已下架
                        packageViewHolder.tv_buy.setText("下架");
                        packageViewHolder.tv_buy.setBackgroundResource(R.drawable.shape_gray_rectangle_oval);
                        packageViewHolder.tv_buy.setTextColor(context.getResources().getColor(R.color.gray_text));
                    } else if ("ON_TRAIL".equals(data.getStatus())) {
                        packageViewHolder.tv_buy.setText("购买");
                    } else {
                        packageViewHolder.tv_buy.setText("续费");
                    }
                    // Uses the same expiry formatting as the book branch; a null expiry blanks the
                    // time.
                    if (data.getExpireTime() != null) {
                        String s = data.getExpireTime().split(" ")[0].replace("-", "/");
                        String TM = TimeUtil.getHourAndMin(TimeUtil.getLongTime(data.getExpireTime()));
                        packageViewHolder.tv_time.setText("到期日期:" + s + " · " + TM);
                    } else {
                        packageViewHolder.tv_time.setText("");
                    }
                    packageViewHolder.tv_status.setText(getTagText(data.getStatus()));
                    packageViewHolder.tv_period.setText("适用:" + Common2StringUtil.idToStudySection(data.getPeriod()));
                }
                // Same purchase flow as the book button, but with extra "type" set to 1 for a
                // package.
                packageViewHolder.tv_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.getResourceStatus() != 0) {
                            Intent intent = new Intent(context, BuyResourceActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ResourceOrderInfo", builerBean(data));
                            intent.putExtras(bundle);
                            intent.putExtra("type", 1);
                            context.startActivity(intent);
                        }
                    }
                });
                // Package rows open PackageDetailActivity, passing the resource id under "id"
                // rather than "bookId".
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PackageDetailActivity.class);
                        intent.putExtra("id", data.getResourceId());
                        context.startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Maps the four status strings to the labels in use, on trial, expiring soon and expired. Any
     * other value, null included, returns null. getView's button check also tests for "ON_TRAIL",
     * so the two must agree on spelling.
     */
    public String getTagText(String statu) {
        String tag = null;
        if ("PAYED".equals(statu)) {
            tag = "使用中";
        } else if ("ON_TRAIL".equals(statu)) {
            tag = "试用中";
        } else if ("SOON_EXPIRE".equals(statu)) {
            tag = "即将过期";
        } else if ("EXPIRED".equals(statu)) {
            tag = "已过期";
        }
        return tag;
    }

    /**
     * Builds the ResourceOrderInfo sent to the purchase screen from the resource's fields. Title
     * becomes name, cover becomes picture, introduction becomes description, and period, price
     * list and resource id carry over as they are.
     */
    public ResourceOrderInfo builerBean(Resource resource) {
        ResourceOrderInfo orderInfo = new ResourceOrderInfo();
        orderInfo.setName(resource.getTitle());
        orderInfo.setPic(resource.getCover());
        orderInfo.setPeriod(resource.getPeriod());
        orderInfo.setList(resource.getPrices());
        orderInfo.setId(resource.getResourceId());
        orderInfo.setDescribe(resource.getIntroduction());
        return orderInfo;
    }

    /**
     * Static, so holders keep no reference to the adapter. One is stored as the tag of each book
     * row.
     */
    private static class BookViewHolder {
        RoundRecImageView iv_picture;
        TextView tv_title;
        TextView tv_instruction;
        TextView tv_period;
        TextView tv_buy;
        TextView tv_time;
        TextView tv_status;
        /**
         * Defaults captured from tv_buy at inflation, used to undo the grey taken-down style when
         * the row is rebound.
         */
        Drawable buyBackground;
        ColorStateList buyTextColors;
    }

    /**
     * Same as BookViewHolder without the introduction field. One is stored as the tag of each
     * package row.
     */
    private static class PackageViewHolder {
        CircleImageView iv_picture;
        TextView tv_title;
        TextView tv_period;
        TextView tv_buy;
        TextView tv_status;
        TextView tv_time;
        Drawable buyBackground;
        ColorStateList buyTextColors;
    }
}
