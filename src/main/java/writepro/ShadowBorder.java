package writepro;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A border that draws a shadow of the given colour along the right and bottom edges.
 */
public class ShadowBorder extends AbstractBorder {

    private static final int SIZE = 4;
    private Color color;

    public ShadowBorder(Color color) {
        this.color = color;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(color);
        g.fillRect(x + width - SIZE, y + SIZE, SIZE, height - SIZE);
        g.fillRect(x + SIZE, y + height - SIZE, width - SIZE, SIZE);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(0, 0, SIZE, SIZE);
    }
}
