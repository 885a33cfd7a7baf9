/*
 * Shares a lesson or any web page through ShareSDK and reports the outcome as an
 * Observable<String>: "分享成功" on success and null on failure, cancel, a missing client app or
 * missing input. The lesson overload builds the text, title and link from the Media and lesson id
 * and hands them to the general overload, which wraps the SDK's listener callbacks in
 * Observable.create. Every path emits one value and then completes, and each SDK outcome is also
 * shown to the user as a toast.
 */
package com.talvotia.student.model.API;

import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.talvotia.student.model.Entry.Media;
import com.talvotia.student.utils.ToastUtils;

import java.util.HashMap;

import rx.Observable;

/**
 * Holds only static methods and keeps no state of its own.
 */
public class ShareAPI  {
    /**
     * 分享课程到平台，生成分享文字和标题链接
     * @param platform  分享平台
     * @param lessonId  分享的lessonid
     * @param media  视频实体
     * @return info is "分享成功" when success else null.
     */
    public static Observable<String> shareTo(String platform, int lessonId, Media media){
        // A null platform or media ends at once with a single null value and shows no toast.
        if(platform == null || media == null){
            return Observable.just(null);
        }
        // The lesson id is inserted with %d, and this one link is used as both the page url and
        // the title link.
        String url = String.format("https://v2.lessons.example/lesson/%d/share/stu",lessonId);
        String text = String.format("我在示例学生版app上学习了《%s》，瞬间理解该知识点了，再也不怕老师提问了。",media.name);
        String title = media.name;
        // The map returns s whether or not it is null, so the general overload's result reaches
        // the caller unchanged.
        return shareTo(platform, title, text,url, media.image).map(s -> {
            if(s != null){
                return s;
            }else {
                return null;
            }
        });
    }

    /**
     * 分享到平台，指定文字和标题链接
     * @param platform  分享平台
     * @param title 分享title
     * @param text 分享内容
     * @param url 分享导航url
     * @param imageUrl 图片url
     * @return info is "分享成功" when success else null
     */
    public static Observable<String> shareTo(final String platform, final String title, final String text, String url, String imageUrl){

        // Nothing happens until subscription; each subscriber runs this block again, building new
        // params and setting the platform's listener afresh.
        return Observable.create(subscriber -> {
            Platform plat = ShareSDK.getPlatform(platform);
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setText(text);
            shareParams.setImageUrl(imageUrl);
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            shareParams.setTitle(title);
            shareParams.setUrl(url);
            shareParams.setTitleUrl(url);
            // An unknown platform name or an unusable client app emits null and completes first,
            // then asks the user to install the app.
            if(plat == null || !plat.isClientValid()){
                subscriber.onNext(null);
                subscriber.onCompleted();
                String appName = "";
                // WechatMoments shares the Wechat label and QZone the QQ label; any other name
                // leaves appName empty, so the toast shows only the install prompt.
                switch (platform){
                    case "Wechat":
                        appName = "微信";
                        break;
                    case "QQ":
                        appName = "QQ";
                        break;
                    case "SinaWeibo":
                        appName = "微博";
                        break;
                    case "WechatMoments":
                        appName = "微信";
                        break;
                    case "QZone":
                        appName= "QQ";
                        break;
                }
                ToastUtils.showToast("请安装"+appName+"客户端");
            }else {
                // The long toast is shown before share starts, so the user sees progress while the
                // client app opens.
                ToastUtils.showToast("分享中",Toast.LENGTH_LONG);
                // Each callback emits one value and completes, and the toast comes after, so the
                // caller is told before the user is.
                plat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                        subscriber.onNext("分享成功");
                        subscriber.onCompleted();
                        ToastUtils.showToast("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                        ToastUtils.showToast("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                        ToastUtils.showToast("取消分享");
                    }
                });
                // The result arrives later through one of the listener callbacks above, not from
                // this call.
                plat.share(shareParams);
            }
        });
    }
}
