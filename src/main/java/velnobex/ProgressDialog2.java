package velnobex;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;

/**
 * Progress window with a single Close button.
 */
final class ProgressDialog2 extends BaseDialog {
    ProgressDialog2(Frame owner) {
        super(owner, false);
        getContentPane().setLayout(new FlowLayout());
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new DisposeOnClickListener(this));
        getContentPane().add(closeButton);
        pack();
    }
}
