/*
 * Builds a wizard page with two check boxes for the download cache and redirects, and moves their
 * states to and from the owner's settings object. validate(false) loads useCaches and
 * followRedirects into the boxes, and validate(true) writes the box states back. Both directions
 * return true, so the page never blocks the wizard.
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

final class DownloadOptionsPanel extends WizardPanel {
    private JCheckBox cacheCheckBox;
    private JCheckBox redirectCheckBox;

    private final DialogParent owner;

    public DownloadOptionsPanel(DialogParent par) {
        super(par, null);
        owner = par;

        // The layout below reads the owner's width, margin and gap, so the owner is initialised
        // first if it is not yet ready.
        if (!DialogParent.isReady(owner))
            DialogParent.init(owner);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JTextField sample = new JTextField();
        Dimension defDim = sample.getPreferredSize();
        // Together with the next line, this gives the owner's width less the margin and four gaps;
        // for example, width 500, margin 100 and gap 10 give 360.
        int width = DialogParent.getWidth(owner) - (DialogParent.getMargin(owner) + 3 * DialogParent.getGap(owner));
        width -= DialogParent.getGap(owner);
        int height = defDim.height;

        JPanel optionsPanel = new JPanel();
        optionsPanel.setBorder(BorderFactory.createTitledBorder("Download Options"));
        // The height is four text-field heights, taken from an unused sample field, so it follows
        // the look and feel's field height.
        optionsPanel.setPreferredSize(new Dimension(width, height * 4));
        optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
        optionsPanel.setAlignmentX(0.0f);

        JPanel innerPanel = new JPanel();
        innerPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));

        cacheCheckBox = new JCheckBox("Use download Cache");
        innerPanel.add(cacheCheckBox);

        redirectCheckBox = new JCheckBox("Allow to redirect");
        innerPanel.add(redirectCheckBox);

        optionsPanel.add(innerPanel);
        optionsPanel.add(Box.createVerticalStrut(100));

        add(optionsPanel);
        add(Box.createRigidArea(new Dimension(0, 10)));
    }

    public final void itemStateChanged(ItemEvent e) {
    }

    protected final void onEnter() {
    }

    protected final boolean validate(boolean from_dialog) {
        if (from_dialog == false) {
            cacheCheckBox.setSelected(DialogParent.getSettings(owner).useCaches);
            redirectCheckBox.setSelected(DialogParent.getSettings(owner).followRedirects);
        } else {
            DialogParent.getSettings(owner).useCaches = cacheCheckBox.isSelected();
            DialogParent.getSettings(owner).followRedirects = redirectCheckBox.isSelected();
        }

        return true;
    }
}
