package me.yokeyword.fragmentation;

/**
 * Stand-in for Fragmentation's ISupportFragment: a fragment of the app's fragment stack.
 */
public interface ISupportFragment {

    /**
     * Back pressed while this fragment is on top. True when handled; false lets it pass on.
     */
    boolean onBackPressedSupport();
}
