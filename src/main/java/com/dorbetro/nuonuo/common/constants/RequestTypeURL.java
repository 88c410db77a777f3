/*
 * Defines the relative API paths the app requests, grouped by feature into nested classes. Every
 * path starts with the version folder BASEV, usually followed by a per-group BASE folder, and has
 * no host and no leading slash; for example, User.LOGIN is "v1/user/login". All fields are static
 * final strings built only from literals and other constants. That makes them constant expressions
 * that javac inlines into callers, so changing BASEV or a BASE requires rebuilding every class
 * that uses them. Several groups put some paths directly under "v1/" instead of their own folder,
 * and some groups share a folder, so check the resolved string rather than the enclosing class.
 */
package com.dorbetro.nuonuo.common.constants;

/**
 * 
 * <p/> 描述：接口URL类型常量
 * </p>
 */
public class RequestTypeURL  {
    /** API版本号文件夹 */
    private static final String BASEV = "v1/";

    public static class User {
        /**
         * Private to this group. For example, GET_SECURITY_CODE resolves to "v1/user/yzm2" and
         * STU_FORGET_PWD_DONE to "v1/user/stu/forget/pwd/done".
         */
        private static final String BASE = BASEV + "user/";
        /** 获取验证码 */
        public static final String GET_SECURITY_CODE = BASE + "yzm2";



        /** 用户注册 */
        public static final String REGISTER = BASE + "register";

        /** 根据用户id获取个人信息 */
        public static final String GET_OWN_USERINFO = BASE + "get_own_userinfo";

        /** 用户登录 */
        public static final String LOGIN = BASE + "login";

        /** 学生用户注册 */
        public static final String STU_REGISTER = BASE + "stu/reg";

        /** 学生用户注册完成 */
        public static final String STU_REGISTER_COMPLETE = BASE + "stu/reg/complete";

        /** 学生用户登录 */
        public static final String STU_LOGIN = BASE + "stu/login";

        /** 忘记密码（学生） */
        public static final String STU_FORGET_PWD = BASE + "stu/forget/pwd";

        /** 忘记密码 */
        public static final String STU_FORGET_PWD_DONE =
                BASE + "stu/forget/pwd/done";



        /** 更新用户信息,包括用户所在班级，学校，头像，基本信息 */
        public static final String UPDATE = BASE + "update";
        /** 注册商城账户，没有验证码 */
        public static final String REGISTER_NO_CODE = BASE + "register_no_code";

        /**
         * Resolves to "v1/user/validate_mobile_code", in the same underscore style as
         * REGISTER_NO_CODE and the RESET_PWD_* paths.
         */
        public static final String VALIDATE_MOBILE_CODE =
                BASE + "validate_mobile_code";

        /** 根据HNNO账号重置密码 */
        public static final String RESET_PWD_BY_HNNO_CODE =
                BASE + "reset_pwd_by_hnno_code";

        /** 根据手机号码重置密码 */
        public static final String RESET_PWD_BY_MOBILE_CODE =
                BASE + "reset_pwd_by_mobile_code";
        /** 关联家长列表 */
        public static final String BIND_PARENT_LIST = BASE + "bind/parents/list";

        /** 设备登录新版接口 */
        public static final String LOGIN_BY_DEVID = BASE + "login_by_devId";

        /** 设备获取userinfo新版接口 */
        public static final String GET_USERINFO_BY_LOGIN_DEV = BASE + "get_userinfo_by_login_dev";

        /** 发送验证码 */
        public static final String SEND_MOBILECODE = BASE + "send_mobilecode";

        /** 更新手机用户头像 */
        public static final String UPDATE_USERPHOTO = BASE + "update_userphoto";
        /** 更新手机用户信息 */
        public static final String UPDATE_USERINFO = BASE + "update_userinfo";
        /** 修改手机用户密码 */
        public static final String UPDATE_PWD = BASE + "update_pwd";


        /**
         * GET_USERINFO ("v1/user/get_userinfo") and GET_OWN_USERINFO ("v1/user/get_own_userinfo")
         * are different paths, and GET_USER_LIST resolves to "v1/user/get_user_list".
         */
        public static final String GET_USERINFO = BASE + "get_userinfo";
        public static final String GET_USER_LIST = BASE+"get_user_list";

        /**
         * Uses slash-separated segments, giving "v1/user/info/by/devId", unlike underscore-joined
         * names such as LOGIN_BY_DEVID.
         */
        public static final String getUserByDevId = BASE + "info/by/devId";
        public static final String setChatSetting = BASE + "setChatSetting";
        /**
         * Resolves to "v1/user/update/pwd", a different string from UPDATE_PWD
         * ("v1/user/update_pwd").
         */
        public static final String UPDATE_PASSWORD = BASE + "update/pwd";


    }


    public static class Class {
        /**
         * Segments under this folder use Pascal case; for example, GET_MY_CLASS resolves to
         * "v1/class/GetMyTeachInfo".
         */
        private static final String BASE = BASEV + "class/";

        public static final String GET_MY_CLASS = BASE + "GetMyTeachInfo";

        public static final String JOIN_CLASS_BY_CODE =
                BASE + "JoinClassByCode";

        public static final String GET_STUDENT_BY_CLASS =
                BASE + "GetStudentByClass";

        /**
         * Resolves to "v1/class/GetClassByCode".
         */
        public static final String GetClassById =
                BASE + "GetClassByCode";

    }

    public static class Question {
        /**
         * Appending an empty string leaves GET_QUESTIONS equal to the folder itself, "v1/qs/",
         * including the trailing slash.
         */
        private static final String BASE = BASEV + "qs/";
        /** 获取题目 */
        public static final String GET_QUESTIONS = BASE+"";
    }

    public static class Other {
        /**
         * getMapConfig and getNewMapConfig both resolve to "v1/other/getMapConfig", and feedback
         * uses the mixed-case segment "feedBack".
         */
        private static final String BASE = BASEV + "other/";

        /** 初始化版本信息等等 */
        public static final String init = BASE + "init";

        /** 获取设备锁 */
        public static final String getDeviceLock = BASE + "getDeviceLock";

        /** 设置设备锁 */
        public static final String setDeviceLock = BASE + "setDeviceLock";

        /** 获取地图信息 */
        public static final String getMapConfig = BASE + "getMapConfig";

        /** 意见反馈 */
        public static final String feedback = BASE + "feedBack";

        /** 获取省列表 */
        public static final String getProvince = BASE + "getProvince";

        /** 获取市列表 */
        public static final String getCity = BASE + "getCity";

        /** 获取班级码 */
        public static final String getClassCode = BASE + "getClassCode";

        /** 获取地图信息 */
        public static final String getNewMapConfig = BASE + "getMapConfig";


        /** 获取地区列表 */
        public static final String getArea = BASE + "getArea";
        /** 获取所有城市 */
        public static final String getAllCitys =
                BASE + "getAllCitys";
    }

    /** 作业 */
    public static class Works {
        /**
         * Each path is this folder plus the segment; for example, getUnFinishWorkCount resolves to
         * "v1/works/getUnFinishWorkCount".
         */
        private static final String BASE = BASEV + "works/";
        public static final String finishWork = BASE+"finishWork";
        public static final String getWorkInfo = BASE+"getWorkInfo";
        public static final String getQuestion = BASE+"getQuestion";
        public static final String getMyWorks = BASE+"getMyWorks";
        public static final String getUnFinishWorkCount =
                BASE + "getUnFinishWorkCount";
        public static final String getMyNotifyMessages =
                BASE + "getMyNotifyMessages";
        public static final String getStudentWork = BASE+"getStudentWork";

        public static final String getStudentWorkDetails = BASE+"getStudentWorkDetails";


    }

    /** 作业 练习 */
    public static class Practice {
        /**
         * createPractice resolves to "v1/practice/createPractice". getQuestion here differs from
         * Works.getQuestion only by folder.
         */
        private static final String BASE = BASEV + "practice/";
        public static final String createPractice = BASE+"createPractice";
        public static final String getPracticeCatalog =
                BASE + "getPracticeCatalog";
        public static final String getPractices = BASE+"getPractices";
        public static final String getQuestion = BASE+"getQuestion";
        public static final String finishPractice = BASE+"finishPractice";
        public static final String getAnswerRecord = BASE+"getAnswerRecord";
        public static final String getPracticeDetails = BASE+"getPracticeDetails";

    }

    public static class Product {
        /**
         * Same folder as ResCenter's BASE, so Product.getInfo and ResCenter.getInfo are the
         * identical string "v1/product/getInfo".
         */
        private static final String BASE = BASEV + "product/";
        public static final String getInfo = BASE+"getInfo";
        public static final String getStudentMyResource =
                BASE + "getStudentMyResource";
        public static final String getCatalogQuestion =
                BASE + "getCatalogQuestion";

    }

    /** 作业 错题 */
    public static class Wrong {
        /**
         * Separate from WrongQuestionModel's "v1/wrongQuestion/" folder: delWrongQuestion is
         * "v1/wrong/delWrongQuestion", while deleteWrongQuestion is
         * "v1/wrongQuestion/DeleteWrongQuestion".
         */
        private static final String BASE = BASEV + "wrong/";
        public static final String getAllCount = BASE+"getAllCount";
        public static final String getCountByKnowledge =
                BASE + "getCountByKnowledge";
        public static final String getCountBySubject =
                BASE + "getCountBySubject";
        public static final String delWrongQuestion =
                BASE + "delWrongQuestion";
    }

    /** 错题 */
    public static class WrongQuestionModel {
        private static final String BASE = BASEV + "wrongQuestion/";
        public static final String getWrongQuestion = BASE + "GetWrongQuestion";
        public static final String getWrongQuestionDetail = BASE + "GetWrongQuestionDetail";
        public static final String deleteWrongQuestion = BASE + "DeleteWrongQuestion";
    }

    /** 统计 */
    public static class StatisticsModel {
        /**
         * No BASE field here; each path spells the "statistics/" folder inline after BASEV, e.g.
         * "v1/statistics/GetPointByDay".
         */
        public static final String getPointByDay = BASEV + "statistics/GetPointByDay";
        public static final String getStudentPointDetail = BASEV + "statistics/GetStudentPointDetail";
        public static final String getStudentRankList = BASEV + "statistics/GetStudentRankList";
    }

    /** 学校 */
    public static class School {
        private static final String BASE = BASEV + "school/";
        public static final String getSchool =  BASE+"getSchool";
        public static final String getSchoolinit =  BASE+"getSchoolinit";
        public static final String createSchool =  BASE+"createSchool";
        public static final String applyClass = BASE + "applyClass";
        public static final String createClass = BASE + "createClass";
        public static final String getUsers = BASE +"getUsers";
        public static final String getSchoolClass = BASE + "getSchoolClass";
        public static final String addSchool = BASE + "addSchool";
        public static final String getMyClassItem = BASE + "getMyClassItem";
        public static final String getClassInfo = BASE + "getClassInfo";
        public static final String getClassBySchool = BASE + "getClassBySchool";
        public static final String getClassByPhone = BASE + "getClassByPhone";
        public static final String updateClass = BASE + "updateClass";
        public static final String setClassAdmin = BASE + "setClassAdmin";
    }

    /** IM消息 */
    public static class IM {
        /**
         * Only sendMessage, getUnReadMessage and readMessage use this folder. The paths between
         * them use BASEV directly, so getMessages is "v1/getMessages", not "v1/im/getMessages".
         */
        private static final String BASE = BASEV + "im/";

        public static final String sendMessage = BASE + "sendMessage";
        public static final String getUnReadMessage = BASE + "getUnReadMessage";
        /** 更新消息阅读状态 */
        public static final String updateMessageStatus = BASEV + "updateMessageStatus";
        /** 批量删除消息 */
        public static final String deleteAllMessage = BASEV + "deleteAllMessage";
        /** 获取历史消息 */
        public static final String getMessages = BASEV + "getMessages";
        /** 获取未读消息总数 */
        public static final String getMyUnReadCount = BASEV + "getMyUnReadCount";
        /** 清除未读消息 */
        public static final String cleanMyUnReadMessage = BASEV + "cleanMyUnReadMessage";
        /**
         * Back on BASE after the BASEV-rooted paths above, resolving to "v1/im/readMessage".
         */
        public static final String readMessage = BASE + "readMessage";
    }

    public static class ResCenter {
        /**
         * Mixes two prefixes. getInfo and getProduts use this folder ("v1/product/getProduts"),
         * while the rest sit directly under the version folder; for example, getEbooks is
         * "v1/getEbooks" and pkgs is "v1/list/pkgs".
         */
        private static final String BASE = BASEV + "product/";
        public static final String getInfo = BASE+"getInfo";

        /**套餐列表*/
        public static final String pkgs = BASEV + "list/pkgs";

        public static final String getEbooks = BASEV+"getEbooks";
        public static final String getEbookDetailById = BASEV+"getEbookDetailById";
        public static final String getProduts = BASE+"getProduts";
        public static final String putBooks2MyBookshelf = BASEV+"putBooks2MyBookshelf";
        public static final String removeBooksFromMyBookshelf = BASEV+"removeBooksFromMyBookshelf";
        public static final String getMyBookshelfBooks = BASEV+"getMyBookshelfBooks";
        public static final String getResourceDetails = BASEV+"getResourceDetails";
        public static final String hasResource = BASEV+"hasResource";
        public static final String getResourceOnTrail = BASEV+"getResourceOnTrail";
        public static final String getMyResources = BASEV+"getMyResources";
        public static final String getHotWord = BASEV+"getHotWord";
        public static final String getPkgById = BASEV+"getPkgById";

        /**购买申请*/
        public static final String buyApply = BASEV+"buyApply";
    }

    /**
     * Every path here sits directly under the version folder; for example, createOrder resolves to
     * "v1/createOrder".
     */
    public static class OrderModel {
        // 获取我的订单/   getMyOrder
        public static final String getMyOrdersNew = BASEV + "getMyOrdersNew";
        // 获取我的订单详情/ getOrderDetail
        public static final String getMyOrderDetailNew = BASEV + "getMyOrderDetailNew";

        // 创建订单     createOrder
        public static final String createOrder = BASEV + "createOrder";

        // 支付   doPay
        public static final String doPay = BASEV + "doPay";

        /**
         * Resolves to "v1/getMyApplies", next to getMyApplyDetail at "v1/getMyApplyDetail".
         */
        public static final String getMyApplies = BASEV + "getMyApplies";

        public static final String getMyApplyDetail = BASEV + "getMyApplyDetail";

    }

    /** 上传 */
    public static class UploadModel {
        // 上传音频
        public static final String upload = BASEV + "upload";

        // 客户端错误日志上传
        public static final String add = BASEV + "log/add";

        /**
         * Resolves to "v1/uploadAndGetScore". upload here is "v1/upload", the same string as
         * ListenSpeak.upload.
         */
        public static final String uploadAndGetScore = BASEV + "uploadAndGetScore";
        // 批量上传
        public static final String uploadZip = BASEV + "uploadZip";
    }

    /** 学生 */
    public static class HomeWork {
        /** 首页作业列表 */
        public static final String mainHomeWorkList = BASEV + "mainHomeWorkList";
        /** 我的作业列表 */
        public static final String myHomeWorkList = BASEV + "myHomeWorkList";

        /** 获取预习作业列表 */
        public static final String getStudyList = BASEV + "getStudyList";
        /** 获取预习作业详情 */
        public static final String getStudyDetail = BASEV + "getStudyDetail";
        /** 预习完成 */
        public static final String finishPaper = BASEV + "finishPaper";

        /**
         * HomeWork has no folder of its own, so this resolves to "v1/getAllVersion".
         */
        public static final String getAllVersion = BASEV + "getAllVersion";
        /** 学生作业批改详情页面 */
        public static final String getHomeWorkMarkDetail = BASEV + "getHomeWorkMarkDetail";
        /** 获取复习作业详情 */
        public static final String getWorkDetail = BASEV + "getWorkDetail";

        /** 学生作业批改详情页面 */
        public static final String getWorkDetailByUserId = BASEV + "getWorkDetailByUserId";

        /**
         * Resolves to "v1/getSubjectByUserId", alongside getWorkDetailByUserId at
         * "v1/getWorkDetailByUserId".
         */
        public static final String getSubjectByUserId = BASEV + "getSubjectByUserId";


        /** 复习完成 */
        public static final String finishRepeat = BASEV + "finishRepeat";
        /** 学生提交复习作业（点击提交） */
        public static final String studentSubmitWork = BASEV + "studentSubmitWork";

        /**
         * Resolves to "v1/finishPractice", a different path from Practice.finishPractice,
         * "v1/practice/finishPractice".
         */
        public static final String finishPractice = BASEV + "finishPractice";
    }

    public static class Actions {
        /**
         * Paths come from two folders, "v1/actions/" and "v1/cardActions/", and several end in the
         * same segment under each.
         */
        private static final String BASE = BASEV + "actions/";

        private static final String CARDBASE = BASEV + "cardActions/";
        /**
         * 摩卡作业选择目录
         */
        public static final String getChildActions = BASE + "getChildActions";

        /**
         * 摩卡主界面作业列表获取作业
         */
        public static final String getActionsQuestions = BASE + "getActionsQuestions";

        /**
         * 获取学生知识点作业子目录接口
         */
        public static final String getQuestionRecord = BASE + "getQuestionRecord";

        /**
         * 答题接口
         */
        public static final String answerQuestion = BASE + "answerQuestion";
        /**
         * Has the same final segment as answerQuestion, so only the folder tells them apart:
         * "v1/cardActions/answerQuestion" versus "v1/actions/answerQuestion".
         */
        public static final String answerQuestionCard = CARDBASE + "answerQuestion";


        /**
         * 完成知识点所有作业接口
         */
        public static final String finsihQuestion = BASE + "finsihQuestion";
        /**
         * Resolves to "v1/cardActions/finsihQuestion", with the same segment spelling as
         * finsihQuestion above.
         */
        public static final String finsihQuestionCard = CARDBASE + "finsihQuestion";


        /**
         * 确定题目触发时间
         */
        public static final String answerQuestionSync = BASE + "answerQuestionSync";


        /**
         * 获取手表端摩卡作业列表
         */
        public static final String getActionQuestion = CARDBASE + "getActionQuestion";
    }

    /**
     * No folder of its own: finishSpeak resolves to "v1/finishSpeak", and upload is the same
     * string as UploadModel.upload.
     */
    public static class ListenSpeak {
        // 完成朗读
        public static final String finishSpeak = BASEV + "finishSpeak";
        // 上传音频
        public static final String upload = BASEV + "upload";
        // 获取音频分数
        public static final String getspokenbyId = BASEV + "getspokenbyId";
    }

    public static class App {
        private static final String BASE = BASEV + "app/";
        /**
         * Resolves to "v1/app/get_app_top_list". This group and each group after it use snake_case
         * segments under their own folder.
         */
        public static final String GET_APP_TOP_LIST = BASE + "get_app_top_list";
    }

    public static class AppUpdate {
        private static final String BASE = BASEV + "appupdate/";
        /**
         * Resolves to "v1/appupdate/get_app_list_version".
         */
        public static final String GET_APP_LIST_VERSION = BASE + "get_app_list_version";
    }

    public static class UserGroup {
        private static final String BASE = BASEV + "usergroup/";
        /**
         * Resolves to "v1/usergroup/get_my_groups".
         */
        public static final String GET_MY_GROUPS = BASE + "get_my_groups";
        public static final String GET_GROUP_MEMBERS = BASE + "get_group_members";
        public static final String GET_GROUP_INFO = BASE + "get_group_info";
        public static final String UPDATE_GROUP_INFO = BASE + "update_group_info";
        public static final String CREATE_GROUP = BASE + "create_group";
        public static final String KICK_OUT_MEMBER = BASE + "kick_out_member";
        public static final String JOIN_IN_MEMBER_BATCH = BASE + "join_in_member_batch";
        public static final String DELETE_GROUP = BASE + "delete_group";

    }

    public static class UserFriend {
        private static final String BASE = BASEV + "userfriend/";
        public static final String GET_MY_FRIENDS = BASE + "get_my_friends";
        /**
         * apply_join_friend and pass_apply_join_friend are separate paths under "v1/userfriend/".
         */
        public static final String APPLY_JOIN_FRIEND = BASE + "apply_join_friend";
        public static final String PASS_APPLY_JOIN_FRIEND = BASE + "pass_apply_join_friend";
        public static final String UPDATE_FRIEND_NAME_TAG = BASE + "update_friend_name_tag";
        public static final String DELETE_FRIEND = BASE + "delete_friend";
        /**
         * The field name is lower case like its value; resolves to
         * "v1/userfriend/get_my_friends_nopass".
         */
        public static final String get_my_friends_nopass = BASE + "get_my_friends_nopass";

    }

    public static class UserDev {
        private static final String BASE = BASEV + "userdev/";
        /**
         * Resolves to "v1/userdev/sweep_code_bind_dev". GET_DEV_RULE and SET_DEV_RULE differ only
         * in the verb segment.
         */
        public static final String SWEEP_CODE_BIND_DEV = BASE + "sweep_code_bind_dev";
        public static final String ACTIVE_DEV = BASE + "active_dev";
        public static final String PASS_APPLY_BIND_DEV = BASE + "pass_apply_bind_dev";
        public static final String FREE_BIND_DEV = BASE + "free_bind_dev";
        public static final String SET_DEV_NEW_ADMIN = BASE + "set_dev_new_admin";
        public static final String GET_DEV_RULE = BASE + "get_dev_rule";
        public static final String SET_DEV_RULE = BASE + "set_dev_rule";
        /**
         * Resolves to "v1/userdev/get_dev_user_list".
         */
        public static final String GET_DEV_USER_LIST = BASE+"get_dev_user_list";

    }

    public static class Location {
        private static final String BASE = BASEV + "location/";
        public static final String GET_LOCATION_BYCLIENT = BASE + "get_location_byclient";
        public static final String GET_LOCATION_BYPAGE = BASE + "get_location_bypage";
        /**
         * Resolves to "v1/location/get_location_timeslice".
         */
        public static final String GET_LOCATION_TIMESLICE = BASE + "get_location_timeslice";

    }

}
