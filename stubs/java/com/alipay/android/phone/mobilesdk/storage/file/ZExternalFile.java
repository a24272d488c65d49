// Stand-in for the mobile PaaS framework's ZExternalFile: a file in the app's external files dir, under
// a directory per group.
package com.alipay.android.phone.mobilesdk.storage.file;

import android.content.Context;

import java.io.File;

public class ZExternalFile extends File {
    public ZExternalFile(Context context, String group, String name) {
        super(new File(context.getExternalFilesDir(null), group), name);
    }
}
