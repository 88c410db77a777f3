package com.dorbetro.nuonuo.modulehomework.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * Book, bookshelf, pkg and message requests, all returning void. Parameters typed as boxed Integer
 * (in getEbooks, getMessage and getMyResources) can be passed as null, but int ones cannot. The
 * message methods take userId as an int, while the other methods take it as a String.
 */
public interface IResourcesLogic extends ILogic {

    //    获取某本书及该书所对应的信息
    void getResourceDetails(int i, int bookId, String userId);

    //    获取按关键词排序的热词列表
    void getHotWord();

    /**
     * 获取分好类的书籍的信息，有分页和排序
     *
     * @param page      页码
     * @param count     每页条数
     * @param gradeId   年级id
     * @param subjectId 科目id
     * @param status    状态
     * @param catId     分类id
     * @param orderBy   排序方式
     * @param userId    用户id
     */
    void getEbooks(int page, int count, String gradeId, Integer subjectId, Integer status, Integer catId, int orderBy, String userId);


    /**
     * 获取分好类的书籍的信息，有分页
     *
     * @param page    页码
     * @param count   每页条数
     * @param name    书本名称或编号
     * @param status  状态
     * @param userId  用户id
     */
    void getEbooks(int page, int count, String name, int status, String userId);

    /**
     * 购买这本书
     *
     * @param bookId
     */
    void buyApply(String bookId);

    /**
     * 获取试用
     *
     * @param unitId
     * @param paperId
     * @param bookId
     * @param userId
     */
    void getResourceOnTrail(String unitId, String paperId, String bookId, String userId);

    /**
     * 查找书架中的书籍列表
     *
     * @param userId
     */
    void getMyBookshelfBooks(String userId);

    /**
     * 查找书架中的书籍列表
     *
     * @param page
     * @param count
     * @param userId
     */
    void getMyBookshelfBooks(int page, int count, String userId);

    /**
     * 把书放入书架
     *
     * @param bookId
     * @param userId
     */
    void putBooks2MyBookshelf(String bookId, String userId);

    /**
     * 从书架中删除这本书
     *
     * @param bookId
     * @param userId
     */
    void removeBooksFromMyBookshelf(String bookId, String userId);

    /**
     * Takes the pkg id as a String.
     */
    void getPkgById(String pkgId);

    /**
     * Paged by page and count, like getMyBookshelfBooks(page, count, userId).
     */
    void pkgs(int page, int count, String userId);

    /**
     * 获取用户消息
     *
     * @param type
     * @param status
     * @param page
     * @param count
     * @param from
     * @param to
     */
    void getMessage(int type, int status, Integer page, Integer count, String from, String to);

    /**
     * 清除所有消息
     *
     * @param userId
     * @param grade
     */
    void deleteAllMessage(int userId, String grade);

    /**
     * 获取我的未读消息数
     *
     * @param userId
     * @param grade
     */
    void getMyUnReadCount(int userId, String grade);

    /**
     * 更新消息
     *
     * @param messageId
     */
    void updateMessageStatus(String messageId);

    /**
     * 全部标记为已读
     *
     * @param userId
     * @param grade
     */
    void cleanMyUnReadMessage(int userId, String grade);

    /**
     * 检测是否已经有这本书
     *
     * @param bookId 系统书本编号
     * @param key    系统书本关键词
     */
    void hasResource(String bookId, String key);

    /**
     * 获取Ebook书籍详情
     *
     * @param bookId 系统书本编号
     * @param userId 用户id
     */
    void getEbookDetailById(String bookId, String userId);


    /**
     * 获取我的书籍列表，有分页和排序
     *
     * @param page      页码
     * @param count     每页条数
     * @param name      书本名称
     * @param grade     年级
     * @param subject   科目
     * @param status    状态
     * @param orderBy   排序方式
     * @param userId    用户id
     */
    void getMyResources(int page, int count, String name, Integer grade, Integer subject, Integer status, int orderBy, String userId);
}
