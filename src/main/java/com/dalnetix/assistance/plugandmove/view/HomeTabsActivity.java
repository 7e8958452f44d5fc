/*
 * Hosts a four-tab bar in which each tab runs its own parent activity (itineraries, coach, my
 * space, settings), and coordinates a home screen shown over the tabs, the app locale and the
 * location prompts. onCreate builds the tabs and then picks the start tab: settings after a
 * language restart, the coach tab when the launching intent asks for it, and otherwise the home
 * screen, opened after a short delay. A static reference to the live instance lets other classes
 * call changeInternalAppLocale, restartForAppLanguageChanged and loggedOut. Tab indices 0 to 3 are
 * hard-coded in several methods, so they must match the order in which the tabs are added.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.CurrentLocationListener;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.manager.LocationsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.SplashManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.ErrorDialog;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.business.Setting;

import java.util.Locale;

public class HomeTabsActivity extends TabActivity implements TabHost.OnTabChangeListener{
	TabHost tabHost;
	/**
	 * Static handle to the most recently created instance, set in onCreate; the static methods use
	 * it without a null check, so they need an instance to have been created first.
	 */
	public static HomeTabsActivity tabsActivity = null;
	/**
	 * True while the home screen is shown over the tabs; closeHome only schedules finishing the
	 * home activity when this is set.
	 */
	boolean isHomeOpened = false;
	TabHost.TabSpec firstTabSpec = null;
	TabHost.TabSpec secondTabSpec = null;
	TabHost.TabSpec thirdTabSpec = null;
	TabHost.TabSpec fourthTabSpec = null;
	Intent firstIntent = null;
	Intent secondIntent = null;
	Intent thirdIntent = null;
	Intent fourthIntent = null;
	/**
	 * Locale obtained from UsersManager at creation and reapplied on each configuration change.
	 */
	Locale locale;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.instance().v("onConfigurationChanged__", locale, false);
		// If creation produced no locale, it is requested again, so the incoming configuration is
		// not left with the device language.
		if(locale == null){
			locale = UsersManager.instance().changeInternalAppLocale(this.getBaseContext());
		}
		
		if(locale != null){
			// The app locale overwrites the locale of the incoming configuration before the
			// resources are updated, so later string lookups keep the app language.
			newConfig.locale = locale;
			Locale.setDefault(locale);
			getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Use a 32-bit pixel format for the window
	    Window window = getWindow();
	    window.setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Records whether the whole application, not just this activity, is leaving the
		// foreground; onResume clears the flag again.
		boolean isAppGotoBG = Utilities.isApplicationSentToBackground(this);
		Logger.instance().v("Home-Tabs - Pause", isAppGotoBG, false);
		SplashManager.instance().setAppGotoBG(isAppGotoBG);
		
		hideKeyboard();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Utilities.updateAppLanguageForActivities(getResources());
		
		if(SplashManager.instance().isAppGotoBG()){
			SplashManager.instance().setAppGotoBG(false);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The locale is applied before setContentView, so the layout and the tab labels below
		// resolve strings in the app language.
		locale = UsersManager.instance().changeInternalAppLocale(this.getBaseContext());
		
		setContentView(R.layout.tabs);
		// Published before the tabs are built, so the static field already refers to this instance
		// while the tab activities start.
		tabsActivity = this;
		CurrentLocationListener.instance(this);
		
	    tabHost = (TabHost)findViewById(android.R.id.tabhost);
	    Logger.instance().v("HomeTabs", "Oncreate", false);
	    firstTabSpec =  tabHost.newTabSpec("tab1");
	    secondTabSpec =  tabHost.newTabSpec("tab2");
	    thirdTabSpec =  tabHost.newTabSpec("tab3");
	    fourthTabSpec =  tabHost.newTabSpec("tab4");
	    firstIntent = new Intent(this, ItinerariesTabParentActivty.class) ;
	    secondIntent = new Intent(this, CoachHomeTabParentActivty.class);
	    thirdIntent  = new Intent(this, MySpaceParentActivty.class);
	    fourthIntent = new Intent(this, SettingsParentActivty.class);
	    
	    firstTabSpec.setIndicator(getTabLayout(getString(R.string.tab_first),R.drawable.tab_first_xml)).setContent(firstIntent);
	    secondTabSpec.setIndicator(getTabLayout(getString(R.string.tab_second),R.drawable.tab_second_xml)).setContent(secondIntent);
	    thirdTabSpec.setIndicator(getTabLayout(getString(R.string.tab_third),R.drawable.tab_third_xml)).setContent(thirdIntent);
	    fourthTabSpec.setIndicator(getTabLayout(getString(R.string.tab_fourth),R.drawable.tab_fourth_xml)).setContent(fourthIntent);
	   
	    // The order of these calls fixes the tab indices: 0 itineraries, 1 coach, 2 my space, 3
	    // settings, which the other methods rely on.
	    tabHost.addTab(firstTabSpec); 
	    tabHost.addTab(secondTabSpec); 
	    tabHost.addTab(thirdTabSpec); 
	    tabHost.addTab(fourthTabSpec); 
	    
	    // Must run after every tab is added, because it attaches listeners to the tab widget's
	    // existing children.
	    handleButtonsEvents();
	    
	    if(UsersManager.instance().isRedirectToSettingsTapAfterLanguage() == false){
	    	boolean isRedirectToCoach = false;
			Bundle bundle = getIntent().getExtras();
			if(bundle!=null){
				isRedirectToCoach = bundle.getBoolean("isRedirectToCoachBundle");
			}
			if(isRedirectToCoach){
				redirectToCoachTab();
			}else{
				startHomeFirstTime();
			}
		}
		else{
			// The language-restart flag is consumed here, so only the first creation after
			// restartForAppLanguageChanged opens the settings tab (index 3).
			UsersManager.instance().setRedirectToSettingsTapAfterLanguage(false);
			tabHost.setCurrentTab(3);
		}
		
		// The listener is registered only after the start tab has been chosen, so selecting that
		// tab does not trigger the pop-to-root logic in onTabChanged.
		tabHost.setOnTabChangedListener(this);	
		
		handleLocationPopups();
	}
	
	/**
	 * Waits 100 ms on a background thread and then opens the home screen on the UI thread, after
	 * onCreate has returned; an InterruptedException only shortens the wait.
	 */
	private void startHomeFirstTime(){
		isHomeOpened = true;
		Thread newThread = new Thread(new Runnable() {
		    public void run() {
	    	 try {
	    		 Thread.sleep(100);
	    	 } catch (InterruptedException e) {}
	    	 HomeTabsActivity.this.runOnUiThread(new Runnable() {
	    		 public void run() {
	    			 openHome();
	    		 }
	    	 });
		    }
	    });
	   newThread.start();
	}
	
	/**
	 * Applies the locale from getNewAppLocale to the JVM default and to the resources of
	 * tabsActivity; with refresh true the activity is recreated, and nothing happens when the
	 * locale is null.
	 */
	public static void changeInternalAppLocale(boolean refresh){
		Locale locale = UsersManager.instance().getNewAppLocale();
		if(locale != null){
			Configuration config = tabsActivity.getResources().getConfiguration();
			Locale.setDefault(locale);
			config.locale = locale;
			tabsActivity.getBaseContext().getResources().updateConfiguration(config,
					tabsActivity.getResources().getDisplayMetrics());
			if(refresh){
				tabsActivity.refresh();
			}
		}
	}
	
	/**
	 * Acts only when a setting exists and location is disabled: the first time it shows the
	 * first-time dialog, and afterwards it shows the warning dialog and marks the warning as
	 * viewed.
	 */
	private void handleLocationPopups(){
		Setting setting = UsersManager.instance().getSetting();
		if (setting != null) {
			if (setting.isEnableLocation() == false) {
				// First Time
				if(LocationsManager.instance().isLocationDialogViewedBefore() == false){
					LocationsManager.showFirstTimeLocationDialog(this);
				}
				else{
					LocationsManager.showWarningLocationDialog(this);
					LocationsManager.instance().setLocationWarningViewed(true);
				}
			} 
		} 
	}
	
	/**
	 * The order matters: the settings redirect flag is set before the locale change refreshes the
	 * activity, so the new instance's onCreate opens the settings tab.
	 */
	public static void restartForAppLanguageChanged(){
			UsersManager.instance().setRedirectToSettingsTapAfterLanguage(true);
			UsersManager.instance().didLanguageChanged();
			changeInternalAppLocale(true);
	}
	
	/**
	 * Finishes this instance and starts a new one, so the whole tab tree is rebuilt with the
	 * updated resources.
	 */
	public void refresh(){
		Intent intent = new Intent(this, HomeTabsActivity.class);
		finish();
		startActivity(intent);
	}
	
	public View getTabLayout(String text, int res){
		Display display = getWindowManager().getDefaultDisplay(); 
		// Each tab gets a quarter of the display width, e.g. a 1080 px wide display gives 270 px
		// per tab, so four tabs fill the bar.
		int width = display.getWidth()/4;
		
		View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tab_bg, null);
		RelativeLayout tabBGContainerLayout = (RelativeLayout)view.findViewById(R.id.tabBGContainerLayout);
		ImageView tabBgImageView = (ImageView)view.findViewById(R.id.tabBgImageView);

		TextView tabBgTextView = (TextView)view.findViewById(R.id.tabBgTextView);
		tabBgTextView.setText(text);
		tabBgImageView.setBackgroundResource(res);
		tabBGContainerLayout.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}
	
	
	public void setTabSelected(int index){
		if(tabHost != null){
			tabHost.getTabWidget().getChildAt(index).setSelected(true);
		}
	}
	
	private void handleButtonsEvents(){
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++){
			final int index = i;
			tabHost.getTabWidget().getChildAt(i).setOnTouchListener(new android.view.View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Acts on finger release and always closes the home screen; returning false
					// lets the tab widget still process the touch and switch tabs, which then
					// fires onTabChanged.
					if(event.getAction() == MotionEvent.ACTION_UP){
						// The current tab is read in the touch listener, before the widget
						// switches tabs, so equality with index means the user tapped the tab that
						// was already selected.
						int currentTabSelected = tabHost.getCurrentTab();

						closeHome();
						if(currentTabSelected == index){
							tabHost.getTabWidget().getChildAt(currentTabSelected).setSelected(true);
						}
						
						// A repeated tap resets that tab's stack to its root, except for my space
						// (index 2) when no user is logged in.
						if(currentTabSelected == index){
							if(UsersManager.instance().isUserLoggedIn())
								popToRoot();
							else if(currentTabSelected != 2){
								popToRoot();
							}
						}
					}
					return false;
				}
			});
		}
	}

	/**
	 * The flag is cleared at once, so repeated calls schedule only one finish; the home activity
	 * is finished 200 ms later on the UI thread if it still exists.
	 */
	public void closeHome(){
		if(isHomeOpened){
			isHomeOpened = false;
			
			/* after a short delay, finish the home activity */
			Thread newThread = new Thread(new Runnable() {
			    public void run() {
		    	 try {
		    		 Thread.sleep(200);
		    	 } catch (InterruptedException e) {}
		    	 HomeTabsActivity.this.runOnUiThread(new Runnable() {
		    		 public void run() {
		    		     if(HomeActivity.homeActivity != null)HomeActivity.homeActivity.finish();
		    		 }
		    	 });
			    }
		    });
		    newThread.start();
		}
	}
	
	private void popToRoot(){
		TabGroupActivity tga = null;
		if(getCurrentSelectedTabActivity() != null){
			// The parent of a tab's root activity is assumed to be a TabGroupActivity.
			tga = (TabGroupActivity)getCurrentSelectedTabActivity().getParent();
		}
		// Runs even when no tab activity was found, and it calls the current tab's static activity
		// without a null check.
		setBackObserverAfterPopup();
		if(tga != null){
			tga.popToRoot();
		}
	}	
	
	/**
	 * Can be called from any thread, because logout, the home screen and the dialog are all run on
	 * the UI thread.
	 */
	public void loggedOut(){
		runOnUiThread(new Runnable() {
			 
			 public void run() {
				 UsersManager.instance().logout();
				 openHome();	
				 ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.logged_out), HomeTabsActivity.tabsActivity);
			 }
		});
	}	
	
	public void openHome(){
		hideKeyboard();
		isHomeOpened = true;
		// All tabs are unselected, so none appears active while the home screen is shown.
		unselectTabs();
	    Intent intent = new Intent(this, HomeActivity.class);
	    // Starts the home screen as a child inside the current tab's group, which requires that
	    // tab's root activity to exist.
	    Utilities.startChildActivity(HomeActivity.class.getName(),intent, getCurrentSelectedTabActivity().getParent());
	}
	
	public void redirectToCoachTab(){
		if(tabHost != null){
			tabHost.setCurrentTab(1);
		}
	}
	
	public Activity getCurrentSelectedTabActivity(){
		// Maps the current tab index to the static field of that tab's root activity; any other
		// index gives null, and a field may also be null if that activity has not been created
		// yet.
		return tabHost.getCurrentTab()==0?ItinerariesActivity.activity:
			   tabHost.getCurrentTab()==1?CoachHomeActivity.coachActivity:
			   tabHost.getCurrentTab()==2?MySpaceActivity.activity:
			   tabHost.getCurrentTab()==3?SettingsActivity.activity:
				    null;
	}
	
	public void unselectTabs(){
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++){	
			tabHost.getTabWidget().getChildAt(i).setSelected(false);
		}
	}
	
	public void showAboutScreen(){
		String versionName="";
		try {
			// If the package lookup fails, the version stays empty and the dialog is still shown.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
		aboutDialog.setTitle(getString(R.string.app_name));
		aboutDialog.setMessage("Version:  "+versionName);
		aboutDialog.setCancelable(true);
		aboutDialog.setNegativeButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton) {
		      }
		});
		AlertDialog alert = aboutDialog.create();
		alert.show();
	}
	
	public void handleTabBarAppearance(boolean isVisible){
		if(isVisible){
			tabHost.getTabWidget().setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE releases the bar's space to the tab content.
			tabHost.getTabWidget().setVisibility(View.GONE);
		}
	}
	
	public void hideKeyboard(){
		// Skipped until onCreate has assigned tabHost, because the window token is taken from it.
		if(tabHost != null){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(tabHost.getWindowToken(), 0);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		hideKeyboard();
		
		Logger.instance().v("-- onTabChanged --", ""+tabId+"  "+tabHost.getCurrentTab(), false);
		// Uses the same rule as the touch listener: the my space tab (index 2) is not reset while
		// no user is logged in.
		if(UsersManager.instance().isUserLoggedIn() || (tabHost.getCurrentTab() != 2)){
			if(getCurrentSelectedTabActivity() != null){
				TabGroupActivity tga = (TabGroupActivity)getCurrentSelectedTabActivity().getParent();
				tga.popToRoot();
			}
			
			setBackObserverAfterPopup();
		}
		
		// Each time the itineraries tab is selected, its search and route view is shown again.
		if(tabHost.getCurrentTab() == 0){
			if(ItinerariesActivity.activity != null){
				ItinerariesActivity.activity.handleSearchAndRouteView(true, true);
			}
		}
	}
	
	private void setBackObserverAfterPopup(){
		if(tabHost.getCurrentTab() == 0){
			ItinerariesActivity.activity.setBackObserver();
		}else if(tabHost.getCurrentTab() == 1){
			CoachHomeActivity.coachActivity.setBackObserver();
		}else if(tabHost.getCurrentTab() == 2){
			MySpaceActivity.activity.setBackObserver();
		}else if(tabHost.getCurrentTab() == 3){
			SettingsActivity.activity.setBackObserver();
		}
	}
	
	public int getTabsHeight(){
		if(tabHost != null){
			// Gives the last measured height, which is 0 before the first layout pass.
			return tabHost.getTabWidget().getMeasuredHeight();
		}else{
			return 0;
		}
	}
}
