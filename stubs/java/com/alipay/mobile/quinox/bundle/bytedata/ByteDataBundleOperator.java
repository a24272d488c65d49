// Stand-in for the mobile PaaS framework's quinox ByteDataBundleOperator: reads and writes the
// installed-bundle list (bundles-<productVersion>.cfg in the plugin dir, as data-stream records) and
// reads a bundle's name and version from its jar manifest (Bundle-Name, Bundle-Version).
package com.alipay.mobile.quinox.bundle.bytedata;

import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobile.quinox.bundle.IBundle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class ByteDataBundleOperator {
    private final File dir;
    private final String opVersion;

    public ByteDataBundleOperator(File dir) {
        this(dir, null);
    }

    public ByteDataBundleOperator(File dir, String opVersion) {
        this.dir = dir;
        this.opVersion = opVersion;
    }

    protected File getCfgFile() {
        return new File(dir, "bundles-" + opVersion + ".cfg");
    }

    public void readBundlesFromCfg(List<String> names, Map<String, IBundle> bundles) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(getCfgFile()))) {
            for (int i = in.readInt(); i > 0; i--) {
                Bundle bundle = new Bundle(in.readUTF(), in.readUTF(), in.readUTF());
                names.add(bundle.getName());
                bundles.put(bundle.getName(), bundle);
            }
        }
    }

    public void writeBundlesToCfg(Collection<Bundle> bundles) throws IOException {
        dir.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getCfgFile()))) {
            out.writeInt(bundles.size());
            for (Bundle bundle : bundles) {
                out.writeUTF(bundle.getName());
                out.writeUTF(bundle.getVersion());
                out.writeUTF(bundle.getLocation());
            }
        }
    }

    public Bundle createBundleFromZipFile(String path) throws IOException {
        try (JarFile jar = new JarFile(path)) {
            Manifest manifest = jar.getManifest();
            if (manifest == null) {
                throw new IOException("No manifest in " + path);
            }
            Attributes attributes = manifest.getMainAttributes();
            return new Bundle(attributes.getValue("Bundle-Name"), attributes.getValue("Bundle-Version"), path);
        }
    }
}
