/*
 * Builds one page panel by placing its components in a single MigLayout column, with width and
 * margins chosen by component type, and ends the column with a spacer.
 */
package writepro.lesson.builder;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import writepro.lesson.styleset.PageBullets;
import writepro.lesson.styleset.PageComboBox;
import writepro.lesson.styleset.PageEnumeration;
import writepro.lesson.styleset.PageQuote;
import writepro.lesson.styleset.PageRule;
import writepro.lesson.styleset.PageSelectionList;
import writepro.lesson.styleset.PageSpacing;
import writepro.lesson.styleset.PageTextField;
import writepro.lesson.styleset.PageTip;
import writepro.lesson.styleset.PageTitle;
import writepro.lesson.styleset.PageWarning;

public class GUILessonBuilder {

    public static JPanel generatePanelFromComponents(List<Component> components) {
        // "wrap 1" puts each component on its own row. "[]10:15:30" sets the gap between rows to
        // at least 10, preferably 15 and at most 30 pixels.
        JPanel mainPanel = new JPanel(new MigLayout("wrap 1", "", "[]10:15:30"));
        mainPanel.setMinimumSize(new Dimension(700, 600));
        mainPanel.setName("mainPanel");

        for (Component component : components) {

            // The type checks run in order and each match continues the loop, so a component gets
            // only the first constraint that fits it.
            if (component instanceof PageTitle) {
                mainPanel.add(component, "pushx, align center, wrap, gaptop 15:20:30, gapbottom 15:20:30");
                continue;
            }
            if (component instanceof PageRule || component instanceof PageQuote || component instanceof PageWarning || component instanceof PageBullets || component instanceof PageEnumeration || component instanceof PageTip) {
                mainPanel.add(component, "w 80%!, gapleft 80");
                continue;
            }


            if (component instanceof PageTextField || component instanceof PageSelectionList || component instanceof PageComboBox) {
                mainPanel.add(component, "gapleft 80, gapright 80");
                continue;
            }

            // Any type not matched above gets a fixed 84% width with 50-pixel margins on both
            // sides.
            mainPanel.add(component, "w 84%!, gapleft 50, gapright 50");
        }

        mainPanel.add(new PageSpacing(10));
        return mainPanel;
    }
}
