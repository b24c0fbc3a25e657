/*
 * Builds a modal, fixed-size dialog whose texts all come from the Swing Application Framework
 * resource map. The constructor must run initComponents before the close button can be made the
 * default button. The Application.* values fill the right-hand column and the *Label.text keys
 * fill the bold captions on the left. GroupLayout aligns the two as columns and puts the close
 * button at the bottom right. The close button, Enter and the window's close box all dispose the
 * dialog.
 */
package writepro;

import org.jdesktop.application.Action;

/**
 * Shows the application's name, description, version, vendor and home page, as given in the
 * application's resources.
 */
public class WriteProAboutBox extends javax.swing.JDialog {

    /**
     * Bound to the closeAboutBox action, which gives it both its handler and its text.
     */
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JLabel versionLabel;
    /**
     * Each *ValueLabel shows a value, and the label of the same name without the suffix shows its
     * bold caption.
     */
    private javax.swing.JLabel versionValueLabel;
    private javax.swing.JLabel vendorLabel;
    private javax.swing.JLabel vendorValueLabel;
    private javax.swing.JLabel homepageLabel;
    private javax.swing.JLabel homepageValueLabel;

    public WriteProAboutBox(javax.swing.JFrame parent) {
        super(parent);
        initComponents();
        // Must come after initComponents, because closeButton is null until then; once this is
        // set, Enter triggers close.
        getRootPane().setDefaultButton(closeButton);
    }

    /**
     * The framework finds this method by the name "closeAboutBox" in the action map built in
     * initComponents, so renaming it breaks the button.
     */
    @Action
    public void closeAboutBox() {
        dispose();
    }

    private void initComponents() {

        closeButton = new javax.swing.JButton();
        titleLabel = new javax.swing.JLabel();
        descriptionLabel = new javax.swing.JLabel();
        versionLabel = new javax.swing.JLabel();
        versionValueLabel = new javax.swing.JLabel();
        vendorLabel = new javax.swing.JLabel();
        vendorValueLabel = new javax.swing.JLabel();
        homepageLabel = new javax.swing.JLabel();
        homepageValueLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // The box's own map; its parent, the application's map, holds the Application.* keys.
        org.jdesktop.application.ResourceMap resourceMap =
                org.jdesktop.application.Application.getInstance(writepro.WriteProApp.class).getContext().getResourceMap(WriteProAboutBox.class);
        // title is looked up in the box's own resources, not among the application's keys.
        setTitle(resourceMap.getString("title")); // NOI18N
        setModal(true);
        // Component names let name-based lookups find these components, as the test fixture's
        // named helper does.
        setName("aboutBox"); // NOI18N
        setResizable(false);

        // The action map is bound to this dialog instance, so closeAboutBox disposes this box and
        // no other.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(writepro.WriteProApp.class).getContext().getActionMap(WriteProAboutBox.class, this);
        closeButton.setAction(actionMap.get("closeAboutBox")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        // Keeps the label's current style, adds bold and raises the size by four points, so a
        // 12-point font becomes 16-point bold.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD, titleLabel.getFont().getSize() + 4));
        titleLabel.setText(resourceMap.getString("Application.title")); // NOI18N
        titleLabel.setName("titleLabel"); // NOI18N

        descriptionLabel.setText(resourceMap.getString("Application.description")); // NOI18N
        descriptionLabel.setName("descriptionLabel"); // NOI18N

        // OR-ing BOLD into the existing style keeps any italic while making the caption bold; the
        // same pattern repeats for the other captions.
        versionLabel.setFont(versionLabel.getFont().deriveFont(versionLabel.getFont().getStyle() | java.awt.Font.BOLD));
        versionLabel.setText(resourceMap.getString("versionLabel.text")); // NOI18N
        versionLabel.setName("versionLabel"); // NOI18N

        versionValueLabel.setText(resourceMap.getString("Application.version")); // NOI18N
        versionValueLabel.setName("versionValueLabel"); // NOI18N

        vendorLabel.setFont(vendorLabel.getFont().deriveFont(vendorLabel.getFont().getStyle() | java.awt.Font.BOLD));
        vendorLabel.setText(resourceMap.getString("vendorLabel.text")); // NOI18N
        vendorLabel.setName("vendorLabel"); // NOI18N

        vendorValueLabel.setText(resourceMap.getString("Application.vendor")); // NOI18N
        vendorValueLabel.setName("vendorValueLabel"); // NOI18N

        homepageLabel.setFont(homepageLabel.getFont().deriveFont(homepageLabel.getFont().getStyle() | java.awt.Font.BOLD));
        homepageLabel.setText(resourceMap.getString("homepageLabel.text")); // NOI18N
        homepageLabel.setName("homepageLabel"); // NOI18N

        homepageValueLabel.setText(resourceMap.getString("Application.homepage")); // NOI18N
        homepageValueLabel.setName("homepageValueLabel"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, captions and values form two leading-aligned columns 18 pixels apart, and
        // the button is trailing-aligned at the right. The right-hand container gap starts at 17
        // and may stretch.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(titleLabel)
                    .addComponent(descriptionLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(versionLabel)
                            .addComponent(vendorLabel)
                            .addComponent(homepageLabel))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(versionValueLabel)
                            .addComponent(vendorValueLabel)
                            .addComponent(homepageValueLabel)))
                    .addComponent(closeButton, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap(17, Short.MAX_VALUE))
        );
        // Vertically, each caption shares a baseline with its value, and the bottom gap may grow,
        // so any extra height goes below the button.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(descriptionLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(versionLabel)
                    .addComponent(versionValueLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(vendorLabel)
                    .addComponent(vendorValueLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(homepageLabel)
                    .addComponent(homepageValueLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(closeButton)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the dialog to the layout's preferred sizes, which is the size the
        // non-resizable window keeps.
        pack();
    }
}
