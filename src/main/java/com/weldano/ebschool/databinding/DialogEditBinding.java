package com.weldano.ebschool.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.weldano.ebschool.R;

/**
 * Binding of layout dialog_edit (written by hand in place of the data-binding compiler's output):
 * the layout has no variables, so it only holds its views.
 */
public class DialogEditBinding extends ViewDataBinding {
    public final TextView title;
    public final EditText et;
    public final TextView cancel;
    public final TextView confirm;

    public DialogEditBinding(View root) {
        super((Object) null, root, 0);
        title = root.findViewById(R.id.title);
        et = root.findViewById(R.id.et);
        cancel = root.findViewById(R.id.cancel);
        confirm = root.findViewById(R.id.confirm);
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
