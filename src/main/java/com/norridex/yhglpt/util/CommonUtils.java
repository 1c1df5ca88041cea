/*
 * Two static helpers. One asks the user to confirm before handing the exit to AppManager. The
 * other reports whether a string has any character in the range U+4E00 to U+9FA5.
 */
package com.norridex.yhglpt.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norridex.yhglpt.manage.AppManager;

import java.util.regex.Pattern;

public class CommonUtils {

	/**
	 * 退出系统 向用户确认是否要退出
	 */
	public static void Exit(final Context cont) {
		// Showing a dialog needs a window, so cont should be an Activity context.
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setTitle("确定退出吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before AppExit runs, so it is not left attached to a
				// window that is closing.
				dialog.dismiss();
				AppManager.getAppManager().AppExit(cont);
			}

		});

		builder.setNegativeButton("再用用", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}
	
	/**
	 * 判断字符串中是否包含中文字符
	 */
	public static boolean includeChineseStr(String str) {
		Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");//中文的编码范围为\u4E00-\u9FA5
		// A null str throws here. Each char is tested alone, so "ab中" returns true at index 2, ""
		// returns false, and characters outside the range never match.
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (pattern.matcher(String.valueOf(chars[i])).matches()) {
				return true;
			}
		}
		return false;
	}

}
