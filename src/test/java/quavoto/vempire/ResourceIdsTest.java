package quavoto.vempire;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	/** Every id in the committed R classes names the packaged resource of the same type and name. */
	@Test
	public void committedIdsNameTheirResources() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> r : new Class<?>[] { quavoto.common.R.class, quavoto.vempire.R.class, quavoto.vempire.lite.R.class }) {
			for (Class<?> type : r.getClasses()) {
				// styleable holds attribute arrays and indexes, not resource ids
				if (type.getSimpleName().equals("styleable")) continue;
				for (Field field : type.getFields()) {
					int id = field.getInt(null);
					assertEquals(r.getName() + " " + field.getName(), type.getSimpleName() + "/" + field.getName(),
							resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
					checked++;
				}
			}
		}
		assertEquals(3 * 221, checked);
	}
}
