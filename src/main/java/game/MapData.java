package game;

/**
 * The current map's placement in the world.
 */
public final class MapData {
	// origin[0] is the world point of the map's top-left corner.
	short[][] origin;
}
