/*
 * Hosts a bundled Cordova web page for courses. It gives the base fragment the asset URL to load
 * and a JavaScript snippet that writes the current login token into the page's localStorage.
 */
package com.talvotia.student.module.Course;

import android.os.Bundle;

import com.talvotia.student.base.BaseCordovaFragment;
import com.talvotia.student.model.Entry.Account;

/**
 * Fragment，用于包装Cordova的Web页面
 */
public class CourseFragment extends BaseCordovaFragment {

    public static CourseFragment newInstance() {
        final Bundle args = new Bundle();
        final CourseFragment fragment = new CourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getHtmlUri() {
        return "file:///android_asset/" + "www/studentCourse.html";
    }

    @Override
    protected String exJs() {
        return "javascript:" + "window.localStorage.setItem(\"token\",'" + Account.loginToken() + "')";
    }
}
