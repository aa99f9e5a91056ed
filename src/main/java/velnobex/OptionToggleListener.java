/*
 * On each action, sets the owner's zoom to the stored zoomLevel when the zoom check box is
 * selected, or to 0 when it is not.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionToggleListener implements ActionListener
{
    private final MainFrame owner;
    
    OptionToggleListener(MainFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        int level;
        if(owner.zoomCheck.isSelected())
            level = owner.settings.zoomLevel;
        else
            level = 0;
        owner.setZoom(level);
    }
}
