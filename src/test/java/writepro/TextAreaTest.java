/*
 * Exercises editing in the text area of a running app's practice page. Most tests open fresh work
 * through practiceArea, which goes to page 4 and focuses the area. They then press toolbar buttons
 * and menu items by component name or call the view's actions directly. Results are read back from
 * the area's value, its styled document, its laid-out width or the pane's highlights.
 */
package writepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static writepro.AppFixture.*;

import javax.swing.JMenuItem;
import javax.swing.JTextPane;
import javax.swing.text.Highlighter;
import javax.swing.text.StyleConstants;

import org.junit.BeforeClass;
import org.junit.Test;

import writepro.lesson.styleset.PageTextArea;

/**
 * Writing in a lesson's text areas: zoom, undo, select all, flab editing and spell checking.
 */
public class TextAreaTest {

    @BeforeClass
    public static void start() throws Exception {
        launch();
    }

    /** Opens the practice page, which holds a text field and a text area. */
    private static PageTextArea practiceArea() throws Exception {
        startWork("writing");
        goToPage(4);
        // The focused area is what undo, redo, select all and the flab commands act on, so the
        // helper ends by focusing it.
        return focusTextArea();
    }

    @Test
    public void zoomShowsTheAreaAloneAndZoomingOutPutsTheTextBack() throws Exception {
        PageTextArea area = practiceArea();
        click(VIEW.getFrame(), "zoomTextAreaToolBarButton");
        PageTextArea zoomed = onPage(PageTextArea.class).get(0);
        // Zooming swaps the page for a different PageTextArea that is shown alone. Text set on
        // that copy appears in the original once zoomed out.
        assertNotSame(area, zoomed);
        assertEquals(1, onPage(PageTextArea.class).size());
        edt(() -> zoomed.setVarValue("Edited while zoomed."));
        click(VIEW.getFrame(), "zoomTextAreaToolBarButton");
        assertEquals(area, onPage(PageTextArea.class).get(0));
        assertEquals("Edited while zoomed.", edt(() -> area.getVarValue()));

        focusTextArea();
        type(area.getTextPane(), " One.");
        type(area.getTextPane(), " Two.");
        // Each typed run is undone separately: two undos remove both runs and leave the text that
        // was set while zoomed.
        click(VIEW.getFrame(), "undoMenuItem");
        click(VIEW.getFrame(), "undoMenuItem");
        assertEquals("Edited while zoomed.", edt(() -> area.getVarValue()));
    }

    @Test
    public void undoAndRedoActOnTheFocusedArea() throws Exception {
        PageTextArea area = practiceArea();
        String before = edt(() -> area.getVarValue());
        type(area.getTextPane(), " More.");
        click(VIEW.getFrame(), "undoMenuItem");
        // Undo removes the typed sentence and redo restores it, both measured against the value
        // read before typing.
        assertEquals(before, edt(() -> area.getVarValue()));
        click(VIEW.getFrame(), "redoMenuItem");
        assertEquals(before + " More.", edt(() -> area.getVarValue()));
    }

    @Test
    public void selectAllSelectsTheFocusedAreaOnAPageThatAlsoHoldsAField() throws Exception {
        PageTextArea area = practiceArea();
        // The page also holds a text field, yet select all covers exactly the focused area's whole
        // text.
        click(VIEW.getFrame(), "selectAllMenuItem");
        assertEquals(edt(() -> area.getVarValue()), edt(() -> area.getTextPane().getSelectedText()));
    }

    @Test
    public void flabIsMarkedHiddenShownClearedAndDeleted() throws Exception {
        PageTextArea area = practiceArea();
        JTextPane pane = area.getTextPane();
        String text = edt(() -> area.getVarValue());
        // start is where the phrase marked as flab begins. The practice text must contain that
        // phrase, or indexOf gives -1.
        int start = text.indexOf("really a very ");
        JMenuItem hideOrShow = named(VIEW.getFrame(), JMenuItem.class, "hideOrShowFlabMenuItem");
        JMenuItem delete = named(VIEW.getFrame(), JMenuItem.class, "deleteFlabMenuItem");

        edt(() -> pane.select(start, start + "really a very ".length()));
        edt(() -> VIEW.selectFlab());
        // Marking flab strikes the text through and enables both hide-or-show and delete.
        assertTrue(edt(() -> StyleConstants.isStrikeThrough(pane.getStyledDocument().getCharacterElement(start).getAttributes())));
        assertTrue(edt(() -> hideOrShow.isEnabled() && delete.isEnabled()));
        // Span on axis 0, the horizontal one, is the laid-out width. Hiding flab must shrink it
        // while the stored value stays unchanged, and showing must restore it within half a point.
        float fullWidth = edt(() -> pane.getUI().getRootView(pane).getPreferredSpan(0));

        edt(() -> VIEW.hideOrShowFlabToggle());
        // The menu item's label switches between Show Flab and Hide Flab as the state toggles.
        assertEquals("Show Flab", edt(() -> hideOrShow.getText()));
        assertEquals(text, edt(() -> area.getVarValue()));
        assertTrue(edt(() -> pane.getUI().getRootView(pane).getPreferredSpan(0)) < fullWidth);
        edt(() -> VIEW.hideOrShowFlabToggle());
        assertEquals("Hide Flab", edt(() -> hideOrShow.getText()));
        assertEquals(fullWidth, edt(() -> pane.getUI().getRootView(pane).getPreferredSpan(0)), 0.5f);

        // Unselect all clears the strike-through and disables delete.
        edt(() -> VIEW.unselectAllFlab());
        assertFalse(edt(() -> StyleConstants.isStrikeThrough(pane.getStyledDocument().getCharacterElement(start).getAttributes())));
        assertFalse(edt(() -> delete.isEnabled()));

        // Only "really " is marked this time, so delete removes just that word and leaves "a
        // very". With nothing marked afterwards, delete is disabled again.
        edt(() -> pane.select(start, start + "really ".length()));
        edt(() -> VIEW.selectFlab());
        edt(() -> VIEW.deleteFlab());
        assertEquals(text.replace("really a very", "a very"), edt(() -> area.getVarValue()));
        assertFalse(edt(() -> delete.isEnabled()));
    }

    @Test
    public void misspelledWordsInATextAreaAreUnderlined() throws Exception {
        startWork("spelling");
        goToPage(4);
        JTextPane pane = onPage(PageTextArea.class).get(0).getTextPane();
        type(pane, " Thiss sentense is wrng.");
        // Spell checking ends after typing returns, so waitUntil polls the pane's highlights until
        // one covers exactly "sentense".
        waitUntil(() -> {
            for (Highlighter.Highlight highlight : pane.getHighlighter().getHighlights()) {
                if (pane.getText().substring(highlight.getStartOffset(), highlight.getEndOffset()).equals("sentense")) {
                    return true;
                }
            }
            return false;
        });
    }
}
