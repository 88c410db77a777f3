/*
 * Fetches and submits student homework and practice data over the network and reports each outcome
 * as a message rather than a return value. Each public method builds a DynaRequest with an
 * anonymous callback, sets a server model path and parameters, selects a URL type and calls exec()
 * last. When the callback runs, it parses the JSON body with fastjson into a bean and posts the
 * bean, one of its parts or nothing through the inherited sendMessages or sendEmptyMessage under a
 * HomeWorkMessageType constant. Listeners must therefore know which constant carries which payload
 * type. The only shared state is the stored Context, which some requests receive and others
 * replace with null.
 */
package com.dorbetro.nuonuo.modulehomework.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.ErrorBean;
import com.dorbetro.nuonuo.modulehomework.beans.FinishPracticeBean;
import com.dorbetro.nuonuo.modulehomework.beans.GetHomeWorkMarkDetail;
import com.dorbetro.nuonuo.modulehomework.beans.GetStudyDetailBean;
import com.dorbetro.nuonuo.modulehomework.beans.GetStudyDetailBean2;
import com.dorbetro.nuonuo.modulehomework.beans.GetStudyDetailBean3;
import com.dorbetro.nuonuo.modulehomework.beans.GetSubjectBean;
import com.dorbetro.nuonuo.modulehomework.beans.GetWorkDetail;
import com.dorbetro.nuonuo.modulehomework.beans.GetWorkDetailByUserIdBean;
import com.dorbetro.nuonuo.modulehomework.beans.MyHomeWorkListBean;
import com.dorbetro.nuonuo.modulehomework.beans.PressData;
import com.dorbetro.nuonuo.modulehomework.beans.SubjectTitleBean;
import com.dorbetro.nuonuo.modulehomework.beans.WorkMainList;
import com.dorbetro.nuonuo.modulehomework.beans.phonogram.Phonogram;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.brireza.base.logic.BaseLogic;
import com.brireza.net.base.ProtocolType;
import com.brireza.net.http.ResponseDataType;

/**
 * 学生作业逻辑实现类
 */

public class HomeWorkModelLogic extends BaseLogic implements IHomeWorkModuleLogic {

    /**
     * Kept so that requests can be built with the same Context that was handed to BaseLogic;
     * getAllVersion, finishPaper, finishRepeat, getStudyList and getStudyDetail pass null instead.
     */
    private Context mContext;

    /**
     * The context goes both to the superclass and to mContext, so the inherited messaging and the
     * requests built here share one Context.
     */
    public HomeWorkModelLogic(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * 我的作业列表
     * @param userId 用户ID
     * @param subject 学科
     */
    @Override
    public void myHomeWorkList(String userId, Integer subject) {
        // Sends null for pageNum, pageSize and workFlag, so the request carries only userId and
        // subject as real values.
        myHomeWorkList(userId, subject, null, null, null);
    }

    @Override
    public void mainHomeWorkList(String userId) {
        // Unlike myHomeWorkList, this posts the whole WorkMainList bean rather than its data part,
        // so a MAINWORKLIST listener receives the wrapper and must unwrap it itself.
        DynaRequest dyna = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult data) {
                // The callback handles only finished events; within those, SUCCESS and ERROR are
                // the two branches, and any other finished event posts nothing.
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if(ProtocolType.ResponseEvent.SUCCESS == event){
                        WorkMainList myHomeWorkListBean = JSON
                                .parseObject(data.data.getJsonString(), WorkMainList.class);
                        // A parse that yields null, or a non-zero ret code, ends the callback
                        // silently: neither MAINWORKLIST nor MAINWORKLIST_ERROR is sent, so a
                        // listener may wait for a message that never comes.
                        if (myHomeWorkListBean != null
                                && myHomeWorkListBean.getRet() == 0) {
                            sendMessages(HomeWorkMessageType.MAINWORKLIST,
                                    myHomeWorkListBean);
                        }
                    }else if(ProtocolType.ResponseEvent.ERROR == event){
                        sendEmptyMessage(HomeWorkMessageType.MAINWORKLIST_ERROR);
                    }
                }
            }
        });
        dyna.setModel("v1/mainHomeWorkList");
        dyna.addParam("userId",userId);
        // Every request in this class uses URL type 3 except getAllVersion, which uses 5.
        dyna.setURLType(3);
        dyna.exec();
    }

    /**
     * @param userId
     * @param subject 学科
     * @param pageNum
     * @param pageSize
     */
    @Override
    public void myHomeWorkList(String userId, Integer subject, Integer pageNum, Integer pageSize,
                               Integer workFlag) {

        DynaRequest dyna = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult data) {
                // Same shape as mainHomeWorkList: only a finished SUCCESS with ret == 0 posts
                // data, and only ERROR posts the error message.
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if(ProtocolType.ResponseEvent.SUCCESS == event){
                        MyHomeWorkListBean myHomeWorkListBean = JSON
                                .parseObject(data.data.getJsonString(), MyHomeWorkListBean.class);
                        if (myHomeWorkListBean != null
                                && myHomeWorkListBean.getRet() == 0) {
                            // Only the data part of MyHomeWorkListBean is posted, not the ret
                            // wrapper.
                            sendMessages(HomeWorkMessageType.MYHOMEWORKLIST,
                                    myHomeWorkListBean.getData());
                        }
                    }else if(ProtocolType.ResponseEvent.ERROR == event){
                        sendEmptyMessage(HomeWorkMessageType.MYHOMEWORKLIST_ERROR);
                    }
                }
            }
        });
        dyna.setModel("v1/myHomeWorkList");
        dyna.addParam("userId",userId);
        dyna.addParam("subject", subject);
        dyna.addParam("pageNum", pageNum);
        dyna.addParam("pageSize", pageSize);
        dyna.addParam("workFlag",workFlag);
        dyna.setURLType(3);
        dyna.exec();
    }

    /**
     * 根据用户ID获取学科列表
     * @param userId 用户ID
     */
    @Override
    public void getSubjectByUserId(String userId) {

        DynaRequest dyna = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult data) {
                // This callback does not check isFinish first; it reacts to SUCCESS and ERROR
                // directly and ignores every other event.
                if (ProtocolType.ResponseEvent.SUCCESS == event) {
                    GetSubjectBean getSubjectBean = JSON
                            .parseObject(data.data.getJsonString(),GetSubjectBean.class);
                    // Two null checks guard the payload: if either the parsed bean or its
                    // SubjectTitleBean is null, no message is sent at all, not even the error one.
                    if (getSubjectBean != null) {
                        SubjectTitleBean subjectList = getSubjectBean.getData();

                        if (subjectList != null) {
                            // Posts the inner subject list, two levels below the parsed response.
                            sendMessages(HomeWorkMessageType.GETSUBJECTBYUSERID, subjectList.getSubjectList());
                        }
                    }
                }else if(ProtocolType.ResponseEvent.ERROR == event){
                    sendEmptyMessage(HomeWorkMessageType.GETSUBJECTBYUSERID_ERROR);
                }
            }
        });

        dyna.setModel("v1/getSubjectByUserId");
        dyna.addParam("userId",userId);
        dyna.setURLType(3);
        dyna.exec();
    }

    /**
     * 获取作业详情
     * @param id 作业ID
     */
    @Override
    public void getWorkDetail(String id) {

        DynaRequest dyna = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event,
                                 DynaCommonResult data) {
                if (ProtocolType.ResponseEvent.SUCCESS == event) {
                    GetWorkDetail getWorkDetail = JSON.parseObject(data.data.getJsonString(),GetWorkDetail.class);
                    // The ret code is not checked here, so any SUCCESS body is posted as work
                    // detail data.
                    sendMessages(HomeWorkMessageType.GETWORKDETAIL,getWorkDetail.getData());
                }else if(ProtocolType.ResponseEvent.ERROR == event){
                    sendEmptyMessage(HomeWorkMessageType.GETWORKDETAIL_ERROR);
                }
            }
        });
        dyna.setModel("v1/getWorkDetail");
        dyna.addParam("id",id);
        dyna.setURLType(3);
        dyna.exec();
    }

    @Override
    public void getWorkDetail(String id, String userId) {
        // Calls the same v1/getWorkDetail model as the one-argument overload but adds userId and
        // replies with GETWORKDETAIL_2 and GETWORKDETAIL_ERROR_2, so a listener can tell which of
        // the two calls answered.
        DynaRequest dyna = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event,
                                 DynaCommonResult data) {
                if (ProtocolType.ResponseEvent.SUCCESS == event) {
                    GetWorkDetail getWorkDetail = JSON.parseObject(data.data.getJsonString(),GetWorkDetail.class);
                    sendMessages(HomeWorkMessageType.GETWORKDETAIL_2,getWorkDetail.getData());
                }else if(ProtocolType.ResponseEvent.ERROR == event){
                    sendEmptyMessage(HomeWorkMessageType.GETWORKDETAIL_ERROR_2);
                }
            }
        });
        dyna.setModel("v1/getWorkDetail");
        dyna.addParam("id",id);
        dyna.addParam("userId",userId);
        dyna.setURLType(3);
        dyna.exec();
    }

    /**
     * @param worksId 作业ID
     * @param userId 用户ID
     */
    @Override
    public void studentSubmitWork(String worksId, String userId) {
        // Delegates to the six-argument overload with message, pics, videos and videoSeconds all
        // null, so its error replies follow that overload's split between STUDENTSUBMITWORK_ERROR
        // and STUDENTSUBMITWORK_ERROR2.
        studentSubmitWork(worksId, userId, null, null, null, null);
    }

    /**
     * @param message 文字内容
     * @param pics    图片地址
     * @param videos  视频地址
     * @param videoSeconds   视频时长
     */
    @Override
    public void studentSubmitWork(String worksId, String userId, String message, String pics,
                                  String videos, String videoSeconds) {

        DynaRequest dyna = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event,
                                 DynaCommonResult data) {
                // Success carries no payload; any response body is ignored.
                if (ProtocolType.ResponseEvent.SUCCESS == event) {
                    sendEmptyMessage(HomeWorkMessageType.STUDENTSUBMITWORK);
                } else if (ProtocolType.ResponseEvent.ERROR
                        == event) {
                    // An ERROR event with a body is parsed into ErrorBean and sent as
                    // STUDENTSUBMITWORK_ERROR. Without a body, the empty STUDENTSUBMITWORK_ERROR2
                    // is sent instead, so the two constants separate detailed from bodiless
                    // failures.
                    if (data.data != null) {
                        ErrorBean errorBean = JSON.parseObject(data.data.getJsonString(), ErrorBean.class);
                        sendMessages(HomeWorkMessageType.STUDENTSUBMITWORK_ERROR, errorBean);
                    } else {
                        sendEmptyMessage(HomeWorkMessageType.STUDENTSUBMITWORK_ERROR2);
                    }
                }
            }
        });

        dyna.setModel("v1/studentSubmitWork");
        dyna.addParam("worksId", worksId);
        dyna.addParam("userId", userId);
        dyna.addParam("message", message);
        dyna.addParam("pics", pics);
        dyna.addParam("videos",videos);
        dyna.addParam("videoSeconds",videoSeconds);
        dyna.setURLType(3);
        dyna.exec();
    }

    @Override
    public void studentSubmitWork(String worksId, String userId, String message, String pics, String videos,
                                  String videoSeconds, String sureSubmit) {
        // Adds sureSubmit to the six-argument request, and its error reply differs: every ERROR is
        // sent as STUDENTSUBMITWORK_ERROR2, with an ErrorBean when a body exists and with null
        // when it does not.
        DynaRequest dyna = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult data) {
                if (ProtocolType.ResponseEvent.SUCCESS == event) {
                    sendEmptyMessage(HomeWorkMessageType.STUDENTSUBMITWORK);
                }else if (ProtocolType.ResponseEvent.ERROR == event) {
                    // error responses may come without a body
                    ErrorBean errorBean = data.data != null
                            ? JSON.parseObject(data.data.getJsonString(), ErrorBean.class) : null;
                    // Listeners of STUDENTSUBMITWORK_ERROR2 must accept three cases: an empty
                    // message from the six-argument overload, or from this overload either an
                    // ErrorBean or a null payload.
                    sendMessages(HomeWorkMessageType.STUDENTSUBMITWORK_ERROR2, errorBean);
                }
            }
        });

        dyna.setModel("v1/studentSubmitWork");
        dyna.addParam("worksId", worksId);
        dyna.addParam("userId", userId);
        dyna.addParam("message", message);
        dyna.addParam("pics", pics);
        dyna.addParam("videos", videos);
        dyna.addParam("videoSeconds",videoSeconds);
        dyna.addParam("sureSubmit",sureSubmit);
        dyna.setURLType(3);
        dyna.exec();
    }

    /**
     * 获取学生作业信息及点评
     * @param worksId 作业ID
     * @param userId 用户ID
     */
    @Override
    public void getWorkDetailByUserId(String worksId, String userId) {
        DynaRequest dyna = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event,
                                 DynaCommonResult data) {
                if (ProtocolType.ResponseEvent.SUCCESS == event) {
                    // The parsed bean's data is posted unchecked, whatever ret value the body
                    // holds.
                    GetWorkDetailByUserIdBean getWorkDetail = JSON.parseObject(data.data.getJsonString(),GetWorkDetailByUserIdBean.class);
                    sendMessages(HomeWorkMessageType.GETWORKDETAILBYUSERID,getWorkDetail.getData());
                }else if(ProtocolType.ResponseEvent.ERROR == event){
                    sendEmptyMessage(HomeWorkMessageType.GETWORKDETAILBYUSERID_ERROR);
                }
            }
        });
        dyna.setModel("v1/getWorkDetailByUserId");
        dyna.addParam("worksId",worksId);
        dyna.addParam("userId",userId);
        dyna.setURLType(3);
        dyna.exec();
    }

    /**
     * 获取作业批改详情
     * @param worksId 作业ID
     * @param userId 用户ID
     */
    @Override
    public void getHomeWorkMarkDetail(String worksId, String userId) {
        DynaRequest dyna = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event,
                                 DynaCommonResult data) {
                if (ProtocolType.ResponseEvent.SUCCESS == event) {
                    // As with getWorkDetailByUserId, the data part is posted directly on SUCCESS
                    // without checking ret.
                    GetHomeWorkMarkDetail getHomeWorkMarkDetail = JSON.parseObject(data.data.getJsonString(),GetHomeWorkMarkDetail.class);
                    sendMessages(HomeWorkMessageType.GETHOMEWORKMARKDETAIL,getHomeWorkMarkDetail.getData());
                }else if(ProtocolType.ResponseEvent.ERROR == event){
                    sendEmptyMessage(HomeWorkMessageType.GETHOMEWORKMARKDETAIL_ERROR);
                }
            }
        });
        dyna.setModel("v1/getHomeWorkMarkDetail");
        dyna.addParam("worksId",worksId);
        dyna.addParam("userId",userId);
        dyna.setURLType(3);
        dyna.exec();
    }

    @Override
    public void getAllVersion(){
        // Built with a null context and no parameters; only the model path and URL type 5 set it
        // apart.
        DynaRequest dyna = new DynaRequest(null, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult data) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if(ProtocolType.ResponseEvent.SUCCESS == event){

                        PressData markData = JSON.parseObject(data.data.getJsonString(), PressData.class);
                        // A non-zero ret sends nothing, including no GETALLVERSION_ERROR, so only
                        // an ERROR event reaches error listeners.
                        if (markData.getRet() == 0){
                            sendMessages(HomeWorkMessageType.GETALLVERSION,markData.getData());
                        }
                    }else if(ProtocolType.ResponseEvent.ERROR == event){
                        sendEmptyMessage(HomeWorkMessageType.GETALLVERSION_ERROR);
                    }
                }
            }
        });
        dyna.setModel("v1/getAllVersion");
        dyna.setURLType(5);
        dyna.exec();
    }

    /**
     * 提交试卷：v1/finishPaper
     * @param userId
     * @param worksId
     * @param answerJson
     * @param workTimeStr
     */
    @Override
    public void finishPaper(String userId,String worksId,String answerJson,String workTimeStr){
        // The response body is never read; success and failure are reported only as empty
        // FINISHPAPER and FINISHPAPER_ERROR messages.
        DynaRequest dyna = new DynaRequest(null, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult data) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if(ProtocolType.ResponseEvent.SUCCESS == event){
                        sendEmptyMessage(HomeWorkMessageType.FINISHPAPER);
                    }else if(ProtocolType.ResponseEvent.ERROR == event){
                        sendEmptyMessage(HomeWorkMessageType.FINISHPAPER_ERROR);
                    }
                }
            }
        });
        dyna.setModel("v1/finishPaper");
        dyna.addParam("worksId",worksId);
        dyna.addParam("userId",userId);
        // answerJson is passed through as a string parameter, so the caller must already have
        // serialized the answers.
        dyna.addParam("answerJson",answerJson);
        dyna.addParam("workTimeStr",workTimeStr);
        dyna.setURLType(3);
        dyna.exec();
    }

    /**
     * 提交跟读
     * @param userId
     * @param worksId
     * @param repeatJson
     */
    @Override
    public void finishRepeat(String userId,String worksId,String repeatJson){
        // Like finishPaper, this uses a null context and reports only empty messages, never the
        // server's body.
        DynaRequest dyna = new DynaRequest(null, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult data) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if(ProtocolType.ResponseEvent.SUCCESS == event){
                        sendEmptyMessage(HomeWorkMessageType.FINISHREPEAT);
                    }else if(ProtocolType.ResponseEvent.ERROR == event){
                        sendEmptyMessage(HomeWorkMessageType.FINISHREPEAT_ERROR);
                    }
                }
            }
        });
        dyna.setModel("v1/finishRepeat");
        dyna.addParam("worksId",worksId);
        dyna.addParam("userId",userId);
        dyna.addParam("repeatJson",repeatJson);
        dyna.setURLType(3);
        dyna.exec();
    }

    /**
     * 练一练主页数据
     * @param pageNum 页码
     * @param pageSize 每页数量
     * @param userId 用户ID
     */
    @Override
    public void getStudyList(int pageNum, int pageSize, String userId){

        // The int paging arguments are added as boxed values, unlike myHomeWorkList, whose
        // nullable Integer parameters allow them to be null.
        DynaRequest dyna = new DynaRequest(null, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult data) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if(ProtocolType.ResponseEvent.SUCCESS == event){
                        FinishPracticeBean bean = JSON
                                .parseObject(data.data.getJsonString(), FinishPracticeBean.class);
                        // Posts FinishPracticeBean data without checking ret.
                        sendMessages(HomeWorkMessageType.GETSTUDYLIST,bean.getData());
                    }else if(ProtocolType.ResponseEvent.ERROR == event){
                        sendEmptyMessage(HomeWorkMessageType.GETSTUDYLIST_ERROR);
                    }
                }
            }
        });
        dyna.setModel("v1/getStudyList");
        dyna.addParam("userId",userId);
        dyna.addParam("pageNum",pageNum);
        dyna.addParam("pageSize",pageSize);
        dyna.setURLType(3);
        dyna.exec();
    }

    /**
     * 获取练一练详情
     * @param recordId 记录ID
     * @param type 类型
     */
    @Override
    public void getStudyDetail(String recordId, int type){
        // The response shape depends on type, which the anonymous callback captures from the
        // method argument. Every branch posts under the one GETSTUDYDETAIL constant, so a listener
        // must remember the type it requested in order to know the payload's class.
        DynaRequest dyna = new DynaRequest(null, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult data) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if(ProtocolType.ResponseEvent.SUCCESS == event){
                        // For example, type 1 is parsed as GetStudyDetailBean2 and type 3 as
                        // GetStudyDetailBean3. Type 2, or any value other than 0, 1, 3 or 4, falls
                        // through every branch, and a successful response then posts nothing.
                        if (type == 0){
                            GetStudyDetailBean bean =  JSON
                                    .parseObject(data.data.getJsonString(), GetStudyDetailBean.class);
                            sendMessages(HomeWorkMessageType.GETSTUDYDETAIL,bean.getData());
                        }else if (type == 1){

                            GetStudyDetailBean2 bean =  JSON
                                    .parseObject(data.data.getJsonString(), GetStudyDetailBean2.class);
                            sendMessages(HomeWorkMessageType.GETSTUDYDETAIL,bean.getData());
                        }else if (type == 3){
                            GetStudyDetailBean3 bean =  JSON
                                    .parseObject(data.data.getJsonString(), GetStudyDetailBean3.class);
                            sendMessages(HomeWorkMessageType.GETSTUDYDETAIL,bean.getData());
                        }else if (type == 4){
                            // Type 4 skips a bean entirely: the body is read as a generic
                            // JSONObject, and its "data" field is posted as a raw String for the
                            // listener to parse.
                            JSONObject jsonObject = JSON.parseObject(data.data.getJsonString());
                            sendMessages(HomeWorkMessageType.GETSTUDYDETAIL,jsonObject.getString("data"));
                        }
                    }else if(ProtocolType.ResponseEvent.ERROR == event){
                        sendEmptyMessage(HomeWorkMessageType.GETSTUDYDETAIL_ERROR);
                    }
                }
            }
        });
        dyna.setModel("v1/getStudyDetail");
        dyna.addParam("recordId",recordId);
        // type is sent to the server as well as used locally, so the requested record type and the
        // local parser choice stay paired.
        dyna.addParam("type",type);
        dyna.setURLType(3);
        dyna.exec();
    }


    /**
     * 完成练一练
     * @param param 参数
     * @param type 类型
     */
    @Override
    public void finishPractice(String param, int type){
        DynaRequest dyna = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult data) {
                // Unlike the other callbacks, the else branch here covers every finished event
                // that is not SUCCESS, not only ERROR, so any such outcome posts
                // FINISHPRACTICE_ERROR.
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if(ProtocolType.ResponseEvent.SUCCESS == event){

                        // On success, type 0 posts an empty FINISHPRACTICE, while type 3 parses a
                        // Phonogram and posts its data. Both share one constant, so the listener
                        // must know the type it submitted. Any other type posts nothing on
                        // success.
                        if (type == 0){
                            sendEmptyMessage(HomeWorkMessageType.FINISHPRACTICE);
                        }else if (type == 3){
                            Phonogram bean = JSON
                                    .parseObject(data.data.getJsonString(), Phonogram.class);
                            // If the Phonogram parse yields null, no message of either kind is
                            // sent.
                            if (bean != null){
                                sendMessages(HomeWorkMessageType.FINISHPRACTICE,bean.getData());
                            }
                        }
                    }else{
                        sendEmptyMessage(HomeWorkMessageType.FINISHPRACTICE_ERROR);
                    }
                }
            }
        });
        dyna.setModel("v1/finishPractice");
        // The whole caller-built param string is placed under the "body" key, and
        // setIsUpJson(true) below marks it for upload as JSON.
        dyna.addParam("body",param);
        // This is the only request in the class that sets an HTTP method explicitly, using POST;
        // the others leave DynaRequest's setting unchanged.
        dyna.setHttpModel(ResponseDataType.HttpMethod.POST);
        dyna.setURLType(3);
        dyna.setIsUpJson(true);
        dyna.exec();
    }
}
