/*
 * Checks that mapMdsHost rewrites the download addresses in a resource result to the base URL that
 * the application's manifest meta-data holds under mds.host.map. The rewrite covers each item's
 * file URL and the values of its extra data.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionExtraData;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MdsHostMapUtilTest {

    @Test
    public void releaseUrlsAreMovedToTheManifestHost() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("mds.host.map", "http://127.0.0.1:18090/files/");
        // The shadow package manager's mutable package info lets the test set meta-data that an
        // app would declare in its manifest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

        UnionExtraData extra = new UnionExtraData();
        extra.key = "patch";
        extra.value = "https://cdn.release.test/p/1.patch";
        UnionResourceItem item = new UnionResourceItem();
        item.resId = "bundle-1";
        item.fileUrl = "https://cdn.release.test/b/1.jar";
        item.resExtraData = Collections.singletonList(extra);
        UnionResourceInfo info = new UnionResourceInfo();
        info.item = Collections.singletonList(item);
        UnionResourceResult result = new UnionResourceResult();
        result.info = Collections.singletonList(info);

        // Walks from result to info to item to extra data and changes the objects in place, so the
        // same instances are checked afterwards.
        MdsHostMapUtil.mapMdsHost(app, result);

        // The scheme and host of each address give way to the mapped base while the path after the
        // host is kept, so /b/1.jar ends up under /files/.
        assertEquals("http://127.0.0.1:18090/files/b/1.jar", item.fileUrl);
        assertEquals("http://127.0.0.1:18090/files/p/1.patch", extra.value);
    }
}
