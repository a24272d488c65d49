// Stand-in for the mobile PaaS framework's quinox Bundle: an installed bundle's name, version and file.
package com.alipay.mobile.quinox.bundle;

public class Bundle implements IBundle {
    private final String name;
    private final String version;
    private final String location;

    public Bundle(String name, String version, String location) {
        this.name = name;
        this.version = version;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return name + "@" + version + ":" + location;
    }
}
