/*
 * Backs a list of Ebooks rows: setData swaps in the list and refreshes, and getView inflates or
 * reuses an item_book_bag row through a ViewHolder kept in the view's tag, then fills in the
 * cover, title and status tag. haveTag, getTagText and getBackgroundId all test the same four
 * resStatus values, so a tag is shown only with a matching label and background. When setType has
 * stored 31, each row shows a delete icon, and tapping it reports the row position to the
 * ClickLisiner given through setOnClickLisiner.
 */
package com.dorbetro.nuonuo.newversion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.Ebooks;
import com.dorbetro.nuonuo.modulehomework.utils.ScreenUtils;
import com.dorbetro.nuonuo.ui.view.RoundRecImageView;

import java.util.List;

/**
 * 书包列表Adapter
 */

public class BookbagAdapter extends BaseAdapter{

    private Context mContext;
    private List<Ebooks> list;
    private ClickLisiner lisiner;
    /**
     * Read only while binding: the value 31 turns on delete icons, and any other value, including
     * the default 0, hides them.
     */
    private int type;

    public BookbagAdapter(Context context){
        this.mContext = context;
    }

    public void setData(List<Ebooks> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so rows already on screen keep their old delete-icon state until
     * the next setData or notifyDataSetChanged.
     */
    public void setType(int type){
        this.type = type;
    }

    @Override
    public int getCount() {
        // Reports 0 until setData is given a non-null list, so the list shows no rows before then.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A null convertView means a fresh row, so views are looked up once and cached in the tag;
        // a reused row gets its holder back from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mContext,R.layout.item_book_bag,null);
            holder.iv_res_pic = (RoundRecImageView)convertView.findViewById(R.id.iv_res_pic);
            holder.iv_delete = (ImageView)convertView.findViewById(R.id.iv_delete);
            holder.tv_bookname = (TextView)convertView.findViewById(R.id.tv_bookname);
            holder.tv_tag = (TextView)convertView.findViewById(R.id.tv_tag);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        if(list != null){
            Ebooks ebooks = list.get(position);
            if(ebooks != null){
                NuoApplication.imageLoader.displayImage(ebooks.getCover(),holder.iv_res_pic);
                // Converts 5dp to pixels on every bind, so the rounding matches the screen
                // density.
                holder.iv_res_pic.setCornerRadius(ScreenUtils.dp2px(mContext,5));

                holder.tv_bookname.setText(ebooks.getTitle());

                String resStatus = ebooks.getResStatus();
                // Visibility is set in both branches because a recycled row may still show the tag
                // from its earlier item.
                if(haveTag(resStatus)){
                    holder.tv_tag.setVisibility(View.VISIBLE);
                    holder.tv_tag.setText(getTagText(resStatus));
                    holder.tv_tag.setBackgroundResource(getBackgroundId(resStatus));
                }else {
                    holder.tv_tag.setVisibility(View.GONE);
                }
            }
        }

        // Also handled in both branches for recycled rows; the click listener is replaced on each
        // bind, so the captured final position is always this row's current one.
        if(type == 31){
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lisiner.onClickDelete(position);
                }
            });
        }else {
            holder.iv_delete.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setOnClickLisiner(ClickLisiner lisiner){
        this.lisiner = lisiner;
    }

    public class ViewHolder{
        RoundRecImageView iv_res_pic;
        ImageView iv_delete;
        TextView tv_bookname;
        TextView tv_tag;
    }

    /**
     * Only these four status strings give true; null or any other value gives false.
     */
    public Boolean haveTag(String statu){
        Boolean tag = false;
        if("PAYED".equals(statu) || "ON_TRAIL".equals(statu) || "SOON_EXPIRE".equals(statu) || "EXPIRED".equals(statu)){
            tag = true;
        }
        return tag;
    }

    /**
     * Gives null for a status outside the four, so callers check haveTag first, as getView does.
     */
    public String getTagText(String statu){
        String str = null;

        if("PAYED".equals(statu)){
            str = "使用中";
        }else if("ON_TRAIL".equals(statu)){
            str = "试用中";
        }else if("SOON_EXPIRE".equals(statu)){
            str = "即将过期";
        }else if("EXPIRED".equals(statu)){
            str = "已过期";
        }

        return str;
    }

    /**
     * Gives 0, which is not a drawable id, for any status outside the four; getView calls it only
     * after haveTag returns true.
     */
    public int getBackgroundId(String statu){
        int id = 0;

        if("PAYED".equals(statu)){
            id = R.drawable.newshape__green_px;
        }else if("ON_TRAIL".equals(statu)){
            id = R.drawable.newshape__blue_px;
        }else if("SOON_EXPIRE".equals(statu)){
            id = R.drawable.newshape__orange_px;
        }else if("EXPIRED".equals(statu)){
            id = R.drawable.newshape__gray_px;
        }
        return id;
    }

    public interface ClickLisiner{
        void onClickDelete(int position);
    }
}
