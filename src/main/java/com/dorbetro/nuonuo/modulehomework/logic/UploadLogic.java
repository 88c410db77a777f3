/*
 * Sends homework files, zip files, log reports and voice recordings to the server, and turns each
 * reply into a message from the UploadMessageType set. Every public method builds a DynaRequest
 * from the stored context, this logic as owner and an anonymous callback. It then sets the model
 * path, the form parameters and a URL type, and calls exec. The callback ignores any event that
 * ResponseEvent.isFinish rejects, so a message is posted only for a finished request. On SUCCESS
 * it parses the JSON body with fastjson; any other finished event posts the matching error
 * message.
 */
package com.dorbetro.nuonuo.modulehomework.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.UploadMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.GetUploadBean;
import com.dorbetro.nuonuo.modulehomework.beans.UploadAndGetScoreBean;
import com.dorbetro.nuonuo.modulehomework.beans.UploadZip;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IUploadModuleLogic;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.logic.BaseLogic;
import com.brireza.net.base.ProtocolType.ResponseEvent;
import com.brireza.net.http.ResponseDataType;

import java.io.File;

public class UploadLogic extends BaseLogic implements IUploadModuleLogic {

    /**
     * Passed to every DynaRequest this class builds; it is the only state the upload methods
     * share.
     */
    private Context mContext;

    public UploadLogic(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void upload(File file){
        // Delegates with an empty type, so the GetUploadBean posted on success carries "" as its
        // type.
        upload("",file);
    }

    /**
     * The type is final so the anonymous callback can capture it and stamp it on the parsed bean.
     */
    @Override
    public void upload(final String type, File file) {
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent e, DynaCommonResult msg) {
                if (ResponseEvent.isFinish(e)) {
                    if (ResponseEvent.SUCCESS == e) {
                        GetUploadBean bean = JSON.parseObject(msg.data.getJsonString(),GetUploadBean.class);
                        // If parsing gives null, the failure message is sent.
                        if(bean != null){
                            // Stamping the caller's type lets receivers of UPLOAD tell which kind
                            // of upload this reply answers.
                            bean.setType(type);
                            // Only a ret of 0 counts as success. Any other value, for example ret
                            // 1, posts UPLOAD_ERROR without the bean, even though the server did
                            // answer.
                            if(bean.getRet() == 0){
                                sendMessages(UploadMessageType.UPLOAD, bean);
                            }else{
                                sendEmptyMessage(UploadMessageType.UPLOAD_ERROR);
                            }
                        }else{
                            sendEmptyMessage(UploadMessageType.UPLOAD_ERROR);
                        }
                    } else {
                        sendEmptyMessage(UploadMessageType.UPLOAD_ERROR);
                    }
                }
            }
        });
        // The file is sent under the form field Filedata; among the requests here, only this one
        // uses URL type 7.
        request.setModel("v1/upload");
        request.addParam("Filedata", file);
        request.setURLType(7);
        request.exec();
    }


    @Override
    public void uploadZip(String userId, File zipFile) {
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent e, DynaCommonResult msg) {
                if (ResponseEvent.isFinish(e)) {
                    if (ResponseEvent.SUCCESS == e) {
                        // The parsed UploadZip is posted with no null or ret check, so receivers
                        // of UPLOAD_ZIP get exactly what fastjson returns.
                        UploadZip zip = JSON.parseObject(msg.data.getJsonString(),UploadZip.class);
                        sendMessages(UploadMessageType.UPLOAD_ZIP, zip);
                    } else {
                        sendEmptyMessage(UploadMessageType.UPLOAD_ZIP_ERROR);
                    }
                }
            }
        });
        request.setModel("v1/uploadZip");
        // The zip and the user id are both form parameters; URL type 8 is also used by
        // uploadAndGetScore.
        request.addParam("zipFile", zipFile);
        request.addParam("userId", userId);
        request.setURLType(8);
        request.exec();
    }

    @Override
    public void add(String level, String content, String deviceType, String deviceInfo, File logFile) {
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent e, DynaCommonResult msg) {
                if (ResponseEvent.isFinish(e)) {
                    if (ResponseEvent.SUCCESS == e) {
                       // The reply body is never read, so any successful finish posts ADD_ZIP.
                       sendEmptyMessage(UploadMessageType.ADD_ZIP);
                    } else {
                        sendEmptyMessage(UploadMessageType.ADD_ZIP_ERROR);
                    }
                }
            }
        });
        // The log file and the four text fields go in one request with URL type 0.
        request.setModel("v1/log/add");
        request.addParam("logFile", logFile);
        request.addParam("level", level);
        request.addParam("content", content);
        request.addParam("deviceType", deviceType);
        request.addParam("deviceInfo", deviceInfo);
        request.setURLType(0);
        request.exec();
    }



    @Override
    public void uploadAndGetScore(String text, File voice) {
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent e, DynaCommonResult msg) {
                if (ResponseEvent.isFinish(e)) {
                    if (ResponseEvent.SUCCESS == e) {
                        UploadAndGetScoreBean bean = JSON.parseObject(msg.data.getJsonString(),UploadAndGetScoreBean.class);
                        if(bean != null){
                            // Only the inner data is sent, not the whole bean; a null parse sends
                            // the failure message.
                            sendMessages(UploadMessageType.UPLOADANDGETSCORE, bean.getData());
                        }else{
                            sendEmptyMessage(UploadMessageType.UPLOADANDGETSCORE_ERROR);
                        }
                    } else {
                        sendEmptyMessage(UploadMessageType.UPLOADANDGETSCORE_ERROR);
                    }
                }
            }
        });
        request.setModel("v1/uploadAndGetScore");
        // The user id is not a parameter of this method; it is read from PlatformConfig under
        // USER_ID each time the method is called.
        request.addParam("userId", PlatformConfig.getString("USER_ID"));
        request.addParam("text", text);
        request.addParam("voice", voice);
        // 连接超时,设置成2秒
        request.setConnectTimeOut(2000);
        // 设置post方法
        request.setHttpModel(ResponseDataType.HttpMethod.POST);
        // Unlike the other requests in this class, this one sets its own connect timeout and the
        // POST method before exec.
        request.setURLType(8);
        request.exec();
    }
}
