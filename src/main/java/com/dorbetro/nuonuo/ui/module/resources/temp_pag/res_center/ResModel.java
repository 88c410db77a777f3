/*
 * Serializable text-only summary of one resource, passed to ResDetailsUI under "to_key"; readers
 * parse resId and compare isFree as strings.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.res_center;

import java.io.Serializable;

/**
 * 资源(产品)的摘要: 列表项与资源详情页之间传递(Intent 的 "to_key")。
 * 价格以两位小数的文本保存; isFree 为 "1" 时免费(或已购买)。
 */
public class ResModel implements Serializable {
    public String resId;
    public String imgUrl;
    public String titleName;
    public String fromLocation;
    public String isFree;
    public String goodsMoney;
    public String goodsOldMoney;
    public String usePerson;
}
