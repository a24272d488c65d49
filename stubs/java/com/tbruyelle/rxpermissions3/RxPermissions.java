// Stand-in for tbruyelle's RxPermissions 0.12 (com.tbruyelle.rxpermissions3, JitPack-only, not served):
// BaseFragment only builds it for its fragment; permission requests go through the app's own
// utils.permissions.RxPermissions.
package com.tbruyelle.rxpermissions3;

import androidx.fragment.app.Fragment;

public class RxPermissions {
    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }
}
