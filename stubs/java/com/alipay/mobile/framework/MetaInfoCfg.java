// Stand-in for the mobile PaaS framework's MetaInfoCfg: a bundle's registration class, which
// files the bundle's service descriptions under its micro id.
package com.alipay.mobile.framework;

import java.util.List;
import java.util.Map;

public abstract class MetaInfoCfg {

    public abstract void initDescriptionsWithMap(Map<String, List<MicroDescription<?>>> descriptionMap);
}
