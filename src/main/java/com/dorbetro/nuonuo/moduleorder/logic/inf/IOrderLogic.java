package com.dorbetro.nuonuo.moduleorder.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 订单、支付和购买申请(PAY 服务, 路径见 RequestTypeURL.OrderModel)。
 * 结果以 GlobalMessageType.OrderMessageType 的消息码发出, 失败时 obj 为服务端的 msg。
 */
public interface IOrderLogic extends ILogic {

    /**
     * 我的订单, 分页(从 1 开始)。成功 855638057 (OrderNewsBean), 失败 855638058。
     */
    void getMyOrdersNew(int pageNo, int pageSize);

    /**
     * 订单详情。成功 855638077 (Order), 失败 855638078。
     */
    void getMyOrderDetailNew(String orderId);

    /**
     * 新建订单(购买所选价格的书籍或套餐)。成功 855638027 (Order, 新订单), 失败 855638028 (msg)。
     */
    void createOrder(String userId, String productType, String productId, String priceId);

    /**
     * 为订单发起支付, payMethod 为 "WECHAT" 或 "ALIPAY"。
     * 成功: 微信 855638030 (PayInfo), 支付宝 855638029 (支付宝订单串 String); 失败 855638038 (msg)。
     */
    void doPay(String userId, String payMethod, String orderId);

    /**
     * 我的购买申请, 分页(从 1 开始); status 为空时取全部。成功 855638047 (ApplyList), 失败 855638048 (msg)。
     */
    void getMyApplies(String status, int pageNo, int pageSize);

    /**
     * 申请详情。成功 855638067 (Apply), 失败 855638068 (msg)。
     */
    void getMyApplyDetail(String applyId);
}
