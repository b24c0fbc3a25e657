/*
 * Shows a label next to a drop-down of fixed options and reports the chosen option as the value of
 * a named input variable. Fonts follow the app font size minus 7, both at creation and in
 * updateFont.
 */
package writepro.lesson.styleset;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import writepro.WriteProApp;

/**
 * A PageComboBox component to be used in lesson pages.
 * A PageComboBox content is set when created.
 */
public class PageComboBox extends JPanel implements Inputable, FontResizable {

    private String varName;
    private JComboBox selectionCombo;
    private JLabel comboLabel;

    public PageComboBox(String varName, String title, List<String> options, String selected, boolean editable) {
        selectionCombo = new JComboBox(options.toArray());

        this.varName = varName;

        comboLabel = new JLabel(title);

        comboLabel.setFont(new Font("Tahoma", Font.PLAIN, WriteProApp.getAppContext().getFontSize() - 7));

        selectionCombo.setFont(new Font("Verdana", Font.PLAIN, WriteProApp.getAppContext().getFontSize() - 7));

        applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

        add(comboLabel);
        add(selectionCombo);

        // The editable flag only enables or disables the drop-down; a disabled one still shows its
        // preset choice.
        selectionCombo.setEnabled(editable);

        // A null selection keeps the model's default choice, which for a non-empty option list is
        // its first entry.
        if (selected != null) {
            selectionCombo.setSelectedItem(selected);
        }


        setBackground(Color.white);
    }

    @Override
    public String getVarName() {
        return varName;
    }

    @Override
    public String getVarValue() {
        // Returns an empty string rather than null when nothing is selected, e.g. for an empty
        // option list.
        Object selectedItem = selectionCombo.getSelectedItem();
        return selectedItem != null ? selectedItem.toString() : "";
    }

    @Override
    public void setVarValue(String varValue) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void updateFont(String fontType, int fontSize) {
        comboLabel.setFont(new Font("Tahoma", Font.PLAIN, fontSize - 7));
        selectionCombo.setFont(new Font("Verdana", Font.PLAIN, fontSize - 7));
    }
}
