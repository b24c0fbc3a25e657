package writepro;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

import writepro.lesson.builder.Lesson;

/**
 * Lists the lesson's printable entries, as PrintDialog does; the selected ones are written as
 * plain text to a file the user names when Export is pressed.
 */
public class ExportDialog extends PrintDialog {

    public ExportDialog(WriteProView view, Lesson lesson, boolean modal) {
        super(view.getFrame(), lesson, modal);
        // Replaces the print texts with the export ones.
        Application.getInstance(WriteProApp.class).getContext().getResourceMap(ExportDialog.class).injectComponents(this);
    }

    /**
     * Asks for the file, which the chooser starts in the default folder, then writes the entries
     * selected at that moment and closes. A cancelled chooser leaves the dialog open.
     */
    @Action
    @Override
    public Task onOK() {
        JFileChooser fc = new JFileChooser(WriteProApp.getAppContext().getDefaultPath());
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try (Writer writer = new FileWriter(fc.getSelectedFile())) {
                writer.write(selectedEntriesText());
            } catch (IOException ex) {
                Logger.getLogger(ExportDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
            dispose();
        }
        return null;
    }
}
