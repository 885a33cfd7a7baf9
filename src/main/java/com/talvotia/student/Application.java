/*
 * Sets up process-wide services once when the app process starts: push registration with a
 * notification channel, analytics, the default Realm database, fragment navigation, the video
 * player and its downloader, and the image picker's loader and cropper. onCreate runs these in a
 * fixed order. It then exposes the instance and an open Realm through public fields that other
 * classes can read afterwards.
 */
package com.talvotia.student;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alivc.player.AliVcMediaPlayer;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.umeng.commonsdk.UMConfigure;
import com.talvotia.student.constants.Constant;
import com.talvotia.student.push.PushMessageIntentService;
import com.talvotia.student.view.BoxingPicassoLoader;
import com.talvotia.student.view.BoxingUcrop;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import me.yokeyword.fragmentation.Fragmentation;

public class Application extends MultiDexApplication {

    /**
     * Set in onCreate, so it stays null until the framework has created this Application.
     */
    public static Application shareInstance = null;

    /**
     * Default Realm instance opened on the thread that runs onCreate; this class never closes it,
     * so it stays open for the life of the process.
     */
    public Realm sharedRealm;

    public static int sBadgeCount;

    @Override
    public void onCreate() {
        super.onCreate();

        shareInstance = this;

        // Push setup runs first, and it creates the notification channel before registering the
        // device.
        initCloudChannel(this);

        UMConfigure.setLogEnabled(true);

        // Initialises analytics as a phone device, using the key from Constant and the channel
        // string as given; the last argument, the push secret, is null.
        UMConfigure.init(this, Constant.UM_KEY, "XSJ", UMConfigure.DEVICE_TYPE_PHONE, null);

        // Realm.init must run before the default configuration is built or any instance is opened.
        Realm.init(this);

        // Schema version 1 with no migration set, so data already stored on the device must match
        // this schema.
        RealmConfiguration config = new RealmConfiguration.Builder()
            .schemaVersion(1)
            .build();
        Realm.setDefaultConfiguration(config);
        // Opened after setDefaultConfiguration so it uses the version-1 config; MainActivity opens
        // the same default file through Realm.getDefaultInstance.
        sharedRealm = Realm.getDefaultInstance();

        // Installs Fragmentation's global settings once for the process, before any activity
        // builds a fragment stack.
        Fragmentation.builder()
            .stackViewMode(Fragmentation.BUBBLE)
            .debug(false)
            .install();

        AliVcMediaPlayer.init(getApplicationContext());

        // Download files go to a folder on external storage, and the player's secret image file is
        // read from another path there; setMaxNums gives the manager a limit of 2.
        AliyunDownloadConfig downloader = new AliyunDownloadConfig();

        downloader.setDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save/");

        downloader.setSecretImagePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/aliyun/encryptedApp.dat");

        downloader.setMaxNums(2);

        // Hands the config to the download manager singleton so that later downloads use these
        // paths.
        AliyunDownloadManager.getInstance(this).setDownloadConfig(downloader);

        // Picker thumbnails are drawn through Picasso and crops go through uCrop; both are set
        // here before any picker screen can open.
        BoxingMediaLoader.getInstance().init(new BoxingPicassoLoader());//替换自定义的图片加载器
        BoxingCrop.getInstance().init(new BoxingUcrop());

    }

    /**
     * Registration results arrive later in the callback and are only logged, so a failed
     * registration does not stop start-up.
     */
    private void initCloudChannel(Context applicationContext) {
        createNotificationChannel();

        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("appdebug", "init cloudchannel success" + "|" + pushService.getDeviceId() + "|" + pushService.getUTDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d("appdebug", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        // Incoming push messages and notifications are delivered to PushMessageIntentService.
        pushService.setPushIntentService(PushMessageIntentService.class);

        MiPushRegister.register(getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY"); // 初始化小米辅助推送

        HuaWeiRegister.register(getApplicationContext()); // 接入华为辅助推送
    }

    /**
     * Channels exist only from Android 8.0 (API 26); on older versions this does nothing. Creating
     * a channel whose id already exists keeps the user's settings, so running this on every start
     * is harmless.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

            String id = "1";
            String description = "notification description";

            NotificationChannel mChannel = new NotificationChannel(id, "notification channel", NotificationManager.IMPORTANCE_HIGH);

            mChannel.setDescription(description);

            mChannel.enableLights(true);

            mChannel.setLightColor(Color.RED);

            mChannel.enableVibration(true);

            // The pattern alternates off and on times in milliseconds: wait 100, vibrate 200, wait
            // 300, vibrate 400, and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
