package game;

/**
 * What the screens and the weather are handed: the drawing object, the game and the map's
 * measures.
 */
public final class Context {
	Drawer drawer;
	Game game;
	// The map header; [10] and [11] are the map's width and height in tiles.
	short[] mapHeader;
	// Tile width and height.
	short[] tileSize;
}
