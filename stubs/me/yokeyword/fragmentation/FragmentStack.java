package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentationMagician;
import android.util.Log;

import java.util.List;

/**
 * Part of the Fragmentation stand-in: the fragment stack on a support FragmentManager. Each
 * started fragment is added over the top one, which is hidden, in a back stack entry named (and
 * tagged) by its class name; a pop reverses that entry.
 */
final class FragmentStack {

    private FragmentStack() {
    }

    /**
     * The top fragment: the last added SupportFragment that is not hidden.
     */
    static SupportFragment top(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && !fragment.isHidden()) {
                return (SupportFragment) fragment;
            }
        }
        return null;
    }

    static void start(FragmentManager fm, ISupportFragment to) {
        start(fm, top(fm).getId(), to);
    }

    static void start(FragmentManager fm, int containerId, ISupportFragment to) {
        Fragment fragment = (Fragment) to;
        String tag = fragment.getClass().getName();
        SupportFragment from = top(fm);
        FragmentTransaction transaction = fm.beginTransaction().add(containerId, fragment, tag);
        if (from != null) {
            transaction.hide(from);
        }
        transaction.addToBackStack(tag).commitAllowingStateLoss();
        FragmentationMagician.executePendingTransactions(fm);
    }

    static void startWithPop(FragmentManager fm, ISupportFragment to) {
        int containerId = top(fm).getId();
        pop(fm);
        start(fm, containerId, to);
    }

    static void pop(FragmentManager fm) {
        FragmentationMagician.popAllowingStateLoss(fm, fm::popBackStackImmediate);
    }

    /**
     * Pops the fragments above the newest one of the class (and that one too when inclusive), then
     * runs afterPop. With no such fragment in the stack the pop fails: nothing is popped and afterPop
     * does not run.
     */
    static void popTo(FragmentManager fm, Class<?> target, boolean inclusive, Runnable afterPop) {
        String tag = target.getName();
        if (fm.findFragmentByTag(tag) == null) {
            Log.e("Fragmentation", "popTo: no " + tag + " in the stack");
            return;
        }
        int flags = inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0;
        FragmentationMagician.popAllowingStateLoss(fm, () -> fm.popBackStackImmediate(tag, flags));
        if (afterPop != null) {
            afterPop.run();
        }
    }

    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... fragments) {
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = (Fragment) fragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        FragmentationMagician.executePendingTransactions(fm);
    }

    /**
     * Shows the fragment and hides every other shown fragment of its container.
     */
    static void showHide(FragmentManager fm, ISupportFragment show) {
        Fragment shown = (Fragment) show;
        FragmentTransaction transaction = fm.beginTransaction().show(shown);
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != shown && fragment != null && fragment.getId() == shown.getId() && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        FragmentationMagician.executePendingTransactions(fm);
    }

    /**
     * Hands a back press to the top fragment, its shown child first, then its own handler. True
     * when one of them handled it.
     */
    static boolean dispatchBack(FragmentManager fm) {
        SupportFragment top = top(fm);
        if (top == null) {
            return false;
        }
        if (dispatchBack(top.getChildFragmentManager())) {
            return true;
        }
        return top.onBackPressedSupport();
    }
}
