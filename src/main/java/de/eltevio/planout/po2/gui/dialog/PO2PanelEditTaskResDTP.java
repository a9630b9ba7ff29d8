/*
 * Adapts the inherited task-resource edit panel so that demand is always calculated automatically,
 * and adds a working-units field for quantity bases whose database string starts with "XF". In
 * that mode the automatic quantity is working units divided by throughput. Loading converts stored
 * values into working units and throughput. Saving writes the working units and a per-element
 * duration into the panel before the inherited save runs. Other quantity bases fall through to the
 * inherited behaviour, and the constructor's listener keeps the working-units row and the count
 * label in opposite visibility states.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.POPanelEditTaskRes;
import de.eltevio.planout.common.dataObject.IPOTaskResQuantity;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.gui.POCheckBox;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;

/** DialogPanel für Editierung der Ressourcen-Zuordnung */
public class PO2PanelEditTaskResDTP extends POPanelEditTaskRes
{
	private static Category LOG = OCLogCategory.getInstance(PO2PanelEditTaskResDTP.class);

	/**
	 * Holds the working units for XF-based quantity bases, parsed with FLOAT_FORMAT by
	 * calcQuantityAuto and writeDataToTaskRes; it stays hidden until such a base is chosen.
	 */
	protected OCFormattedTextField moWorkingUnits = new OCFormattedTextField(FLOAT_FORMAT, true);

	protected JLabel moLabelWorkingUntis = new JLabel(JPOMessages.getString("l_po2_PETRdtp_arbeitseinheiten"));

	public PO2PanelEditTaskResDTP(POIdentifier poIdentifier)
	{
		super(poIdentifier);
	
		// The replacement checkbox reports itself as selected whatever its state, so every
		// isSelected check on automatic demand sees true.
		moDemandAuto      = new POCheckBox(new POIdentifier(this,"Automatische Bedarfsberechnung")) 
		{ public boolean isSelected(){ return true; } };
		// Each caret movement in the working-units field notifies RefreshTextFieldListener, the
		// same kind of listener the other text fields use.
		moWorkingUnits.addCaretListener(new RefreshTextFieldListener());
		moPanelDemandAuto.add(moLabelWorkingUntis, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		moPanelDemandAuto.add(moWorkingUnits,      new GridBagConstraints(1, 1, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		moWorkingUnits.setVisible(false);
		moLabelWorkingUntis.setVisible(false);
		// On every change of quantity base, shows either the working-units row or the count label
		// and repacks the enclosing dialog so its size fits the changed rows; outside a JDialog no
		// repack happens.
		moQuantityBase.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent poEvent)
		{ if (((IPOTaskResQuantity.QUANTITY_BASE)moQuantityBase.getSelectedItem()).toDBString().startsWith("XF"))
		  { JDialog loDiag = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, PO2PanelEditTaskResDTP.this);
			moWorkingUnits.setVisible(true);
		    moLabelWorkingUntis.setVisible(true);
		    moLabelCount.setVisible(false);
		    if (null != loDiag) loDiag.pack();
		  }
		  else
		  { JDialog loDiag = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, PO2PanelEditTaskResDTP.this);
			moWorkingUnits.setVisible(false);
		    moLabelWorkingUntis.setVisible(false);
		    moLabelCount.setVisible(true);
		    if (null != loDiag) loDiag.pack();
		  }
		}});
	}
	
	
	/**
	 * Before the inherited fill, hides the intensity and per-day fields and relabels others;
	 * afterwards hides the demand-per-quantity and checkbox controls, shows the "Auto" card and
	 * syncs the fields to the current base by calling the handler with a null event.
	 */
	protected void fillPanelDemandAuto()
	{ 
	  moLabelIntensity.setVisible(false);
      moIntensity.setVisible(false);
	  moPanelDemandAuto.setLayout(new GridBagLayout());
	  moLabelBase              .setText(JPOMessages.getString("str_po2_PETRdtp_bezugsgr"));
      moLabelElementsPerHour   .setText(JPOMessages.getString("str_po2_PETRdtp_durchsatz"));
      moLabelElementsPerDay    .setVisible(false);
      moElementsPerDay         .setVisible(false);
      moLabelCapTargetAuto     .setText(JPOMessages.getString("str_po2_PETRdtp_bedarf"));
      super.fillPanelDemandAuto();
      moLabelDemandQuantity    .setVisible(false);
      moDemandPerQuantity      .setVisible(false);
      moDemandAuto             .setSelected(true);
      moDemandAuto             .setVisible(false);
      moDemandCard             .show(moPanelDemand, "Auto");
      moQuantityBase_actionPerformed(null);
	}
	
	
	/**
	 * For XF bases the automatic quantity is recalculated instead of calling the inherited
	 * handler; exactly "XF" first resets working units to 0, while longer XF-prefixed bases keep
	 * the entered value.
	 */
	protected void moQuantityBase_actionPerformed(ActionEvent poEvt)
	{ String lstrDBString = ((IPOTaskResQuantity.QUANTITY_BASE)moQuantityBase.getSelectedItem()).toDBString();
	  if (lstrDBString.startsWith("XF"))
	  { if (lstrDBString.equals("XF")) moWorkingUnits.setText("0");
	    calcQuantityAuto();
	  }
	  else super.moQuantityBase_actionPerformed(poEvt);
	  moQuantityBase.getSelectedItem();
	}
	
	
	protected void calcQuantityAuto()
	{ if (((IPOTaskResQuantity.QUANTITY_BASE)moQuantityBase.getSelectedItem()).toDBString().startsWith("XF"))
	  { try
		{ float loRes = FLOAT_FORMAT.parse(moWorkingUnits.getText()).floatValue() / FLOAT_FORMAT.parse(moElementsPerHour.getText()).floatValue();
		  moCapTargetAuto.setText(FLOAT_FORMAT.format(loRes));
		}
		catch(ParseException e){ moCapTargetAuto.setText("0"); }
	  }
	  else super.calcQuantityAuto();
	}
	
	
	public void writeDataToPanel(PCCProcessResource poTaskRes, boolean pbAllowDispAvailability)
	{ 
	  super.writeDataToPanel(poTaskRes, pbAllowDispAvailability);
	  if (poTaskRes.getQuantityBase().toDBString().startsWith("XF"))
	  { long   loWorkingUnits = poTaskRes.getSollkapazitaet()/60000;
 	    double loDuration = poTaskRes.getQuantityCapacity()/1000/60/60;
	    moWorkingUnits.setText(FLOAT_FORMAT.format(loWorkingUnits));
	    // The expression reduces to the reciprocal of loDuration when loWorkingUnits is non-zero,
	    // e.g. a loDuration of 0.25 gives a throughput of 4.
	    moElementsPerHour.setText(FLOAT_FORMAT.format(loWorkingUnits / (((double)loWorkingUnits)*loDuration)));
	  }
	}
	
	
	/**
	 * In XF mode the capacity target and the demand duration are set from the panel before the
	 * inherited save, so the inherited writer reads these values; a parse error is only logged,
	 * and the inherited save still runs.
	 */
	public void writeDataToTaskRes(PCCProcessResource poTaskRes) throws POException
	{ if (((IPOTaskResQuantity.QUANTITY_BASE)moQuantityBase.getSelectedItem()).toDBString().startsWith("XF"))
	  { try
		{ moCapTarget.setText(moWorkingUnits.getText());
		  // Automatic quantity divided by working units, times 60, e.g. 30 and 120 give 15.
		  moDemandPerQuantity.setDuration(FLOAT_FORMAT.parse(moCapTargetAuto.getText()).doubleValue()/
			                              FLOAT_FORMAT.parse(moWorkingUnits.getText()).doubleValue()*60);
		  // Duration is 60 divided by throughput, e.g. a throughput of 4 gives 15.
		  moDemandPerQuantity.setDuration(1/FLOAT_FORMAT.parse(moElementsPerHour.getText()).doubleValue()*60);
		}
		catch(ParseException e) { LOG.error(e, e); }
	  }
	  super.writeDataToTaskRes(poTaskRes);
	}

}
