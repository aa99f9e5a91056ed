/*
 * A four-tab Swing options panel (Download, File Filters, URL Filters, Other) that edits the
 * settings object returned by OptionsPanel.getSettings(dialog). The constructor builds every
 * control, subscribes this panel to the link checkboxes and the agent combo, and calls refresh to
 * set which fields are enabled. The constructor does not load any values. applyChange(false)
 * copies settings into the widgets, and applyChange(true) parses the widgets back into the
 * settings. Each row of the file-type table carries a bit flag, and getExtensionList maps that
 * flag to one rule vector of the settings. loadExtensions and loadSizeFilters show one type's
 * rules and are guarded by lastFileTypeIndex, while saveExtensions and saveSizeFilters write back
 * the rules of the type last shown.
 */
package velnobex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Each widget field mirrors one settings field. Values move only when applyChange is called, so
 * typing into a field changes nothing in the settings until a store pass runs.
 */
final class AdvancedOptionsPanel extends OptionPanel 
{
	/**
	 * Built once in the constructor and added to this panel as its last step, after every tab has
	 * been filled.
	 */
	private JTabbedPane tabs;
	
	// Download Tab
	private JCheckBox mainLinksBox;           // check
	private JTextField mainLinksDepth;        // field
	private JCheckBox offsiteLinksBox;        // check
	private JTextField offsiteLinksDepth;     // field
	private JRadioButton updateWhenChanged;   // radio
	private JRadioButton updateNever;         // radio
	private JRadioButton updateAlways;        // radio
	private JRadioButton convertNoLinks;         // radio
	private JRadioButton convertDownloadedLinks; // radio
	private JRadioButton convertAllLinks;        // radio
	private JCheckBox convertDuringDownload; // check
	private JCheckBox downloadImagesAnywhere; // check
	private JCheckBox downloadNonHtmlAnywhere; // check
	private JCheckBox deleteOutdatedFiles;     // check
	
	// File Filters Tab
	private FixedWidthTable fileTypeList;    // list
	private FileExtensionTable extensionTable; // table
	/**
	 * Index of the file-type row whose extensions and size filters are currently shown. It starts
	 * at -1, meaning nothing is shown yet, so the first loadExtensions(0) and loadSizeFilters(0)
	 * calls are not skipped by their equality guards.
	 */
	int lastFileTypeIndex = -1;
	private JCheckBox maxSizeBox;
	private JTextField maxSizeField;
	private JCheckBox minSizeBox;
	private JTextField minSizeField;
	
	// URL Filters Tab
	private JRadioButton startServerOnly;
	private JRadioButton allServers;
	private JRadioButton withinStartDirectory;
	private JRadioButton allDirectories;
	/**
	 * Its model is always the DefaultListModel created in the constructor. applyChange and
	 * editSelectedUrlFilter cast to that type.
	 */
	JList urlFilterList;
	
	// Other Tab
	private JTextField timeoutField;  // field
	private JTextField retriesField;  // field
	private JTextField pauseField;    // field
	private JRadioButton relativeStructure;      // radio
	private JRadioButton basedOnUrlsStructure;   // radio
	private JRadioButton oneDirectoryStructure;  // radio
	private JComboBox agentCombo; // combo
	private JTextField agentVersionField;  // field
	private JTextField agentCustomField;   // field
	private JTextField defaultHtmlField;   // field
	private JTextField referrerField;      // field
	
	/**
	 * Kept separately from whatever the superclass stores, because every settings read and write
	 * in this class goes through OptionsPanel.getSettings(dialog).
	 */
	private final OptionsPanel dialog;
	
	/**
	 * Builds the four tab panes in separate blocks, each of which recomputes the same width and
	 * row height locally, and then calls refresh so the enabled states match the initial widget
	 * values.
	 */
	public AdvancedOptionsPanel(OptionsPanel d) 
	{
		super(d, null);
		dialog = d;
		// The width, margin and gap getters below read from the dialog, so the dialog is
		// initialised first if it is not ready.
		if(!OptionsPanel.isReady(d))
			OptionsPanel.init(d);
		
		AdvancedOptionsPanel o = this;
		
		tabs = new JTabbedPane();
		
		// Download settings
		{
			double[] widths = {0.3, 1.0};
			
			// get the size
			JTextField f = new JTextField();
			Dimension tfSize = f.getPreferredSize();
			// Usable width equals the dialog width minus the margin and four gaps. For example,
			// width 500, margin 10 and gap 5 give 500 - (10 + 15) - 5 = 470.
			int panelWidth = 
		          OptionsPanel.getWidth(o.dialog)
				- (OptionsPanel.getMargin(o.dialog) + 3*OptionsPanel.getGap(o.dialog))
				- OptionsPanel.getGap(o.dialog); 
					
			// Panels
			JPanel pane = new JPanel();
			// Heights are multiples of a plain text field's preferred height, so each tab is about
			// fifteen text rows tall whatever the font.
			pane.setPreferredSize(new Dimension(panelWidth, tfSize.height * 15));
			GridBagLayout layout = new GridBagLayout();
			pane.setLayout(layout);
			// One constraints object is reused for several children. GridBagLayout.setConstraints
			// stores a copy, so changing c afterwards does not move components already registered.
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			
				JPanel column = new JPanel();
				column.setLayout(new BoxLayout(column, BoxLayout.X_AXIS));
			
				// Levels Limits panel
				JPanel inner = new JPanel();
				inner.setBorder(BorderFactory.createTitledBorder("Levels Limits"));
				// Each of the two side-by-side boxes takes half the usable width and five text
				// rows. With the 470 example, each box is 235 wide.
				inner.setPreferredSize(new Dimension(panelWidth/2, tfSize.height * 5));
				inner.setMinimumSize(new Dimension(panelWidth/2, tfSize.height * 5));
				inner.setLayout(new BoxLayout(inner, BoxLayout.Y_AXIS));
				c.gridx = 0;
				c.gridy = 0;
				layout.setConstraints(inner, c);
				inner.setAlignmentX(0);
				
					JPanel innerInner = new JPanel();
					GridBagLayout innerLayout = new GridBagLayout();
					innerInner.setLayout(innerLayout);
					GridBagConstraints ic = new GridBagConstraints();
					ic.fill = GridBagConstraints.HORIZONTAL;
					ic.insets = new Insets(0, 5, 0, 0);
					
						o.mainLinksBox = new JCheckBox("Main Links");
						ic.weightx = widths[0];
						ic.gridx = 0;
						ic.gridy = 0;
						innerLayout.setConstraints(o.mainLinksBox, ic);
						innerInner.add(o.mainLinksBox);
						// Toggling either links checkbox reaches itemStateChanged, which enables
						// or disables the matching depth field.
						o.mainLinksBox.addItemListener(o);
					
						o.mainLinksDepth = new JTextField();
						ic.weightx = widths[1];
						ic.gridx = 1;
						ic.gridy = 0;
						innerLayout.setConstraints(o.mainLinksDepth , ic);
						innerInner.add(o.mainLinksDepth);
					
						o.offsiteLinksBox = new JCheckBox("Offsite Links");
						ic.weightx = widths[0];
						ic.gridx = 0;
						ic.gridy = 1;
						innerLayout.setConstraints(o.offsiteLinksBox, ic);
						innerInner.add(o.offsiteLinksBox);
						o.offsiteLinksBox.addItemListener(o);
					
						o.offsiteLinksDepth  = new JTextField();
						ic.weightx = widths[1];
						ic.gridx = 1;
						ic.gridy = 1;
						innerLayout.setConstraints(o.offsiteLinksDepth, ic);
						innerInner.add(o.offsiteLinksDepth);
					
					inner.add(innerInner);
				column.add(inner);
				
				// Update Files panel
				inner = new JPanel();
				inner.setBorder(BorderFactory.createTitledBorder("Update Files"));
				inner.setPreferredSize(new Dimension(panelWidth/2, tfSize.height * 5));
				inner.setMinimumSize(new Dimension(panelWidth/2, tfSize.height * 5));
				inner.setLayout(new BoxLayout(inner, BoxLayout.Y_AXIS));
				c.gridx = 1;
				c.gridy = 0;
				layout.setConstraints(inner, c);
				
					innerInner = new JPanel();
					innerInner.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
					innerInner.setLayout(new BoxLayout(innerInner, BoxLayout.Y_AXIS));
				
						// The group makes the three choices mutually exclusive. None is selected
						// until applyChange(false) picks the one that matches updateMode.
						ButtonGroup group = new ButtonGroup();
						o.updateWhenChanged = new JRadioButton("When Changed");
						o.updateNever = new JRadioButton("Never");
						o.updateAlways = new JRadioButton("Always");
						group.add(o.updateWhenChanged);
						group.add(o.updateNever);
						group.add(o.updateAlways);
						innerInner.add(o.updateWhenChanged);
						innerInner.add(o.updateNever);
						innerInner.add(o.updateAlways);
				
					inner.add(innerInner);		
				column.add(inner);					
			pane.add(column);
			
			// Links Conversion
			inner = new JPanel();
			inner.setBorder(BorderFactory.createTitledBorder("Links Conversion"));
			inner.setPreferredSize(new Dimension(
				panelWidth
				  , tfSize.height * 7));
			inner.setLayout(new BoxLayout(inner, BoxLayout.Y_AXIS));
			c.weightx = 0.5;
			c.gridx = 0;
			c.gridy = 1;
			// gridwidth stays at 2 on c, so the Other box at the next row also spans both columns
			// without setting it again, although that block sets it anyway.
			c.gridwidth = 2;
			layout.setConstraints(inner, c);
			
				ButtonGroup siconGroup = new ButtonGroup();
				o.convertNoLinks = new JRadioButton("Do NOT convert links");
				o.convertDownloadedLinks = new JRadioButton("Convert only DOWNLOADED links");
				o.convertAllLinks = new JRadioButton("Convert ALL links");
				siconGroup.add(o.convertDownloadedLinks);
				siconGroup.add(o.convertNoLinks);
				siconGroup.add(o.convertAllLinks);
				inner.add(o.convertNoLinks);
				inner.add(o.convertDownloadedLinks);
				inner.add(o.convertAllLinks);
				o.convertDuringDownload = new JCheckBox("Convert links during download");
				inner.add(o.convertDuringDownload);
				
			pane.add(inner);
				
			// Other
			inner = new JPanel();
			inner.setBorder(BorderFactory.createTitledBorder("Other"));
			inner.setPreferredSize(new Dimension(
				panelWidth
				  , tfSize.height * 4));
			inner.setLayout(new BoxLayout(inner, BoxLayout.Y_AXIS));
			c.weightx = 0.5;
			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 2;
			layout.setConstraints(inner, c);
			
				o.downloadImagesAnywhere = new JCheckBox("Download images from any location");
				inner.add(o.downloadImagesAnywhere);
				o.downloadNonHtmlAnywhere = new JCheckBox("Download non-HTML files from any location");
				inner.add(o.downloadNonHtmlAnywhere);
				o.deleteOutdatedFiles = new JCheckBox("Delete outdated files");
				inner.add(o.deleteOutdatedFiles);
				
			pane.add(inner);
					
			tabs.add("Download", pane);
		}
			
		// Filters settings
		{
			double [] widths2 = {0.1, 0.3, 0.5, 0.1};
			
			// get the size
			JTextField f = new JTextField();
			Dimension tfSize = f.getPreferredSize();
			int panelWidth = 
				OptionsPanel.getWidth(o.dialog) 
			        - (OptionsPanel.getMargin(o.dialog) + 3*OptionsPanel.getGap(o.dialog))
			        - OptionsPanel.getGap(o.dialog); 
				
			// Panels
			JPanel pane = new JPanel();
			pane.setPreferredSize(new Dimension(panelWidth, tfSize.height * 15));
			GridBagLayout layout = new GridBagLayout();
			pane.setLayout(layout);
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
				
				JPanel column = new JPanel();
				column.setLayout(new BoxLayout(column, BoxLayout.X_AXIS));
			
				// File Types panel
				JPanel inner = new JPanel();
				inner.setBorder(BorderFactory.createTitledBorder("File Types"));
				inner.setPreferredSize(new Dimension(panelWidth/2, tfSize.height * 9));
				inner.setMinimumSize(new Dimension(panelWidth/2, tfSize.height * 9));
				inner.setLayout(new BoxLayout(inner, BoxLayout.Y_AXIS));
				c.gridx = 0;
				c.gridy = 0;
				layout.setConstraints(inner, c);
				inner.setAlignmentX(0);
				
					JPanel innerInner = new JPanel();
					innerInner.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
					innerInner.setLayout(new BoxLayout(innerInner, BoxLayout.Y_AXIS));
				
						// Each row of this table has a checkbox in column 0 and a description in
						// column 2. applyChange fills eight rows and records a type flag on each
						// row's Node.
						o.fileTypeList =  new FixedWidthTable(o);
						JScrollPane s = new JScrollPane(o.fileTypeList);
						Dimension listSize = s.getPreferredSize();
					    listSize.height= tfSize.height * 8;
					    // The table's preferred and minimum heights are fixed at eight text rows,
					    // which matches the eight file types that applyChange writes.
					    o.fileTypeList.setPreferredSize(listSize);
					    o.fileTypeList.setMinimumSize(listSize);
					    ListSelectionModel selModel = o.fileTypeList.getSelectionModel();
					    // Selection changes in the file-type table are handed to a separate
					    // listener object that receives this panel.
					    selModel.addListSelectionListener(new FileTypeSelectionListener(o));
					    innerInner.add(s);
					    
					inner.add(innerInner);					
				column.add(inner);
				
				// File Extensions panel
				inner = new JPanel();
				inner.setBorder(BorderFactory.createTitledBorder("File Extensions"));
				inner.setPreferredSize(new Dimension(panelWidth/2, tfSize.height * 9));
				inner.setMinimumSize(new Dimension(panelWidth/2, tfSize.height * 9));
				inner.setLayout(new BoxLayout(inner, BoxLayout.Y_AXIS));
				c.gridx = 1;
				c.gridy = 0;
				layout.setConstraints(inner, c);
				
					innerInner = new JPanel();
					innerInner.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
					innerInner.setLayout(new BoxLayout(innerInner, BoxLayout.Y_AXIS));
				
						o.extensionTable = new FileExtensionTable(o);
						s = new JScrollPane(o.extensionTable);
					    innerInner.add(s);
					    
					inner.add(innerInner);					
				column.add(inner);
		
			pane.add(column);
			
			// File Size Filters
			inner = new JPanel();
			inner.setBorder(BorderFactory.createTitledBorder(""));
			inner.setPreferredSize(new Dimension(
					(panelWidth)
					  , tfSize.height * 4));
			inner.setLayout(new BoxLayout(inner, BoxLayout.Y_AXIS));
			c.weightx = 0.5;
			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 2;			
			layout.setConstraints(inner, c);
			
				innerInner = new JPanel();
				// Reassigning layout and c here does not affect pane, which keeps the
				// GridBagLayout it was given earlier. The new pair lays out only the size-filter
				// rows.
				layout = new GridBagLayout();
				innerInner.setLayout(layout);
				c = new GridBagConstraints();
				c.fill = GridBagConstraints.HORIZONTAL;
				c.insets = new Insets(0, 5, 0, 0);
				
					o.minSizeBox = new JCheckBox("Min. File Size:");
					c.weightx = widths2[0];
					c.gridx = 0;
					c.gridy = 0;
					layout.setConstraints(o.minSizeBox, c);
					innerInner.add(o.minSizeBox);
					o.minSizeBox.addActionListener(new CancelListener(o));
				
					o.minSizeField = new JTextField();
					c.weightx = widths2[1];
					c.gridx = 1;
					c.gridy = 0;
					layout.setConstraints(o.minSizeField, c);
					innerInner.add(o.minSizeField);
				
					JLabel lab = new JLabel("KB");
					c.weightx = widths2[2];
					c.gridx = 2;
					c.gridy = 0;
					layout.setConstraints(lab, c);
					innerInner.add(lab);
				
					o.maxSizeBox = new JCheckBox("Max. File Size:");
					c.weightx = widths2[0];
					c.gridx = 0;
					c.gridy = 1;
					layout.setConstraints(o.maxSizeBox, c);
					innerInner.add(o.maxSizeBox);
					o.maxSizeBox.addActionListener(new CancelListener(o));
					
					o.maxSizeField  = new JTextField();
					c.weightx = widths2[1];
					c.gridx = 1;
					c.gridy = 1;
					layout.setConstraints(o.maxSizeField, c);
					innerInner.add(o.maxSizeField);
				
					lab = new JLabel("KB");
					c.weightx = widths2[2];
					c.gridx = 2;
					c.gridy = 1;
					layout.setConstraints(lab, c);
					innerInner.add(lab);
					
				inner.add(innerInner);		
			pane.add(inner);
			
			tabs.add("File Filters", pane);
		}
			
		// URL Filter Settings
		{
			// get the size
			JTextField f = new JTextField();
			Dimension tfSize = f.getPreferredSize();
			int panelWidth = 
				OptionsPanel.getWidth(o.dialog) 
			        - (OptionsPanel.getMargin(o.dialog) + 3*OptionsPanel.getGap(o.dialog))
			        - OptionsPanel.getGap(o.dialog); 
				
			// Panels
			JPanel pane = new JPanel();
			pane.setPreferredSize(new Dimension(panelWidth, tfSize.height * 15));
			GridBagLayout layout = new GridBagLayout();
			pane.setLayout(layout);
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			
			// Load files from Server
			JPanel urlInner = new JPanel();
			urlInner.setBorder(BorderFactory.createTitledBorder("Load files from Server"));
			urlInner.setPreferredSize(new Dimension(
				panelWidth
				  , tfSize.height * 4));
			urlInner.setMinimumSize(new Dimension(
					panelWidth
					  , tfSize.height * 4));
			urlInner.setLayout(new BoxLayout(urlInner, BoxLayout.Y_AXIS));
			c.gridx = 0;
			c.gridy = 0;
			layout.setConstraints(urlInner, c);
			
				ButtonGroup group = new ButtonGroup();
				o.startServerOnly = new JRadioButton("The starting Server only");
				o.allServers = new JRadioButton("All Servers");
				group.add(o.startServerOnly);
				group.add(o.allServers);
				urlInner.add(o.startServerOnly);
				urlInner.add(o.allServers);
				
			pane.add(urlInner);
				
			// Load files from Directory
			urlInner = new JPanel();
			urlInner.setBorder(BorderFactory.createTitledBorder("Load files from Directory"));
			urlInner.setPreferredSize(new Dimension(
				panelWidth
				  , tfSize.height * 4));
			urlInner.setMinimumSize(new Dimension(
				panelWidth
				  , tfSize.height * 4));
			urlInner.setLayout(new BoxLayout(urlInner, BoxLayout.Y_AXIS));
			c.gridx = 0;
			c.gridy = 1;
			layout.setConstraints(urlInner, c);
			
				group = new ButtonGroup();
				o.withinStartDirectory = new JRadioButton("Within the starting Dir. && below");
				o.allDirectories = new JRadioButton("All Directories");
				group.add(o.withinStartDirectory);
				group.add(o.allDirectories);
				urlInner.add(o.withinStartDirectory);
				urlInner.add(o.allDirectories);
				
			pane.add(urlInner);
				
			// URL Filters
			urlInner = new JPanel();
			urlInner.setBorder(BorderFactory.createTitledBorder("URL Filters"));
			urlInner.setPreferredSize(new Dimension(
				panelWidth
				  , tfSize.height * 6));
			urlInner.setMinimumSize(new Dimension(
				panelWidth
				  , tfSize.height * 6));
			urlInner.setLayout(new BoxLayout(urlInner, BoxLayout.X_AXIS));
			c.gridx = 0;
			c.gridy = 2;
			layout.setConstraints(urlInner, c);
			
				// Buttons
				JPanel panel = new JPanel();
				panel.setBorder(BorderFactory.createTitledBorder(""));
				panel.setPreferredSize(new Dimension(
					tfSize.height * 2
					  , tfSize.height * 6));
				panel.setMinimumSize(new Dimension(
					tfSize.height * 2
					  , tfSize.height * 6));
				panel.setMaximumSize(new Dimension(
						tfSize.height * 2
						  , tfSize.height * 6));
				panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
				// One listener instance is shared by all three toolbar buttons. Their borders are
				// turned off, and this listener is what reacts when the mouse moves over them.
				ButtonHoverListener listener = new ButtonHoverListener();
			
					JButton btn = new JButton("",new ImageIcon(WCClass.getImageUrl("dlg/url_filters/new.gif")));
					btn.setToolTipText("Create URL Filter");
					btn.addActionListener(new AddItemActionListener(o));
					btn.setBorderPainted(false);
					btn.addMouseListener(listener);
					panel.add(btn);
			
					btn = new JButton("",new ImageIcon(WCClass.getImageUrl("dlg/url_filters/properties.gif")));
					btn.setToolTipText("Show URL Filter Properties");
					btn.addActionListener(new ResetListener(o));
					btn.setBorderPainted(false);
					btn.addMouseListener(listener);
					panel.add(btn);
			
					btn = new JButton("",new ImageIcon(WCClass.getImageUrl("dlg/url_filters/delete.gif")));
					btn.setToolTipText("Delete URL Filter");
					btn.addActionListener(new RemoveItemListener(o));
					btn.setBorderPainted(false);
					btn.addMouseListener(listener);
					panel.add(btn);
					
				urlInner.add(panel);
				
				// Filter List
				DefaultListModel model = new DefaultListModel();
				// The list starts empty. applyChange(false) fills it from the settings'
				// urlFilters, and applyChange(true) copies it back.
				o.urlFilterList = new JList(model);
				o.urlFilterList.setCellRenderer(new FilterListCellRenderer(o));
				// Single selection matches editSelectedUrlFilter, which reads only one selected
				// index.
				o.urlFilterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				o.urlFilterList.setMinimumSize(new Dimension(
						panelWidth
						  , tfSize.height * 6));
				o.urlFilterList.addMouseListener(new UrlFilterListMouseListener(o));
				urlInner.add(new JScrollPane(o.urlFilterList), BorderLayout.CENTER);
			
			pane.add(urlInner);
			
			tabs.add("URL Filters", pane);
		}
			
		// Other Settings 
		{
			double[] widths3 = {0.3, 1.0};
			    
			// get the size
			JTextField f = new JTextField();
			Dimension tfSize = f.getPreferredSize();
			int panelWidth = 
			           OptionsPanel.getWidth(o.dialog) 
			        - (OptionsPanel.getMargin(o.dialog) + 3*OptionsPanel.getGap(o.dialog))
			        - OptionsPanel.getGap(o.dialog); 
			
			// Panel
			JPanel pane = new JPanel();
			pane.setPreferredSize(new Dimension(panelWidth, tfSize.height * 15));
			GridBagLayout layout = new GridBagLayout();
			pane.setLayout(layout);
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			
				JPanel column = new JPanel();
				column.setLayout(new BoxLayout(column, BoxLayout.X_AXIS));
			
				// Download panel
				JPanel inner = new JPanel();
				inner.setBorder(BorderFactory.createTitledBorder("Download"));
				inner.setPreferredSize(new Dimension(panelWidth/2, tfSize.height * 5));
				inner.setMinimumSize(new Dimension(panelWidth/2, tfSize.height * 5));
				inner.setLayout(new BoxLayout(inner, BoxLayout.Y_AXIS));
				c.gridx = 0;
				c.gridy = 0;
				layout.setConstraints(inner, c);
				inner.setAlignmentX(0);
				
					JPanel innerInner = new JPanel();
					GridBagLayout innerLayout = new GridBagLayout();
					innerInner.setLayout(innerLayout);
					GridBagConstraints ic = new GridBagConstraints();
					ic.fill = GridBagConstraints.HORIZONTAL;
					ic.insets = new Insets(0, 5, 0, 0);
					
						JLabel lab = new JLabel("Timeout (sec)");
						ic.weightx = widths3[0];
						ic.gridx = 0;
						ic.gridy = 0;
						innerLayout.setConstraints(lab, ic);
						innerInner.add(lab);
						
						o.timeoutField = new JTextField();
						ic.weightx = widths3[1];
						ic.gridx = 1;
						ic.gridy = 0;
						innerLayout.setConstraints(o.timeoutField, ic);
						innerInner.add(o.timeoutField);
						
						lab = new JLabel("Retries");
						ic.weightx = widths3[0];
						ic.gridx = 0;
						ic.gridy = 1;
						innerLayout.setConstraints(lab, ic);
						innerInner.add(lab);
						
						o.retriesField = new JTextField();
						ic.weightx = widths3[1];
						ic.gridx = 1;
						ic.gridy = 1;
						innerLayout.setConstraints(o.retriesField, ic);
						innerInner.add(o.retriesField);
						
						lab = new JLabel("Pause (sec)");
						ic.weightx = widths3[0];
						ic.gridx = 0;
						ic.gridy = 2;
						innerLayout.setConstraints(lab, ic);
						innerInner.add(lab);
						
						o.pauseField = new JTextField();
						ic.weightx = widths3[1];
						ic.gridx = 1;
						ic.gridy = 2;
						innerLayout.setConstraints(o.pauseField, ic);
						innerInner.add(o.pauseField);
						
					inner.add(innerInner);
				column.add(inner);
				
				// Directory structure panel
				inner = new JPanel();
				inner.setBorder(BorderFactory.createTitledBorder("Directory structure"));
				inner.setPreferredSize(new Dimension(panelWidth/2, tfSize.height * 5));
				inner.setMinimumSize(new Dimension(panelWidth/2, tfSize.height * 5));
				inner.setLayout(new BoxLayout(inner, BoxLayout.Y_AXIS));
				c.gridx = 1;
				c.gridy = 0;
				layout.setConstraints(inner, c);
				
					innerInner = new JPanel();
					innerInner.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
					innerInner.setLayout(new BoxLayout(innerInner, BoxLayout.Y_AXIS));
				
						ButtonGroup siconGroup = new ButtonGroup();
						o.relativeStructure = new JRadioButton("Relative");
						o.basedOnUrlsStructure = new JRadioButton("Based on URLs");
						o.oneDirectoryStructure = new JRadioButton("One directory");
						siconGroup.add(o.relativeStructure);
						siconGroup.add(o.basedOnUrlsStructure);
						siconGroup.add(o.oneDirectoryStructure);
						innerInner.add(o.relativeStructure);
						innerInner.add(o.basedOnUrlsStructure);
						innerInner.add(o.oneDirectoryStructure);
		
					inner.add(innerInner);		
				column.add(inner );					
			pane.add(column);
			
			// Agent identification
			inner = new JPanel();
			inner.setBorder(BorderFactory.createTitledBorder("Agent Identification"));
			inner.setPreferredSize(new Dimension(
				panelWidth
				  , tfSize.height * 5));
			inner.setLayout(new BoxLayout(inner, BoxLayout.Y_AXIS));
			c.weightx = 0.5;
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			layout.setConstraints(inner, c);
			
				innerInner = new JPanel();
				innerInner.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
				innerInner.setLayout(new FlowLayout());
			
					// The position of each item in this array is the stored agentType. Indexes 2
					// to 4 enable the version field, and index 5 enables the custom identification
					// field (see updateAgentFields).
					String[] items = { "VelnoBex", 
							   "Anonymous", 
							   "Microsoft Internet Explorer", 
							   "Netscape Communicator", 
							   "Opera", 
			"User defined" };
					o.agentCombo = new JComboBox(items);
					innerInner.add(o.agentCombo);
					// Any change of the combo selection reaches itemStateChanged, which refills
					// the version field and the custom field from the settings.
					o.agentCombo.addItemListener(o);
					innerInner.add(new JLabel(" version"));
					o.agentVersionField = new JTextField();
					o.agentVersionField.setPreferredSize(new Dimension(
						tfSize.height * 2
						  , tfSize.height));
					innerInner.add(o.agentVersionField);
									
				inner.add(innerInner);	
				
				innerInner = new JPanel();
				innerInner.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
				innerInner.setLayout(new FlowLayout());
			
					innerInner.add(new JLabel("Use this identification:"));
					o.agentCustomField = new JTextField();
					o.agentCustomField.setPreferredSize(new Dimension(
						tfSize.height * 6
						  , tfSize.height));
					innerInner.add(o.agentCustomField);
				inner.add(innerInner);	
			pane.add(inner);
			
			// Default HTML file
			inner = new JPanel();
			inner.setBorder(BorderFactory.createTitledBorder(""));
			inner.setPreferredSize(new Dimension(
				panelWidth
				  , tfSize.height * 3));
			inner.setLayout(new BoxLayout(inner, BoxLayout.Y_AXIS));
			c.weightx = 0.5;
			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 2;
			layout.setConstraints(inner, c);
			
				innerInner = new JPanel();
				layout = new GridBagLayout();
				innerInner.setLayout(layout);
				c = new GridBagConstraints();
				c.fill = GridBagConstraints.HORIZONTAL;
				c.insets = new Insets(0, 5, 0, 0);
				
					lab = new JLabel("Default HTML File:");
					c.weightx = 0.2;
					c.gridx = 0;
					c.gridy = 0;
					layout.setConstraints(lab, c);
					innerInner.add(lab);
				
					o.defaultHtmlField = new JTextField();
					c.weightx = 1;
					c.gridx = 1;
					c.gridy = 0;
					layout.setConstraints(o.defaultHtmlField, c);
					innerInner.add(o.defaultHtmlField);
				
					lab = new JLabel("Referrer URL:");
					c.weightx = 0.2;
					c.gridx = 0;
					c.gridy = 1;
					layout.setConstraints(lab, c);
					innerInner.add(lab);
				
					o.referrerField  = new JTextField();
					c.weightx = 1;
					c.gridx = 1;
					c.gridy = 1;
					layout.setConstraints(o.referrerField, c);
					innerInner.add(o.referrerField);
		
				inner.add(innerInner);		
			pane.add(inner);

			tabs.add("Other", pane);
		}
		
		// Only enabled states are synced here. The checkboxes are still unselected and the combo
		// is at index 0, so the depth fields and both agent fields start out disabled.
		refresh();
		o.add(tabs);
	
		}
	
	// ItemListener
	public final void itemStateChanged(ItemEvent e)
	{
		// Checkboxes fire an event on both select and deselect. A combo change fires one event for
		// the old item and one for the new, so updateAgentFields may run twice per change, with
		// the same result both times.
		ItemSelectable s = e.getItemSelectable();
		if(s == mainLinksBox || s == offsiteLinksBox)
		    updateLinkFields();
		if(s == agentCombo)
		    updateAgentFields();
	}
	
	// sync the enabled state of dependent fields
	
	protected final void refresh()
	{
		// Runs both syncs unconditionally. updateAgentFields also applies the dialog's lock state
		// to the directory-structure radios and to the default HTML field.
		updateLinkFields();
		updateAgentFields();
	}
		
	private void updateLinkFields()
	{
		// A depth field can be edited only while its checkbox is ticked. Its text is kept while it
		// is disabled and is still parsed on store.
		mainLinksDepth.setEnabled(mainLinksBox.isSelected());
		offsiteLinksDepth.setEnabled(offsiteLinksBox.isSelected());
	}
	
	private void updateAgentFields()
	{
		// While the dialog is locked, update is false, and the directory structure choices and the
		// default HTML field are disabled at the end of this method.
		boolean update = !OptionsPanel.isLocked(dialog);
    	int item = agentCombo.getSelectedIndex();
		// Indexes 2, 3 and 4 of the combo are the only entries with a version number. Any other
		// index, including -1, disables the version field and clears it.
		boolean enable = (item == 2 || item == 3 || item == 4);
		agentVersionField.setEnabled(enable);
		// The field shows agentVersion divided by 1000; for example, 4500 shows as "4.5". The text
		// is refilled from the settings on every combo change, so anything typed but not stored is
		// replaced. A disabled field is cleared.
		agentVersionField.setText(enable       
			? Double.
			   toString((double)(OptionsPanel.getSettings(dialog).agentVersion)/1000)
			: "");
		enable = 5 == item;
		agentCustomField.setEnabled(enable);
		// Only index 5 enables the custom field, and its text is reloaded from customAgent on
		// every call, so unsaved typing is lost when the combo changes.
		agentCustomField.setText(enable 
		    ? OptionsPanel.getSettings(dialog).customAgent
		    : ""); 
		relativeStructure.setEnabled(update);
		basedOnUrlsStructure.setEnabled(update);
		oneDirectoryStructure.setEnabled(update);
		defaultHtmlField.setEnabled(update);
	}
	
	// load the form from the settings, or store it back when update is true
	
	protected final boolean applyChange(boolean update)
	{
		// Download options
		if(!update)
			{
			// Load pass: each widget is set from the settings field of the same meaning, and
			// nothing in the settings is written.
			mainLinksBox.setSelected(OptionsPanel.getSettings(dialog).mainLinks);
			mainLinksDepth.setText(Integer.toString(OptionsPanel.getSettings(dialog).mainLinksDepth));
			offsiteLinksBox.setSelected(OptionsPanel.getSettings(dialog).offsiteLinks);
			offsiteLinksDepth.setText(Integer.toString(OptionsPanel.getSettings(dialog).offsiteLinksDepth));
			// Update mode mapping is 0 = When Changed, 1 = Always, 2 = Never. A stored value
			// outside 0 to 2 leaves all three buttons unselected.
			updateWhenChanged.setSelected(OptionsPanel.getSettings(dialog).updateMode == 0);
			updateNever.setSelected(OptionsPanel.getSettings(dialog).updateMode == 2);
			updateAlways.setSelected(OptionsPanel.getSettings(dialog).updateMode == 1);
			convertNoLinks.setSelected(OptionsPanel.getSettings(dialog).overwriteMode == 0);
			convertDownloadedLinks.setSelected(OptionsPanel.getSettings(dialog).overwriteMode == 1);
			convertAllLinks.setSelected(OptionsPanel.getSettings(dialog).overwriteMode == 2);
			// resumeDisabled is shown and stored as false whenever overwriteMode is 0, so it
			// never survives with conversion off.
			if(OptionsPanel.getSettings(dialog).overwriteMode != 0)
				convertDuringDownload.setSelected(OptionsPanel.getSettings(dialog).resumeDisabled);
			else
				convertDuringDownload.setSelected(false);
			downloadImagesAnywhere.setSelected(OptionsPanel.getSettings(dialog).downloadImages);
			downloadNonHtmlAnywhere.setSelected(OptionsPanel.getSettings(dialog).downloadNonHtml);
			deleteOutdatedFiles.setSelected(OptionsPanel.getSettings(dialog).deleteMissing);
			}
		else 
			{
			// Store pass: fields are written in order. Integer.parseInt throws
			// NumberFormatException on empty or non-numeric text, leaving any settings written
			// before that point already changed.
			OptionsPanel.getSettings(dialog).mainLinks = mainLinksBox.isSelected();
			OptionsPanel.getSettings(dialog).mainLinksDepth = Integer.parseInt(mainLinksDepth.getText());
			OptionsPanel.getSettings(dialog).offsiteLinks = offsiteLinksBox.isSelected();
			OptionsPanel.getSettings(dialog).offsiteLinksDepth = Integer.parseInt(offsiteLinksDepth.getText());
			// With no update button selected, for example after loading a mode outside 0 to 2, the
			// else branch stores 1.
			if(updateWhenChanged.isSelected())
				OptionsPanel.getSettings(dialog).updateMode = 0;
			else if(updateNever.isSelected())
				OptionsPanel.getSettings(dialog).updateMode = 2;
			else
				OptionsPanel.getSettings(dialog).updateMode = 1;
			// Overwrite mode mapping is 0 = no conversion, 1 = downloaded links only, 2 = all
			// links. Choosing no conversion also forces resumeDisabled to false.
			if(convertNoLinks.isSelected())
				{
				OptionsPanel.getSettings(dialog).overwriteMode = 0;
				OptionsPanel.getSettings(dialog).resumeDisabled = false;
				}
			else 
				{
				if(convertDownloadedLinks.isSelected())
					OptionsPanel.getSettings(dialog).overwriteMode = 1;
				else
					OptionsPanel.getSettings(dialog).overwriteMode = 2;
				OptionsPanel.getSettings(dialog).resumeDisabled = convertDuringDownload.isSelected();
				}
			OptionsPanel.getSettings(dialog).downloadImages = downloadImagesAnywhere.isSelected();
			OptionsPanel.getSettings(dialog).downloadNonHtml = downloadNonHtmlAnywhere.isSelected();
			OptionsPanel.getSettings(dialog).deleteMissing = deleteOutdatedFiles.isSelected();
			}
		
		// File Filters options (file types are bit flags)
		fileFilters:
		{			
			int index;
			
			// Without a table model the file-type section is skipped in both directions, including
			// the extension and size-filter loads and saves.
			NodeTableModel model =  (NodeTableModel)fileTypeList.getModel();
			if(model != null)
				{
				if(!update)
					{
					// Table rows are ordered HTML, Image, Audio, Video, Java, Document, Archive,
					// Other. Their flags are 1, 2, 8, 16, 32, 128, 256 and 64, so the Other flag
					// sits out of numeric order.
					for(index = 0; index < 8; index++)
					{
						int fileType;
						String fileDescription;
						switch(index)
							{
							case 0: fileType = 1;
								fileDescription = "HTML";
								break;
							case 1: fileType = 2;
								fileDescription = "Image";
								break;
							case 2: fileType = 8;
								fileDescription = "Audio";
								break;
							case 3: fileType = 16;
								fileDescription = "Video";
								break;
							case 4: fileType = 32;
								fileDescription = "Java";
								break;
							case 5: fileType = 128;
								fileDescription = "Document";
								break;
							case 6: fileType = 256;
								fileDescription = "Archive";
								break;
							case 7: fileType = 64;
								fileDescription = "Other";
								break;
							default: break fileFilters;
							}
					// A row is ticked only when its flag bit is set. For a mask of 3, HTML (3 & 1
					// = 1) and Image (3 & 2 = 2) are ticked, while Audio (3 & 8 = 0) is not.
					model.setValueAt((OptionsPanel.getSettings(dialog).fileTypeMask & fileType) == fileType ? Boolean.TRUE : Boolean.FALSE, index, 0);
					model.setValueAt(fileDescription, index, 2);
					
					// The flag is stored on the row's node so that loadExtensions, saveExtensions
					// and the size-filter methods can find the matching rule vector through
					// getExtensionList.
					Node node = model.getRow(index);
					node.type = fileType;
			
					}
					// load extensions
					loadExtensions(0);
					// load file size filters
					loadSizeFilters(0);
					lastFileTypeIndex= 0; // the first file type is now shown
					}
				else
					{
					// The mask is rebuilt from scratch. With HTML and Audio ticked it becomes 1 |
					// 8 = 9, and bits with no table row end up cleared.
					OptionsPanel.getSettings(dialog).fileTypeMask = 0;
					for(index = 0; index < 8; index++)
						{
						int fileType;
						switch(index)
							{
							case 0: fileType = 1; break;
							case 1: fileType = 2; break;
							case 2: fileType = 8; break;
							case 3: fileType = 16; break;
							case 4: fileType = 32; break;
							case 5: fileType = 128; break;
							case 6: fileType = 256; break;
							case 7: fileType = 64; break;
							default: break fileFilters;
							}
						if(((Boolean)model.getValueAt(index, 0)) == Boolean.TRUE)
							OptionsPanel.getSettings(dialog).fileTypeMask |= fileType;
						}
					// save extensions
					saveExtensions(lastFileTypeIndex);
					saveSizeFilters(lastFileTypeIndex);
					}
				}	
			}
		// URL Filters
		{
			DefaultListModel	model = 
				(DefaultListModel)urlFilterList.getModel();
	
			if(!update)
				{
	
				startServerOnly.setSelected(!OptionsPanel.getSettings(dialog).startServerOnly);
				allServers.setSelected(OptionsPanel.getSettings(dialog).startServerOnly);
		
				withinStartDirectory.setSelected(OptionsPanel.getSettings(dialog).withinStartDirectory);
				allDirectories.setSelected(!OptionsPanel.getSettings(dialog).withinStartDirectory);
		
				// Each stored filter is appended to the list model in order, so the list and
				// urlFilters share element order.
				for(int idx = 0; idx < OptionsPanel.getSettings(dialog).urlFilters.size(); idx++)
					{
					model.addElement(OptionsPanel.getSettings(dialog).urlFilters.get(idx));
					}
				}
			else
				{
				OptionsPanel.getSettings(dialog).startServerOnly = allServers.isSelected();
				OptionsPanel.getSettings(dialog).withinStartDirectory = withinStartDirectory.isSelected();
		
				// The stored filters are replaced wholesale by the list contents, so additions,
				// deletions and reordering in the list all carry over.
				OptionsPanel.getSettings(dialog).urlFilters.removeAllElements();
				for(int idx = 0; idx < model.getSize(); idx++)
					OptionsPanel.getSettings(dialog).urlFilters.add(model.getElementAt(idx));
				}   
			}
		// Other options
		if(!update)
			{
			timeoutField.setText(Integer.toString(OptionsPanel.getSettings(dialog).timeout));
			retriesField.setText(Integer.toString(OptionsPanel.getSettings(dialog).retryLimit));
			pauseField.setText(Integer.toString(OptionsPanel.getSettings(dialog).delaySeconds));
			relativeStructure.setSelected(OptionsPanel.getSettings(dialog).directoryStructure == 0);
			basedOnUrlsStructure.setSelected(OptionsPanel.getSettings(dialog).directoryStructure == 1);
			oneDirectoryStructure.setSelected(OptionsPanel.getSettings(dialog).directoryStructure == 2);
			// JComboBox throws IllegalArgumentException for an index outside -1 to 5. If the index
			// does not change, no item event fires, and the agent fields keep the state set by the
			// last refresh.
			agentCombo.setSelectedIndex(OptionsPanel.getSettings(dialog).agentType);
			defaultHtmlField.setText(OptionsPanel.getSettings(dialog).defaultHtml);
			referrerField.setText(OptionsPanel.getSettings(dialog).referrer);
			} 
		else
			{
			OptionsPanel.getSettings(dialog).timeout = Integer.parseInt(timeoutField.getText());
			OptionsPanel.getSettings(dialog).retryLimit = Integer.parseInt(retriesField.getText());
			OptionsPanel.getSettings(dialog).delaySeconds = Integer.parseInt(pauseField.getText());
			if(relativeStructure.isSelected())
				OptionsPanel.getSettings(dialog).directoryStructure = 0;
			else if(basedOnUrlsStructure.isSelected())
				OptionsPanel.getSettings(dialog).directoryStructure = 1;
			else 
				OptionsPanel.getSettings(dialog).directoryStructure = 2;
			// agentType is always stored, but the version is parsed only for types 2 to 4. For any
			// other type the previous agentVersion is kept.
			OptionsPanel.getSettings(dialog).agentType = agentCombo.getSelectedIndex();
			if(OptionsPanel.getSettings(dialog).agentType == 2 
				|| OptionsPanel.getSettings(dialog).agentType == 3
				|| OptionsPanel.getSettings(dialog).agentType == 4)
				{
				// Reverses the display scaling and rounds to the nearest unit: "4.5" stores 4500, and
				// "5.0012" stores 5001. Empty or non-numeric text throws NumberFormatException.
				double ms = Double.parseDouble(agentVersionField.getText());
				ms *= 1000;
				OptionsPanel.getSettings(dialog).agentVersion = (int)Math.round(ms);
				}
			// customAgent changes only for type 5. Choosing another agent leaves the earlier
			// custom text in the settings.
			if(OptionsPanel.getSettings(dialog).agentType == 5)
				 OptionsPanel.getSettings(dialog).customAgent = agentCustomField.getText();
			OptionsPanel.getSettings(dialog).defaultHtml = defaultHtmlField.getText();
			OptionsPanel.getSettings(dialog).referrer = referrerField.getText();		
			}
		return true;
	}


	protected final void loadExtensions(int index)
	{
		// Reloading the type that is already shown is a no-op, which keeps unsaved checkbox edits
		// in the extension table.
		if(index == lastFileTypeIndex) 
			return;
		
		// extract selected item from list
		NodeTableModel model =  (NodeTableModel)fileTypeList.getModel();
		if(model == null) 
			return;
		
		Node item = model.getRow(index);
		if(item == null) 
			return;
		
		// load extensions list																
		Vector list = getExtensionList(item.type);
		// Flags with no rule vector, such as 0 or 4, make getExtensionList return null, and the
		// table is then left untouched.
		if(list == null) 
			return;

		// add extensions to the table
		DownloadStateTableModel tModel = (DownloadStateTableModel)extensionTable.getModel();
		// Old rows are removed and listeners are notified before the new rows are written, so the
		// table never mixes two types' extensions.
		tModel.rows.removeAllElements();
		tModel.fireTableDataChanged();
		int count = list.size();
		DefaultSettings ext;
	    for(int idx = 0; idx < count; idx++)
	    	{
			ext = (DefaultSettings)list.get(idx);
			// Rows are addressed by list index, so a null entry leaves its index unwritten instead
			// of shifting later extensions up.
			if(ext == null) 
				continue;
			tModel.setValueAt(
				ext.enabled ? Boolean.TRUE : Boolean.FALSE
				, idx, 0);
			tModel.setValueAt(ext.extension, idx, 1);
	    	}
	}

	/**
	 * Writes the enabled checkboxes from the extension table back into the rule vector of the type
	 * in the given row. Only the enabled flag changes, and extensions are neither added nor
	 * removed.
	 */
	protected final void saveExtensions(int index)
	{
		NodeTableModel model =  (NodeTableModel)fileTypeList.getModel();
		if(model == null) 
			return;
	
		Node item = model.getRow(index);
		if(item == null) 
			return;
		
		Vector list = getExtensionList(item.type); 
		if(list == null) 
			return;
		DownloadStateTableModel tModel = (DownloadStateTableModel)extensionTable.getModel();
		int count = list.size();
		DefaultSettings Ext;
	    for(int idx = 0; idx < count; idx++) 
	    	{
			Ext = (DefaultSettings)list.get(idx);
			if(Ext == null) 
				continue;
			// Table row idx is assumed to match list entry idx, as loadExtensions writes them.
			Ext.enabled = 
				(Boolean)tModel.getValueAt(idx, 0);
	    	}
	}

	/**
	 * Shows the size limits of one file type. Like loadExtensions, it does nothing when that type
	 * is already shown.
	 */
	protected final void loadSizeFilters(int index)
	{
		
		if(index == lastFileTypeIndex) return;
		
		// get selected row	
		NodeTableModel model =  (NodeTableModel)fileTypeList.getModel();
		if(model == null) return;
		Node item = model.getRow(index);
		if(item == null) return;
		
		// extract target extension vector
		Vector list = getExtensionList(item.type);
		if(list == null) return;
		
		int count =  list.size();
		// The whole type shares one set of limits, taken from its first entry. An empty vector
		// leaves the fields as they are but still resyncs their enabled state.
		if(count > 0)
		    {
			DefaultSettings ext =
				(DefaultSettings)list.get(0);
			if(ext == null) return;
			
			// load file size filters
			minSizeBox.setSelected(ext.minSizeEnabled);
			// Sizes are shown in kilobytes as doubles, so a limit of 100 appears as "100.0".
			minSizeField.setText(Double.toString(ext.minSizeKb));
			maxSizeBox.setSelected(ext.maxSizeEnabled);
			maxSizeField.setText(Double.toString(ext.maxSizeKb));
		    }
		// Disables each size field whose checkbox is unticked, so the fields match the values just
		// loaded.
		updateSizeFields();
	}

	/**
	 * Copies the one set of size limits in the form onto every entry of the given type, so all
	 * extensions of a type share the same limits.
	 */
	protected final void saveSizeFilters(int index)
	{
		// get selected row	
		NodeTableModel model =  (NodeTableModel)fileTypeList.getModel();
		if(model == null) return;
		Node item = model.getRow(index);
		if(item == null) return;
		
		// extract target extension vector
		Vector list = getExtensionList(item.type);
		if(list == null) return;
		
		boolean minEnabled =  false;
		boolean maxEnabled = false;
		double minKb = 0;
		double maxKb = 0;
		int count = list.size();
		DefaultSettings ext;
	    for(int idx = 0; idx < count; idx++)
	    	{
			ext =  (DefaultSettings)list.get(idx);
			if(ext == null) continue;
	
			// the form values are read once and applied to every entry
			if(idx == 0)
			    {
				minEnabled = minSizeBox.isSelected();
				String minText = minSizeField.getText();
				// Empty text stores 0. Non-numeric text throws NumberFormatException, which leaves
				// earlier entries unchanged because nothing has been assigned yet on the first
				// pass.
				minKb = minText.length() > 0
				    ? Double.parseDouble(minText)
				    : 0;
				maxEnabled = maxSizeBox.isSelected();
				String maxText = maxSizeField.getText();
				maxKb = maxText.length() > 0
				    ? Double.parseDouble(maxText)
				    : 0;
			    }
			ext.minSizeEnabled = minEnabled;
			ext.minSizeKb = minKb;
			ext.maxSizeEnabled = maxEnabled;
			ext.maxSizeKb = maxKb;
	    	}
	}


	/**
	 * A size field can be edited only while its checkbox is ticked. Its text stays in place and is
	 * still parsed by saveSizeFilters.
	 */
	protected final void updateSizeFields()
	{
		minSizeField.setEnabled(minSizeBox.isSelected());
		maxSizeField.setEnabled(maxSizeBox.isSelected());
	}

	// helper methods
	
	private Vector getExtensionList(int typegroup)
	{
		Vector list = null;
		switch(typegroup)
			{
			case 1:
				list = OptionsPanel.getSettings(dialog).htmlRules;
				break;
	
			case 2:
				list = OptionsPanel.getSettings(dialog).imageRules;
				break;
	
			case 8:
				list = OptionsPanel.getSettings(dialog).audioRules;
				break;
	
			case 16:
				list = OptionsPanel.getSettings(dialog).videoRules;
				break;
	
			case 32:
				list = OptionsPanel.getSettings(dialog).javaRules;
				break;
	
			case 64:
				list = OptionsPanel.getSettings(dialog).otherRules;
				break;
	
			case 128:
				list = OptionsPanel.getSettings(dialog).documentRules;
				break;
	
			case 256:
				list = OptionsPanel.getSettings(dialog).archiveRules;
				break;
			}
		return list;
	}


	// show the properties of the selected URL filter
	
	protected final boolean editSelectedUrlFilter()
	{
		// determine currently selected item
		int index = urlFilterList.getSelectedIndex();
		// -1 means no row is selected. The method then reports false without opening a dialog.
		if(index == -1) return false;
		
		// extract item data
		DefaultListModel model = (DefaultListModel)urlFilterList.getModel();
		DownloadItem data = (DownloadItem)model.getElementAt(index);
		if(data == null) return false;
	
		// show properties modal
		AddItemDialog dlg = new AddItemDialog(frame, true, data);
		dlg.show();
				
		// terminate on neg. result
		if(!dlg.isAccepted())
		    {
			// A rejected dialog returns false without repainting.
			return false;
		    }
		// the filter was edited in place, so its row is drawn again
		urlFilterList.repaint();
		return true;
	}

}
