// Stand-in for LoadSir's LoadService (com.kingja.loadsir, not served by the registry): puts a frame
// where the target view was, with the target inside it; showCallback shows a registered callback's
// page instead of the target (a tap on it calls the reload listener), showSuccess shows the target again.
package com.kingja.loadsir.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadService<T> {
    private final List<Callback> callbacks;
    private final View target;
    private final FrameLayout frame;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<?>, View> pages = new HashMap<>();
    private final Map<Class<?>, Transport> transports = new HashMap<>();

    LoadService(List<Callback> callbacks, View target, Callback.OnReloadListener onReloadListener) {
        this.callbacks = callbacks;
        this.target = target;
        this.onReloadListener = onReloadListener;
        frame = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, params);
    }

    public LoadService setCallBack(Class<? extends Callback> callback, Transport transport) {
        transports.put(callback, transport);
        return this;
    }

    public void showCallback(Class<? extends Callback> callback) {
        View page = pages.get(callback);
        if (page == null) {
            Callback registered = null;
            for (Callback c : callbacks) {
                if (c.getClass() == callback) registered = c;
            }
            if (registered == null) {
                throw new IllegalArgumentException("Callback not registered: " + callback.getName());
            }
            page = LayoutInflater.from(target.getContext()).inflate(registered.layoutId(), frame, false);
            page.setOnClickListener(v -> {
                if (onReloadListener != null) onReloadListener.onReload(v);
            });
            pages.put(callback, page);
            frame.addView(page);
        }
        // In this stub a transport given to setCallBack is run once, on the next showCallback for
        // that callback, and then dropped; LoadSir's own setCallBack runs it at once on the page's
        // view.
        Transport transport = transports.remove(callback);
        if (transport != null) transport.order(target.getContext(), page);
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            child.setVisibility(child == page ? View.VISIBLE : View.GONE);
        }
    }

    public void showSuccess() {
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            child.setVisibility(child == target ? View.VISIBLE : View.GONE);
        }
    }

    /** The callback whose page is showing, or null while the target is shown. */
    public Class<?> getCurrentCallback() {
        // While the target shows this stub gives null, unlike LoadSir, which reports
        // SuccessCallback then.
        for (Map.Entry<Class<?>, View> e : pages.entrySet()) {
            if (e.getValue().getVisibility() == View.VISIBLE) return e.getKey();
        }
        return null;
    }
}
