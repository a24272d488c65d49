// Stand-in for the susyimes rx2luban fork's OnCompressListener (JitPack-only, not served).
package com.susyimes.funbox.rx2luban.luban.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
