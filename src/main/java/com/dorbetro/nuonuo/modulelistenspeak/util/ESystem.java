/*
 * Builds file paths under a nuonuo folder on external storage, or on the data directory when
 * external storage is not mounted. The getters chain downward: storage root, then nuonuo, then the
 * packages, html and answers folders, then a per-uuid answer folder and the files inside it.
 * Several getters create missing directories as a side effect, and any call that goes through
 * getProjectFolderPath also ensures the folders above it. Two small string helpers, parse and
 * formatJsonStr, sit alongside the path code.
 */
package com.dorbetro.nuonuo.modulelistenspeak.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;

import java.io.File;

public class ESystem {
    private static final String NO_MEDIA = ".nomedia";

    /**
     * Evaluated during class initialization, so the first use that initializes ESystem already
     * creates the html folder; reading the compile-time string constants below does not trigger
     * this, since Java inlines them.
     */
    public static final String LOCAL_HTML_PATH_LS_ANSWER = "file://" + getHtmlPath() + File.separator + "listenResult.html";
    //书本里的main文件
    public static final String MAIN = "main.json";
    //试卷答案的相关文件夹
    public static final String ANSWERS = "answers";
    //文件分类文件夹
    public static final String HTML = "html";
    public static final String MEDIA = "media";
    public static final String REF_ANSWER = "refAnswer.json";
    public static final String USER_ANSWER = "userAnswer.json";

    public static String formatPath(Context context, String path) {
        // Null and remote http or https URLs pass through unchanged; the scheme checks ignore
        // case.
        if (path != null && !(path.toLowerCase().startsWith("http://") || path.toLowerCase().startsWith("https://"))) {
            if (!path.toLowerCase().startsWith("file://")) {
                String unitId = "HN_Zip";
                path = "file://" + ZipUtil.getSdPath(context) + File.separator + unitId + File.separator + path;
            }
        }
        return path;
    }

    public static String getPackagesPath() {
        String packagePath = getProjectFolderPath() + File.separator + "packages";
        File packager = new File(packagePath);
        if (!packager.exists()) {
            packager.mkdirs();
        }
        return packagePath;
    }

    public static String getProjectFolderPath() {
        String projectFolderPath = getRootFolder().getAbsolutePath();
        File projectFolder = new File(projectFolderPath);
        if (!projectFolder.exists()) {
            // mkdirs on the .nomedia child creates the missing project folder together with a
            // .nomedia directory inside it.
            new File(projectFolder, NO_MEDIA).mkdirs();
        }
        return projectFolderPath;
    }

    public static File getRootFolder() {
        File rootFolder = new File(getSDCardFolder(), "nuonuo");
        if (!rootFolder.exists()) {
            rootFolder.mkdirs();
        }
        return rootFolder;
    }

    public static File getSDCardFolder() {
        File sdCard;
        // Falls back to the internal data directory when external storage is not mounted, so the
        // same getter can give different roots depending on storage state.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdCard = Environment.getExternalStorageDirectory();
        } else {
            sdCard = Environment.getDataDirectory();
        }
        return sdCard;
    }

    //本地html文件的路径
    public static String getHtmlPath() {
        String path = getProjectFolderPath() + File.separator + HTML;
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return path;
    }

    //目录路径
    public static String getPackagesCatalogue(String packageId, String cId) {
        // packageId P and cId 7 give the packages path plus /catalogue_P_7; this folder itself is
        // not created here.
        String path = getPackagesPath() + File.separator + "catalogue_" + packageId + "_" + cId;
        return path;
    }

    //总的json文件路径
    public static String getPackagesJsonPath(String cid) {
        String path = getPackagesPath() + File.separator + cid;
        return path;
    }

    //main.json的路径
    public static String getPackagesMainJsonPath(String packageId, String cId) {
        String path = getPackagesCatalogue(packageId, cId) + File.separator + MAIN;
        return path;
    }

    public static String parse(String value) {
        // Null or empty input becomes "0"; any other string is returned as is.
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    public static String formatJsonStr(String contents) {
        if (contents == null) {
            contents = "";
        }
        // Puts a backslash before each single quote, so it's becomes it\'s; four backslashes are
        // needed because both Java literals and regex replacements treat backslash as an escape.
        return contents.replaceAll("'", "\\\\'");
    }

    public static String getAnswersPath() {
        String path = getProjectFolderPath() + File.separator + ANSWERS;
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return path;
    }

    //获取答案路径
    public static String getAnswersUuidPathNoCreate(String uuid) {
        // Builds the string only, though getAnswersPath still creates the answers folder above it.
        return getAnswersPath() + File.separator + uuid;
    }

    //创建答案路径
    public static String getAnswersUuidPath(String uuid) {
        // Creating the uuid folder here means the main, user-answer and ref-answer getters below
        // create it too, but never the files themselves.
        String answerUuidPath = getAnswersUuidPathNoCreate(uuid);
        File answerUuidFolder = new File(answerUuidPath);
        if (!answerUuidFolder.exists()) {
            answerUuidFolder.mkdirs();
        }
        return answerUuidPath;
    }

    //答案中main文件的路径
    public static String getAnswersMainPath(String uuid) {
        String uuidMainPath = getAnswersUuidPath(uuid) + File.separator + MAIN;
        return uuidMainPath;
    }

    //答案中用户答案的路径
    public static String getAnswersUserAnswerPath(String uuid) {
        String userAnswerPath = getAnswersUuidPath(uuid) + File.separator + USER_ANSWER;
        return userAnswerPath;
    }

    //答案中参考答案的路径
    public static String getAnswersRefAnswerPath(String uuid) {
        String refAnswerPath = getAnswersUuidPath(uuid) + File.separator + REF_ANSWER;
        return refAnswerPath;
    }

    //答案中音频文件的路径
    public static String getAnswersMediaPath(String uuid) {
        // Unlike the file getters, this one also creates the media subfolder.
        String mediaPath = getAnswersUuidPath(uuid) + File.separator + MEDIA;
        File mediaFolder = new File(mediaPath);
        if (!mediaFolder.exists()) {
            mediaFolder.mkdirs();
        }
        return mediaPath;
    }
}
