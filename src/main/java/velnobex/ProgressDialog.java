/*
 * Modal countdown dialog in which a Swing timer advances a progress bar once per second and
 * rewrites a status label from a message template. When the bar reaches maxCount, the dialog stops
 * the timer, marks itself finished and disposes. The Frame constructor lays out the label, the bar
 * and two buttons and starts the first countdown; startCountdown restarts it from zero. isFinished
 * reports whether the countdown ran out or markFinished was called.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public final class ProgressDialog extends BaseDialog implements ActionListener {
    /**
     * Placeholder in message that buildStatusText replaces with the remaining count.
     */
    public static String countdownMarker="@@";
    /**
     * Resets the bar to zero, refreshes the label and starts the timer again, with the first tick
     * coming after one second. Call it again after changing message so that the label shows the
     * new text.
     */
    public final boolean startCountdown(boolean firstTime) {
        this.progressBar.setValue(0);
        this.statusLabel.setText(this.buildStatusText());
        this.timer.setInitialDelay(1000);
        this.timer.start();
        return true;
    }
    /**
     * Replaces the first marker with maxCount minus the bar value. For example, the message
     * "Starting in @@ s" with maxCount 5 and value 2 gives "Starting in 3 s". A message without
     * the marker gives an empty string, so the label goes blank.
     */
    private String buildStatusText() {
        String status="";
        int pos=this.message.indexOf(countdownMarker);
        if (pos!=-1) {
            int remaining=this.maxCount-this.progressBar.getValue();
            status=this.message.substring(0,pos)+Integer.toString(remaining)+this.message.substring(pos+countdownMarker.length());
        }
        return status;
    }
    /**
     * Each tick below maxCount adds step to the bar and updates the label; the first tick at or
     * above maxCount ends the countdown. With maxCount 5 and step 1, values 1 to 5 appear on ticks
     * one to five, and the sixth tick, about six seconds in, disposes the dialog.
     */
    public final void actionPerformed(ActionEvent event) {
        Object source=event.getSource();
        if (source==this.timer) {
            int value=this.progressBar.getValue();
            if (value<this.maxCount) {
                this.progressBar.setValue(value+this.step);
                this.statusLabel.setText(this.buildStatusText());
            } else {
                this.timer.stop();
                this.finished=true;
                this.dispose();
            }
        }
    }
    public final boolean isFinished() {
        return this.finished;
    }
    protected final void markFinished() {
        this.finished=true;
    }
    public String message="";
    private JLabel statusLabel;
    private JProgressBar progressBar;
    public int counter=0;
    /**
     * Read on every tick, but the bar's own maximum is copied from this value only when the bar is
     * built in the constructor.
     */
    public int maxCount=5;
    private Timer timer;
    public int step=1;
    private boolean modal=true;
    private boolean finished=false;
    /**
     * Builds nothing: the timer, the label and the bar stay null, so the countdown methods need
     * the Frame constructor.
     */
    public ProgressDialog() {
    }
    public ProgressDialog(Frame frame) {
        super(frame,true);
        try {
            this.finished=false;
            this.timer=new Timer(1000,this);
            JTextField textField=new JTextField();
            Dimension preferredSize=textField.getPreferredSize();
            int rowHeight=preferredSize.height;
            this.setModal(this.modal);
            this.setResizable(false);
            this.setTitle("VelnoBex");
            // The height is six text-field rows: 1.5 rows each for the label and bar panels plus 2
            // for the buttons make 5. With a 20-pixel row, that is 120 pixels for 100 pixels of
            // panels.
            this.setBounds(0,0,360,6*rowHeight);
            this.setLocationRelativeTo(this.getParent());
            GridBagLayout gbl=new GridBagLayout();
            this.getContentPane().setLayout(gbl);
            GridBagConstraints gbc=new GridBagConstraints();
            // 2 is GridBagConstraints.HORIZONTAL, so each panel fills the width of its cell.
            gbc.fill=2;
            JPanel firstPanel=new JPanel();
            firstPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
            firstPanel.setPreferredSize(new Dimension(340,rowHeight*3/2));
            firstPanel.setMinimumSize(new Dimension(340,rowHeight*3/2));
            firstPanel.setLayout(new FlowLayout());
            gbc.gridx=0;
            gbc.gridy=0;
            gbl.setConstraints(firstPanel,gbc);
            this.statusLabel=new JLabel(" ");
            this.statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
            firstPanel.add(this.statusLabel);
            this.getContentPane().add(firstPanel);
            JPanel progressPanel=new JPanel();
            progressPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
            progressPanel.setPreferredSize(new Dimension(340,rowHeight*3/2));
            progressPanel.setMinimumSize(new Dimension(340,rowHeight*3/2));
            progressPanel.setLayout(new BoxLayout(progressPanel,BoxLayout.Y_AXIS));
            gbc.gridx=0;
            gbc.gridy=1;
            gbl.setConstraints(progressPanel,gbc);
            this.progressBar=new JProgressBar(0,this.maxCount);
            this.progressBar.setValue(0);
            this.progressBar.setStringPainted(false);
            progressPanel.add(this.progressBar);
            this.getContentPane().add(progressPanel);
            JPanel buttonPanel=new JPanel();
            buttonPanel.setBorder(BorderFactory.createEmptyBorder());
            buttonPanel.setPreferredSize(new Dimension(340,rowHeight*2));
            buttonPanel.setMinimumSize(new Dimension(340,rowHeight*2));
            buttonPanel.setLayout(new FlowLayout());
            gbc.gridx=0;
            gbc.gridy=2;
            gbl.setConstraints(buttonPanel,gbc);
            JButton startButton=new JButton();
            startButton.setText("Start now");
            startButton.addActionListener(new CloseAndDisposeListener(this));
            JButton cancelButton=new JButton();
            cancelButton.setText("Cancel");
            cancelButton.addActionListener(new DisposeActionListener(this));
            // OS type 0 puts Start before Cancel and centers the row. Other types put Cancel first
            // and right-align the row; FlowLayout alignment 1 is CENTER and 2 is RIGHT.
            if (WCClass.getOsType()==0) {
                buttonPanel.add(startButton);
                buttonPanel.add(Box.createRigidArea(new Dimension(20,0)), null);
                buttonPanel.add(cancelButton);
                ((FlowLayout)buttonPanel.getLayout()).setAlignment(1);
            } else {
                buttonPanel.add(cancelButton);
                buttonPanel.add(Box.createRigidArea(new Dimension(20,0)), null);
                buttonPanel.add(startButton);
                ((FlowLayout)buttonPanel.getLayout()).setAlignment(2);
            }
            // Pressing Enter triggers the Start button.
            this.getRootPane().setDefaultButton(startButton);
            this.getContentPane().add(buttonPanel);
            // The countdown starts before the dialog is shown, while message is still empty.
            this.startCountdown(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
