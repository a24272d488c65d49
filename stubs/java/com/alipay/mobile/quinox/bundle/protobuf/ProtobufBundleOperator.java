// Stand-in for the mobile PaaS framework's quinox ProtobufBundleOperator: the older installed-bundle
// list (bundles-<productVersion>.pb in the plugin dir), read the same way as the byte-data one.
package com.alipay.mobile.quinox.bundle.protobuf;

import com.alipay.mobile.quinox.bundle.bytedata.ByteDataBundleOperator;

import java.io.File;

public class ProtobufBundleOperator extends ByteDataBundleOperator {
    private final File dir;
    private final String opVersion;

    public ProtobufBundleOperator(File dir, String opVersion) {
        super(dir, opVersion);
        this.dir = dir;
        this.opVersion = opVersion;
    }

    @Override
    protected File getCfgFile() {
        return new File(dir, "bundles-" + opVersion + ".pb");
    }
}
