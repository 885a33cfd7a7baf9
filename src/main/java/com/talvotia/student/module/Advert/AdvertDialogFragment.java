/*
 * Shows a single advert as a modal dialog. newInstance packs an AdvertConfig into the arguments,
 * onCreate reads it back, and onViewCreated loads its banner with Glide and wires the two image
 * views. The dialog cannot be dismissed by touching outside it or by the back key, so it closes
 * only through the banner or the close image. Each of these reports to the optional
 * OnAdvertListener before calling dismiss. ButterKnife fills the two view fields in onCreateView
 * and clears them in onDestroy.
 */
package com.talvotia.student.module.Advert;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FixDialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.talvotia.student.R;
import com.talvotia.student.model.Entry.AdvertConfig;

public class AdvertDialogFragment extends FixDialogFragment {
    /**
     * Bundle key shared by newInstance and onCreate; both must use the same string or onCreate
     * reads null.
     */
    private static final String KEY_ADVERT_CONFIG = "key_advert_config";
    private AdvertConfig advertConfig;
    private Unbinder unbinder;

    @BindView(R.id.iv_advert_close)
    ImageView ivAdvertClose;
    @BindView(R.id.iv_advert_image)
    ImageView ivAdvertImage;

    /**
     * Use this factory instead of the constructor; a null config is stored as given, and
     * onViewCreated then skips the image load.
     */
    public static AdvertDialogFragment newInstance(AdvertConfig advertConfig) {
        final Bundle args = new Bundle();
        args.putSerializable(KEY_ADVERT_CONFIG, advertConfig);
        AdvertDialogFragment fragment = new AdvertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Held only in this field, not in the arguments, so after the system recreates the fragment it
     * is null until set again; both click handlers tolerate null.
     */
    private OnAdvertListener mOnAdvertListener;

    public void setOnAdvertListener(OnAdvertListener onAdvertListener){
        this.mOnAdvertListener = onAdvertListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, which is why it is called in onCreate
        // rather than in a later callback.
        setStyle(STYLE_NO_TITLE, R.style.AdvertDialog);
        // Assumes the fragment came from newInstance; without arguments getArguments() returns
        // null and this line throws.
        advertConfig = (AdvertConfig) getArguments().getSerializable(KEY_ADVERT_CONFIG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_advert, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog() is null when the fragment is embedded as a plain view rather than shown as a
        // dialog, so the modal settings are skipped in that case.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Swallow the back key so the advert can only be closed via its buttons
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Returning true consumes the back key; every other key returns false and
                    // keeps its default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }

        if (advertConfig != null) {
            // Glide ties the request to this fragment's lifecycle; if the load fails, the default
            // advert drawable is shown instead.
            Glide.with(this).load(advertConfig.getAdvertBannerUrl()).error(R.drawable.ic_default_advert).into(ivAdvertImage);
        }

        ivAdvertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnAdvertListener != null) mOnAdvertListener.onClick();
                // The listener is called before dismiss, so it runs while the fragment is still
                // attached.
                dismiss();
            }
        });

        ivAdvertClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnAdvertListener != null) mOnAdvertListener.onClose();
                dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null if onCreateView never ran, and unbinding the same binding twice would
        // throw.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public interface OnAdvertListener {
        void onClick();
        void onClose();
    }
}
