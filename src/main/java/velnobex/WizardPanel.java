package velnobex;

import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * Base page of the preferences dialog (DialogParent): validate(false) loads the options into the
 * page, validate(true) stores them, onEnter brings the enabled states up to date.
 */
abstract class WizardPanel extends JPanel implements ItemListener {
   private WizardPanel(DialogParent parent) {
   }

   protected abstract boolean validate(boolean forward);

   protected abstract void onEnter();

   WizardPanel(DialogParent parent, ToolbarToggleListener listener) {
      this(parent);
   }
}
