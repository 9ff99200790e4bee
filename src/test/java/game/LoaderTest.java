/*
 * Exercises EntityLoader and ObjectLoader against the same sixteen ids. Every entity or object
 * created must carry all three boxes and must be a new instance on each request. The entity loader
 * is also pointed at broken descriptor folders, and the exact message it gives is matched: on the
 * cause for a bad sprite sheet reference, and on the exception itself for a duplicate id. A game
 * is started once before any test runs.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import game.engine.ObjectLoader;
import game.engine.loader.EntityLoader;
import game.engine.loader.LoaderException;
import game.entities.Entity;
import game.objects.GameObject;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Both loaders read the XML descriptors under /assets/xml; the entity loader names what is wrong.
 */
public class LoaderTest {
	private static final List<String> IDS = Arrays.asList("player", "teddy", "betty", "pony", "hatchet", "knife", "wrench",
			"screwdriver", "greenpixel", "gooball", "outlet", "verticaldoor", "horizontaldoor", "verticalbossdoor",
			"horizontalbossdoor", "boss");

	@BeforeClass
	public static void window() throws Exception {
		// Runs once for the whole class, so every loader in these tests works with a started
		// MolyJamGame already in place.
		GameDriver.start(new MolyJamGame());
	}

	@Test
	public void entityLoaderCreatesEveryEntityTheGameAsksFor() {
		EntityLoader loader = new EntityLoader("/assets/xml");
		for (String id : IDS) {
			Entity entity = loader.create(id);
			// The id is the assertion message, so a failure names the descriptor that lacks a box.
			assertTrue(id, entity.getBoundingBox() != null && entity.getActualBox() != null && entity.getCollisionBox() != null);
			// A second create for the same id must give a different instance, not the one handed
			// back before.
			assertNotSame(entity, loader.create(id));
		}
		// These two ids are not in IDS and are checked only for their concrete entity type.
		assertTrue(loader.create("nightmarespawner") instanceof game.entities.NightmareSpawner);
		assertTrue(loader.create("particlesystem") instanceof game.entities.ParticleSystemEntity);
		try {
			loader.create("ghost");
			fail();
		} catch (LoaderException e) {
			assertEquals("No entity type is named 'ghost'", e.getMessage());
		}
	}

	@Test
	public void aBadReferenceIsNamed() {
		try {
			new EntityLoader("/loader/badreference");
			fail();
		} catch (LoaderException e) {
			// The reference error arrives wrapped, so the message checked is the cause's, not the
			// LoaderException's own.
			assertEquals("The animation 'walk' refers to the sprite sheet 'nosheet', which does not exist.", e.getCause().getMessage());
		}
	}

	@Test
	public void aDuplicateIdIsNamed() {
		try {
			new EntityLoader("/loader/duplicate");
			fail();
		} catch (LoaderException e) {
			// Unlike the reference error, the duplicate id message is on the LoaderException
			// itself.
			assertEquals("Asset with id player is already present in asset store.", e.getMessage());
		}
	}

	@Test
	public void objectLoaderClonesEveryObjectTheGameAsksFor() throws Exception {
		ObjectLoader loader = new ObjectLoader();
		for (String id : IDS) {
			GameObject object = loader.createObject(id);
			assertTrue(id, object.getBoundingBox() != null && object.getActualBox() != null && object.getCollisionBox() != null);
			// createObject may throw a checked exception, which is why this test declares throws
			// Exception while the entity tests do not.
			assertNotSame(object, loader.createObject(id));
		}
	}
}
