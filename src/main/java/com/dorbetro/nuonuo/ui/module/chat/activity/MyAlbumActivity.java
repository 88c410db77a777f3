/*
 * Picks photos from the device's shared Pictures and DCIM folders. It scans them recursively,
 * sorts the files newest first and shows them in a grid. In single mode a tap returns the file
 * path in the result Intent under "path". In multi mode taps toggle a selection capped at maxSize.
 * The confirm button then broadcasts the comma-joined paths through MessageCenter and finishes
 * with RESULT_OK and no data. The confirm label and the check marks are refreshed after each
 * change.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.OtherMessageType;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.manager.MessageCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 本地相册: 列出外部存储 Pictures / DCIM 下的图片(新的在前)。
 * 单选: 点一张即 setResult(RESULT_OK, "path") 返回;
 * 多选(extra "multiple", 上限 "maxSize"): 勾选后点确定, 以 MessageCenter 消息 536871019 发出逗号连接的路径。
 */
public class MyAlbumActivity extends BasicActivity {

    /** 多选确定后发出的消息, obj 为逗号连接的图片路径 */
    private static final int MSG_ALBUM_SELECTED = OtherMessageType.GETPICTURE;

    /**
     * Compared against lower-cased file names, so ".JPG" also matches.
     */
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private GridView gv_album;
    private TextView tv_album_confirm;
    private TextView tv_album_empty;

    private boolean multiple;
    private int maxSize;
    /**
     * All found image files, newest first after initDatas sorts them.
     */
    private final List<File> photos = new ArrayList<>();
    /**
     * Absolute paths in the order they were picked. That order is kept in the broadcast string.
     */
    private final List<String> selected = new ArrayList<>();
    private AlbumAdapter adapter;

    @Override
    protected void initLogics() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_my_album);
        setTitle("相册");
        gv_album = (GridView) findViewById(R.id.gv_album);
        tv_album_confirm = (TextView) findViewById(R.id.tv_album_confirm);
        tv_album_empty = (TextView) findViewById(R.id.tv_album_empty);
    }

    @Override
    protected void initDatas() {
        multiple = getIntent().getBooleanExtra("multiple", false);
        // Defaults to 9 when the caller gives no limit.
        maxSize = getIntent().getIntExtra("maxSize", 9);
        tv_album_confirm.setVisibility(multiple ? View.VISIBLE : View.GONE);
        // Called before scanning so the label reads "(0/max)" and the button starts disabled.
        updateConfirm();

        scanPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        scanPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        // 新的在前
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are reversed for a descending order. Example: files modified at 200
                // and 100 sort as 200, 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        adapter = new AlbumAdapter();
        gv_album.setAdapter(adapter);
        // The empty hint shows when neither folder had any image.
        tv_album_empty.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        tv_album_confirm.setOnClickListener(this);
        gv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPhotoClick(photos.get(position).getAbsolutePath());
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_album_confirm) {
            // A guard for an empty selection, which updateConfirm also covers by disabling the
            // button.
            if (selected.isEmpty()) {
                showToast("请选择图片");
                return;
            }
            // Joins paths with commas and no trailing separator. Example: two picks give
            // "/a.jpg,/b.png".
            StringBuilder sb = new StringBuilder();
            for (String path : selected) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(path);
            }
            MessageCenter.getInstance().sendMessage(MSG_ALBUM_SELECTED, sb.toString());
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Handles a tap on the photo at path 'path'. Single mode returns at once. Multi mode toggles
     * the path, refusing to add past maxSize.
     */
    private void onPhotoClick(String path) {
        if (!multiple) {
            Intent intent = new Intent();
            intent.putExtra("path", path);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // Deselection is checked first, so a full selection can still be reduced.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxSize) {
            showToast("最多只能选择" + maxSize + "张图片");
            return;
        } else {
            selected.add(path);
        }
        updateConfirm();
        adapter.notifyDataSetChanged();
    }

    private void updateConfirm() {
        tv_album_confirm.setText("确定(" + selected.size() + "/" + maxSize + ")");
        tv_album_confirm.setEnabled(!selected.isEmpty());
    }

    /** 递归找图片文件, 跳过隐藏目录(如 .thumbnails) */
    private void scanPhotos(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scanPhotos(file);
            } else if (isImage(file.getName()) && file.length() > 0) {
                photos.add(file);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_album, parent, false);
                holder = new ViewHolder();
                holder.iv_album_photo = (ImageView) convertView.findViewById(R.id.iv_album_photo);
                holder.iv_album_check = (ImageView) convertView.findViewById(R.id.iv_album_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = photos.get(position).getAbsolutePath();
            // The tag holds the last URI sent to this view, so a rebind with the same photo does
            // not reload it.
            String uri = "file://" + path;
            // 复用的格子换图时先放占位图
            if (!uri.equals(holder.iv_album_photo.getTag())) {
                holder.iv_album_photo.setTag(uri);
                // A recycled cell gets the placeholder first, so the previous photo is not shown
                // while the new one loads.
                holder.iv_album_photo.setImageResource(R.drawable.default_icon);
                NuoApplication.imageLoader.displayImage(uri, holder.iv_album_photo, NuoApplication.options);
            }
            if (multiple) {
                holder.iv_album_check.setVisibility(View.VISIBLE);
                // The check state is looked up by path in the selection on every bind.
                holder.iv_album_check.setImageResource(selected.contains(path)
                        ? R.drawable.circular_checkbox_pressed : R.drawable.circular_checkbox_normal);
            } else {
                holder.iv_album_check.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView iv_album_photo;
        ImageView iv_album_check;
    }
}
