/*
 * Follows a work file through the running app. It covers the start dialog, creating, saving,
 * opening and resuming files under HOME, printing and exporting entries, and what exit writes.
 * Calls that open a blocking dialog go through later or laterTask, and the dialog is then handled
 * with waitFor, answer or chooseFile. A restart is imitated by building a new AppContext, which
 * reads what the running one wrote to its properties file.
 */
package writepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static writepro.AppFixture.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.jdesktop.application.Application;
import org.junit.BeforeClass;
import org.junit.Test;

import writepro.lesson.styleset.PageTextArea;
import writepro.lesson.styleset.PageTextField;

/**
 * Starting, saving, opening, resuming, printing, exporting and leaving a piece of work.
 */
public class WorkFileTest {

    @BeforeClass
    public static void start() throws Exception {
        launch();
    }

    @Test
    public void startShowsMainWindowWithStartDialogOverIt() throws Exception {
        // The start dialog must have been shown at launch and be owned by the main frame. Each of
        // its three choices is looked up by its text.
        assertTrue(START_DIALOG_SHOWN);
        assertEquals(VIEW.getFrame(), START_DIALOG.getOwner());
        edt(() -> {
            assertNotNull(VIEW.getFrame().getJMenuBar());
            assertNotNull(VIEW.getToolBar());
            assertNotNull(VIEW.getStatusBar());
            for (String text : new String[] {"Resume Where I Left", "Open Saved Work", "Start From Scratch"}) {
                button(START_DIALOG, text);
            }
        });
    }

    @Test
    public void startFromScratchCreatesTheFileAndShowsPageOne() throws Exception {
        // Field 0 is the work's name and field 1 its folder. Start closes the dialog, creates
        // scratch.wp there and titles the frame after it.
        StartDialogBox dialog = openStartFromScratch();
        List<JTextField> fields = edt(() -> find(dialog, JTextField.class));
        edt(() -> {
            fields.get(0).setText("scratch");
            fields.get(1).setText(HOME.getPath());
            button(dialog, "Start").doClick();
        });
        assertFalse(edt(() -> dialog.isShowing()));
        assertTrue(new File(HOME, "scratch.wp").exists());
        assertEquals("scratch.wp - WritePro", edt(() -> VIEW.getFrame().getTitle()));
        assertEquals("1", pageNumber());
    }

    @Test
    public void startFromScratchRefusesMissingFolderAndAsksBeforeOverwriting() throws Exception {
        StartDialogBox dialog = openStartFromScratch();
        List<JTextField> fields = edt(() -> find(dialog, JTextField.class));
        // A folder that does not exist yields an error message instead of a file.
        edt(() -> fields.get(1).setText(new File(HOME, "no such folder").getPath()));
        later(() -> button(dialog, "Start").doClick());
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Cannot create file"));

        // A one-byte file stands for work that is already there. Answering No to the overwrite
        // question must keep its length at one and leave the dialog open.
        Files.write(new File(HOME, "taken.wp").toPath(), new byte[] {1});
        edt(() -> {
            fields.get(0).setText("taken");
            fields.get(1).setText(HOME.getPath());
        });
        later(() -> button(dialog, "Start").doClick());
        assertTrue(answer(JOptionPane.NO_OPTION).contains("already exists. Overwrite it?"));
        assertEquals(1, new File(HOME, "taken.wp").length());
        assertTrue(edt(() -> dialog.isShowing()));
        // Declining leaves the dialog showing, so it is disposed here by hand.
        edt(() -> dialog.dispose());
    }

    private StartDialogBox openStartFromScratch() throws Exception {
        // open shows the start dialog again. Choosing Start From Scratch leads to the name and
        // folder fields that the callers fill.
        later(() -> VIEW.open());
        StartDialogBox dialog = waitFor(StartDialogBox.class);
        edt(() -> button(dialog, "Start From Scratch").doClick());
        return dialog;
    }

    @Test
    public void saveAsAddsTheExtensionAndOpenRestoresLessonPageAndAnswers() throws Exception {
        startWork("original");
        edt(() -> onPage(PageTextField.class).get(0).setVarValue("Cleo"));
        goToPage(3);
        File copy = new File(HOME, "copy.wp");
        laterTask(() -> VIEW.saveAs());
        // The chosen name has no extension. Saving adds .wp, which the awaited copy.wp shows.
        chooseFile(new File(HOME, "copy"));
        waitUntil(() -> copy.exists() && VIEW.getFrame().getTitle().startsWith("copy.wp"));

        // Switching to other work first means the name and page 3 can only come back by opening
        // the copy.
        startWork("other");
        laterTask(() -> VIEW.openSavedWork());
        chooseFile(copy);
        waitUntil(() -> "Cleo".equals(VIEW.getCurrentLesson().getGlobalVarValues().get("name")));
        waitUntil(() -> VIEW.getCurrentPageNumber() == 3 && VIEW.getFrame().getTitle().startsWith("copy.wp"));
    }

    @Test
    public void openingAFileThatIsNotSavedWorkSaysItsFormatIsInvalid() throws Exception {
        File bad = new File(HOME, "bad.wp");
        // Plain text is not an object stream, so two messages follow: one for the invalid format,
        // then one for the failure to open.
        Files.write(bad.toPath(), "not saved work".getBytes());
        laterTask(() -> VIEW.openSavedWork());
        chooseFile(bad);
        assertTrue(answer(JOptionPane.OK_OPTION).endsWith("has an invalid format."));
        assertEquals("Couldn't open " + bad + ".", answer(JOptionPane.OK_OPTION));

        File foreign = new File(HOME, "foreign.wp");
        // This file is a well-formed stream of three ints, a map holding a name and an empty list,
        // yet opening it still fails with a single message. The answer given to the current work
        // beforehand survives the attempt.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(foreign))) {
            out.writeInt(1);
            out.writeInt(2);
            out.writeInt(1);
            out.writeObject(new TreeMap<String, String>(Map.of("name", "Foreign")));
            out.writeObject(new ArrayList<Object>());
        }
        startWork("kept");
        edt(() -> onPage(PageTextField.class).get(0).setVarValue("Cleo"));
        laterTask(() -> VIEW.openSavedWork());
        chooseFile(foreign);
        assertEquals("Couldn't open " + foreign + ".", answer(JOptionPane.OK_OPTION));
        assertEquals("Cleo", edt(() -> VIEW.getCurrentLesson().getGlobalVarValues().get("name")));
    }

    @Test
    public void resumeReopensTheLastFileRecordedBeforeTheRestart() throws Exception {
        File file = startWork("resumed");
        goToPage(2);
        edt(() -> VIEW.save().run());
        // Both the work and the settings are written before the new AppContext reads the resume
        // location back.
        edt(() -> VIEW.getAppContext().saveValuesToPropertiesFile());
        AppContext restarted = new AppContext();
        assertEquals(file.getPath(), restarted.getResumeFileLocation());

        startWork("meanwhile");
        // The recorded location is set again after starting other work, so resuming must reopen
        // the earlier file at page 2.
        edt(() -> VIEW.getAppContext().setResumeFileLocation(restarted.getResumeFileLocation()));
        edt(() -> VIEW.resumeWhereILeft().execute());
        waitUntil(() -> VIEW.getCurrentPageNumber() == 2 && VIEW.getFrame().getTitle().startsWith("resumed.wp"));

        assertResumeRefused("", "Cannot find a previous record to resume.");
        assertResumeRefused(new File(HOME, "gone.wp").getPath(), "doesn't exist.");
    }

    /**
     * Called directly, not through edt, because resumeWhereILeft refuses by throwing
     * FileNotFoundException, and a normal return fails the test. An empty location and a missing
     * file give different messages.
     */
    private void assertResumeRefused(String location, String message) throws Exception {
        edt(() -> VIEW.getAppContext().setResumeFileLocation(location));
        try {
            VIEW.resumeWhereILeft();
            fail();
        } catch (FileNotFoundException ex) {
            assertTrue(ex.getMessage().contains(message));
        }
    }

    @Test
    public void printListsTheLessonsPrintableEntries() throws Exception {
        startWork("print");
        goToPage(5);
        later(() -> VIEW.print());
        PrintDialog dialog = waitFor(PrintDialog.class);
        // entries sorts the titles, so this check does not depend on the order of the dialog's
        // list.
        assertEquals(List.of("About the writer", "Guidelines of Lesson 1", "What I learned in lesson 1"), entries(dialog));
        edt(() -> button(dialog, "Cancel").doClick());
        assertFalse(edt(() -> dialog.isShowing()));
    }

    @Test
    public void exportWritesTheSelectedEntriesWithTheAnswers() throws Exception {
        startWork("export");
        goToPage(4);
        // Typing into the draft area makes the export carry the learner's own words.
        type(onPage(PageTextArea.class).get(0).getTextPane(), " My own words.");
        later(() -> VIEW.export());
        ExportDialog dialog = waitFor(ExportDialog.class);
        assertEquals("Export", edt(() -> dialog.getTitle()));
        List<String> entries = entries(dialog);
        JList list = find(dialog, JList.class).get(0);
        // The two entries are picked by their positions in the sorted copy of the titles.
        edt(() -> list.setSelectedIndices(new int[] {entries.indexOf("Guidelines of Lesson 1"), entries.indexOf("My draft")}));
        later(() -> button(dialog, "Export").doClick());
        File exported = new File(HOME, "answers.txt");
        chooseFile(exported);
        waitUntil(() -> !dialog.isShowing());
        // Each exported entry is its title, a blank line, then its text. The guideline block ends
        // with an extra newline, and either order of the two entries is accepted.
        String text = new String(Files.readAllBytes(exported.toPath()));
        String draft = VIEW.getCurrentLesson().getGlobalVarValues().get("draft");
        assertTrue(draft.endsWith(" My own words."));
        String guidelines = "Guidelines of Lesson 1\n\n1) Omit needless words\n2) Prefer the short word to the long phrase\n\n\n";
        String answer = "My draft\n\n" + draft + "\n\n";
        assertTrue(text.equals(guidelines + answer) || text.equals(answer + guidelines));
    }

    /**
     * The parameter type is PrintDialog, so the ExportDialog passed in the export test is one too.
     * Titles come back in natural order.
     */
    private List<String> entries(PrintDialog dialog) throws Exception {
        return edt(() -> {
            JList list = find(dialog, JList.class).get(0);
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                titles.add(list.getModel().getElementAt(i).toString());
            }
            titles.sort(null);
            return titles;
        });
    }

    @Test
    public void exitWritesTheSettingsAndSavesTheWork() throws Exception {
        File file = startWork("leaving");
        goToPage(2);
        edt(() -> VIEW.getAppContext().setFontSize(20));
        long before = file.lastModified();
        // The pause lets the modification time move past before, even on file systems that keep
        // whole seconds.
        Thread.sleep(1100);
        assertTrue(edt(() -> {
            // Every exit listener must agree to exit. The newer modification time shows that
            // asking them saved the work.
            for (Application.ExitListener listener : WriteProApp.getApplication().getExitListeners()) {
                assertTrue(listener.canExit(null));
            }
            return file.lastModified() > before;
        }));
        // The size is set back only in memory. The restarted context still reads 20, which shows
        // exit wrote the settings, together with the resume file and HOME as the default folder.
        edt(() -> VIEW.getAppContext().setFontSize(16));
        AppContext restarted = new AppContext();
        assertEquals(20, restarted.getFontSize());
        assertEquals(file.getPath(), restarted.getResumeFileLocation());
        assertEquals(HOME.getPath(), restarted.getDefaultPath());
    }
}
