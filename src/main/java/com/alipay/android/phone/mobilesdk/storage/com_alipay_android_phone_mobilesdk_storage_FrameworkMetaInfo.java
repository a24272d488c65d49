/*
 * Registers one broadcast receiver description with the framework's description map under this
 * bundle's name. The description ties the receiver class to two framework message codes.
 * initDescriptionsWithMap builds the description and passes it to insertDescription, which files
 * it in the per-bundle list.
 */
package com.alipay.android.phone.mobilesdk.storage;

import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class com_alipay_android_phone_mobilesdk_storage_FrameworkMetaInfo extends MetaInfoCfg {

    /**
     * Creates the bundle's list on first use and appends to it after that, so repeated calls keep
     * every description, duplicates included. A null bundle name or a null description is dropped
     * without any error.
     */
    private void insertDescription(Map<String, List<MicroDescription<?>>> descriptionMap, String bundleName, MicroDescription<?> description) {
        if (bundleName == null || bundleName.length() < 0 || description == null) {
            return;
        }
        List<MicroDescription<?>> factoryInfoList  = descriptionMap.get(bundleName);
        if (factoryInfoList == null) {
            factoryInfoList = new ArrayList<>();
            descriptionMap.put(bundleName, factoryInfoList);
        }
        factoryInfoList.add(description);
    }

    @Override
    public void initDescriptionsWithMap(Map<String, List<MicroDescription<?>>> mDescriptionMap) {
        BroadcastReceiverDescription broadcastReceiverDescription = new BroadcastReceiverDescription();
        broadcastReceiverDescription.setClassName("com.alipay.android.phone.mobilesdk.storage.UniformStorageMonitorReceiver");
        broadcastReceiverDescription.setMsgCode(new String[] {
            "com.alipay.mobile.framework.USERLEAVEHINT",
            "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND"
        });
        insertDescription(mDescriptionMap, "com-alipay-android-phone-mobilesdk-storage", broadcastReceiverDescription);
    }
}
