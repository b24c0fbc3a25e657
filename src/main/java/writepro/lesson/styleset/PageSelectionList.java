/*
 * Shows an optional title label beside a bordered list of options and reports the value of the
 * chosen option for a named input variable. Each option is an OptionEntryHelper, whose title is
 * displayed and whose value is returned by getVarValue. Fonts follow the app font size minus 7.
 */
package writepro.lesson.styleset;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import writepro.WriteProApp;

/**
 * A PageSelectionList component to be used in lesson pages.
 * A PageSelectionList content is set when created.
 */
public class PageSelectionList extends JPanel implements Inputable, FontResizable {

    private String varName;
    private JList selectionList;
    private JLabel listLabel;

    public PageSelectionList(String varName, String title, List<OptionEntryHelper> options,
            String selected, boolean editable) {

        selectionList = new JList(new AbstractListModel() {

            // The options are copied into an array once, so later changes to the passed list do
            // not reach the list model.
            Object[] optionsObjects = options.toArray();

            public int getSize() {
                return optionsObjects.length;
            }

            public Object getElementAt(int i) {
                return optionsObjects[i];
            }
        });

        this.varName = varName;

        if (title != null && !title.isEmpty()) {
            listLabel = new JLabel(title);
            listLabel.setFont(new Font("Tahoma", Font.PLAIN, WriteProApp.getAppContext().getFontSize() - 7));
        }

        selectionList.setFont(new Font("Verdana", Font.PLAIN, WriteProApp.getAppContext().getFontSize() - 7));
        selectionList.setBorder(BorderFactory.createLineBorder(Color.black));

        // The editable flag only enables or disables the list rather than its contents.
        selectionList.setEnabled(editable);

        // Options compare by value only, so a helper built from the selected string finds the
        // option whose value equals it, whatever its title, and scrolls it into view; without a
        // preset the first option is chosen.
        if (selected != null) {
            selectionList.setSelectedValue(new OptionEntryHelper(selected, selected), true);
        } else {
            selectionList.setSelectedIndex(0);
        }

        setLayout(new MigLayout());

        if (listLabel != null) {
            add(listLabel, "top, gapright 20");
        }

        add(selectionList);

        setBackground(Color.white);
    }

    @Override
    public String getVarName() {
        return varName;
    }

    @Override
    public String getVarValue() {
        // Returns an empty string when nothing is selected.
        OptionEntryHelper selectedItem = (OptionEntryHelper) selectionList.getSelectedValue();
        return selectedItem != null ? selectedItem.getValue() : "";
    }

    @Override
    public void setVarValue(String varValue) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void updateFont(String fontType, int fontSize) {
        // The label only exists when a title was given
        if (listLabel != null) {
            listLabel.setFont(new Font("Tahoma", Font.PLAIN, fontSize - 7));
        }
        selectionList.setFont(new Font("Verdana", Font.PLAIN, fontSize - 7));
    }

    /**
     * Pairs a display title with a stored value, e.g. ("Yes please", "yes") shows "Yes please" in
     * the list while getVarValue returns "yes".
     */
    public static class OptionEntryHelper {
        String title;
        String value;

        public OptionEntryHelper(String title, String value) {
            this.title = title;
            this.value = value;
        }

        @Override
        public String toString() {
            return title;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        /**
         * Equality looks only at value, which is what lets the constructor preselect an option by
         * its value.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof OptionEntryHelper) {
                OptionEntryHelper opt = (OptionEntryHelper) o;
                return this.value.equals(opt.value);
            } else {
                return false;
            }
        }
    }
}
