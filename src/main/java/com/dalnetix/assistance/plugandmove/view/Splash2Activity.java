/*
 * Shows the second splash screen and leaves it three seconds after opening or when the bottom area
 * is tapped, whichever comes first. onCreate applies the app locale, reads the no-redirect extra,
 * sets the stored second splash image, wires the tap and starts a one-shot Timer. Both paths end
 * in redirect, which closes this screen and then either works with the existing tabs activity or
 * replaces it with a new HomeTabsActivity. stopTimer runs from redirect and from onDestroy, so a
 * closed screen does not redirect later.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.manager.SplashManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.business.Splash;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Splash2Activity extends ParentActivity 
{
	ImageView splash2ImageView;
	LinearLayout splash2BottomArealayout;
	Timer timer = null;
	TimerTask timerTask = null;
	boolean isRedirected = false;
	/**
	 * True when the caller asked to keep the existing tabs instead of rebuilding them; a missing
	 * extra reads as false.
	 */
	boolean isDisableRedirect = false;
	Locale locale = null;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		Logger.instance().v("onConfigurationChanged", locale, false);
		
		// The saved locale is forced into the incoming configuration, so a system locale change
		// does not replace the app's own language; it is computed again only if onCreate did not
		// get one.
		if(locale == null)
		{
			locale = UsersManager.instance().changeInternalAppLocale(getBaseContext());
		}
		if(locale != null)
		{
			newConfig.locale = locale;
			Locale.setDefault(locale);
			getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());  
		}
	 }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		locale = UsersManager.instance().changeInternalAppLocale(getBaseContext());
		setContentView(R.layout.splash_2);
		splash2ImageView = (ImageView)findViewById(R.id.splash2ImageView);
		splash2BottomArealayout = (LinearLayout)findViewById(R.id.splash2BottomArealayout);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			isDisableRedirect = bundle.getBoolean("isNotRedirectAfterSplashFinishedInBundle");
		}
		handleSplashView();
		handleButtonsEvents();
		startTimer();
	}
	
	private void startTimer()
	{
		timer = new Timer();
		timerTask = new TimerTask() 
		{
			@Override
			public void run() 
			{
				redirect(false);
			}
		};
		// Redirect automatically after 3 seconds
		timer.schedule(timerTask, 3000L);
	}
	
	private void stopTimer()
	{
		// The null checks let this run twice, from redirect and again from onDestroy; nulling the
		// timer makes the second call skip it.
		if(timerTask != null)
		{
			timerTask.cancel();
		}
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	
	private void handleButtonsEvents() 
	{
		splash2BottomArealayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Logger.instance().v("Footer Clicked", "Redirect", false);
				redirect(true);
			}
		});
		
	}

	private void handleSplashView() 
	{
		Splash splash = SplashManager.instance().retrieveLastSavedSplash();
		if(splash != null)
		{
			Bitmap bitmap = splash.getBitmap("splash_image_2");
			if(bitmap != null) 
			{
				Display display = getWindowManager().getDefaultDisplay(); 
		        // The footer's minimum height is a fixed fraction of the screen height, truncated:
		        // a 1000 px high display gives 184 px. It is set only when the stored splash has
		        // this image.
		        int splash2Height = (int)(display.getHeight() *(0.184782609));
		        splash2BottomArealayout.setMinimumHeight(splash2Height);
		        
		        Logger.instance().v("Height", splash2Height, false);
				
				BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
				splash2ImageView.setBackgroundDrawable(bitmapDrawable);
			}
			else
			{
				Logger.instance().v("Splash Bitmap", "NULL", false);
			}
		}
	}

	/**
	 * Both the timer thread and the footer click call this. isRedirected makes only the first call
	 * act; the method is synchronized so both cannot pass its check.
	 */
	public synchronized void redirect(boolean isRedirectToCoach)
	{
		Logger.instance().v("Redirect", isRedirected, false);
		if(isRedirected == false)
		{
			isRedirected = true;
			stopTimer();
			finish();
			
			// With redirect disabled and tabs present, a timer expiry only closes this screen,
			// while a tap also switches the tabs to the coach tab. If no tabs activity exists, the
			// disabled flag is ignored and the else branch builds one.
			if(isDisableRedirect == true && HomeTabsActivity.tabsActivity != null)
			{
				if(isRedirectToCoach == true)
				{
					HomeTabsActivity.tabsActivity.redirectToCoachTab();
				}
			}
			else
			{
				if(HomeTabsActivity.tabsActivity != null)
				{
					HomeTabsActivity.tabsActivity.finish();	
				}
				Intent goToNextActivity = new Intent(this, HomeTabsActivity.class);
				goToNextActivity.putExtra("isRedirectToCoachBundle", isRedirectToCoach);
				startActivity(goToNextActivity);
			}
		}
	}
	
	@SuppressWarnings("static-access") 
	@Override 
	protected void onDestroy() 
	{ 
		super.onDestroy();
		// Left before the 3 seconds (back, for example): the auto-redirect must not fire.
		stopTimer();
	}
}
