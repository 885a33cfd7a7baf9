/*
 * Runs a game page full screen in a web view and answers its bridge calls. The arguments supply
 * the url, the permission flag passed to webView.init and the game id. initView registers named
 * handlers through which the page reads game info, career and rankings, saves game data and asks
 * to leave, and it loads the url only after all of them are registered. The back key is always
 * consumed, so the returnApp call is the page's way out. onDestroyView clears the fullscreen flag
 * and tears the web view down before the views are unbound.
 */
package com.talvotia.student.module.Game;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.model.API.GameAPI;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.module.Game.View.GamePlayWebView;
import com.talvotia.student.module.User.event.VideoAndGameCountEvent;
import com.talvotia.student.webview.WVJBWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayFragment extends BaseNativeFragment {

    @BindView(R.id.web_view)
    GamePlayWebView webView;
    /**
     * Read from the "id" argument; Bundle.getInt gives 0 when the key is absent.
     */
    int gameId;

    public static GamePlayFragment newInstance(Bundle args) {
        GamePlayFragment fragment = new GamePlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_game_play;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared again in onDestroyView.
        _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String url = "";
        boolean isPermissionsGranted = false;
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url");
            isPermissionsGranted = args.getBoolean("isPermissionGranted");
            gameId = args.getInt("id");
        }
        initView(url, isPermissionsGranted);
    }

    private void initView(String url, boolean isPermissionsGranted) {
        webView.init(isPermissionsGranted);
        // Replies with the game's info, or errorReply("gameData") with state 1 on failure.
        webView.registerHandler("getGameDataFromDB", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback response) {
                // The int id is sent as a string; the reply is the game info's toString.
                GameAPI.getGameInfo("" + gameId)
                        .subscribe(gameData -> response.callback(gameData.toString()), error -> {
                            response.callback(errorReply("gameData"));
                        });
            }
        });
        webView.registerHandler("getCareerFromDB", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback response) {
                // Always replies with state 0 and career "student", and only when the page passed
                // a callback.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("state", 0);
                    jsonObject.put("career", "student");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (response != null) response.callback(jsonObject.toString());
            }
        });
        webView.registerHandler("returnApp", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback response) {
                // Closes this fragment without sending any reply to the page.
                pop();
            }
        });
        webView.registerHandler("setGameDataToDB", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback response) {
                // Expects the bridge to hand over a JSONObject; optJSONObject gives null when
                // "gameData" is missing.
                JSONObject jsonObject = (JSONObject) data;
                JSONObject gameData = jsonObject.optJSONObject("gameData");
                GameAPI.setGamaInfo(gameId, gameData)
                        .subscribe(json -> {
                            // refresh the played/watched counters after saving
                            AccountAPI.getUserCountInfo(Account.loginToken()).subscribe(
                                    res -> {
                                        if (res != null) {
                                            // The event carries game_played in t and video_watched
                                            // in z; optString gives an empty string for a missing
                                            // key.
                                            VideoAndGameCountEvent event = new VideoAndGameCountEvent();
                                            event.t = res.optString("game_played");
                                            event.z = res.optString("video_watched");
                                            EventBus.getDefault().post(event);
                                        }
                                    },
                                    error -> {

                                    }
                            );
                            response.callback(json.toString());
                        }, error -> {
                            response.callback(errorReply("gameData"));
                        });
            }
        });
        webView.registerHandler("getRankListFromDB", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback response) {
                JSONObject jsonObject = (JSONObject) data;
                // optInt gives 0 for any missing mode, page or per_page key.
                GameAPI.getGameRanking(gameId, jsonObject.optInt("mode"), jsonObject.optInt("page"), jsonObject.optInt("per_page"))
                        .subscribe(json -> response.callback(json.toString()), error -> {
                            response.callback(errorReply("rankData"));
                        });
            }
        });
        // Loaded last, so the handlers are in place before the page can call them.
        webView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        // Undoes the fullscreen flag set in onViewCreated.
        _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.stopLoading();
            webView.clearCache(true);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        // After the clean-up: super unbinds the views, which nulls webView.
        super.onDestroyView();
    }

    /**
     * Builds the failure reply for a handler, e.g. errorReply("rankData") gives an object whose
     * rankData is the string "{}" and whose state is 1.
     */
    final String errorReply(String item) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(item, "{}");
            jsonObject.put("state", 1);
        } catch (JSONException jE) {
            jE.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back presses are always consumed, leaving the page's returnApp call to close this
        // fragment.
        return true;
    }
}
