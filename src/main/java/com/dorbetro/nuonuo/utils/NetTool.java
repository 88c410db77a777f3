/*
 * Gives shared access to address lookups for this device and the API host, plus a hook that asks
 * the init module to re-resolve connection addresses.
 */
package com.dorbetro.nuonuo.utils;

import com.dorbetro.nuonuo.logic.inf.IInitModuleLogic;
import com.brireza.base.manager.LogicFactory;

import java.net.InetAddress;

/**
 * 获取服务器和网络信息的工具类
 */

public class NetTool {

	private static NetTool netTool = null;
	
	private InetAddress myIPAddress = null;
	private InetAddress myServer = null;

	public static NetTool getInstance() {
		if (netTool == null) {
			netTool = new NetTool();
		}
		return netTool;
	}

	/**
	 * 获取本机的ip地址信息
	 * @return InetAddress
	 */
	public InetAddress getMyIP() {
		try {
			// On failure the previous result is kept, so this returns null until a lookup first
			// succeeds.
			myIPAddress = InetAddress.getLocalHost();
		} catch (Exception e) {
		}
		return myIPAddress ;
	}
	
	/**
	 * 获取服务器的ip地址信息
	 * @return InetAddress
	 */
	public InetAddress getServerIP() {
		
		try {
			myServer = InetAddress.getByName("api.sample-server.example");
		} catch (Exception e) {
		}

		return myServer;
	}

	/**
	 * 通过初始化模块重新解析连接地址
	 */
	public void networkParsing() {
		LogicFactory.getLogicByClass(IInitModuleLogic.class).initParsing("1");
	}

}
