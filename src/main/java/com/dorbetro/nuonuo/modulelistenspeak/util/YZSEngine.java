/*
 * Adapts the oral-evaluation SDK to the app's IEvaluateEngine so a spoken text can be recorded and
 * scored. The caller sets the text, record path and listener, then calls start. The SDK then calls
 * back into this object, which writes raw audio chunks to the record file and forwards start and
 * volume events. It also turns the final result JSON into one adjusted EvaluateResult. cancel
 * raises the isCancel flag before stopping, so the error and stop callbacks that follow close the
 * file but tell the listener nothing. release stops any session and frees the offline SDK.
 */
package com.dorbetro.nuonuo.modulelistenspeak.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.caldario.libs.utils.CWLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbetro.nuonuo.modulelistenspeak.bean.EvaluateResult;
import com.dorbetro.nuonuo.modulelistenspeak.bean.Word;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The SDK calls the ICallback methods; the app calls the IEvaluateEngine methods, and the fields
 * below carry state between the two.
 */
public class YZSEngine implements IOralEvalSDK.ICallback, IEvaluateEngine {
        private static final String TAG = "ListenSpeak";
        private String oralText;// 评测文本
        private String recordPath;// 录音文件保存路径
        private String uid;
        private IOralEvalSDK ioe;// 音评API
        private FileOutputStream audioFileOutput;// 用于录音的文件流
        private OnEvaluateListener listener;// 评测回调
        /**
         * Reset by start and set by cancel; while true, audio is not written and stop and error
         * results are not reported.
         */
        private boolean isCancel;
        /**
         * Only stored and returned in the code shown; scoring below does not read it.
         */
        private float scoreAdjuest;//救治分
        private Context mContext;

        public YZSEngine(Context context) {
            this.mContext = context;
        }

        @Override
        public void initOfflineSDK() {
            // The offline engine uses the app's private files directory as its working path.
            IOralEvalSDK.OfflineSDKError error = OralEvalSDKFactory.initOfflineSDK(mContext, mContext.getFilesDir().getAbsolutePath());
            // Any result other than NOERROR is reduced to 1, so the listener sees only success (0)
            // or failure (1); it is told only if it was set before this call.
            int errorCode = (error == IOralEvalSDK.OfflineSDKError.NOERROR) ? 0 : 1;
            if (listener != null) {
                listener.onInit(errorCode);
            }
        }

        @Override
        public void start() {
            isCancel = false;
            OralEvalSDKFactory.StartConfig cfg = new OralEvalSDKFactory.StartConfig(this.oralText);
            Log.i(TAG, "正在使用mic正常录音评测");
            // Audio is requested in MP3 form, and the offline SDK is used as a fallback when the
            // server cannot be reached.
            cfg.setMp3Audio(true);
        /* 设置在网络连接失败后使用离线SDK处理 */
            cfg.set_useOfflineWhenFailedToConnectToServer(true);
            // Passing this makes the SDK deliver its callbacks to the methods below.
            ioe=OralEvalSDKFactory.start(mContext, cfg, this);
            // The empty file is created only when external storage is mounted; a creation failure
            // is just printed, and onAudioData still opens the path itself.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(recordPath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void cancel() {
            Log.i(TAG, "cancel");
            // The flag must be raised before stop so the onStop callback it triggers is not
            // reported as a normal result.
            isCancel = true;
            stop();
        }

        @Override
        public void stop() {
            Log.i("cancel", "stop");
            // Stopping only asks the SDK to finish; the result arrives later through onStop or
            // onError.
            if (ioe != null)
                ioe.stop();
        }

        @Override
        public void release() {
            this.stop();
            // Clearing ioe makes a later stop or cancel a no-op until start is called again.
            OralEvalSDKFactory.cleanupOfflineSDK(mContext);
            ioe = null;

            Log.i(TAG, "release");

        }

        @Override
        public void setText(String text) {
            this.oralText = text;
            Log.i(TAG, "oralText:" + oralText);
        }

        @Override
        public void setRecordPath(String recordPath) {
            this.recordPath = recordPath;
        }

        @Override
        public void setEvaluateListener(OnEvaluateListener evaluateListener) {
            this.listener = evaluateListener;
        }

        @Override
        public void onOpusData(IOralEvalSDK ioralEvalSDK, byte[] bytes, int i, int i1) {

        }

        @Override
        public void onAudioData(IOralEvalSDK who, byte[] data, int offset, int len) {
            // The stream opens on the first chunk of a session, which truncates any earlier file
            // at recordPath; write errors are printed and the following chunks are still tried.
            if (!isCancel) {
                try {
                    if (null == audioFileOutput) {
                        audioFileOutput = new FileOutputStream(recordPath);
                    }
                    audioFileOutput.write(data, offset, len);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAsyncResult(IOralEvalSDK ioralEvalSDK, String s) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onStartOralEval() {

        }

        @Override
        public void onStart(IOralEvalSDK who, int sessionId) {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onError(IOralEvalSDK iOralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineSDKError) {
            // The stream is closed even after a cancel, so the next session opens a fresh file.
            closeAudioOutput();
            if (!isCancel) {
                CWLog.e(TAG, sdkError + "-" + offlineSDKError);
                if (listener != null) {
                    listener.onError(sdkError);
                }
            }
        }

        @Override
        public void onStop(IOralEvalSDK who, String result, boolean local, String dumpPath, IOralEvalSDK.EndReason reason) {
            closeAudioOutput();
            if (!isCancel) {
                if (listener != null) {
                    try {
                        // Any failure from here on, such as invalid JSON, a missing "lines" key or
                        // a null word list, is caught and reported as onStop with a null result.
                        JSONObject obj = new JSONObject(result);
                        Log.i(TAG, result);

                        String closePks = obj.getString("lines");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<EvaluateResult>>() {
                        }.getType();
                        List<EvaluateResult> list = gson.fromJson(closePks, type);
                        EvaluateResult eResult = null;
                        // Only the first line of the result is used; an empty list also ends in
                        // onStop with null.
                        if (list != null && !list.isEmpty()) {
                            eResult = list.get(0);
                        }
                        if (eResult != null) {
                            //对分数进行一定规则的提升
                            float per = Float.parseFloat("100.00");
                            // The overall score is raised with a full scale of 100; the rule
                            // itself is in ListenSpeakUtil.raiseScore.
                            float newScore = ListenSpeakUtil.raiseScore(per, eResult.getScore());
                            eResult.setScore(newScore);
                            List<Word> wordList = new ArrayList<>();
                            // Words are kept only if their type is not 4 and their text is a
                            // substring of the sample, each raised on a scale of 10. For sample
                            // "good morning", "good" (type 1) is kept, "morning" (type 4) and
                            // "bye" are dropped. With an empty sample the list ends up empty.
                            if (!TextUtils.isEmpty(eResult.getSample())) {
                                for (Word item : eResult.getWords()) {
                                    if (item.getType() != 4) { //去掉 Type=4 的
                                        if (eResult.getSample().contains(item.getText())) {
                                            float newWordScore = ListenSpeakUtil.raiseScore(10.00f, item.getScore());
                                            item.setScore(newWordScore);
                                            wordList.add(item);
                                        }
                                    }
                                }
                            }
                            eResult.setWords(wordList);
                        }
                        listener.onStop(reason, eResult);
                    } catch (Exception e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        e.printStackTrace();
                        listener.onStop(reason, null);
                    }
                }
            }
        }

        /**
         * The field is cleared in finally so a failed close still leaves the next onAudioData free
         * to open a new stream.
         */
        private void closeAudioOutput() {
            if (audioFileOutput != null) {
                try {
                    audioFileOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    audioFileOutput = null;
                }
            }
        }

        @Override
        public void onVolume(IOralEvalSDK who, int volume) {
            if (listener != null) {
                listener.onVolume(volume);
            }
        }

        /**
         * uid, like scoreAdjuest, is only stored and returned in the code shown.
         */
        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public float getScoreAdjuest() {
            return scoreAdjuest;
        }

        public void setScoreAdjuest(float scoreAdjuest) {
            this.scoreAdjuest = scoreAdjuest;
        }
}
