/*
 * Gives the account tests one set of helpers that drive the app as a user would under Robolectric.
 * start installs a recorder of thread failures and a media-store provider before AppRun.startApp,
 * and each test ends with assertNoThreadDied. In between, tests tap tabs, look up the activity
 * shown inside a tab's ActivityGroup, type into and click views, and wait on AppRun.waitUntil for
 * each visible effect. Photo results are faked in two steps: a MediaStoreRows entry maps the
 * picture's Uri to a file, then resultComesBack delivers the result to the activity in tab3 that
 * started a request for result.
 */
package com.dalnetix.assistance.plugandmove.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.view.HomeActivity;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;
import com.dalnetix.assistance.plugandmove.view.LoginActivity;
import com.dalnetix.assistance.plugandmove.view.MySpaceActivity;

/** What the account tests share: tapping a tab, the screen on top of a tab, typing, dialogs, photos. */
final class AccountRun
{
	/** Exceptions that killed one of the app's threads (a request thread, for example). */
	static final List<Throwable> DIED = new ArrayList<Throwable>();

	/**
	 * The private constructor keeps this holder of static helpers from being instantiated.
	 */
	private AccountRun()
	{
	}

	/** Starts the app and records any thread that dies from then on. */
	static HomeTabsActivity start()
	{
		// Every uncaught exception, from any thread without its own handler, is printed and kept
		// in DIED for assertNoThreadDied to report.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			e.printStackTrace();
			DIED.add(e);
		});
		// The provider is registered before the app starts so that photo queries made from then on
		// reach MediaStoreRows; install also empties rows left over from an earlier test.
		MediaStoreRows.install();
		HomeTabsActivity tabs = AppRun.startApp();
		// What died before belongs to an earlier run whose singletons the start cleared.
		DIED.clear();
		return tabs;
	}

	static void assertNoThreadDied()
	{
		// The failure message lists the recorded throwables, so a failing test shows which thread
		// errors it caught.
		assertTrue("a thread died: " + DIED, DIED.isEmpty());
	}

	/** A finger on the tab's indicator, down then up, as the user taps it. */
	static void tapTab(HomeTabsActivity tabs, int index)
	{
		// index counts from zero among the TabWidget's indicators, which is the same numbering top
		// and waitForTop use.
		View tab = tabs.getTabHost().getTabWidget().getChildAt(index);
		// Home is read before the tap because the tap closes it; keeping this old reference is
		// what lets the wait below see it finishing.
		HomeActivity home = HomeActivity.homeActivity;
		long now = SystemClock.uptimeMillis();
		// Both events carry the same time and the same point inside the indicator, so together
		// they form one short tap.
		tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		AppRun.waitUntil("tab " + index, () -> tabs.getTabHost().getCurrentTab() == index);
		// The tap closes an open Home 200 ms later, as a user's next tap would find it.
		if(home != null && !home.isDestroyed())
		{
			AppRun.waitUntil("Home closed", () -> home.isFinishing() || home.isDestroyed());
		}
	}

	/** The screen on top of the given tab. */
	static Activity top(HomeTabsActivity tabs, int index)
	{
		// Tab n, counted from zero, is registered in the tab host's LocalActivityManager as "tab"
		// + (n + 1); index 2, for example, gives "tab3". The result is null while that tab's group
		// has not been created.
		Activity group = tabs.getLocalActivityManager().getActivity("tab" + (index + 1));
		return group == null ? null : ((ActivityGroup)group).getLocalActivityManager().getCurrentActivity();
	}

	/** Waits until the screen on top of the tab is of the given class. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T waitForTop(HomeTabsActivity tabs, int index, Class<T> cls)
	{
		// isInstance is false for null, so this wait also covers a tab group that does not exist
		// yet; top is called again afterwards to return what was found.
		AppRun.waitUntil(cls.getSimpleName() + " on top of tab " + index, () -> cls.isInstance(top(tabs, index)));
		return (T)top(tabs, index);
	}

	/** Taps My space while logged out and waits for the login screen it pushes. */
	static LoginActivity openLogin(HomeTabsActivity tabs)
	{
		// Index 2 is the My space tab, whose group shows LoginActivity while nobody is logged in.
		tapTab(tabs, 2);
		return waitForTop(tabs, 2, LoginActivity.class);
	}

	/** Logs in through the login screen of My space and waits for My space to show the account. */
	static MySpaceActivity logIn(HomeTabsActivity tabs, String login, String password)
	{
		LoginActivity screen = openLogin(tabs);
		type(screen, R.id.loginEmailEditTextPlacHolder, login);
		type(screen, R.id.loginPasswordEditTextPlacHolder, password);
		click(screen, R.id.loginButton);
		MySpaceActivity mySpace = waitForTop(tabs, 2, MySpaceActivity.class);
		// My space can be on top before the account has arrived, so a nickname view that is no
		// longer empty is taken as the sign the account has loaded.
		AppRun.waitUntil("the nickname", () -> text(mySpace, R.id.mySpaceNickNameTextView).length() > 0);
		return mySpace;
	}

	static void type(Activity screen, int id, String text)
	{
		((TextView)screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id)
	{
		return ((TextView)screen.findViewById(id)).getText().toString();
	}

	static void click(Activity screen, int id)
	{
		screen.findViewById(id).performClick();
		// The always-true wait relies on what AppRun.waitUntil does before it tests its condition;
		// its label names the main looper, and the same call follows result delivery and row taps.
		AppRun.waitUntil("the main looper", () -> true);
	}

	static String string(int id)
	{
		// Texts are read from the app's own resources, so the tests match whatever text the app
		// shows.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Waits for a dialog showing this message, then closes it so the next one can be told apart. */
	static void waitForDialog(String message)
	{
		AlertDialog[] found = new AlertDialog[1];
		AppRun.waitUntil("the dialog \"" + message + "\"", () -> {
			for(Dialog dialog : ShadowDialog.getShownDialogs())
			{
				// Only AlertDialogs that are still showing are matched, and the message goes
				// through String.valueOf, so a dialog with a null message yields "null" instead of
				// throwing.
				if(dialog instanceof AlertDialog && dialog.isShowing()
						&& message.equals(String.valueOf(shadowOf((AlertDialog)dialog).getMessage())))
				{
					found[0] = (AlertDialog)dialog;
					return true;
				}
			}
			return false;
		});
		// Dismissing the dialog makes isShowing false for it, so a later wait for the same message
		// matches only a new dialog.
		found[0].dismiss();
	}

	/**
	 * The device's media store, as far as the photo jobs use it: a row per picture whose DATA
	 * column is the file; insert (the camera's new picture) gives a new row.
	 */
	public static class MediaStoreRows extends ContentProvider
	{
		/**
		 * Maps each row Uri to its file path; a null value is a row that insert created but that
		 * has no picture yet.
		 */
		static final Map<Uri, String> FILES = new HashMap<Uri, String>();

		static void install()
		{
			FILES.clear();
			// Registering under MediaStore.AUTHORITY makes the media store's content Uris resolve
			// to this class.
			Robolectric.buildContentProvider(MediaStoreRows.class).create(MediaStore.AUTHORITY);
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// An unknown Uri, or a row that still holds null, gives a cursor with the DATA column
			// and no rows, which the app sees as no file.
			if(FILES.get(uri) != null)
			{
				rows.addRow(new Object[] { FILES.get(uri) });
			}
			return rows;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			// Row numbers start at 100 and follow the map's size: the first insert gives a Uri
			// ending in /100, and the next one a Uri ending in /101.
			Uri row = Uri.withAppendedPath(uri, String.valueOf(100 + FILES.size()));
			// The row starts empty; photoComesBack fills in the file once the picture has been
			// taken.
			FILES.put(row, null);
			return row;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public String getType(Uri uri)
		{
			// Every row is reported as a JPEG, whatever the Uri.
			return "image/jpeg";
		}
	}

	/**
	 * The photo app hands back the picture: its media row holds the file, and the result reaches
	 * My space's tab group, which started the photo app.
	 */
	static void photoComesBack(HomeTabsActivity tabs, Uri media, File file, Intent data)
	{
		// The file is recorded before the result is delivered, so the app's query on that Uri
		// already finds a path.
		MediaStoreRows.FILES.put(media, file.getAbsolutePath());
		resultComesBack(tabs, data);
	}

	/** A gallery app's own provider, whose rows have a name but no file path column. */
	public static class PhotosWithoutPath extends MediaStoreRows
	{
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// Whatever projection is asked for, the cursor has only a display-name column and no
			// DATA column.
			MatrixCursor rows = new MatrixCursor(new String[] { "_display_name" });
			rows.addRow(new Object[] { "holiday.jpg" });
			return rows;
		}
	}

	/** The gallery app hands back one of its own pictures, which has no file path. */
	static void photoWithoutPathComesBack(HomeTabsActivity tabs)
	{
		// A second provider on its own authority: being a MediaStoreRows subclass it shares the
		// FILES map, but its query override ignores that map.
		Robolectric.buildContentProvider(PhotosWithoutPath.class).create("com.example.gallery");
		resultComesBack(tabs, new Intent().setData(Uri.parse("content://com.example.gallery/photos/7")));
	}

	private static void resultComesBack(HomeTabsActivity tabs, Intent data)
	{
		// The result goes to the tab3 group, which started the activity for result, not to the
		// child screen that asked for the photo.
		Activity host = tabs.getLocalActivityManager().getActivity("tab3");
		// The intent the host started for result is what receiveResult matches to the pending
		// request; if no request is pending, this yields null and reading .intent throws.
		Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
		shadowOf(host).receiveResult(request, Activity.RESULT_OK, data);
		AppRun.waitUntil("the main looper", () -> true);
	}

	/** A real JPEG photo on disk, as the camera or the gallery leaves one. */
	static File photo(String name) throws IOException
	{
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// The 40-pixel width is what the avatar tests later check on the loaded bitmap to know
		// that this photo arrived; one pixel is set so the picture is not uniform.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		image.setRGB(5, 5, 0xFF8800);
		ImageIO.write(image, "jpg", file);
		return file;
	}
}
