/*
 * Shared helper of the ad and offer-wall stand-ins (punchbox, adwo, waps, dianle, QuMi, easou,
 * winad, miidi, yeeguo): in place of a network's ad or offer wall it shows a plain dialog naming
 * it, with a close button. Nothing in it pays or grants points.
 */
package standin;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class Placeholder {

	/** Shows the placeholder; onClose (may be null) runs when it is dismissed. */
	public static AlertDialog show(Context context, String name, final Runnable onClose) {
		Log.d("Placeholder", "show " + name);
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(name)
				.setMessage("（占位：此处不展示真实内容）")
				.setNegativeButton("关闭", null)
				.create();
		if (onClose != null) {
			dialog.setOnDismissListener(d -> onClose.run());
		}
		dialog.show();
		return dialog;
	}
}
