package com.brireza.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取与判断
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * @return path 指向的文件或目录是否存在
     */
    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /**
     * 读完输入流并按 charsetName 解码, 读完后关闭流
     */
    public static String getContent(InputStream is, String charsetName) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), charsetName);
        } finally {
            is.close();
        }
    }
}
