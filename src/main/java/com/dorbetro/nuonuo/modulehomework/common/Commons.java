/*
 * Gathers the homework module's shared constants: feature flags, evaluation type codes, score
 * thresholds, submission storage types, read-along finish states, playback states, payment status
 * strings and a page size. The groups' numeric values overlap; 0, 1, 4 and 8 each appear in more
 * than one group. A value therefore only has meaning when compared within the group it was taken
 * from.
 */
package com.dorbetro.nuonuo.modulehomework.common;

/**
 * 常量管理页面
 */

public class Commons {

    // 是否使用原生评测
    public static final boolean useNative = true;
    public static final boolean USE_OFFLINE_SDK_IF_FAIL_TO_SERVER = true;

    //评测类型
    public static final int BookRes = 0;//为教材资源课文页面提供评测类型
    public static final int PackageRes = 1;//为教材资源跟读页面提供评测类型
    //评测类型
    public static final int dowork = 0;
    public static final int mainWork = 1;
    public static final int allWork = 2;
    public static final int kaocha = 12;
    public static final int oneWork_evaluate = 21;
    public static final int oneQues_evaluate = 22;

    public static final int delete_book = 31;   //删除课本;

    //评测类型选择
    public static final int voiceSrc = 1;  //录音评测的录音来源
    public static final int photoSrc = 0;
    public static final int zipSrc = 2;

    //语音评测评分标准
    public static final int very_good = 90;
    /**
     * The three thresholds fall from 90 through 80 to 60, so very_good is the strictest and
     * not_bad the loosest.
     */
    public static final int good = 80;
    public static final int not_bad = 60;

    public static final int Question = 6;

    //评测提交至作业 评测数据提交至服务器的储存类型
    public static final int voice = 2;
    public static final int photo = 1;

    // 跟读完成状态
    public static final int finishRepeat = 2, finishRepeat_word = 3,
            finishRepeat_sentence = 4, finishRepeat_article = 5;

    public static final int show = 1;   //课本预览界面-标识进入预览界面
    /**
     * Shares the value 1 with show, so the two are interchangeable in any comparison.
     */
    public static final int SHOW = 1;
    public static final int Repeat = 7; //课本预览界面-标识此结构是否可以跟读
    public static final int Speak = 8;  //课本预览界面-标识此结构是否可以听说作业
    /**
     * Has the same value, 8, as Speak, so a check against one also matches the other.
     */
    public static final int DICTATION = 8;//dictation听写
    public static final int isSheare = 1;
    public static final int isLoad = 0;


    // Main
    public static final int hot_book = 3; //课本列表界面，获取推荐课本类型


    //语音评测播放结构
    public static final int playVoice = 3;//录音播放
    public static final int playDing = 4;//播放ding音
    public static final int stop = 5;

    //课本界面
    public static final int myName = 1, myDes = 2;

    //微信支付
    public static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    //用户的购买状态
    public static final String not_pay = "NOT_PAY";
    public static final String on_trail = "ON_TRAIL";
    public static final String expired = "EXPIRED";
    public static final String soon_expired = "SOON_EXPIRE";
    public static final String payed = "PAYED";

    public static final String ALIPAY = "ALIPAY";

    public static final String WECHAT = "WECHAT";

    public static final int TEST_WRITE=3;
    public static final int WORK_WRITE=2;
    public static final int TEST_SHOW=4;
    /**
     * Equal to TEST_SHOW (4), so these two modes cannot be told apart by value.
     */
    public static final int LOOK_WORK=4;
    public static final int DO_WORK=5;

    //播放状态
    public static final int PLAY_INIT=1,PLAY_START=2,PLAY_PAUSE=3,PLAY_STOP=4;

    // 获取在线音频
    public static final int locAudio = 9, netAudio = 10, time = 11;//字段，用来指时间

    public static final int studentSubmitWork = 1;
    public static class Common {
        /**
         * Nested, so it is read as Commons.Common.pageSize; 40 is a compile-time constant.
         */
        public static final int pageSize = 40;
    }
}
