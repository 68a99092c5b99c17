/*
 * Declares empty Robolectric shadows for TabHost and TabHost.TabSpec so calls reach the
 * framework's own tab code; SettingsTest's openSettings relies on this when clicking TabWidget
 * child 3.
 */
package host;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.TabHost;

/**
 * Host setting (robolectric.properties): Robolectric's own TabHost shadow keeps tabs in a list of its own and
 * adds each tab's indicator to the TabHost instead of its TabWidget, so TabWidget.getChildAt(i) is null. These
 * shadows implement nothing, so TabHost and its TabSpec run Android's real code, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
