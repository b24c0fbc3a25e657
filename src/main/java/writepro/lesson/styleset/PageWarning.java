package writepro.lesson.styleset;

import java.awt.Color;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import writepro.WriteProApp;

/**
 *
 * A PageWarning component to be used in lesson pages.
 * A PageWarning is not editable and its content is set when the component is added to a page.
 */
public class PageWarning extends PageParagraph implements FontResizable {

    Color colorPrefix = new Color(204, 0, 0);

    /**
     * Builds a bold "Note: " prefix, then plain content, both in Verdana.
     */
    public PageWarning(String content) {
        super("");
        append("Note: ", colorPrefix, TextStyle.bold);
        append(content, null, TextStyle.plain);
        // Every style, prefix and content alike, is set to Verdana at 7 points below the base size
        // (16 gives 9) and applied again.
        for (Style style : styles) {
            StyleConstants.setFontFamily(style, "Verdana");
            StyleConstants.setFontSize(style, WriteProApp.getAppContext().getFontSize() - 7);
            reapplyStyles(this, style);
        }
    }

    /**
     * Update font size.
     *
     * @param fontType The font type.
     * @param fontSize The font size.
     */
    @Override
    public void updateFont(String fontType, int fontSize) {
        // Only the size changes, so the text stays Verdana whatever fontType is passed.
        for (Style style : styles) {
            StyleConstants.setFontSize(style, fontSize - 7);
            reapplyStyles(this, style);
        }
    }
}
