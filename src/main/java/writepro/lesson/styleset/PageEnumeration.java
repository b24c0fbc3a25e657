/*
 * Shows a numbered list: each paragraph gets a label such as " 1) " or " 2) " in its own MigLayout
 * row, and updateFont restyles labels and paragraphs together.
 */
package writepro.lesson.styleset;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import writepro.WriteProApp;

public class PageEnumeration extends JPanel implements FontResizable {
    List<PageParagraph> texts;
    List<JLabel> numbers;

    public PageEnumeration(List<PageParagraph> texts) {
        this.texts = texts;
        this.numbers = new ArrayList<JLabel>();
        setLayout(new MigLayout());
        this.setBackground(Color.white);
        int i = 1;
        for (PageParagraph text : texts) {
            JLabel number = new JLabel(" " + i + ") ");
            numbers.add(number);
            // Unlike bullets, numbers take both the app font type and size, in bold.
            number.setFont(new Font(WriteProApp.getAppContext().getFontType(),
                    Font.BOLD,
                    WriteProApp.getAppContext().getFontSize()));
            // The 3-pixel top gap lowers each number relative to its paragraph in the row.
            add(number, "top, gaptop 3");
            add(text, "top, wrap 0px");
            i++;
        }
    }

    public void updateFont(String fontType, int fontSize) {
        for (PageParagraph text : texts) {
            text.updateFont(fontType, fontSize);
        }
        for (JLabel number : numbers) {
            number.setFont(new Font(fontType, Font.BOLD, fontSize));
        }
    }


}
