/*
 * Registers three lazily created services with the framework under one id, each mapping an
 * implementation class name to its interface name. initDescriptionsWithMap builds a
 * ServiceDescription for each pair, and insertDescription adds it to the list stored for that id,
 * creating the list on first use.
 */
package com.alipay.android.phone.bluetoothsdk;

import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class com_alipay_android_phone_bluetoothsdk_FrameworkMetaInfo extends MetaInfoCfg {

    private void insertDescription(Map<String, List<MicroDescription<?>>> mDescriptionMap, String pMicroId,
                                   MicroDescription<?> pDescription) {
        // length() is never negative, so only a null id or a null description is rejected, and an
        // empty id is accepted.
        if(pMicroId == null || pMicroId.length() < 0 || pDescription == null) return;
        List<MicroDescription<?>> lDescriptionList = mDescriptionMap.get(pMicroId);
        if(lDescriptionList == null) {
            lDescriptionList = new ArrayList<>();
            mDescriptionMap.put(pMicroId, lDescriptionList);
        }
        // Descriptions are appended, so inserting the same one twice gives two entries in the
        // list.
        lDescriptionList.add(pDescription);
    }

    /**
     * 初始框架所需要的描述信息
     */
    @Override
    public void initDescriptionsWithMap(Map<String, List<MicroDescription<?>>> mDescriptionMap) {
            // All three services use the same id, so they end up in one list in the order they are
            // inserted here.
            ServiceDescription service = new ServiceDescription();
            service.setClassName("com.alipay.android.phone.bluetoothsdk.BleServiceImpl");
            service.setInterfaceClass("com.alipay.android.phone.bluetoothsdk.BleService");
            service.setLazy(true);
            insertDescription(mDescriptionMap, "com-alipay-android-phone-bluetoothsdk", service);
        
            service = new ServiceDescription();
            service.setClassName("com.alipay.android.phone.bluetoothsdk.better.ble.BetterBleServiceImpl");
            service.setInterfaceClass("com.alipay.android.phone.bluetoothsdk.better.ble.BetterBleService");
            service.setLazy(true);
            insertDescription(mDescriptionMap, "com-alipay-android-phone-bluetoothsdk", service);
        
            service = new ServiceDescription();
            service.setClassName("com.alipay.android.phone.bluetoothsdk.beacon.MyBeaconServiceImpl");
            service.setInterfaceClass("com.alipay.android.phone.bluetoothsdk.beacon.MyBeaconService");
            service.setLazy(true);
            insertDescription(mDescriptionMap, "com-alipay-android-phone-bluetoothsdk", service);
        
    }

}
