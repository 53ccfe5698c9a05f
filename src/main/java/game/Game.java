package game;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import billing.Billing;

/**
 * The one game object: the canvas, its loop, the world and the screens over it.
 */
public final class Game extends Canvas implements Runnable {
	// steps of the four directions: 0 down, 1 right, 2 up, 3 left
	static final byte[][] DIRECTIONS = { { 0, 1 }, { 1, 0 }, { 0, -1 }, { -1, 0 } };
	int[] tick = new int[1];
	// bit 0 the screen, bit 1 the world
	int redrawFlags;
	// the pause ring is open, which pauses the world
	boolean menuOpen;
	int selectedTarget = -1;
	// the hero's node on the world map
	byte mapNode;
	// [map][0] 1 or 2 marks a map on the world map
	byte[][] routeFlags = new byte[64][1];
	// the current map's ground item records
	Vector items = new Vector();
	Player hero = new Player();
	// the hero's soul
	Unit ally = new Unit();
	Vector units = new Vector();
	Engine engine = new Engine();
	MapData mapData = new MapData();
	// [6] and [7] turn a world point into a screen point
	int[] cameraOffset = new int[8];
	// the animations of a normal and of a critical hit
	byte[][] hitAnimations = { { 1, 2 } };
	Context context = new Context();
	MessageBox box = new MessageBox(this);
	Menu menu;
	// the screen asked for, opened by the loop; 0 none
	int requested;
	boolean running = true;
	boolean[] events = new boolean[16];
	ParticleEffect[] particles;
	private int weather;
	private Random random = new Random();

	Game() {
		setFullScreenMode(true);
		ScreenUtil.screenWidth = getWidth();
		ScreenUtil.screenHeight = getHeight();
		context.game = this;
		context.drawer = new Drawer(this);
		Unit.effects = new EffectPool(this);
		String[][] start = ScreenUtil.table("/units.txt");
		hero.load(start, 0);
		ally.load(start, 1);
		hero.gold = ScreenUtil.fetch(start, 2, 0, 0, null, false);
		hero.soulUnlocked = ScreenUtil.fetch(start, 2, 1, 0, null, false) == 1;
		hero.soulPoints = ScreenUtil.fetch(start, 2, 2, 0, null, false);
		hero.statRange[1] = ScreenUtil.fetch(start, 2, 3, 0, null, false);
		for (int i = 0; i < 10; i++) {
			ally.levels[i][1] = (byte) ScreenUtil.fetch(start, 3, i, 0, null, false);
		}
		navigate(0, 0, true);
	}

	/**
	 * Enters map at its entry point entry: the map's units and weather are placed anew and the
	 * map is marked on the world map. fade asks for a full repaint.
	 */
	void navigate(int map, int entry, boolean fade) {
		String[][] table = ScreenUtil.table("/map" + map + ".txt");
		short[] header = new short[12];
		for (int i = 0; i < header.length; i++) {
			header[i] = (short) ScreenUtil.fetch(table, 0, i, 0, null, false);
		}
		context.mapHeader = header;
		context.tileSize = new short[] { header[5], header[6] };
		mapData.origin = new short[][] { { header[3], header[4] } };
		mapNode = (byte) header[0];
		units.removeAllElements();
		units.addElement(hero);
		for (int row = 20; ScreenUtil.fetch(table, row, 0, -1, null, false) != -1; row++) {
			Unit unit = new Unit();
			unit.load(table, row);
			recalc(unit.position[0], unit.position[1], unit.vals);
			units.addElement(unit);
		}
		hero.position[0] = (short) ScreenUtil.fetch(table, entry + 1, 0, 0, null, false);
		hero.position[1] = (short) ScreenUtil.fetch(table, entry + 1, 1, 0, null, false);
		recalc(hero.position[0], hero.position[1], hero.vals);
		cameraOffset[6] = ScreenUtil.screenWidth / 2 - hero.vals[0];
		cameraOffset[7] = ScreenUtil.screenHeight / 2 - hero.vals[1];
		weather = header[1];
		particles = new ParticleEffect[header[2]];
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new ParticleEffect(0, 0, context, weather);
		}
		routeFlags[map][0] = 1;
		menuOpen = false;
		if (fade) {
			redrawFlags = 3;
		}
	}

	public void run() {
		while (running) {
			step();
			if (redrawFlags != 0 || menu != null || box.showing()) {
				repaint();
				serviceRepaints();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	private synchronized void step() {
		tick[0]++;
		if (requested != 0) {
			Menu.screenId = requested;
			Menu.subState = 0;
			menu = requested == 4 ? new MapMenu(context) : requested == 6 ? new SoulPanel(context)
					: requested == 8 ? (Menu) new ListMenu(context) : new ShopMenu(context);
			requested = 0;
		}
		if (!menuOpen) {
			for (int i = 0; i < Unit.effects.shots.length; i++) {
				Unit.effects.shots[i].update();
			}
			for (int i = 0; i < particles.length; i++) {
				particles[i].update(weather);
			}
		}
		box.update();
	}

	protected void paint(Graphics g) {
		Menu shown = menu;
		if (shown != null) {
			shown.paint(g);
		} else {
			g.setColor(0x305030);
			g.fillRect(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
			for (int i = 0; i < units.size(); i++) {
				Unit unit = (Unit) units.elementAt(i);
				drawUnit(g, unit, unit == hero ? 0xffffff : 0xff4040);
			}
			if (hero.soulMode) {
				drawUnit(g, ally, 0x80c0ff);
			}
			for (int i = 0; i < Unit.effects.shots.length; i++) {
				Unit.effects.shots[i].draw(g, null);
			}
			redrawFlags = 0;
		}
		g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
		box.paint(g);
	}

	// A unit with hit points left, as a box with a line toward where it faces.
	private void drawUnit(Graphics g, Unit unit, int color) {
		if (unit.pools[0] > 0) {
			int x = unit.vals[0] + cameraOffset[6];
			int y = unit.vals[1] + cameraOffset[7];
			g.setColor(color);
			g.drawRect(x - unit.sizeX / 2, y - unit.sizeY / 2, unit.sizeX, unit.sizeY);
			g.drawLine(x, y, x + DIRECTIONS[unit.facing][0] * unit.sizeX / 2, y + DIRECTIONS[unit.facing][1] * unit.sizeY / 2);
		}
	}

	protected synchronized void keyPressed(int keyCode) {
		if (box.keyPressed()) {
			return;
		}
		if (menu != null) {
			menu.keyPressed(keyCode);
			return;
		}
		switch (keyCode) {
			case -6:
				menuOpen = true;
				requested = 4;
				break;
			case -7:
				requested = 9;
				break;
			case -5:
			case '5':
				Unit.effects.spawn(hero.vals[0], hero.vals[1], hero.facing, 0, 14, hero);
				break;
			case -2:
			case '8':
				hero.facing = 0;
				break;
			case -4:
			case '6':
				hero.facing = 1;
				break;
			case -1:
			case '2':
				hero.facing = 2;
				break;
			case -3:
			case '4':
				hero.facing = 3;
				break;
		}
		redrawFlags |= 2;
	}

	boolean canAfford(int fee) {
		return Billing.service.pay(fee);
	}

	// The screen point of world point (x, y), in out when given; camera false leaves it unmoved.
	short[] project(int x, int y, short[] out, boolean camera) {
		if (out == null) {
			out = new short[2];
		}
		out[0] = (short) (camera ? x + cameraOffset[6] : x);
		out[1] = (short) (camera ? y + cameraOffset[7] : y);
		return out;
	}

	short[] advance(int x, int y, int step, int direction) {
		return new short[] { (short) (x + DIRECTIONS[direction][0] * step), (short) (y + DIRECTIONS[direction][1] * step) };
	}

	/**
	 * The unit other than shooter whose box meets the probe box w by h around (x, y), with others
	 * only of the other side than shot's; the shooter itself once the point leaves the map.
	 */
	Unit findTarget(int x, int y, int w, int h, Unit shooter, boolean others, Projectile shot, int step) {
		int left = mapData.origin[0][0];
		int top = mapData.origin[0][1];
		if (x < left || y < top || x >= left + context.mapHeader[10] * context.tileSize[0]
				|| y >= top + context.mapHeader[11] * context.tileSize[1]) {
			return shooter;
		}
		short[] probe = { (short) (x - w), (short) (y - h), (short) (x + w), (short) (y + h) };
		for (int i = 0; i < units.size(); i++) {
			Unit unit = (Unit) units.elementAt(i);
			if (unit != shooter && unit.active && (!others || (unit.attrs[13] == 1 ? 1 : 0) != shot.state[12])
					&& unit.intersects(probe)) {
				return unit;
			}
		}
		return null;
	}

	int random(int n) {
		return random.nextInt(n);
	}

	void triggerEvent(int id, boolean on) {
		events[id] = on;
	}

	// Sets a unit's world point vals[0..1] from its map point (x, y).
	void recalc(int x, int y, short[] vals) {
		vals[0] = (short) (x + mapData.origin[0][0]);
		vals[1] = (short) (y + mapData.origin[0][1]);
	}
}
