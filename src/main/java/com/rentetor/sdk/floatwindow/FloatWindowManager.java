/*
 * Creates the icon lazily on the first show() and adds it over the activity's content at the start
 * edge, centred vertically. Later show() and dismiss() calls only toggle its visibility, so each
 * manager keeps one icon view. The context passed in must be an Activity.
 */
package com.rentetor.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentetor.multisdklibrary.sdk.utils.ResourceUtil;

/**
 * A small icon over the game; a tap opens target, which LogicUtil sets. While isHide is true
 * show() keeps it hidden.
 */
public class FloatWindowManager {
	public boolean isHide = false;
	public Intent target;
	private final Activity activity;
	private ImageView icon;

	public FloatWindowManager(Context context) {
		// An application context fails here with a ClassCastException.
		this.activity = (Activity) context;
	}

	public void show() {
		if (isHide) {
			return;
		}
		if (icon == null) {
			icon = new ImageView(activity);
			icon.setImageResource(ResourceUtil.getMipmapId(activity, "ddl_float_window_foreign"));
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// target is read at tap time, so a target set after the icon was created still
					// applies, and a null target makes the tap do nothing.
					if (target != null) {
						activity.startActivity(target);
					}
				}
			});
			activity.addContentView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
		}
		icon.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		if (icon != null) {
			// The icon is hidden with GONE rather than removed: the view stays attached, and
			// show() brings the same one back.
			icon.setVisibility(View.GONE);
		}
	}

}
