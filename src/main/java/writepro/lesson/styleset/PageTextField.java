/*
 * Shows a label and a single-line text field whose text is the value of a named input variable,
 * readable and settable through Inputable. Both use Tahoma at the app font size minus 7.
 */
package writepro.lesson.styleset;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import writepro.WriteProApp;

/**
 * A PageTextField component to be used in lesson pages.
 * Input-taking PageTextField content is set when created.
 * Non input-taking PageTextField is not editable and its
 * content is set upon page loading.
 */
public class PageTextField extends JPanel implements Inputable, FontResizable {

    private String varName;
    private JTextField field = new JTextField();
    private JLabel fieldLabel = new JLabel();

    public PageTextField(String content, String columns, String varName, String title, boolean editable) {
        setBackground(Color.white);

        this.varName = varName;

        fieldLabel.setText(title);
        field.setText(content);

        fieldLabel.setFont(new Font("Tahoma", Font.PLAIN, WriteProApp.getAppContext().getFontSize() - 7));

        field.setFont(new Font("Tahoma", Font.PLAIN, WriteProApp.getAppContext().getFontSize() - 7));

        this.add(fieldLabel);
        this.add(field);
        // A columns string that is not an integer, e.g. "abc", is reported by a stack trace and
        // leaves the field at its default width; "20" sets 20 columns.
        try {
            field.setColumns(Integer.parseInt(columns));
        } catch (java.lang.NumberFormatException e) {
            e.printStackTrace();
        }

        applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

        // When not editable the field still shows the content, and setVarValue can still change
        // it.
        if (!editable) {
            field.setEditable(false);
        }
    }

    public String getVarName() {
        return varName;
    }

    public String getVarValue() {
        return field.getText();
    }

    public void setVarValue(String varValue) {
        field.setText(varValue);
    }

    public JTextField getField() {
        return field;
    }

    /**
     * Only the reference read by getVarValue, setVarValue and updateFont changes; the panel's
     * children are not touched.
     */
    public void setField(JTextField field) {
        this.field = field;
    }

    @Override
    public void updateFont(String fontType, int fontSize) {
        fieldLabel.setFont(new Font("Tahoma", Font.PLAIN, fontSize - 7));
        field.setFont(new Font("Tahoma", Font.PLAIN, fontSize - 7));
    }
}
