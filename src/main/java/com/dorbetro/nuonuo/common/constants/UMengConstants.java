/*
 * Gathers lower-case event-name strings as public static final constants, so every place that
 * reports a user action uses the same spelling; there is no logic or state.
 */
package com.dorbetro.nuonuo.common.constants;

/**
 * All values are distinct even where the doc comments repeat. SET_THE_TOP_YES and
 * SET_THE_TOP_GROUP_YES differ by "_group", as do NO_DISTURBING and NO_DISTURBING_GROUP.
 * INPUT_PHONE_NUMBER_OK and BINDING_TEACHER_PHONE_NUMBER have unrelated texts, so each pair stays
 * two separate event names.
 */
public class UMengConstants {
	/*
	 * 注册成功数
	 */
	public static final String REGISTER_YES = "register_yes";
	/*
	 * 创建班级
	 */
	public static final String CREATE_CLASS = "create_class";
	/*
	 * 教师输入电话号码成功
	 */
	public static final String INPUT_PHONE_NUMBER_OK = "input_phone_number_ok";
	/*
	 * 教师选择班级成功
	 */
	public static final String SELECT_CLASS_OK = "select_class_ok";
	/*
	 * 绑定班级成功
	 */
	public static final String BINDING_CLASS_OK = "binding_class_ok";
	/*
	 * 申请加入班级
	 */
	public static final String APPLYFOR_ADD_CLASS = "applyfor_add_class";
	/*
	 * 登录成功数
	 */
	public static final String LOGIN_YES = "login_yes";
	/*
	 * 搜索功能
	 */
	public static final String SEARCH_FUNCTION = "search_function";
	/*
	 * 消息免打扰
	 */
	public static final String NO_DISTURBING = "no_disturbing";

	/***
	 * 添加好友
	 */
	public static final String ADD_FRIEND_YES = "add_friend_yes";

	/**
	 * 同意添加
	 */
	public static final String ADD_CLASS_MEMBER_YES = "add_class_member_yes";

	/**
	 * 消息置顶成功数
	 */
	public static final String SET_THE_TOP_YES = "set_the_top_yes";

	/**
	 * 消息置顶成功数
	 */
	public static final String SET_THE_TOP_GROUP_YES = "set_the_top_group_yes";

	/**
	 * 消息免打扰
	 */
	public static final String NO_DISTURBING_GROUP = "no_disturbing_group";

	/**
	 * 创建讨论组成功数
	 */
	public static final String CREATE_GROUP_YES = "create_group_yes";

	/**
	 * 移交管理权限（即改变讨论组管理者）
	 */
	public static final String HAND_OVER_ADMIN_PERMISSION = "hand_over_admin_permission";

	/**
	 * 成功发送意见反馈数
	 */
	public static final String FEEDBACK_SUCCESS = "feedback_success";

	/**
	 * 消息路由成功数（即点击消息，消息变整体活变灰）
	 */
	public static final String MESSAGE_ROUTING_YES = "message_routing_yes";
	/**
	 * 进入聊天界面
	 */
	public static final String ENTER_THE_CHAT = "enter_the_chat";
	/**
	 * 教师输入电话号码成功
	 */
	public static final String BINDING_TEACHER_PHONE_NUMBER = "binding_teacher_phone_number";

}
