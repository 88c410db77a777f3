/*
 * Finds and parses downloaded homework content under the HN_Zip folder of ZipUtil.getSdPath, works
 * out which units still need downloading, and maps small integer codes to labels and drawable ids.
 * Paths follow HN_Zip/unit_<unitId>/<kind>_<paperId>/<kind>.json, where the kind is paper, repeat,
 * read, phonogram or spoken. Each reader loads the text with MyFileUtils.readFileByLines and
 * parses it with fastjson. getQuestion uses mapHaveKeyByString as a cache for one call, while
 * getUploadZipInfo and zipIsAllDownloaded test folders with fileIsExist. No state is kept between
 * calls.
 */
package com.dorbetro.nuonuo.modulehomework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.QuestionWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.SpeakInfo;
import com.dorbetro.nuonuo.modulehomework.beans.UploadZipInfo;
import com.dorbetro.nuonuo.modulehomework.beans.paper.AbstractQuestion;
import com.dorbetro.nuonuo.modulehomework.beans.paper.PaperBean;
import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;
import com.dorbetro.nuonuo.modulehomework.beans.phonogram.PhonogramBean;
import com.dorbetro.nuonuo.modulehomework.beans.read.ReadBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.MyFileUtils;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.modulelistenspeak.bean.ListenspeakExam;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BeanUtil {

    /**
     * Only 1 maps to true; 0, 2 and -1 all give false.
     */
    public static boolean isOrNot(int value) {
        return value == 1;
    }


    /**
     * Collects, in item order, each question from the item's downloaded paper.json whose id equals
     * the item's questionId. A null list gives an empty result.
     */
    public static List<Questions> getQuestion(Context mContext, List<QuestionWorkBean> list) {
        List<Questions> questionsList = new ArrayList<>();
        Map<String, PaperBean> map = new HashMap<>();
        if (list != null) {
            for (int k = 0; k < list.size(); k++) {
                QuestionWorkBean item = list.get(k);
                String bookId = "HN_Zip";
                String unitStr = "unit_" + item.getUnitId();
                String paperStr = "paper_" + item.getPaperId();
                String questionId = item.getQuestionId();
                // Example: unitId 3 and paperId 12 give <sd
                // path>/HN_Zip/unit_3/paper_12/paper.json.
                String path = ZipUtil.getSdPath(mContext) + File.separator + bookId + File.separator + unitStr + File.separator + paperStr + File.separator + "paper.json";
                PaperBean paper = null;
                // papers already read are cached by path
                if (mapHaveKeyByString(map, path)) {
                    paper = map.get(path);
                } else {
                    // Reached only the first time a path appears. The map is local to this call,
                    // so nothing is cached across calls.
                    String pageStr = MyFileUtils.readFileByLines(path);
                    paper = JSON.parseObject(pageStr, PaperBean.class);
                    // A null parse result is stored as well, so later items with the same path
                    // skip both the read and the parse.
                    map.put(path, paper);
                }

                // A null paper, a null section list, null sections and null questions are each
                // skipped rather than stopping the scan.
                if (paper != null) {
                    List<AbstractQuestion> absList = paper.getAbstractQuestion();
                    if (absList != null) {
                        for (int i = 0; i < absList.size(); i++) {
                            AbstractQuestion abs = absList.get(i);
                            if (abs != null) {
                                List<Questions> qList = abs.getQuestions();
                                if (qList != null) {
                                    for (int j = 0; j < qList.size(); j++) {
                                        Questions q = qList.get(j);
                                        if (q != null) {
                                            // A question whose id is null never matches, because
                                            // equals with null is false.
                                            if (questionId.equals(q.getQuestionId())) {
                                                questionsList.add(q);
                                            }
                                        }
                                    }

                                }

                            }
                        }
                    }
                }
            }
        }
        return questionsList;
    }

    /**
     * Returns every non-null question of one downloaded paper, flattened across its sections in
     * file order. When parsing yields null, the list is empty.
     */
    public static List<Questions> getQuestion(Context mContext, String unitId, String paperId) {
        List<Questions> questionsList = new ArrayList<>();
        String bookId = "HN_Zip";
        String unitStr = "unit_" + unitId;
        String paperStr = "paper_" + paperId;
        PaperBean paper = null;
        String path = ZipUtil.getSdPath(mContext) + File.separator + bookId + File.separator + unitStr + File.separator + paperStr + File.separator + "paper.json";

        String pageStr = MyFileUtils.readFileByLines(path);
        paper = JSON.parseObject(pageStr, PaperBean.class);

        if (paper != null) {
            List<AbstractQuestion> absList = paper.getAbstractQuestion();
            if (absList != null) {
                for (int i = 0; i < absList.size(); i++) {
                    AbstractQuestion abs = absList.get(i);
                    if (abs != null) {
                        List<Questions> qList = abs.getQuestions();
                        if (qList != null) {
                            for (int j = 0; j < qList.size(); j++) {
                                Questions q = qList.get(j);
                                if (q != null) {
                                    questionsList.add(q);
                                }
                            }

                        }

                    }
                }
            }
        }
        return questionsList;
    }


    /**
     * Reads repeat.json from the repeat_<paperId> folder of the unit and returns whatever fastjson
     * parses, including null.
     */
    public static RepeatBean getRepeat(Context mContext, String unitId, String paperId) {
        String bookId = "HN_Zip";
        String unitStr = "unit_" + unitId;
        String paperStr = "repeat_" + paperId;
        String path = ZipUtil.getSdPath(mContext) + File.separator + bookId + File.separator + unitStr + File.separator + paperStr + File.separator + "repeat.json";

        String pageStr = MyFileUtils.readFileByLines(path);
        RepeatBean paper = JSON.parseObject(pageStr, RepeatBean.class);
        return paper;
    }

    /**
     * Follows the same pattern as getRepeat, but for read_<paperId>/read.json.
     */
    public static ReadBean getRead(Context mContext, String unitId, String paperId) {
        String bookId = "HN_Zip";
        String unitStr = "unit_" + unitId;
        String paperStr = "read_" + paperId;
        String path = ZipUtil.getSdPath(mContext) + File.separator + bookId + File.separator + unitStr + File.separator + paperStr + File.separator + "read.json";

        String pageStr = MyFileUtils.readFileByLines(path);
        ReadBean paper = JSON.parseObject(pageStr, ReadBean.class);
        return paper;
    }

    /**
     * Follows the same pattern for phonogram_<paperId>/phonogram.json.
     */
    public static PhonogramBean getPhonogram(Context mContext, String unitId, String paperId) {
        String bookId = "HN_Zip";
        String unitStr = "unit_" + unitId;
        String paperStr = "phonogram_" + paperId;
        String path = ZipUtil.getSdPath(mContext) + File.separator + bookId + File.separator + unitStr + File.separator + paperStr + File.separator + "phonogram.json";

        String repeatStr = MyFileUtils.readFileByLines(path);
        PhonogramBean repeatBean = JSON.parseObject(repeatStr, PhonogramBean.class);
        return repeatBean;
    }

    /**
     * Returns only the part of the path below HN_Zip, ending in a separator. For example, unitId 2
     * and paperId 7 give unit_2/phonogram_7/ where the separator is /.
     */
    public static String getBasePath(Context mContext, String unitId, String paperId) {
        String unitStr = "unit_" + unitId;
        String paperStr = "phonogram_" + paperId;
        String file = unitStr + File.separator + paperStr + File.separator;
        return file;
    }


    /**
     * Reads spoken_<paperId>/spoken.json. Unlike the other readers, null or empty text returns
     * null without calling the parser.
     */
    public static ListenspeakExam getListenSpeak(Context mContext, String unitId, String paperId) {
        String bookId = "HN_Zip";
        String unitStr = "unit_" + unitId;
        String spoken = "spoken_" + paperId;
        String path = ZipUtil.getSdPath(mContext) + File.separator + bookId + File.separator + unitStr + File.separator + spoken + File.separator + "spoken.json";

        String lsStr = MyFileUtils.readFileByLines(path);
        ListenspeakExam ls = null;
        if (!TextUtils.isEmpty(lsStr)) {
            ls = JSON.parseObject(lsStr, ListenspeakExam.class);
        }
        return ls;
    }

    /**
     * 判断字符串在Map的Key中是否存在
     *
     * @param map
     * @param str
     * @return
     */
    public static boolean mapHaveKeyByString(Map map, String str) {
        // Compares each key with str.equals in turn, so a lookup takes time linear in the map's
        // size; a null map counts as not found.
        if (map != null) {
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (str.equals(key)) {
                    return true;
                }
            }
        }
        return false; //没有找到
    }


    /**
     * Lists the books whose unit folder HN_Zip/unit_<unitId> does not exist yet. Only
     * QuestionWorkBean, RepeatBean and SpeakInfo items are inspected, and any other item is
     * ignored. The result stays null, not empty, when no inspected item has a missing unit folder,
     * so callers must handle null.
     */
    public static List<UploadZipInfo> getUploadZipInfo(Context context, Object list) {
        List<UploadZipInfo> infos = null;

        List<Object> beans = (List<Object>) list;
        // The cast to List<Object> is unchecked, so a list of any element type passes; items of
        // other types simply match no branch.
        for (int i = 0; i < beans.size(); i++) {
            Object item = beans.get(i);
            if (item instanceof QuestionWorkBean) {
                QuestionWorkBean itemQuestion = (QuestionWorkBean) item;
                if (item != null) {
                    String bookId = "HN_Zip";
                    String unitStr = "unit_" + itemQuestion.getUnitId();
                    String path = ZipUtil.getSdPath(context) + File.separator + bookId + File.separator + unitStr;
                    String bookPath = ((QuestionWorkBean) item).getBookPath();
                    // For QuestionWorkBean and RepeatBean, an item is skipped when an entry with
                    // the same book path is already listed. For example, two items from one book,
                    // both with missing unit folders, produce one entry.
                    if (!fileIsExist(path)) {
                        boolean ishave = false;
                        if (infos == null) {
                            infos = new ArrayList<>();
                        } else {
                            // The scan goes on after a match; ishave can only turn from false to
                            // true.
                            for (int f = 0; f < infos.size(); f++) {
                                if (bookPath.equals(infos.get(f).getPath())) {
                                    ishave = true;
                                }
                            }
                        }
                        if (!ishave) {
                            UploadZipInfo uploadZipInfo = new UploadZipInfo();
                            uploadZipInfo.setBookId(((QuestionWorkBean) item).getBookId());
                            uploadZipInfo.setBookTitle(((QuestionWorkBean) item).getBookTitle());
                            uploadZipInfo.setUnitId(((QuestionWorkBean) item).getUnitId());
                            uploadZipInfo.setBookPic(((QuestionWorkBean) item).getBookPic());
                            uploadZipInfo.setPath(((QuestionWorkBean) item).getBookPath());
                            infos.add(uploadZipInfo);
                        }
                    }
                }
            } else if (item instanceof RepeatBean) {
                RepeatBean repeatBean = (RepeatBean) item;
                if (item != null) {
                    String bookId = "HN_Zip";
                    String unitStr = "unit_" + repeatBean.getUnitId();
                    String path = ZipUtil.getSdPath(context) + File.separator + bookId + File.separator + unitStr;
                    String bookPath = ((RepeatBean) item).getBookPath();
                    if (!fileIsExist(path)) {
                        boolean ishave = false;
                        if (infos == null) {
                            infos = new ArrayList<>();
                        } else {
                            for (int f = 0; f < infos.size(); f++) {
                                if (bookPath.equals(infos.get(f).getPath())) {
                                    ishave = true;
                                }
                            }
                        }
                        if (!ishave) {
                            UploadZipInfo uploadZipInfo = new UploadZipInfo();
                            uploadZipInfo.setBookId(((RepeatBean) item).getBookId());
                            uploadZipInfo.setBookTitle(((RepeatBean) item).getBookTitle());
                            uploadZipInfo.setUnitId(((RepeatBean) item).getUnitId());
                            uploadZipInfo.setBookPic(((RepeatBean) item).getBookPic());
                            uploadZipInfo.setPath(((RepeatBean) item).getBookPath());
                            infos.add(uploadZipInfo);
                        }
                    }
                }
            } else if (item instanceof SpeakInfo) {
                SpeakInfo speakInfo = (SpeakInfo) item;
                if (speakInfo != null) {
                    // For SpeakInfo, the unit id and book fields come from the nested WorkInfo,
                    // not from the SpeakInfo itself.
                    SpeakInfo.WorkInfo workInfo = speakInfo.getWorkInfo();
                    String bookId = "HN_Zip";
                    String unitStr = "unit_" + workInfo.getUnitId();
                    String path = ZipUtil.getSdPath(context) + File.separator + bookId + File.separator + unitStr;
                    // Here an entry is added for each SpeakInfo whose unit folder is missing, with
                    // no comparison of book paths.
                    if (!fileIsExist(path)) {
                        if (infos == null) {
                            infos = new ArrayList<>();
                        }
                        UploadZipInfo uploadZipInfo = new UploadZipInfo();
                        uploadZipInfo.setBookId(workInfo.getBookId());
                        uploadZipInfo.setBookTitle(workInfo.getBookTitle());
                        uploadZipInfo.setUnitId(workInfo.getUnitId());
                        uploadZipInfo.setBookPic(workInfo.getBookPic());
                        uploadZipInfo.setPath(workInfo.getBookPath());
                        infos.add(uploadZipInfo);
                    }
                }
            }

        }

        return infos;
    }


    /**
     * Returns true for any existing file or folder at the path, not only for folders.
     */
    public static boolean fileIsExist(String path) {
        File f = new File(path);
        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the paper folder, not paper.json, of each item under HN_Zip. Null items are skipped,
     * an empty list gives true, and a single missing folder makes the result false.
     */
    public static boolean zipIsAllDownloaded(Context context, List<QuestionWorkBean> list) {
        boolean suc = true;
        for (int i = 0; i < list.size(); i++) {
            QuestionWorkBean questionBean = list.get(i);
            if (questionBean != null) {
                String bookId = "HN_Zip";
                String unitStr = "unit_" + questionBean.getUnitId();
                String paperStr = "paper_" + questionBean.getPaperId();
                String path = ZipUtil.getSdPath(context) + File.separator + bookId + File.separator + unitStr + File.separator + paperStr;
                // Later items are still checked after a miss, but the result cannot return to
                // true.
                if (!fileIsExist(path)){
                    suc = false;
                }
            }
        }
        return suc;
    }

    /**
     * Maps a rating from 1, the lowest, to 4, the highest, to an encouraging remark; any other
     * value returns null.
     */
    public static String getString(int i) {
        String str = null;
        switch (i) {
            case 1:
                str = "比较差,要加倍努力哦";
                break;
            case 2:
                str = "不理想,以后请努力哦";
                break;
            case 3:
                str = "很好哦,以后再接再厉";
                break;
            case 4:
                str = "非常好,以后请保持";
                break;
        }
        return str;
    }


    /**
     * Maps the same 1 to 4 scale to drawable ids; any other value gives 0, which is not a valid
     * resource id.
     */
    public static int getImg(int i) {
        int id = 0;
        switch (i) {
            case 1:
                id = R.drawable.icon_text_cha_red_normal_80;
                break;
            case 2:
                id = R.drawable.icon_text_zhong_orange_normal_80;
                break;
            case 3:
                id = R.drawable.icon_text_liang_blue_normal_80;
                break;
            case 4:
                id = R.drawable.icon_text_you_green_normal_80;
                break;
        }
        return id;
    }

    /**
     * Turns a zero-based option index into a letter, from 0 to A up to 5 to F; any other index
     * gives an empty string.
     */
    public static String getSelectStr(int i) {
        String str = "";
        switch (i) {
            case 0:
                str = "A";
                break;
            case 1:
                str = "B";
                break;
            case 2:
                str = "C";
                break;
            case 3:
                str = "D";
                break;
            case 4:
                str = "E";
                break;
            case 5:
                str = "F";
                break;
        }
        return str;
    }

    /**
     * 0 labels homework and 1 labels a self test; any other code gives an empty string.
     */
    public static String getOriginStr(int i) {
        String str = "";
        switch (i) {
            case 0:
                str = "作业";
                break;
            case 1:
                str = "自主测试";
                break;
        }
        return str;
    }

    /**
     * Only codes 0 (sync test) and 3 (phonetic symbols) have labels; all other codes return an
     * empty string.
     */
    public static String getModuleStr(int i) {
        String str = "";
        switch (i) {
            case 0:
                str = "同步测试";
                break;
            case 3:
                str = "音标";
                break;

        }
        return str;
    }

    /**
     * Subject ids 1 to 9 each have their own icon; any other id, including 0, falls back to
     * R.drawable.nopic.
     */
    public static int getSubImg(int subjectId) {
        int subImg = R.drawable.nopic;

        switch (subjectId) {
            case 1:
                subImg = R.drawable.icon_list_subject1_normal_60;
                break;
            case 2:
                subImg = R.drawable.icon_list_subject2_normal_60;
                break;
            case 3:
                subImg = R.drawable.icon_list_subject3_normal_60;
                break;
            case 4:
                subImg = R.drawable.icon_list_subject4_normal_60;
                break;
            case 5:
                subImg = R.drawable.icon_list_subject5_normal_60;
                break;
            case 6:
                subImg = R.drawable.icon_list_subject6_normal_60;
                break;
            case 7:
                subImg = R.drawable.icon_list_subject7_normal_60;
                break;
            case 8:
                subImg = R.drawable.icon_list_subject8_normal_60;
                break;
            case 9:
                subImg = R.drawable.icon_list_subject9_normal_60;
                break;
        }
        return subImg;
    }


}
