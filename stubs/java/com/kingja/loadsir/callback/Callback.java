// Stand-in for LoadSir's Callback (com.kingja.loadsir, not served by the registry): a state page
// whose layout id the subclass gives; LoadService inflates it once and shows it in place of the target.
package com.kingja.loadsir.callback;

import java.io.Serializable;

public abstract class Callback implements Serializable {

    protected abstract int onCreateView();

    /** Layout id of this state page, read by LoadService. */
    public int layoutId() {
        return onCreateView();
    }

    public interface OnReloadListener extends Serializable {
        void onReload(android.view.View v);
    }
}
