/*
 * Bottom share sheet drawn over a dimmed backdrop. It starts invisible; show makes it visible,
 * slides the panel up and fades the backdrop in, and dismiss fades the backdrop out, slides the
 * panel down and hides the whole view once the slide ends. A tap on a platform button reports that
 * platform's ShareSDK name to the listener without dismissing; a tap on the backdrop or the cancel
 * button dismisses.
 */
package com.talvotia.student.module.Course.View;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talvotia.student.R;

public class SharePopupView extends FrameLayout {

    @BindView(R.id.popup_dimmed)
    View dimmedView;

    @BindView(R.id.popup_container)
    View popupContainer;

    @BindView(R.id.share_wechat)
    Button shareWeChat;

    @BindView(R.id.share_qq)
    Button shareQQ;

    @BindView(R.id.share_qzone)
    Button shareQZone;

    @BindView(R.id.share_timeline)
    Button shareTimeline;

    @BindView(R.id.share_sina)
    Button shareSina;

    /**
     * Optional; while it is null, platform taps are ignored.
     */
    private LiveSharePopupViewListener listener;

    public void setListener(LiveSharePopupViewListener listener) {
        this.listener = listener;
    }

    public SharePopupView(@NonNull Context context) {
        this(context, null);
    }

    public SharePopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SharePopupView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.popup_view_share, this);
        ButterKnife.bind(this);
        // Starting INVISIBLE keeps the sheet hidden until show and makes an early dismiss a no-op
        // through its visibility check.
        setVisibility(INVISIBLE);
    }


    @OnClick({R.id.share_sina, R.id.share_timeline, R.id.share_qzone, R.id.share_qq, R.id.share_wechat})
    public void onShare(View view) {
        // An id matching no case leaves platform as the empty string, which is still passed to the
        // listener.
        String platform = "";
        switch (view.getId()) {
            case R.id.share_sina:
                platform = SinaWeibo.NAME;
                break;

            case R.id.share_timeline:
                platform = WechatMoments.NAME;
                break;

            case R.id.share_qzone:
                platform = QZone.NAME;
                break;

            case R.id.share_qq:
                platform = QQ.NAME;
                break;

            case R.id.share_wechat:
                platform = Wechat.NAME;
                break;
        }

        if (listener != null) {
            listener.onShareTo(platform);
        }
    }

    @OnClick(R.id.cancel_share)
    void onCancelShare() {
        dismiss();
    }

    public void show() {

        setVisibility(VISIBLE);

        // All five platform buttons are made visible on every show.
        shareQQ.setVisibility(VISIBLE);
        shareTimeline.setVisibility(VISIBLE);
        shareQZone.setVisibility(VISIBLE);
        shareSina.setVisibility(VISIBLE);
        shareWeChat.setVisibility(VISIBLE);

        // The backdrop is hidden before its fade starts and revealed in onStart, so it does not
        // flash at full opacity first.
        dimmedView.setVisibility(INVISIBLE);

        // The panel slides for 450 ms while the backdrop fades in over 250 ms.
        YoYo.with(Techniques.SlideInUp)
                .interpolate(new AccelerateDecelerateInterpolator())
                .duration(450)
                .onStart(animator -> popupContainer.setVisibility(VISIBLE))
                .playOn(popupContainer);

        YoYo.with(Techniques.FadeIn)
                .duration(250)
                .onStart(animator -> dimmedView.setVisibility(VISIBLE))
                .playOn(dimmedView);
    }


    @OnClick({R.id.popup_dimmed})
    public void dismiss() {
        // The root stays VISIBLE until the 450 ms slide-out ends, so a second dismiss during that
        // slide passes this check and restarts both animations.
        if (getVisibility() != VISIBLE) {
            return;
        }

        YoYo.with(Techniques.FadeOut)
                .duration(250)
                .onEnd(animator -> dimmedView.setVisibility(INVISIBLE))
                .playOn(dimmedView);


        YoYo.with(Techniques.SlideOutDown)
                .interpolate(new AccelerateDecelerateInterpolator())
                .duration(450)
                .onEnd(animator -> {
                    popupContainer.setVisibility(INVISIBLE);
                    setVisibility(INVISIBLE);
                })
                .playOn(popupContainer);
    }

    /**
     * Receives the platform name chosen in onShare.
     */
    public interface LiveSharePopupViewListener {
        void onShareTo(String platform);
    }
}
