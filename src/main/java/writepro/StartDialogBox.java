/*
 * Presents the startup choices in a modal dialog and hands the chosen path to the WriteProView:
 * resume earlier work, open saved work, or create new work. Three link-style buttons are bound
 * through the application framework's action map to resumeWhereILeft, openSavedWork and
 * startFromScratch. Choosing a new start swaps the option panel for a form, and then startButton
 * builds a .wp file path from the form and startLessonOne prepares that file and asks the view to
 * start the first lesson. The dialog closes on a successful resume or new start and always on
 * open, while a failed resume or new start leaves it open.
 */
package writepro;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.Task;

/**
 * StartDialogBox is launched when the application starts. It updates according to
 * the users wishes. It will notify the WriteProView to load a lesson accordingly
 * and then dispose itself. WriteProView is the main window of the application.
 * There is a call to resumeWhereILeft(), openSavedWork() and startFromScratch(),
 * when the users selects the corresponding button.
 */
public class StartDialogBox extends JDialog {

    private ResourceMap resourceMap = Application.getInstance(WriteProApp.class).getContext().getResourceMap(StartDialogBox.class);
    private ActionMap actionMap = Application.getInstance(WriteProApp.class).getContext().getActionMap(StartDialogBox.class, this);
    private WriteProView mainAppView;
    // GUI COMPONENTS DECLARATION
    private JButton fromScratchButton;
    private JLabel resumeIconLabel;
    private JPanel mainPanel;
    private JLabel openIconLabel;
    private JLabel fromScratchIconLabel;
    private JPanel startOptionsPanel;
    private JButton openSavedWorkButton;
    private JButton resumeButton;
    private JLabel writeLogoBanner;
    private JLabel explanation;
    private JPanel formPanel;
    private JLabel fileNameLabel;
    private JTextField fileNameField;
    private JLabel fileLocationLabel;
    private JTextField fileLocationField;
    private JButton fileLocationExplorerButton;
    private JButton startButton;

    public StartDialogBox(Frame parent, WriteProView mainAppView) {
        // Modal, so showing the dialog blocks the caller until the dialog is disposed.
        super(parent, true);
        this.mainAppView = mainAppView;

        initComponents();
    }

    private void initComponents() {

        mainPanel = new JPanel(new MigLayout());

        // creating the banner label
        writeLogoBanner = new JLabel();
        writeLogoBanner.setIcon(resourceMap.getIcon("logo.icon"));
        writeLogoBanner.setText(resourceMap.getString("writeLogoBanner.text"));
        writeLogoBanner.setName("writeLogoBanner");

        startOptionsPanel = new JPanel(new MigLayout());

        mainPanel.add(writeLogoBanner, "wrap");
        // In MigLayout, w 96%! fixes the minimum, preferred and maximum width all at 96% of the
        // container.
        mainPanel.add(startOptionsPanel, "w 96%!");

        // assigning the resume label and button
        resumeIconLabel = new JLabel();
        resumeButton = new JButton();

        // assigning the openSavedWork label and button
        openIconLabel = new JLabel();
        openSavedWorkButton = new JButton();

        // assigning the fromScratch label and button
        fromScratchIconLabel = new JLabel();
        fromScratchButton = new JButton();

        startOptionsPanel.add(resumeIconLabel);
        startOptionsPanel.add(resumeButton, "wrap");
        // gaptop 15:20:30 gives the top gap a minimum of 15, a preferred 20 and a maximum of 30
        // pixels, and the label and button of a row both get it so they stay level.
        startOptionsPanel.add(openIconLabel, "gaptop 15:20:30");
        startOptionsPanel.add(openSavedWorkButton, "gaptop 15:20:30, wrap");
        startOptionsPanel.add(fromScratchIconLabel, "gaptop 15:20:30");
        startOptionsPanel.add(fromScratchButton, "gaptop 15:20:30, wrap");

        // INITIALIZING GUI COMPONENTS

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title"));
        setResizable(false);

        startOptionsPanel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("startOptionsPanel.border.title")));

        // Icons, texts and fonts come from the dialog's resource map, and setName gives each
        // component the name the framework knows it by.
        resumeIconLabel.setIcon(resourceMap.getIcon("resumeLabel.icon"));
        resumeIconLabel.setText(resourceMap.getString("resumeLabel.text"));
        resumeIconLabel.setName("resumeLabel"); // NOI18N

        // The action is set before the text, because setAction copies the action's name into the
        // button text and the following setText replaces it with the resource string.
        resumeButton.setAction(actionMap.get("resumeWhereILeft"));
        resumeButton.setFont(resourceMap.getFont("link.font"));
        resumeButton.setText(resourceMap.getString("resumeButton.text"));
        // With no filled content area and the hover handlers below, the button is drawn like a
        // hyperlink.
        resumeButton.setContentAreaFilled(false);
        resumeButton.setName("resumeButton"); // NOI18N
        resumeButton.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                linkMouseEntered(evt);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                linkMouseExited(evt);
            }
        });

        openIconLabel.setIcon(resourceMap.getIcon("openLabel.icon"));
        openIconLabel.setText(resourceMap.getString("openLabel.text"));
        openIconLabel.setName("openLabel");

        openSavedWorkButton.setAction(actionMap.get("openSavedWork"));
        openSavedWorkButton.setFont(resourceMap.getFont("link.font"));
        openSavedWorkButton.setText(resourceMap.getString("openSavedWorkButton.text"));
        openSavedWorkButton.setContentAreaFilled(false);
        openSavedWorkButton.setName("openSavedWorkButton");
        openSavedWorkButton.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                linkMouseEntered(evt);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                linkMouseExited(evt);
            }
        });

        fromScratchIconLabel.setIcon(resourceMap.getIcon("fromScratchLabel.icon"));
        fromScratchIconLabel.setText(resourceMap.getString("fromScratchLabel.text"));
        fromScratchIconLabel.setName("fromScratchLabel");

        fromScratchButton.setAction(actionMap.get("startFromScratch"));
        fromScratchButton.setFont(resourceMap.getFont("link.font"));
        fromScratchButton.setText(resourceMap.getString("StartFromScratchButton.text"));
        fromScratchButton.setContentAreaFilled(false);
        fromScratchButton.setName("StartFromScratchButton");
        fromScratchButton.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                linkMouseEntered(evt);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                linkMouseExited(evt);
            }
        });

        getContentPane().add(mainPanel);
        pack();
    }

    /**
     * The cast holds because these handlers are only registered on the three JButtons above;
     * hovering turns the text blue with a hand cursor, and linkMouseExited restores black and the
     * default cursor.
     */
    private void linkMouseEntered(java.awt.event.MouseEvent evt) {
        JButton clickedButton = (JButton) evt.getSource();
        clickedButton.setForeground(Color.blue);
        clickedButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    private void linkMouseExited(java.awt.event.MouseEvent evt) {
        JButton clickedButton = (JButton) evt.getSource();
        clickedButton.setForeground(Color.black);
        clickedButton.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /*
     * When resume where i left is selected just ask the main view to resume.
     * It catches a possible FileNotFoundException and tells the user why the
     * work couldn't be resumed.
     */
    @Action
    public Task resumeWhereILeft() {
        // Stays null when the view throws, so null is returned and the dialog stays open for
        // another choice.
        Task task = null;
        try {
            try {
                task = mainAppView.resumeWhereILeft();
                // Reached only if the view call returned normally, so the dialog closes only after
                // a successful resume.
                dispose();
            } catch (FileNotFoundException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Cannot resume.", JOptionPane.ERROR_MESSAGE);
            } catch (Exception ex) {
                // Any other failure is printed to standard error only, and no message is shown.
                ex.printStackTrace();
            }
        } finally {
            return task;
        }
    }

    /*
     * StartFromScratch lets the user choose the name and location of the new project.
     * Then it will update the window to include the corresponding components and explanations.
     * If the user clicks on the start button it will call the method startButton to proceed.
     */
    @Action
    public void startFromScratch() {

        // REMOVE THE START OPTIONS SCREEN
        remove(mainPanel);

        // INITIALIZING GUI COMPONENTS THAT ARE NEW
        mainPanel = new JPanel(new MigLayout());
        explanation = new JLabel();
        formPanel = new JPanel(new MigLayout());
        fileNameLabel = new JLabel();
        fileNameField = new JTextField();
        fileLocationLabel = new JLabel();
        fileLocationField = new JTextField();
        fileLocationExplorerButton = new JButton();
        startButton = new JButton();
        JTextPane explanationPane = new JTextPane();
        JTextPane explanationNotePane = new JTextPane();

        // The panes are made uneditable and given a fixed light grey background so they read as
        // static text.
        explanationPane.setBackground(new Color(240, 240, 240));
        explanationNotePane.setBackground(new Color(240, 240, 240));

        explanationPane.setEditable(false);
        explanationNotePane.setEditable(false);

        explanationPane.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        explanationNotePane.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));

        explanationPane.setText(resourceMap.getString("explanation.text"));
        explanationNotePane.setText(resourceMap.getString("explanationNote.text"));

        // ADDING THE GUI COMPONENTS TO THE WINDOW
        mainPanel.add(explanationPane, "w 95%!, wrap");
        // w 95%! pins each explanation pane to 95% of the panel width so that its text wraps
        // inside it.
        mainPanel.add(explanationNotePane, "w 95%!, wrap");
        mainPanel.add(formPanel, "wrap, gaptop 10:15:20");
        mainPanel.add(startButton, "align right, gaptop 10:15:20");

        formPanel.add(fileNameLabel);
        formPanel.add(fileNameField, "wrap");
        formPanel.add(fileLocationLabel, "gaptop 10:10:10");
        formPanel.add(fileLocationField);
        formPanel.add(fileLocationExplorerButton, "gaptop 10:10:10, wrap");

        // SETTING ALL GUI COMPONENTS
        formPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("formPanel.border.title")));

        explanation.setText(resourceMap.getString("explanation.text"));

        fileLocationField.setColumns(45);

        fileNameLabel.setText(resourceMap.getString("fileNameLabel.text")); // NOI18N
        fileNameLabel.setFont(resourceMap.getFont("formLabel.font")); // NOI18N

        fileNameField.setColumns(20);
        // Default name, which startButton turns into MyWork.wp.
        fileNameField.setText("MyWork");

        fileLocationLabel.setText(resourceMap.getString("fileLocationLabel.text"));
        fileLocationLabel.setFont(resourceMap.getFont("formLabel.font"));

        // Prefilled from the application context's default path, and chooseFolder can replace it.
        fileLocationField.setText(mainAppView.getAppContext().getDefaultPath());

        fileLocationExplorerButton.setAction(actionMap.get("chooseFolder"));
        fileLocationExplorerButton.setText("");
        fileLocationExplorerButton.setIcon(resourceMap.getIcon("openLabel.icon"));

        startButton.setAction(actionMap.get("startButton"));
        startButton.setText(resourceMap.getString("startButton.text"));
        startButton.setFont(resourceMap.getFont("link.font"));

        // The old option panel was removed from the content pane above; validate lays out the new
        // panel inside the dialog's current size, and since pack is not called the window is not
        // resized to fit the form.
        getContentPane().add(mainPanel);
        validate();
    }

    @Action
    public void startButton() {
        // The .wp check is case-sensitive: MyWork becomes MyWork.wp, and MyWork.WP becomes
        // MyWork.WP.wp; with a location of /docs and a slash as separator the path is
        // /docs/MyWork.wp.
        String fileName = fileNameField.getText();
        if (!fileName.endsWith(".wp")) {
            fileName += ".wp";
        }
        String filePath = fileLocationField.getText() + File.separator + fileName;
        File file = new File(filePath);
        startLessonOne(file);
    }

    /**
     * Brings up lesson one, it asks the user if we should overwrite an existing one, else ask them
     * for another name
     *
     * @param file the file for the new work
     */
    public void startLessonOne(File file) {
        // An existing file is replaced only when it is writable and the user answers yes, and it
        // is then deleted and created again empty.
        if (file.exists()) {
            if (!file.canWrite()) {
                JOptionPane.showMessageDialog(this, "File " + file.toString() + " already exists and is 'write-only'. "
                        + "Please choose another file name or folder", "File already exists.", JOptionPane.ERROR_MESSAGE);
                return;
            }
            int option = JOptionPane.showConfirmDialog(this, "File " + file.toString() + "already exists. Overwrite it? ",
                    "File already exists.", JOptionPane.YES_NO_OPTION);
            // only an explicit "yes" overwrites the existing file
            if (option != JOptionPane.YES_OPTION) {
                return;
            }
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, "Cannot create file " + file.toString() + ". "
                        + "Please check that you have enough "
                        + "permissions to write in this folder.", "Cannot create file.", JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
                return;
            }
        } else {
            try {
                // createNewFile creates the file only if it does not already exist; an
                // IOException, such as for a missing folder or missing permission, shows an error
                // and leaves the dialog open.
                file.createNewFile();
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, "Cannot create file " + file.toString() + ". "
                        + "Please check that you have enough "
                        + "permissions to write in this folder.", "Cannot create file.", JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
                return;
            }
        }
        // The view reports whether it could start the first lesson with this file; on false the
        // dialog stays open with an error, and the file created above stays on disk.
        if (mainAppView.startFromScratch(file)) {
            dispose();
        } else {
            JOptionPane.showMessageDialog(this, "Cannot find installed available lessons. "
                    + "Please try reinstalling the application.", "Cannot find lesson files.", JOptionPane.ERROR_MESSAGE);
        }
    }

    /*
     * If the user presses the opensavedwork button it will call
     * mainAppView.openSavedWork().
     */
    @Action
    public Task openSavedWork() {
        // Disposed first, so the dialog closes whatever the view's openSavedWork does, and its
        // Task is passed back for the framework to run.
        dispose();
        return mainAppView.openSavedWork();
    }

    @Action
    public void chooseFolder() {
        // Only directories can be selected, and the accept-all filter is dropped from the filter
        // list.
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.setDialogTitle("Select Destination Folder");
        fc.setApproveButtonText("Open");

        String defaultPath = mainAppView.getAppContext().getDefaultPath();
        // The chooser starts in the default path only when that path is non-empty and names an
        // existing directory, and otherwise keeps JFileChooser's own starting folder.
        if (defaultPath != null && !defaultPath.equalsIgnoreCase("")) {
            File defaultDir = new File(defaultPath);
            if (defaultDir != null && defaultDir.isDirectory()) {
                fc.setCurrentDirectory(defaultDir);
            }
        }

        int option = fc.showSaveDialog(this);
        // Only an approved choice writes the folder into the location field, and cancelling leaves
        // the current text in place.
        if (JFileChooser.APPROVE_OPTION == option) {
            File selectedDirectory = fc.getSelectedFile();
            fileLocationField.setText(selectedDirectory.toString());
        }
    }
}
