/*
 * Shows wizard panels one at a time in a CardLayout above a row of back, extra, next and cancel
 * buttons. POWizardModel holds the registered panels, the current panel and the buttons' text,
 * icon and enabled state. The dialog listens to the model and copies each change onto the buttons,
 * while POWizardController handles clicks and recomputes button state when the current panel
 * changes. Panels are registered with addWizardPanel, then setCurrentPanel shows one by
 * identifier. Closing stores a return code that getReturnCode reports afterwards.
 */
package de.eltevio.common.gui.wizard;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class POWizardDialog extends OCEscapeDialog implements PropertyChangeListener
{
  /**
   * Results read through getReturnCode. Finish follows the last panel's action, cancel comes from
   * the cancel button or closing the window, and error comes when setCurrentPanel gets a null
   * identifier.
   */
  public static final int RETURN_CODE_FINISH = 0;
  public static final int RETURN_CODE_CANCEL = -1;
  public static final int RETURN_CODE_ERROR = -2;
  
  /**
   * Action commands set on the three buttons in init and compared by the controller to tell the
   * clicks apart.
   */
  public static final String NEXT_BUTTON_PRESSED = "NextButtonPressed";
  public static final String BACK_BUTTON_PRESSED = "BackButtonPressed";
  public static final String CANCEL_BUTTON_PRESSED = "CancelButtonPressed";
  
  /**
   * Localized labels and icons that the controller writes into the model for each panel. The
   * FINISH pair replaces the NEXT pair on the last panel.
   */
  static final String BACK_TEXT = JPOMessages.getString("Zur_ck");
  static final String NEXT_TEXT = JPOMessages.getString("l_weiter_next");
  static final String FINISH_TEXT = JPOMessages.getString("l_abschließen");
  static final String CANCEL_TEXT = JPOMessages.getString("Abbrechen");
  
  static final Icon BACK_ICON = POResourceLoader.loadIcon("arrow_left.gif");
  static final Icon NEXT_ICON = POResourceLoader.loadIcon("arrow_right.gif");
  static final Icon FINISH_ICON = POResourceLoader.loadIcon("checked.png");
  static final Icon CANCEL_ICON = POResourceLoader.loadIcon("delete_ico.gif");
  
  private POWizardModel moWizardModel;
  private POWizardController moWizardController;
  
  private JPanel moWizardPanels;
  private CardLayout moWizardPanelLayout;
  
  private JPanel moAddedButtonPanel = new JPanel();
  
  private JButton moBackButton;
  private JButton moNextButton;
  private JButton moCancelButton;
  
  /**
   * Starts as 0, which equals RETURN_CODE_FINISH, until close or dialogClosing sets it.
   */
  private int miReturnCode;
  
  /** Creates a new instance of POWizardDialog */
  public POWizardDialog(Frame poParent, String pstrTitle, boolean pbModal)
  {
    super(poParent, pstrTitle, pbModal);
    // The model must exist before init, because init registers this dialog as the model's
    // listener.
    moWizardModel = new POWizardModel();
    init();
    setDialogSize();
  }
  
  /**
   * Uses the screen size minus 400 pixels each way when both sides stay above 750 by 500,
   * otherwise 750 by 500. For example, 1920 by 1080 gives 1520 by 680. A 1280 by 800 screen gives
   * 880 by 400, whose height is too small, so 750 by 500 is used.
   */
  private void setDialogSize()
  {
    Dimension loScreenSize = null;
    try
    {
      // Can fail, for example with HeadlessException when no display exists. The size then stays
      // null and the minimum is used.
      loScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
    }
    catch (Exception e)
    {
      
    }
    
    Dimension loMinSize = new Dimension(750, 500);
    if (null != loScreenSize && loScreenSize.width > 0 && loScreenSize.height > 0)
    {
      Dimension loTempSize = new Dimension(loScreenSize.width - 400, loScreenSize.height - 400);
      if (loTempSize.width > loMinSize.width && loTempSize.height > loMinSize.height)
      {
        setPreferredSize(loTempSize);
        setSize(loTempSize);
      }
      else
      {
        setPreferredSize(loMinSize);
        setSize(loMinSize);
      }
    }
    else
    {
      setPreferredSize(loMinSize);
      setSize(loMinSize);
    }
    pack();
    setLocationRelativeTo(null);
  }
  
  public POWizardModel getModel()
  {
    return moWizardModel;
  }
  
  public void addWizardPanel(Object poIdentifier, POWizardPanel poWizardPanel)
  {
    // The identifier's toString is the card name, the same string setCurrentPanel shows, so
    // identifiers need distinct string forms.
    moWizardPanels.add(poWizardPanel.getPanel(), poIdentifier.toString());
    poWizardPanel.setWizard(this);
    moWizardModel.addPanel(poIdentifier, poWizardPanel);
  }
  
  /**
   * Removes the panel's component from the card stack and its entry from the model's live panel
   * map. An unknown identifier does nothing.
   */
  public void removeWizzardPanel(Object poIdentifier)
  {
    POWizardPanel loWizardPanel = moWizardModel.getWizardPanel(poIdentifier);
    if (null != loWizardPanel)
    {
      moWizardPanels.remove(loWizardPanel.getPanel());
      moWizardModel.getAllWizardPanels().remove(loWizardPanel.getPanelIdentifier());
    }
  }
  
  /**
   * Order matters. The old panel's hide hook runs first, then the model switch fires the event
   * that updates the buttons, then the new panel's before-display hook, the card swap and the
   * while-display hook run. A null identifier closes the wizard with the error code.
   */
  public void setCurrentPanel(Object poIdentifier)
  {
    if (null == poIdentifier)
    {
      close(RETURN_CODE_ERROR);
      return;
    }
    
    POWizardPanel loPanelToReplace = moWizardModel.getCurrentPanel();
    if (loPanelToReplace != null)
    {
      loPanelToReplace.doBeforeHidingPanel();
    }
    // Status-Änderung im Model
    moWizardModel.setCurrentPanel(poIdentifier);
    moWizardModel.getCurrentPanel().doBeforeDisplayingPanel();
    // Panel wechseln
    moWizardPanelLayout.show(moWizardPanels, poIdentifier.toString());
    moWizardModel.getCurrentPanel().doWhileDisplayingPanel();
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Dispatches on the model's property names. The panel-change branch makes the controller call
    // model setters, and their events come back here re-entrantly and reach the button branches
    // below.
    if (evt.getPropertyName().equals(POWizardModel.PANEL_DESCRIPTOR))
    {
      moWizardController.setWizardButtonsAccordingToPanel();
    }
    else if (evt.getPropertyName().equals(POWizardModel.NEXT_BUTTON_TEXT))
    {
      moNextButton.setText(evt.getNewValue().toString());
    }
    else if (evt.getPropertyName().equals(POWizardModel.BACK_BUTTON_TEXT))
    {
      moBackButton.setText(evt.getNewValue().toString());
    }
    else if (evt.getPropertyName().equals(POWizardModel.CANCEL_BUTTON_TEXT))
    {
      moCancelButton.setText(evt.getNewValue().toString());
    }
    else if (evt.getPropertyName().equals(POWizardModel.NEXT_BUTTON_ENABLED))
    {
      moNextButton.setEnabled(((Boolean) evt.getNewValue()).booleanValue());
    }
    else if (evt.getPropertyName().equals(POWizardModel.BACK_BUTTON_ENABLED))
    {
      moBackButton.setEnabled(((Boolean) evt.getNewValue()).booleanValue());
    }
    else if (evt.getPropertyName().equals(POWizardModel.CANCEL_BUTTON_ENABLED))
    {
      moCancelButton.setEnabled(((Boolean) evt.getNewValue()).booleanValue());
    }
    else if (evt.getPropertyName().equals(POWizardModel.NEXT_BUTTON_ICON))
    {
      moNextButton.setIcon((Icon) evt.getNewValue());
    }
    else if (evt.getPropertyName().equals(POWizardModel.BACK_BUTTON_ICON))
    {
      moBackButton.setIcon((Icon) evt.getNewValue());
    }
    else if (evt.getPropertyName().equals(POWizardModel.CANCEL_BUTTON_ICON))
    {
      moCancelButton.setIcon((Icon) evt.getNewValue());
    }
  }
  
  public int getReturnCode()
  {
    return miReturnCode;
  }
  
  /**
   * Package-private so the controller and setCurrentPanel can end the wizard. The code is stored
   * before dispose, so it is already set when a modal setVisible call returns.
   */
  void close(int piReturnCode)
  {
    miReturnCode = piReturnCode;
    dispose();
  }
  
  private void init()
  {
    moWizardModel.addPropertyChangeListener(this);
    
    moWizardController = new POWizardController(this);
    getContentPane().setLayout(new BorderLayout());
    
    addWindowListener(new WindowListener()
    {
      public void windowActivated(WindowEvent poEvt)
      {
      }
      
      public void windowClosed(WindowEvent poEvt)
      {
      }
      
      // Closing the window from its frame only marks the result as cancel, through dialogClosing.
      public void windowClosing(WindowEvent poEvt)
      {
        dialogClosing();
      }
      
      public void windowDeactivated(WindowEvent poEvt)
      {
      }
      
      public void windowDeiconified(WindowEvent poEvt)
      {
      }
      
      public void windowIconified(WindowEvent poEvt)
      {
      }
      
      public void windowOpened(WindowEvent poEvt)
      {
      }
    });
    
    moWizardPanels = new JPanel();
    moWizardPanels.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));
    moWizardPanelLayout = new CardLayout();
    moWizardPanels.setLayout(moWizardPanelLayout);
    
    moBackButton = new JButton();
    moNextButton = new JButton();
    moCancelButton = new JButton();
    
    // All three buttons share a 120 by 20 preferred size, and addButton gives extra buttons the
    // same size.
    moBackButton.setPreferredSize(new Dimension(120, 20));
    moBackButton.setSize(moBackButton.getPreferredSize());
    
    moNextButton.setPreferredSize(moBackButton.getPreferredSize());
    moNextButton.setSize(moNextButton.getPreferredSize());
    
    moCancelButton.setPreferredSize(moBackButton.getPreferredSize());
    moCancelButton.setSize(moCancelButton.getPreferredSize());
    
    moNextButton.setHorizontalTextPosition(SwingConstants.LEADING);
    
    moBackButton.setActionCommand(BACK_BUTTON_PRESSED);
    moNextButton.setActionCommand(NEXT_BUTTON_PRESSED);
    moCancelButton.setActionCommand(CANCEL_BUTTON_PRESSED);
    
    moBackButton.addActionListener(moWizardController);
    moNextButton.addActionListener(moWizardController);
    moCancelButton.addActionListener(moWizardController);
    
    moAddedButtonPanel.setLayout(new GridBagLayout());
    
    JPanel loButtonPanel = new JPanel();
    loButtonPanel.setLayout(new GridBagLayout());
    GridBagConstraints loConstraints = new GridBagConstraints();
    loConstraints.insets = new Insets(2, 0, 2, 2);
    loConstraints.fill = GridBagConstraints.HORIZONTAL;
    loConstraints.gridx = 0;
    loConstraints.gridy = 0;
    
    loButtonPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
    
    // Row 0 holds a separator spanning 100 columns. In row 1 an empty label with weight 1 takes
    // the spare width and pushes back, the extra buttons, next, a spacer and cancel to the right.
    loConstraints.weightx = 1;
    loConstraints.gridwidth = 100;
    loButtonPanel.add(new JSeparator(), loConstraints);
    
    loConstraints.gridwidth = 1;
    
    loConstraints.gridy++;
    loButtonPanel.add(new JLabel(), loConstraints);
    
    loConstraints.weightx = 0;
    
    loConstraints.gridx++;
    loButtonPanel.add(moBackButton, loConstraints);
    
    loConstraints.gridx++;
    loButtonPanel.add(moAddedButtonPanel, loConstraints);
    
    loConstraints.gridx++;
    loButtonPanel.add(moNextButton, loConstraints);
    
    loConstraints.gridx++;
    loButtonPanel.add(new JLabel(" "), loConstraints);
    
    loConstraints.gridx++;
    loButtonPanel.add(moCancelButton, loConstraints);
    
    getContentPane().add(loButtonPanel, BorderLayout.SOUTH);
    getContentPane().add(moWizardPanels, BorderLayout.CENTER);
  }
  
  public void addButton(JButton poButtonToAdd)
  {
    // Extra buttons get the standard size and go into the panel between back and next.
    poButtonToAdd.setPreferredSize(new Dimension(120, 20));
    poButtonToAdd.setSize(poButtonToAdd.getPreferredSize());
    GridBagLayout loLayout = (GridBagLayout) moAddedButtonPanel.getLayout();
    // The constraints come from the panel's own layout, where the panel itself is no child. They
    // are therefore a copy of the defaults with relative placement, so each added button lands to
    // the right of the previous one.
    GridBagConstraints loConstraints = loLayout.getConstraints(moAddedButtonPanel);
    loConstraints.insets = new Insets(0, 2, 0, 2);
    moAddedButtonPanel.add(poButtonToAdd, loConstraints);
    loConstraints.gridx++;
  }
  
  public void removeButton(JButton poButtonToRemove)
  {
    // A null button or an empty extra-button panel is ignored.
    if (moAddedButtonPanel.getComponentCount() > 0 && null != poButtonToRemove)
    {
      moAddedButtonPanel.remove(poButtonToRemove);
    }
  }
  
  @Override
public void dialogClosing()
  {
    // Only records the cancel code. It overrides the escape dialog's closing hook and is also
    // called by the window listener.
    miReturnCode = RETURN_CODE_CANCEL;
  }
}
