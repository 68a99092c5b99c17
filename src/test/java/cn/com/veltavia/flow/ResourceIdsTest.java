package cn.com.veltavia.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/** Every R field whose resource the package defines resolves to its own type and name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	@Test
	public void definedResourcesKeepTheirIdsInR() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = "cn.com.veltavia.flow";
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			if (type == R.styleable.class) {
				continue;
			}
			for (Field field : type.getFields()) {
				String name = field.getName();
				int expected = field.getInt(null);
				int actual = res.getIdentifier(name, type.getSimpleName(), pkg);
				if (actual == 0 && type == R.style.class) {
					name = name.replace('_', '.');
					actual = res.getIdentifier(name, "style", pkg);
				}
				if (actual != 0) {
					assertEquals(type.getSimpleName() + "/" + name, expected, actual);
					assertEquals(pkg + ":" + type.getSimpleName() + "/" + name, res.getResourceName(expected));
					checked++;
				}
			}
		}
		assertTrue(checked > 0);
	}
}
