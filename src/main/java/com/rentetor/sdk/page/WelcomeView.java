/*
 * Shows a welcome banner after login. The constructor adds two views to the activity's content: a
 * transparent full-screen cover that takes clicks, and a translucent white strip one eighth of the
 * screen tall holding the welcome text, an icon and a switch-account button. The strip stays
 * hidden until starAnimation. It then slides in, waits 2.5 s and either hides at once, when the
 * SDK's clickSwitch flag is set, or slides out. Only after sliding out does it report loginSuccess
 * for the current user, mark the SDK as logged in and show the float window. setPlayerName should
 * be called before starAnimation so the text is filled in.
 */
package com.rentetor.sdk.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.util.LogicUtil;
import com.rentetor.multisdklibrary.sdk.utils.ResourceUtil;

public class WelcomeView
{
	private Activity context;
	private RelativeLayout layout;
	private ImageView imageText;
	private TextView textName;
	private RelativeLayout.LayoutParams layparams;
	private Button switchAccountBtn;
	/**
	 * Height in pixels of the strip; for example, a 1920 px tall display gives 240.
	 */
	private int height;

	private Animation animation;
	private Animation endAnimation;

	private TextView mCoverTextView;
	
	public WelcomeView(Context context)
	{
		// The context must be an Activity or the cast throws ClassCastException. The cover is
		// added before the strip, so the strip is drawn above it.
		this.context = (Activity) context;
		setInitView();
		setLayout();
	}

	private void setAnimation()
	{
		layout.setVisibility(View.VISIBLE);
		mCoverTextView.setVisibility(View.VISIBLE);
		// Slides from 220 px above its place down to it over 500 ms; the button appears as the
		// slide starts.
		animation = new TranslateAnimation(0, 0, -220, 0);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation anim)
			{
				switchAccountBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation anim)
			{

			}

			@Override
			public void onAnimationEnd(Animation anim)
			{

				// The banner stays on screen 2500 ms after sliding in before either branch below
				// runs.
				new Handler().postDelayed(new Runnable()
				{

					@Override
					public void run()
					{

						// When clickSwitch is set, the views are hidden without the slide-out, so
						// loginSuccess is not reported from here.
						if ( DDianleSDK.getInstance().clickSwitch )
						{
							layout.setVisibility(View.GONE);
							switchAccountBtn.setVisibility(View.GONE);
							mCoverTextView.setVisibility(View.GONE);
						}
						else
						{
							endAnimation();
						}

					}
				}, 2500);
			}
		});

		layout.startAnimation(animation);
	}

	private void endAnimation()
	{
		// Moves up 300 px over 500 ms; setFillAfter keeps the strip at that end position.
		endAnimation = new TranslateAnimation(0, 0, 0, -300);

		endAnimation.setDuration(500);
		endAnimation.setFillAfter(true);
		layout.startAnimation(endAnimation);
		layout.setVisibility(View.GONE);
		endAnimation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation anim)
			{

			}

			@Override
			public void onAnimationRepeat(Animation anim)
			{

			}

			@Override
			public void onAnimationEnd(Animation anim)
			{

				layout.setVisibility(View.GONE);
				switchAccountBtn.setVisibility(View.GONE);
				mCoverTextView.setVisibility(View.GONE);
				UserInfoModel info = DDianleSDK.getInstance().getUserInfo();
				// The success report, the isLogined flag and the float window happen only when the
				// SDK has a user at the end of the slide.
				if ( info != null )
				{
					Log.e("WelcomeView", "onAnimationEnd loginSuccess()");
					DDianleSDK.getInstance().mLoginCallback.loginSuccess(info);
					DDianleSDK.getInstance().isLogined = true;
					LogicUtil.manager.show();
				}
			}
		});
	}

	private void setCoverView()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mCoverTextView = new TextView(context);
		mCoverTextView.setTextSize(20);
		mCoverTextView.setBackgroundColor(Color.TRANSPARENT);
		mCoverTextView.setGravity(Gravity.CENTER);
		mCoverTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		context.addContentView(mCoverTextView, params);
		// swallows touches while the welcome banner is shown
		mCoverTextView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
	}

	private void setInitView()
	{
		setCoverView();

		layout = new RelativeLayout(context);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels / 8;
		layparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		layout.setBackgroundColor(Color.parseColor("#ffffff"));
		layout.setLayoutParams(layparams);
		// An alpha of 180 out of 255 makes the white background partly see-through.
		layout.getBackground().setAlpha(180);

	}

	private void setLayout()
	{
		textName = new TextView(context);
		// the icon below sits left of this id
		textName.setId(1);
		textName.setTextColor(Color.parseColor("#000000"));
		textName.setTextSize(18);
		
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textName.setLayoutParams(textParams);
		layout.addView(textName);

		imageText = new ImageView(context);
		// The icon is looked up by resource name through ResourceUtil rather than through a
		// generated R id.
		imageText.setImageResource(ResourceUtil.getMipmapId(context, "ddl_float_window_foreign"));

		RelativeLayout.LayoutParams ivtextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ivtextParams.addRule(RelativeLayout.LEFT_OF, 1);
		imageText.setLayoutParams(ivtextParams);
		layout.addView(imageText);

		switchAccountBtn = new Button(context);
		switchAccountBtn.setText(LanguageBean.getLanguage("usersys_switch_account"));
		switchAccountBtn.setTextColor(Color.parseColor("#337AB7"));
		switchAccountBtn.setBackgroundDrawable(null);
		// Stays hidden until the slide-in starts.
		switchAccountBtn.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		btnParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		
		switchAccountBtn.setLayoutParams(btnParams);
		layout.addView(switchAccountBtn);

		layout.setVisibility(View.GONE);
		// Uses the same MATCH_PARENT by height params built in setInitView.
		context.addContentView(layout, layparams);

	}

	/**
	 * The caller supplies the switch-account action; this view only attaches it to the button.
	 */
	public void setOnClickListener(View.OnClickListener listener)
	{
		if ( switchAccountBtn != null )
			switchAccountBtn.setOnClickListener(listener);
	}

	public void setPlayerName(String pname)
	{
		// The name is appended straight after the localized greeting with no separator added.
		textName.setText(LanguageBean.getLanguage("usersys_welcome_back") +pname);
	}

	public void starAnimation()
	{
		// Each call builds a new slide-in animation.
		setAnimation();
	}
}
