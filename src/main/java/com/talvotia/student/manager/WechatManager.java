package com.talvotia.student.manager;

import android.content.Context;

import com.talvotia.student.constants.Constant;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opens WeChat mini programs through the WeChat OpenSDK.
 */
public class WechatManager {
    private final IWXAPI api;

    public WechatManager(Context context) {
        api = WXAPIFactory.createWXAPI(context, Constant.WX_APP_ID, false);
        api.registerApp(Constant.WX_APP_ID);
    }

    /**
     * Returns false when WeChat could not be asked, e.g. it is not installed.
     */
    public boolean launchMiniProgram(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return api.sendReq(req);
    }
}
