package velnobex;

import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * Base page for wizards; subclasses check input on leaving and set themselves up on entry.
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
