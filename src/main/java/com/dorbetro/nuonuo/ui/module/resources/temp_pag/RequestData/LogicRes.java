/*
 * Fetches resource-center data from the server and turns each reply into a handler message for
 * whoever listens to this logic. Each public method builds a DynaRequest whose callback is an
 * anonymous IReturnCallback, sets the model path and parameters, then calls exec. The reply
 * arrives later through onReturn. Only finished events are acted on: success posts a message
 * carrying the data, while a failed request, or a failure while mapping the product list, posts
 * CLEANMYUNREADMESSAGE with no payload.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.RequestData;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.ui.module.resources.temp_pag.res_center.ResModel;
import com.brireza.base.logic.BaseLogic;
import com.brireza.net.base.ProtocolType.ResponseEvent;
import com.brireza.net.base.ResultItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ResLogic on top of BaseLogic, whose inherited mContext and message-sending helpers
 * the requests and callbacks use.
 */
public class LogicRes extends BaseLogic implements ResLogic {
    public LogicRes(Context pContext) {
        super(pContext);
    }


    @Override
    public void resCenterData(int pageIndex, int pageSize) {
      /*
        资源中心数据请求
         */
        final DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object pInvoker, ResponseEvent pEvent, DynaCommonResult pResult) {
                // Intermediate events are ignored, so a listener gets one message for each
                // finished event and nothing before it.
                if (ResponseEvent.isFinish(pEvent)) {
                    if (ResponseEvent.SUCCESS == pEvent) {
                        // A parse exception is caught below and the failure code is sent instead.
                        List<ResModel> resModels=null;
                        try{
                            // The payload's "data" entry must be a list of ResultItem; a different
                            // type or a null entry throws here or in the loop and ends in the
                            // outer catch.
                            List<ResultItem> resultItems = (List<ResultItem>) pResult.data.get("data");
                            resModels = new ArrayList<>();
                            // Formats prices with exactly two decimals, e.g. 12.5 becomes "12.50"
                            // and 3 becomes "3.00".
                            DecimalFormat df=new DecimalFormat("0.00");
                            for (ResultItem resultItem:resultItems) {
                                ResModel resModel=new ResModel();
                                resModel.resId=resultItem.getString("id");
                                resModel.imgUrl=resultItem.getString("img");
                                resModel.titleName=resultItem.getString("name");
                                resModel.fromLocation=resultItem.getString("author");
                                // isfree and buynum are read as ints and turned into strings by
                                // concatenating an empty string.
                                resModel.isFree=resultItem.getInt("isfree")+"";
                                // Both prices start at 0. If price parses but castprice does not,
                                // price keeps the parsed value and castPrice shows as "0.00".
                                double price = 0;
                                double castPrice=0;
                                try {
                                    price = Double.parseDouble(resultItem.getString("price"));
                                    castPrice = Double.parseDouble(resultItem.getString("castprice"));
                                } catch (NumberFormatException nfe) {
                                   nfe.printStackTrace();
                                }
                                resModel.goodsMoney =df.format(price);
                                resModel.goodsOldMoney=df.format(castPrice);
                                resModel.usePerson=resultItem.getInt("buynum")+"";
                                resModels.add(resModel);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // Any failure while mapping drops the whole page: no partial list is
                            // sent, only the same empty message a failed request produces.
                            sendEmptyMessage(ResourcesMessageType.CLEANMYUNREADMESSAGE);
                            return;
                        }

                        // On success the listener receives the mapped list, which is empty when
                        // the server returned no items.
                        sendMessages(ResourcesMessageType.HASRESOURCE, resModels);
                    } else {
                        sendEmptyMessage(ResourcesMessageType.CLEANMYUNREADMESSAGE);
                    }

                }
            }
        });
        // Page index and size are passed through unchanged as request parameters; the callback
        // above runs only after exec.
        request.setModel("v1/product/getProduts");
        request.addParam("pageIndex", pageIndex);
        request.addParam("pageSize", pageSize);
        request.exec();
    }

    @Override
    public void resList(int resId) {
        final DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object pInvoker, ResponseEvent pEvent, DynaCommonResult pResult) {
                if (ResponseEvent.isFinish(pEvent)) {
                    if (ResponseEvent.SUCCESS == pEvent) {
                        // The raw "data" value is passed on without mapping, so its receiver must
                        // do its own parsing.
                        sendMessages(ResourcesMessageType.HASRESOURCE_ERROR, pResult.data.get("data"));
                    } else {
                        sendEmptyMessage(ResourcesMessageType.CLEANMYUNREADMESSAGE);
                    }

                }
            }
        });
        request.setModel("v1/product/getInfo");
        request.addParam("id", resId);
        request.exec();
    }
}
