package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's message box: texts shown in order over any screen, each closed by a key or after its
 * seconds.
 */
public final class MessageBox {
	private Game game;
	// {text, image, seconds} for each waiting text, the front one showing
	private Vector texts = new Vector();
	private long shownAt;

	MessageBox(Game game) {
		this.game = game;
	}

	static MessageBox of(Game game) {
		return game.box;
	}

	void show(String text, Image image, int seconds) {
		if (texts.isEmpty()) {
			shownAt = System.currentTimeMillis();
		}
		texts.addElement(new Object[] { text, image, new Integer(seconds) });
		game.redrawFlags |= 1;
	}

	boolean showing() {
		return !texts.isEmpty();
	}

	// Closes the front text once its time is up.
	void update() {
		if (!texts.isEmpty() && System.currentTimeMillis() - shownAt >= 1000L * ((Integer) ((Object[]) texts.elementAt(0))[2]).intValue()) {
			close();
		}
	}

	// A key closes the front text and goes no further.
	boolean keyPressed() {
		if (texts.isEmpty()) {
			return false;
		}
		close();
		return true;
	}

	private void close() {
		texts.removeElementAt(0);
		shownAt = System.currentTimeMillis();
		game.redrawFlags |= 3;
	}

	void paint(Graphics g) {
		if (texts.isEmpty()) {
			return;
		}
		Object[] message = (Object[]) texts.elementAt(0);
		Drawer drawer = game.context.drawer;
		String[] lines = drawer.wrapText((String) message[0], ScreenUtil.screenWidth - 24, false, 0, true);
		int height = lines.length * drawer.lineHeight + 12;
		int y = (ScreenUtil.screenHeight - height) / 2;
		g.setColor(0xffffff);
		g.fillRect(8, y, ScreenUtil.screenWidth - 16, height);
		g.setColor(0);
		g.drawRect(8, y, ScreenUtil.screenWidth - 16, height);
		if (message[1] != null) {
			g.drawImage((Image) message[1], ScreenUtil.screenWidth / 2, y, Graphics.BOTTOM | Graphics.HCENTER);
		}
		g.setFont(drawer.font);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 12, y + 6 + i * drawer.lineHeight, Graphics.TOP | Graphics.LEFT);
		}
	}
}
