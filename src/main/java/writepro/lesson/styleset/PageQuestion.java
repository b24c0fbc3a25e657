package writepro.lesson.styleset;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextPane;

import writepro.WriteProApp;

/**
 * 
 * A PageQuestion component to be used in lesson pages.
 * A PageQuestion is not editable and its content is set when the component is added to a page.
 * 
 */
public class PageQuestion extends JTextPane implements FontResizable {

    public PageQuestion(String content) {
        super();
        this.setText(content);
        // One bold font for the whole pane, at the base size and type.
        this.setFont(new Font(WriteProApp.getAppContext().getFontType(), Font.BOLD, WriteProApp.getAppContext().getFontSize()));
        this.setForeground(new Color(0, 80, 80));
        this.setBackground(new Color(255, 255, 255));
        // Read-only; the text comes only from the constructor argument.
        this.setEditable(false);
    }

    public void updateFont(String fontType, int fontSize) {
        // Keeps the bold weight on every change.
        this.setFont(new Font(fontType, Font.BOLD, fontSize));
    }
}
