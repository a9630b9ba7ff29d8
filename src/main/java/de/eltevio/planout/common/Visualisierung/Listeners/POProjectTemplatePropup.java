/*
 * Template variant of the project popup. It reuses the whole layout through super.jbInit, then
 * hides the CPM, export and release entries and relabels the fix, dispatch, save and attach
 * entries. Because jbInit runs inside the parent constructor, these changes are in place before
 * the user-exit script sees the menu.
 */
package de.eltevio.planout.common.Visualisierung.Listeners;

import de.eltevio.planout.common.language.JPOMessages;

public class POProjectTemplatePropup extends POProjectPopup  {
    @Override
    protected void jbInit() throws Exception {
       super.jbInit();
         moMenuShowCPM.setVisible(false);
         moMenuExport.setVisible(false);
         moMenuFix.setText(JPOMessages.getString("POProjectTemplatePropup.fixTemplateLabel")); //$NON-NLS-1$
         moMenuRelease.setVisible(false);
         moMenuDispatch.setText(JPOMessages.getString("POProjectTemplatePropup.dispatchTemplateLabel")); //$NON-NLS-1$
         moMenuSave.setText(JPOMessages.getString("POProjectTemplatePropup.saveTemplateLabel")); //$NON-NLS-1$
         moAttachProjectEnd.setText(JPOMessages.getString("POProjectTemplatePropup.attachTemplateEndLabel")); //$NON-NLS-1$
         moAttaceProject.setText(JPOMessages.getString("POProjectTemplatePropup.attachTemplateLabel")); //$NON-NLS-1$
    }
 
}
