package writepro.lesson.styleset;

import javax.swing.JTextPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import writepro.WriteProApp;

/**
 * A PageTitle component to be used in lesson pages.
 * A PageTitle is not editable and its content is set when the component is added to a page.
 */
public class PageTitle extends JTextPane implements FontResizable {

    /**
     * Kept so updateFont can change the same attributes and apply them again.
     */
    private MutableAttributeSet standard;

    public PageTitle(String content) {
        this.setText(content);
        StyledDocument doc = this.getStyledDocument();
        standard = new SimpleAttributeSet();
        StyleConstants.setFontFamily(standard, WriteProApp.getAppContext().getFontType());
        StyleConstants.setFontSize(standard, WriteProApp.getAppContext().getFontSize() + 6);
        StyleConstants.setBold(standard, true);
        StyleConstants.setAlignment(standard, StyleConstants.ALIGN_CENTER);
        // Centers the whole text in bold, 6 points above the base size (16 gives 22); true
        // replaces any earlier paragraph attributes.
        doc.setParagraphAttributes(0, content.length(), standard, true);
        this.setEditable(false);
    }

    public void updateFont(String fontType, int fontSize) {
        StyleConstants.setFontFamily(standard, fontType);
        StyleConstants.setFontSize(standard, fontSize + 6);
        // Uses the current text length, so the whole title is restyled.
        this.getStyledDocument().setParagraphAttributes(0, this.getText().length(), standard, true);
    }
}
