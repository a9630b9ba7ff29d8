/*
 * Modal dialog that asks for a capacity change type, a capacity value per day and a comment. The
 * OK button sets wasOk and closes the dialog; Cancel and dialogClosing only dispose it, so wasOk
 * stays false. Once the dialog has returned, the caller reads wasOk, getChangeType,
 * getCapacityPerDay and getComment.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.gui.OCFormattedTextField;
import de.eltevio.planout.common.dataObject.POCapacityChangeType;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POTextArea;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PODialogBurdenElementChangeCapacity extends OCEscapeDialog {

  private JComboBox<POCapacityChangeType> changeTypes = new JComboBox<POCapacityChangeType>();
  /**
   * Uses the default locale number format for input; getCapacityPerDay parses the raw text
   * with the same locale number format.
   */
  private JFormattedTextField capacityInput = new JFormattedTextField(NumberFormat.getNumberInstance());
  /**
   * Set only by the OK button; every other way of closing leaves it false.
   */
  private boolean wasOk = false;
  
  private JLabel commentLabel = new JLabel( JPOMessages.getString ( "l_rm_aenderungskommentar" ));
  
  private static final  NumberFormat moNF = NumberFormat.getInstance();
  /**
   * Used only as the source of the border given to the comment area; it is never added to the
   * dialog.
   */
  private OCFormattedTextField moChangeTF = new OCFormattedTextField( moNF.format(8.0), 4, moNF, 4 );
  private POTextArea newCommentTextField  = new POTextArea( new POIdentifier("RessourcenManager.Kapazitäten editieren", "Kommentar" ), null, new JComponent[]{commentLabel} );  
  
  
  public PODialogBurdenElementChangeCapacity ( JFrame parent ) {
    super( parent, JPOMessages.getString("pt_edit_capacity_action"), true );
    // Fills the combo from POCapacityChangeType.getChangeTypes; a DefaultComboBoxModel built from
    // an array preselects its first entry.
    initCapacityChangeTypes();
    init();
  }
  
  private void initCapacityChangeTypes () {
    changeTypes.setModel( new DefaultComboBoxModel<POCapacityChangeType>(POCapacityChangeType.getChangeTypes().toArray(new POCapacityChangeType[0])));
  }
  private void init() {
    JPanel content = new JPanel( new GridBagLayout() );
    
    // Starts at 0 so that getCapacityPerDay parses successfully if the user leaves the field
    // untouched.
    capacityInput.setText("0");
    
    content.add( new JLabel(JPOMessages.getString("pt_edit_capacity_action_change_type")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    content.add( changeTypes, new GridBagConstraints(1, 0, 1, 1, 1, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    
    content.add( new JLabel(JPOMessages.getString("pt_edit_capacity_action_change_label")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    content.add( capacityInput, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));


    // Two visible rows; long comments wrap at word boundaries instead of widening the dialog.
    newCommentTextField.setRows( 2 ) ;
    newCommentTextField.setBorder( moChangeTF.getBorder() ) ;
    newCommentTextField.setLineWrap( true ) ;
    newCommentTextField.setWrapStyleWord( true ) ;

    content.add( new JLabel(JPOMessages.getString("l_rm_aenderungskommentar")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    // Only this row has a vertical weight of 1.0, so any extra height goes to the comment row.
    content.add( newCommentTextField, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    
    JPanel buttonsPanel = new JPanel( new FlowLayout() );
    JButton okButton = new JButton( JPOMessages.getString("pt_edit_capacity_action_change_ok") );
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        wasOk = true;
        dialogClosing();
      } });

    JButton cancelButton = new JButton( JPOMessages.getString("pt_edit_capacity_action_change_chancel") );
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        dialogClosing();
      } });

    buttonsPanel.add(okButton);
    buttonsPanel.add(cancelButton);    
    // Row 3 is left empty; GridBagLayout gives empty rows no height, so the buttons sit directly
    // below the comment.
    content.add( buttonsPanel, new GridBagConstraints(0, 4, 2, 1, 1, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    
    setContentPane( content );
  }
  
  
  @Override
  public void dialogClosing() {
    // Closing only disposes the dialog; the caller tells OK from cancel by wasOk.
    dispose();
  }

  
  @Override
  public void setVisible(boolean b) {
    // Packs and centers relative to the owner on every show; with a null owner,
    // setLocationRelativeTo centers the dialog on the screen.
    pack();
    setLocationRelativeTo(getParent());
    super.setVisible(b);
  }
  
  public boolean wasOk(){
    return wasOk;
  }
  
  public POCapacityChangeType getChangeType(){
    return (POCapacityChangeType)changeTypes.getSelectedItem();
  }

  public float getCapacityPerDay(){
    // Throws NumberFormatException on empty or non-numeric text.
    String text = capacityInput.getText().trim();
    // Trimming keeps surrounding blanks from failing the whole-text check below. Example: in a
    // locale that uses '.' as the decimal separator, "12.5" is parsed to the end (index 4 equals
    // length 4) and yields 12.5f, while "12x" stops at index 2 instead of 3 and is rejected rather
    // than silently becoming 12.
    ParsePosition pos = new ParsePosition( 0 );
    Number value = NumberFormat.getNumberInstance().parse( text, pos );
    if ( value == null || pos.getIndex() != text.length() ) {
      throw new NumberFormatException( text );
    }
    return value.floatValue();
  }
  
  public String getComment() {
    return newCommentTextField.getText();
  }
  
  public static void main ( String[] args ) {
    // Opens the dialog without an owner window.
    new PODialogBurdenElementChangeCapacity( null ).setVisible(true);
  }

}
