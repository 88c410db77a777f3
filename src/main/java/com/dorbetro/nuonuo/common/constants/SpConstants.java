/*
 * Holds fixed string keys and small int codes as public static final constants, so separate
 * classes read and write the same stored entries with one spelling instead of repeated literals.
 * There are no methods or state, and every member is a compile-time constant. Changing a key's
 * text means lookups by the new text no longer match anything saved under the old text.
 */
package com.dorbetro.nuonuo.common.constants;

/**
 * SharedPreferences使用的所有常量
 * @ClassName: SpConstants
 */
public class SpConstants {
	/**
	 * The key text is "Bookbag", with a lower-case b, unlike the constant's name; string keys
	 * compare case-sensitively, so use the constant rather than retyping the text.
	 */
	public static final String BookBag = "Bookbag";
	/**
	 * 工作id
	 */
	public static final String WORK_ID = "workId";
	/**
	 * 工作模块跳转类型
	 */
	public static final String displayType = "displayType";
	/**
	 * 工作操作按钮点击id
	 */
	public static final String ACTIONS_ID = "actionsId";
	/**
	 * Like WORK_ID and ACTIONS_ID, this key maps to camel-case text rather than to the constant's
	 * upper-case name.
	 */
	public static final String PRACTICE_ID = "practiceId";
	/**
	 * 右上角未读已读
	 */
	public static final String MESSAGE_UN_READ_COUNT = "message_un_read_count";
	/**
	 * Codes 1 to 3 cover the to-do kinds and 4 to 5 cover the detail kinds. All five values are
	 * distinct, so a new code must take a value outside 1 to 5 to stay distinguishable.
	 */
	public static final int DISPLAY_TYPE_TODO_ACTION = 1;
	public static final int DISPLAY_TYPE_TODO_PRACTICE = 2;
	public static final int DISPLAY_TYPE_TODO_WORK = 3;

	/**
	 * The detail codes continue the numbering after the to-do codes: 4 for unfinished and 5 for
	 * finished.
	 */
	public static final int DISPLAY_TYPE_DETAILS_UNFINISH = 4;
	public static final int DISPLAY_TYPE_DETAILS_FINISH = 5;
	public static final String UNFINISH_WORK_COUNT = "UNFINISH_WORK_COUNT";
	/**
	 * These three keys reuse their mixed-case names as text, for example "Bookstore"; they are
	 * distinct from BookBag's "Bookbag".
	 */
	public static final String WorkList = "WorkList";
	public static final String Bookstore = "Bookstore";
	public static final String Bookdetail = "Bookdetail";
	/**
	 * 登录成功后返回的token
	 */
	public static final String TOKEN = "TOKEN";
	/**
	 * 登录成功后返回的userId
	 */
	public static final String USER_ID = "USER_ID";
	/**
	 * userShared通用方法判断标志
	 */
	public static final String MARK = "MARK";
	/**
	 * 通用方法判断标志，判定本地用户是否是登录状态
	 */
	public static final String IS_LOGIN = "IS_LOGIN";
	/**
	 * 用户名
	 */
	public static final String USER_NAME = "USER_NAME";
	/**
	 * 教师的电话号
	 */
	public static final String MOBILE = "MOBILE";
	/**
	 * 手机验证的密码
	 */
	public static final String PASSWORD = "Password";
	/**
	 * 密码运行登陆方式
	 */
	public static final String LoginMode = "LoginMode";
	/**
	 * 记住以前的密码
	 */
	public static final String REMEMBER_PASSWORD = "Remember_Password";
	/**
	 * 用户生日
	 */
	public static final String BIRTHDAY = "BIRTHDAY";
	/**
	 * 用户地址
	 */
	public static final String ADDRESS = "ADDRESS";
	/**
	 * 真实姓名
	 */
	public static final String REAL_NAME = "REAL_NAME";
	/**
	 * 用户衔接
	 */
	public static final String USER_TOKEN = "USER_TOKEN";
	/**
	 * 用户性别
	 */
	public static final String SEX = "SEX";
	/**
	 * 用户头像
	 */
	public static final String AVATAR = "AVATAR";
	/**
	 * 用户说明
	 */
	public static final String DESCRIPTION = "DESCRIPTION";

	/**
	 * 记录与环信异或出来的id
	 */
	public static final String SET_ALIAS = "set_alias";
	/**
	 * 记录的userid
	 */
	public static final String TAG = "TAG";

	/************************************************************
	 * 班级的通用实体对象
	 ***********************************************************/
	public static final String LOCAL_CLASS_INFO = "LOCAL_CLASS_INFO";
	/**
	 * The _INFO keys keep upper-case text, while SCHOOL_ID and CITY_ADDRESS_NAME below map to
	 * camel-case text such as "cityAddress".
	 */
	public static final String LOCAL_USER_INFO = "LOCAL_USER_INFO";
	/**
	 * 用户角色，1学生,2老师,3家长,4管理员,5游客
	 */
	public static final String ROLE = "ROLE";
	/**
	 * The key text "schoolId" does not match the constant name, so code should go through the
	 * constant.
	 */
	public static final String SCHOOL_ID = "schoolId";
	public static final String CITY_ADDRESS_NAME = "cityAddress";
	public static final String LOCAL_SUBJECTS_INFO = "LOCAL_SUBJECTS_INFO";
	/**
	 * 身份的年级id
	 */
	public static final String GRADE_ID = "gradeId";

	/************************************************************
	 * 登录接口返回的classId和classCode定义
	 ***********************************************************/
	public static final String CLASS_ID = "classId";
	/**
	 * The text is all lower case, "classcode", not "classCode", so a key typed by hand with other
	 * casing would miss this entry.
	 */
	public static final String CLASS_CODE = "classcode";

	/************************************************************
	 * 创建讨论组
	 ***********************************************************/
	public static final String GROUP_ID_MARK = "group_";
	/**
	 * Both *_MARK values end in an underscore, so joining one with an id gives a prefixed string:
	 * "group_" + "12" = "group_12".
	 */
	public static final String WORK_REMIND_ID_MARK = "work_remind_";

	/************************************************************
	 * 更新次数
	 ***********************************************************/
	public static final String UPDATE_TIMES = "updatetimes";

	/************************************************************
	 *语音提醒开关状态
	 ***********************************************************/
	public static final String VOICE_REMIND_STATE = "VOICE_REMIND_STATE";
	/**
	 * The voice and shake switches each have a general key and a separate _WORK key, so the work
	 * setting can be read and written apart from the general one.
	 */
	public static final String VOICE_REMIND_STATE_WORK = "VOICE_REMIND_STATE_WORK";
	public static final String SHAKE_REMIND_STATE_WORK = "SHAKE_REMIND_STATE_WORK";
	public static final String SHAKE_REMIND_STATE = "SHAKE_REMIND_STATE";
	/************************************************************
	 *判断此设备是否激活 激活：true
	 ***********************************************************/
	public static final String IS_ACTIVE_DEV = "IS_ACTIVE_DEV";

	/************************************************************
	 *规则测验中是否需要查看回放 回放：true
	 ***********************************************************/
	public static final String TO_READ_PLAYBACK = "TO_READ_PLAYBACK";

	/************************************************************
	 *规则测验中是否需要跳转到分数界面 分数：true
	 ***********************************************************/
	public static final String TO_READ_SCORE = "TO_READ_SCORE";

	/************************************************************
	 *规则测验跳转时标记时间
	 ***********************************************************/
	public static final String CHECK_TIME = "check_time";
}
