package com.dorbetro.nuonuo.modulehomework.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.modulehomework.beans.GetEbookDetailByIdBean;
import com.dorbetro.nuonuo.modulehomework.beans.GetEbooksBean;
import com.dorbetro.nuonuo.modulehomework.beans.GetHotWord;
import com.dorbetro.nuonuo.modulehomework.beans.GetIntBean;
import com.dorbetro.nuonuo.modulehomework.beans.GetMessageBean;
import com.dorbetro.nuonuo.modulehomework.beans.GetMyBookshelfBooks;
import com.dorbetro.nuonuo.modulehomework.beans.GetPkgByIdBean;
import com.dorbetro.nuonuo.modulehomework.beans.GetResourceDetailsBean;
import com.dorbetro.nuonuo.modulehomework.beans.HasResource;
import com.dorbetro.nuonuo.modulehomework.beans.PkgsBean;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.brireza.base.config.PlatformConfig;
import com.brireza.net.base.ProtocolType;
import com.brireza.net.http.ResponseDataType;

/**
 * Issues the homework module's resource, bookshelf, package and message requests. Each method
 * starts one asynchronous request and reports its outcome through a pair of message ids, one for
 * success and one for failure, sent from the request callback.
 */
public class ResourcesLogic extends BasicLogic implements IResourcesLogic {
    Context mContext;

    public ResourcesLogic(Context ctx) {
        super(ctx);
        mContext = ctx;
    }

    @Override
    public void getEbooks(int pageNo, int pageSize, String title, int status, String userId) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                // Events that are not finishing events are ignored; only a finished request leads
                // to a message.
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        GetEbooksBean result = JSON.parseObject(o.data.getJsonString(), GetEbooksBean.class);
                        // A response that parses to null or carries a non-zero ret sends neither
                        // the success nor the failure id, so the caller gets no message for it.
                        if (result != null && result.getRet() == 0) {
                            sendMessages(ResourcesMessageType.GETQUESTBANKRES2, result.getData());
                        }
                    } else {
                        sendEmptyMessage(ResourcesMessageType.GETQUESTBANKRES2_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/getEbooks");
        requester.addParam("pageNo", pageNo);
        requester.addParam("pageSize", pageSize);
        requester.addParam("title", title);
        requester.addParam("userId", userId);
        requester.addParam("status", 1);
        requester.setURLType(1);
        requester.exec();
    }

    @Override
    public void getEbooks(int pageNo, int pageSize, String version, Integer subject, Integer grade, Integer term, int status, String userId) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        GetEbooksBean result = JSON.parseObject(o.data.getJsonString(), GetEbooksBean.class);
                        if (result != null && result.getRet() == 0) {
                            sendMessages(ResourcesMessageType.GETQUESTBANKRES, result.getData());
                        }
                    } else {
                        sendEmptyMessage(ResourcesMessageType.GETQUESTBANKRES_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/getEbooks");
        requester.addParam("pageNo", pageNo);
        requester.addParam("pageSize", pageSize);
        requester.addParam("version", version);
        requester.addParam("subject", subject);
        requester.addParam("grade", grade);
        requester.addParam("term", term);
        requester.addParam("userId", userId);
        requester.addParam("status", 1);
        requester.setURLType(1);
        requester.exec();
    }

    @Override
    public void getEbookDetailById(String id, String userId) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        GetEbookDetailByIdBean result = JSON.parseObject(o.data.getJsonString(), GetEbookDetailByIdBean.class);
                        if (result != null && result.getRet() == 0) {
                            sendMessages(ResourcesMessageType.GETEBOOKDETAILBYID, result.getData());
                        }
                    } else {
                        sendEmptyMessage(ResourcesMessageType.GETEBOOKDETAILBYID_ERROR);
                    }
                }
            }
        });
        // The ebook id becomes part of the request path, while userId goes as a parameter.
        requester.setModel("v1/getEbookDetailById/" + id);
        requester.setURLType(1);
        requester.addParam("userId", userId);
        requester.exec();
    }

    @Override
    public void getMessage(int pageNo, int pageSize, Integer type, Integer role, String fromUser, String toUser) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        GetMessageBean result = JSON.parseObject(o.data.getJsonString(), GetMessageBean.class);
                        // Unlike the ebook calls, ret is not checked here: any parsed body is
                        // passed on, whatever its ret.
                        if (result != null) {
                            sendMessages(ResourcesMessageType.GETMESSAGE, result.getData());
                        }
                    } else {
                        sendEmptyMessage(ResourcesMessageType.GETMESSAGE_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/getMessages");
        requester.addParam("pageNo", pageNo);
        requester.addParam("pageSize", pageSize);
        requester.addParam("type", type);
        requester.addParam("role", role);
        requester.addParam("fromUser", fromUser);
        requester.addParam("toUser", toUser);
        // The message calls (getMessage, getMyUnReadCount, updateMessageStatus,
        // cleanMyUnReadMessage, deleteAllMessage) all use URL type 4; changing one alone would
        // send it to a different target than the rest.
        requester.setURLType(4);
        requester.exec();
    }

    @Override
    public void getMyResources(int pageNo, int pageSize, String version, Integer subject, Integer grade, Integer term, int status, String userId) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        GetEbooksBean result = JSON.parseObject(o.data.getJsonString(), GetEbooksBean.class);
                        if (result != null && result.getRet() == 0) {
                            // Uses the same success and failure ids as the filtered getEbooks, so
                            // a listener on 620757003 or 620757004 cannot tell which of the two
                            // requests answered.
                            sendMessages(ResourcesMessageType.GETQUESTBANKRES, result.getData());
                        }
                    } else {
                        sendEmptyMessage(ResourcesMessageType.GETQUESTBANKRES_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/getMyResources");
        requester.addParam("pageNo", pageNo);
        requester.addParam("pageSize", pageSize);
        requester.addParam("version", version);
        requester.addParam("subject", subject);
        requester.addParam("grade", grade);
        requester.addParam("term", term);
        requester.addParam("status", 1);
        requester.addParam("userId", userId);

        // The bookshelf, purchase and owned-resource calls share URL type 6, while the catalogue
        // calls use 1.
        requester.setURLType(6);
        requester.exec();
    }

    @Override
    public void getHotWord() {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        GetHotWord result = JSON.parseObject(o.data.getJsonString(), GetHotWord.class);
                        // ret is not checked; any parsed body's data is sent on the success id.
                        if (result != null) {
                            sendMessages(ResourcesMessageType.GETHOTWORD, result.getData());
                        }
                    } else {
                        sendEmptyMessage(ResourcesMessageType.GETHOTWORD_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/getHotWord");
        requester.setURLType(1);
        requester.exec();
    }

    @Override
    public void getMyBookshelfBooks(String userId) {
        // Shortcut for the first page with nine books per page.
        getMyBookshelfBooks(1, 9, userId);
    }

    @Override
    public void getMyBookshelfBooks(int pageNo, int pageSize, String userId) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        GetMyBookshelfBooks result = JSON.parseObject(o.data.getJsonString(), GetMyBookshelfBooks.class);
                        // ret is not checked; any parsed body's data is sent on the success id.
                        if (result != null) {
                            sendMessages(ResourcesMessageType.GETMYBOOKSHELFBOOKS, result.getData());
                        }
                    } else {
                        sendEmptyMessage(ResourcesMessageType.GETMYBOOKSHELFBOOKS_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/getMyBookshelfBooks");
        requester.setURLType(6);
        requester.addParam("pageNo", pageNo);
        requester.addParam("pageSize", pageSize);
        requester.addParam("userId", userId);
        requester.exec();
    }

    @Override
    public void putBooks2MyBookshelf(String userId, String bookIds) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        // Only the outcome is reported; the response body is not read.
                        sendEmptyMessage(ResourcesMessageType.PUTBOOKS2MYBOOKSHELF);
                    } else {
                        sendEmptyMessage(ResourcesMessageType.PUTBOOKS2MYBOOKSHELF_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/putBooks2MyBookshelf");
        requester.addParam("userId", userId);
        requester.addParam("bookIds", bookIds);
        requester.setURLType(6);
        requester.exec();
    }

    @Override
    public void removeBooksFromMyBookshelf(String userId, String bookIds) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        // Only the outcome is reported; the response body is not read.
                        sendEmptyMessage(ResourcesMessageType.REMOVEBOOKSFROMMYBOOKSHELF);
                    } else {
                        sendEmptyMessage(ResourcesMessageType.REMOVEBOOKSFROMMYBOOKSHELF_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/removeBooksFromMyBookshelf");
        requester.addParam("userId", userId);
        requester.addParam("bookIds", bookIds);
        requester.setURLType(6);
        requester.exec();
    }

    @Override
    public void getResourceOnTrail(String userId, String ids, String priceId, String type) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        // Only the outcome is reported; the response body is not read.
                        sendEmptyMessage(ResourcesMessageType.GETBOOKSONTRAIL);
                    } else {
                        sendEmptyMessage(ResourcesMessageType.GETBOOKSONTRAIL_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/getResourceOnTrail");
        requester.addParam("userId", userId);
        requester.addParam("ids", ids);
        requester.addParam("priceId", priceId);
        requester.addParam("type", type);
        requester.setURLType(6);
        requester.exec();
    }

    @Override
    public void hasResource(String userId, String bookIds) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        HasResource result = JSON.parseObject(o.data.getJsonString(), HasResource.class);
                        // The whole parsed bean is sent, not its data field, and ret is not
                        // checked.
                        sendMessages(ResourcesMessageType.HASRESOURCE, result);
                    } else {
                        sendEmptyMessage(ResourcesMessageType.HASRESOURCE_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/hasResource");
        requester.addParam("userId", userId);
        requester.addParam("bookIds", bookIds);
        requester.setURLType(6);
        requester.exec();
    }

    @Override
    public void getMyUnReadCount(int role, String userId) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        GetIntBean result = JSON.parseObject(o.data.getJsonString(), GetIntBean.class);
                        if (result != null && result.getRet() == 0) {
                            // Stores the server's unread count under the key that
                            // updateMessageStatus, cleanMyUnReadMessage and deleteAllMessage also
                            // change. A failed request or a non-zero ret sends no message at all,
                            // so callers must not wait for one.
                            PlatformConfig.setValue("message_un_read_count", result.getData());
                            sendEmptyMessage(ResourcesMessageType.MESSAGE_COUNT_UPDATE);
                        }
                    }
                }
            }
        });
        requester.setModel("v1/getMyUnReadCount");
        requester.addParam("role", role);
        requester.addParam("userId", userId);
        requester.setURLType(4);
        requester.exec();
    }

    @Override
    public void updateMessageStatus(String id) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        // Decrements the locally stored unread count by one for the message just
                        // marked, clamped at zero: a stored 3 becomes 2, a stored 0 stays 0.
                        // Nothing is sent on failure, so the count and the server only agree after
                        // the next getMyUnReadCount.
                        int count = PlatformConfig.getInt("message_un_read_count", 0);
                        if (count > 0) {
                            count -= 1;
                        } else {
                            count = 0;
                        }
                        // The count is written before 620757108 is sent, so a listener that reads
                        // "message_un_read_count" on that id sees the new value.
                        PlatformConfig.setValue("message_un_read_count", count);
                        sendEmptyMessage(ResourcesMessageType.MESSAGE_COUNT_UPDATE);
                    }
                }
            }
        });
        requester.setModel("v1/updateMessageStatus");
        requester.addParam("id", id);
        requester.setURLType(4);
        requester.exec();
    }

    @Override
    public void cleanMyUnReadMessage(int role, String userId) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        // 620757095 goes out before the count is reset; only the later 620757108
                        // is guaranteed to follow the stored zero.
                        sendEmptyMessage(ResourcesMessageType.CLEANMYUNREADMESSAGE);
                        PlatformConfig.setValue("message_un_read_count", 0);
                        sendEmptyMessage(ResourcesMessageType.MESSAGE_COUNT_UPDATE);
                    } else {
                        sendEmptyMessage(ResourcesMessageType.CLEANMYUNREADMESSAGE_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/cleanMyUnReadMessage");
        requester.addParam("role", role);
        requester.addParam("userId", userId);
        requester.setURLType(4);
        requester.exec();
    }

    @Override
    public void deleteAllMessage(int role, String userId) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        // Same order as cleanMyUnReadMessage: the result id first, then the stored
                        // count is zeroed, then 620757108 so listeners reread it.
                        sendEmptyMessage(ResourcesMessageType.DELETEALLMESSAGE);
                        PlatformConfig.setValue("message_un_read_count", 0);
                        sendEmptyMessage(ResourcesMessageType.MESSAGE_COUNT_UPDATE);
                    } else {
                        sendEmptyMessage(ResourcesMessageType.DELETEALLMESSAGE_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/deleteAllMessage");
        requester.addParam("role", role);
        requester.addParam("userId", userId);
        requester.setURLType(4);
        requester.exec();
    }

    @Override
    public void pkgs(int pageNum, int pageSize, String keywords) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        PkgsBean result = JSON.parseObject(o.data.getJsonString(), PkgsBean.class);
                        if (result != null && result.getRet() == 0) {
                            sendMessages(ResourcesMessageType.PKGS, result.getData());
                        }
                    } else {
                        sendEmptyMessage(ResourcesMessageType.PKGS_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/list/pkgs");
        // This endpoint takes "pageNum" where the other list calls here use "pageNo"; the name
        // must match what the server reads.
        requester.addParam("pageNum", pageNum);
        requester.addParam("pageSize", pageSize);
        requester.addParam("keywords", keywords);
        requester.addParam("status", 1);
        requester.setURLType(1);
        requester.exec();
    }

    @Override
    public void buyApply(String param) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendEmptyMessage(ResourcesMessageType.BUYAPPLY);
                    } else {
                        // Only a failure whose errcode is 510 is reported, with the server's "msg"
                        // as payload; any other failure sends nothing.
                        if (o.data.getInt("errcode") == 510) {
                            sendMessages(ResourcesMessageType.BUYAPPLY_ERROR, o.data.get("msg"));
                        }
                    }
                }
            }
        });
        requester.setModel("v1/buyApply");
        // The whole request body is passed in as one prebuilt string under "body" and is marked to
        // go up as JSON in a POST, unlike the parameter-based GET-style calls elsewhere in this
        // class.
        requester.addParam("body", param);
        requester.setHttpModel(ResponseDataType.HttpMethod.POST);
        requester.setURLType(6);
        requester.setIsUpJson(true);
        requester.exec();
    }

    @Override
    public void getPkgById(String id) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        GetPkgByIdBean result = JSON.parseObject(o.data.getJsonString(), GetPkgByIdBean.class);
                        // ret is not checked; any parsed body's data is sent on the success id.
                        if (result != null) {
                            sendMessages(ResourcesMessageType.GETPKGBYID, result.getData());
                        }
                    } else {
                        sendEmptyMessage(ResourcesMessageType.GETPKGBYID_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/getPkgById");
        requester.addParam("id", id);
        requester.setURLType(1);
        requester.exec();
    }

    @Override
    public void getResourceDetails(int pageNo, int pageSize, String owner) {
        DynaRequest requester = new DynaRequest(mContext, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        GetResourceDetailsBean result = JSON.parseObject(o.data.getJsonString(), GetResourceDetailsBean.class);
                        // ret is not checked; any parsed body's data is sent on the success id.
                        if (result != null) {
                            sendMessages(ResourcesMessageType.GETRESOURCEDETAILS, result.getData());
                        }
                    } else {
                        sendEmptyMessage(ResourcesMessageType.GETRESOURCEDETAILS_ERROR);
                    }
                }
            }
        });
        requester.setModel("v1/getResourceDetails");
        requester.addParam("pageNo", pageNo);
        requester.addParam("pageSize", pageSize);
        requester.addParam("owner", owner);
        requester.setURLType(6);
        requester.exec();
    }
}
