package velnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueueActionListener implements ActionListener {
    public final void actionPerformed(ActionEvent event) {
        // Opening the queue is left entirely to the main frame.
        this.frame.openQueue();
    }
    QueueActionListener(MainFrame mainFrame) {
        this.frame=mainFrame;
    }
    private final MainFrame frame;
}
