package writepro.lesson.styleset;

import java.awt.Color;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class PageQuote extends PageParagraph {

    Color colorPrefix = new Color(204, 0, 0);

    public PageQuote() {
        this("");
    }

    public PageQuote(String content) {
        super(content);
        append(content, new Color(0, 0, 80), TextStyle.bold);
    }

    /**
     * Only the size changes here; the font family of each style stays as it was, and fontType is
     * ignored.
     */
    @Override
    public void updateFont(String fontType, int fontSize) {
        for (Style style : styles) {
            StyleConstants.setFontSize(style, fontSize);
            reapplyStyles(this, style);
        }
    }
}
