// Stand-in for the security guard SDK's static data store component.
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    String getExtraData(String key);
}
