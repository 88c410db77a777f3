package com.location.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the com.location file helper (no registry serves it): folders under the external
 * storage root and paths for new camera photos.
 */
public class FileUtils {

    public static final FileUtils me = new FileUtils();

    /** 拍照图片所在的文件夹(外部存储根目录下) */
    private static final String PHOTO_DIR = "photo";

    private String sdRoot() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    /**
     * 外部存储根目录下的文件夹是否存在
     */
    public boolean isDirectoryExist(String dirName) {
        File dir = new File(sdRoot() + dirName);
        return dir.exists() && dir.isDirectory();
    }

    /**
     * 在外部存储根目录下建文件夹(含上级), 返回该文件夹
     */
    public File createSDDir(String dirName) {
        File dir = new File(sdRoot() + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 新照片的保存路径: <外部存储>/photo/IMG_时间.jpg, 文件夹不存在时先建好
     */
    public String createPhotoPath() {
        File dir = createSDDir(PHOTO_DIR);
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
        return new File(dir, name).getPath();
    }
}
