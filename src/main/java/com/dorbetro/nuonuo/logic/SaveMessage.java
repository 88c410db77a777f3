package com.dorbetro.nuonuo.logic;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.ImMessage;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.api.data.WorkState;
import com.dorbetro.nuonuo.common.GlobalMessageType.ImMessageType;
import com.dorbetro.nuonuo.common.constants.ImConstants;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.db.dao.WorkDao;
import com.dorbetro.nuonuo.logic.inf.IImLogic;
import com.dorbetro.nuonuo.manager.ChatManager;
import com.dorbetro.nuonuo.model.MessageItem;
import com.dorbetro.nuonuo.model.RecentMsg;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.MyLog;
import com.dorbetro.nuonuo.utils.SoundUtil;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveMessage {
	private static SaveMessage instance;
	private Context mContext;
	private SoundUtil mSoundUtil;
	private MessageDao mMsgDB;
	private MessageItem item = null;
	private RecentMsg mRecentMsg = null;
	private File file;
	private IImLogic iImLogic;
	
	private Map<Integer, String> map = new HashMap<Integer, String>();
	
	private static final int PROCESS_RECEIVE_PHOTO_MESSAGE=1;
	private static final int PROCESS_RECEIVE_VOICE_MESSAGE=2;
	private static final int PROCESS_RECEIVE_LOCATION_MESSAGE=3;
	
	private SaveMessage(Context context) {
		this.mContext = context;
		mMsgDB = MessageDao.getInstanceDao();
		mSoundUtil = SoundUtil.getInstance();
		iImLogic = LogicFactory.getLogicByClass(IImLogic.class);
	}

	public static SaveMessage getInstance(Context context) {
		if (instance == null) {
			instance = new SaveMessage(context);
		}
		return instance;
	}

	/**
	 * 消息处理
	 * @param imMessages
	 */
	public void saveUnReadMessage(final List<ImMessage> imMessages) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					StringBuilder sb = new StringBuilder();
					UserDao userDao = UserDao.getInstanceDao();
					Map<Integer, String> map = new HashMap<Integer, String>();
					int isGroup,msgType;
					for (int i = 0; i < imMessages.size(); i++) {
						final ImMessage imMessage = imMessages.get(i);
						isGroup = imMessage.isGroup;
						User user;
						LogUtil.v("isGroup",""+isGroup);
						boolean hasMessage = mMsgDB.haveMessageByMsgID(imMessage.msgId);
							if(!hasMessage){
								mMsgDB.saveMsgID(imMessage.msgId);
									switch (isGroup) {
										case 0:
											map.put(0, "0");
											break;
										case 1:
											map.put(1, "1");
											break;
										case 2:
											mMsgDB.addApplyFriend(imMessage);
											map.put(2, "2");
											break;
										case 3:
											user = userDao.getUserById(imMessage.fromUserId);
											user.isPass = "1";
											userDao.update(user);
											map.put(3, "3");
											break;
										case 6:
											mMsgDB.deleteApplyFriend(imMessage.fromUserId);
											map.put(6, "6");
											break;
										case 7:
											map.put(7, imMessage.bid);
											break;
										case 8:
											mMsgDB.deleteGroupTableFromId(imMessage.sendToUserID);
											mMsgDB.deleteRecentMsg(imMessage.sendToUserID);
											map.put(8, imMessage.bid);
											break;
										case 9:
											map.put(9, "9");
											break;
										case 10:
											map.put(10, "10");
											break;
										case 11:
											map.put(11, "11");
											break;
										case 12:
											map.put(12, "12");
											break;
										case 13:
											map.put(13, "13");
											break;
										case 14:
											map.put(14, "14");
											break;
										case 15:
											map.put(15, "15");
											break;
										case 16:
											map.put(16, "16");
											break;
										case 17:
											map.put(17, "17");
											break;
										case 18:
											map.put(18, "18");
											break;
										case 19:
											map.put(19, "19");
											break;
									}
										msgType = imMessage.type;
										switch (msgType) {
											case ImConstants.Type.TEXT:
												saveReceiveTextMessage(imMessage);
												break;
											case ImConstants.Type.IMAGE:
													// 接收图片
													try {
														File photo = imgFromNet(imMessage.strContent);
														if (photo == null) {
															// Not saved: left unread, so the next fetch brings it again.
															mMsgDB.deleteMsgID(imMessage.msgId);
															continue;
														}
														synchronized (SaveMessage.this) {
															file = photo;
															saveReceivePhotoMessage(imMessage);
														}
													} catch (Exception e) {
													}
												break;
											case ImConstants.Type.VOICE:
													// 接收语音
													try {
														File voice = voiceFromNet(imMessage.strContent);
														if (voice == null) {
															mMsgDB.deleteMsgID(imMessage.msgId);
															continue;
														}
														synchronized (SaveMessage.this) {
															file = voice;
															saveReceiveVoiceMessage(imMessage);
														}
													} catch (Exception e) {
													}
												break;
											case ImConstants.Type.LOCATION:
												// 接收地址
												new Thread(new Runnable() {
													@Override
													public void run() {
														File downloaded=imgFromNet(imMessage.strContent);
														Message msg=messageHandler.obtainMessage();
														msg.what=PROCESS_RECEIVE_LOCATION_MESSAGE;
														msg.obj=imMessage;
														msg.getData().putSerializable("file", downloaded);
														messageHandler.sendMessage(msg);
													}
												}).start();
												break;
											case ImConstants.Type.CARD:
												// 个人名片
												saveCardMessage(imMessage, ImConstants.Type.CARD);
												soundAndShockPrompt(imMessage.fromUserId+"");
												break;
											case ImConstants.Type.COLLECT:
												// 收藏
												saveCardMessage(imMessage, ImConstants.Type.COLLECT);
												soundAndShockPrompt(imMessage.fromUserId+"");
												break;
										
									}
								}
							if(i==0){
								sb.append(imMessage.msgId);
							}else{
								sb.append(",").append(imMessage.msgId);
							}
							
					}
					//批量上报
					try {
						String msgIds = sb.toString();
						iImLogic.readMessage(msgIds);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (map != null && map.size() > 0) {
						MessageCenter.getInstance().sendMessage(587202561,map);
						//设置首页新消息状态
						MessageCenter.getInstance().sendMessage(ImMessageType.REFRESH_CHAT_IM_MSG,null);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveRPVMessage(final ImMessage imMessage) {
		try {
			map.clear();
			boolean hasMessage = mMsgDB.haveMessageByMsgID(imMessage.msgId);
			if(!hasMessage){
				mMsgDB.saveMsgID(imMessage.msgId);
				int msgType;
				String fromUserId=imMessage.fromUserId;
				String msgId=imMessage.msgId;
				String sendToUserID=imMessage.sendToUserID;
				int isGroup=imMessage.isGroup;
				msgType = imMessage.type;
				if(isGroup!=0&&isGroup!=1){
					iImLogic.readMessage(msgId);
				}
				switch (isGroup) {
					case 0:
						map.put(0, "0");
						break;
					case 1:
						map.put(1, "1");
						break;
					case 2:
						mMsgDB.addApplyFriend(imMessage);
						map.put(2, "2");
						break;
					case 3:
						UserDao userDao = UserDao.getInstanceDao();
						User user = UserDao.getInstanceDao().getUserById(fromUserId);
						user.isPass = "1";
						userDao.update(user);
						map.put(3, "3");
						break;
					case 6:
						mMsgDB.deleteApplyFriend(imMessage.fromUserId);
						map.put(6, "6");
						break;
					case 7:
						map.put(7, imMessage.bid);
						break;
					case 8:
						PlatformConfig.setValue("group_" + sendToUserID, true);
						map.put(8, imMessage.bid);
						break;
					case 9:
						map.put(9, imMessage.bid);
						break;
					case 10:
						PlatformConfig.setValue("group_" + imMessage.sendToUserID, false);
						map.put(10, "10");
						break;
					case 13:
						mMsgDB.addApplyFriend(imMessage);
						map.put(13, "13");
						break;
					case 14:
						PlatformConfig.setValue("group_" + imMessage.sendToUserID, false);
						map.put(14, "14");
						break;
					case 15:
						WorkDao.getInstanceDao().addWorkState(new WorkState(imMessage.bid, "0"));
						map.put(15, imMessage.bid);
						break;
					case 18:
						WorkDao.getInstanceDao().addWorkState(new WorkState(imMessage.bid, "0"));
						map.put(18, imMessage.bid);
						break;
					case 19:
						WorkDao.getInstanceDao().addWorkState(new WorkState(imMessage.bid, "0"));
						PlatformConfig.setValue("work_remind_"+imMessage.bid, "0");
						map.put(19,imMessage.bid);
						break;
					case 20:
						MyLog.w("20", "家长发送即时定位消息");
						map.put(20,"20");
						break;
				case 22:
					MyLog.w("22", "答题互动");
					map.put(22,imMessage.bid);
					break;
				case 23:
					map.put(23,"23");
					return;
				case 24:
					MyLog.w("24", "互动结束");
					String bid = imMessage.bid;
					LogUtil.d("24",bid);
					map.put(24,imMessage.bid);
					break;
				case 25:
					MyLog.w("25", "答题互动");
					map.put(25,imMessage.bid);
					break;
				case 26:
					MyLog.w("26", "答题卡互动结束");
					String bid2 = imMessage.bid;
					LogUtil.d("26",bid2);
					map.put(26,imMessage.bid);
					break;
				}
				
				switch (msgType) {
					case ImConstants.Type.TEXT:
						if (!map.containsKey(6)&&!map.containsKey(20)) {
							//设置首页新消息状态
							if(isGroup==1){
								soundAndShockPrompt(imMessage.sendToUserID);
							}else if(!map.containsKey(15)&&!map.containsKey(18)&&!map.containsKey(19)){
								soundAndShockPrompt(imMessage.fromUserId);
							}else{
								soundAndShockPromptWork();
							}
						}
						saveReceiveTextMessage(imMessage);
						break;
					case ImConstants.Type.IMAGE:
						// 接收图片
						new Thread(new Runnable() {
							@Override
							public void run() {
								File downloaded=imgFromNet(imMessage.strContent);
								Message msg=messageHandler.obtainMessage();
								msg.what=PROCESS_RECEIVE_PHOTO_MESSAGE;
								msg.obj=imMessage;
								msg.getData().putSerializable("file", downloaded);
								messageHandler.sendMessage(msg);
							}
						}).start();
						break;
					case ImConstants.Type.VOICE:
						// 接收语音
						new Thread(new Runnable() {
							@Override
							public void run() {
								File downloaded=voiceFromNet(imMessage.strContent);
								Message msg=messageHandler.obtainMessage();
								msg.what=PROCESS_RECEIVE_VOICE_MESSAGE;
								msg.obj=imMessage;
								msg.getData().putSerializable("file", downloaded);
								messageHandler.sendMessage(msg);
							}
						}).start();
						break;
					case ImConstants.Type.LOCATION:
						// 接收地址
						new Thread(new Runnable() {
							@Override
							public void run() {
								File downloaded=imgFromNet(imMessage.strContent);
								Message msg=messageHandler.obtainMessage();
								msg.what=PROCESS_RECEIVE_LOCATION_MESSAGE;
								msg.obj=imMessage;
								msg.getData().putSerializable("file", downloaded);
								messageHandler.sendMessage(msg);
							}
						}).start();
						break;
					case ImConstants.Type.CARD:
						// 接收个人名片
						saveCardMessage(imMessage,ImConstants.Type.CARD);
						soundAndShockPrompt(imMessage.fromUserId+"");
						break;
					case ImConstants.Type.COLLECT:
						// 接收收藏
						saveCardMessage(imMessage,ImConstants.Type.COLLECT);
						soundAndShockPrompt(imMessage.fromUserId+"");
						break;
				}
			if (map != null && map.size() > 0) {
				if (msgType == ImConstants.Type.TEXT || msgType == ImConstants.Type.CARD || msgType == ImConstants.Type.COLLECT) {
					MessageCenter.getInstance().sendMessage(587202561, map);
					//设置首页新消息状态
					MessageCenter.getInstance().sendMessage(ImMessageType.REFRESH_CHAT_IM_MSG, msgId);
				}
			}
		 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存接收名片消息
	 */
	private void saveCardMessage(ImMessage messageBean, int type) {
		String strJsons = messageBean.jsonContent;
		String strJsonContent = "";
		try {
			strJsonContent = new String(Base64.decode(strJsons.getBytes(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		int msgType = 0;
		int recentType = 0;
		String recentStr = "";
		String strContent = messageBean.strContent;
		switch (type) {
		case ImConstants.Type.LOCATION:
			msgType = MessageItem.MESSAGE_TYPE_LOCATION;
			recentType = RecentMsg.MESSAGE_TYPE_REC_LOCATION;
			recentStr = "[地址]";
			if (file != null && file.exists()) {
				strContent = file.getPath();
			}
			break;
		case ImConstants.Type.CARD:
			msgType = MessageItem.MESSAGE_TYPE_CARD;
			recentType = RecentMsg.MESSAGE_TYPE_REC_CARD;
			recentStr = "[个人名片]";
			break;
		case ImConstants.Type.COLLECT:
			msgType = MessageItem.MESSAGE_TYPE_COLLECT;
			recentType = RecentMsg.MESSAGE_TYPE_REC_COLLECT;
			recentStr = "[收藏]";
			break;
		}
		Long time;
		String name = "";
		if (!TextUtils.isEmpty(messageBean.fromUserId)) {
			if (messageBean.isGroup == 0) {
				int num = getNewNumber(messageBean.fromUserId);
				String strTime = messageBean.sendTime;
				if (!TextUtils.isEmpty(strTime)) {
					time = TimeUtil.getLongTimes(strTime);
				} else {
					time = System.currentTimeMillis();
				}
				name = messageBean.fromUserName;
				item = new MessageItem(msgType, name, time, strContent,
						messageBean.fromUserIconURL, true, 1,
						0, messageBean.msgId, strJsonContent);
				mRecentMsg = new RecentMsg(0, "" + messageBean.fromUserId,
						recentType, messageBean.fromUserName, time,
						recentStr, messageBean.fromUserIconURL, num);
				String fromUserIdStr = messageBean.fromUserId + "";
				mMsgDB.saveMsg(fromUserIdStr, item);
				mMsgDB.saveRecentMsg(messageBean.fromUserId + "", mRecentMsg);
				MyLog.e("saveMessage", "收到消息存储的诺诺号："+messageBean.fromUserId);
			} else if (messageBean.isGroup == 1) {
				String userId = messageBean.bid;
				String sendName = messageBean.fromUserName;
				String icon = messageBean.fromUserIconURL;
				String sendId = messageBean.fromUserId + "";
				int num = getNewNumber(messageBean.fromUserId);
				String strTime = messageBean.sendTime;
				if (!TextUtils.isEmpty(strTime)) {
					time = TimeUtil.getLongTimes(strTime);
				} else {
					time = System.currentTimeMillis();
				}
				item = new MessageItem(sendId, msgType, sendName,
						time, strContent, icon, true, 1,
						0, messageBean.msgId, strJsonContent);
				mRecentMsg = new RecentMsg(1, userId, recentType,
						messageBean.fromGroupName, time, sendName
								+ "：" + recentStr, null, num);
				mMsgDB.saveGroupMsg(userId, item);
				mMsgDB.saveRecentMsg(userId, mRecentMsg);
				MyLog.e("saveMessage", "收到群消息存储的诺诺号："+userId);
			}
		}
	}

	
	// 接收文本消息和状态提示
	private void saveReceiveTextMessage(ImMessage imMessage) {
		try {
				String fromUserId = imMessage.fromUserId;
				String fromUserName = imMessage.fromUserName;
				String strContent = imMessage.strContent;
				String fromUserIconURL = imMessage.fromUserIconURL;
				String msgId=imMessage.msgId;
				String fromGroupName=imMessage.fromGroupName;
				String bid=imMessage.bid;
				int isGroup = imMessage.isGroup;
				User user;
				Long time = null;
				String sendTimeStr = imMessage.sendTime;
				if (TextUtils.isEmpty(sendTimeStr)) {
					time = System.currentTimeMillis();
		        } else {
		        	time = TimeUtil.getLongTimes(sendTimeStr);
		        }
				user = getUser(fromUserId);
				if (!TextUtils.isEmpty(user.remark)) {
				} else {
				}
				if (isGroup == 0) {
					if (!TextUtils.isEmpty(fromUserId)) {
						// 获取从当前发送人获取消息
						int newNum = getNewNumber(fromUserId);
						// 保存到数据库
						item = new MessageItem(fromUserId, MessageItem.MESSAGE_TYPE_TEXT, fromUserName,
								time, strContent, fromUserIconURL, true, 1, 0, msgId);
						mRecentMsg = new RecentMsg(0, fromUserId, 1,
								fromUserName, time, strContent, fromUserIconURL, newNum);
						mMsgDB.saveMsg(fromUserId, item);
						mMsgDB.saveRecentMsg(fromUserId, mRecentMsg);
					}
				} else if (isGroup == 1 || 
						   isGroup == 14 || 
						   isGroup == 13 || 
						   isGroup == 10 || 
						   isGroup == 9 || 
						   isGroup == 8 || 
						   isGroup == 7) {
					if (!TextUtils.isEmpty(bid)) {
					int newNum = getNewNumber(bid);
					int msgType;
					// 群提示类消息单独标记
					if (!"14".equals("" + isGroup)&& !"13".equals(""+ isGroup)
							&& !"10".equals(""+ isGroup)
							&& !"9".equals(""+ isGroup)
							&& !"8".equals(""+ isGroup)
							&& !"7".equals(""+ isGroup)) {
						msgType = MessageItem.MESSAGE_TYPE_TEXT;
					} else {
						msgType = MessageItem.MESSAGE_PERSON_STATUS_MSG;
					}
					item = new MessageItem(fromUserId, msgType,
							fromUserName, time, strContent,
							fromUserIconURL, true, 1, 0,
							msgId);
					mRecentMsg = new RecentMsg(1, bid,
							1, fromGroupName, time,
							fromUserName + "：" + strContent, null, newNum);
					mMsgDB.saveGroupMsg(bid, item);
					mMsgDB.saveRecentMsg(bid, mRecentMsg);// 所有的消息记录都存储到接收的消息记录中
				}
				}else if (3 == isGroup) {
					if (!TextUtils.isEmpty(fromUserId)) {
					int num = -1;
					int newNum = mMsgDB.getNewNum("" + fromUserId);
					num = newNum + 1;
					item = new MessageItem(fromUserId, MessageItem.MESSAGE_TYPE_TEXT, fromUserName, time,
							strContent, fromUserIconURL, true, 1, 0, msgId);
					mRecentMsg = new RecentMsg(0, fromUserId, 1, fromUserName,
							time, strContent, fromUserIconURL, num);
					mMsgDB.saveMsg(fromUserId, item);
					mMsgDB.saveRecentMsg(fromUserId, mRecentMsg);
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getNewNumber(String fromUserId) {
		int num = -1;
		boolean isQueit = MessageDao.getInstanceDao().isQueit(fromUserId);
		if (!isQueit) {
			int newNum = mMsgDB.getNewNum(fromUserId);
			num = newNum + 1;
		}
		return num;
	}

	// 接收图片
	private void saveReceivePhotoMessage(ImMessage imMessage) {
		try {
				String fromUserId = imMessage.fromUserId;
				String fromUserName = imMessage.fromUserName;
				String fromUserIconURL = imMessage.fromUserIconURL;
				String msgId = imMessage.msgId;
				String bid=imMessage.bid;
				String fromGroupName=imMessage.fromGroupName;
				int isGroup = imMessage.isGroup;
				User user;
				Long time = null;

				String sendTimeStr = imMessage.sendTime;
		        if (TextUtils.isEmpty(sendTimeStr)) {
					time = System.currentTimeMillis();
		        } else {
		        	time = TimeUtil.getLongTimes(sendTimeStr);
		        }
				user = getUser(fromUserId);
				if (!TextUtils.isEmpty(user.remark)) {
				} else {
				}
				switch (isGroup) {
				case 0:
					if (!TextUtils.isEmpty(fromUserId)) {
						int newNum = getNewNumber(fromUserId);
						// 保存到数据库
						item = new MessageItem(fromUserId, MessageItem.MESSAGE_TYPE_IMG, fromUserName,
								time, file.getPath(), fromUserIconURL, true, 1, 0,
								msgId);
						mRecentMsg = new RecentMsg(0, fromUserId, 3, fromUserName,
								time, "[ 图片 ]", fromUserIconURL, newNum);
						mMsgDB.saveMsg(fromUserId, item);
						mMsgDB.saveRecentMsg(fromUserId, mRecentMsg);
					}
					break;

				case 1:
					if (!TextUtils.isEmpty(bid)) {
					  int newNum = getNewNumber(bid);
				      item = new MessageItem(fromUserId,MessageItem.MESSAGE_TYPE_IMG,fromUserName,time, file.getPath(), 
				    		  fromUserIconURL, true,1 ,0, msgId);
			          mRecentMsg = new RecentMsg(1,bid, 3, fromGroupName, time, fromUserName+"：[图片]",
			        		  null, newNum);
			          mMsgDB.saveGroupMsg(bid, item);
			          mMsgDB.saveRecentMsg(bid, mRecentMsg);
					}
					break;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 接收语音
	private void saveReceiveVoiceMessage(ImMessage imMessage) {
		try {
				String fromUserId = imMessage.fromUserId;
				String fromUserName = imMessage.fromUserName;
				String strContent = imMessage.strContent;
				String fromUserIconURL = imMessage.fromUserIconURL;
				String msgId=imMessage.msgId;
				String bid=imMessage.bid;
				String fromGroupName=imMessage.fromGroupName;
				int voiceTime = Integer.parseInt(imMessage.strVoiceTime);
				int isGroup = imMessage.isGroup;
				User user;
				Long time = null;
				String sendTimeStr = imMessage.sendTime;
				if (TextUtils.isEmpty(sendTimeStr)) {
					time = System.currentTimeMillis();
		        } else {
		        	time = TimeUtil.getLongTimes(sendTimeStr);
		        }
				user = getUser(fromUserId);
				if (!TextUtils.isEmpty(user.remark)) {
				} else {
				}
				int index = file.getPath().lastIndexOf("/");
				String name = file.getPath()
						.substring(index + 1, file.getPath().length());
				switch (isGroup) {
				case 0:
					if (!TextUtils.isEmpty(fromUserId)) {
						int newNum = getNewNumber(fromUserId);
						// 保存到数据库
						item = new MessageItem(fromUserId, MessageItem.MESSAGE_TYPE_RECORD, fromUserName,
								time, name, fromUserIconURL, true, 1,
								voiceTime, msgId);

						mRecentMsg = new RecentMsg(0, fromUserId, 3, fromUserName,
								time, "[语音]", fromUserIconURL, newNum);
						mMsgDB.saveMsg(fromUserId, item);
						mMsgDB.saveRecentMsg(fromUserId, mRecentMsg);
					}
					break;
				case 1:
					if (!TextUtils.isEmpty(bid)) {
					  int newNum = getNewNumber(bid);
				      item = new MessageItem(fromUserId,MessageItem.MESSAGE_TYPE_RECORD,fromUserName,time, name, 
				    		  fromUserIconURL, true,1 ,voiceTime, msgId);
			          mRecentMsg = new RecentMsg(1,bid, 3, fromGroupName, time, fromUserName+"：[语音]", null,newNum);
			          mMsgDB.saveGroupMsg(bid, item);
				      mMsgDB.saveRecentMsg(bid, mRecentMsg);
					}
					break;
				}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private User getUser(String id) {
		UserDao userDao = UserDao.getInstanceDao();
		return userDao.getUserById(id);
	}

	/** 下载图片 */
	private File imgFromNet(String userIconURL) {
		File file = null;
		try {
			File mCacheDir;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				mCacheDir = Environment.getExternalStorageDirectory();
			} else {
				mCacheDir = mContext.getCacheDir();
			}

			File image = new File(mCacheDir.getPath(),
					"/Android/data/com.dorbetro.nuonuo/cache/images"
							+ System.currentTimeMillis() + ".jpg");
			file = downloadFileFromNet(userIconURL, image);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return file;
	}

	/** 请求语音 */
	private File voiceFromNet(String userIconURL) {
		File file = null;
		try {
			StringBuilder path = mSoundUtil.getFilePath(mContext,
					System.currentTimeMillis() + "record.aac");
			File image = new File(path.toString());
			file = downloadFileFromNet(userIconURL, image);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
	
	/**
	 * 在指定路径直接下载文件
	 * 
	 * @param urlPath
	 *            指定下载文件URL路径
	 * @param file
	 *            保存在本地路径
	 * @return
	 * @throws Exception
	 */
	private File downloadFileFromNet(String urlPath, File file)
			throws Exception {
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(6 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				// 获取输入流
				InputStream ins = conn.getInputStream();
				try {
					file.getParentFile().mkdirs();

					FileOutputStream fos = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = ins.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
							fos.flush();
						}
					} finally {
						fos.close();
					}
				} finally {
					ins.close();
				}
				return file;
			} else {
				ToastUtil.showToast(mContext, R.string.net_error_tip);
			}
			return null;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 提示声音和震动
	 * 
	 * @param id
	 */
	private void soundAndShockPrompt(String id) {
		try {
			if (PlatformConfig.getBoolean("VOICE_REMIND_STATE", true)) {
				if (!MessageDao.getInstanceDao().isQueit(id)) {
					startMediaPlayer();
				}
			}
			if (PlatformConfig.getBoolean("SHAKE_REMIND_STATE", true)) {
				if (!MessageDao.getInstanceDao().isQueit(id)) {
					startVibrator();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 工作提醒的声音和震动设置
	 */
	private void soundAndShockPromptWork() {
		try {
			if (PlatformConfig.getBoolean("VOICE_REMIND_STATE", true)) {
				if (PlatformConfig.getBoolean("VOICE_REMIND_STATE_WORK", true)) {
					startMediaPlayer();
				}
			}
			if (PlatformConfig.getBoolean("SHAKE_REMIND_STATE", true)) {
				if (PlatformConfig.getBoolean("SHAKE_REMIND_STATE_WORK", true)) {
					startVibrator();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startMediaPlayer() {
		ChatManager.getInstance(mContext).getMediaPlayer().start();
	}

	private void startVibrator() {
		Vibrator vibrator = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		long[] patter = { 0, 400, 100, 400 };
		vibrator.vibrate(patter, -1);
	}

	Handler messageHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				map.clear();
				ImMessage imMessage=(ImMessage) msg.obj;
				switch (imMessage.isGroup) {
					case 0:
						map.put(0, "0");
						break;
					case 1:
						map.put(1, "1");
						break;
				}
				synchronized (SaveMessage.this) {
					file = (File) msg.getData().getSerializable("file");
					switch (msg.what) {
						case PROCESS_RECEIVE_PHOTO_MESSAGE:
							 saveReceivePhotoMessage(imMessage);
							break;
						case PROCESS_RECEIVE_VOICE_MESSAGE:
							 saveReceiveVoiceMessage(imMessage);
							break;
						case PROCESS_RECEIVE_LOCATION_MESSAGE:
							 saveCardMessage(imMessage,ImConstants.Type.LOCATION);
							break;
					}
				}
				MessageCenter.getInstance().sendMessage(587202561, map);
				//设置首页新消息状态
				MessageCenter.getInstance().sendMessage(ImMessageType.REFRESH_CHAT_IM_MSG, imMessage.msgId);
				if(imMessage.isGroup==1){
					soundAndShockPrompt(imMessage.sendToUserID);
				}else{
					soundAndShockPrompt(imMessage.fromUserId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
