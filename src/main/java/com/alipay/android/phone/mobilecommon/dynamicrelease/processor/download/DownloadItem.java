/*
 * Wraps one dynamic resource item with its business type and version, derives the local file names
 * for the full and diff downloads, and collects the network levels the item allows from its extra
 * data.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

import android.text.TextUtils;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.BaseResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.ExtraData;

import java.util.ArrayList;
import java.util.List;

public class DownloadItem extends BaseResourceItem {
    // 业务类型
    public final String       drt;
    // 业务版本
    public final String       drv;
    // 文件名或文件夹名，不含路径
    public final String       fileName;
    // 差分文件名，不含路径
    public final String       diffFileName;

    // 业务方需要的网络制式，若为空则表示所有环境都需要
    public final List<String> netLevels = new ArrayList<>();

    public DownloadItem(DynamicResourceBizType bizType, String bizVersion, DynamicResourceItem item) {
        super(item);
        this.drt = bizType.name();
        this.drv = bizVersion;
        String suffix = DownloadItem.suffix(bizType);
        this.fileName = item.resId + "@" + item.resVersion + suffix;
        this.diffFileName = item.resId + "@" + item.resVersion + "_diff" + suffix;
        if (item.resExtraData != null) {
            for (ExtraData extraData : item.resExtraData) {
                // Every extra entry whose key is "net" in any case adds to the list, so several
                // entries accumulate and duplicates are kept.
                if (extraData != null && "net".equalsIgnoreCase(extraData.key) && !TextUtils.isEmpty(extraData.value)) {
                    // Parts are not trimmed: "wifi, 4g" yields "wifi" and " 4g", and "wifi,,4g"
                    // keeps an empty middle entry.
                    String[] nets = extraData.value.split(",");
                    for (String net : nets) {
                        netLevels.add(net);
                    }
                }
            }
        }
    }

    /**
     * HOTPATCH and BUNDLE share the ".jar" suffix, and the constructor uses the same suffix for
     * both the full and the diff file name.
     */
    public static String suffix(DynamicResourceBizType bizType) {
        switch (bizType) {
            case HOTPATCH:
                return ".jar";
            case BUNDLE:
                return ".jar";
            default:
                return ".dyre";
        }
    }

    @Override
    public String toString() {
        return "DownloadItem{" + super.toString() + ", drt='" + drt + '\'' + ", drv='" + drv + '\'' + ", fileName='"
               + fileName + '\'' + ", diffFileName='" + diffFileName + '\'' + '}';
    }

}
