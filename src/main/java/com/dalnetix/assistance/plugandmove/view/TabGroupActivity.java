/*
 * Hosts a stack of child activities inside one tab through the LocalActivityManager, and shows
 * only the top child's window as its content. mIdList holds the child ids in start order, root
 * first. startChildActivityWithAnim pushes a child, and finishFromChild pops one by destroying the
 * top child and showing the one below again. Back presses go to the shared static tabsBackObserver
 * when one is set; otherwise backPressed finishes the top child, and the platform then routes that
 * into finishFromChild. Results of activities started from the group are passed on to the
 * registered ActivityResultObservers.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityResultObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TabsBackObserver;
import com.dalnetix.assistance.plugandmove.helper.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class TabGroupActivity extends ActivityGroup {

	/**
	 * Child ids in push order: the last entry is the child on screen and index 0 is the root.
	 */
	private ArrayList<String> mIdList;
	/**
	 * Holds at most one observer per concrete class, because adding an observer first removes any
	 * other observer of the same class.
	 */
	private ArrayList<ActivityResultObserver> activityResultObservers;

	{
		activityResultObservers = new ArrayList<ActivityResultObserver>();
	}

	/**
	 * Static, so an observer set through any group instance takes over back handling for every
	 * instance.
	 */
	static TabsBackObserver tabsBackObserver = null;
	/**
	 * True only while popToRoot runs its loop, so code that sees a child finish can tell a
	 * pop-to-root from an ordinary back.
	 */
	boolean isPopingToRoot = false;

	
    @Override public void onAttachedToWindow() { 
       super.onAttachedToWindow(); 
       Window window = getWindow(); 
       // Asks for a 32-bit RGBA pixel format for this group's window.
       window.setFormat(PixelFormat.RGBA_8888); 
	} 
	
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Utilities.updateAppLanguageForActivities(getResources());

	        // The list is created only when it is absent, so an existing stack is kept.
	        if (mIdList == null)
	            mIdList = new ArrayList<String>();
	    }
	
	 @Override
	    public void finishFromChild(Activity child) {
	        Logger.instance().v("FinishActivity",child+" ",false);
	        LocalActivityManager manager = getLocalActivityManager();
	        int index = mIdList.size()-1;

	        // An index below 1 means only the root is on the stack, so the whole group finishes
	        // instead of popping. For example, ids [A, B, C] give index 2: C is destroyed and
	        // removed, then B is started again under its own id and intent, and its window becomes
	        // the content.
	        if (index < 1) {
	            finish();
	        }
	        else
	        {
	        	// Any exception during the swap is caught and dropped, so the window on screen
	        	// stays as it was.
	        	try {
	        		// The top child is destroyed before its id leaves the list, and the id below
	        		// is read only after the list has shrunk.
	        		destroy(mIdList.get(index), manager);
	        		mIdList.remove(index);
	        		index--;
	        		String lastId = mIdList.get(index);
	        		Intent lastIntent = manager.getActivity(lastId).getIntent();
                    Window newWindow = manager.startActivity(lastId, lastIntent);
	        		setContentView(newWindow.getDecorView());
	        	} catch (Exception ex) {
					
				}
        	 
	        }
	    }
	 
	 public void startChildActivityWithAnim(String Id, Intent intent,Animation anim)
	 {
		 // A reused id gets "_" and a random int appended, for example "Map" becomes
		 // "Map_-1520371", so each stack entry keeps its own id in the manager.
		 if(isIDExist(Id)==true)
		 {
			 Id = Id+"_"+new Random().nextInt();
		 }
		 
		 Logger.instance().v("StartChildeActitivty", "Id="+Id,false);
		 
		 Window window = getLocalActivityManager().startActivity(Id, intent);
		 
		 // The id is pushed only when the manager returned a window, and every successful push
		 // uses the slide-left transition.
		 if (window != null) {
			 mIdList.add(Id);
			 setContentView(window.getDecorView());
			 overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		 }
		
	 }
	 
	 public void startChildActivity(String Id, Intent intent) {
		 
		 startChildActivityWithAnim(Id, intent, null);
		
	 }
	 
	 @Override
	    public void onBackPressed() {
	        Logger.instance().v("Tab Group","Back Pressed "+tabsBackObserver,false);
	        
	        // When an observer is set, back handling is handed to it entirely and backPressed is
	        // not called from here.
	        if(tabsBackObserver!=null)
	        	{	        	
	        		tabsBackObserver.backOverTabs();
	        		}
	        else
	        {
	        	backPressed();
	        }

	    }
	 
	 public void backPressed()
	 {
		int length = mIdList.size();
		
		 // With more than one child, finishing the top child makes the platform call
		 // finishFromChild, which pops it and shows the child below.
		 if (length > 1) {
            Activity current = getLocalActivityManager().getActivity(mIdList.get(length - 1));
            if(current!=null)
            {	            
            	current.finish();
            }
            else
            {
            	Logger.instance().v("BackBressed","Current = null",false);
            }
        }
		 else
		 {
			 Logger.instance().v("Tab Group","backpressed():"+length+"  "+mIdList+" "+tabsBackObserver,false);
			 Activity current = getLocalActivityManager().getActivity(mIdList.get(length - 1));
			 
			 // With only the root left, a root of one of these four types calls openHome on the
			 // tabs activity, and any other root moves the whole task to the background.
			 if(current!=null && current instanceof ItinerariesActivity || current instanceof CoachHomeActivity || current instanceof MySpaceActivity || current instanceof SettingsActivity){
				 
				 if(HomeTabsActivity.tabsActivity != null)
					 HomeTabsActivity.tabsActivity.openHome();
				 
			 } else {
				 if(HomeTabsActivity.tabsActivity != null)
					 HomeTabsActivity.tabsActivity.moveTaskToBack(true);//here we put the app to background but not closes it!
			 }
		}
	 }
	 
	 public void addActivityResultObserver(ActivityResultObserver activityResultObserver)
	    {
		 if(activityResultObservers==null)
			 {
			 activityResultObservers = new ArrayList<ActivityResultObserver>();
			 	
			 }
		 // Removing by class first means that registering a new instance replaces the earlier one
		 // of the same class.
		 removeActivityResultObserver(activityResultObserver);
		 activityResultObservers.add(activityResultObserver);
	    }
	    
	 public void removeActivityResultObserver(ActivityResultObserver activityResultObserver)
	    {
	    	try {
	    		// The loop runs over a copy, so entries can be removed from the real list without
	    		// a ConcurrentModificationException.
	    		ArrayList<ActivityResultObserver> observersCopy = new ArrayList<ActivityResultObserver>();
				observersCopy.addAll(activityResultObservers);
				
				for (ActivityResultObserver observer : observersCopy) {
					
					// Observers are matched by concrete class, not by identity, so any observer of
					// that class is removed.
					if(observer.getClass().equals(activityResultObserver.getClass()))
					{
						Logger.instance().v("Removed",activityResultObserver.getClass(),false);
						activityResultObservers.remove(observer);
					}
				}
				
			} catch (Exception ex) {

			}
	    }
	 
	public void startChildActivityForResult(Intent i,int resultcode) {
			// The activity is started from the group itself, so its result arrives in this group's
			// onActivityResult and goes out to the observers.
			startActivityForResult(i, resultcode);
	}
	
	 
	/**
	 * Destroys the child without finishing it. Then, by reflection, it removes the entry for id
	 * from the manager's private mActivities map and mActivityArray list, so no record of that id
	 * remains. It returns false only when manager is null; reflection errors are printed and the
	 * result stays true.
	 */
	public boolean destroy(String id, LocalActivityManager manager) {
         boolean result = true;
         if (manager != null) {
             manager.destroyActivity(id, false);
             try {
                 Field mActivitiesField = LocalActivityManager.class.getDeclaredField("mActivities");
                 if (mActivitiesField != null) {
                     mActivitiesField.setAccessible(true);
                     Map<String, Object> mActivities = (Map<String, Object>) mActivitiesField.get(manager);
                     if (mActivities != null) {
                         mActivities.remove(id);
                     }
                     Field mActivityArrayField = LocalActivityManager.class.getDeclaredField("mActivityArray");
                     if (mActivityArrayField != null) {
                         mActivityArrayField.setAccessible(true);
                         ArrayList<Object> mActivityArray = (ArrayList<Object>) mActivityArrayField.get(manager);
                         if (mActivityArray != null) {
                             for (Object record : mActivityArray) {
                                 Field idField = record.getClass().getDeclaredField("id");
                                 if (idField != null) {
                                     idField.setAccessible(true);
                                     String _id = (String) idField.get(record);
                                     if (id.equals(_id)) {
                                         // The removal inside the for-each loop is followed at
                                         // once by break, so the iterator never advances after the
                                         // list has changed.
                                         mActivityArray.remove(record);
                                         break;
                                     }
                                 }
                             }
                         }
                     }
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
         } else {
             result = false;
         }
         return result;
     }
	 
	 /**
	  * Calls backPressed once for each child above the root. For example, ids [A, B, C, D] give
	  * length 3, so there are three calls, each finishing the current top child until only A
	  * remains.
	  */
	 public void popToRoot() {
			int length = mIdList.size()-1;
			
			Logger.instance().v("poptoroot",length+" "+mIdList,false);
			
			// Nothing happens when the root is the only entry or the stack is empty, and
			// isPopingToRoot then stays false.
			if(length>=1)
			{
				isPopingToRoot = true;
				
				for(int i=0;i<length;i++)
				{
					Logger.instance().v(".... For() -> Back",".... In Progress of back pressed=> "+i,false);
					backPressed();
					
				}
				isPopingToRoot = false;
				
			}
		}
	

	public boolean isIDExist(String ID)
	{
		if(mIdList!=null)
		{
			if(mIdList.size()>0)
			{				
				for (String idAdded : mIdList) {
					
					// A compareTo result of 0 means an exact, case-sensitive match. A null or
					// empty list gives false.
					if(idAdded.compareTo(ID)==0)
					{
						return true;
					}
				}
			}
		}
		
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.instance().v("onActivityResult - TabGrp",requestCode+" "+resultCode+" "+data+"  "+(resultCode==Activity.RESULT_OK)+"   -> "+(resultCode==Activity.RESULT_CANCELED),false);
		
		if(activityResultObservers!=null)
		{		
			// Each observer receives every result, in the order it was registered, so filtering by
			// requestCode is up to the observer.
			for(ActivityResultObserver activityResultObserver : activityResultObservers)	
			{
				activityResultObserver.onActivityResultBack(requestCode,resultCode,data);
				
			}
			
		}
		
	}

	public void setTabsBackObserver(TabsBackObserver tabsBackObserver) {
		
		Logger.instance().v("setTabsBackObserver",tabsBackObserver,false);
		// Writing the static field makes the change visible to every group instance.
		TabGroupActivity.tabsBackObserver = tabsBackObserver;
	}
	
	public TabsBackObserver getTabsBackObserver() {
		
		return tabsBackObserver;
	}



	public boolean isPopingToRoot() {

		return isPopingToRoot;
	}
}
