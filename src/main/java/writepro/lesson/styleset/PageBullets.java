/*
 * Shows a bulleted list: each given paragraph is placed to the right of its own bullet label in a
 * MigLayout row, and updateFont resizes paragraphs and bullets together. The bullets list is
 * filled in the same order as texts.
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

public class PageBullets extends JPanel implements FontResizable {
    List<PageParagraph> texts;
    List<JLabel> bullets;

    public PageBullets(List<PageParagraph> texts) {
        this.texts = texts;
        this.bullets = new ArrayList<JLabel>();
        setLayout(new MigLayout());
        this.setBackground(Color.white);
        for (PageParagraph text : texts) {
            JLabel bullet = new JLabel(" " + '\u2022' + " ");
            bullets.add(bullet);
            // Bullets stay Arial and are drawn 8 points larger than the app font size, e.g. an app
            // size of 14 gives 22.
            bullet.setFont(new Font("Arial", Font.PLAIN, WriteProApp.getAppContext().getFontSize() + 8));
            add(bullet, "top");
            add(text, "top, wrap 0px");
        }
    }

    public void updateFont(String fontType, int fontSize) {
        for (PageParagraph paragraph : texts) {
            paragraph.updateFont(fontType, fontSize);
        }
        for (JLabel bullet : bullets) {
            bullet.setFont(new Font("Arial", Font.PLAIN, fontSize + 8));
        }
    }
}
