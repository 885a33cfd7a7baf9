package android.support.v4.app;

import java.util.List;

/**
 * Stand-in for the helper the Fragmentation library ships in this package. It reaches members of
 * the support FragmentManager that are not public.
 */
public class FragmentationMagician {

    /**
     * The fragment manager's active fragments in the order they were made active; removed ones
     * leave null entries.
     */
    public static List<Fragment> getActiveFragments(FragmentManager fragmentManager) {
        return ((FragmentManagerImpl) fragmentManager).getActiveFragments();
    }

    /**
     * Runs a back stack pop even after the state was saved, as commitAllowingStateLoss does for
     * adds.
     */
    public static void popAllowingStateLoss(FragmentManager fragmentManager, Runnable pop) {
        FragmentManagerImpl impl = (FragmentManagerImpl) fragmentManager;
        boolean stateSaved = impl.mStateSaved;
        impl.mStateSaved = false;
        try {
            pop.run();
        } finally {
            impl.mStateSaved = stateSaved;
        }
    }

    /**
     * Executes committed transactions now, unless this manager is already executing (a call from a
     * fragment callback), where they run right after.
     */
    public static void executePendingTransactions(FragmentManager fragmentManager) {
        if (!((FragmentManagerImpl) fragmentManager).mExecutingActions) {
            fragmentManager.executePendingTransactions();
        }
    }
}
