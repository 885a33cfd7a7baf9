/*
 * Points a web fragment at the ranking page bundled in the app's assets. exJs builds a javascript:
 * URL that saves the current login token into the page's storage under the key token, then calls
 * the page's studentUserInfo function.
 */
package com.talvotia.student.module.HomeWork;

import android.os.Bundle;

import com.talvotia.student.base.BaseCordovaFragment;
import com.talvotia.student.model.Entry.Account;

public class RankingFragment extends BaseCordovaFragment {

    public static RankingFragment newInstance() {
        Bundle args = new Bundle();
        RankingFragment fragment = new RankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getHtmlUri() {
        return "file:///android_asset/www/indexRankList.html";
    }

    @Override
    protected String exJs() {
        return "javascript:" +
                "window.setStorage(\"token\",'" + Account.loginToken() + "'), " +
                "window.studentUserInfo()";
    }

}
