/*
 * Checks that ObjectManager returns its elements of a requested type in add order, whether they
 * were added before or after a mapping for that type was installed. It also checks that the lists
 * it hands out can be cleared without changing what it holds.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import game.engine.util.ObjectManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The entity world keeps its entities in an ObjectManager and looks them up by type.
 */
public class ObjectManagerTest {

	@Test
	public void looksUpByTypeWithAndWithoutAnInstalledMapping() {
		ObjectManager<Number> objects = new ObjectManager<Number>(Number.class);
		objects.add(1);
		objects.add(2.5);
		objects.installTypeMapping(Integer.class);
		objects.add(3);
		// 1 was added before the Integer mapping and 3 after it, yet both come back, in add order.
		assertEquals(Arrays.asList(1, 3), objects.get(Integer.class));
		assertEquals(Arrays.asList(2.5), objects.get(Double.class));
		assertEquals(Double.valueOf(2.5), objects.getOne(Double.class));
		// getOne gives null when no element has the requested type.
		assertNull(objects.getOne(Long.class));

		objects.remove(1);
		assertEquals(Arrays.asList(3), objects.get(Integer.class));
		assertEquals(Integer.valueOf(3), objects.getOne(Integer.class));
		assertEquals(Arrays.<Number>asList(2.5, 3), objects.get());
	}

	@Test
	public void listsAreCopies() {
		ObjectManager<Number> objects = new ObjectManager<Number>(Number.class);
		objects.add(1);
		// Clearing both returned lists must leave the manager's own contents untouched.
		objects.get().clear();
		objects.get(Integer.class).clear();
		assertEquals(Collections.<Number>singletonList(1), objects.get());
	}
}
