/*
 * Wraps a text pane in a scroll pane whose height comes from a row count and the current font. It
 * installs an editor kit whose content views collapse any run that carries the hidden attribute.
 * Marking adds a flab attribute, drawn as red strike-through, to the selection. Hiding and showing
 * toggle the hidden attribute on every leaf run that carries flab, and removing deletes those
 * runs. flabRuns is the shared scan behind hide, show and remove; it walks paragraphs down to
 * their leaf runs.
 */
package writepro.lesson.styleset;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import writepro.WriteProApp;

/**
 * A PageTextArea component to be used in lesson pages: the learner's own text, in which words can
 * be marked as flab (struck through in red), hidden from view, shown again, unmarked or deleted.
 */
public class PageTextArea extends JPanel implements Inputable, FontResizable {

    /** Character attribute of text marked as flab. */
    private static final Object FLAB = "flab";
    /** Character attribute of flab text that is hidden from view. */
    private static final Object HIDDEN = "hiddenFlab";

    /**
     * Key that getVarName pairs with the text returned by getVarValue.
     */
    private String varName;
    /**
     * Visible height in lines; together with the font it sets the scroll pane's preferred height.
     */
    private int rows;
    private JTextPane textPane = new JTextPane();
    private JScrollPane scrollPane = new JScrollPane(textPane);

    /**
     * rows is the height in lines, given as an integer string.
     */
    public PageTextArea(String content, String rows, String varName, boolean editable) {
        super(new BorderLayout());
        this.varName = varName;
        // Throws NumberFormatException when rows is not an integer string.
        this.rows = Integer.parseInt(rows);
        // The kit must be set before the text, because setEditorKit installs a new document and
        // would drop any text set earlier.
        textPane.setEditorKit(new FlabEditorKit());
        textPane.setText(content);
        textPane.setEditable(editable);
        add(scrollPane, BorderLayout.CENTER);
        setBackground(Color.white);
        updateFont(WriteProApp.getAppContext().getFontType(), WriteProApp.getAppContext().getFontSize());
    }

    public JTextPane getTextPane() {
        return textPane;
    }

    public String getVarName() {
        return varName;
    }

    public String getVarValue() {
        return textPane.getText();
    }

    public void setVarValue(String varValue) {
        textPane.setText(varValue);
    }

    public void updateFont(String fontType, int fontSize) {
        textPane.setFont(new Font(fontType, Font.PLAIN, fontSize));
        int lineHeight = textPane.getFontMetrics(textPane.getFont()).getHeight();
        // Preferred height is rows lines plus 6 pixels, so 5 rows at a 19-pixel line height give
        // 5*19+6 = 101. The width of 100 is only preferred, since the BorderLayout center
        // stretches to fill.
        scrollPane.setPreferredSize(new Dimension(100, rows * lineHeight + 6));
        // revalidate lays the panel out again with the new preferred size.
        revalidate();
    }

    /**
     * Marks the selected text as flab.
     */
    public void selectFlab() {
        SimpleAttributeSet flab = new SimpleAttributeSet();
        // The custom key is what flabRuns looks for; the strike-through and red are only how the
        // mark looks.
        flab.addAttribute(FLAB, Boolean.TRUE);
        StyleConstants.setStrikeThrough(flab, true);
        StyleConstants.setForeground(flab, Color.red);
        int start = textPane.getSelectionStart();
        // With replace false, the flab attributes are merged into the existing ones; an empty
        // selection has length zero and changes nothing.
        textPane.getStyledDocument().setCharacterAttributes(start, textPane.getSelectionEnd() - start, flab, false);
    }

    public void hideFlab() {
        setFlabHidden(true);
    }

    public void showFlab() {
        setFlabHidden(false);
    }

    /**
     * Clears every flab mark; the text stays as it is.
     */
    public void unSelectAllFlab() {
        StyledDocument doc = textPane.getStyledDocument();
        // Replacing with the empty set removes the flab and hidden keys together, so hidden text
        // becomes visible again; any other character attributes go too.
        doc.setCharacterAttributes(0, doc.getLength(), SimpleAttributeSet.EMPTY, true);
    }

    /**
     * Deletes the flab-marked text, last run first so the earlier offsets stay valid.
     */
    public void removeFlab() {
        List<Element> runs = flabRuns();
        try {
            for (int i = runs.size() - 1; i >= 0; i--) {
                Element run = runs.get(i);
                textPane.getDocument().remove(run.getStartOffset(), run.getEndOffset() - run.getStartOffset());
            }
        } catch (BadLocationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private void setFlabHidden(boolean hidden) {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        // Sets FALSE rather than removing the key; FlabView treats anything but TRUE as visible
        // and draws the run.
        attributes.addAttribute(HIDDEN, hidden);
        for (Element run : flabRuns()) {
            // Merging leaves the flab key in place, so later scans still find the run.
            textPane.getStyledDocument().setCharacterAttributes(run.getStartOffset(),
                    run.getEndOffset() - run.getStartOffset(), attributes, false);
        }
    }

    private List<Element> flabRuns() {
        List<Element> runs = new ArrayList<Element>();
        Element root = textPane.getDocument().getDefaultRootElement();
        // Two levels are enough because a styled document's root holds paragraphs whose children
        // are the leaf runs.
        for (int p = 0; p < root.getElementCount(); p++) {
            Element paragraph = root.getElement(p);
            for (int r = 0; r < paragraph.getElementCount(); r++) {
                Element run = paragraph.getElement(r);
                // Runs are split wherever attributes or paragraphs change, so one flab selection
                // across two paragraphs shows up as several runs.
                if (Boolean.TRUE.equals(run.getAttributes().getAttribute(FLAB))) {
                    runs.add(run);
                }
            }
        }
        return runs;
    }

    /**
     * Draws hidden flab runs with no width and no paint.
     */
    private static class FlabEditorKit extends StyledEditorKit {

        /**
         * Taken at construction so that create can fall back to the standard views for every
         * element except content leaves.
         */
        private final ViewFactory styledFactory = super.getViewFactory();
        private final ViewFactory flabFactory = new ViewFactory() {

            public View create(Element elem) {
                // Only text leaf elements get FlabView; paragraphs, sections and the other element
                // kinds keep the standard views.
                if (AbstractDocument.ContentElementName.equals(elem.getName())) {
                    return new FlabView(elem);
                }
                return styledFactory.create(elem);
            }
        };

        @Override
        public ViewFactory getViewFactory() {
            return flabFactory;
        }
    }

    private static class FlabView extends LabelView {

        FlabView(Element elem) {
            super(elem);
        }

        private boolean isHidden() {
            return Boolean.TRUE.equals(getAttributes().getAttribute(HIDDEN));
        }

        @Override
        public float getPreferredSpan(int axis) {
            // A zero span on each axis means the wrapped line leaves no room for the run.
            return isHidden() ? 0 : super.getPreferredSpan(axis);
        }

        @Override
        public float getMinimumSpan(int axis) {
            return isHidden() ? 0 : super.getMinimumSpan(axis);
        }

        @Override
        public void paint(Graphics g, Shape a) {
            // Skipping paint, together with the zero spans, hides the text, although it stays in
            // the document and in getVarValue's result.
            if (!isHidden()) {
                super.paint(g, a);
            }
        }
    }
}
