package writepro.lesson.styleset;

import java.awt.Color;

import javax.swing.JTextArea;

/**
 * A PageSpacing component to be used in lesson pages.
 */
public class PageSpacing extends JTextArea {

    /**
     * Blank read-only area used as vertical space.
     */
    public PageSpacing(int numLines) {

        setBackground(Color.white);
        // Height is 15 pixels per line, so numLines 2 asks for 30 pixels.
        setSize(20 /*should be negligible*/, /* space 15 pixels */ 15 * numLines);
        setEditable(false);
    }
}
