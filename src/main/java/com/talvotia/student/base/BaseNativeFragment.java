/*
 * Inflates getLayoutResource() into the container without attaching it, then binds this fragment's
 * ButterKnife fields and listeners to the new view. It unbinds them when the view is destroyed, so
 * subclasses may use bound fields only between onCreateView and onDestroyView.
 */
package com.talvotia.student.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment whose view is the layout getLayoutResource(), bound with ButterKnife while it exists.
 */
public abstract class BaseNativeFragment extends BaseFragment {
    private Unbinder unbinder;

    protected abstract int getLayoutResource();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        // The Unbinder is kept so onDestroyView can clear the bound fields; otherwise they would
        // keep pointing at the old view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
