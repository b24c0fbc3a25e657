package writepro.lesson.styleset;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextArea;

import writepro.WriteProApp;

/**
 * 
 * A PageNotice component to be used in lesson pages.
 * A PageNotice is not editable and its content is set when the component is added to a page.
 * 
 */
public class PageNotice extends JTextArea implements FontResizable {

    public PageNotice(String content) {
        super(content);
        // A text area takes a single font for all its text, so the whole notice is bold.
        this.setFont(new Font(WriteProApp.getAppContext().getFontType(), Font.BOLD, WriteProApp.getAppContext().getFontSize()));
        this.setForeground(new Color(80, 0, 0));
        this.setBackground(new Color(255, 255, 255));
        this.setLineWrap(true);
        // Word wrapping has effect only because line wrap is switched on above.
        this.setWrapStyleWord(true);
        this.setEditable(false);
    }   

    public void updateFont(String fontType, int fontSize) {
        // Keeps the bold weight when the size or type changes.
        this.setFont(new Font(fontType, Font.BOLD, fontSize));
    }
}
