/*
 * Reads a set of XML asset descriptions from the classpath and builds a registry of prototype game
 * objects that callers copy by name. The constructor loads sprite sheets, rectangles, animations,
 * emitter paths and audio into name-keyed maps, then reads the game object definitions, which
 * resolve their references through those maps. That order matters: animations look up sprite
 * sheets, and game objects look up rectangles, animations, emitter paths and audio, so a map
 * filled later would return null. Any SlickException from loading is wrapped in one SlickException
 * with a general message.
 */
package game.engine;

import game.engine.util.ImageUtil;
import game.objects.Boss;
import game.objects.BossDoor;
import game.objects.GameObject;
import game.objects.NPC;
import game.objects.Player;
import game.objects.Projectile;
import game.objects.TimedDoor;
import game.objects.WallSocket;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.openal.AudioLoader;
import org.newdawn.slick.particles.ConfigurableEmitter;
import org.newdawn.slick.particles.ParticleIO;
import org.newdawn.slick.util.xml.XMLElement;
import org.newdawn.slick.util.xml.XMLElementList;
import org.newdawn.slick.util.xml.XMLParser;

public class ObjectLoader
{
	/**
	 * Name-keyed lookup tables, each filled by one loader method. A duplicate name in a file
	 * replaces the earlier entry, so the last definition wins.
	 */
	private HashMap<String, Animation> animations = new HashMap<String, Animation>();
	private HashMap<String, SpriteSheet> spriteSheets = new HashMap<String, SpriteSheet>();
	private HashMap<String, BoundingBox> rectangles = new HashMap<String, BoundingBox>();
	private HashMap<String, String> emitters = new HashMap<String, String>();
	private HashMap<String, Audio> audio = new HashMap<String, Audio>();
	/**
	 * Prototype objects keyed by their name attribute. createObject hands out copies of these
	 * prototypes.
	 */
	private HashMap<String, GameObject> gameObjects = new HashMap<String, GameObject>();

	public ObjectLoader() throws SlickException
	{
		try
		{
			loadSpriteSheets("/assets/xml/spritesheets.xml");
			loadRectangles("/assets/xml/rectangles.xml");
			loadAnimations("/assets/xml/animations.xml");
			loadEmitters("/assets/xml/particleemitters.xml");
			loadAudio("/assets/xml/audio.xml");
			loadGameObjects("/assets/xml/gameobjects.xml");
		}
		catch(SlickException e)
		{
			throw new SlickException("Failed to load the game objects.", e);
		}
	}

	/**
	 * Returns the prototype's clone() result. An unknown name gets null from the map, so the clone
	 * call throws NullPointerException.
	 */
	public GameObject createObject(String objectName)
	{
		return gameObjects.get(objectName).clone();
	}

	private void loadRectangles(String filename) throws SlickException
	{
		XMLParser parser = new XMLParser();
		XMLElement xmle = parser.parse(filename, getClass().getResourceAsStream(filename));
		XMLElementList rectangleList = xmle.getChildrenByName("rectangle");
		int nbrRects = rectangleList.size();
		for(int i = 0; i < nbrRects; i++)
		{
			XMLElement currRect = rectangleList.get(i);
			String name = currRect.getAttribute("name");
			XMLElement attribs = currRect.getChildrenByName("attribs").get(0);
			float x = (float)attribs.getDoubleAttribute("x");
			float y = (float)attribs.getDoubleAttribute("y");
			float width = (float)attribs.getDoubleAttribute("width");
			float height = (float)attribs.getDoubleAttribute("height");
			// The x and y attributes become the box offsets, not a position. For example, x=-8,
			// y=-16, width=16, height=16 gives a box from x-8 to x+8 and from y-16 to y around the
			// object's position.
			rectangles.put(name, new BoundingBox(x, y, width, height));
		}
	}

	private void loadGameObjects(String filename) throws SlickException
	{
		XMLParser parser = new XMLParser();
		XMLElement xmle = parser.parse(filename, getClass().getResourceAsStream(filename));
		XMLElementList gameObjectList = xmle.getChildrenByName("gameobject");
		int nbrObjects = gameObjectList.size();
		for(int i = 0; i < nbrObjects; i++)
		{
			XMLElement currObject = gameObjectList.get(i);
			String name = currObject.getAttribute("name");
			String type = currObject.getAttribute("type");
			// Each object names three rectangles from rectangles.xml. A name not defined there
			// gives a null box.
			String bbMovementName = currObject.getChildrenByName("bb_movement").get(0).getAttribute("name");
			String bbCollisionName = currObject.getChildrenByName("bb_collision").get(0).getAttribute("name");
			String bbActualName = currObject.getChildrenByName("bb_actual").get(0).getAttribute("name");
			BoundingBox bbMovement = rectangles.get(bbMovementName);
			BoundingBox bbCollision  = rectangles.get(bbCollisionName);
			BoundingBox bbActual = rectangles.get(bbActualName);
			XMLElementList animationList = currObject.getChildrenByName("animations").get(0).getChildrenByName("animation");
			int nbrAnimations = animationList.size();
			// Groups animations by their state attribute, keeping file order within each state.
			// Several animation entries with the same state end up in one list under that state.
			HashMap<String, ArrayList<Animation>> stateMap = new HashMap<String, ArrayList<Animation>>();
			for(int k = 0; k < nbrAnimations; k++)
			{
				XMLElement currAnimation = animationList.get(k);
				String state = currAnimation.getAttribute("state");
				String animationName = currAnimation.getAttribute("name");
				ArrayList<Animation> tmp = stateMap.get(state);
				if(tmp == null)
				{
					tmp = new ArrayList<Animation>();
					stateMap.put(state, tmp);
				}
				// The animation is looked up by name, so an unknown name adds null to the list.
				tmp.add(animations.get(animationName));
			}
			HashMap<String, ConfigurableEmitter> emitterMap = new HashMap<String, ConfigurableEmitter>();
			XMLElementList particleList = currObject.getChildrenByName("particles");
			// The particles, audio and properties sections are optional. When a section is absent,
			// its map stays empty.
			if(particleList.size() > 0)
			{
				particleList = particleList.get(0).getChildrenByName("particle");
				int nbrEmitters = particleList.size();
				for(int k = 0; k < nbrEmitters; k++)
				{
					XMLElement currEmitter = particleList.get(k);
					String emitterID = currEmitter.getAttribute("name");
					String emitterName = currEmitter.getChildrenByName("particle_emitter").get(0).getAttribute("name");
					String particleImage = currEmitter.getChildrenByName("particleimage").get(0).getAttribute("img");
					ConfigurableEmitter tmpConf = null;
					// The emitter name resolves to a configuration file path recorded by
					// loadEmitters. That file is parsed here for each particle entry, so each
					// entry gets its own freshly loaded emitter.
					try(InputStream in = getClass().getResourceAsStream(emitters.get(emitterName)))
					{
						tmpConf = ParticleIO.loadEmitter(in);
					}
					catch(IOException e)
					{
						throw new SlickException("Failed to load particle emitter.", e);
					}
					tmpConf.setImageName(particleImage);
					// The custom_color element is required on every particle entry. Only the value
					// "on" enables the color override.
					boolean customCol = currEmitter.getChildrenByName("custom_color").get(0).getAttribute("on_or_off").equals("on");
					if(customCol)
					{
						XMLElement startCol = currEmitter.getChildrenByName("color_start").get(0);
						XMLElement endCol = currEmitter.getChildrenByName("color_end").get(0);
						final float r_s = (float)startCol.getDoubleAttribute("r");
						final float g_s = (float)startCol.getDoubleAttribute("g");
						final float b_s = (float)startCol.getDoubleAttribute("b");
						final float r_e = (float)endCol.getDoubleAttribute("r");
						final float g_e = (float)endCol.getDoubleAttribute("g");
						final float b_e = (float)endCol.getDoubleAttribute("b");
						ArrayList<ConfigurableEmitter.ColorRecord> colors = new ArrayList<ConfigurableEmitter.ColorRecord>();
						// Replaces the emitter's loaded color list with a two-point gradient. The
						// color goes from the start color at time 0 to the end color at time 1 of
						// each particle's life.
						tmpConf.colors = colors;
						colors.add(tmpConf.new ColorRecord(0f, new Color(r_s, g_s, b_s)));
						colors.add(tmpConf.new ColorRecord(1f, new Color(r_e, g_e, b_e)));
					}
					emitterMap.put(emitterID, tmpConf);
				}
			}
			HashMap<String, Audio> audioMap = new HashMap<String, Audio>();
			XMLElementList audioList = currObject.getChildrenByName("audio");
			if(audioList.size() > 0)
			{
				audioList = audioList.get(0).getChildrenByName("effect");
				int nbrEffects = audioList.size();
				for(int k = 0; k < nbrEffects; k++)
				{
					XMLElement currEffect = audioList.get(k);
					String effectName = currEffect.getAttribute("name");
					String effectType = currEffect.getAttribute("type");
					// The key is the object's own effect name and the value is the clip loaded
					// under the effect's type. Several effects can share one loaded clip this way.
					audioMap.put(effectName, audio.get(effectType));
				}
			}
			HashMap<String, String> propertyMap = new HashMap<String, String>();
			XMLElementList propertyList = currObject.getChildrenByName("properties");
			if(propertyList.size() > 0)
			{
				propertyList = propertyList.get(0).getChildrenByName("property");
				int nbrProperties = propertyList.size();
				for(int k = 0; k < nbrProperties; k++)
				{
					XMLElement currProperty = propertyList.get(k);
					String propertyKey = currProperty.getAttribute("key");
					String propertyValue = currProperty.getAttribute("value");
					propertyMap.put(propertyKey, propertyValue);
				}
			}
			// Picks the class to build from the type attribute. An unrecognized type builds
			// nothing, so that name is never registered and createObject fails for it.
			if(type.equals("player"))
			{
				gameObjects.put(name, new Player(stateMap, bbMovement, bbCollision, bbActual, emitterMap, audioMap, propertyMap));
			}
			else if(type.equals("npc"))
			{
				gameObjects.put(name, new NPC(stateMap, bbMovement, bbCollision, bbActual, emitterMap, audioMap, propertyMap));
			}
			else if(type.equals("projectile"))
			{
				gameObjects.put(name, new Projectile(stateMap, bbMovement, bbCollision, bbActual, emitterMap, audioMap, propertyMap));
			}
			else if(type.equals("socket"))
			{
				gameObjects.put(name, new WallSocket(stateMap, bbMovement, bbCollision, bbActual, emitterMap, audioMap, propertyMap));
			}
			else if(type.equals("timeddoor"))
			{
				gameObjects.put(name, new TimedDoor(stateMap, bbMovement, bbCollision, bbActual, emitterMap, audioMap, propertyMap));
			}
			else if(type.equals("bossdoor"))
			{
				gameObjects.put(name, new BossDoor(stateMap, bbMovement, bbCollision, bbActual, emitterMap, audioMap, propertyMap));
			}
			else if(type.equals("boss"))
			{
				gameObjects.put(name, new Boss(stateMap, bbMovement, bbCollision, bbActual, emitterMap, audioMap, propertyMap));
			}
		}
	}

	private void loadAnimations(String filename) throws SlickException
	{
		XMLParser parser = new XMLParser();
		XMLElement xmle = parser.parse(filename, getClass().getResourceAsStream(filename));
		XMLElementList animationList = xmle.getChildrenByName("animation");
		int nbrAnimations = animationList.size();
		for(int i = 0; i < nbrAnimations; i++)
		{
			XMLElement curranimation = animationList.get(i);
			String name = curranimation.getAttribute("name");
			// Boolean.valueOf yields true only for "true", ignoring case. A missing loop attribute
			// defaults to looping, and any other value turns looping off.
			boolean loop = Boolean.valueOf(curranimation.getAttribute("loop", "true"));
			String sheetName = curranimation.getChildrenByName("spritesheet").get(0).getAttribute("name");
			SpriteSheet sheet = spriteSheets.get(sheetName);
			XMLElement frameList = curranimation.getChildrenByName("frames").get(0);
			XMLElementList frames = frameList.getChildrenByName("frame");
			int nbrFrames = frames.size();
			// Frame cells are stored interleaved as x, y pairs, with one duration per frame. For
			// example, frames (0,0) length 100 and (1,0) length 150 give coords {0,0,1,0} and
			// lengths {100,150}.
			int[] coords = new int[nbrFrames*2];
			int[] lengths = new int[nbrFrames];
			int ix = 0;
			for(int k = 0; k < nbrFrames; k++)
			{
				XMLElement currFrame = frames.get(k);
				coords[ix++] = currFrame.getIntAttribute("x");
				coords[ix++] = currFrame.getIntAttribute("y");
				lengths[k] = currFrame.getIntAttribute("length");
			}
			// The x, y values index tiles in the sprite sheet, not pixels. A sheet name unknown to
			// spriteSheets passes null here.
			Animation animation = new Animation(sheet, coords, lengths);
			animation.setLooping(loop);
			animations.put(name, animation);
		}
	}

	private void loadSpriteSheets(String filename) throws SlickException
	{
		XMLParser parser = new XMLParser();
		XMLElement xmle = parser.parse(filename, getClass().getResourceAsStream(filename));
		XMLElementList spritesheetList = xmle.getChildrenByName("spritesheet");
		int nbrSheets = spritesheetList.size();
		for(int i = 0; i < nbrSheets; i++)
		{
			XMLElement currspritesheet = spritesheetList.get(i);
			String name = currspritesheet.getAttribute("name");
			String sheet_filename = currspritesheet.getChildrenByName("file").get(0).getAttribute("path");
			XMLElement tileinfo = currspritesheet.getChildrenByName("tile").get(0);
			int tileWidth = tileinfo.getIntAttribute("w");
			int tileHeight = tileinfo.getIntAttribute("h");
			int tileSpacing = tileinfo.getIntAttribute("spacing");
			int tileMargin = tileinfo.getIntAttribute("margin");
			Image tmp = ImageUtil.load(sheet_filename);
			// Tile width, height, spacing and margin are all read as required attributes. They
			// define how the image is cut into the cells that animations reference by x, y.
			spriteSheets.put(name, new SpriteSheet(tmp, tileWidth, tileHeight, tileSpacing, tileMargin));
		}
	}

	private void loadEmitters(String filename) throws SlickException
	{
		XMLParser parser = new XMLParser();
		XMLElement xmle = parser.parse(filename, getClass().getResourceAsStream(filename));
		XMLElementList emitterList = xmle.getChildrenByName("particleemitter");
		int nbrEmitters = emitterList.size();
		for(int i = 0; i < nbrEmitters; i++)
		{
			XMLElement emitter = emitterList.get(i);
			String name = emitter.getAttribute("name");
			String conf = emitter.getAttribute("conffile");
			// Stores only the configuration file path. The emitter itself is loaded later, in
			// loadGameObjects.
			emitters.put(name, conf);
		}
	}

	private void loadAudio(String filename) throws SlickException
	{
		XMLParser parser = new XMLParser();
		XMLElement xmle = parser.parse(filename, getClass().getResourceAsStream(filename));
		XMLElementList audioList = xmle.getChildrenByName("audio");
		int nbrAudio = audioList.size();
		// The index advances only after a clip has loaded. A failure throws instead, so the loop
		// never retries the same entry.
		for(int i = 0; i < nbrAudio;)
		{
			XMLElement currAudio = audioList.get(i);
			String name = currAudio.getAttribute("name");
			String file = currAudio.getAttribute("file");
			try(BufferedInputStream in = new BufferedInputStream(getClass().getResourceAsStream(file)))
			{
				// Every clip is decoded as WAV, whatever the file name says.
				audio.put(name, AudioLoader.getAudio("WAV", in));
				i++;
			}
			catch(IOException e)
			{
				throw new SlickException("Failed to load audio effect.", e);
			}
		}
	}
} // end of class ObjectLoader
