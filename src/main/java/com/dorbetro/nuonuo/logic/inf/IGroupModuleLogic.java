/*
 * Declares the group requests. Groups are addressed by groupID, and members are passed as lists of
 * hnno strings when a group is created, joined in batch or trimmed.
 */
package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

import java.util.List;

/**
 * 群组; 结果以消息码经 MessageCenter 发出, 见 GroupModuleLogic。
 */
public interface IGroupModuleLogic extends ILogic {

    void createGroup(String createPerson, String groupName, List<String> hnnoList);

    void deleteGroup(String groupID);

    void getGroupInfo(String groupID);

    void updateGroupInfo(String groupID, String newName);

    void kickOutMember(String groupID, List<String> memberHnnoList);

    void joinInMemberBatch(String groupID, List<String> memberHnnoList);

    void getGroupMembers(String groupID);

    void getMyGroups();
}
