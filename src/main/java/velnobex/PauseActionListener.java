/*
 * Forwards every action event to the owning main frame's pauseAction method without reading the
 * event.
 */
package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PauseActionListener implements ActionListener
{
    PauseActionListener(MainFrame mainframe)
    {
        owner = mainframe;
    }
    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.pauseAction();
    }
    private final MainFrame owner;
}
