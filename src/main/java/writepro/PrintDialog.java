/*
 * Shows the current lesson's printable items in a list and, when the print action fires, joins the
 * selected items into plain text and prints it through Swing's text printing. The constructor
 * builds the widgets and then installs a list model over the lesson's printables, and the
 * application framework binds the print and cancel buttons to onOK and onCancel. onOK closes the
 * dialog and returns an OnOKTask, whose constructor reads the selection through
 * selectedEntriesText after dispose has been called and prints it.
 */
package writepro;

import java.awt.Font;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.swing.JTextArea;

import writepro.lesson.builder.Lesson;
import writepro.lesson.builder.PrintEntryHelper;

public class PrintDialog extends javax.swing.JDialog {

    /**
     * Source of both the listed printables and the values printed for each selected entry.
     */
    private Lesson lesson;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.ButtonGroup buttonGroup3;
    private javax.swing.JButton cancelButton;
    private javax.swing.JList itemsList;
    private javax.swing.JPanel itemsPanel;
    private javax.swing.JScrollPane itemsScrollPane;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JButton printButton;

    /** Class definition to give the printers correct names */
    private class Printer {

        private PrintService printer;
        private String name;

        /**
         * The service name is read once here, and toString returns it, so a component using the
         * default renderer shows the printer's name.
         */
        public Printer(PrintService printer) {
            this.printer = printer;
            this.name = printer.getName();
        }

        @Override
        public String toString() {
            return name;
        }

        public PrintService getPrinter() {
            return printer;
        }
    }

    public PrintDialog(java.awt.Frame parent, Lesson lesson, boolean modal) {
        super(parent, modal);
        this.lesson = lesson;

        // Must run before setModel, because itemsList is created inside initComponents.
        initComponents();

        itemsList.setModel(new javax.swing.AbstractListModel() {

            // Evaluated once, when the model is created, and getSize and getElementAt both answer
            // from this array; the lesson field is already set because the constructor assigns it
            // before initComponents.
            Object[] printables = PrintDialog.this.lesson.getThisLessonPrintables().toArray();

            public int getSize() {
                return printables.length;
            }

            public Object getElementAt(int i) {
                return printables[i];
            }
        });

        getContentPane().repaint();
    }

    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        buttonGroup3 = new javax.swing.ButtonGroup();
        itemsPanel = new javax.swing.JPanel();
        itemsScrollPane = new javax.swing.JScrollPane();
        itemsList = new javax.swing.JList();
        printButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Texts are looked up by keys such as Form.title in the resource map that the application
        // framework keeps for PrintDialog.
        org.jdesktop.application.ResourceMap resourceMap =
                org.jdesktop.application.Application.getInstance(writepro.WriteProApp.class).getContext().getResourceMap(PrintDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);

        itemsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("itemsPanel.border.title"))); // NOI18N
        itemsPanel.setName("itemsPanel"); // NOI18N

        itemsScrollPane.setAutoscrolls(true);
        itemsScrollPane.setName("itemsScrollPane"); // NOI18N

        itemsList.setName("itemsList"); // NOI18N
        itemsScrollPane.setViewportView(itemsList);

        javax.swing.GroupLayout itemsPanelLayout = new javax.swing.GroupLayout(itemsPanel);
        itemsPanel.setLayout(itemsPanelLayout);
        // The scroll pane prefers 287 pixels across and can stretch; vertically it stays fixed at
        // 104.
        itemsPanelLayout.setHorizontalGroup(
            itemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(itemsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(itemsScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                .addContainerGap())
        );
        itemsPanelLayout.setVerticalGroup(
            itemsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(itemsPanelLayout.createSequentialGroup()
                .addComponent(itemsScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 104, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Binds the @Action methods onOK and onCancel of this instance, which become the buttons'
        // actions below.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(writepro.WriteProApp.class).getContext().getActionMap(PrintDialog.class, this);
        printButton.setAction(actionMap.get("onOK")); // NOI18N
        // Set after setAction, because setAction copies the action's own name into the button text
        // and this call overrides it.
        printButton.setText(resourceMap.getString("printButton.text")); // NOI18N
        printButton.setName("printButton"); // NOI18N

        cancelButton.setAction(actionMap.get("onCancel")); // NOI18N
        cancelButton.setText(resourceMap.getString("cancelButton.text")); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(104, 104, 104)
                        .addComponent(printButton)
                        .addGap(18, 18, 18)
                        .addComponent(cancelButton))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(itemsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap(17, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(itemsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 137, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(printButton)
                    .addComponent(cancelButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog to the preferred layout sizes, and with resizing turned off the user
        // cannot change them.
        pack();
    }

    /**
     * The dialog is disposed before the task is built, and the application framework runs the
     * returned Task.
     */
    @org.jdesktop.application.Action
    public org.jdesktop.application.Task onOK() {
        dispose();
        return new OnOKTask(org.jdesktop.application.Application.getInstance(
                writepro.WriteProApp.class));
    }

    private class OnOKTask extends org.jdesktop.application.Task<Object, Void> {

        /**
         * All printing happens in this constructor, on the thread that calls onOK, before the
         * framework starts doInBackground.
         */
        OnOKTask(org.jdesktop.application.Application app) {
            super(app);

            // With nothing selected the text stays empty and print is still called.
            String textToPrint = selectedEntriesText();

            JTextArea usedTextArea = new JTextArea(textToPrint);
            // The font family comes from the application context and is drawn bold at 14 points;
            // lines wrap at word boundaries rather than mid-word.
            usedTextArea.setFont(new Font(WriteProApp.getAppContext().getFontType(), Font.BOLD, 14));
            usedTextArea.setLineWrap(true);
            usedTextArea.setWrapStyleWord(true);

            // Print it...
            try {
                // Arguments: the header text, a footer where {0} becomes the page number (the
                // second page prints Page 2), true to show the print dialog first, null for the
                // default print service and no extra attributes, and true for interactive mode
                // with a status dialog.
                usedTextArea.print(new MessageFormat("WritePro\u2122"), new MessageFormat("Page {0}"), true, null, null, true);

            } catch (PrinterException ex) {
                // A print failure is only logged at SEVERE with no message text, and the user is
                // shown nothing more.
                Logger.getLogger(PrintDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        /**
         * No work is left for the background, so this returns null and succeeded has nothing to
         * do.
         */
        @Override
        protected Object doInBackground() {
            return null;
        }

        @Override
        protected void succeeded(Object result) {
        }
    }

    /**
     * The selected entries as plain text, in list order.
     */
    protected String selectedEntriesText() {
        // Selected values come back in list order.
        Object[] printEntries = itemsList.getSelectedValues();
        // Each entry adds its title, a blank line, its value looked up in the lesson's global
        // variables by the entry's key, and another blank line; entries titled Intro and Body with
        // values a and b give Intro\n\na\n\nBody\n\nb\n\n.
        String textToPrint = "";

        for (Object entry : printEntries) {
            // Every selected value is cast to PrintEntryHelper, so the list model must hold only
            // such entries.
            textToPrint += ((PrintEntryHelper) entry).getTitle() + "\n\n";
            textToPrint += lesson.getGlobalVarValues().get(((PrintEntryHelper) entry).getKey()) + "\n\n";
        }
        return textToPrint;
    }

    @org.jdesktop.application.Action
    public void onCancel() {
        // Closes the dialog without printing anything.
        dispose();
    }
}
