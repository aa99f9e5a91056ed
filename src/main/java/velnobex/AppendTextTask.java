package velnobex;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A task that appends text to the MainFrame instance's output area
 */
final class AppendTextTask implements Runnable {

    /**
     * The string we want to append
     */
    private final String text;
    
    /**
     * The project session whose main frame receives the text
     */
    private final ProjectSession host;
    
    
    /**
     * Creates a new instance of AppendTextTask
     * @param host The project session whose main frame receives the text
     * @param text The text to append
     */
    AppendTextTask(ProjectSession host, String text) {
        // The session is kept rather than the frame, so the frame is looked up only when the task
        // runs.
        this.host = host;
        this.text = text;
    }
    

    /**
     * Appends the text to the end of the MainFrame's output area
     */
    public final void run() {
        // With no main frame the text is dropped without error.
        if (host.mainFrame == null) {
            return;
        }
        // Read once so the frame used below cannot change between the null check and the insert.
        MainFrame frame = host.mainFrame;
        
        Document udoc = frame.outputArea.getDocument();
        
        try {
            // Inserting at the current length appends to the end; tasks appear in the order they
            // run.
            udoc.insertString(udoc.getLength(), text, null);
        } catch (BadLocationException ex) {
            // The text is dropped
        }
    }

}
