/*
 * Collects the request parameter names sent with API calls, grouped by feature into nested classes
 * of string constants. Each constant is a compile-time literal, so javac copies its value into
 * callers, and changing one requires rebuilding them. The same name often appears in several
 * groups with an identical value, such as pageIndex and pageSize. Fields with similar names can
 * hold different strings, so pick the constant whose value the target request expects.
 */
package com.dorbetro.nuonuo.common.constants;

public class RequestParamName {

    /**
     * Holds the same string as User.access_token, but not the same as User.TOKEN, whose value is
     * "token".
     */
    public static final String TOKEN = "access_token";

    public static class User {
        public static final String ANSWER = "answer";
        public static final String access_token = "access_token";//访问令牌
        public static final String USERNAME = "username";
        public static final String PWD = "pwd";
        /**
         * Names with an object prefix such as "user." form dotted keys. For example, USER_MOBILE
         * is "user.mobile" while MOBILE further down is plain "mobile"; the two forms are
         * different strings and are not interchangeable.
         */
        public static final String USER_ADDRESS = "user.address";
        public static final String USER_BIRTHDAY = "user.birthday";
        public static final String USER_CLASSNAME = "user.className";
        public static final String USER_CONTACTS = "user.contacts";
        public static final String USER_DESCRIPTION = "user.description";
        public static final String USER_DEVID = "user.devId";
        public static final String USER_GRADE = "user.grade";
        /**
         * Differs from USER_hnno ("user.hnno") only in letter case. String comparison is
         * case-sensitive, so these are two separate keys.
         */
        public static final String USER_HNNO = "user.HNNO";
        public static final String USER_MARK = "user.mark";
        public static final String USER_MOBILE = "user.mobile";
        public static final String USER_NAME = "user.name";
        public static final String USER_PWD = "user.pwd";
        public static final String USER_ROLE = "user.role";
        public static final String USER_SCHOOL = "user.school";
        public static final String USER_SEARCH = "user.search";
        public static final String USER_SEX = "user.sex";
        public static final String USER_USERPHOTO = "user.userPhoto";
        public static final String VERSION = "version";
        public static final String YZM = "yzm";
        public static final String USER_ACTIVATECODE = "user.activateCode";
        public static final String UUID = "uuid";

        public static final String AVATAR = "avatar";
        public static final String BIRTHDAY = "birthday";
        public static final String DESCRIPTION = "description";
        public static final String DEVID = "devId";
        public static final String ID = "id";
        public static final String MOBILE = "mobile";
        public static final String NAME = "name";
        public static final String REALNAME = "realname";
        public static final String SEX = "sex";
        /**
         * Value "token", unlike the outer TOKEN and access_token, which are both "access_token".
         */
        public static final String TOKEN = "token";
        public static final String USER_hnno = "user.hnno";
        public static final String pwdOld = "pwdOld";
        public static final String pwdNew = "pwdNew";
        public static final String QID = "qId";


        /**
         * Chat-setting keys; each field name equals its value.
         */
        public static final String top = "top";
        public static final String disturb = "disturb";
        public static final String chatId = "chatId";
        public static final String chatType = "chatType";


    }

    /**
     * Field names match their values exactly, so renaming a field here does not change what is
     * sent, but editing the string does.
     */
    public static class Im {

        public static final String sendToUserID = "sendToUserID";
        public static final String strContent = "strContent";
        public static final String isGroup = "isGroup";
        public static final String jsonContent = "jsonContent";
        public static final String msgId = "msgId";
        public static final String type = "type";
        public static final String strVoiceTime = "strVoiceTime";


    }

    /**
     * USER_ID and CLASS_ID hold the same strings as the lower-camel userId and classId fields in
     * other groups.
     */
    public static class Class {
        public static final String USER_ID = "userId";
        public static final String CLASS_ID = "classId";
        public static final String CODE = "code";

    }

    /**
     * questionIds and qids are two different keys, and code has the same value as Class.CODE.
     */
    public static class Wrong {

        public static final String userId = "userId";
        public static final String pageIndex = "pageIndex";
        public static final String pageSize = "pageSize";
        public static final String subject = "subject";
        public static final String questionIds = "questionIds";
        public static final String code = "code";
        public static final String qids = "qids";

    }


    /**
     * devId here equals User.DEVID, both "devId", while Location.LOCATION_DEVID and the UserDev
     * keys add a prefix.
     */
    public static class Other {

        public static final String appId = "appId";
        public static final String updatetimes = "updatetimes";
        public static final String cityId = "cityId";
        public static final String provinceId = "provinceId";
        public static final String sn = "sn";
        public static final String passwd = "passwd";
        public static final String devId = "devId";
        public static final String content = "content";

    }

    /**
     * The paging keys pageIndex and pageSize carry identical values in Works, Wrong, School,
     * Practice, Product and Actions, so any of those constants yields the same request key.
     */
    public static class Works {

        public static final String id = "id";
        public static final String times = "times";
        public static final String userId = "userId";
        public static final String type = "type";
        public static final String status = "status";
        public static final String workId = "workId";
        public static final String subject = "subject";
        public static final String url = "url";
        public static final String pageIndex = "pageIndex";
        public static final String pageSize = "pageSize";
    }

    public static class Location {
        /**
         * Its prefix starts with an upper-case "L", unlike the lower-case prefixes used in User,
         * UserGroup, UserFriend and UserDev.
         */
        public static final String LOCATION_DEVID = "Location.devId";

    }

    public static class School {

        public static final String name = "name";
        public static final String no = "no";
        public static final String city = "city";
        public static final String area = "area";
        public static final String pageSize = "pageSize";
        public static final String pageIndex = "pageIndex";
        public static final String lat = "lat";
        public static final String lng = "lng";
        public static final String school = "school";
        public static final String id = "id";
        public static final String mark = "mark";
        public static final String classId = "classId";
        public static final String admin = "admin";
        public static final String mobile = "mobile";
        public static final String keyword = "keyword";
        public static final String group = "group";
        public static final String schoolId = "schoolId";


    }

    /**
     * Declares no members.
     */
    public static class App {


    }

    public static class AppUpdate {
        public static final String APPUPDATE_APPNAME = "appupdate.appname";

    }

    /**
     * Mixes a plain key, userIds, with keys under two prefixes: "usergroup." for the group itself
     * and "usergroupmember." for a member entry.
     */
    public static class UserGroup {
        public static final String userIds = "userIds";
        public static final String USERGROUP_NAME = "usergroup.name";
        public static final String USERGROUP_CREATEPERSON = "usergroup.createPerson";
        public static final String USERGROUP_ID = "usergroup.id";
        public static final String USERGROUPMEMBER_GROUPID = "usergroupmember.groupId";
        public static final String USERGROUPMEMBER_MEMBERHNNO = "usergroupmember.memberHnno";
        public static final String USERGROUPMEMBER_MEMBERCELL = "usergroupmember.memberCell";

    }

    public static class UserFriend {
        public static final String USERFRIEND_FRIENDHNNO = "userfriend.friendHnno";
        public static final String USERFRIEND_FRIENDTAG = "userfriend.friendTag";
        public static final String USERFRIEND_APPLYMSG = "userfriend.applyMsg";

    }

    /**
     * USERDEV_HNNO uses upper-case "HNNO" after its prefix, while USERDEV_DEVID and
     * HNUSERDEVRULE_DEVID both end in "devId" under different prefixes.
     */
    public static class UserDev {
        public static final String HNUSERDEVRULE_DEVID = "hnuserdevrule.devId";
        public static final String USERDEV_HNNO = "userdev.HNNO";
        public static final String USERDEV_DEVID = "userdev.devId";

    }

    /**
     * sid and id are separate keys; the other names here repeat ones found in Works and Product.
     */
    public static class Practice {
        public static final String practiceId = "practiceId";
        public static final String userId = "userId";
        public static final String type = "type";
        public static final String catalogId = "catalogId";
        public static final String productId = "productId";
        public static final String pageIndex = "pageIndex";
        public static final String pageSize = "pageSize";
        public static final String sid = "sid";
        public static final String id = "id";
    }

    public static class Product {
        public static final String id = "id";
        public static final String pageIndex = "pageIndex";
        public static final String pageSize = "pageSize";
        public static final String catalogId = "catalogId";

    }

    public static class Actions {
        public static final String bid = "bid";
        public static final String answer = "answer";
        public static final String actionId = "actionId";
        public static final String childId = "childId";
        public static final String subject = "subject";
        public static final String pageIndex = "pageIndex";
        public static final String pageSize = "pageSize";
        public static final String onlyWrong = "onlyWrong";
        /**
         * Written all in lower case, unlike the camel-case keys beside it such as actionId.
         */
        public static final String actiontime = "actiontime";//	完成时间
    }
}
