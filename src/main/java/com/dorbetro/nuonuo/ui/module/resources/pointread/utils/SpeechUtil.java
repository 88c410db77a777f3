/*
 * Applies speech evaluation settings to a SpeechEvaluator, mixing caller arguments with values
 * stored in the "ise_settings" preferences. One lazily created instance keeps the first Context it
 * was given. setParams only sets parameters on the evaluator passed in and does not start an
 * evaluation, so it has to run before the caller starts one.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.dorbetro.nuonuo.utils.LogUtil;
import com.iflytek.cloud.SpeechEvaluator;

/**
 * 语音评测工具类
 */
public class SpeechUtil {
    private Context mContext;
    /**
     * 存放评测配置的SharedPreferences的名称
     */
    private static final String PREFER_NAME = "ise_settings";
    private static SpeechUtil instance;
    private SpeechUtil(Context context){
        mContext = context;
    }
    /**
     * Not synchronized, and every call after the first ignores its context argument, because the
     * first Context stays in the static field.
     */
    public static SpeechUtil getInstance(Context context){
        if (instance==null)
        {
            instance = new SpeechUtil(context);
        }
        return instance;
    }
    public  void setParams(SpeechEvaluator mIse,String language,String category,String timeout) {
        if ("en_us".equals(language)) {
            LogUtil.d("英文评测");
        } else{
            LogUtil.d("中文评测");
        }

        SharedPreferences pref = mContext.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);

        // 设置结果等级（英文：complete,plain  中文:plain,normal,complete）
        String result_level = pref.getString("result_level", "complete");

        // Stored preferences take precedence over arguments: timeout only supplies vad_bos when
        // nothing is saved, while vad_eos falls back to 1800 and result_level to complete.
        String vad_bos = pref.getString("vad_bos", timeout);

        String vad_eos = pref.getString("vad_eos", "1800");

        // 设置评测语种
        mIse.setParameter("language", language);
        // 设置评测题型,共四种(read_syllable,read_word,read_sentence,read_chapter)
        mIse.setParameter("category", category);
        // 设置结果编码方式为utf-8
        mIse.setParameter("text_encoding", "utf-8");

        // 设置前后端点
        mIse.setParameter("vad_bos", vad_bos);
        mIse.setParameter("vad_eos", vad_eos);

        // 设置录音中的最大等待时间（超时停止）
        mIse.setParameter("speech_timeout", timeout);

        // 设置结果等级
        mIse.setParameter("result_level", result_level);

        // 设置音频编码格式
        mIse.setParameter("audio_format", "wav");

        // 设置音频录制路径
        mIse.setParameter("ise_audio_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/ise.wav");
    }
}
