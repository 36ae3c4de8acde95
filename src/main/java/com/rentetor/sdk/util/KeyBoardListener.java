package com.rentetor.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In a full-screen activity the window does not resize for the soft keyboard, so this shrinks
 * the page to the height left above the keyboard, and gives it back its height when the keyboard
 * goes.
 */
public class KeyBoardListener {
	private final Activity activity;
	private View page;
	private int pageHeight;

	private KeyBoardListener(Activity activity) {
		this.activity = activity;
	}

	public static KeyBoardListener getInstance(Activity activity) {
		return new KeyBoardListener(activity);
	}

	public void init() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		if (content == null || content.getChildCount() == 0) {
			return;
		}
		page = content.getChildAt(0);
		pageHeight = page.getLayoutParams().height;
		page.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				page.getWindowVisibleDisplayFrame(visible);
				int rootHeight = page.getRootView().getHeight();
				int keyboard = rootHeight - visible.bottom;
				int height = keyboard > rootHeight / 4 ? Math.min(pageHeight, visible.height()) : pageHeight;
				if (page.getLayoutParams().height != height) {
					page.getLayoutParams().height = height;
					page.requestLayout();
				}
			}
		});
	}
}
