/*
 * Shows the first splash screen with the app version, a progress bar and, when a splash is stored,
 * its image and tip of the day. onCreate applies the app locale, starts favorites requests for a
 * logged-in user, reads the two intent flags, loads the splash on a worker thread and starts the
 * progress timer; unless disabled, it also asks SplashManager for an updated splash. When the bar
 * is full the timer calls redirect, which finishes this screen and opens Splash2Activity or
 * HomeTabsActivity, depending on the splash that handleSplashView stored in SplashManager.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.manager.FavoritesManager;
import com.dalnetix.assistance.plugandmove.controller.manager.SplashManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.business.Splash;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends ParentActivity 
{
	ProgressBar splashProgressBar;
	boolean isDisableRequest = false;
	boolean isDisableRedirect = false;
	TextView splashVersionTextView;
	Locale locale = null; 
	Timer timer = null;
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		Logger.instance().v("onConfigurationChanged", locale, false);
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
		setContentView(R.layout.splash);
		splashProgressBar = (ProgressBar)findViewById(R.id.splashProgressBar);
		splashVersionTextView = (TextView)findViewById(R.id.splashVersionTextView);
		
        // Clears the manager's went-to-background flag each time a splash is created.
        SplashManager.instance().setAppGotoBG(false);
		setversionNumber();	
		
		if(UsersManager.instance().isUserLoggedIn())
		{
			// Each favorites list is requested only if the manager reports that its request has
			// not been called yet.
			if(FavoritesManager.instance().isStationsFavListCalled() == false)
			{
				FavoritesManager.instance().getFavorites();
			}
			if(FavoritesManager.instance().isTripsFavListCalled() == false)
			{
				FavoritesManager.instance().getFavoritesTrip();
			}
		}
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			// Missing extras read as false, so a plain launch both fetches a new splash and
			// redirects normally.
			isDisableRequest = bundle.getBoolean("isDisableSplashRequestInBundle");
			isDisableRedirect = bundle.getBoolean("isNotRedirectAfterSplashFinishedInBundle");
		}
		Display display = getWindowManager().getDefaultDisplay(); 
        // The top padding pushes the tips block down by a fixed fraction of the screen height:
        // 1000 px gives 565 px.
        int tipsHeight = (int)(display.getHeight() * (0.565217391));
		((LinearLayout)findViewById(R.id.splashTipsLayout)).setPadding(0, tipsHeight, 0, 0);
		
		handleSplashView();
		startTheProgress();
		
		if(isDisableRequest == false)
		{
			getUpdatedSplash();
		}
	}
	
	private void setversionNumber() 
	{
		splashVersionTextView.setText("v " + Consts.VERSION_NUMBER);
	}

	private void handleSplashView()
	{
		(new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Reading the saved splash runs off the UI thread; setSplash stores it for
				// redirectToSecondSplash, and only the view updates are posted back with
				// runOnUiThread.
				final Splash splash = SplashManager.instance().retrieveLastSavedSplash();
				SplashManager.instance().setSplash(splash);
				
				runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						if(splash != null)
						{
							Bitmap bitmap = splash.getBitmap("splash_image_1");
							BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
							
							findViewById(R.id.splashContainerLayout).setBackgroundDrawable(bitmapDrawable);
							
							findViewById(R.id.splashTipsLayout).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.splashTipsTextView)).setText(splash.getTipOfDay());
						}
						else 
						{
							// Without a stored splash, the tips are hidden and the manager's
							// default background is used.
							findViewById(R.id.splashTipsLayout).setVisibility(View.GONE);
							
							findViewById(R.id.splashContainerLayout).setBackgroundDrawable(new BitmapDrawable(SplashManager.getDefaultSplashBG()));
						}
					}
				});
			}
		})).start();
	}

	
	/**
	 * Starts after 500 ms and adds 1 every 30 ms. From 0, the bar reaches 100 at about 3470 ms.
	 * The next tick, at about 3500 ms, redirects and stops the timer. onDestroy stops it too, so
	 * a splash left earlier redirects nowhere.
	 */
	public void startTheProgress() 
	{
		
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() 
		{
			
			@Override
			public void run() 
			{ 
				// The bar's own progress is the counter; nothing else keeps the elapsed time.
				if(splashProgressBar.getProgress() < 100) 
				{
					splashProgressBar.setProgress(splashProgressBar.getProgress() + 1);
				}
				else 
				{
					redirect();
					// cancel stops further ticks after this one, so redirect runs once; purge
					// drops the cancelled task from the timer's queue.
					timer.cancel();
					timer.purge();
				}
				
			}
		}, 500, 30);
	}

	private void getUpdatedSplash() 
	{
		SplashManager.instance().getUpdatedSplash(); 
	}

	public void redirect()
	{
		// finish only marks the activity to close; the method goes on and still starts the next
		// screen.
		finish();
		
		if(isDisableRedirect == false)
		{
			redirectToSecondSplash();
		}
		else
		{
			redirectToSecondSplash();
		}
	}
	
	/**
	 * Splash2Activity opens only when a splash is stored and its second image URL is not empty,
	 * and it receives the redirect flag. Otherwise, when redirect is disabled and the tabs already
	 * exist, the splash just closes back to them; else any existing tabs activity is finished and
	 * a new one is started.
	 */
	private void redirectToSecondSplash()
	{
		Intent goToNextActivity = null;
		
		if(SplashManager.instance().getSplash() != null && Utilities.isNullString(SplashManager.instance().getSplash().getSplash2ImageUrl()) == false)
		{
			goToNextActivity = new Intent(this, Splash2Activity.class);
			goToNextActivity.putExtra("isNotRedirectAfterSplashFinishedInBundle", isDisableRedirect);
		}
		else
		{
			Logger.instance().v("Empty Splash2", "Splash 2 is Empty", false);
			
			if(HomeTabsActivity.tabsActivity != null)
			{
				if(isDisableRedirect == true)
				{
					return;
				}
				HomeTabsActivity.tabsActivity.finish();
			}
			goToNextActivity = new Intent(this, HomeTabsActivity.class);
		}
		
		startActivity(goToNextActivity);
	}
	
	
	@SuppressWarnings("static-access") 
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling a timer that was already cancelled after a redirect has no effect.
		if(timer != null)
		{
			timer.cancel();
		}
	}
}
