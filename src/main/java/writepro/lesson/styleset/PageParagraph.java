package writepro.lesson.styleset;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import writepro.WriteProApp;

/**
 * A PageParagraph component to be used in lesson pages: read-only styled text, built up run by
 * run with append.
 */
public class PageParagraph extends JTextPane implements FontResizable {

    public enum TextStyle {
        plain, bold, italic
    }

    /**
     * One style per appended run, in the order appended; starts holds where each run begins.
     */
    protected List<Style> styles = new ArrayList<Style>();
    private List<Integer> starts = new ArrayList<Integer>();
    private SimpleAttributeSet alignment = new SimpleAttributeSet();

    public PageParagraph(String content) {
        this(content, null, false);
    }

    /**
     * align is left, center, right or justify; null is left.
     */
    public PageParagraph(String content, String align, boolean editable) {
        if ("center".equalsIgnoreCase(align)) {
            StyleConstants.setAlignment(alignment, StyleConstants.ALIGN_CENTER);
        } else if ("right".equalsIgnoreCase(align)) {
            StyleConstants.setAlignment(alignment, StyleConstants.ALIGN_RIGHT);
        } else if ("justify".equalsIgnoreCase(align)) {
            StyleConstants.setAlignment(alignment, StyleConstants.ALIGN_JUSTIFIED);
        }
        setBackground(Color.white);
        setEditable(editable);
        append(content, null, TextStyle.plain);
    }

    /**
     * Adds the text at the end in a new style of the application's font; a null color keeps the
     * default color; a null or empty text adds nothing.
     */
    public void append(String text, Color color, TextStyle style) {
        if (text == null || text.isEmpty()) {
            return;
        }
        StyledDocument doc = getStyledDocument();
        Style runStyle = addStyle(null, null);
        StyleConstants.setFontFamily(runStyle, WriteProApp.getAppContext().getFontType());
        StyleConstants.setFontSize(runStyle, WriteProApp.getAppContext().getFontSize());
        StyleConstants.setBold(runStyle, style == TextStyle.bold);
        StyleConstants.setItalic(runStyle, style == TextStyle.italic);
        if (color != null) {
            StyleConstants.setForeground(runStyle, color);
        }
        styles.add(runStyle);
        starts.add(doc.getLength());
        try {
            doc.insertString(doc.getLength(), text, runStyle);
        } catch (BadLocationException ex) {
            throw new IllegalStateException(ex);
        }
        doc.setParagraphAttributes(0, doc.getLength(), alignment, false);
    }

    /**
     * Applies the style again to the run written with it, after its attributes changed.
     */
    public void reapplyStyles(PageParagraph paragraph, Style style) {
        int i = paragraph.styles.indexOf(style);
        int start = paragraph.starts.get(i);
        int end = i + 1 < paragraph.starts.size() ? paragraph.starts.get(i + 1) : paragraph.getDocument().getLength();
        paragraph.getStyledDocument().setCharacterAttributes(start, end - start, style, true);
    }

    public void updateFont(String fontType, int fontSize) {
        for (Style style : styles) {
            StyleConstants.setFontFamily(style, fontType);
            StyleConstants.setFontSize(style, fontSize);
            reapplyStyles(this, style);
        }
    }
}
