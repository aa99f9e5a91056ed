package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueueActionListener implements ActionListener {
    public final void actionPerformed(ActionEvent event) {
        // Opening a project is left entirely to the main frame.
        this.frame.chooseProject();
    }
    QueueActionListener(MainFrame mainFrame) {
        this.frame=mainFrame;
    }
    private final MainFrame frame;
}
