/*
 * Builds a wizard page of five check boxes in three titled groups and moves their states to and
 * from the parent's settings object. The constructor only lays out the controls. validate(false)
 * fills the boxes from the settings, and validate(true) copies them back.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class ConvenienceOptionsPanel extends WizardPanel
{
    private JCheckBox loadLatestCheck;
    private JCheckBox autoSaveCheck;
    private JCheckBox wizardCheck;
    private JCheckBox welcomePageCheck;
    private JCheckBox firstProjectCheck;
    private final DialogParent parent;

    public ConvenienceOptionsPanel(DialogParent dialogparent)
    {
        super(dialogparent, null);
        this.parent = dialogparent;
        // Initialises the parent, if it is not ready yet, before its width, margin and gap are
        // read for sizing below.
        if (!DialogParent.isReady(dialogparent))DialogParent.init(dialogparent);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JTextField tf = new JTextField();
        Dimension dim = tf.getPreferredSize();
        // Group width is the parent width minus the margin and four gaps: width 500, margin 20 and
        // gap 5 give 500 - (20 + 15) - 5 = 460.
        int width = DialogParent.getWidth(parent) - (DialogParent.getMargin(parent) + 3 * DialogParent.getGap(parent)) - DialogParent.getGap(parent);
        // An empty text field's preferred height serves as the row unit: four rows here, three for
        // Wizards and four for Show pages.
        Dimension panelSize = new Dimension(width, dim.height * 4);
        JPanel toolsPanel = new JPanel();
        toolsPanel.setBorder(BorderFactory.createTitledBorder("Convenience"));
        toolsPanel.setPreferredSize(panelSize);
        // Axis 1 is BoxLayout.Y_AXIS, so the group's contents stack top to bottom.
        toolsPanel.setLayout(new BoxLayout(toolsPanel, 1));
        toolsPanel.setAlignmentX(0.0F);
        JPanel checked = new JPanel();
        // The empty border indents the check boxes 10 pixels from the group's left edge.
        checked.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        checked.setLayout(new BoxLayout(checked, 1));
        loadLatestCheck = new JCheckBox("Load latest Project when starting");
        checked.add(loadLatestCheck);
        autoSaveCheck = new JCheckBox("Save Project changes automatically");
        checked.add(autoSaveCheck);
        toolsPanel.add(checked);
        toolsPanel.add(Box.createVerticalStrut(100));
        add(toolsPanel);
        // A 10-pixel rigid gap follows each group, including the last one.
        add(Box.createRigidArea(new Dimension(0, 10)));
        panelSize = new Dimension(width, dim.height * 3);
        JPanel wizardsPanel = new JPanel();
        wizardsPanel.setBorder(BorderFactory.createTitledBorder("Wizards"));
        wizardsPanel.setPreferredSize(panelSize);
        wizardsPanel.setLayout(new BoxLayout(wizardsPanel, 1));
        checked = new JPanel();
        checked.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        checked.setLayout(new BoxLayout(checked, 1));
        wizardCheck = new JCheckBox("Use Wizard to create a New Project");
        checked.add(wizardCheck);
        wizardsPanel.add(checked);
        wizardsPanel.add(Box.createVerticalStrut(100));
        add(wizardsPanel);
        add(Box.createRigidArea(new Dimension(0, 10)));
        panelSize = new Dimension(width, dim.height * 4);
        JPanel savePanel = new JPanel();
        savePanel.setBorder(BorderFactory.createTitledBorder("Show pages"));
        savePanel.setPreferredSize(panelSize);
        savePanel.setLayout(new BoxLayout(savePanel, 1));
        checked = new JPanel();
        checked.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        checked.setLayout(new BoxLayout(checked, 1));
        welcomePageCheck = new JCheckBox("Show Welcome page");
        checked.add(welcomePageCheck);
        firstProjectCheck = new JCheckBox("Show First project page");
        checked.add(firstProjectCheck);
        savePanel.add(checked);
        savePanel.add(Box.createVerticalStrut(100));
        add(savePanel);
        add(Box.createRigidArea(new Dimension(0, 10)));
    }

    /**
     * Empty: a check box change reaches the settings only when validate(true) copies it.
     */
    public final void itemStateChanged(ItemEvent itemevent)
    {
    }

    /**
     * Empty: entering the page changes nothing, and the boxes show stored values only after
     * validate(false).
     */
    protected final void onEnter()
    {
    }

    /**
     * The flag gives the direction: false loads the settings into the boxes, and true stores the
     * boxes into the settings.
     */
    protected final boolean validate(boolean flag)
    {
        if(!flag)
        {
            loadLatestCheck.setSelected(DialogParent.getSettings(parent).loadLatest);
            autoSaveCheck.setSelected(DialogParent.getSettings(parent).autoSave);
            // Only the lowest bit of wizardFlags is tested: a stored 3 shows the box checked, and
            // a stored 2 shows it unchecked.
            boolean useWizard = (DialogParent.getSettings(parent).wizardFlags & 1L) == 1L;
            wizardCheck.setSelected(useWizard);
            welcomePageCheck.setSelected(DialogParent.getSettings(parent).welcomePage);
            firstProjectCheck.setSelected(DialogParent.getSettings(parent).firstProject);
        } else
        {
            DialogParent.getSettings(parent).loadLatest = loadLatestCheck.isSelected();
            DialogParent.getSettings(parent).autoSave = autoSaveCheck.isSelected();
            // Clearing to 0 before setting the lowest bit drops any other bits: a stored 3 is
            // written back as 1 if checked or 0 if not.
            DialogParent.getSettings(parent).wizardFlags = 0L;
            if(wizardCheck.isSelected())
                DialogParent.getSettings(parent).wizardFlags |= 1L;
            DialogParent.getSettings(parent).welcomePage = welcomePageCheck.isSelected();
            DialogParent.getSettings(parent).firstProject = firstProjectCheck.isSelected();
        }
        // Always true, so no choice on this page is rejected.
        return true;
    }

}
