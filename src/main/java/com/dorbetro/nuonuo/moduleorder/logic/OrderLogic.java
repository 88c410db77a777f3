/*
 * Sends order, payment and purchase-application requests to the pay service and turns each reply
 * into one message for the screens. Every public method builds a DynaRequest with this logic as
 * owner, sets the model path and parameters, selects PAY_URL and calls exec. The anonymous
 * callback then ignores events that are not finish events, parses the reply JSON with fastjson
 * into the matching bean, and posts either the success code with the bean's data or the error code
 * with the server msg. No state is kept between calls.
 */
package com.dorbetro.nuonuo.moduleorder.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.api.base.BaseRequest;
import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.OrderMessageType;
import com.dorbetro.nuonuo.common.constants.RequestTypeURL;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.moduleorder.beans.GetApplyDetailBean;
import com.dorbetro.nuonuo.moduleorder.beans.GetMyAppliesBean;
import com.dorbetro.nuonuo.moduleorder.beans.GetOrderDetailBean;
import com.dorbetro.nuonuo.moduleorder.beans.GetOrderNewsBean;
import com.dorbetro.nuonuo.moduleorder.beans.GetPayInfoBean;
import com.dorbetro.nuonuo.moduleorder.logic.inf.IOrderLogic;
import com.brireza.base.config.PlatformConfig;
import com.brireza.net.base.ProtocolType;

/**
 * 订单逻辑: 每个方法发一个请求(PAY 服务), 回复 {ret,msg,data} 用 fastjson 解析,
 * ret 0 发成功码, 其它 ret 或网络错误发失败码(带服务端的 msg)。
 */
public class OrderLogic extends BasicLogic implements IOrderLogic {

    /**
     * The context goes to BasicLogic and is read back as mContext for each request.
     */
    public OrderLogic(Context context) {
        super(context);
    }

    /**
     * Lists the current user's orders, taking the user id from the stored USER_ID setting rather
     * than from the caller. A ret of 0 counts as success even when data is absent, so the success
     * message may carry null.
     */
    @Override
    public void getMyOrdersNew(int pageNo, int pageSize) {
        DynaRequest requester = new DynaRequest(mContext, OrderLogic.this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                // Only finish events lead to a message; other events fall through untouched.
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        // The whole reply is parsed, ret and msg included, not just data.
                        GetOrderNewsBean result = JSON.parseObject(o.data.getJsonString(), GetOrderNewsBean.class);
                        if (result != null && result.getRet() == 0) {
                            sendMessages(OrderMessageType.GETMYORDERSNEW, result.getData());
                        } else {
                            // When parsing yields null there is no server text, so the error
                            // message carries null.
                            sendMessages(OrderMessageType.GETMYORDERSNEW_ERROR, result == null ? null : result.getMsg());
                        }
                    } else {
                        // A finish event that is not SUCCESS, such as a network failure, takes msg
                        // from whatever reply object came back, which may be null.
                        sendMessages(OrderMessageType.GETMYORDERSNEW_ERROR, getMsg(o));
                    }
                }
            }
        });
        // setModel, addParam and setURLType all come before exec, which sends the request with
        // what has been set.
        requester.setModel(RequestTypeURL.OrderModel.getMyOrdersNew);
        // Parameters are added as named key-value pairs; pageNo and pageSize go in as ints.
        requester.addParam("userId", PlatformConfig.getString("USER_ID"));
        requester.addParam("pageNo", pageNo);
        requester.addParam("pageSize", pageSize);
        requester.setURLType(BaseRequest.PAY_URL);
        requester.exec();
    }

    /**
     * Loads one order by id. Its reply parses into the same bean type that createOrder uses.
     */
    @Override
    public void getMyOrderDetailNew(String orderId) {
        DynaRequest requester = new DynaRequest(mContext, OrderLogic.this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        GetOrderDetailBean result = JSON.parseObject(o.data.getJsonString(), GetOrderDetailBean.class);
                        // 界面直接读订单的字段, 没有订单时按失败处理
                        if (result != null && result.getRet() == 0 && result.getData() != null) {
                            sendMessages(OrderMessageType.GETMYORDERDETAILNEW, result.getData());
                        } else {
                            sendMessages(OrderMessageType.GETMYORDERDETAILNEW_ERROR, result == null ? null : result.getMsg());
                        }
                    } else {
                        sendMessages(OrderMessageType.GETMYORDERDETAILNEW_ERROR, getMsg(o));
                    }
                }
            }
        });
        requester.setModel(RequestTypeURL.OrderModel.getMyOrderDetailNew);
        requester.addParam("orderId", orderId);
        requester.setURLType(BaseRequest.PAY_URL);
        requester.exec();
    }

    /**
     * Creates an order for one chosen price of a product, with userId passed in by the caller. As
     * in the detail call, success needs both ret 0 and a non-null order.
     */
    @Override
    public void createOrder(String userId, String productType, String productId, String priceId) {
        DynaRequest requester = new DynaRequest(mContext, OrderLogic.this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        GetOrderDetailBean result = JSON.parseObject(o.data.getJsonString(), GetOrderDetailBean.class);
                        if (result != null && result.getRet() == 0 && result.getData() != null) {
                            sendMessages(OrderMessageType.CREATE_ORDER, result.getData());
                        } else {
                            sendMessages(OrderMessageType.CREATE_ORDER_ERROR, result == null ? null : result.getMsg());
                        }
                    } else {
                        sendMessages(OrderMessageType.CREATE_ORDER_ERROR, getMsg(o));
                    }
                }
            }
        });
        requester.setModel(RequestTypeURL.OrderModel.createOrder);
        // productType, productId and priceId are sent as given, with no checks here.
        requester.addParam("userId", userId);
        requester.addParam("productType", productType);
        requester.addParam("productId", productId);
        requester.addParam("priceId", priceId);
        requester.setURLType(BaseRequest.PAY_URL);
        requester.exec();
    }

    /**
     * Starts payment for an existing order. payMethod is final because the callback reads it after
     * the request returns, to pick the reply format.
     */
    @Override
    public void doPay(String userId, final String payMethod, String orderId) {
        DynaRequest requester = new DynaRequest(mContext, OrderLogic.this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        // ret is read straight from the raw data with -1 as the default, so a
                        // reply without ret is treated as a failure before any parsing.
                        if (o.data.getInt("ret", -1) != 0) {
                            sendMessages(OrderMessageType.DOPAY_ERROR, getMsg(o));
                        } else if ("WECHAT".equals(payMethod)) {
                            // 微信: data 为调起微信支付的参数
                            GetPayInfoBean result = JSON.parseObject(o.data.getJsonString(), GetPayInfoBean.class);
                            // A WeChat reply counts only when parsed data is present; otherwise
                            // the error code goes out with no text.
                            if (result != null && result.getData() != null) {
                                sendMessages(OrderMessageType.DO_PAY_WECHAT, result.getData());
                            } else {
                                sendMessages(OrderMessageType.DOPAY_ERROR, null);
                            }
                        } else {
                            // 支付宝: data 为交给 PayTask.payV2 的订单串
                            String params = o.data.getString("data");
                            // Any payMethod other than WECHAT takes this branch. Null or empty
                            // order text is sent as an error with null text; for example, data ""
                            // has length 0.
                            if (params != null && params.length() > 0) {
                                sendMessages(OrderMessageType.DO_PAY_ALIPAY, params);
                            } else {
                                sendMessages(OrderMessageType.DOPAY_ERROR, null);
                            }
                        }
                    } else {
                        sendMessages(OrderMessageType.DOPAY_ERROR, getMsg(o));
                    }
                }
            }
        });
        requester.setModel(RequestTypeURL.OrderModel.doPay);
        requester.addParam("userId", userId);
        requester.addParam("payMethod", payMethod);
        requester.addParam("orderId", orderId);
        requester.setURLType(BaseRequest.PAY_URL);
        requester.exec();
    }

    /**
     * Lists purchase applications for the stored USER_ID, filtered by status. As in
     * getMyOrdersNew, ret 0 with null data still posts the success code.
     */
    @Override
    public void getMyApplies(String status, int pageNo, int pageSize) {
        DynaRequest requester = new DynaRequest(mContext, OrderLogic.this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        GetMyAppliesBean result = JSON.parseObject(o.data.getJsonString(), GetMyAppliesBean.class);
                        if (result != null && result.getRet() == 0) {
                            sendMessages(OrderMessageType.GET_MY_APPLIES, result.getData());
                        } else {
                            sendMessages(OrderMessageType.GET_MY_APPLIES_ERROR, result == null ? null : result.getMsg());
                        }
                    } else {
                        sendMessages(OrderMessageType.GET_MY_APPLIES_ERROR, getMsg(o));
                    }
                }
            }
        });
        requester.setModel(RequestTypeURL.OrderModel.getMyApplies);
        requester.addParam("userId", PlatformConfig.getString("USER_ID"));
        requester.addParam("status", status);
        requester.addParam("pageNo", pageNo);
        requester.addParam("pageSize", pageSize);
        requester.setURLType(BaseRequest.PAY_URL);
        requester.exec();
    }

    /**
     * Loads one application; a ret 0 reply without data is posted as the error code.
     */
    @Override
    public void getMyApplyDetail(String applyId) {
        DynaRequest requester = new DynaRequest(mContext, OrderLogic.this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult o) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        GetApplyDetailBean result = JSON.parseObject(o.data.getJsonString(), GetApplyDetailBean.class);
                        if (result != null && result.getRet() == 0 && result.getData() != null) {
                            sendMessages(OrderMessageType.GETMYAPPLYDETAIL, result.getData());
                        } else {
                            sendMessages(OrderMessageType.GETMYAPPLYDETAIL_ERROR, result == null ? null : result.getMsg());
                        }
                    } else {
                        sendMessages(OrderMessageType.GETMYAPPLYDETAIL_ERROR, getMsg(o));
                    }
                }
            }
        });
        requester.setModel(RequestTypeURL.OrderModel.getMyApplyDetail);
        requester.addParam("applyId", applyId);
        requester.setURLType(BaseRequest.PAY_URL);
        requester.exec();
    }

    /**
     * 出错回复里服务端的 msg; 网络错误时为"网络异常"的提示。
     */
    private static Object getMsg(DynaCommonResult o) {
        // Reads msg straight from the reply's raw data and passes it on untyped. A null result
        // object or null data gives null.
        return (o == null || o.data == null) ? null : o.data.get("msg");
    }
}
