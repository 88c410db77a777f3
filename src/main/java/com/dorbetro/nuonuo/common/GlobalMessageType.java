/*
 * Defines integer message codes for the whole app. Each feature area is a nested interface with
 * its own BASE in the high byte, and each code is that BASE plus a small offset. Most
 * request-style features reserve three adjacent offsets: success (_end or _END), failure (_error)
 * and time-out (_time_out), counted in steps of ten. The types share no state and need no call
 * order. They are only read as constants, whose value depends only on the BASE of their own
 * interface.
 */
package com.dorbetro.nuonuo.common;

/**
 * Nested interfaces are implicitly public and static, and their fields are implicitly public
 * static final, so a code is read as GlobalMessageType.CommonMessageType.MSG_TIMER_START with no
 * instance. Because each is a compile-time constant, it can serve as a switch case label, and two
 * equal values in one switch would not compile.
 */
public interface GlobalMessageType {

    interface CommonMessageType {
        /**
         * 0x10000000 is 268435456, so MSG_TIMER_START is 268435457 (0x10000001). Codes in this
         * group run one after another from BASE+1 to BASE+10.
         */
        int BASE = 0x10000000;
        int MSG_TIMER_START = BASE + 1;
        int MSG_TIMER_PROGRESS = BASE + 2;

        /**
         * 用户没有登录
         */
        int USER_NOT_LOGIN = BASE + 3;
        /**
         * 用户登录时间过期
         */
        int USER_TOKEN_EXPIRE = BASE + 4;
        /**
         * 用户被踢出
         */
        int USER_LOGIN_TIME_OUT = BASE + 5;
        /**
         * These five codes continue the single-step sequence; BASE+11 is the next free value in
         * this group.
         */
        int SQLITE_SUCCESS = BASE + 6;
        int INTOGUIDEVIEW = BASE + 7;
        int CHECK_VERSION = BASE + 8;
        int Net = BASE + 9;
        /**
         * BASE+10 is 0x1000000A, the highest code in CommonMessageType.
         */
        int NetError = BASE+10;
    }

    interface OtherMessageType {
        /**
         * BASE is 0x20000000 (536870912). Each operation below takes a block of ten offsets, with
         * 1, 2 and 3 within the block for success, error and time-out.
         */
        int BASE = 0x20000000;
        /**
         * 获取所有的城市列表
         */
        int getAllCitys_end = BASE + 1;
        int getAllCitys_error = BASE + 2;
        int getAllCitys_time_out = BASE + 3;
        /**
         * Offset 34 (0x20000022) sits in the 31–33 city block, not beside the getAllCitys codes at
         * 1–3, so the next free slot near the city codes is 35.
         */
        int init_localcity_data = BASE + 34;//初始化城市失败后 读取 本地的城市数据

        /**
         * 获取省份
         */
        int getProvince_end = BASE + 21;
        int getProvince_error = BASE + 22;
        int getProvince_time_out = BASE + 23;
        /**
         * 获取城市
         */
        int getCity_end = BASE + 31;
        int getCity_error = BASE + 32;
        int getCity_time_out = BASE + 33;
        /**
         * 获取区县
         */
        int getArea_end = BASE + 41;
        int getArea_error = BASE + 42;
        int getArea_time_out = BASE + 43;
        /**
         * 获取班级码
         */
         int getClassCode_end  = BASE + 51;
        int getClassCode_error = BASE+52;
        int getClassCode_time_out = BASE+53;
        //意见反馈
        int feedback_end = BASE + 61;
        int feedback_error = BASE + 62;
        int feedback_time_out = BASE + 63;

        /**初始化**/
        int init_end = BASE+71;
        int init_error = BASE+72;
        int init_time_out = BASE+73;

        /**设备加锁**/
        int setDeviceLock_end = BASE+91;
        int setDeviceLock_error = BASE+92;
        int setDeviceLock_time_out = BASE + 93;

        /**获取设备鉴定状态**/
        int getDeviceLock_end  = BASE+81;
        int getDeviceLock_error = BASE+82;
        int getDeviceLock_time_out = BASE +83;

        /**获取图片*/
        int  getMapConfig_end  = BASE+101;
        int getMapConfig_error = BASE+102;
        int getMapConfig_time_out = BASE +103;

        /**更新本地图片*/
        int  getNewMapConfig_end  = BASE+104;
        int getNewMapConfig_error = BASE+105;
        int getNewMapConfig_time_out = BASE +106;
        int GETPICTURE = BASE + 107;

    }

    interface ImMessageType {
        /**
         * Each group BASE differs from the next by at least 0x01000000 (16777216). Offsets below
         * that size therefore stay inside the group's own range.
         */
        int BASE = 0x21000000;
        /**
         * 自己离线或者群消息成功
         */
        int sendMessage_end = BASE + 1;
        int sendMessage_error = BASE + 2;
        int sendMessage_time_out = BASE + 3;
        //自己离线或群消息拉取
        int getUnReadMessage_end = BASE + 11;
        int getUnReadMessage_error = BASE + 12;
        int getUnReadMessage_time_out = BASE + 13;
        //消息已读
        int readMessage_end = BASE + 21;
        int readMessage_error = BASE + 22;
        int readMessage_time_out = BASE + 23;
        //刷新聊天界面UI
        int REFRESH_CHAT_IM_MSG = BASE + 30;
        //订阅群
        int SUBSCRIBETOTOPIC = BASE + 40;
        int RecvMsg = BASE +50; //根据收到的消息 做处理
        /**
         * 激光推送
         */
        int JIGUANG_SETALIAS = BASE + 60;
    }

    interface ActionsMessageType {
        /**
         * BASE is 0x22000000. The blocks below are declared out of numeric order: 1–4, 11–13,
         * 51–53, 31–33, 21–23, 61–63, 41–43 and 71–73.
         */
        int BASE = 0x22000000;
        //获取答题卡
        int getActionsQuestions_end = BASE + 1;
        int getActionsQuestions_error = BASE + 2;
        int getActionsQuestions_time_out = BASE + 3;
        //获取答题卡 问题
        int getActionsQuestionCard_end =BASE+4;
        //回答问题
        int answerQuestion_end = BASE + 11;
        int answerQuestion_error = BASE + 12;
        int answerQuestion_time_out = BASE + 13;

        //提交回答问题
        int answerQuestionSync_end = BASE + 51;
        int answerQuestionSync_error = BASE + 52;
        int answerQuestionSync_time_out = BASE + 53;

        //获得答题记录
        int getQuestionRecord_end = BASE + 31;
        int getQuestionRecord_error = BASE + 32;
        int getQuestionRecord_time_out = BASE + 33;

        /**
         * The name finsihQuestion is spelled as shown, and finsihQuestionCard below follows the
         * same spelling, so lookups must use it exactly.
         */
        int finsihQuestion_end = BASE + 21;
        int finsihQuestion_error = BASE + 22;
        int finsihQuestion_time_out = BASE + 23;

        //获得活动问题

        int getActionQuestion_end = BASE + 61;
        int getActionQuestion_error = BASE + 62;
        int getActionQuestion_time_out = BASE + 63;

        int getChildActions_end = BASE + 41;
        int getChildActions_error = BASE + 42;
        int getChildActions_time_out = BASE + 43;

        //提交活动问题
        int finsihQuestionCard_end = BASE + 71;
        int finsihQuestionCard_error = BASE + 72;
        int finsihQuestionCard_time_out = BASE + 73;
    }

    /**
     * 应用的消息体
     */
    interface ProductMessageType {
        /**
         * BASE is 0x23000000, with blocks at 1–3, 11–13 and 21–23.
         */
        int BASE = 0x23000000;
        /**
         * 获取所有应用
         */
        int getStudentMyResource_end = BASE + 1;
        int getStudentMyResource_error = BASE + 2;
        int getStudentMyResource_time_out = BASE + 3;
        /**
         * 获取某个应用信息
         */
        int getInfo_end = BASE + 11;
        int getInfo_error = BASE + 12;
        int getInfo_time_out = BASE + 13;
        /**
         * 获取教材目录加刷题
         */
        int getCatalogQuestion_end = BASE + 21;
        int getCatalogQuestion_error = BASE + 22;
        int getCatalogQuestion_time_out = BASE + 23;
    }

    /**
     * 界面相关
     */
    interface UIMessageType {
        int BASE = 0x23000000;
        /**
         * The ten UI codes are consecutive single values from BASE+1 to BASE+10, without the
         * end/error/time-out triples.
         */
        int UI_DATA_REFRESH = BASE + 1;
        int COCOS2D_LOAD_FINISH = BASE + 2;
        int ACTIVITY_FINISH_REQUESTCODE = BASE + 3;
        int ACTIVITY_FINISH_RESULTCODE = BASE + 4;
        int ACTIVITY_ACTION_FINISH = BASE + 5;
        int ACTIVITY_QUESTIONS_FINISH = BASE + 6;
        int ACTIVITY_ACTION_SUBMIT = BASE + 7;
        int ACTIVITY_BINDING_PHONE_FINISH = BASE + 8;
        int ACTIVITY_SUBJECT_REFRESH = BASE + 9;
        int NETWORK_PARSING = BASE + 10;
    }

    interface PracticeMessageType {
        /**
         * BASE is 0x24000000. The blocks are declared in the order 1, 11, 31, 21, 41, 51 and 61,
         * so getPractices (31–33) comes before createPractice (21–23) in the source.
         */
        int BASE = 0x24000000;
        /**
         * 获取问题目录
         */
        int getPracticeCatalog_end = BASE + 1;
        int getPracticeCatalog_error = BASE + 2;
        int getPracticeCatalog_time_out = BASE + 3;
        /**
         * 获取问题
         */
        int getQuestion_end = BASE + 11;
        int getQuestion_error = BASE + 12;
        int getQuestion_time_out = BASE + 13;

        /**
         * 获取刷题
         */
        int getPractices_end = BASE + 31;
        int getPractices_error = BASE + 32;
        int getPractices_time_out = BASE + 33;
        /**
         * 创建刷题
         */
        int createPractice_end = BASE + 21;
        int createPractice_error = BASE + 22;
        int createPractice_time_out = BASE + 23;
        /**
         * 结束刷题
         */
        int finishPractice_end = BASE + 41;
        int finishPractice_error = BASE + 42;
        int finishPractice_time_out = BASE + 43;
        //获取刷题详细
        int getPracticeDetails_end = BASE+51;
        int getPracticeDetails_error= BASE+52;
        int getPracticeDetails_time_out= BASE+53;
        //获取回答记录
        int getAnswerRecord_end = BASE +61;
        int getAnswerRecord_error = BASE + 62;
        int getAnswerRecord_time_out = BASE +63;
    }

    interface WrongMessageType {
        int BASE = 0x24000000;
        /**
         * Four triples at 1–3, 11–13, 21–23 and 31–33, with the same success, error and time-out
         * offsets inside each decade.
         */
        int  getAllCount_end=BASE+1;
        int  getAllCount_error=BASE+2;
        int  getAllCount_time_out=BASE+3;

        int  getCountBySubject_end=BASE+11;
        int  getCountBySubject_error=BASE+12;
        int  getCountBySubject_time_out=BASE+13;

        int  getCountByKnowledge_end=BASE+21;
        int  getCountByKnowledge_error=BASE+22;
        int  getCountByKnowledge_time_out=BASE+23;

        int  delWrongQuestion_end=BASE+31;
        int  delWrongQuestion_error=BASE+32;
        int  delWrongQuestion_time_out=BASE+33;
    }
    interface WorksMessageType {
        /**
         * BASE 0x18000000 lies below the 0x2xxxxxxx groups. The group BASE values in this
         * interface are not declared in ascending order.
         */
        int BASE = 0x18000000;
        //获取
        int getMyNotifyMessages_END = BASE +31;
        int getMyNotifyMessages_ERROR = BASE+32;
        int getMyNotifyMessages_TIME_OUT = BASE+33;
        //获取作业
        int GETMYWORKS_END = BASE + 11;
        int GETMYWORKS_ERROR = BASE+12;
        int GETMYWORKS_TIME_OUT = BASE+13;
        int GETWORKINFO_END = BASE + 21;
        int GETWORKINFO_ERROR = BASE+22;
        int GETWORKINFO_TIME_OUT = BASE+23;
        /**
         * FINISHWORK holds offsets 1–3, the lowest in this group, even though it is declared after
         * the 11, 21 and 31 blocks.
         */
        int FINISHWORK_END = BASE + 1;
        int FINISHWORK_ERROR = BASE + 2;
        int FINISHWORK_TIME_OUT  = BASE + 3;
        //获取学生所有作业统计信息
        int getUnFinishWorkCount_END = BASE + 41;
        int getUnFinishWorkCount_ERROR = BASE + 42;
        int getUnFinishWorkCount_TIME_OUT  = BASE + 43;
        //获取学生指定状态下的作业
        int getStudentWork_END = BASE + 51;
        int getStudentWork_ERROR = BASE + 52;
        int getStudentWork_TIME_OUT  = BASE + 53;
        /**
         * getStudentUnWork takes 54–56, inside the same decade as getStudentWork at 51–53, so
         * offsets 57–59 remain free before 61.
         */
        int getStudentUnWork_END = BASE + 54;
        int getStudentUnWork_ERROR = BASE + 55;
        int getStudentUnWork_TIME_OUT  = BASE + 56;
        //获取学生的作业详情
        int getStudentWorkDetails_END = BASE + 61;
        int getStudentWorkDetails_ERROR = BASE + 62;
        int getStudentWorkDetails_TIME_OUT  = BASE + 63;

        int getQuestion_END = BASE + 71;
        int getQuestion_ERROR = BASE + 72;
        int getQuestion_TIME_OUT  = BASE + 73;
    }

    interface AppMessageType {
        /**
         * BASE is 0x16000000. APP_LIST_REFRESH at offset 4 directly follows the 1–3 list triple.
         */
        int BASE = 0x16000000;
        //获取应用列表
        int GET_APP_TOP_LIST_END = BASE+1;
        int GET_APP_TOP_LIST_ERROR = BASE+2;
        int GET_APP_TOP_LIST_TIME_OUT = BASE+3;
        //刷新列表
        int APP_LIST_REFRESH = BASE + 4;

    }

    interface AppUpdateMessageType {
        /**
         * BASE is 0x17000000. NEEDUPDATEVESION (4) and DOWNLOAD_ERROR (5) are single codes after
         * the version triple.
         */
        int BASE = 0x17000000;

        int GET_APP_LIST_VERSION_END = BASE + 1;
        int GET_APP_LIST_VERSION_ERROR = BASE+2;
        int GET_APP_LIST_VERSION_TIME_OUT = BASE+3;
        int NEEDUPDATEVESION =BASE +4;
        int DOWNLOAD_ERROR = BASE + 5;
    }

    interface SchoolMessageType {
        /**
         * BASE is 0x19000000. Its blocks use every decade from 1 to 131 except 61's neighbours: 1,
         * 11, 21, 31, 41, 51, 61, 81, 91, 101, 71, 121, 111 and 131, declared in that order.
         */
        int BASE = 0x19000000;
        /**创建班级*/
        int CREATECLASS_END=BASE+1;
        int CREATECLASS_ERROR=BASE+2;
        int CREATECLASS_TIME_OUT=BASE+3;
        /**根据我的学校ID获取班级列表*/
        int  GETCLASSBYSCHOOL_END=BASE+11;
        int GETCLASSBYSCHOOL_ERROR=BASE+12;
        int GETCLASSBYSCHOOL_TIME_OUT=BASE+13;

        /**根据班级ID获取班级详细信息*/
        int GETCLASSINFO_END=BASE+21;
        int GETCLASSINFO_ERROR=BASE+22;
        int GETCLASSINFO_TIME_OUT=BASE+23;
        /**用户登录时获取个人信息里的班ID*/
        int GETMYCLASSITEM_END=BASE+31;
        int GETMYCLASSITEM_ERROR=BASE+32;
        int GETMYCLASSITEM_TIME_OUT=BASE+33;
        /**修改班级信息*/
        int  UPDATECLASS_END=BASE+41;
        int UPDATECLASS_ERROR=BASE+42;
        int UPDATECLASS_TIME_OUT=BASE+43;
        /**根据班级ID获取班级所有人员信息*/
        int GETUSERS_END=BASE+51;
        int GETUSERS_ERROR=BASE+52;
        int GETUSERS_TIME_OUT=BASE+53;

        /**学生端，邀请家长端，设置班级管理权限*/
        int SETCLASSADMIN_END=BASE+61;
        int SETCLASSADMIN_ERROR=BASE+62;
        int SETCLASSADMIN_TIME_OUT=BASE+63;

        /**根据电话号码查询创建班级的详细信息*/
        int getClassByPhone_end=BASE+81;
        int getClassByPhone_error=BASE+82;
        int getClassByPhone_time_out=BASE+83;
        /**根据编码查询学校省市区信息*/
        int getSchoolinit_end=BASE+91;
        int getSchoolinit_error=BASE+92;
        int getSchoolinit_time_out=BASE+93;
        /**添加学校*/
        int addSchool_end=BASE+101;
        int addSchool_error=BASE+102;
        int addSchool_time_out=BASE+103;

        /**根据班级码查询班级信息*/
        int applyClass_end=BASE+71;
        int applyClass_error=BASE+72;
        int applyClass_time_out=BASE+73;
        /**创建一个学校*/
        int createSchool_end=BASE+121;
        int createSchool_error=BASE+122;
        int createSchool_time_out=BASE+123;
        /**根据学校标识查找班级*/
        int getSchool_end=BASE+111;
        int getSchool_error=BASE+112;
        int getSchool_time_out=BASE+113;
        /**获取某个学校下班级信息*/
        int getSchoolClass_end=BASE+131;
        int getSchoolClass_error=BASE+132;
        int getSchoolClass_time_out=BASE+133;

    }
    /**
     * 定位相关
     */
    interface   LocationMessageType {
        /**
         * BASE is 0x12000000; one triple at 1–3 plus a single code at 4.
         */
        int BASE = 0x12000000;
        int    GET_LOCATION_BYCLIENT_END  =  BASE + 1;
        int    GET_LOCATION_BYCLIENT_ERROR  =  BASE + 2;
        int    GET_LOCATION_BYCLIENT_TIME_OUT =  BASE + 3;

        int    CHECK_DORBETRO_STUDENT  =  BASE + 4;
    }

    /**
     * 通知页面更新个人信息
     */
    interface NotifyUpdateMessageType {
        /**
         * BASE is 0x32000000. Its three single codes start at offset 11, so offsets 1–10 are
         * unused.
         */
        int BASE = 0x32000000;
        /**
         * 通知个人信息需要更新
         */
        int USER_INFO_UPDATE = BASE + 11;
        /**
         * 通知班级信息需要更新
         */
        int CLASS_INFO_UPDATE = BASE + 12;
        /**
         * 通知更新家长信息
         */
        int BIND_PARENTS_UPDATE = BASE + 13;
    }
    interface  ClassMessageType{
        /**
         * BASE is 0x31000000. This group pairs a success code with an _ERROR code and has no
         * time-out values; pairs sit at 11/12, 13/14, 15/16 and 17/18.
         */
        int BASE = 0x31000000;
        /**铜工号获取所有班级信息*/
        int   GET_MY_CLASS  = BASE + 13;
        int GET_MY_CLASS_ERROR= BASE+14;
        /**获取班级学生信息*/
        int  GET_STUDENT_BY_CLASS = BASE+15;
        int  GET_STUDENT_BY_CLASS_ERROR=BASE+16;
        /**根据班级码加入班级*/
        int  JOIN_CLASS_BY_CODE  = BASE+11;
        int  JOIN_CLASS_BY_CODE_ERROR =BASE+12;


        int getClassById = BASE +17;
        int getClassById_ERROR = BASE + 18;
    }

    /**
     * 题目
     */
    interface QuestionMessageType {
        /**
         * BASE is 0x30000000, with one success and error pair at 11 and 12.
         */
        int BASE = 0x30000000;
        int GET_QUESTIONS = BASE + 11;
        int GET_QUESTIONS_ERROR = BASE + 12;
    }

    interface  UserMessageType{

        /**
         * BASE is 0x11000000. Most blocks follow the decade triple pattern, but several share a
         * decade with a neighbour, as noted below.
         */
        int BASE = 0x11000000;
        /**
         * 注册账户不需要验证码（点击下一步）
         */
        int REGISTER_NO_CODE_END = BASE+1;
        int REGISTER_NO_CODE_ERROR = BASE+2;
        int REGISTER_NO_CODE_TIME_OUT = BASE+3;
        /**
         * 用户账号登陆
         */
        int LOGINBYID_END = BASE+11;
        int LOGINBYID_ERROR = BASE+12;
        int LOGINBYID_TIME_OUT = BASE+13;
        /**
         * 通过udid、apptype、devid 自动登录
         */
        int    AUTO_LOGINBYID_END  =  BASE + 14;
        int    AUTO_LOGINBYID_ERROR  =  BASE + 15;
        int    AUTO_LOGINBYID_TIME_OUT =  BASE + 16;

        /**
         * 通过访客登陆获取访客的相关信息
         */
        int  GET_USERINFO_BY_LOGIN_DEV_END=BASE+21;
        int  GET_USERINFO_BY_LOGIN_DEV_ERROR=BASE+22;
        int  GET_USERINFO_BY_LOGIN_DEV_TIME_OUT=BASE+23;

        int  GET_USERINFO_END = BASE+31;
        int  GET_USERINFO_ERROR = BASE+32;
        int  GET_USERINFO_TIME_OUT = BASE+33;

        int SEND_MOBILECODE_END = BASE+41;
        int SEND_MOBILECODE_ERROR = BASE+42;
        int SEND_MOBILECODE_TIME_OUT = BASE+43;
        /**
         * 根据验证码重置密码
         */
        int RESET_PWD_BY_HNNO_CODE_END = BASE+51;
        int RESET_PWD_BY_HNNO_CODE_ERROR = BASE+52;
        int RESET_PWD_BY_HNNO_CODE_TIME_OUT = BASE+53;
        /**
         * 根据手机验证码，重置密码
         */
        int RESET_PWD_BY_MOBILE_CODE_END = BASE+61;
        int RESET_PWD_BY_MOBILE_CODE_ERROR = BASE+62;
        int RESET_PWD_BY_MOBILE_CODE_TIME_OUT = BASE+63;
        /**
         * 修改登录密码
         */
        int UPDATE_PWD_END = BASE+71;
        int UPDATE_PWD_ERROR = BASE+72;
        int UPDATE_PWD_TIME_OUT = BASE+73;

        /**
         * 修改个人信息
         */
        int UPDATE_USERINFO_END = BASE+101;
        int UPDATE_USERINFO_ERROR = BASE+102;
        int UPDATE_USERINFO_TIME_OUT = BASE+103;
        /**
         * 获取自己的个人信息
         */
        int  GET_OWN_USERINFO_END = BASE+91;
        int  GET_OWN_USERINFO_ERROR = BASE+92;
        int  GET_OWN_USERINFO_TIME_OUT = BASE+93;

        //修改头像
        int UPDATE_USERPHOTO_END = BASE+111;
        int UPDATE_USERPHOTO_ERROR = BASE+112;
        int UPDATE_USERPHOTO_TIME_OUT = BASE+113;
        //修改昵称
        int UPDATE_USERNAME = BASE+115;
        int UPDATE_USERPHOTO = BASE+114;

        //验证手机号
        int VALIDATE_MOBILE_CODE_END = BASE+131;
        int VALIDATE_MOBILE_CODE_ERROR = BASE+132;
        int VALIDATE_MOBILE_CODE_TIME_OUT = BASE+133;

        //获取用户列表
        int  GET_USER_LIST_END = BASE+121;
        int GET_USER_LIST_ERROR = BASE+122;
        int GET_USER_LIST_TIME_OUT = BASE+123;

        /**
         *获取更新列表
         */
        int GET_UPDATE_APP_LIST = BASE+151;
        int GET_UPDATE_APP_LIST_ERROR = BASE+152;

        /**
         * 设置免打扰
         */
        int setChatSetting_end = BASE+141;
        int setChatSetting_error = BASE+142;
        int setChatSetting_time_out = BASE+143;
    }

    /**
     * 学生用户相关
     */
    interface UserMessage {
        /**
         * BASE is 0x29000000. The codes run consecutively from 11 to 32 as success and error
         * pairs, with each success on an odd offset and its error on the next even one.
         */
        int BASE = 0x29000000;
        int GET_SECURITY_CODE = BASE + 11;
        int GET_SECURITY_CODE_ERROR = BASE + 12;
        int STU_REGISTER = BASE + 13;
        int STU_REGISTER_ERROR = BASE + 14;
        int STU_REGISTER_COMPLETE = BASE + 15;
        int STU_REGISTER_COMPLETE_ERROR = BASE + 16;
        int LOGIN = BASE + 17;
        int LOGIN_ERROR = BASE + 18;
        int STU_FORGET_PWD = BASE + 19;
        int STU_FORGET_PWD_ERROR = BASE + 20;
        int STU_FORGET_PWD_DONE = BASE + 21;
        int STU_FORGET_PWD_DONE_ERROR = BASE + 22;
        int UPDATE = BASE + 23;
        int UPDATE_ERROR = BASE + 24;
        int BIND_PARENT_LIST = BASE + 25;
        int BIND_PARENT_LIST_ERROR = BASE + 26;
        int GET_BIND_PARENT_LIST = BASE + 27;
        int GET_BIND_PARENT_LIST_ERROR = BASE + 28;
        int UPDATE_PASSWORD = BASE + 29;
        int UPDATE_PASSWORD_ERROR = BASE + 30;
        /**
         * GETUSERBYDEVID closes the run at 31/32, so BASE+33 is the next free offset here.
         */
        int GETUSERBYDEVID = BASE + 31;
        int GETUSERBYDEVID_ERROR = BASE + 32;
    }

    /**
     * 设备相关
     */
    interface DevMessageType {
        /**
         * BASE is 0x13000000, with three triples at 1–3, 11–13 and 21–23.
         */
        int BASE = 0x13000000;
        int ACTIVE_DEV_END = BASE + 1;
        int ACTIVE_DEV_ERROR = BASE + 2;
        int ACTIVE_DEV_TIME_OUT = BASE + 3;
        int GET_DEV_USER_LIST_END = BASE + 11;
        int GET_DEV_USER_LIST_ERROR = BASE + 12;
        int GET_DEV_USER_LIST_TIME_OUT = BASE + 13;
        int GET_DEV_RULE_END = BASE + 21;
        int GET_DEV_RULE_ERROR = BASE + 22;
        int GET_DEV_RULE_TIME_OUT = BASE + 23;
    }

    interface FriendMessageType {

        /**
         * BASE is 0x14000000. The triples sit at 1, 11, 21, 31, 41 and 51, with extra single codes
         * at 4 and 24.
         */
        int BASE = 0x14000000;

        int APPLY_JOIN_FRIEND_END = BASE+1;

        int APPLY_JOIN_FRIEND_ERROR = BASE+2;

        int APPLY_JOIN_FRIEND_TIME_OUT = BASE+3;

        /**
         * Offset 4 extends the 1–3 apply block with a code that has no error or time-out partner.
         */
        int APPLY_JOIN_FRIEND_FINISH = BASE + 4;

        int PASS_APPLY_JOIN_FRIEND_END = BASE + 11;

        int PASS_APPLY_JOIN_FRIEND_ERROR = BASE + 12;

        int PASS_APPLY_JOIN_FRIEND_TIME_OUT = BASE + 13;

        int UPDATE_FRIEND_NAME_TAG_END = BASE + 21;

        int UPDATE_FRIEND_NAME_TAG_ERROR = BASE + 22;

        int UPDATE_FRIEND_NAME_TAG_TIME_OUT = BASE + 23;

        /**
         * Offset 24 extends the 21–23 rename block in the same way.
         */
        int UPDATE_FRIEND_NAME_TAG = BASE +24;

        int DELETE_FRIEND_END = BASE + 31;

        int DELETE_FRIEND_ERROR = BASE + 32;

        int DELETE_FRIEND_TIME_OUT = BASE + 33;


        int  GET_MY_FRIENDS_END = BASE+41;
        int GET_MY_FRIENDS_ERROR= BASE+42;
        int GET_MY_FRIENDS_TIME_OUT =BASE+43;

        int  getMyFriendsNopass_end = BASE+51;
        /**
         * The three getMyFriendsNopass codes use 51–53. The error constant is spelled
         * getMyFriendsNopassS_error.
         */
        int getMyFriendsNopassS_error= BASE+52;
        int getMyFriendsNopass_time_out=BASE+53;
    }

    interface GroupMessageType {

        /**
         * BASE is 0x15000000. The triples are declared in the order 1, 31, 41, 51, 61, 71, 21 and
         * 11, with extra singles at 34, 81 and 82.
         */
        int BASE = 0x15000000;

        /**
         * unbounded (81) and bounded (82) are the highest offsets in this group and have no
         * time-out partner.
         */
        int unbounded = BASE + 81;

        int bounded = BASE + 82;

        int CREATE_GROUP_END = BASE+1;
        int CREATE_GROUP_ERROR = BASE+2;
        int CREATE_GROUP_TIME_OUT = BASE+3;

        /**
         * UPDATE_GROUP_NAME at 34 follows the group-info triple at 31–33.
         */
        int UPDATE_GROUP_NAME = BASE+34;


        int  UPDATE_GROUP_INFO_END = BASE+31;
        int UPDATE_GROUP_INFO_ERROR = BASE+32;
        int UPDATE_GROUP_INFO_TIME_OUT = BASE+33;

        int  KICK_OUT_MEMBER_END = BASE+41;
        int KICK_OUT_MEMBER_ERROR = BASE+42;
        int KICK_OUT_MEMBER_TIME_OUT = BASE+43;

        int  JOIN_IN_MEMBER_BATCH_END = BASE+51;
        int JOIN_IN_MEMBER_BATCH_ERROR = BASE+52;
        int JOIN_IN_MEMBER_BATCH_TIME_OUT = BASE+53;

        int  GET_GROUP_MEMBERS_END = BASE+61;
        int GET_GROUP_MEMBERS_ERROR = BASE+62;
        int GET_GROUP_MEMBERS_TIME_OUT = BASE+63;


        int  GET_MY_GROUPS_END = BASE+71;
        int GET_MY_GROUPS_ERROR = BASE+72;
        int GET_MY_GROUPS_TIME_OUT = BASE+73;

        int  GET_GROUP_INFO_END = BASE+21;
        int GET_GROUP_INFO_ERROR = BASE+22;
        int GET_GROUP_INFO_TIME_OUT = BASE+23;


        int  DELETE_GROUP_END = BASE+11;
        int DELETE_GROUP_ERROR = BASE+12;
        int DELETE_GROUP_TIME_OUT = BASE+13;
    }

    interface OrderMessageType {
        /**
         * BASE is 0x33000000. This group uses success and _ERROR pairs, plus single codes at 13,
         * 14, 15, 16 and 33.
         */
        int BASE = 0x33000000;
        //获取所有订单
        int   GET_MY_APPLIES = BASE + 31;
        int   GET_MY_APPLIES_ERROR = BASE + 32;
        //关闭订单界面
        int   FINISH_ORDER_ACTIVITY = BASE+33;
        //新建订单
        int CREATE_ORDER = BASE+11;
        int CREATE_ORDER_ERROR = BASE+12;
        //支付宝支付
        int   DO_PAY_ALIPAY = BASE + 13;
        //微信支付
        int   DO_PAY_WECHAT = BASE + 14;
        //支付失败
        int DO_PAY_ERROR = BASE+15;

        //按钮可点击 同时绑定对应的事件
        int BUY_BUTTON_CAN_CLICK = BASE +16;

        /**
         * DOPAY and DOPAY_ERROR use 21/22, separate from the DO_PAY_ALIPAY, DO_PAY_WECHAT and
         * DO_PAY_ERROR singles at 13–15.
         */
        int DOPAY = BASE+21;

        int DOPAY_ERROR = BASE+22;

        int GETMYORDERSNEW =BASE+41;
        int GETMYORDERSNEW_ERROR =BASE+42;

        int GETMYORDERDETAILNEW = BASE+61;
        int GETMYORDERDETAILNEW_ERROR = BASE+62;

        int GETMYAPPLYDETAIL =  BASE+51;
        int GETMYAPPLYDETAIL_ERROR =  BASE+52;

    }

    interface ResourcesMessageType {

        /**
         * BASE is 0x25000000. Most codes are success and _ERROR pairs spaced by ten, then
         * consecutive values from 101 to 117.
         */
        int BASE = 0x25000000;

        /**
         * WORDREAD_TIME_DELAY is BASE+10 and SENTENCEREAD_TIME_DELAY is BASE+2, so they do not sit
         * in numeric order.
         */
        int  WORDREAD_TIME_DELAY = BASE+10;

        int  SENTENCEREAD_TIME_DELAY = BASE+2;

        int GETQUESTBANKRES = BASE + 11;

        int GETQUESTBANKRES_ERROR = BASE +12;

        int GETQUESTBANKRES2 = BASE + 21;

        int GETQUESTBANKRES2_ERROR = BASE +22;

        /**
         * These three codes add no BASE, so their values are the plain ints 83, 84 and 85, far
         * below 0x25000000. They are not equal to BASE+83 and do not fall in this group's range.
         */
        int REFRESH_QUESTBANKRES = 83;
        int FINISH_QUESTBANKRES = 84;

        int FINISH_BOOKBAG =  85;

        //获取题库信息及教材信息
        int GETEBOOKDETAILBYID = BASE + 31;

        int GETEBOOKDETAILBYID_ERROR = BASE +32;
        //获取我的消息
        int  GETMESSAGE = BASE + 41;

        int  GETMESSAGE_ERROR = BASE +42;

        //获取热搜标签
        int GETHOTWORD = BASE+51;

        int GETHOTWORD_ERROR = BASE +52;
        //获取我的书架的书本
        int GETMYBOOKSHELFBOOKS = BASE+61;

        int GETMYBOOKSHELFBOOKS_ERROR=BASE +62;
        //放入书本到我的书架
        int PUTBOOKS2MYBOOKSHELF = BASE+71;

        int PUTBOOKS2MYBOOKSHELF_ERROR = BASE +72;
        //移出书架
        int REMOVEBOOKSFROMMYBOOKSHELF = BASE+81;

        int REMOVEBOOKSFROMMYBOOKSHELF_ERROR = BASE +82;
        //试读页获取的信息
        int GETBOOKSONTRAIL = BASE+91;

        int  GETBOOKSONTRAIL_ERROR = BASE+92;

        int     HASRESOURCE=BASE+101;

        int HASRESOURCE_ERROR = BASE +102;

        int    CLEANMYUNREADMESSAGE =BASE+103;

        int CLEANMYUNREADMESSAGE_ERROR = BASE +104;

        int   DELETEALLMESSAGE =BASE+105;

        int DELETEALLMESSAGE_ERROR = BASE +106;

        int   BUYAPPLY =BASE+107;

        int BUYAPPLY_ERROR = BASE +108;
        //获取资源包
        int PKGS =  BASE+109;

        int PKGS_ERROR = BASE + 110;

        /**
         * 111 is 0x6F, so GETPKGBYID is 0x2500006F. The codes from 101 to 117 step by one, not by
         * ten.
         */
        int GETPKGBYID = BASE+111;

        int GETPKGBYID_ERROR = BASE+112;

        int GETRESOURCEDETAILS= BASE+113;  //获取内容商详情

        int GETRESOURCEDETAILS_ERROR = BASE + 114;//请求失败

        int FRESHBOOKDETIALS = BASE +115 ;//刷新我的书本详情

        /**
         * MESSAGE_COUNT_UPDATE (116) and RECEIVE_NEW_MESSAGE (117) are the last offsets used; 118
         * is the next free one.
         */
        int MESSAGE_COUNT_UPDATE = BASE+116;
        //收到新的消息
        int RECEIVE_NEW_MESSAGE = BASE+117;
    }
    /**
     * 上传作业，以及答案解析
     */
    interface HomeWorkMessageType {
        /**
         * BASE is 0x26000000. Pairs and singles here use offsets from 10 to 188.
         */
        int BASE = 0x26000000;
        /**
         * DELETE_IMAGE has no BASE added, so its value is the plain int 161, unlike BASE+161.
         */
        int DELETE_IMAGE = 161;
        //获取我的作业
        int MYHOMEWORKLIST = BASE + 10;
        int MYHOMEWORKLIST_ERROR = BASE +11;
        int FINISHPAPER = BASE + 90;
        int FINISHPAPER_ERROR = BASE +91;
        //刷新列表
        //刷新试卷列表
        int FINISHPAPER_REFRESH = BASE+100;
        //刷新作业列表
        int FINISHWORK_REFRESH = BASE+101;
        //获取试卷详情答案
        int GET_STUDENT_ANSWER = BASE +80;
        //获取解析
        int ANSWER_PARSE = BASE + 111;
        int RIGHT_ANSWER = BASE+110;
        // 打开作业详情页
        int OPENWORK = BASE+112;

        /**
         * Two detail pairs share the 30s decade: 30/31, then 33/34 for the _2 variants.
         */
        int GETWORKDETAIL = BASE+30;
        int GETWORKDETAIL_ERROR = BASE +31;
        int GETWORKDETAIL_2 = BASE+33;
        int GETWORKDETAIL_ERROR_2 = BASE +34;
        /**提交作业*/
        int STUDENTSUBMITWORK = BASE +40;
        int STUDENTSUBMITWORK_ERROR = BASE + 41;

        /**
         * STUDENTSUBMITWORK_ERROR2 takes 42, directly after the 40/41 submit pair.
         */
        int STUDENTSUBMITWORK_ERROR2 = BASE+42;
        //获取作业批改情况
        int GETHOMEWORKMARKDETAIL = BASE + 60;
        int GETHOMEWORKMARKDETAIL_ERROR = BASE +61;

        int GETALLVERSION = BASE + 70;
        int GETALLVERSION_ERROR = BASE + 71;

        //单词听写完成
        int DICATION_COMPLETE = BASE + 131;
        //默写完成跳转到列表的操作
        int NEXTWORD = BASE + 133;
        /**
         * REFRESH_ALL_WORK is the plain int 151 with no BASE, so it differs from BASE+151 and
         * falls outside the 0x26000000 range.
         */
        int REFRESH_ALL_WORK = 151;

        int GETSUBJECTBYUSERID = BASE+20;
        int GETSUBJECTBYUSERID_ERROR = BASE+21;

        //单词巩固完成上传数据
        int FINISHREPEAT = BASE+121;
        int FINISHREPEAT_ERROR = BASE + 122;

        int GETSTUDYLIST = BASE+181;
        int GETSTUDYLIST_ERROR = BASE+182;

        int GETSTUDYDETAIL = BASE+183;
        int GETSTUDYDETAIL_ERROR = BASE+184;

        /**
         * The 181–188 run holds pairs at 181/182 and 183/184, then singles 185–188.
         * FINISH_REPEAT_WORD (187) is declared after NEXT (188).
         */
        int finish_phonogram_detail = BASE+185;  //音标详情

        int STOPMEDIA = BASE+186;
        int NEXT = BASE+188;
        int FINISH_REPEAT_WORD = BASE+187;

        //获取待审批作业列表
        int GETWORKDETAILBYUSERID = BASE +50;
        int GETWORKDETAILBYUSERID_ERROR = BASE +51;

        int FINISHPRACTICE = BASE + 171;
        int FINISHPRACTICE_ERROR = BASE + 172;
        // 第一个页面的上半部分的作业列表
        int MAINWORKLIST =BASE + 141;
        int MAINWORKLIST_ERROR = BASE + 142;

        /**
         * FRESH_REPEATWORK_LIST at 132 sits between DICATION_COMPLETE (131) and NEXTWORD (133),
         * though it is declared last.
         */
        int FRESH_REPEATWORK_LIST = BASE + 132;
    }
    /**
     *统计
     */

    interface StatisticsMessageType{
        /**
         * BASE is 0x35000000. The pairs sit at 11/12, 22/23 and 32/33, so only the first pair
         * starts on a decade's 1.
         */
        int BASE = 0x35000000;

        int GET_POINT_BY_DAY = BASE+11;

        int GET_POINT_BY_DAY_ERROR = BASE+12;

        int  GET_STUDENT_POINT_DETAIL = BASE+22;

        int  GET_STUDENT_POINT_DETAIL_ERROR = BASE+23;

        int GETSTUDENTRANKLIST = BASE+32;

        int  GETSTUDENTRANKLIST_ERROR = BASE+33;

    }

    interface  UploadMessageType{
        /**
         * BASE is 0x27000000. The upload codes are pairs; the download and progress codes are
         * singles at 21–23 and 31–33.
         */
        int  BASE = 0x27000000;
        //上传音频
        int  UPLOADANDGETSCORE = BASE + 51;

        int  UPLOADANDGETSCORE_ERROR = BASE+52;
        //上传zip
        int  UPLOAD_ZIP =  BASE +41;
        int  UPLOAD_ZIP_ERROR = BASE +42;
        int  ADD_ZIP = BASE +43;
        int  ADD_ZIP_ERROR = BASE + 44;
        //上传答案
        int  UPLOAD = BASE + 10;
        int UPLOAD_ERROR = BASE +11;

        //页面通知更新界面,下载完成以后
        int PROGRESS_FRESH = BASE + 33;
        int COMPLETE_ALL = BASE +32;
        int COMPLETE_ONE = BASE + 31;
        /**
         * DOWNLOADFINISH is 21, DOWN_PAUSE 22 and DOWN_COMPLETE 23, whatever their order in the
         * source.
         */
        int DOWNLOADFINISH =  BASE+21;
        int DOWN_COMPLETE =  BASE+23;
        int DOWN_PAUSE =  BASE+22;

    }
    /**
     * 观片
     */
    interface  RepeatMessageType{
        /**
         * BASE is 0x28000000. Singles run from 11 to 17, plus TRY_AGAIN at 21.
         */
        int BASE = 0x28000000;
        int    SCORE_RESULT = BASE+13;
        int    PROCESS_REFRESH = BASE + 14;
        int    PROCESS_COMPLETE = BASE + 15;
        int    PLAYDING_COMPLETE = BASE + 16;
        int    START = BASE + 17;
        int NEXT_WORD = BASE+11;
        int STOP_RECORDE = BASE + 12;
        int TRY_AGAIN = BASE+21;
        /**
         * fresh has no BASE added, so its value is the plain int 18 and does not equal BASE+18.
         */
        int fresh= 18;

    }

    /**
     * 听说
     */

    interface ListenSpeakMessageType{

        /**
         * BASE is 0x34000000. Codes run consecutively from 11 to 17 as single steps.
         */
        int BASE = 0x34000000;

        int  GET_LISTEN_SPEAK = BASE +11;

        int  GET_LISTEN_SPEAK_ERROR = BASE + 12;

        int  PARSE_LISTEN_SPEAK_ERROR = BASE +13;

        int  SUBMIT_LISTEN_SPEAK = BASE + 14;

        int  SUBMIT_LISTEN_SPEAK_ERROR = BASE +15;
        //上传答案
        int  UPLOAD_ANSWER = BASE + 16;
        int  UPLOAD_ANSWER_ERROR = BASE + 17;

    }

    interface WrongQuestionMessageType{
        /**
         * BASE is 0x36000000 (905969664), the highest BASE here. Adding small offsets stays well
         * below the int maximum 0x7FFFFFFF.
         */
        int BASE = 0x36000000;
        int GETWRONGQUESTION = BASE+11;

        int GETWRONGQUESTION_ERROR=BASE+12;

        int  GETWRONGQUESTIONDETAIL = BASE+21;

        int  GETWRONGQUESTIONDETAIL_ERROR=BASE+22;

        int  DELETEWRONGQUESTION = BASE+31;

        int  DELETEWRONGQUESTION_ERROR = BASE+32;

        /**
         * openOnePage at 33 follows the delete pair at 31/32.
         */
        int openOnePage=BASE+33;

        /**
         * answerRight has no BASE added, so its value is the plain int 34 rather than BASE+34.
         */
        int  answerRight = 34;
    }

}
