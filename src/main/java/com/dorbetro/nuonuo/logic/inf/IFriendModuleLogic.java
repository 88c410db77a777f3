/*
 * Declares the friend requests. The target friend is named by a friendHNNO string, and the two
 * list calls take no arguments.
 */
package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 好友; 结果以消息码经 MessageCenter 发出, 见 FriendModuleLogic。
 */
public interface IFriendModuleLogic extends ILogic {

    void applyJoinFriend(String friendHNNO, String sendMsg);

    void passApplyJoinFriend(String friendHNNO);

    void updateFriendNameTag(String friendHNNO, String newName);

    void deleteFriend(String friendHNNO);

    void getMyFriends();

    void getMyFriendsNopass();
}
