/*
 * Builds the proxy step of a wizard and moves its values to and from the owner's shared settings.
 * The constructor lays out three stacked sections: a use-proxy checkbox, a grid of HTTP and FTP
 * host and port fields, and a user and password grid. validate(false) copies the settings into the
 * widgets and then calls onEnter, while validate(true) writes them back, with default ports where
 * the text does not parse. onEnter, called on load and when the checkbox is the item source, sets
 * the enabled state of all six fields from the checkbox.
 */
package velnobex;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Data collection panel for proxy information
 */
final class ProxyOptionsPanel 
		extends WizardPanel {

	/**
	 * Created only in the constructor; onEnter and validate read them, so they must not run before
	 * construction ends.
	 */
	private JCheckBox useProxyCheckBox;
	private JTextField httpHostField;
	private JTextField httpPortField;
	private JTextField ftpHostField;
	private JTextField ftpPortField;
	private JTextField userIdField;
	private JPasswordField passwordField;

	/**
	 * Supplies both the sizes used for layout and the settings object that validate reads and
	 * writes.
	 */
	private final DialogParent owner;

	public
	ProxyOptionsPanel(DialogParent owner) {

		super(owner, null);
		this.owner = owner;

		// Must run before the width, margin and gap lookups below, which read the owner's
		// geometry.
		if (!DialogParent.isReady(this.owner)) DialogParent.init(this.owner);

		JLabel label;
		// This field is never added to the panel; it only measures one text row, and section
		// heights are multiples of that height.
		JTextField tField = new JTextField();
		Dimension fieldSize = tField.getPreferredSize();

		double serverWeights[] = {0.1, 0.5, 0.2};
		double loginWeights[] = {0.1, 0.3, 0.5, 0.1};

		JPanel boxTop, boxZero, boxOne, boxTwo;
		GridBagLayout layout;

		GridBagConstraints g;

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// width left over after the side area and the spacing
		int whWidth = DialogParent.getWidth(this.owner) - (DialogParent.getMargin(this.owner) 
					+ 3 * DialogParent.getGap(this.owner)) - DialogParent.getGap(this.owner);
		
		// A count of text rows, used as a height multiplier: 12 rows for the whole titled box,
		// then reset to 4 for each inner section.
		int divisor = 12;

		boxTop = new JPanel();
		boxTop.setBorder(BorderFactory.createTitledBorder("Proxy Server"));
		// Example: width 500, margin 100 and gap 10 give 500 - (100 + 30) - 10 = 360 pixels wide.
		boxTop.setPreferredSize(new Dimension(whWidth, fieldSize.height * divisor));
		boxTop.setLayout( new BoxLayout(boxTop, BoxLayout.Y_AXIS));
		// 0.0 left-aligns this box inside the panel's vertical BoxLayout.
		boxTop.setAlignmentX(0.0f);

		layout = new GridBagLayout();
		boxZero = new JPanel();
		boxZero.setLayout(layout);

		g = new GridBagConstraints();
		// One constraints object is reused for every cell, so fill and the 10-pixel left inset
		// carry over and only weightx, gridx and gridy change.
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = new Insets(0, 10, 0, 0);

		useProxyCheckBox = new JCheckBox("Access the Internet using a Proxy server");
		g.weightx = 1.0;
		g.gridx = 0;
		g.gridy = 0;
		layout.setConstraints(useProxyCheckBox, g);
		boxZero.add(useProxyCheckBox);

		// The listener is given this panel so the checkbox can act on it.
		useProxyCheckBox
		.addActionListener(new SimpleActionListener(this));

		boxTop.add(boxZero);

		// Fixed 20-pixel vertical gap between the checkbox section and the server grid.
		boxTop.add(javax.swing.Box.createRigidArea( 
				new java.awt.Dimension(0, 20)));
		
		// The server grid gets a preferred height of four rows: one header row and the HTTP and
		// FTP rows, plus spare space.
		divisor = 4;
		boxZero = new JPanel();
		boxZero.setBorder(BorderFactory.createEmptyBorder());
		boxZero.setPreferredSize(new Dimension(whWidth, fieldSize.height * divisor));
		boxZero.setLayout( new BoxLayout(boxZero, BoxLayout.Y_AXIS));

		boxOne = new JPanel();

		layout = new GridBagLayout();
		boxOne.setLayout(layout);

		g = new GridBagConstraints();
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = new Insets(0, 10, 0, 0);

		// Empty header cell above the HTTP and FTP labels, which keeps the three columns aligned
		// across rows.
		label = new JLabel("");
		// The serverWeights only split spare width among the three columns; they need
		// not sum to 1.
		g.weightx = serverWeights[0];
		g.gridx = 0;
		g.gridy = 0;
		layout.setConstraints(label, g);
		boxOne.add(label);

		label = new JLabel("Address of proxy server:");
		g.weightx = serverWeights[1];
		g.gridx = 1;
		g.gridy = 0;
		layout.setConstraints(label, g);
		boxOne.add(label);

		label = new JLabel("Port");
		g.weightx = serverWeights[2];
		g.gridx = 2;
		g.gridy = 0;
		layout.setConstraints(label, g);
		boxOne.add(label);

		label = new JLabel("HTTP");
		g.weightx = serverWeights[0];
		g.gridx = 0;
		g.gridy = 1;
		layout.setConstraints(label, g);
		boxOne.add(label);

		httpHostField = new JTextField();
		g.weightx = serverWeights[1];
		g.gridx = 1;
		g.gridy = 1;
		layout.setConstraints(httpHostField, g);
		boxOne.add(httpHostField);

		httpPortField = new JTextField();
		g.weightx = serverWeights[2];
		g.gridx = 2;
		g.gridy = 1;
		layout.setConstraints(httpPortField, g);
		boxOne.add(httpPortField);

		label = new JLabel("FTP");
		g.weightx = serverWeights[0];
		g.gridx = 0;
		g.gridy = 2;
		layout.setConstraints(label, g);
		boxOne.add(label);

		ftpHostField = new JTextField();
		g.weightx = serverWeights[1];
		g.gridx = 1;
		g.gridy = 2;
		layout.setConstraints(ftpHostField, g);
		boxOne.add(ftpHostField);

		ftpPortField = new JTextField();
		g.weightx = serverWeights[2];
		g.gridx = 2;
		g.gridy = 2;
		layout.setConstraints(ftpPortField, g);
		boxOne.add(ftpPortField);

		boxZero.add(boxOne);

		boxTop.add(boxZero);

		boxTop.add(javax.swing.Box.createRigidArea( 
				new java.awt.Dimension(0, 20)));

		divisor = 4;
		boxZero = new JPanel();
		boxZero.setBorder(BorderFactory.createTitledBorder(
			"Proxy Authentication (if needed)"));
		boxZero.setPreferredSize(new Dimension(whWidth, fieldSize.height * divisor));
		// Only this section also sets a minimum size, so the vertical BoxLayout keeps it at least
		// four rows tall.
		boxZero.setMinimumSize(new Dimension(whWidth, fieldSize.height * divisor));
		boxZero.setLayout( new BoxLayout(boxZero, BoxLayout.Y_AXIS));

		boxTwo = new JPanel();

		layout = new GridBagLayout();
		boxTwo.setLayout(layout);

		g = new GridBagConstraints();
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = new Insets(0, 10, 0, 0);

		label = new JLabel("");
		// loginWeights adds a fourth column of empty labels on the right so the user fields do not
		// stretch to the edge.
		g.weightx = loginWeights[0];
		g.gridx = 0;
		g.gridy = 0;
		layout.setConstraints(label, g);
		boxTwo.add(label);

		label = new JLabel("User ID:");
		g.weightx = loginWeights[1];
		g.gridx = 1;
		g.gridy = 0;
		layout.setConstraints(label, g);
		boxTwo.add(label);

		userIdField = new JTextField();
		g.weightx = loginWeights[2];
		g.gridx = 2;
		g.gridy = 0;
		layout.setConstraints(userIdField, g);
		boxTwo.add(userIdField);

		label = new JLabel("");
		g.weightx = loginWeights[3];
		g.gridx = 3;
		g.gridy = 0;
		layout.setConstraints(label, g);
		boxTwo.add(label);

		label = new JLabel("");
		g.weightx = loginWeights[0];
		g.gridx = 0;
		g.gridy = 1;
		layout.setConstraints(label, g);
		boxTwo.add(label);

		label = new JLabel("Password:");
		g.weightx = loginWeights[1];
		g.gridx = 1;
		g.gridy = 1;
		layout.setConstraints(label, g);
		boxTwo.add(label);

		passwordField = new JPasswordField();
		g.weightx = loginWeights[2];
		g.gridx = 2;
		g.gridy = 1;
		layout.setConstraints(passwordField, g);
		boxTwo.add(passwordField);

		label = new JLabel("");
		g.weightx = loginWeights[3];
		g.gridx = 3;
		g.gridy = 1;
		layout.setConstraints(label, g);
		boxTwo.add(label);

		boxZero.add(boxTwo);

		boxTop.add(boxZero);

		// A 100-pixel strut at the bottom leaves blank space below the authentication section.
		boxTop.add(Box.createVerticalStrut(100));
		add(boxTop);
	}


	/**
	 * Handle state change activity
	 * @param ie the ItemEvent object
	 */
	public final void 
	itemStateChanged(ItemEvent ie) {

		ItemSelectable is = ie.getItemSelectable();

		// Item events from any other source are ignored.
		if (is == useProxyCheckBox) onEnter();
	}


	/**
	 * Enable or disable the proxy fields according to the checkbox
	 */
	protected final void 
	onEnter() {

		// One flag drives all six fields, so clearing the checkbox also disables the user and
		// password fields.
		boolean state = useProxyCheckBox.isSelected();

		httpHostField.setEnabled(state);
		httpPortField.setEnabled(state);
		ftpHostField.setEnabled(state);
		ftpPortField.setEnabled(state);
		userIdField.setEnabled(state);
		passwordField.setEnabled(state);
	}


	/**
	 * Load the settings into the fields, or store the fields into the settings
	 * @param dir false to load the fields, true to store them
	 * @return always true
	 */
	protected final boolean 
	validate(boolean dir) {

		// false means load: the settings are shown in the widgets, and nothing is written back.
		if (!dir) {

			useProxyCheckBox.setSelected(DialogParent.getSettings(
				this.owner).useProxy);

			httpHostField.setText(DialogParent.getSettings(
				this.owner).httpHost);

			// Ports are kept as ints in the settings and turned into text only for display.
			httpPortField.setText(Integer
				.toString(DialogParent.getSettings(
					this.owner).httpPort));

			ftpHostField.setText(DialogParent.getSettings(
				this.owner).ftpHost);

			ftpPortField.setText(Integer
				.toString(DialogParent.getSettings(
					this.owner).ftpPort));

			userIdField.setText(DialogParent.getSettings(
				this.owner).proxyUser);

			passwordField.setText(DialogParent.getSettings(
				this.owner).proxyPassword);

			// Called after setSelected so that the enabled state matches the loaded flag, whether
			// or not the checkbox fired an event.
			onEnter(); // update the enabled state of the fields
		} else {

			DialogParent.getSettings(
				this.owner).useProxy = useProxyCheckBox
					.isSelected();

			DialogParent.getSettings(
				this.owner).httpHost = httpHostField
					.getText();

			// parseInt does not trim, so text such as "", " 8080" or "80a" throws, and the HTTP
			// port falls back to 80.
			try {
						   
				DialogParent.getSettings(
					this.owner).httpPort = Integer.parseInt(
						httpPortField.getText());
			} catch (NumberFormatException e) {
				
				DialogParent.getSettings(
					this.owner).httpPort = 80;
			}

			DialogParent.getSettings(
				this.owner).ftpHost = ftpHostField.getText();

			// Same rule for FTP: text that does not parse stores 21.
			try {

				DialogParent.getSettings(
					this.owner).ftpPort = Integer
						.parseInt(ftpPortField
							.getText());

			} catch (NumberFormatException e) {

				DialogParent.getSettings(
					this.owner).ftpPort = 21;
			}

			DialogParent.getSettings(
				this.owner).proxyUser = userIdField.getText();

			// getPassword returns a char array, which is copied into a String because the settings
			// hold the password as text.
			char pwChars[] = passwordField.getPassword();

			DialogParent.getSettings(
				this.owner).proxyPassword = new String(pwChars);
		}

		return true;
	}

}
