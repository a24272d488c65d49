// Stand-in for the mobile PaaS framework's MetaInfoCfg: a module's registration list. The framework
// stand-in (LauncherApplicationAgent.postLoad) finds the subclasses listed in
// META-INF/services/com.alipay.mobile.framework.MetaInfoCfg and reads their descriptions.
package com.alipay.mobile.framework;

import java.util.List;
import java.util.Map;

public abstract class MetaInfoCfg {
    public abstract void initDescriptionsWithMap(Map<String, List<MicroDescription<?>>> descriptionMap);
}
