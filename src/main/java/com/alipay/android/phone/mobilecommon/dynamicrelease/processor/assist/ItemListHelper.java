/*
 * Static helper that compares two resource lists by resId and returns either the ids in the first
 * list that also appear in the second, or the ids that do not.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.assist;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.AbsResourceItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 元素列表辅助工具(交差集合)
 * 
 */
public class ItemListHelper {
    
    private ItemListHelper() {
    }
    
    /**
     * 交差集合运算
     * 
     * @param and 是否取交集 / 是否取差集
     */
    public static Set<String> collect(List<? extends AbsResourceItem> items, List<? extends AbsResourceItem> entities, boolean and) {
        HashSet<String> cache = new HashSet<String>();
        if (entities != null && !entities.isEmpty()) {
            for (AbsResourceItem entity : entities) {
                cache.add(entity.resId);
            }
        }
        Set<String> result = new HashSet<String>();
        if (items != null && !items.isEmpty()) {
            for (AbsResourceItem item : items) {
                if (and) {
                    if (cache.contains(item.resId)) {
                        result.add(item.resId);
                    }
                } else {
                    if (!cache.contains(item.resId)) {
                        result.add(item.resId);
                    }
                }
            }
        }
        return result;
    }
}
