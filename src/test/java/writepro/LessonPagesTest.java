/*
 * Moves a learner's work through lesson pages with the shared fixture, and each test first calls
 * startWork under its own name. Answers go in through the first text field and the first combo box
 * on a page. Page text is read back from every paragraph. The tests cover element types and
 * styling, the lock on answered fields, page counts and auto-save, the index, moving on to the
 * next lesson, and text size.
 */
package writepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static writepro.AppFixture.*;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.text.StyleConstants;

import org.junit.BeforeClass;
import org.junit.Test;

import writepro.lesson.builder.IndexEntryHelper;
import writepro.lesson.styleset.*;

/**
 * Reading lesson pages, answering on them and moving through pages and lessons.
 */
public class LessonPagesTest {

    @BeforeClass
    public static void start() throws Exception {
        launch();
    }

    /**
     * Sets the name on the current page's first PageTextField and picks the gender in the
     * JComboBox inside the first PageComboBox. Both must be on the page shown when this is called.
     */
    private static void answerNameAndGender(String name, String gender) throws Exception {
        edt(() -> {
            onPage(PageTextField.class).get(0).setVarValue(name);
            find(onPage(PageComboBox.class).get(0), JComboBox.class).get(0).setSelectedItem(gender);
        });
    }

    /**
     * Joins the text of every paragraph on the current page, one per line, so callers can search
     * the whole page with contains.
     */
    private static String pageText() throws Exception {
        StringBuilder text = new StringBuilder();
        for (PageParagraph paragraph : onPage(PageParagraph.class)) {
            text.append(edt(() -> paragraph.getText())).append('\n');
        }
        return text.toString();
    }

    @Test
    public void pagesShowEveryElementStyledWithTheLearnersAnswers() throws Exception {
        startWork("read");
        answerNameAndGender("Ann", "female");
        Set<Class<?>> shown = new HashSet<Class<?>>();
        // Collects the exact runtime class of every component on each of the five pages. Because
        // getClass is used, a subclass would not count as its parent type.
        for (int page = 1; page <= 5; page++) {
            goToPage(page);
            for (Component component : onPage(Component.class)) {
                shown.add(component.getClass());
            }
        }
        for (Class<?> type : new Class<?>[] {PageTitle.class, PageParagraph.class, PageRule.class, PageWarning.class,
                PageQuote.class, PageQuestion.class, PageNotice.class, PageTip.class, PageBullets.class,
                PageEnumeration.class, PageSpacing.class, PageTextField.class, PageTextArea.class, PageComboBox.class,
                PageSelectionList.class}) {
            // The simple name is the failure message, so the report names whichever of the fifteen
            // element types never appeared.
            assertTrue(type.getSimpleName(), shown.contains(type));
        }

        goToPage(2);
        String text = pageText();
        // The name and the female pronoun show that answers given on page 1 are filled into page
        // 2's text.
        assertTrue(text.contains("Hello, Ann!"));
        assertTrue(text.contains("knows that her reader"));
        assertTrue(text.contains("Guideline 1: Omit needless words"));
        PageParagraph greeting = onPage(PageParagraph.class).get(0);
        // Offset 8 must read bold and offset 1 plain, so the greeting paragraph mixes styles
        // within itself rather than carrying one style throughout.
        assertTrue(edt(() -> StyleConstants.isBold(greeting.getStyledDocument().getCharacterElement(8).getAttributes())));
        assertFalse(edt(() -> StyleConstants.isBold(greeting.getStyledDocument().getCharacterElement(1).getAttributes())));
        goToPage(4);
        assertTrue(pageText().contains("She cuts, and she keeps the meaning."));
    }

    @Test
    public void answersAreKeptAndSingleEditLocksThemOnARevisit() throws Exception {
        startWork("answer");
        answerNameAndGender("Ben", "male");
        edt(() -> VIEW.nextPage());
        idle();
        // The name is read from the lesson's global values after leaving page 1, so moving on is
        // what stores the answer.
        assertEquals("Ben", edt(() -> VIEW.getCurrentLesson().getGlobalVarValues().get("name")));
        // The male answer now yields "his" where the female one gave "her".
        assertTrue(pageText().contains("knows that his reader"));
        edt(() -> VIEW.previousPage());
        PageTextField field = onPage(PageTextField.class).get(0);
        assertEquals("Ben", edt(() -> field.getVarValue()));
        // On the revisit the field still shows the answer but is no longer editable, and the combo
        // box is disabled. This is the single-edit lock.
        assertFalse(edt(() -> field.getField().isEditable()));
        assertFalse(edt(() -> find(onPage(PageComboBox.class).get(0), JComboBox.class).get(0).isEnabled()));
    }

    @Test
    public void nextAndPreviousMoveOnePageShowTheCountAndAutoSave() throws Exception {
        File file = startWork("move");
        answerNameAndGender("Cy", "male");
        edt(() -> VIEW.nextPage());
        idle();
        assertEquals("2", pageNumber());
        // pageNumberLabel4 shows the page count, which is 5 for this lesson.
        assertEquals("5", edt(() -> named(VIEW.getFrame(), javax.swing.JLabel.class, "pageNumberLabel4").getText()));
        // Moving pages writes the work file. Its first two ints read as 1 and then 2, and the
        // second matches the page just reached.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            assertEquals(1, in.readInt());
            assertEquals(2, in.readInt());
        }
        edt(() -> VIEW.previousPage());
        assertEquals("1", pageNumber());
        // A second previous on page 1 leaves the number at 1 instead of going before the first
        // page.
        edt(() -> VIEW.previousPage());
        assertEquals("1", pageNumber());
    }

    @Test
    public void theIndexJumpsToThePageOfTheChosenEntry() throws Exception {
        startWork("index");
        JComboBox index = named(VIEW.getFrame(), JComboBox.class, "indexComboBox");
        List<String> titles = edt(() -> {
            List<String> all = new java.util.ArrayList<String>();
            for (int i = 0; i < index.getItemCount(); i++) {
                all.add(index.getItemAt(i).toString());
            }
            return all;
        });
        // The index lists seven headings in page order for five pages, so a page can own more than
        // one entry.
        assertEquals(List.of("Welcome", "Needless words", "Guideline 1: omit needless words", "Common flab",
                "Guideline 2: prefer the short word ...", "Practice", "Review"), titles);
        // Entry 5 (Practice) belongs to page 4, and entry 4 belongs to page 3. Each choice moves
        // the view, and the chosen IndexEntryHelper reports the same page.
        edt(() -> index.setSelectedIndex(5));
        idle();
        assertEquals("4", pageNumber());
        edt(() -> index.setSelectedIndex(4));
        idle();
        assertEquals(3, ((IndexEntryHelper) edt(() -> index.getSelectedItem())).getPageNumber());
        assertEquals("3", pageNumber());
    }

    @Test
    public void theLastPageOffersTheNextLessonWithTheAnswersCarriedOver() throws Exception {
        startWork("lessons");
        answerNameAndGender("Dee", "female");
        goToPage(5);
        // The text typed on the last page becomes the summary value that lesson 2 is checked for.
        type(onPage(PageTextArea.class).get(0).getTextPane(), "Cut hedges.");
        // nextPage on the last page opens a question, so it goes through later. answer replies Yes
        // and returns the question's message.
        later(() -> VIEW.nextPage());
        assertTrue(answer(JOptionPane.YES_OPTION).startsWith("You have reached the end of lesson 1."));
        // Lesson 2 arrives only after the dialog is answered, so waitUntil polls for it.
        waitUntil(() -> VIEW.getCurrentLesson().getLessonNumber() == 2);
        assertEquals("Cut hedges.", edt(() -> VIEW.getCurrentLesson().getGlobalVarValues().get("summary")));
        assertTrue(pageText().contains("Welcome back, Dee."));
        // Lesson 2 adds a global value keyed by its own guideline title.
        assertTrue(edt(() -> VIEW.getCurrentLesson().getGlobalVarValues().containsKey("Guidelines of Lesson 2")));
        JComboBox lessons = named(VIEW.getFrame(), JComboBox.class, "lessonCombo");
        // The lesson combo holds two lessons after this move. Choosing the first returns to lesson
        // 1 with the name still set.
        assertEquals(2, (int) edt(() -> lessons.getItemCount()));
        edt(() -> lessons.setSelectedIndex(0));
        idle();
        assertEquals(1, (int) edt(() -> VIEW.getCurrentLesson().getLessonNumber()));
        assertEquals("Dee", edt(() -> VIEW.getCurrentLesson().getGlobalVarValues().get("name")));
    }

    @Test
    public void textSizeButtonsRedrawThePageFourPointsSmallerOrLarger() throws Exception {
        startWork("size");
        goToPage(2);
        PageParagraph paragraph = onPage(PageParagraph.class).get(0);
        PageWarning warning = onPage(PageWarning.class).get(0);
        // Larger raises the app's font size and the paragraph to 20, while the warning is drawn at
        // its own size of 13. Smaller brings the paragraph back to 16, and the warning keeps its
        // Verdana family.
        click(VIEW.getFrame(), "largerTextToolBarButton");
        assertEquals(20, edt(() -> VIEW.getAppContext().getFontSize()).intValue());
        assertEquals(20, edt(() -> StyleConstants.getFontSize(paragraph.getStyledDocument().getCharacterElement(1).getAttributes())).intValue());
        assertEquals(13, edt(() -> StyleConstants.getFontSize(warning.getStyledDocument().getCharacterElement(1).getAttributes())).intValue());
        click(VIEW.getFrame(), "smallerTextToolBarButton");
        assertEquals(16, edt(() -> StyleConstants.getFontSize(paragraph.getStyledDocument().getCharacterElement(1).getAttributes())).intValue());
        assertEquals("Verdana", edt(() -> StyleConstants.getFontFamily(warning.getStyledDocument().getCharacterElement(1).getAttributes())));
    }
}
