/*
 * Requests the app top list from the server and reports the result as GET_APP_TOP_LIST_END on
 * SUCCESS or GET_APP_TOP_LIST_ERROR otherwise, with the raw DynaCommonResult attached either way.
 * A delayed GET_APP_TOP_LIST_TIME_OUT is posted right after exec(), and the callback removes it
 * once the response is finished.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.AppMessageType;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IAppModuleLogic;
import com.brireza.net.base.ProtocolType;

public class AppModuleLogic extends BasicLogic implements IAppModuleLogic {
  /**
   * Context kept from the constructor and handed to each DynaRequest.
   */
  private Context mContext;

  public AppModuleLogic(Context context) {
    super(context);
    this.mContext = context;
  }

  @Override
  public void getAppTopList() {
    DynaRequest request = new DynaRequest(this.mContext, this, new IReturnCallback<DynaCommonResult>() {
        @Override
        public void onReturn(Object invoker, ProtocolType.ResponseEvent e, DynaCommonResult data) {
          if (ProtocolType.ResponseEvent.isFinish(e)) {
            if (ProtocolType.ResponseEvent.SUCCESS == e) {
                AppModuleLogic.this.sendMessages(AppMessageType.GET_APP_TOP_LIST_END, data);
              } else {
                AppModuleLogic.this.sendMessages(AppMessageType.GET_APP_TOP_LIST_ERROR, data);
              }
            AppModuleLogic.this.removeMessage(AppMessageType.GET_APP_TOP_LIST_TIME_OUT);
            }
        }
      });
    request.setModel("v1/app/get_app_top_list");
    request.exec();

    // TIME_OUT is inherited rather than taken from GlobalConstants, so this delay follows
    // BasicLogic's value.
    sendEmptyMessageDelay(AppMessageType.GET_APP_TOP_LIST_TIME_OUT, TIME_OUT);
    }
}
