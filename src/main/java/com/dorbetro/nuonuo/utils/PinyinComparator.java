/*
 * Orders contacts by type string with every "#" last; for example "B", "#", "A" sorts to "A", "B",
 * "#".
 */
package com.dorbetro.nuonuo.utils;

import com.dorbetro.nuonuo.model.ContactUserType;

import java.util.Comparator;

/**
 * @Description: 拼音比较类
 */
public class PinyinComparator implements Comparator<ContactUserType> {

    @Override
    public int compare(ContactUserType o1, ContactUserType o2) {
        // 对#的处理
        if (o2.type.equals("#") && !o1.type.equals("#")) {
            return -1;
        } else if (o1.type.equals("#") && !o2.type.equals("#")) {
            return 1;
        } else {
            // Both or neither are "#": plain String order.
            return o1.type.compareTo(o2.type);
        }
    }

}
