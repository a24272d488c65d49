// Stand-in for the mobile PaaS H5 adapter's MpaasNebulaUpdateCallback: told the result of
// MPNebula.updateAllApp (an open class so callers may call super.onResult).
package com.mpaas.nebula.adapter.api;

public class MpaasNebulaUpdateCallback {
    public void onResult(boolean success, boolean isLimit) {
    }
}
