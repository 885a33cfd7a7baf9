/*
 * Points a web fragment at the study page bundled in the app's assets. exJs builds a javascript:
 * URL that saves the current login token into the page's storage under the key token, then calls
 * the page's studentUserInfo function.
 */
package com.talvotia.student.module.HomeWork;

import android.os.Bundle;

import com.talvotia.student.base.BaseCordovaFragment;
import com.talvotia.student.model.Entry.Account;

public class StudyFragment extends BaseCordovaFragment {

    public static StudyFragment newInstance() {
        Bundle args = new Bundle();
        StudyFragment fragment = new StudyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getHtmlUri() {
        return "file:///android_asset/www/indexStudy.html";
    }

    @Override
    protected String exJs() {
        return "javascript:" +
                "window.setStorage(\"token\",'" + Account.loginToken() + "'), " +
                "window.studentUserInfo()";
    }
}
