package writepro;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jdesktop.application.Task;

import writepro.lesson.styleset.PageTextArea;

/**
 * Starts the program once, as its README does, with a fresh home folder, and drives it on the
 * event thread as a learner would.
 */
final class AppFixture {

    static File HOME;
    static WriteProView VIEW;
    /** The start dialog that the program showed when it started, and whether it was showing. */
    static StartDialogBox START_DIALOG;
    static boolean START_DIALOG_SHOWN;

    /** Starts the program the first time a test class asks for it. */
    static synchronized void launch() throws Exception {
        if (VIEW == null) {
            HOME = Files.createTempDirectory("writepro-home").toFile();
            System.setProperty("user.home", HOME.getPath());
            WriteProApp.main(new String[0]);
            START_DIALOG = waitFor(StartDialogBox.class);
            START_DIALOG_SHOWN = edt(() -> START_DIALOG.isShowing());
            VIEW = edt(() -> (WriteProView) WriteProApp.getApplication().getMainView());
            edt(() -> START_DIALOG.dispose());
        }
    }

    private AppFixture() {
    }

    interface Action {
        void run() throws Exception;
    }

    static void edt(Action action) throws Exception {
        edt(() -> {
            action.run();
            return null;
        });
    }

    static <T> T edt(Callable<T> callable) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return callable.call();
        }
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception ex) {
                error.set(ex);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** Runs something that opens a modal dialog, without waiting for it. */
    static void later(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    /** Runs a task-returning action that may open a modal dialog, and the task it returns. */
    static void laterTask(Callable<Task> action) {
        later(() -> {
            try {
                Task task = action.call();
                if (task != null) {
                    task.execute();
                }
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    static void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!edt(() -> condition.getAsBoolean())) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(50);
        }
    }

    static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof JMenu) {
                found.addAll(find(((JMenu) child).getPopupMenu(), type));
            } else if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** The first showing component of the type, in any window or as a window. */
    static <T extends Component> T waitFor(Class<T> type) throws Exception {
        AtomicReference<T> found = new AtomicReference<T>();
        waitUntil(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    List<T> matches = type.isInstance(window) ? List.of(type.cast(window)) : find(window, type);
                    if (!matches.isEmpty()) {
                        found.set(matches.get(0));
                        return true;
                    }
                }
            }
            return false;
        });
        return found.get();
    }

    /** Waits for a message or question, answers it and returns its message. */
    static String answer(Object value) throws Exception {
        JOptionPane pane = waitFor(JOptionPane.class);
        return edt(() -> {
            pane.setValue(value);
            return pane.getMessage().toString();
        });
    }

    static void chooseFile(File file) throws Exception {
        JFileChooser chooser = waitFor(JFileChooser.class);
        edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    static <T extends Component> T named(Container root, Class<T> type, String name) {
        for (T component : find(root, type)) {
            if (name.equals(component.getName())) {
                return component;
            }
        }
        throw new AssertionError("no " + name);
    }

    static void click(Container root, String name) throws Exception {
        edt(() -> named(root, AbstractButton.class, name).doClick());
    }

    static AbstractButton button(Container root, String text) {
        for (AbstractButton button : find(root, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static String pageNumber() throws Exception {
        return edt(() -> named(VIEW.getFrame(), javax.swing.JLabel.class, "pageNumberLabel2").getText());
    }

    /** Starts a new piece of work at lesson 1, page 1. */
    static File startWork(String name) throws Exception {
        File file = new File(HOME, name + ".wp");
        edt(() -> assertTrue(VIEW.startFromScratch(file)));
        idle();
        return file;
    }

    static void goToPage(int page) throws Exception {
        edt(() -> VIEW.goToPage(page));
        idle();
    }

    /** Waits for the program's background tasks, such as an auto-save, to end. */
    static void idle() throws Exception {
        waitUntil(() -> WriteProApp.getApplication().getContext().getTaskService().getTasks().isEmpty());
    }

    static <T extends Component> List<T> onPage(Class<T> type) throws Exception {
        return edt(() -> find(VIEW.getFrame(), type));
    }

    /** Gives a page's text area the focus, as a click into it does. */
    static PageTextArea focusTextArea() throws Exception {
        PageTextArea area = onPage(PageTextArea.class).get(0);
        edt(() -> area.getTextPane().dispatchEvent(new FocusEvent(area.getTextPane(), FocusEvent.FOCUS_GAINED)));
        return area;
    }

    static void type(JTextComponent text, String typed) throws Exception {
        edt(() -> text.getDocument().insertString(text.getDocument().getLength(), typed, null));
    }
}
