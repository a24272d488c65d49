// Stand-in for the H5 container's (Nebula) H5EventFilter: collects the actions a plug-in claims.
package com.alipay.mobile.h5container.api;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class H5EventFilter {
    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        actions.add(action);
    }

    public void setEventsList(List<String> list) {
        actions.clear();
        actions.addAll(list);
    }

    public Set<String> getActions() {
        return actions;
    }
}
