package com.dorbetro.nuonuo.modulehomework.utils;

import android.content.Context;

import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PaperUtils {

    /**
     * volatile makes the double-checked locking in getIstance hand other threads a fully built
     * instance.
     */
    private static volatile PaperUtils instance;

    private PaperUtils() {

    }

    /**
     * 单例
     *
     * @return PaperUtils
     */
    public static PaperUtils getIstance() {

        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both passed the outer check from each creating one.
        if (instance == null) {
            synchronized (PaperUtils.class) {
                if (instance == null) {
                    instance = new PaperUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 本地图片格式<img class="zip" src="XXX/XXX/a.jpg"></img>
     */
    private static final String imagePattern = "<(img|IMG)(.*?)(/>|></img>|>)";

    /**
     * 音频链接格式<audio class="zip" src="XXX/XXX/a.mp3"></audio>
     */
    private static final String audioPattern = "<(audio|AUDIO)(.*?)(/>|></audio>|>)";

    public String replayContent(String content, Context mContext) {

        List<String> images = PatternUtils.getSrcList(content, imagePattern);
        List<String> audios = PatternUtils.getSrcList(content, audioPattern);

        Map<String, String> imagesMap = new HashMap<>();
        Map<String, String> audiosMap = new HashMap<>();

        imagesMap = replaceSrc(images, mContext);
        audiosMap = replaceSrc(audios, mContext);


        String oldContent = replaceContent(content, imagesMap);
        String newContent = replaceContent(oldContent, audiosMap);

        return newContent;

    }

    /**
     * Walks depth-first and adds each name before descending, so a directory's name comes before
     * its children's names; only bare names are stored, not paths. A directory whose listing
     * returns null adds only its own name.
     */
    public void getFile(File file, List<String> mimaLie) {

        mimaLie.add(file.getName());

        if (file.isDirectory()) {
            File[] files = file.listFiles(); //将该目录下的所有文件放置在一个File类型的数组中
            if (files == null) {
                return;
            }
            for (File f : files) {
                getFile(f, mimaLie);
            }
        }
    }


    //保存到JSON文件
    public void createJsonFile(String filePath, String jsonString) throws IOException {
        // FileOutputStream truncates an existing file, so old contents are overwritten, and
        // createNewFile only matters when the file is absent; a missing parent directory makes
        // either call throw.
        File file = new File(filePath);
        //有则覆盖，无则创建
        if (!file.exists()) {
            file.createNewFile();
        }
        // The JSON text is encoded as UTF-8.
        OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
        BufferedWriter writer = new BufferedWriter(write);
        try {
            writer.write(jsonString);

            writer.flush();
        } finally {
            writer.close();
            write.close();
        }
    }


    /**
     * 替换内容
     *
     * @param content
     * @param Map1
     * @return
     */
    public String replaceContent(String content, Map<String, String> Map1) {

        // Entries are applied in HashMap iteration order, which is unspecified, so the result is
        // only order-independent when no key is contained in another key or in a replacement
        // value.
        Set<Map.Entry<String, String>> set = Map1.entrySet();
        for (Map.Entry entry : set) {
            // The key is matched literally and the value is inserted literally.
            // Every occurrence is replaced.
            content = content.replace(entry.getKey().toString(), (entry.getValue().toString()));
        }

        return content;
    }


    public Map<String, String> replaceSrc(List<String> list, Context mContext) {
        Map<String, String> map = new HashMap<>();

        String newsrc = "";

        String baseUrl = "file://" + ZipUtil.getSdPath(mContext) + File.separator + "HN_Zip" + File.separator;

        for (int i = 0; i < list.size(); i++) {
            newsrc = baseUrl + list.get(i);

            // A src that appears twice collapses to one entry, which is enough because
            // replaceContent replaces every occurrence.
            map.put(list.get(i), newsrc);
        }

        return map;

    }

}
