/*
 * start walks the app by calling ServerTestSupport's static launch, passSplash and next, each of
 * which hands back the activity now in front, and passes each one to print. print writes the class
 * name, then the texts that texts collects from the view tree, then the latest toast. The guide
 * branch pages and clicks on the same activity object, so that activity is printed twice: once as
 * it opens and once on its last page.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.veltavia.flow.GuideActivity;
import cn.com.veltavia.flow.R;

/**
 * Not a test: starts the app in Robolectric through the launcher's intent, with the stand-in server, and prints
 * each screen (the activity and its visible texts): the splash, and what it goes on to; on a first run the guide,
 * paged as a swipe does to the last page, whose button leads on. Run: mvn -o -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * JUnit applies this rule around start, so whatever ServerTestSupport sets up holds for every
	 * step of the walk.
	 */
	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	@Test
	public void start() {
		print(ServerTestSupport.launch());
		// Which activity this is depends on whether the app counts the run as its first, so the
		// guide steps are taken only when the guide actually opened.
		Activity screen = ServerTestSupport.passSplash();
		print(screen);
		if (screen instanceof GuideActivity) {
			ViewPager pages = (ViewPager) screen.findViewById(R.id.viewpager);
			// The last page's index is the count less one, so with 3 pages the pager jumps to item
			// 2 without going through the pages between.
			pages.setCurrentItem(pages.getAdapter().getCount() - 1);
			// This runs what is queued on the main looper, so the page change has settled before
			// print reads the views.
			shadowOf(Looper.getMainLooper()).idle();
			print(screen);
			screen.findViewById(R.id.experience_btn).performClick();
			print(ServerTestSupport.next());
		}
	}

	private static void print(Activity activity) {
		StringBuilder out = new StringBuilder("== " + activity.getClass().getName() + "\n");
		texts(activity.getWindow().getDecorView(), out);
		// ShadowToast keeps the latest toast of the whole run, so one toast can be printed again
		// under the screens that follow it.
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		System.out.print(out);
	}

	private static void texts(View view, StringBuilder out) {
		// isShown is false when this view or any ancestor is not visible, so hidden subtrees are
		// skipped whole. It checks visibility flags, not bounds, so pages a ViewPager keeps
		// attached next to the current one can print too.
		if (!view.isShown()) {
			return;
		}
		// Buttons and EditTexts are TextViews, so their labels print here, and nothing below a
		// TextView is visited.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText prints its hint instead, so a blank field still shows what it asks
			// for.
			CharSequence shown = text.getText().length() == 0 && text instanceof EditText ? text.getHint() : text.getText();
			// Views whose text, or hint, is null or empty add no line.
			if (shown != null && shown.length() > 0) {
				out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			// Children are visited in index order and depth-first, so lines follow the order of
			// the layout tree.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
