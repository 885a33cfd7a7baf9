package android.support.v4.app;

/**
 * A DialogFragment that can also be shown after the host saved its state. It sits in the support
 * package to set DialogFragment's package-private flags, as show() does.
 */
public class FixDialogFragment extends DialogFragment {

    public void showLoss(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
