/*
 * Edits the short description of a view: short name, long name, comment and a private or public
 * choice. writeDataToPanel copies a POViewShortInfo into the fields, readDataFromPanel copies them
 * back, and checkInput accepts only a non-blank short name. An access value of 0 maps to private
 * and anything else to public.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.gui.OCTextfield;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.apache.log4j.Category;

public class POPanelPropertiesOverview extends POPanel
{
	private static Category LOG = Category.getInstance(POPanelPropertiesOverview.class);

	protected JLabel mLabelViewName = new JLabel(JPOMessages.getString("l_CBAttShortName"));
	protected OCTextfield mFieldViewName = new OCTextfield("", 40, 80);
	protected ButtonGroup mRadioGroup = new ButtonGroup();
	protected JRadioButton mButtonPrivate = new JRadioButton();
	protected JRadioButton mButtonPublic = new JRadioButton();
	protected javax.swing.JLabel moLabelLongName = new javax.swing.JLabel(JPOMessages.getString("l_rm_column_Langname"));
	protected OCTextfield mfieldLongName = new OCTextfield("", 40, 80);
	protected javax.swing.JLabel moLabelUserComment = new javax.swing.JLabel(JPOMessages.getString("l_um_GIR_kommentar"));
	protected JTextArea moCommentText = new JTextArea("", 5, 40);

	public POPanelPropertiesOverview(POIdentifier poIdentifier, POGUIComponentProperties poDefaultProperties)
	{
		super(poIdentifier, poDefaultProperties, new GridBagLayout(), true);
		// The identifier may be null, as the no-argument constructor
		// passes null.
		LOG.debug((poIdentifier == null ? null : poIdentifier.getFullIdentifier())+ " : " + poDefaultProperties.toString());

		initPanel();
	}

	public POPanelPropertiesOverview(POIdentifier poIdentifier)
	{
		this(poIdentifier, new POGUIComponentProperties());
	}

	public POPanelPropertiesOverview()
	{
		this(null);
	}

	private void initPanel()
	{
		// The comment area wraps its lines, so long comments grow downward instead of widening the
		// form.
		moCommentText.setLineWrap(true);
		
		// Labels sit in column 0 at natural size, and the fields in column 1 stretch across the
		// remaining width.
		add(mLabelViewName, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE , new Insets(5, 5, 5, 5), 0, 0));
		add(mFieldViewName, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(moLabelLongName, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE , new Insets(5, 5, 5, 5), 0, 0));
		add(mfieldLongName, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(moLabelUserComment, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE , new Insets(5, 5, 5, 5), 0, 0));
		add(moCommentText, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mButtonPrivate.setText(JPOMessages.getString("str_Privat"));
		mButtonPublic.setText(JPOMessages.getString("str__ffentlich"));
		// Grouping the radio buttons keeps at most one selected; neither is selected until
		// writeDataToPanel runs.
		mRadioGroup.add(mButtonPrivate);
		mRadioGroup.add(mButtonPublic);
		
		JPanel loPan = new JPanel(new FlowLayout());
		loPan.add(mButtonPrivate);
		loPan.add(mButtonPublic);
		
		// The access row spans both columns under the fields.
		add(loPan, new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
	}

	public void writeDataToPanel(POViewShortInfo poData)
	{
		if (poData == null)
			return;
	
		// Only 0 counts as private; for example, values 1 and 2 both show as public.
		if (poData.mAccess == 0)
		{
			mButtonPrivate.setSelected(true);
			mButtonPublic.setSelected(false);
		}
		else
		{
			mButtonPrivate.setSelected(false);
			mButtonPublic.setSelected(true);
		}
		
		mFieldViewName.setText(poData.mIdentifier);
		mfieldLongName.setText(poData.mLongName);
		moCommentText.setText(poData.mComment);
	}

	public void readDataFromPanel(POViewShortInfo poData)
	{
		if (poData == null)
			return;
		
		// Any value other than private is saved as 1, so a loaded value of 2 comes back as 1, and
		// a panel never filled, with neither button selected, also saves as public.
		poData.mAccess = mButtonPrivate.isSelected() ? 0 : 1;
		poData.mIdentifier = mFieldViewName.getText();
		poData.mLongName = mfieldLongName.getText();
		poData.mComment = moCommentText.getText();
	}

	public boolean checkInput()
	{
		// Only whitespace is stripped before the check, so a short name made of spaces alone is
		// rejected.
		if (mFieldViewName.getText().trim().length() == 0)
			return false;
	
		return true;
	}
	
	public void requestFocus()
	{
		super.requestFocus();
		// Focus moves on to the short-name field, the one checkInput requires.
		mFieldViewName.requestFocus();
	}
}
