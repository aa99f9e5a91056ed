/*
 * Base for a multi-page dialog with a side icon, a page area in the centre, and Back, Next/Finish
 * and Cancel buttons below. Subclasses register page panels with addPage, set the number of pages
 * with setPageCount, and supply validatePage, commit, onEnterPage and onFinish. A move runs
 * commit, then validatePage, and only if that succeeds does it show the page at currentPage, call
 * onEnterPage and refresh the buttons. On the last page Next becomes Finish, which commits, calls
 * onFinish and disposes the dialog.
 */
package velnobex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public abstract class WizardDialog extends BaseDialog {
   private int pageCount;
   /**
    * Index into pages of the page on show; it is protected so subclasses can move it, since
    * navigate itself never changes it.
    */
   protected int currentPage;
   private boolean modal;
   private Vector pages;
   private BorderLayout contentLayout;
   private JPanel sidePanel;
   private JPanel buttonPanel;
   private JPanel currentPagePanel;
   private JPanel eastPanel;
   private JLabel sideIconLabel;
   private JButton backButton;
   protected JButton nextButton;
   private JButton cancelButton;
   private Border separatorBorder;
   private FlowLayout sideLayout;
   private FlowLayout buttonLayout;
   private FlowLayout pageLayout;
   private JLabel separatorLabel;

   protected abstract boolean validatePage(boolean forward);

   protected abstract boolean commit();

   protected abstract boolean onEnterPage();

   protected abstract void onFinish();

   /**
    * Builds no layout or buttons; only the Frame constructor lays out the panels.
    */
   public WizardDialog() {
      this.pageCount = 1;
      this.currentPage = 0;
      this.modal = true;
      this.pages = new Vector();
      this.contentLayout = new BorderLayout();
      this.sidePanel = new JPanel();
      this.buttonPanel = new JPanel();
      this.currentPagePanel = new JPanel();
      this.eastPanel = new JPanel();
      this.sideIconLabel = new JLabel();
      this.backButton = new JButton();
      this.nextButton = new JButton();
      this.cancelButton = new JButton();
      this.sideLayout = new FlowLayout();
      this.buttonLayout = new FlowLayout();
      this.pageLayout = new FlowLayout();
      this.separatorLabel = new JLabel();
   }

   public WizardDialog(Frame owner, boolean modal) {
      super(owner, modal);
      this.pageCount = 1;
      this.currentPage = 0;
      this.modal = true;
      this.pages = new Vector();
      this.contentLayout = new BorderLayout();
      this.sidePanel = new JPanel();
      this.buttonPanel = new JPanel();
      this.currentPagePanel = new JPanel();
      this.eastPanel = new JPanel();
      this.sideIconLabel = new JLabel();
      this.backButton = new JButton();
      this.nextButton = new JButton();
      this.cancelButton = new JButton();
      this.sideLayout = new FlowLayout();
      this.buttonLayout = new FlowLayout();
      this.pageLayout = new FlowLayout();
      this.separatorLabel = new JLabel();
      this.modal = modal;
      this.pageCount = 1;
      this.currentPage = 0;
      this.pages.removeAllElements();

      try {
         this.separatorBorder = new EtchedBorder(
            EtchedBorder.RAISED, Color.white, new Color(148, 145, 140)
         );
         this.setModal(this.modal);
         this.setResizable(false);
         this.setTitle("");
         // The size must be set before setLocationRelativeTo, which centres the dialog using its
         // current size.
         this.setBounds(0, 0, 460, 350);
         this.getContentPane().setLayout(this.contentLayout);
         this.setLocationRelativeTo(this.getParent());
         this.sidePanel.setMaximumSize(new Dimension(140, 280));
         this.sidePanel.setMinimumSize(new Dimension(140, 280));
         this.sidePanel.setPreferredSize(new Dimension(140, 280));
         this.sidePanel.setLayout(this.sideLayout);
         this.sideIconLabel.setIcon(null);
         // 0 is SwingConstants.CENTER, which centres the icon both ways in its label.
         this.sideIconLabel.setHorizontalAlignment(0);
         this.sideIconLabel.setVerticalAlignment(0);
         this.sideIconLabel.setBorder(BorderFactory.createLoweredBevelBorder());
         this.sidePanel.add(this.sideIconLabel);
         this.buttonPanel.setPreferredSize(new Dimension(400, 50));
         this.buttonPanel.setLayout(this.buttonLayout);
         this.buttonLayout.setHgap(15);
         this.buttonLayout.setVgap(5);
         this.getContentPane().add(this.buttonPanel, "South");
         // At 440 pixels wide with 15-pixel gaps, the separator leaves no room beside it in a
         // 460-wide dialog, so the buttons flow onto the row below it.
         this.separatorLabel.setMaximumSize(new Dimension(440, 2));
         this.separatorLabel.setMinimumSize(new Dimension(440, 2));
         this.separatorLabel.setPreferredSize(new Dimension(440, 2));
         this.separatorLabel.setToolTipText("");
         this.separatorLabel.setBorder(this.separatorBorder);
         this.getContentPane().add(this.sidePanel, "West");
         this.backButton.setText("< Back");
         this.backButton.addActionListener(new BackAction(this));
         this.nextButton.setText("Next >");
         this.nextButton.addActionListener(new NextAction(this));
         this.cancelButton.setText("Cancel");
         this.cancelButton.addActionListener(new TreeActionListener(this));
         this.buttonPanel.add(this.separatorLabel, null);
         // OS type 0 gets Back, Next, Cancel centred (FlowLayout alignment 1); every other type
         // gets Cancel, Back, Next aligned right (alignment 2).
         if (WCClass.getOsType() == 0) {
            this.buttonPanel.add(this.backButton, null);
            this.buttonPanel.add(this.nextButton, null);
            this.buttonPanel.add(this.cancelButton, null);
            ((FlowLayout)this.buttonPanel.getLayout()).setAlignment(1);
         } else {
            this.buttonPanel.add(this.cancelButton, null);
            this.buttonPanel.add(this.backButton, null);
            this.buttonPanel.add(this.nextButton, null);
            ((FlowLayout)this.buttonPanel.getLayout()).setAlignment(2);
         }

         this.eastPanel.setMaximumSize(new Dimension(10, 280));
         this.eastPanel.setMinimumSize(new Dimension(10, 280));
         this.eastPanel.setPreferredSize(new Dimension(10, 280));
         this.eastPanel.setLayout(this.pageLayout);
         this.getContentPane().add(this.eastPanel, "East");
         this.currentPagePanel.setLayout(this.pageLayout);
         this.getContentPane().add(this.currentPagePanel, "Center");
         // With the default pageCount of 1, this leaves Back disabled and labels the main button
         // Finish until setPageCount is called.
         this.updateButtons();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void setSideIcon(ImageIcon icon) {
      this.sideIconLabel.setIcon(icon);
   }

   /**
    * updateButtons reads the new count at once to label the main button Next or Finish for the
    * current page.
    */
   public final void setPageCount(int count) {
      this.pageCount = count;
      this.updateButtons();
   }

   public void setTitle(String title) {
      super.setTitle(title);
   }

   /**
    * Pages are indexed in the order they are added, and currentPage selects among them.
    */
   public final void addPage(JPanel page) {
      this.pages.add(page);
   }

   public final void showPage() {
      try {
         // The old centre panel is removed first, so BorderLayout holds only the new page in its
         // centre.
         this.getContentPane().remove(this.currentPagePanel);
         this.currentPagePanel = (JPanel)this.pages.get(this.currentPage);
         this.getContentPane().add(this.currentPagePanel, "Center");
         this.currentPagePanel.repaint();
         // The Next button is queued for revalidation through the RepaintManager only on the event
         // thread, following Swing's single-thread rule.
         if (SwingUtilities.isEventDispatchThread()) {
            RepaintManager.currentManager(this.nextButton)
               .addInvalidComponent(this.nextButton);
         }
      } catch (Exception e) {
      }
   }

   public final JPanel getCurrentPage() {
      return this.currentPagePanel;
   }

   /**
    * Returns the number of direct children.
    */
   public static int countComponents(JPanel panel) {
      Component[] components = panel.getComponents();
      return components.length;
   }

   protected void dialogInit() {
      super.dialogInit();
   }

   private boolean navigate(boolean forward) {
      // commit runs on every attempt, even one that validatePage then refuses, and its result is
      // not checked.
      this.commit();
      if (!this.validatePage(forward)) {
         return false;
      } else {
         // showPage displays whatever index currentPage holds once validatePage has returned, so
         // any change of page has to be made by then.
         this.showPage();
         this.onEnterPage();
         this.updateButtons();
         return true;
      }
   }

   private void updateButtons() {
      // With pageCount 3, pages 0 and 1 read "Next >" and page 2 reads "Finish"; Back is disabled
      // only on page 0.
      this.backButton.setEnabled(this.currentPage > 0);
      if (this.currentPage < this.pageCount - 1) {
         this.nextButton.setText("Next >");
      } else {
         this.nextButton.setText("Finish");
      }
   }

   static void goBack(WizardDialog dialog, ActionEvent event) {
      dialog.navigate(false);
   }

   static void goNextOrFinish(WizardDialog dialog, ActionEvent event) {
      // Below the last page this is a normal forward move; on the last page, Finish skips
      // validatePage, commits, calls onFinish and closes.
      if (dialog.currentPage < dialog.pageCount - 1) {
         dialog.navigate(true);
      } else {
         dialog.commit();
         dialog.onFinish();
         dialog.dispose();
      }
   }

   /**
    * Closes the dialog without calling commit or onFinish.
    */
   static void cancel(WizardDialog dialog, ActionEvent event) {
      dialog.dispose();
   }
}
