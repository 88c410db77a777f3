/*
 * Drives a native messaging library through a process-wide singleton and fans its events out to
 * registered Android Handlers. Init, Connect, RegUserConn, DisConnect and Destory call the native
 * layer; Connect stores the connection id that the later calls reuse. OnConnectState and
 * OnRecvData have no Java caller here, so native code reaches them; each builds one Message and
 * posts a copy to every registered Handler. Handler lists are guarded by the instance monitor.
 */
package com.IM;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorbetro.nuonuo.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.sf.json.JSONObject;

/**
 * Message type codes set Message.what for local events (ConnState, RecvMsg) and the IM_MSG_TYPE
 * field of JSON requests.
 */
public class MTPClient {
	// DEF SOURCE
	// ====================
	public class IM_MSG_TYPE 
	{
		public static final int ConnState							= -1;

		public static final int RecvMsg								= 0;

		public static final int Req_C2S_RegUserConn					= 1;
		public static final int Res_S2C_RegUserConn					= 2;

		public static final int Req_C2S_SendFriendMessage			= 3;
		public static final int Res_S2C_SendFriendMessage			= 4;
		public static final int Res_S2C_PushFriendMessage			= 5;

		public static final int Req_C2S_GetUnlineFriendMessage		= 6;
		public static final int Res_S2C_GetUnlineFriendMessage		= 7;

		public static final int Res_S2C_KickOutUnline               = 8;
	}

	static {
		 System.loadLibrary("MTPClient");
	}
	
    private static MTPClient mtpClient = null;
    private boolean isConnectioned = false;
    
    public String 	token = null;
    public int 		UserId= 0;
    public String 	devNo = null;
    public int 		devType = 0;
    
    private int		nConnID = 0;
    /**
     * _Handlers receive events; _CacheHandlers keep handlers removed by UnRegisterAllHandler so
     * one can be registered again later.
     */
    private List<Handler>	_Handlers = new ArrayList<Handler>();
    private List<Handler> _CacheHandlers = new ArrayList<Handler>();
    
    private MTPClient() {
    	
    }
    
    public synchronized static MTPClient Instance() {
        if (mtpClient == null) {
            mtpClient = new MTPClient();
        }
        return mtpClient;
    }
    
	public void RegisterHandler(Handler handler) 
	{
		LogUtil.w(handler.hashCode() + "");
		
		synchronized (this) 
		{
			this._Handlers.add(handler);
		}
	}
	
	public void UnRegisterHandler(Handler handler) 
	{
		LogUtil.w( "UnRegisterHandler");
		synchronized (this) 
		{
			// Every handler equal to the argument is removed, including duplicates added by
			// repeated registration.
			for(Iterator<Handler> iterator = this._Handlers.iterator(); iterator.hasNext();)
			{
				Handler _Handler = iterator.next();
				if(_Handler.equals(handler))
				{
					iterator.remove();
				}
			}
		}
	}
	
	public void UnRegisterAllHandler() 
	{
		LogUtil.w( "UnRegisterAllHandler");
		synchronized (this) 
		{
			// Walking backward keeps the indexes of unvisited entries valid while items are
			// removed.
			for(int i = this._Handlers.size() - 1; i> -1; i--)
			{
				Handler handler = this._Handlers.get(i);
				
				this._Handlers.remove(this._Handlers.get(i));
				
				if(!_CacheHandlers.contains(handler))
					_CacheHandlers.add(handler);
			}
		}
	}
	
	public void RegisterAppHandler() 
	{
		LogUtil.w( "RegisterAppHandler");
		synchronized (this) 
		{
			// Only the first cached handler is restored. Example: with an empty cache, handlers
			// [A, B, C] are cached as [C, B, A], so C comes back.
			if(_CacheHandlers.size() > 0)
				this._Handlers.add(_CacheHandlers.get(0));
		}
	}
	
	@SuppressLint("DefaultLocale")
	private JSONObject getJsonObject()
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("token", token);
		jsonObject.put("userId", UserId);
		jsonObject.put("devNo", devNo);
		jsonObject.put("devType", devType);
		
		UUID uuid = UUID.randomUUID();
		// The id is the UUID text followed directly by the current milliseconds, with no
		// separator.
		String strMsgID = String.format("%s%d", uuid.toString(), System.currentTimeMillis());
		jsonObject.put("msgId", strMsgID);
		
		return jsonObject;
	}
	
	private int SendStr(int nConnID, String strJson) throws UnsupportedEncodingException 
	{
		byte[] byteBuffer = strJson.getBytes("UTF-8");
		return MTPSend(nConnID, byteBuffer, byteBuffer.length);
	}
	

	// 接口SOURCE
	// ====================
	public void Init() 
	{
		MTPInit();
	}
	
	/**
	 * Handlers are cached on the old instance; the next Instance call builds a new object with
	 * empty lists.
	 */
	public void Destory() 
	{
		UnRegisterAllHandler();
		mtpClient = null;
		MTPDestory();
	}
	
	/**
	 * The returned id is also kept in nConnID for DisConnect and RegUserConn.
	 */
	public int Connect(String strServerIP, short nPort)
	{
		nConnID = MTPConnect(strServerIP, nPort);
		return nConnID;
	}

	public int DisConnect()
	{
		return MTPDisConn(nConnID);
	}

	public String RegUserConn() throws UnsupportedEncodingException 
	{
		JSONObject jsonObject = getJsonObject();
		jsonObject.put("IM_MSG_TYPE", IM_MSG_TYPE.Req_C2S_RegUserConn);
		
		this.SendStr(this.nConnID, jsonObject.toString());
		// The native send result is ignored; the caller gets the msgId to match against later
		// responses.
		return jsonObject.get("msgId").toString();
	}

	public boolean isConnectioned()
	{
		return this.isConnectioned;
	}
	
	// java2native SOURCE
	// ====================
	private native int MTPInit();
	
	private native int MTPDestory();
	
	private native int MTPConnect(String strServerIP, short nPort);
	
	private native int MTPDisConn(int nConnID);
	
	private native int MTPSend(int nConnID, byte[] byteBuffer, int nLen);
	
	private native int MTPGetLastError();
	
	public native String checkVerison();

	// native2java SOURCE
	// ====================
	private void OnConnectState(int nConnID, int nErr) throws InterruptedException 
	{
		// Only an error code of zero counts as connected.
		this.isConnectioned = nErr == 0;
		
		Message messger = new Message();
		Bundle bundle   = new Bundle();
		bundle.putInt("nConnID", nConnID);
		bundle.putInt("nErr", nErr);
		messger.what = IM_MSG_TYPE.ConnState;
		messger.setData(bundle);
		
		synchronized (this) 
		{
			try
			{
				for(Handler handler : this._Handlers)
				{
					// Message.obtain copies the template for each handler, since one Message
					// instance can be queued only once.
					handler.sendMessage(Message.obtain(messger));
				}
			}
			catch (Exception e) 
			{
			}
		}
	}

	private void OnRecvData(int nConnID, byte[] byteBuffer, int nRecvLen) throws UnsupportedEncodingException
	{
		LogUtil.v("OnRecvData:收到消息");
		
		try {
			Message messger = new Message();
			Bundle bundle   = new Bundle();
			bundle.putInt("nConnID", nConnID);
			
			// Decodes the whole buffer; nRecvLen is not used to trim it.
			String msg = new String(byteBuffer, "UTF-8");
			bundle.putString("msg", msg);
			LogUtil.w("OnRecvData:收到消息" + msg);

			messger.what = IM_MSG_TYPE.RecvMsg;
			messger.setData(bundle);
			
			synchronized (this)
			{
				try 
				{
					for(Handler handler : this._Handlers)
					{
						handler.sendMessage(Message.obtain(messger));
					}
				}
				catch (Exception e) 
				{
				}
		    }
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
