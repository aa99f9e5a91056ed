package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards action events to the download tab.
final class FinishButtonListener implements ActionListener {

    // The tab that handles the action.
    private final DownloadTab controller;

    // Creates this button listener object.
    // @param controller The controller which is using this listener.
    FinishButtonListener(DownloadTab controller) {
        this.controller = controller;
    }

    // Invoked when an action occurs.
    public final void actionPerformed(ActionEvent e) {
        controller.onFinishPressed();
    }

} // End class FinishButtonListener
