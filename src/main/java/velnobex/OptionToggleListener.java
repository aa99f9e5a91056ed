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

    /**
     * Unchecking shows level 0 but keeps the stored zoomLevel, so checking again brings it back.
     */
    public final void actionPerformed(ActionEvent actionevent)
    {
        MainFrame parent = this.owner;
        int i;
        if(parent.zoomCheck.isSelected())
            i = parent.settings.zoomLevel;
        else
            i = 0;
        parent.setZoom(i);
    }
}
