package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * 出错时的回复体(ret/msg), 如提交作业被拒时显示 msg
 */
public class ErrorBean extends BaseBean {


}
