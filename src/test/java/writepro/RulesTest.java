/*
 * Checks rules that lessons and the flab editor rely on, partly without the user interface.
 * Pronoun lookup and the guideline list are called directly on a new Lesson and on LessonBuilder.
 * Page lookup uses a lesson held by the running app's context. The flab helper is fed operations
 * inside edt on the practice page so its states can be traced step by step.
 */
package writepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static writepro.AppFixture.*;

import org.junit.BeforeClass;
import org.junit.Test;

import writepro.lesson.builder.Lesson;
import writepro.lesson.builder.LessonBuilder;

/**
 * The rules the jobs rest on: pronouns, guidelines, pages out of range and the flab states.
 */
public class RulesTest {

    @BeforeClass
    public static void start() throws Exception {
        launch();
    }

    @Test
    public void pronounsFollowTheGenderTypeAndCapitalization() {
        Lesson lesson = new Lesson(1, "Lesson", 5, "lesson1.xml");
        // Gender values match regardless of case, as MALE shows, and pronoun types do too, as
        // strongpossessive and strongPossessive show.
        lesson.getGlobalVarValues().put("gender", "MALE");
        // The third argument capitalizes when it reads true in any case. Null and false leave the
        // word in lower case.
        assertEquals("He", lesson.getVarGender("gender", "subjective", "true"));
        assertEquals("his", lesson.getVarGender("gender", "strongpossessive", null));
        lesson.getGlobalVarValues().put("gender", "female");
        assertEquals("hers", lesson.getVarGender("gender", "strongPossessive", "false"));
        assertEquals("Heroine", lesson.getVarGender("gender", "hero", "TRUE"));
        // A variable with no answer yields the female form rather than null.
        assertEquals("she", lesson.getVarGender("unanswered", "subjective", null));
        // An unknown pronoun type gives null, and so does an empty variable name.
        assertNull(lesson.getVarGender("gender", "unknown", null));
        assertNull(lesson.getVarGender("", "subjective", null));
    }

    @Test
    public void guidelinesAreListedInOrderAndPagesOutOfRangeAreNotBuilt() throws Exception {
        // Guidelines come numbered from 1 in file order, each ending in a newline. A file that is
        // not there gives null rather than an exception.
        assertEquals("1) Omit needless words\n2) Prefer the short word to the long phrase\n",
                LessonBuilder.getGuidelineList("lesson1.xml"));
        assertNull(LessonBuilder.getGuidelineList("missing.xml"));
        // get(2) is the third lesson. Page 0 and page 3 both lie outside its pages, so nothing is
        // built for them.
        Lesson lesson = edt(() -> VIEW.getAppContext().getAvailableLessons().get(2));
        assertNull(edt(() -> lesson.getPage(3)));
        assertNull(edt(() -> lesson.getPage(0)));
    }

    @Test
    public void flabStatesIgnoreOperationsWithoutATransition() throws Exception {
        startWork("states");
        goToPage(4);
        focusTextArea();
        FlabEditorStateHelper states = new FlabEditorStateHelper(VIEW);
        edt(() -> {
            // Trace: while editing is disabled, select has no transition, so the state stays
            // FLAB_DISABLED_STATE. After init, a hide-or-show with nothing marked leaves
            // NO_FLAB_STATE. Select then hide-or-show reaches HIDDEN_FLAB_STATE, where a further
            // select is ignored. Delete returns to NO_FLAB_STATE, and setInitialState resets to
            // disabled.
            states.changeState(FlabEditorStateHelper.SELECT_FLAB_OPERATION);
            assertEquals(FlabEditorStateHelper.FLAB_DISABLED_STATE, states.getCurrentState());
            states.changeState(FlabEditorStateHelper.INIT_FLAB_EDITING_OPERATION);
            states.changeState(FlabEditorStateHelper.HIDE_OR_SHOW_OPERATION);
            assertEquals(FlabEditorStateHelper.NO_FLAB_STATE, states.getCurrentState());
            states.changeState(FlabEditorStateHelper.SELECT_FLAB_OPERATION);
            states.changeState(FlabEditorStateHelper.HIDE_OR_SHOW_OPERATION);
            states.changeState(FlabEditorStateHelper.SELECT_FLAB_OPERATION);
            assertEquals(FlabEditorStateHelper.HIDDEN_FLAB_STATE, states.getCurrentState());
            states.changeState(FlabEditorStateHelper.DELETE_FLAB_OPERATION);
            assertEquals(FlabEditorStateHelper.NO_FLAB_STATE, states.getCurrentState());
            states.setInitialState();
            assertEquals(FlabEditorStateHelper.FLAB_DISABLED_STATE, states.getCurrentState());
        });
    }
}
