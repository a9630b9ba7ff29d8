/*
 * Handles clicks on the wizard's back, next and cancel buttons by action command, and sets the
 * model's button texts, icons and enabled states for the current panel. Navigation goes through
 * the dialog's setCurrentPanel. Each switch to a different panel makes the model fire a
 * panel-change event, and the dialog answers it by calling setWizardButtonsAccordingToPanel, so
 * button state follows the panel.
 */
package de.eltevio.common.gui.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class POWizardController implements ActionListener
{
  private POWizardDialog moWizard;
  
  public POWizardController(POWizardDialog poWizard)
  {
    this.moWizard = poWizard;
  }
  
  public void actionPerformed(ActionEvent poEvt)
  {
    POWizardPanel loCurrentPanel = moWizard.getModel().getCurrentPanel();
    
    if (poEvt.getActionCommand().equals(POWizardDialog.CANCEL_BUTTON_PRESSED))
    {
      moWizard.close(POWizardDialog.RETURN_CODE_CANCEL);
    }
    else if (poEvt.getActionCommand().equals(POWizardDialog.BACK_BUTTON_PRESSED))
    {
      // The previous panel is cast to POWizardPanel, and its own identifier selects the card. The
      // back button is disabled when there is no previous panel.
      POWizardPanel loLastPanel = (POWizardPanel) loCurrentPanel.getPreviousPanel();
      moWizard.setCurrentPanel(loLastPanel.getPanelIdentifier());
    }
    else if (poEvt.getActionCommand().equals(POWizardDialog.NEXT_BUTTON_PRESSED))
    {
      // A LastPanelIdentifier as next panel marks the final page, so the panel's last action runs
      // before the dialog closes with the finish code.
      if (loCurrentPanel.getNextPanel() instanceof POWizardPanel.LastPanelIdentifier)
      {
        loCurrentPanel.doLastPanelAction();
        moWizard.close(POWizardDialog.RETURN_CODE_FINISH);
      }
      else
      {
        moWizard.setCurrentPanel(((POWizardPanel) loCurrentPanel.getNextPanel()).getPanelIdentifier());
      }
    }
  }
  
  /**
   * Back and next are enabled whenever the panel reports a neighbour. The last-panel marker counts
   * as one, so next stays enabled and is relabelled as finish.
   */
  void setWizardButtonsAccordingToPanel()
  {
    POWizardModel model = moWizard.getModel();
    POWizardPanel loCurrendPanelInfo = model.getCurrentPanel();
    
    model.setCancelButtonText(POWizardDialog.CANCEL_TEXT);
    model.setCancelButtonIcon(POWizardDialog.CANCEL_ICON);
    
    model.setBackButtonText(POWizardDialog.BACK_TEXT);
    model.setBackButtonIcon(POWizardDialog.BACK_ICON);
    
    if (loCurrendPanelInfo.getPreviousPanel() != null)
    {
      model.setBackButtonEnabled(Boolean.TRUE);
    }
    else
    {
      model.setBackButtonEnabled(Boolean.FALSE);
    }
    
    if (loCurrendPanelInfo.getNextPanel() != null)
    {
      model.setNextButtonEnabled(Boolean.TRUE);
    }
    else
    {
      model.setNextButtonEnabled(Boolean.FALSE);
    }
    
    // On the last panel the next button becomes the finish button
    if (loCurrendPanelInfo.getNextPanel() instanceof POWizardPanel.LastPanelIdentifier)
    {
      model.setNextButtonText(POWizardDialog.FINISH_TEXT);
      model.setNextButtonIcon(POWizardDialog.FINISH_ICON);
    }
    else
    {
      model.setNextButtonText(POWizardDialog.NEXT_TEXT);
      model.setNextButtonIcon(POWizardDialog.NEXT_ICON);
    }
  }
}
