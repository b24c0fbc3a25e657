/*
 * Saves a learner's work in a lesson to a file with Java serialization, and restores it, through
 * two background tasks of the Swing Application Framework. SaveTextFileTask writes three ints
 * (lesson number, page number, last visited lesson number), then the answers map, then the
 * printable entries as a list. LoadTextFileTask reads the same values back in the same order,
 * looks up the installed Lesson by its number, passes the values to the view and redraws the page.
 * The two tasks share only this file layout, so a change to the write order must be matched in the
 * read order.
 */
package writepro.io;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

import writepro.WriteProView;
import writepro.lesson.builder.Lesson;
import writepro.lesson.builder.PrintEntryHelper;

public class FileManager {

    /**
     * The page and lesson numbers are fixed when the task is built, while the Lesson's map and
     * printables are read only when doInBackground runs.
     */
    public static class SaveTextFileTask extends Task<Void, Void> {
        private final File file;
        private final String text;
        private final Lesson currentLesson;
        private final int currentPageNumber;
        private final int lastVisitedLessonNumber;

        public SaveTextFileTask(Application app, Lesson currentLesson, int currentPageNumber, int lastVisitedLessonNumber, File file, String text) {
            super(app);
            this.file = file;
            this.text = text;
            this.currentLesson = currentLesson;
            this.currentPageNumber = currentPageNumber;
            this.lastVisitedLessonNumber = lastVisitedLessonNumber;
        }

        /*
         * Main task. Executed in background thread.
         */
        @Override
        protected Void doInBackground() throws Exception {
            try (FileOutputStream fos = new FileOutputStream(file);
                    ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                // These three ints form a fixed header, which LoadTextFileTask reads back with
                // readInt in the same order.
                oos.writeInt(currentLesson.getLessonNumber());
                oos.writeInt(currentPageNumber);
                oos.writeInt(lastVisitedLessonNumber);

                oos.writeObject(currentLesson.getGlobalVarValues());
                // The printable set is written as an ArrayList, a type the loader's input filter
                // accepts; the loader then rebuilds a HashSet from it.
                oos.writeObject(new ArrayList(currentLesson.getPrintables()));
                oos.flush();
            }

            return null;
        }

        /*
         * Getter
         */
        public final File getFile() {
            return file;
        }
    }

    public static class LoadTextFileTask extends Task<String, Void> {
        private final WriteProView view;
        private final File file;

        public LoadTextFileTask(Application application, WriteProView view, File file) {
            super(application);
            this.file = file;
            this.view = view;

        }

        /*
         * Getter.
         */
        public final File getFile() {
            return file;
        }

        /*
         * Main task. It draws the page, so WriteProView's LoadFileTask runs it on the event thread.
         */
        @Override
        protected String doInBackground() throws Exception {
            try (FileInputStream fis = new FileInputStream(file)) {
                ObjectInputStream ois = new ObjectInputStream(fis);
                // Only what a saved work holds is read: the answers map, the list of printable
                // entries, their strings and the arrays these are read into.
                ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                        "java.util.HashMap;java.util.Map$Entry;java.util.ArrayList;java.lang.Object;java.lang.String;"
                        + "writepro.lesson.builder.PrintEntryHelper;!*"));

                // The first header int picks the installed lesson. If no lesson is installed under
                // that number, an error dialog appears and the task fails with
                // FileNotFoundException.
                Map<Integer, Lesson> availableLessons = view.getAppContext().getAvailableLessons();
                Lesson lesson = availableLessons.get(ois.readInt());
                if (lesson == null) {
                    JOptionPane.showMessageDialog(view.getFrame(), "Cannot find installed available lessons. Please try reinstalling the application.", "Cannot find lesson files.", JOptionPane.ERROR_MESSAGE);
                    throw new FileNotFoundException("Cannot find lesson files.");
                }
                // The lesson is set on the view before the rest is read, so the later
                // getCurrentLesson calls act on this lesson.
                view.setCurrentLesson(lesson);
                view.setCurrentPageNumber(ois.readInt());
                view.setLastVisitedLessonNumber(ois.readInt());


                // The stored answers map replaces the lesson's own map entirely rather than being
                // merged into it.
                view.getCurrentLesson().setGlobalVarValues((Map<String, String>) ois.readObject());
                // The list is turned back into a set. setRuleList then adds the guidelines entry
                // for this lesson, but because entries compare by key only, an entry already
                // loaded under that key is kept.
                view.getCurrentLesson().setPrintables(new HashSet((List<PrintEntryHelper>) ois.readObject()));
                view.getCurrentLesson().setRuleList();

                /* Update GUI */
                view.setLessonComboSelectionQuietly(lesson.getLessonNumber() - 1);
                view.drawPage(false);
            } catch (StreamCorruptedException ex) {
                JOptionPane.showMessageDialog(view.getFrame(), file.toString() + " has an invalid format.", "Cannot read file.", JOptionPane.ERROR_MESSAGE);
                throw ex;
            } catch (EOFException ex) {
                JOptionPane.showMessageDialog(view.getFrame(), file.toString() + " has an invalid format.", "Cannot read file.", JOptionPane.ERROR_MESSAGE);
                throw ex;
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            /* Update GUI */
            view.drawPage(false);
            return null;
        }
    }
}
