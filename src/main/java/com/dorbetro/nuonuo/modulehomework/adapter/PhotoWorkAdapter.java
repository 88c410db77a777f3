/*
 * Backs a photo grid in which the last entry of the list is always an add button, inserted in the
 * constructor and restored by deleteAll. Every add method inserts in front of that entry. Tapping
 * the button asks the registered listener to add a photo. Tapping a photo opens a full-screen
 * browser over the stored file paths. getCount caps the visible entries at maxNumber.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.model.ImageGalley;
import com.dorbetro.nuonuo.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoWorkAdapter extends BaseAdapter {

    /**
     * The last element is always the add-button item, so size - 1 is the number of real photos.
     */
    private List<ImageGalley> list;
    private Context mContext;
    private AddPhotoClickListener listener;
    private DisplayImageOptions options;
    /**
     * The maximum number of grid cells shown. It also appears in the limit toast text.
     */
    private int maxNumber=8;

    public PhotoWorkAdapter(Context mContext) {
        this.mContext=mContext;
        list = new ArrayList<>();
        list.add(new ImageGalley(true));
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
    }


    public void setData(ImageGalley imageGalley){
        // Inserting at size - 1 keeps the add button last. For example, with [photo, button] the
        // new photo goes to index 1, giving [photo, new, button].
        list.add(list.size()-1, imageGalley);
        notifyDataSetChanged();
    }

    public void setData(List<ImageGalley> imageGalleys){
        for (ImageGalley imageGalley:imageGalleys) {
            list.add(list.size()-1,imageGalley);
        }
        notifyDataSetChanged();
    }

    public void addDataAll(List<ImageGalley> imageGalleys){
        for (ImageGalley imageGalley:imageGalleys) {
            list.add(list.size()-1,imageGalley);
        }
        notifyDataSetChanged();
    }

    /**
     * The index refers to the same positions as the grid cells.
     */
    public void removeData(int index){
        list.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Resets the list to only the add button. Unlike the other mutators, it does not call
     * notifyDataSetChanged, so the caller has to refresh the grid.
     */
    public void deleteAll(){
        if (list!=null){
            list.clear();
            list.add(new ImageGalley(true));
        }
    }

    @Override
    public int getCount() {
        // Caps the visible cells at maxNumber. With 3 photos plus the button (size 4), all 4 cells
        // show. With 8 photos plus the button (size 9), only 8 cells show and the trailing button
        // is not displayed.
        return list.size()<maxNumber ? list.size() : maxNumber;
    }

    @Override
    public Object getItem(int position) {
        return list!=null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(mContext,R.layout.gridview_phone_item,null);
            holder.mPhoto= (ImageView) convertView.findViewById(R.id.iv_phone);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        ImageGalley imageGalley=list.get(position);
        if (imageGalley!=null){
            if(imageGalley.isButton()){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.photo_add_button,holder.mPhoto);
            }else{
                // A local file path takes precedence over a remote URL. An item with neither
                // leaves the ImageView unchanged.
                if (imageGalley.getPath()!= null) {
                    ImageLoader.getInstance().displayImage(Uri.fromFile(new File(imageGalley.getPath())).toString(), holder.mPhoto);
                }else if (imageGalley.getUrl()!=null){
                    ImageLoader.getInstance().displayImage(imageGalley.getUrl(),holder.mPhoto);
                }
            }
        }
        // The item is stored on the ImageView, so the click handler reads the current item rather
        // than a stale captured one.
        holder.mPhoto.setTag(imageGalley);
        holder.mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageGalley imageGalley= (ImageGalley) v.getTag();
                if (imageGalley.isButton()){
                    //点击了添加按钮
                    if (getCount()<maxNumber+1){
                        // The listener must be registered with setAddVioceClickListener before the
                        // button is tapped.
                        listener.addPhoto();
                    }else{
                        Toast.makeText(mContext,"最多只能上传"+maxNumber+"张图片",Toast.LENGTH_SHORT).show();
                    }
                }else{

                    // The position passed on indexes the same list that openImage turns into
                    // paths.
                    openImage(position);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder{
        ImageView mPhoto;
    }

    public void setAddVioceClickListener(AddPhotoClickListener listener){
        this.listener=listener;
    }

    public interface AddPhotoClickListener{
        void addPhoto();
    }

    /**
     * Collects the paths of every item except the last one (the add button). A photo that has only
     * a URL adds a null path.
     */
    public void openImage(int position){
        ArrayList<String> urls = new ArrayList<String>();
        if (list != null) {
            for (int i = 0; i < list.size() - 1; i++) {
                urls.add(list.get(i).getPath());
            }
        }
        // The cast requires the adapter's Context to be an Activity, which is used to apply the
        // photo transition animations.
        BitmapUtils.imageBrower(position, urls, true, mContext);
        ((Activity) mContext).overridePendingTransition(R.anim.photo_activity_in,  R.anim.photo_activity_out);
    }
}
