/*
 * Builds a fixed About box in its constructor and closes it by disposing it. The product name is
 * picked from WCClass.getOsType (0, 1 or 2), a logo image is loaded if it can be, and the text
 * labels are stacked one per row in a centred grid under the logo. The OK button is added only
 * when the OS type is not 1. On that type the dialog closes through the window's close control,
 * which processWindowEvent turns into dispose.
 */
package velnobex;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class AboutDialog extends BaseDialog implements ActionListener {
   private JPanel contentPanel = new JPanel();
   private JPanel headerPanel = new JPanel();
   private JPanel buttonPanel = new JPanel();
   private JPanel logoPanel = new JPanel();
   private JPanel infoPanel = new JPanel();
   private JButton okButton = new JButton();
   private JLabel logoLabel = new JLabel();
   private JLabel productLabel = new JLabel();
   private JLabel versionLabel = new JLabel();
   private JLabel copyrightLabel = new JLabel();
   private JLabel companyLabel = new JLabel();
   private JLabel websiteLabel = new JLabel();
   private GridLayout infoLayout = new GridLayout();
   /**
    * Stays empty when getOsType returns anything other than 0, 1 or 2, which leaves the first grid
    * row blank.
    */
   private String productName = "";
   private String version = "4.0.1";
   private String copyright = "Copyright (c) 1999-2008";
   private String company = "Example Vendor Inc.";
   private String website = "www.vendor.example";

   public AboutDialog(Frame owner) {
      super(owner);
      // Turning on window events lets processWindowEvent see WINDOW_CLOSING without a registered
      // WindowListener.
      this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);

      try {
         this.setTitle("About VelnoBex");
         this.setResizable(false);
         if (WCClass.getOsType() == 0) {
            this.productName = "VelnoBex";
         } else if (WCClass.getOsType() == 1) {
            this.productName = "VelnoBex for Mac";
         } else if (WCClass.getOsType() == 2) {
            this.productName = "VelnoBex for Linux";
         }

         // A missing or unreadable logo is ignored, so the dialog still opens, just without the
         // image.
         try {
            this.logoLabel.setIcon(new ImageIcon(WCClass.getImageUrl("dlg/about_logo.png")));
         } catch (Exception e) {
         }

         this.contentPanel.setLayout(new BorderLayout());
         this.headerPanel.setLayout(new BorderLayout());
         this.buttonPanel.setLayout(new FlowLayout());
         this.logoPanel.setLayout(new FlowLayout());
         this.logoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
         this.infoPanel.setLayout(this.infoLayout);
         this.infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
         // Seven rows fit the five text labels plus the two blank spacer labels added below;
         // GridLayout gives every row the same height.
         this.infoLayout.setRows(7);
         this.infoLayout.setColumns(1);
         this.productLabel.setText(this.productName);
         this.versionLabel.setText(this.version);
         this.copyrightLabel.setText(this.copyright);
         this.companyLabel.setText(this.company);
         this.websiteLabel.setText(this.website);
         this.productLabel.setHorizontalAlignment(SwingConstants.CENTER);
         this.versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
         this.copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
         this.companyLabel.setHorizontalAlignment(SwingConstants.CENTER);
         this.websiteLabel.setHorizontalAlignment(SwingConstants.CENTER);
         if (WCClass.getOsType() != 1) {
            this.okButton.setText("OK");
            this.okButton.addActionListener(this);
            this.buttonPanel.add(this.okButton, null);
         }

         this.logoPanel.add(this.logoLabel, null);
         this.headerPanel.add(this.logoPanel, "North");
         this.infoPanel.add(this.productLabel, null);
         this.infoPanel.add(this.versionLabel, null);
         this.infoPanel.add(new JLabel(""), null);
         this.infoPanel.add(this.copyrightLabel, null);
         this.infoPanel.add(this.companyLabel, null);
         this.infoPanel.add(new JLabel(""), null);
         this.infoPanel.add(this.websiteLabel, null);
         this.headerPanel.add(this.infoPanel, "Center");
         this.contentPanel.add(this.buttonPanel, "South");
         this.contentPanel.add(this.headerPanel, "North");
         this.getContentPane().add(this.contentPanel, null);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Runs after the try so the dialog is sized to its preferred layout even if building stopped
      // part way.
      this.pack();
   }

   protected final void processWindowEvent(WindowEvent event) {
      if (event.getID() == WindowEvent.WINDOW_CLOSING) {
         // Disposing before the event is passed on releases the dialog whatever its default close
         // operation is.
         this.dispose();
      }

      super.processWindowEvent(event);
   }

   public final void actionPerformed(ActionEvent event) {
      // Only the OK button is checked, since it is the only component this dialog registers itself
      // on as a listener.
      if (event.getSource() == this.okButton) {
         this.dispose();
      }
   }

}
