package cn.com.veltavia.flow.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.com.veltavia.flow.JFQActivity;
import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import stubserver.ServerTestSupport;

/** The earn tab's offer-wall menu (下载赚, 更多), from the launcher after login, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppMoreFragmentTest {

	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	@Test
	public void menuShowsTheActiveWallsAndEachOpensItsWall() {
		MainTabActivity tabs = server.startLoggedIn("13800001234");
		MainTabActivity.mTabHost.getTabWidget().getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tabs.findViewById(R.id.indicator_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup menu = (ViewGroup) tabs.findViewById(R.id.interalwall_wanpu).getParent();
		ServerTestSupport.waitFor(() -> shown(menu).size() > 0);

		List<String> active = new ArrayList<String>();
		for (JsonElement e : server.get().store.data.getAsJsonObject("earnads").getAsJsonArray("walls")) {
			JsonObject wall = e.getAsJsonObject();
			if (wall.get("active").getAsInt() == 0) {
				active.add(wall.get("wallName").getAsString().replace("yinggaowuxian", "win"));
			}
		}
		assertEquals(active, shown(menu));

		tabs.findViewById(R.id.interalwall_wanpu).performClick();
		assertEquals("万普积分墙", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		tabs.findViewById(R.id.interalwall_xiaomai).performClick();
		assertEquals(JFQActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	private static List<String> shown(ViewGroup menu) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < menu.getChildCount(); i++) {
			View item = menu.getChildAt(i);
			if (item.getVisibility() == View.VISIBLE) {
				names.add(item.getResources().getResourceEntryName(item.getId()).replace("interalwall_", ""));
			}
		}
		return names;
	}
}
