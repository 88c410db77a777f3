/*
 * Asks the server for version information about the app named appName and reports the outcome as
 * GET_APP_LIST_VERSION_END on SUCCESS or GET_APP_LIST_VERSION_ERROR otherwise, with the raw result
 * attached. A delayed GET_APP_LIST_VERSION_TIME_OUT is posted right after exec() and removed by
 * the callback once the response finishes, so only unfinished requests leave it pending.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.AppUpdateMessageType;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IAppUpdateModuleLogic;
import com.brireza.net.base.ProtocolType;

public class AppUpdateModuleLogic extends BasicLogic implements IAppUpdateModuleLogic
{
  private Context mContext;
  
  public AppUpdateModuleLogic(Context context)
  {
    super(context);
    this.mContext = context;
  }
  
  @Override
  public void getAppListVersion(String appName)
  {
    DynaRequest request = new DynaRequest(this.mContext, this, new IReturnCallback<DynaCommonResult>()
    {
      @Override
      public void onReturn(Object invoker, ProtocolType.ResponseEvent e, DynaCommonResult data)
      {
        if (ProtocolType.ResponseEvent.isFinish(e)) {
          if (ProtocolType.ResponseEvent.SUCCESS == e) {
            AppUpdateModuleLogic.this.sendMessages(AppUpdateMessageType.GET_APP_LIST_VERSION_END, data);
          } else {
            AppUpdateModuleLogic.this.sendMessages(AppUpdateMessageType.GET_APP_LIST_VERSION_ERROR, data);
          }
          AppUpdateModuleLogic.this.removeMessage(AppUpdateMessageType.GET_APP_LIST_VERSION_TIME_OUT);
        }
      }
    });
    request.setModel("v1/appupdate/get_app_list_version");
    // The name is sent as given under the dotted key "appupdate.appname", with no empty or null
    // check made here.
    request.addParam("appupdate.appname", appName);
    request.exec();
    
    sendEmptyMessageDelay(AppUpdateMessageType.GET_APP_LIST_VERSION_TIME_OUT, TIME_OUT);
  }
}
