/*
 * Runs a homework web page inside a bridge WebView and answers three named calls from the page.
 * readyForFetch relays a request to HomeWorkAPI.getData and returns the result. readyForPrepare
 * returns the user's grade and semester, and for fetchHomework it also returns the homework list,
 * the class and the ids. readyForBack posts a HomeworkCompleteEvent and closes the screen.
 * onViewCreated reads the factory arguments into fields and registers the handlers before loadUrl,
 * so they exist once the page starts calling, and a loading animation covers each page load from
 * start to finish.
 */
package com.talvotia.student.module.HomeWork;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.API.HomeWorkAPI;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.HomeworkCompleteEvent;
import com.talvotia.student.model.Entry.User;
import com.talvotia.student.utils.ToastUtils;
import com.talvotia.student.webview.WVJBWebView;
import com.talvotia.student.webview.WVJBWebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkDoFragment extends BaseNativeFragment {

    @BindView(R.id.web_view)
    WVJBWebView     webView;
    @BindView(R.id.loading_container)
    LinearLayout    loadingContainer;
    @BindView(R.id.loading_view)
    LottieAnimationView loadingView;

    /**
     * Stays "" unless a factory supplied it; readyForPrepare parses it as a JSON array.
     */
    private              String homeworks = "";
    private String url;
    /**
     * homeworkId and lessonId read as 0 when the factory used did not set them, and 0 is sent to
     * the page as an empty string.
     */
    private int    homeworkId;
    private int    lessonId;
    private long   deadline;

    public static HomeWorkDoFragment newInstance(String url, String homeworks, int homeworkId, long deadline) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("homeworks", homeworks);
        bundle.putInt("homeworkId", homeworkId);
        bundle.putLong("deadline", deadline);
        HomeWorkDoFragment fragment = new HomeWorkDoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Like the first factory, but it stores lessonId instead of homeworkId; note that deadline
     * comes before lessonId in this parameter list.
     */
    public static HomeWorkDoFragment newInstance(String url, String homeworks, long deadline,int lessonId) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("homeworks", homeworks);
        bundle.putInt("lessonId", lessonId);
        bundle.putLong("deadline", deadline);
        HomeWorkDoFragment fragment = new HomeWorkDoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Takes only a page address, so homeworks stays "" and every id and the deadline read as 0.
     */
    public static HomeWorkDoFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        HomeWorkDoFragment fragment = new HomeWorkDoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns true for every back press, reporting it as handled; the only pop in this fragment is
     * the one in readyForBack.
     */
    @Override
    public boolean onBackPressedSupport() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            homeworks = bundle.getString("homeworks", "");
            homeworkId = bundle.getInt("homeworkId", 0);
            deadline = bundle.getLong("deadline", 0);
            lessonId=bundle.getInt("lessonId");
        }
        loadingView.setAnimation("loading.json");
        loadingView.loop(true);
        // DOM storage and database access let the page keep its own storage, and LOAD_DEFAULT uses
        // cached resources unless they have expired.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new CustomWebViewClient(webView));
        registerMethod();
        webView.loadUrl(url);
    }

    private void registerMethod() {
        webView.registerHandler("readyForFetch", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object object, WVJBWebView.WVJBResponseCallback callback) {
                // The page sends its target "url" and the request body under "data".
                JSONObject jsonObject = ((JSONObject) object).optJSONObject("data");
                HomeWorkAPI.getData(jsonObject.optString("url"), jsonObject.optJSONObject("data"))
                           .subscribe(result -> {
                                          // A reply is sent only when a callback was given; on an
                                          // error only a toast is shown, and the page gets no
                                          // answer.
                                          if (callback != null) {
                                              callback.callback(result);
                                          }
                                      },
                                      e -> ToastUtils.showToast(e.getMessage()));
            }
        });
        webView.registerHandler("readyForPrepare", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object object, WVJBWebView.WVJBResponseCallback callback) {
                //native app ->js data
                String type = ((JSONObject) object).optString("type");
                // Any type other than the three listed gets an empty object, and
                // fetchHomeworkMistake and fetchHomeworkDetail get the same grade and semester.
                JSONObject jsonObject = new JSONObject();
                User mUser = Account.user();
                try {
                    if (TextUtils.equals("fetchHomeworkMistake", type)) {
                        jsonObject.put("grade", mUser.grade);
                        jsonObject.put("semester", mUser.semester);
                    } else if (TextUtils.equals("fetchHomework", type)) {
                        jsonObject.put("grade", mUser.grade);
                        jsonObject.put("semester", mUser.semester);
                        // With homeworks set to "" this throws JSONException, which the catch
                        // logs, so the reply carries only grade and semester.
                        jsonObject.put("list_ids", new JSONArray(homeworks));
                        jsonObject.put("class_id", mUser.classId);
                        // Zero means unset and is sent as ""; e.g. homeworkId 57 is sent as 57.
                        jsonObject.put("homework_id", homeworkId == 0 ? "" : homeworkId);
                        jsonObject.put("deadline", deadline == 0 ? "" : deadline);
                        jsonObject.put("lesson_id",lessonId==0?"":lessonId);
                    } else if (TextUtils.equals("fetchHomeworkDetail", type)) {
                        jsonObject.put("grade", mUser.grade);
                        jsonObject.put("semester", mUser.semester);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.callback(jsonObject.toString());
            }
        });
        webView.registerHandler("readyForBack", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object object, WVJBWebView.WVJBResponseCallback callback) {
                //js->native data
                JSONObject jsonObject = ((JSONObject) object).optJSONObject("data");
                if (jsonObject != null) {
                    // These locals shadow the fragment's fields, so the event reports the ids the
                    // page sends, with 0 for any that are absent.
                    int score     = jsonObject.optInt("score", 0);
                    int lessonId = jsonObject.optInt("lesson_id", 0);
                    int homeworkId = jsonObject.optInt("homework_id", 0);
                    HomeworkCompleteEvent event = new HomeworkCompleteEvent();
                    event.score = score;
                    event.homeworkId = homeworkId;
                    event.lessonId = lessonId;
                    EventBus.getDefault().post(event);
                }
                // Pops whether or not the page sent data.
                pop();
            }
        });
    }

    /**
     * An inner class, so the page-load callbacks can reach the fragment's loading views; the super
     * calls keep WVJBWebViewClient's own handling running.
     */
    class CustomWebViewClient extends WVJBWebViewClient {

        public CustomWebViewClient(WVJBWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            loadingContainer.setVisibility(View.VISIBLE);
            loadingView.playAnimation();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            loadingView.pauseAnimation();
            loadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_homework_do;
    }

    /**
     * Clears the cache, including disk files, and destroys the WebView before the base teardown;
     * nulling the field makes a repeat call skip this block.
     */
    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

}
