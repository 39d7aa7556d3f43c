import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The screen's size and font, and text drawing. Images are drawn as Draw draws them.
 */
public class Renderer extends Draw {
	public static int screenWidth;
	public static int screenHeight;
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	/**
	 * Unlike Graphics.drawString, the anchor may hold VCENTER, which centres the text on y.
	 */
	public static void drawString(Graphics g, Font font, String text, int x, int y, int anchor, int color) {
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= font.getHeight() / 2;
			anchor ^= Graphics.VCENTER | Graphics.TOP;
		}
		g.setFont(font);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
		g.setFont(Renderer.font);
	}
}
