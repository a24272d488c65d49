package androidx.databinding;

import android.view.View;

import com.weldano.ebschool.R;
import com.weldano.ebschool.databinding.DialogEditBinding;

/**
 * The app's binder mapper (written by hand in place of the data-binding compiler's output), which
 * DataBindingUtil loads by this name: it knows the one data-bound layout, dialog_edit.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.dialog_edit && "layout/dialog_edit_0".equals(view.getTag())) {
            return new DialogEditBinding(view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/dialog_edit_0".equals(tag) ? R.layout.dialog_edit : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
