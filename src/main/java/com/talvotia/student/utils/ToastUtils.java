/*
 * One Toast is made on first use from the application context and then reused: later calls swap
 * its text but keep its first duration, and null is ignored.
 */
package com.talvotia.student.utils;

import android.widget.Toast;

import com.talvotia.student.Application;

public class ToastUtils {

	private static Toast toast = null;

	public static void showToast(String str) {
		if (str == null) {
			return;
		}
		showToast(str, Toast.LENGTH_SHORT);
	}

	public static void showToast(String str, int length) {
		if (str == null) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(Application.shareInstance, str, length);
		} else {
			toast.setText(str);
		}
		toast.show();
	}
	
}
