// Stand-in for ShareSDK's entry point: gives the platform of a name (those the app shares to), bound
// to the application's context; null for any other name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        Context context = application();
        if (context == null || name == null) {
            return null;
        }
        switch (name) {
            case Wechat.NAME:
                return new Wechat(context);
            case WechatMoments.NAME:
                return new WechatMoments(context);
            case QQ.NAME:
                return new QQ(context);
            case QZone.NAME:
                return new QZone(context);
            case SinaWeibo.NAME:
                return new SinaWeibo(context);
            default:
                return null;
        }
    }

    // The app never initialises ShareSDK with a context, so the running application is looked up.
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
