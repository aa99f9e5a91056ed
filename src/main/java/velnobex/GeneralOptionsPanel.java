/*
 * Builds the general options page: a tree-update check box, an All Files / Only HTML Files radio
 * pair, and two check boxes for browser and renaming choices, in three titled groups.
 * applyChange(false) fills the controls from the shared settings object, and applyChange(true)
 * writes them back. Both directions convert between the controls' booleans and the integer fields
 * updateTree and showMode.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class GeneralOptionsPanel extends OptionPanel
{
    private JCheckBox updateTreeCheck;
    private JRadioButton allFilesRadio;
    private JRadioButton htmlOnlyRadio;
    private JCheckBox externalBrowserCheck;
    private JCheckBox renameCheck;
    private final OptionsPanel settings;

    public GeneralOptionsPanel(OptionsPanel options)
    {
        super(options, null);
        settings = options;
        // Initialises the options object, if it is not ready yet, before its width, margin and gap
        // are read for sizing.
        if (!OptionsPanel.isReady(options)) OptionsPanel.init(options);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JTextField tf = new JTextField();
        Dimension dim = tf.getPreferredSize();
        // Group width is the options width minus the margin and four gaps: width 600, margin 10
        // and gap 8 give 600 - (10 + 24) - 8 = 558.
        int width = OptionsPanel.getWidth(settings) - (OptionsPanel.getMargin(settings) + 3 * OptionsPanel.getGap(settings)) - OptionsPanel.getGap(settings);
        // Heights are multiples of an empty text field's preferred height: three rows for
        // Download, four for Show and five for Other.
        Dimension panelSize = new Dimension(width, dim.height * 3);
        JPanel toolsPanel = new JPanel();
        toolsPanel.setBorder(BorderFactory.createTitledBorder("Download"));
        toolsPanel.setPreferredSize(panelSize);
        toolsPanel.setLayout(new BoxLayout(toolsPanel, 1));
        toolsPanel.setAlignmentX(0.0F);
        JPanel checked = new JPanel();
        checked.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        checked.setLayout(new BoxLayout(checked, 1));
        updateTreeCheck = new JCheckBox("Update the Tree during Download");
        checked.add(updateTreeCheck);
        toolsPanel.add(checked);
        toolsPanel.add(Box.createVerticalStrut(100));
        add(toolsPanel);
        add(Box.createRigidArea(new Dimension(0, 10)));
        panelSize = new Dimension(width, dim.height * 4);
        JPanel showPanel = new JPanel();
        showPanel.setBorder(BorderFactory.createTitledBorder("Show"));
        showPanel.setPreferredSize(panelSize);
        showPanel.setLayout(new BoxLayout(showPanel, 1));
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        panel.setLayout(new BoxLayout(panel, 1));
        // The group keeps the two radio buttons mutually exclusive; it is not itself added to any
        // panel.
        ButtonGroup group = new ButtonGroup();
        allFilesRadio = new JRadioButton("All Files");
        group.add(allFilesRadio);
        htmlOnlyRadio = new JRadioButton("Only HTML Files");
        group.add(htmlOnlyRadio);
        panel.add(allFilesRadio);
        panel.add(htmlOnlyRadio);
        showPanel.add(panel);
        showPanel.add(Box.createVerticalStrut(100));
        add(showPanel);
        add(Box.createRigidArea(new Dimension(0, 10)));
        panelSize = new Dimension(width, dim.height * 5);
        JPanel savePanel = new JPanel();
        savePanel.setBorder(BorderFactory.createTitledBorder("Other"));
        savePanel.setPreferredSize(panelSize);
        savePanel.setLayout(new BoxLayout(savePanel, 1));
        panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        panel.setLayout(new BoxLayout(panel, 1));
        externalBrowserCheck = new JCheckBox("Use External Browser to view the files");
        panel.add(externalBrowserCheck);
        renameCheck = new JCheckBox("Rename non-standard HTML files");
        panel.add(renameCheck);
        savePanel.add(panel);
        savePanel.add(Box.createVerticalStrut(100));
        add(savePanel);
        add(Box.createRigidArea(new Dimension(0, 10)));
    }

    /**
     * Empty: control changes reach the settings only through applyChange(true).
     */
    public final void itemStateChanged(ItemEvent itemevent)
    {
    }

    /**
     * Empty: no control on this page is enabled or disabled by refresh.
     */
    protected final void refresh()
    {
    }

    /**
     * False loads the settings into the controls, and true stores the controls into the settings.
     * The settings object is fetched again on each line.
     */
    protected final boolean applyChange(boolean flag)
    {
        if(!flag)
        {
            // Any non-zero updateTree checks the box, while storing writes back only 1 or 0.
            updateTreeCheck.setSelected(OptionsPanel.getSettings(settings).updateTree != 0);
            // showMode 1 selects Only HTML Files and every other value selects All Files, so
            // exactly one radio is on after loading.
            allFilesRadio.setSelected(OptionsPanel.getSettings(settings).showMode != 1);
            htmlOnlyRadio.setSelected(OptionsPanel.getSettings(settings).showMode == 1);
            externalBrowserCheck.setSelected(OptionsPanel.getSettings(settings).externalBrowser);
            renameCheck.setSelected(OptionsPanel.getSettings(settings).renameNonStandard);
        } else
        {
            OptionsPanel.getSettings(settings).updateTree = updateTreeCheck.isSelected() ? 1 : 0;
            boolean allFiles = allFilesRadio.isSelected();
            // All Files stores 511 and Only HTML Files stores 1, so a loaded value such as 7 comes
            // back as 511. With neither radio selected, as before any load, allFiles is false and
            // 1 is stored.
            OptionsPanel.getSettings(settings).showMode = allFiles ? 511 : 1;
            OptionsPanel.getSettings(settings).externalBrowser = externalBrowserCheck.isSelected();
            OptionsPanel.getSettings(settings).renameNonStandard = renameCheck.isSelected();
        }
        // Always true, so nothing entered here is rejected.
        return true;
    }

}
