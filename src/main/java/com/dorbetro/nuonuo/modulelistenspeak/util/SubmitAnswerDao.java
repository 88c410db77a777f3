/*
 * Saves an answer record and its per-question results as JSON files under a directory keyed by
 * uuid, then optionally zips that directory, all on a new background thread. Results go back
 * through BaseCallBack on the thread that owns mHandler. The Answer object is first serialized to
 * the main file and then updated in memory with the results JSON and the zip path. That updated
 * object is what a successful callback receives.
 */
package com.dorbetro.nuonuo.modulelistenspeak.util;

import android.os.Handler;
import android.text.TextUtils;

import com.caldario.libs.utils.FileUtils;
import com.google.gson.Gson;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulelistenspeak.bean.Answer;
import com.dorbetro.nuonuo.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A lazily created shared instance, although the public constructor also allows separate
 * instances, each with its own Handler.
 */
public class SubmitAnswerDao {

    // 对这个单例实例进行声明
    private static SubmitAnswerDao instance;
    /**
     * The no-argument Handler is tied to the Looper of the thread that runs the constructor, so
     * every callback below runs on that thread; the constructor must run on a thread that has a
     * Looper.
     */
    private Handler mHandler;

    /**
     * For getInstance this is whichever thread first calls it, normally the main thread.
     */
    public SubmitAnswerDao() {
        mHandler = new Handler();
    }

    /* 提供一个全局的静态方法
     */
    public static SubmitAnswerDao getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that passed the outer check together from each creating one.
        if (instance == null) {
            // 保证异步处理安全操作
            synchronized (SubmitAnswerDao.class) {
                // 此处为什么用两个instance是null判断呢？
                // 可以试想一下，如果有两个线程一起运行到最外层的if判断处
                // 如果不加里层的判断，那么两个线程无论谁先抢到synchronized锁定对象，
                // 都会进行实例化，这就会产生两个实例了，这样单例还有什么意义了？
                if (instance == null) {
                    instance = new SubmitAnswerDao();
                }
            }
        }
        return instance;
    }


    /**
     * @param uuid          答案所在目录的标识
     * @param answer        答题后的Answer对象
     * @param userAnswersList 题目的结果集合
     * @param type 用于序列化userAnswersList的Type类型，为null时按默认方式序列化
     * @param isZipAndSubmit 是否生成zip包并提交
     * @param callBack      结果回调
     */
    public void packSubmitAnswer(final String uuid, final Answer answer,
                                 final List userAnswersList, final Type type, final int position, final boolean isZipAndSubmit,
                                 final BaseCallBack callBack) {
        // All file writing and zipping happen here so the calling thread is never blocked; each
        // call starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                // These fields are set before the save below, so they are part of the main JSON
                // file.
                answer.setJsonVersion("1.0");
                answer.setUserAnswer("userAnswer.json");
                answer.setCreateTime(System.currentTimeMillis());
                try {
                    String refAnswerPath = null;
                    //保存答案主文件，并复制参考答案的文件
                    FileUtils.save(gson.toJson(answer), ESystem.getAnswersMainPath(uuid));
                    // refAnswerPath is assigned null just above, so the copy runs only if a path
                    // is assigned there.
                    if (refAnswerPath != null)
                        FileUtils.copyFile(refAnswerPath, ESystem.getAnswersRefAnswerPath(uuid));
                    // With a Type, Gson uses its element type information; without one, it
                    // serializes the raw List from the runtime classes of its items.
                    final String userAnswerJson;
                    //保存题目的结果
                    if (type == null)
                        userAnswerJson = gson.toJson(userAnswersList);
                    else
                        userAnswerJson = gson.toJson(userAnswersList, type);
                    FileUtils.save(userAnswerJson, ESystem.getAnswersUserAnswerPath(uuid));
                    // This happens after the main file was written, so the results JSON and the
                    // zip path exist only on the in-memory Answer, not in the saved main file.
                    answer.setWorkAnswers(userAnswerJson);
                    // When this flag is false, the code after the save posts no callback; only a
                    // failed save reports back.
                    if(isZipAndSubmit) {
                        //压缩文件夹
                        String zipFilePath = null;
                        try {
                            zipFilePath = generateZipFile(uuid);
                        } catch (Exception e) {
                            // Zip failure uses code 0 and a text message, and the return stops any
                            // success callback from also being posted.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.failed(0, "压缩文件失败");
                                }
                            });
                            e.printStackTrace();
                            return;
                        }
                        // An empty path also counts as a failure, reported with code 0.
                        if (!TextUtils.isEmpty(zipFilePath)) {
                            answer.setDoWorkLocalPath(zipFilePath);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(answer);
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.failed(0, "压缩文件为空");
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A save failure uses code -1 and passes a string resource id rather
                            // than text.
                            callBack.failed(-1, R.string.error_file);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The zip sits next to the answer directory with ".zip" appended, e.g. directory ".../abc"
     * becomes ".../abc.zip"; the File's string form supplies the path.
     */
    public String generateZipFile(String uuid) throws Exception {
        List<File> fileList = new ArrayList<>();
        fileList.add(new File(ESystem.getAnswersUuidPathNoCreate(uuid)));
        String zipFilePath = fileList.get(0) + ".zip";
        ZipUtils.zipFiles(fileList, new File(zipFilePath));
        return zipFilePath;
    }
}
