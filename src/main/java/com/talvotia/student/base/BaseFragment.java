package com.talvotia.student.base;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A fragment of the stack; as a Home tab, multiSelect() runs when its tab is tapped while shown.
 */
public abstract class BaseFragment extends SupportFragment {

    public void multiSelect() {
    }
}
