/*
 * Sends the school and class requests of the older interface. Each public method builds a
 * DynaRequest through BasicLogic.newRequest with its own success, error and time-out codes, adds
 * its parameters and executes it. It then schedules the time-out code TIME_OUT (10 000 ms) later.
 * BasicLogic's callback posts the success or error code and removes that time-out, so a listener
 * gets a result or, after ten seconds, the time-out code. Nothing is kept between calls, and
 * repeated calls of one method post the same codes.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.SchoolMessageType;
import com.dorbetro.nuonuo.common.constants.RequestTypeURL;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.ISchoolModuleLogic;
import com.brireza.utils.StringUtils;

/**
 * 学校与班级(旧接口)。每个请求用三个消息码: 成功(带 DynaCommonResult)、失败、
 * 10 秒超时(请求结束时撤销)。
 */
public class SchoolModuleLogic extends BasicLogic implements ISchoolModuleLogic {

    public SchoolModuleLogic(Context context) {
        super(context);
    }

    @Override
    public void addSchool(String schoolId) {
        // The callback holds all three codes, but the time-out is only scheduled after exec()
        // below; the callback removes it once the request finishes.
        DynaRequest request = newRequest(RequestTypeURL.School.addSchool, SchoolMessageType.addSchool_end,
                SchoolMessageType.addSchool_error, SchoolMessageType.addSchool_time_out);
        request.addParam("schoolId", schoolId);
        request.exec();
        sendEmptyMessageDelay(SchoolMessageType.addSchool_time_out, TIME_OUT);
    }

    @Override
    public void createClass(String groupName, String schoolId, String ncode, int cname) {
        // Only groupName is optional here; sid, ncode and cname are always sent, with cname going
        // out as an int.
        DynaRequest request = newRequest(RequestTypeURL.School.createClass, SchoolMessageType.CREATECLASS_END,
                SchoolMessageType.CREATECLASS_ERROR, SchoolMessageType.CREATECLASS_TIME_OUT);
        // 没有名称时由服务器按 年级(班号)班 命名
        if (StringUtils.isNotEmpty(groupName)) {
            request.addParam("groupName", groupName);
        }
        // The school id goes out under the key sid here, while addSchool and getSchoolClass send
        // it as schoolId.
        request.addParam("sid", schoolId);
        request.addParam("ncode", ncode);
        request.addParam("cname", cname);
        request.exec();
        sendEmptyMessageDelay(SchoolMessageType.CREATECLASS_TIME_OUT, TIME_OUT);
    }

    @Override
    public void createSchool(String area, String schoolname) {
        DynaRequest request = newRequest(RequestTypeURL.School.createSchool, SchoolMessageType.createSchool_end,
                SchoolMessageType.createSchool_error, SchoolMessageType.createSchool_time_out);
        request.addParam("area", area);
        request.addParam("schoolname", schoolname);
        request.exec();
        sendEmptyMessageDelay(SchoolMessageType.createSchool_time_out, TIME_OUT);
    }

    @Override
    public void getClassByPhone(String mobile) {
        DynaRequest request = newRequest(RequestTypeURL.School.getClassByPhone,
                SchoolMessageType.getClassByPhone_end, SchoolMessageType.getClassByPhone_error,
                SchoolMessageType.getClassByPhone_time_out);
        request.addParam("mobile", mobile);
        request.exec();
        sendEmptyMessageDelay(SchoolMessageType.getClassByPhone_time_out, TIME_OUT);
    }

    @Override
    public void getMyClassItem() {
        DynaRequest request = newRequest(RequestTypeURL.School.getMyClassItem, SchoolMessageType.GETMYCLASSITEM_END,
                SchoolMessageType.GETMYCLASSITEM_ERROR, SchoolMessageType.GETMYCLASSITEM_TIME_OUT);
        request.exec();
        sendEmptyMessageDelay(SchoolMessageType.GETMYCLASSITEM_TIME_OUT, TIME_OUT);
    }

    @Override
    public void getSchool(String pageIndex, String pageSize, String area, String schoolname) {
        DynaRequest request = newRequest(RequestTypeURL.School.getSchool, SchoolMessageType.getSchool_end,
                SchoolMessageType.getSchool_error, SchoolMessageType.getSchool_time_out);
        // The paging values stay strings and are passed on unchecked. area is left out when
        // StringUtils.isNotEmpty rejects it, but schoolname is always sent.
        request.addParam("pageIndex", pageIndex);
        request.addParam("pageSize", pageSize);
        if (StringUtils.isNotEmpty(area)) {
            request.addParam("area", area);
        }
        request.addParam("schoolname", schoolname);
        request.exec();
        sendEmptyMessageDelay(SchoolMessageType.getSchool_time_out, TIME_OUT);
    }

    @Override
    public void getSchoolClass(String schoolId) {
        DynaRequest request = newRequest(RequestTypeURL.School.getSchoolClass, SchoolMessageType.getSchoolClass_end,
                SchoolMessageType.getSchoolClass_error, SchoolMessageType.getSchoolClass_time_out);
        request.addParam("schoolId", schoolId);
        request.exec();
        sendEmptyMessageDelay(SchoolMessageType.getSchoolClass_time_out, TIME_OUT);
    }
}
