/*
 * Base fragment with a lazily built presenter and a resume hook tied to page visibility. getP
 * creates the presenter through newP on first use and attaches this fragment to it. onDestroyView
 * detaches it and clears the field, so a recreated view gets a new presenter. onResumeLazy fires
 * from onResume when the user-visible hint is set, or from setUserVisibleHint when the hint turns
 * true while the fragment is already resumed.
 */
package com.quarivik.baseui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment template: inflates getLayoutId(), then setUpView on it, then initData. onResumeLazy runs
 * each time the fragment is resumed while it is the page the user sees.
 */
public abstract class XLazyFragment<P> extends Fragment {
    protected Context context;
    private View rootView;
    private P p;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        setUpView(rootView);
        initData(savedInstanceState);
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract P newP();

    public void setUpView(View view) {
    }

    public abstract void initData(Bundle savedInstanceState);

    /**
     * Works only after onCreateView has set rootView.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public P getP() {
        if (p == null) {
            p = newP();
            // If newP returns null, nothing is cached and the next getP calls newP again. A
            // non-null result must be an XPresent, or the cast throws.
            if (p != null) {
                ((XPresent) p).attachV(this);
            }
        }
        return p;
    }

    protected void onResumeLazy() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onResumeLazy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed skips hints that arrive before the fragment is running; onResume handles that
        // case once it resumes.
        if (isVisibleToUser && isResumed()) {
            onResumeLazy();
        }
    }

    @Override
    public void onDestroyView() {
        if (p != null) {
            ((XPresent) p).detachV();
            p = null;
        }
        super.onDestroyView();
    }
}
