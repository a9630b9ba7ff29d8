/*
 * Provides a Swing dialog for editing one planning resource. It lays out a tabbed form covering
 * general data, capacities, capacity distribution, dependencies, costs and notification addresses,
 * characteristics, permissions, free fields and info. The constructor creates the characteristic
 * and permission panels, then initialize() builds every tab through lazy getters and wires the
 * quit, save and OK actions. A caller hands over the resource with setResource, which turns stored
 * milliseconds into hours and fractions into percentages for display; writeValuesToResource
 * reverses those conversions into a resource object. Listeners on the standard-capacity checkbox,
 * the detailed-planning checkbox and the calendar combo keep the capacity fields' enabled state
 * and the per-weekday working-time bounds in step with the form.
 */
package de.eltevio.planout.ressourceManager.gui.dialog;

import de.eltevio.common.gui.OCTabbedPane;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.Visualisierung.Dialog.POPanelCharacteristicBar;
import de.eltevio.planout.common.Visualisierung.Dialog.POPanelPermission;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POGUIComponentProperties;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.gui.POCheckBox;
import de.eltevio.planout.common.gui.POIdentifiedFormattedTextField;
import de.eltevio.planout.common.gui.POIdentifiedFreeFieldComboBox;
import de.eltevio.planout.common.gui.POInfoPanel;
import de.eltevio.planout.common.gui.POLabel;
import de.eltevio.planout.common.gui.POPanel;
import de.eltevio.planout.common.gui.POTextField;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.python.userexit.ResmanInitResourceDialog;
import de.eltevio.planout.ressourceManager.gui.action.PORMApplyAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMExplicitSaveResourceAction;
import de.eltevio.planout.ressourceManager.gui.action.PORMQuitDialogAction;
import de.eltevio.planout.ressourceManager.gui.dialog.panel.PO2RMMainPanel;
import de.eltevio.planout.ressourceManager.gui.dialog.panel.PO2RMPanelCapacityDistribution;
import de.eltevio.planout.ressourceManager.gui.dialog.panel.POPanelEditResourceDependencies;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;

import org.apache.log4j.Category;

/**
 * Resourcendefinitions-Dialog.
 */
public class  PO2RMEditResourceDialog extends PO2RMEditRecourceBaseDialog
{
   /**
    * Logger
    */
   
   private static Category    LOG = Category.getInstance( PO2RMEditResourceDialog.class );
   /**
    * Formattter für Zeiteingaben
    */
   private static NumberFormat moNF = NumberFormat.getNumberInstance();
   /**
    * Formatter für ganzzahlige Eingaben (Prozentwerte)
    */
   private static NumberFormat moIF;

   /**
    * Initialisiert die Formatter.
    *
    */
   static
   {
      // The two number formatters split the inputs by kind. moNF always shows exactly two decimals
      // and is used for hours, capacities, working units and the wage rate. moIF shows whole
      // numbers and is used for the percent-style fields. Both follow the default locale, so 7.5
      // appears as "7,50" under a German locale and as "7.50" under an English one. All three
      // formatters are static, so every instance of the dialog shares them.
      moNF.setMaximumFractionDigits( 2 );
      moNF.setMinimumFractionDigits( 2 );
      moIF = NumberFormat.getNumberInstance();
      moIF.setMaximumFractionDigits( 0 );
      moIF.setMinimumFractionDigits( 0 );
      // moDF is assigned here even though it is declared further down; Java allows a static
      // initializer to assign a static field before its declaration as long as it does not read
      // it. It formats the created-on and updated-on timestamps in the default date-time style of
      // the current locale.
      moDF = DateFormat.getDateTimeInstance();
   }
   /**
    * Panel für die Merkmale
    */
   protected POPanelCharacteristicBar mPanelCharacteristic;
   /**
    * Panel für die Rechteverwaltung
    */
   protected POPanelPermission        mPanelPermission;

   private static DateFormat moDF;

   private JPanel               jContentPane         = null;

   private PORMDialogBasePanel  dialogBasePanel      = null;

   /**
    * The resource shown by the dialog. setResource sets it, and so does setHashmapAndFPTextfields.
    * writeValuesToResource reads it for the parent ID, and the detailed-planning checkbox listener
    * changes its flag directly, before any save.
    */
   private PO2Resource          moResource;

   /**
    * True when the loaded resource has at least one child. Such a group gets disabled capacity
    * inputs, and writeValuesToResource writes it with the default and all seven weekday capacities
    * set to zero, whatever the fields contain.
    */
   private boolean              mbIsResGroup         = false;

   /**
    * Built once by getJTabbedPane. For a new resource, setResource later removes the
    * capacity-distribution and dependency tabs from it, so the number of tabs differs between new
    * and existing resources.
    */
   protected JTabbedPane        jTabbedPane          = null;

   private POPanel              moKapazitaetsPanel   = null;

   private POPanel              moKostenPanel        = null;

   private POPanel              moFreiPanel          = null;

   private POInfoPanel          moInfoPanel          = null;

   private PO2RMMainPanel       moMainPanel;

   private POCheckBox           fieldUseStandardCapacity      = null;

   private JLabel               lableStandardCapacity = null;

   private POIdentifiedFormattedTextField fieldDefaultCapacity  = null;

   private JLabel               labelCapacities       = null;

   private JLabel               labelMonday           = null;

   private POIdentifiedFormattedTextField fieldMondayCapacity = null;

   private JLabel               labelTuesday          = null;

   private JLabel               labelWednsday         = null;

   private JLabel               labelThursday         = null;

   private JLabel               labelFriday           = null;

   private JLabel               labelSaturday         = null;

   private JLabel               labelSunday           = null;

   private POIdentifiedFormattedTextField fieldTuesdayCapacity  = null;

   private POIdentifiedFormattedTextField fieldWednsdayCapacity = null;

   private POIdentifiedFormattedTextField fieldThursdayCapacity = null;

   private POIdentifiedFormattedTextField fieldFridayCapacity   = null;

   private POIdentifiedFormattedTextField fieldSaturdayCapacity = null;

   private POIdentifiedFormattedTextField fieldSundayCapacity   = null;

   private JSeparator           sndSeparator          = null;

   private JSeparator           thrdSeparator         = null;

   private JLabel               labelCapacityUnit     = null;

   private POIdentifiedFreeFieldComboBox  fieldCapacityUnit     = null;

   private JSeparator           fourthSeparator       = null;

   private JLabel               labelNumberWorkingUnits = null;

   private POIdentifiedFormattedTextField fieldNumberWorkingUnits = null;

   private JLabel               labelLoadMax          = null;

   private POIdentifiedFormattedTextField fieldLoadMax          = null;

   private JLabel               labelEndangerment     = null;

   private POIdentifiedFormattedTextField fieldEndangerment     = null;

   private JLabel               labelHourlyWageRate   = null;

   private POIdentifiedFormattedTextField fieldHourlyWageRate   = null;

   private JLabel               labelHourlyWageRateOvertime = null;

   private POIdentifiedFormattedTextField fieldHourlyWageRateOvertime = null;

   private JLabel               labelHourlyWageRateHoliday = null;

   private POIdentifiedFormattedTextField fieldHourlyWageRateHoliday = null;

   private JLabel               labelCostSection      = null;

   private POIdentifiedFreeFieldComboBox  fieldCostSection      = null;

   private JLabel               labelFreeField1       = null;

   private JLabel               labelFreeField2       = null;

   private JLabel               labelFreeField3       = null;

   private JLabel               labelFreeField4       = null;

   private JLabel               labelFreeField5       = null;

   private JLabel               labelFreeCat1         = null;

   private JLabel               labelFreeCat2         = null;

   private JLabel               labelFreeCat3         = null;

   private JLabel               labelFreeCat4         = null;

   private JLabel               labelFreeCat5         = null;

   private POTextField    fieldFreeField1       = null;

   private POTextField    fieldFreeField2       = null;

   private POTextField    fieldFreeField3       = null;

   private POTextField    fieldFreeField4       = null;

   private POTextField    fieldFreeField5       = null;

   private POIdentifiedFreeFieldComboBox  fieldFreeCat1         = null;

   private POIdentifiedFreeFieldComboBox  fieldFreeCat2         = null;

   private POIdentifiedFreeFieldComboBox  fieldFreeCat3         = null;

   private POIdentifiedFreeFieldComboBox  fieldFreeCat4         = null;

   private POIdentifiedFreeFieldComboBox  fieldFreeCat5         = null;

   private JLabel               fieldCreatedOn        = null;

   private JLabel               fieldCreatedBy        = null;

   private JLabel               fieldUpdatedOn        = null;

   private JLabel               fieldUpdatedBy        = null;

   private JPanel               panelDefaultCapacity  = null;

   /**
    * This boolean flag releases or locks the whole panel depending on useInFinePlanning (set here as initial Value)
    */
   public boolean               loFinePlPanelEnabled;

   /**
    * Per-weekday working-time bounds filled by setHashmapAndFPTextfields. Element 0 is the
    * earliest interval start and element 1 the latest interval end, both as milliseconds since
    * midnight. The array is null when the calendar has no working day under that weekday's key.
    */
   Date[]                       loHashArraySunday;

   Date[]                       loHashArrayMonday;

   Date[]                       loHashArrayTuesday;

   Date[]                       loHashArrayWednesday;

   Date[]                       loHashArrayThursday;

   Date[]                       loHashArrayFriday;

   Date[]                       loHashArraySaturday;

   /**
    * Created in getPanelCaps, so it exists only once the capacity tab has been built. On load its
    * state is set from the resource's detailed-planning flag, and on write its state is copied
    * back into that flag.
    */
   private JCheckBox            moUseInDetailedPlanningCheck;

   private JLabel               moLabelEfficiency = null;
   
   /**
    * Productivity factor, shown as a whole-number percentage. It is created in initialize() before
    * the content pane is set, because getPanelCaps places it and its label in the capacity grid
    * while the tabs are being built.
    */
   private POIdentifiedFormattedTextField moEfficiency = null;
   
   /**
    * Created during instance initialization, which runs before the constructor body, so
    * getJTabbedPane can already test its visibility. setResource hands it the resource and drops
    * its tab when the resource is new.
    */
   private PO2RMPanelCapacityDistribution  moPanelKapDistr =
      new PO2RMPanelCapacityDistribution( new POIdentifier( this, "Kapazitätsverteilung") );

   /**
    * Created inside getJTabbedPane rather than lazily. It therefore exists only after the tabbed
    * pane is built, and both setResource and writeValuesToResource rely on initialize() having run
    * first.
    */
   private POPanelEditResourceDependencies moPanelResDepen;

   private JLabel               moUseInDetailedPlanning;

   /**
    * @param poIdentifier BaseID-Komponente.
    */
   public PO2RMEditResourceDialog( final POIdentifier poIdentifier )
   {
      super( poIdentifier, JOptionPane.getRootFrame(), JPOMessages.getString( "l_edit_resource_titel" ), true );
      // The characteristic and permission panels must exist before initialize(), because building
      // the tabbed pane adds both of them as tabs. Their identifiers hang below this dialog's full
      // identifier.
      mPanelCharacteristic =
         new POPanelCharacteristicBar( new POIdentifier( getFullIdentifier(),
                                                         "Merkmale"
                                       )
                                     );
      mPanelPermission =
         new POPanelPermission( new POIdentifier( getFullIdentifier(),
                                                  "Rechte"
                               )
                                                            );
      initialize();
      // Centering comes after initialize(), because initialize() fixes the dialog's size and
      // centering needs that size.
      moveCenterOnParent();
   }

   /**
    * This method initializes this
    */
   protected void initialize()
   {
      //Produktivitätsfaktor
      moLabelEfficiency = new JLabel( JPOMessages.getString("l_rm_RMERD_prodfaktor") );
      // moEfficiency and its label are created first because getJContentPane below builds the
      // capacity grid that places them. The label is registered with the field through
      // addComponent. The field uses the whole-number formatter moIF.
      moEfficiency = new POIdentifiedFormattedTextField( new POIdentifier( 
            getFullIdentifier() + ".Kapazitäten", "Produktivitätsfaktor" ), moIF );
      moEfficiency.addComponent( moLabelEfficiency );
      
      this.setTitle( JPOMessages.getString( "l_edit_resource_titel" ) );
      this.setSize( 549, 675 );
      // Setting the content pane starts the lazy chain: content pane, then base panel, then tabbed
      // pane, then every tab and its fields. After this call all input components exist, which the
      // button wiring and setResource depend on.
      this.setContentPane( getJContentPane() );

      // The quit action and the explicit save action are both constructed with the dialog itself.
      final Action quit = new PORMQuitDialogAction( this );
      final Action uebernehmen = new PORMExplicitSaveResourceAction( this );
      // OK is built from the save action and the quit action, passed in that order. The same
      // save-action instance also backs the separate apply button set below.
      final Action ok = new PORMApplyAction( JPOMessages.getString( "b_apply" ), new Action[] { uebernehmen, quit } );

      getPORMDialogBasePanel().setBeendenButtonAction( quit, JPOMessages.getString( "b_quit" ) );
      getPORMDialogBasePanel().setOKButtonAction( ok, JPOMessages.getString( "b_OK" ) );
      getPORMDialogBasePanel().setUebernehmenButtonAction( uebernehmen, JPOMessages.getString( "b_apply" ) );

      // Making OK the root pane's default button lets the Enter key trigger it from any field that
      // does not consume Enter itself.
      this.getRootPane().setDefaultButton( getPORMDialogBasePanel().getOkButton() );

      // setResource sets the standard-capacity checkbox with setSelected, which fires no
      // ActionEvent. This listener therefore runs useStandardCapacityChanged once the window
      // opens, so the enabled state of the default and weekday fields matches the checkbox the
      // user sees.
      addWindowListener( new WindowAdapter()
      {
         @Override
         public void windowOpened( final WindowEvent evt )
         {
            useStandardCapacityChanged();
         }
      } );
      LOG.info( "Size:" + this.getSize() );
      try
      {
         // The init hook is given the dialog and runs last, after every tab and field exists. Any
         // exception it throws is only logged, so a failing hook does not stop the dialog from
         // being built or shown.
         new ResmanInitResourceDialog( this ).execute();
      }
      catch( final Exception ex )
      {
         LOG.error( ex, ex );
      }
   }

   /**
    * This method initializes jContentPane
    * 
    * @return javax.swing.JPanel
    */
   private JPanel getJContentPane()
   {
      if ( jContentPane == null )
      {
         jContentPane = new JPanel();
         jContentPane.setLayout( new BorderLayout() );
         // The base panel fills the whole content pane; it holds the tabbed pane in its center and
         // the quit, OK and apply buttons wired in initialize().
         jContentPane.add( getPORMDialogBasePanel(), java.awt.BorderLayout.CENTER );
      }
      return jContentPane;
   }

   /**
    * This method initializes PORMDialogBasePanel1
    * 
    * @return de.eltevio.planout.ressourceManager.gui.dialog.PORMDialogBasePanel
    */
   private PORMDialogBasePanel getPORMDialogBasePanel()
   {
      // Like the other getters in this class, this builds its component on the first call and
      // returns the same instance afterwards. Calling it early, as initialize() does, also builds
      // the complete tabbed pane.
      if ( dialogBasePanel == null )
      {
         dialogBasePanel = new PORMDialogBasePanel();
         dialogBasePanel.add( getJTabbedPane(), java.awt.BorderLayout.CENTER );
      }
      return dialogBasePanel;
   }

   /**
    * Übergibt dem Dialog die zu bearbeitende Resource.
    * @param loResource PO2Resource
    */
   public void setResource( final PO2Resource loResource )
   {
      // Capacities are stored in milliseconds. Dividing by 3,600,000 converts them to hours, so a
      // stored 28,800,000 is displayed as 8 hours with two decimals.
      final long MILLISECPERHOUR = 3600000;
      moResource = loResource;
      // A resource counts as a group as soon as getChildren() holds one entry; an empty child list
      // means a single resource.
      mbIsResGroup = moResource.getChildren().size() > 0;
      // The distribution panel receives the resource even when its tab is then removed for a new
      // resource. Removal only detaches the tab, and writeValuesToResource still asks this panel
      // to write its values.
      moPanelKapDistr.setResource( loResource );
      if ( loResource.isNew() )
      {
         jTabbedPane.remove( moPanelKapDistr );
      }

      // General-tab fields are filled first through the main panel, which owns the calendar combo
      // used later for the working-time bounds.
      getMoMainPanel().setResource( loResource );

      getFieldCapacityUnit().setSelectedItem( moResource.getProperty( "capacity_unit" ) );
      getFieldCostSection().setSelectedItem( moResource.getPropertyObject( "cost_section" ) );

      // Created-by is read with toString() on the property object, while updated-by uses
      // getProperty. Both timestamps are cast to Date before moDF formats them, so those
      // properties must hold Date values.
      getFieldCreatedBy().setText( moResource.getPropertyObject( "CREATEDBY" ).toString() );
      getFieldCreatedOn().setText( moDF.format( (Date)moResource.getPropertyObject( "CREATEDON" ) ) );
      getFieldDefaultCapacity().setText( moNF.format( moResource.getDefaultCapacity() / MILLISECPERHOUR ) );
      getFieldMondayCapacity().setText( moNF.format( moResource.getCapMonday() / MILLISECPERHOUR ) );
      getFieldTuesdayCapacity().setText( moNF.format( moResource.getCapTuesday() / MILLISECPERHOUR ) );
      getFieldThursdayCapacity().setText( moNF.format( moResource.getCapThursday() / MILLISECPERHOUR ) );
      getFieldWednsdayCapacity().setText( moNF.format( moResource.getCapWednesday() / MILLISECPERHOUR ) );
      getFieldFridayCapacity().setText( moNF.format( moResource.getCapFriday() / MILLISECPERHOUR ) );
      getFieldSaturdayCapacity().setText( moNF.format( moResource.getCapSaturday() / MILLISECPERHOUR ) );
      getFieldSundayCapacity().setText( moNF.format( moResource.getCapSunday() / MILLISECPERHOUR ) );

      // For a group, the standard-capacity checkbox and every capacity input are disabled. Because
      // the checkbox is disabled, useStandardCapacityChanged later leaves these fields alone
      // instead of re-enabling the side that matches the checkbox.
      if ( mbIsResGroup )
      {
         fieldUseStandardCapacity.setEnabled( false );
         labelCapacities.setEnabled( false );
         fieldDefaultCapacity.setEnabled( false );
         fieldMondayCapacity.setEnabled( false );
         fieldTuesdayCapacity.setEnabled( false );
         fieldWednsdayCapacity.setEnabled( false );
         fieldThursdayCapacity.setEnabled( false );
         fieldFridayCapacity.setEnabled( false );
         fieldSaturdayCapacity.setEnabled( false );
         fieldSundayCapacity.setEnabled( false );
      }

      // Fractions are shown as percentages. An endangerment weighting of 0.25 appears as 25 with
      // two decimals, and writeValuesToResource divides by 100 again to store 0.25.
      getFieldEndangerment().setText( moNF.format( moResource.getEndangermentWeighting() * 100 ) );

      // The free categories are selected by their stored property objects, and the free text
      // fields are filled from the string properties FREE1 to FREE5.
      getFieldFreeCat1().setSelectedItem( moResource.getPropertyObject( "FREE1_CAT" ) );
      getFieldFreeCat2().setSelectedItem( moResource.getPropertyObject( "FREE2_CAT" ) );
      getFieldFreeCat3().setSelectedItem( moResource.getPropertyObject( "FREE3_CAT" ) );
      getFieldFreeCat4().setSelectedItem( moResource.getPropertyObject( "FREE4_CAT" ) );
      getFieldFreeCat5().setSelectedItem( moResource.getPropertyObject( "FREE5_CAT" ) );
      getFieldFreeField1().setText( moResource.getProperty( "FREE1" ) );
      getFieldFreeField2().setText( moResource.getProperty( "FREE2" ) );
      getFieldFreeField3().setText( moResource.getProperty( "FREE3" ) );
      getFieldFreeField4().setText( moResource.getProperty( "FREE4" ) );
      getFieldFreeField5().setText( moResource.getProperty( "FREE5" ) );
      // The wage rate is a Double property and is shown unscaled in two-decimal format, so a rate
      // of 42.5 appears as 42.50 in an English locale.
      getFieldHourlyWageRate().setText( moNF.format( ( (Double)moResource.getPropertyObject( "hourly_wage_rate" ) )
         .doubleValue() ) );
      // Load max and efficiency are also shown multiplied by 100. A load max of 1.2 appears as 120
      // with two decimals, and an efficiency of 0.95 appears as 95 through the whole-number
      // formatter.
      getFieldLoadMax().setText( moNF.format( moResource.getLoadMax() * 100 ) );
      getFieldNumberWorkingUnits().setText( moNF.format( moResource.getNumberWorkingUnits() ) );
      moEfficiency.setText( moIF.format( moResource.getEfficiency() * 100 ) );

      getFieldUpdatedBy().setText( moResource.getProperty( "UPDATEDBY" ) );
      getFieldUpdatedOn().setText( moDF.format( (Date)moResource.getPropertyObject( "UPDATEDON" ) ) );

      // setSelected does not fire the checkbox's ActionListener, so the capacity fields' enabled
      // state is not updated here. The windowOpened listener installed in initialize() takes care
      // of it.
      getFieldUseStandardCapacity().setSelected( moResource.getCapType().shouldSelect() );

      // moInfoPanel is the instance that getMoInfoPanel stored while the tabbed pane was built, so
      // the data goes into the panel actually shown on the info tab.
      moInfoPanel.initialize( moResource );
      
      // The notification address fields are plain text, filled directly from the resource's TO and
      // CC mail strings.
      moFieldEmailCC.setText( moResource.getMailsCC() );
      moFieldEmailTO.setText( moResource.getMailsTO() );
      try
      {
         // A failure while filling the characteristic panel is logged, and loading continues with
         // the dependency and permission panels.
         mPanelCharacteristic.initPanel( loResource );
      }
      catch( final Exception e )
      {
         LOG.error( e, e );
      }
      // moPanelResDepen exists only after getJTabbedPane has run, which initialize() guarantees
      // from the constructor.
      moPanelResDepen.writeDataToPanel( loResource );
      mPanelPermission.writeDataToPanel( loResource );
      if ( loResource.isNew() )
      {
         jTabbedPane.remove( moPanelResDepen );
      }


      // The flag has to be set before setHashmapAndFPTextfields below, because that method
      // recomputes the weekday bounds only when the flag is already true when it is called.
      loFinePlPanelEnabled = ( moResource.getUsedInDetailedPlanning() );

      if ( moResource.getUsedInDetailedPlanning() )
      {
         // The checkbox is only ever selected at this point, never cleared.
         // setHashmapAndFPTextfields sets it from the resource afterwards in both cases.
         moUseInDetailedPlanningCheck.setSelected( true );
         setPanelFinePlEnabled( true );
      }
      else
      {
         setPanelFinePlEnabled( false );
      }

      // The resource's own calendar key is used for the first computation. Later recomputations,
      // triggered from the calendar combo or the detailed-planning checkbox, use the calendar
      // currently selected on the general tab instead.
      setHashmapAndFPTextfields( moResource.getCalendarFK(), moResource );

   }

   /**
    * @param inResCalFK
    * @param poResource
    */
   public void setHashmapAndFPTextfields( final long inResCalFK, final PO2Resource poResource )
   {
      {
         // The given resource becomes the dialog's resource. Callers in this class pass either the
         // resource just loaded or moResource itself, so the reference normally stays the same
         // object.
         this.moResource = poResource;
         // The bounds are computed only when detailed planning was already flagged on entry.
         // Otherwise the seven weekday arrays keep whatever values they had before.
         if ( loFinePlPanelEnabled )
         {
            try
            {
               // The calendar is fetched by key from the buffer delegate. A failure there, or
               // anywhere in the loop such as a day name that does not parse as an integer, is
               // logged. The arrays then keep what they held up to that point.
               final PO2WorkCalendar2 loCal =
                  JPOInterface.getInstance().getBufferDelegate()
                     .getWorkCalendar( inResCalFK );
               // Maps the weekday number parsed from each day's name to a two-element array
               // holding the earliest start and the latest end seen for that weekday.
               final HashMap<Integer, Date[]> loHash = new HashMap<>();
               // Indices run from 1 to size minus 2. With two calendar days or fewer, no entry is
               // processed and the weekday arrays keep their earlier values.
               for( int i = 1; i < loCal.getWorkCalendarDays().size() - 1; i++ ) // The first and the last entry
               // are skipped
               {
                  // Days that are not working days are ignored. The first working day seen for a
                  // weekday is inserted with its own interval, and each later day with the same
                  // weekday can only widen that interval.
                  final POWorkCalendarDay loDay = loCal.getWorkCalendarDays().get( i );
                  // only working days
                  if ( loDay.getWorkingDay() )
                  {
                     // Find first and last working hour for each weekday
                     if ( !loHash.containsKey( Integer.parseInt( loDay.getDayName() ) ) )
                     {
                        // insert if day is not found
                        loHash.put( Integer.parseInt( loDay.getDayName() ), new Date[] { new Date( loDay.getIntervalFrom().getTime() % 86400000L ),
                           new Date( loDay.getIntervalTo().getTime() % 86400000L ) } );
                     }
                     else
                     {
                        // find min value DateFrom and max value DateTo
                        final Date[] loHashArray = loHash.get( Integer.parseInt( loDay.getDayName() ) );
                        // Taking the epoch time modulo 86,400,000 ms, one day, keeps only the time
                        // of day since UTC midnight, so intervals on different dates can be
                        // compared. Example: Monday intervals 08:00–12:00 and 13:00–17:00 reduce
                        // to 28,800,000–43,200,000 and 46,800,000–61,200,000, and min and max give
                        // 08:00–17:00.
                        final long Value1 = Math.min( loHashArray[ 0 ].getTime(), loDay.getIntervalFrom().getTime()
                           % 86400000L );
                        final long Value2 = Math.max( loHashArray[ 1 ].getTime(), loDay.getIntervalTo().getTime()
                           % 86400000L );
                        // Fresh Date objects are put into a new array, so arrays already handed
                        // out to the weekday fields are not changed in place.
                        final Date workTimeAM = new Date();
                        workTimeAM.setTime( Value1 );
                        final Date workTimePM = new Date();
                        workTimePM.setTime( Value2 );
                        // put new value
                        loHash.put( Integer.parseInt( loDay.getDayName() ), new Date[] { workTimeAM, workTimePM } );
                     }
                  }
                  // Read out the arrays per weekday
                  loHashArraySunday = loHash.get( 1 );
                  // Key 1 is read as Sunday through key 7 as Saturday. The fields are reassigned
                  // after every processed day, so once the loop ends they reflect the finished
                  // map, and a weekday missing from the map leaves its field null.
                  loHashArrayMonday = loHash.get( 2 );
                  loHashArrayTuesday = loHash.get( 3 );
                  loHashArrayWednesday = loHash.get( 4 );
                  loHashArrayThursday = loHash.get( 5 );
                  loHashArrayFriday = loHash.get( 6 );
                  loHashArraySaturday = loHash.get( 7 );
               }
            }
            catch( final Exception e )
            {
               LOG.error( e, e );
            }
         }
      };
      // After any recomputation the flag is refreshed from the resource, so the new value only
      // takes effect on the next call. The checkbox is then set to match the resource.
      if ( moResource.getUsedInDetailedPlanning() )
      {
         loFinePlPanelEnabled = true;
      }
      else
      {
         loFinePlPanelEnabled = false;
      }
      moUseInDetailedPlanningCheck.setSelected( poResource.getUsedInDetailedPlanning() );
   }

   /**
    * Getter für die Ressourcen.
    * @return Ressource, die ueber setResource gesetzt wurde
    */
   @Override
   public PO2Resource getResource()
   {
      return moResource;
   }

   /**
    * Schreibt die Daten der Felder in das Objekt (keine DB!)
    * @param loResource Ziel Ressource
    */
   @Override
   public void writeValuesToResource( final JPOInterfaceResource loResource )
   {


      // Only a PO2Resource can be written. Any other implementation makes the method throw a
      // RuntimeException with a localized message before any value is copied.
      if ( !( loResource instanceof PO2Resource ) )
      {
         throw new RuntimeException( JPOMessages.getString( "PO2RMEditResourceDialog.0" ) );
      }
      final PO2Resource poResource = (PO2Resource)loResource;
      // General-tab values go in first through the main panel. The parent ID is copied from the
      // dialog's own resource, so a separate target object keeps the same place in the hierarchy.
      getMoMainPanel().writeValuesToResource( poResource );
      poResource.setParentID( moResource.getParentID() );
      // Combo selections are stored as returned. This first capacity_unit write is replaced
      // further down, where a null selection is turned into an empty string.
      poResource.setProperty( "capacity_unit", getFieldCapacityUnit().getSelectedItem() );

      poResource.setProperty( "FREE1", getFieldFreeField1().getText() );
      poResource.setProperty( "FREE1_CAT", getFieldFreeCat1().getSelectedItem() );
      poResource.setProperty( "FREE2", getFieldFreeField2().getText() );
      poResource.setProperty( "FREE2_CAT", getFieldFreeCat2().getSelectedItem() );
      poResource.setProperty( "FREE3", getFieldFreeField3().getText() );
      poResource.setProperty( "FREE3_CAT", getFieldFreeCat3().getSelectedItem() );
      poResource.setProperty( "FREE4", getFieldFreeField4().getText() );
      poResource.setProperty( "FREE4_CAT", getFieldFreeCat4().getSelectedItem() );
      poResource.setProperty( "FREE5", getFieldFreeField5().getText() );
      poResource.setProperty( "FREE5_CAT", getFieldFreeCat5().getSelectedItem() );
      // The external ID comes from the info panel, and the notification addresses come from the
      // two text fields on the miscellaneous tab.
      poResource.setExternalID( moInfoPanel.getExternalID() );
      
      poResource.setMailsCC(moFieldEmailCC.getText());
      poResource.setMailsTO(moFieldEmailTO.getText());
      

      // Hours typed by the user are multiplied by 3,600,000 to get milliseconds, so 7.5 hours
      // becomes 27,000,000.
      final long MILLISECPERHOUR = 3600000;
      // Everything parsed in this block stops at the first field that fails to parse. The error is
      // logged and thrown on, so the half-written resource is not saved and the save action shows
      // the error.
      try
      {
         // There are three cases. A group gets zero everywhere. With standard capacity, only the
         // default value is parsed and every weekday is zeroed. Otherwise the seven weekday values
         // are parsed and the default is zeroed. Only one of the two capacity models is ever
         // non-zero after a write.
         if ( !mbIsResGroup )
         {
            if ( fieldUseStandardCapacity.isSelected() )
            {
               poResource.setDefaultCapacity( moNF.parse( getFieldDefaultCapacity()
                  .getText() ).doubleValue()
                  * MILLISECPERHOUR );
               poResource.setCapMonday( 0 );
               poResource.setCapTuesday( 0 );
               poResource.setCapWednesday( 0 );
               poResource.setCapThursday( 0 );
               poResource.setCapFriday( 0 );
               poResource.setCapSaturday( 0 );
               poResource.setCapSunday( 0 );
            }
            else
            {
               poResource.setDefaultCapacity( 0 );
               poResource.setCapMonday( moNF.parse( getFieldMondayCapacity()
                  .getText() ).doubleValue()
                  * MILLISECPERHOUR );
               poResource.setCapTuesday( moNF.parse( getFieldTuesdayCapacity()
                  .getText() ).doubleValue()
                  * MILLISECPERHOUR );
               poResource.setCapWednesday( moNF.parse( getFieldWednsdayCapacity()
                  .getText() ).doubleValue()
                  * MILLISECPERHOUR );
               poResource.setCapThursday( moNF.parse( getFieldThursdayCapacity()
                  .getText() ).doubleValue()
                  * MILLISECPERHOUR );
               poResource.setCapFriday( moNF.parse( getFieldFridayCapacity()
                  .getText() ).doubleValue()
                  * MILLISECPERHOUR );
               poResource.setCapSaturday( moNF.parse( getFieldSaturdayCapacity()
                  .getText() ).doubleValue()
                  * MILLISECPERHOUR );
               poResource.setCapSunday( moNF.parse( getFieldSundayCapacity()
                  .getText() ).doubleValue()
                  * MILLISECPERHOUR );
            }
         }
         else
         {
            poResource.setDefaultCapacity( 0 );
            poResource.setCapMonday( 0 );
            poResource.setCapTuesday( 0 );
            poResource.setCapWednesday( 0 );
            poResource.setCapThursday( 0 );
            poResource.setCapFriday( 0 );
            poResource.setCapSaturday( 0 );
            poResource.setCapSunday( 0 );
         }

         // The wage rate is parsed with the two-decimal formatter and stored unscaled as a Double.
         poResource.setProperty( "hourly_wage_rate", Double.valueOf( moNF.parse( getFieldHourlyWageRate()
                  .getText() ).doubleValue() ) );
         // Percent fields are divided by 100, which reverses setResource: "25" becomes an
         // endangerment weighting of 0.25, "120" a load max of 1.2 and "95" an efficiency of 0.95.
         // Working units are parsed without scaling and stored as a float.
         poResource.setEndangermentWeighting( moIF.parse( getFieldEndangerment().getText() ).doubleValue() / 100 );
         poResource.setNumberWorkingUnits( moIF.parse( getFieldNumberWorkingUnits().getText() ).floatValue() );
         poResource.setLoadMax( moIF.parse( getFieldLoadMax().getText() ).doubleValue() / 100 );
         poResource.setEfficiency( moIF.parse( moEfficiency.getText() ).doubleValue() / 100 );
      }
      catch( final Exception ex )
      {
         LOG.error( ex, ex );
         throw new RuntimeException( ex.getMessage(), ex );
      }
      // The capacity type follows the checkbox even for groups, whose capacities were all zeroed
      // above. Unchecked means weekday capacities and checked means standard capacity.
      if ( !getFieldUseStandardCapacity().isSelected() )
      {
         poResource.setCapType( PO2Resource.POTypeCapCalc.WEEK_DAY );
      }
      else
      {
         poResource.setCapType( PO2Resource.POTypeCapCalc.STANDARD );
      }
      // A null combo selection is stored as an empty string, so the cost-section and capacity-unit
      // properties end up non-null after every write.
      if ( getFieldCostSection().getSelectedItem() != null )
      {
         poResource.setProperty( "cost_section", getFieldCostSection().getSelectedItem() );
      }
      else
      {
         poResource.setProperty( "cost_section", "" );
      }

      if ( getFieldCapacityUnit().getSelectedItem() != null )
      {
         poResource.setProperty( "capacity_unit", getFieldCapacityUnit().getSelectedItem() );
      }
      else
      {
         poResource.setProperty( "capacity_unit", "" );
      }

      // The sub-panels write their own parts last. The detailed-planning flag comes from the
      // checkbox on the capacity tab and overrides whatever the checkbox listener set earlier.
      mPanelCharacteristic.readDataFromPanel( poResource );
      mPanelPermission.readDataFromPanel( poResource );
      moPanelKapDistr.writeValuesToResource( poResource );
      moPanelResDepen.readDataFromPanel( poResource );
      poResource.setUsedInDetailedPlanning( moUseInDetailedPlanningCheck.isSelected() );
   }

   /**
    * This method initializes jTabbedPane
    * 
    * @return javax.swing.JTabbedPane
    */
   private JTabbedPane getJTabbedPane()
   {
      if ( jTabbedPane == null )
      {
         // The tab order is general, capacities, capacity distribution, dependencies,
         // miscellaneous, characteristics, permissions, free fields and info. Tabs whose panel
         // reports itself as not visible are skipped, so tab positions depend on that state. The
         // general, characteristics, permissions and info tabs are always added.
         jTabbedPane = new OCTabbedPane();
         jTabbedPane.addTab( JPOMessages.getString( "l_allgemein_tab" ), null, getMoMainPanel(), null );
         // The visibility check itself calls getMoKapazitaetsPanel, which builds the whole
         // capacity tab. Its fields therefore exist even when the tab is not added, and the same
         // holds for the miscellaneous and free-field panels.
         if ( getMoKapazitaetsPanel().isVisible() )
         {
            jTabbedPane.addTab( JPOMessages.getString( "l_kapazitaeten_tab" ), null, getMoKapazitaetsPanel(), null );
         }
         if ( moPanelKapDistr.isVisible() )
         {
            jTabbedPane.addTab( JPOMessages.getString( "PO2RMEditResourceDialog.Kap_verteilung" ),
                                moPanelKapDistr );
         }
         // The dependency panel is created here rather than in a lazy getter, so setResource and
         // writeValuesToResource can only run after this method has run.
         moPanelResDepen = new POPanelEditResourceDependencies( new POIdentifier( this, "Abhängigkeiten" ) );
         if ( moPanelResDepen.isVisible() )
         {
            jTabbedPane.addTab( JPOMessages.getString( "PO2RMEditResourceDialog.Abhaengigkeiten" ),
                                moPanelResDepen );
         }
         if ( getMoKostenPanel().isVisible() )
         {
            jTabbedPane.addTab( JPOMessages.getString( "l_miscellaneous" ), null, getMoKostenPanel(), null );
         }
         jTabbedPane.addTab( JPOMessages.getString( "l_CharacteristicBar" ), mPanelCharacteristic );
         jTabbedPane.add( JPOMessages.getString( "l_rm_RMERD_rechte" ), mPanelPermission );
         if ( getMoFreiPanel().isVisible() )
         {
            jTabbedPane.addTab( JPOMessages.getString( "l_free_fields_tab" ), null, getMoFreiPanel(), null );
         }
         jTabbedPane.addTab( JPOMessages.getString( "l_info_tab" ), null, getMoInfoPanel(), null );
      }
      return jTabbedPane;
   }

   /**
    * This method initializes moFreiPanel
    * 
    * @return POPanel
    */
   private POPanel getMoFreiPanel()
   {
      if ( moFreiPanel == null )
      {
         // moFreiPanel is assigned before any input getter runs, because each free field and
         // category builds its identifier from moFreiPanel.getFullIdentifier().
         moFreiPanel = new POPanel( new POIdentifier( getFullIdentifier(), "Freie Felder" ), new POGUIComponentProperties() );
         moFreiPanel.setLayout( new BorderLayout() );
         final GridBagConstraints consGridBagConstraints92 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints82 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints72 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints62 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints52 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints42 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints39 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints211 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints112 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints171 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints161 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints162 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints163 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints164 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints165 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints166 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints167 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints168 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints169 = new GridBagConstraints();
         final GridBagConstraints consGridBagConstraints170 = new GridBagConstraints();

         // The grid has two columns. Labels sit in column 0, rows 0–9: five free text fields
         // followed by five categories. Inputs sit in column 1 with weightx 1, so they take all
         // extra width. Category labels stretch horizontally, while text-field labels keep their
         // size and sit to the west.
         final JPanel loInnerPanel = new JPanel();
         loInnerPanel.setLayout( new GridBagLayout() );

         // ---
         consGridBagConstraints161.gridx = 0;
         consGridBagConstraints161.gridy = 0;
         consGridBagConstraints161.insets = new Insets( 5, 5, 5, 5 );
         consGridBagConstraints161.anchor = GridBagConstraints.WEST;

         consGridBagConstraints162.gridx = 0;
         consGridBagConstraints162.gridy = 1;
         consGridBagConstraints162.insets = new Insets( 5, 5, 5, 5 );
         consGridBagConstraints162.anchor = GridBagConstraints.WEST;

         consGridBagConstraints163.gridx = 0;
         consGridBagConstraints163.gridy = 2;
         consGridBagConstraints163.insets = new Insets( 5, 5, 5, 5 );
         consGridBagConstraints163.anchor = GridBagConstraints.WEST;

         consGridBagConstraints164.gridx = 0;
         consGridBagConstraints164.gridy = 3;
         consGridBagConstraints164.insets = new Insets( 5, 5, 5, 5 );
         consGridBagConstraints164.anchor = GridBagConstraints.WEST;

         consGridBagConstraints165.gridx = 0;
         consGridBagConstraints165.gridy = 4;
         consGridBagConstraints165.insets = new Insets( 5, 5, 5, 5 );
         consGridBagConstraints165.anchor = GridBagConstraints.WEST;

         consGridBagConstraints166.gridx = 0;
         consGridBagConstraints166.gridy = 5;
         consGridBagConstraints166.insets = new Insets( 5, 5, 5, 5 );
         consGridBagConstraints166.fill = GridBagConstraints.HORIZONTAL;

         consGridBagConstraints167.gridx = 0;
         consGridBagConstraints167.gridy = 6;
         consGridBagConstraints167.insets = new Insets( 5, 5, 5, 5 );
         consGridBagConstraints167.fill = GridBagConstraints.HORIZONTAL;

         consGridBagConstraints168.gridx = 0;
         consGridBagConstraints168.gridy = 7;
         consGridBagConstraints168.insets = new Insets( 5, 5, 5, 5 );
         consGridBagConstraints168.fill = GridBagConstraints.HORIZONTAL;

         consGridBagConstraints169.gridx = 0;
         consGridBagConstraints169.gridy = 8;
         consGridBagConstraints169.insets = new Insets( 5, 5, 5, 5 );
         consGridBagConstraints169.fill = GridBagConstraints.HORIZONTAL;

         consGridBagConstraints170.gridx = 0;
         consGridBagConstraints170.gridy = 9;
         consGridBagConstraints170.insets = new Insets( 5, 5, 5, 5 );
         consGridBagConstraints170.fill = GridBagConstraints.HORIZONTAL;

         // ---
         consGridBagConstraints171.gridx = 1;
         consGridBagConstraints171.gridy = 0;
         consGridBagConstraints171.weightx = 1.0D;
         consGridBagConstraints171.fill = GridBagConstraints.HORIZONTAL;
         consGridBagConstraints171.insets = new Insets( 5, 5, 5, 5 );

         consGridBagConstraints112.gridx = 1;
         consGridBagConstraints112.gridy = 1;
         consGridBagConstraints112.weightx = 1.0D;
         consGridBagConstraints112.fill = GridBagConstraints.HORIZONTAL;
         consGridBagConstraints112.insets = new Insets( 5, 5, 5, 5 );

         consGridBagConstraints211.gridx = 1;
         consGridBagConstraints211.gridy = 2;
         consGridBagConstraints211.weightx = 1.0D;
         consGridBagConstraints211.fill = GridBagConstraints.HORIZONTAL;
         consGridBagConstraints211.insets = new Insets( 5, 5, 5, 5 );

         consGridBagConstraints39.gridx = 1;
         consGridBagConstraints39.gridy = 3;
         consGridBagConstraints39.weightx = 1.0D;
         consGridBagConstraints39.fill = GridBagConstraints.HORIZONTAL;
         consGridBagConstraints39.insets = new Insets( 5, 5, 5, 5 );

         consGridBagConstraints42.gridx = 1;
         consGridBagConstraints42.gridy = 4;
         consGridBagConstraints42.weightx = 1.0D;
         consGridBagConstraints42.fill = GridBagConstraints.HORIZONTAL;
         consGridBagConstraints42.insets = new Insets( 5, 5, 5, 5 );

         consGridBagConstraints52.gridx = 1;
         consGridBagConstraints52.gridy = 5;
         consGridBagConstraints52.weightx = 1.0D;
         consGridBagConstraints52.fill = GridBagConstraints.HORIZONTAL;
         consGridBagConstraints52.insets = new Insets( 5, 5, 5, 5 );

         consGridBagConstraints62.gridx = 1;
         consGridBagConstraints62.gridy = 6;
         consGridBagConstraints62.weightx = 1.0D;
         consGridBagConstraints62.fill = GridBagConstraints.HORIZONTAL;
         consGridBagConstraints62.insets = new Insets( 5, 5, 5, 5 );

         consGridBagConstraints72.gridx = 1;
         consGridBagConstraints72.gridy = 7;
         consGridBagConstraints72.weightx = 1.0D;
         consGridBagConstraints72.fill = GridBagConstraints.HORIZONTAL;
         consGridBagConstraints72.insets = new Insets( 5, 5, 5, 5 );

         consGridBagConstraints82.gridx = 1;
         consGridBagConstraints82.gridy = 8;
         consGridBagConstraints82.weightx = 1.0D;
         consGridBagConstraints82.fill = GridBagConstraints.HORIZONTAL;
         consGridBagConstraints82.insets = new Insets( 5, 5, 5, 5 );

         consGridBagConstraints92.gridx = 1;
         consGridBagConstraints92.gridy = 9;
         consGridBagConstraints92.weightx = 1.0D;
         consGridBagConstraints92.fill = GridBagConstraints.HORIZONTAL;
         consGridBagConstraints92.insets = new Insets( 5, 5, 5, 5 );

         // Labels are created before their inputs on purpose. The input getters pass the label
         // fields directly instead of calling the label getters, so a label that had not been
         // built yet would be passed as null.
         loInnerPanel.add( getLabelFreeField1(), consGridBagConstraints161 );
         loInnerPanel.add( getLabelFreeField2(), consGridBagConstraints162 );
         loInnerPanel.add( getLabelFreeField3(), consGridBagConstraints163 );
         loInnerPanel.add( getLabelFreeField4(), consGridBagConstraints164 );
         loInnerPanel.add( getLabelFreeField5(), consGridBagConstraints165 );
         loInnerPanel.add( getLabelFreeCat1(), consGridBagConstraints166 );
         loInnerPanel.add( getLabelFreeCat2(), consGridBagConstraints167 );
         loInnerPanel.add( getLabelFreeCat3(), consGridBagConstraints168 );
         loInnerPanel.add( getLabelFreeCat4(), consGridBagConstraints169 );
         loInnerPanel.add( getLabelFreeCat5(), consGridBagConstraints170 );

         // Each input first stores its grid constraints in its GUI properties and is then added
         // with the same constraints.
         getFieldFreeField1().getGuiElementProperties().setConstraints( consGridBagConstraints171 );
         loInnerPanel.add( getFieldFreeField1(), consGridBagConstraints171 );

         getFieldFreeField2().getGuiElementProperties().setConstraints( consGridBagConstraints112 );
         loInnerPanel.add( getFieldFreeField2(), consGridBagConstraints112 );

         getFieldFreeField3().getGuiElementProperties().setConstraints( consGridBagConstraints211 );
         loInnerPanel.add( getFieldFreeField3(), consGridBagConstraints211 );

         getFieldFreeField4().getGuiElementProperties().setConstraints( consGridBagConstraints39 );
         loInnerPanel.add( getFieldFreeField4(), consGridBagConstraints39 );

         getFieldFreeField5().getGuiElementProperties().setConstraints( consGridBagConstraints42 );
         loInnerPanel.add( getFieldFreeField5(), consGridBagConstraints42 );

         getFieldFreeCat1().getGuiElementProperties().setConstraints( consGridBagConstraints52 );
         loInnerPanel.add( getFieldFreeCat1(), consGridBagConstraints52 );

         getFieldFreeCat2().getGuiElementProperties().setConstraints( consGridBagConstraints62 );
         loInnerPanel.add( getFieldFreeCat2(), consGridBagConstraints62 );

         getFieldFreeCat3().getGuiElementProperties().setConstraints( consGridBagConstraints72 );
         loInnerPanel.add( getFieldFreeCat3(), consGridBagConstraints72 );

         getFieldFreeCat4().getGuiElementProperties().setConstraints( consGridBagConstraints82 );
         loInnerPanel.add( getFieldFreeCat4(), consGridBagConstraints82 );

         getFieldFreeCat5().getGuiElementProperties().setConstraints( consGridBagConstraints92 );
         loInnerPanel.add( getFieldFreeCat5(), consGridBagConstraints92 );
         // Placing the grid at NORTH of a BorderLayout keeps the rows packed at the top instead of
         // spreading them over the tab's full height.
         moFreiPanel.add( loInnerPanel, java.awt.BorderLayout.NORTH );
      }
      return moFreiPanel;
   }

   /**
    * This method initializes moMainPanel
    * 
    * @return PO2RMMainPanel
    */
   private PO2RMMainPanel getMoMainPanel()
   {
      if ( moMainPanel == null )
      {
         // The general tab. It is created on first use and shared by setResource,
         // writeValuesToResource, both calendar listeners and getShortName.
         moMainPanel = new PO2RMMainPanel(new POIdentifier( getFullIdentifier(), "Allgemein" ));
      }
      return moMainPanel;
   }

   /**
    * This method initializes moInfoPanel
    * 
    * @return javax.swing.JPanel
    */
   private JPanel getMoInfoPanel()
   {
     // This getter builds a new info panel on every call and stores it in moInfoPanel. It is
     // called once, from getJTabbedPane, so moInfoPanel is the instance shown as the info tab.
     moInfoPanel = new POInfoPanel();

      return moInfoPanel;
   }

   /**
    * This method initializes moKapazitaetsPanel
    * 
    * @return javax.swing.JPanel
    */
   private POPanel getMoKapazitaetsPanel()
   {
      if ( moKapazitaetsPanel == null )
      {
         // The panel is assigned before any child component is built, because every capacity
         // field's identifier starts with moKapazitaetsPanel.getFullIdentifier().
         moKapazitaetsPanel = 
            new POPanel( new POIdentifier( getFullIdentifier(), "Kapazitäten" ), new POGUIComponentProperties() );

         // When a different calendar is chosen on the general tab, the weekday working-time bounds
         // are recomputed from the chosen calendar's ID for the current resource.
         getMoMainPanel().moPanelCalendar.moCombo.addActionListener( new ActionListener()
         {
            public void actionPerformed( final ActionEvent e )
            {
               setHashmapAndFPTextfields( getMoMainPanel().moPanelCalendar.moCombo.getSelection().getID(), moResource );
            }
         } );

         moKapazitaetsPanel.setLayout( new BorderLayout() );
         final JPanel loInnerPanel = new JPanel();
         // Vertical stack: the unit selector, a separator, the standard-capacity row, a separator,
         // the weekday grid and a closing separator.
         loInnerPanel.setLayout( new BoxLayout( loInnerPanel, javax.swing.BoxLayout.Y_AXIS ) );

         loInnerPanel.add( getPanelUnit() );
         loInnerPanel.add( getThrdSeparator() );
         loInnerPanel.add( getPanelStd() );

         loInnerPanel.add( getSndSeparator() );

         loInnerPanel.add( getPanelCaps() );

         loInnerPanel.add( new JSeparator() );

         moKapazitaetsPanel.add( loInnerPanel, java.awt.BorderLayout.NORTH );
      }
      return moKapazitaetsPanel;
   }

   private JPanel getPanelCaps()
   {
      // Four-column grid: Monday–Thursday in columns 0–1, rows 1–4; Friday–Sunday in columns 2–3,
      // rows 1–3; a separator across all four columns in row 5; then working units and
      // endangerment in row 6, load max and productivity factor in row 7, and the
      // detailed-planning label and checkbox in row 8.
      final JPanel ret = new JPanel( new GridBagLayout() );
      ret.add( getLabelCapacities(),
               new GridBagConstraints( 0, 0, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0,
                                       0 ) );

      ret.add( getLabelMonday(), new GridBagConstraints( 0, 1, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                         new Insets( 5, 5, 5, 5 ), 0, 0 ) );
      // Adding the Monday field builds the whole focus chain, because each weekday getter creates
      // the next day's field so it can set it as its focus successor. The chain ends at the
      // working-units field.
      ret.add( getFieldMondayCapacity(), new GridBagConstraints( 1, 1, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST,
                                                                 GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      ret.add( getLabelTuesday(), new GridBagConstraints( 0, 2, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                          new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      ret.add( getFieldTuesdayCapacity(), new GridBagConstraints( 1, 2, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST,
                                                                  GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      ret.add( getLabelWednsday(), new GridBagConstraints( 0, 3, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                           new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      ret.add( getFieldWednsdayCapacity(), new GridBagConstraints( 1, 3, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST,
                                                                   GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      ret.add( getLabelThursday(), new GridBagConstraints( 0, 4, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                           new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      ret.add( getFieldThursdayCapacity(), new GridBagConstraints( 1, 4, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST,
                                                                   GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      ret.add( getLabelFriday(), new GridBagConstraints( 2, 1, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                         new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      ret.add( getFieldFridayCapacity(), new GridBagConstraints( 3, 1, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST,
                                                                 GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      ret.add( getLabelSaturday(), new GridBagConstraints( 2, 2, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                           new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      ret.add( getFieldSaturdayCapacity(), new GridBagConstraints( 3, 2, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST,
                                                                   GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      ret.add( getLabelSunday(), new GridBagConstraints( 2, 3, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                         new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      ret.add( getFieldSundayCapacity(), new GridBagConstraints( 3, 3, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST,
                                                                 GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      ret.add( getFourthSeparator(), new GridBagConstraints( 0, 5, 4, 1, 1.0D, 1D, GridBagConstraints.NORTHWEST,
                                                             GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

      
      ret.add( getLabelNumberWorkingUnits(), 
               new GridBagConstraints( 0, 6, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST, 
                                       GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ));

      ret.add( getFieldNumberWorkingUnits(), 
               new GridBagConstraints( 1, 6, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST, 
                                       GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ));
      
      ret.add( getLabelLoadMax(), 
               new GridBagConstraints( 0, 7, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST, 
                                       GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ));
      
      ret.add( getFieldLoadMax(),
               new GridBagConstraints( 1, 7, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST, 
                                       GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ));
   
      //Produktivitätsfaktor
      ret.add( moLabelEfficiency, 
            new GridBagConstraints( 2, 7, 1, 2, 1.0D, 1D, GridBagConstraints.NORTHWEST, 
                                       GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ));
      // The productivity factor and its label span two rows, reaching row 8 in columns 2 and 3,
      // beside the detailed-planning controls in columns 0 and 1.
      ret.add( moEfficiency, 
            new GridBagConstraints( 3, 7, 1, 2, 1.0D, 1D, GridBagConstraints.NORTHWEST, 
                               GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ));
      
   
      ret.add( getLabelEndangerment(), 
            new GridBagConstraints( 2, 6, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST, 
                                       GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ));

      ret.add( getFieldEndangerment(), 
            new GridBagConstraints( 3, 6, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST, 
                               GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ));
      
      moUseInDetailedPlanning = new JLabel( JPOMessages.getString( "PO2RMMainPanel.useindetailedplanning" ) );
      // The checkbox is created here, so it exists only once the capacity tab has been built.
      // setResource and writeValuesToResource depend on that.
      moUseInDetailedPlanningCheck =
         new POCheckBox( new POIdentifier( getFullIdentifier() + ".Kapazitäten",
                                           "Feinplanung"
                         ), null, new JComponent[] { moUseInDetailedPlanning } );


      // Toggling the checkbox writes the flag straight onto moResource, not only on save.
      // Switching it on also recomputes the weekday bounds from the calendar currently selected on
      // the general tab.
      final ActionListener loCheckBoxLis = new ActionListener()
      {
         public void actionPerformed( final ActionEvent e )
         {
            if ( !moUseInDetailedPlanningCheck.isSelected() )
            {
               setPanelFinePlEnabled( false );
               moResource.setUsedInDetailedPlanning( false );
            }
            else
            {
               setPanelFinePlEnabled( true );
               moResource.setUsedInDetailedPlanning( true );
               setHashmapAndFPTextfields( getMoMainPanel().moPanelCalendar.moCombo.getSelection().getID(),
                                           moResource );
            }
         }
      };
      moUseInDetailedPlanningCheck.addActionListener( loCheckBoxLis );

      ret.add( moUseInDetailedPlanning,
               new GridBagConstraints( 0, 8, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
      ret.add( moUseInDetailedPlanningCheck,
               new GridBagConstraints( 1, 8, 1, 1, 0.25D, 1D, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      return ret;
   }

   /**
    * Called with true when detailed planning is on and false when it is off, from setResource and
    * from the detailed-planning checkbox listener.
    */
   public void setPanelFinePlEnabled( final boolean finePlPanelEnabled )
   {
   }

   private Component getPanelUnit()
   {
      final JPanel ret = new JPanel();
      ret.setLayout( new GridBagLayout() );
      // The capacity-unit label and combo share one row. Each has weightx 1, so they split extra
      // width equally.
      ret.add( getLabelCapacityUnit(),
               new GridBagConstraints( 0, 0, 1, 1, 1D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5,
                                                                                                                           5, 5,
                                                                                                                           5 ), 0,
                                       0 ) );
      ret.add( getFieldCapacityUnit(), new GridBagConstraints( 1, 0, 1, 1, 1D, 1.0D, GridBagConstraints.WEST,
                                                               GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

      return ret;
   }

   private Component getPanelStd()
   {
      final JPanel ret = new JPanel();
      // Horizontal row: the standard-capacity checkbox followed by the default-capacity label and
      // field, with 5-pixel padding on the left and right.
      ret.setLayout( new BoxLayout( ret, BoxLayout.X_AXIS ) );
      ret.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ) );
      ret.add( getFieldUseStandardCapacity() );
      ret.add( getPanelDefaultCapacity() );

      return ret;
   }

   /**
    * The two address fields are set up during instance initialization, so they exist before
    * initialize() builds the miscellaneous tab that places them. Both use the same identifier as
    * the notifier labels.
    */
   private POTextField 
       moFieldEmailTO = new POTextField(new POIdentifier(getFullIdentifier()+".Sonstiges", "Notifier"));
   private POTextField
       moFieldEmailCC = new POTextField(new POIdentifier(getFullIdentifier()+".Sonstiges", "Notifier"));
   
   private POPanel getMoKostenPanel()
   {
      if ( moKostenPanel == null )
      {
         moKostenPanel =
            new POPanel( new POIdentifier( getFullIdentifier() + ".Sonstiges", "Kosten" ), new POGUIComponentProperties() );
         moKostenPanel.setLayout( new BorderLayout() );
         final JPanel loInnerPanel = new JPanel();
         loInnerPanel.setLayout( new GridBagLayout() );
         // Rows: notifier header (0), e-mail (1), deputy (2), separator (3), cost header (4),
         // hourly wage (5), separator (8) and cost section (9). Rows 6 and 7 hold no component, so
         // GridBagLayout gives them no height.
         POLabel loPanEmail = new POLabel(JPOMessages.getString( "PO2RMEditResourceDialog.Email_Adresse" ),
               new POIdentifier(getFullIdentifier() + ".Sonstiges", "Notifier"));
         POLabel loPanCC =  new POLabel(JPOMessages.getString( "PO2RMEditResourceDialog.Stellvertreter" ),
               new POIdentifier( getFullIdentifier() + ".Sonstiges", "Notifier" ));
         loInnerPanel.add(new POLabel( JPOMessages.getString( "PO2RMEditResourceDialog.Notifier" ),
                                       new POIdentifier( getFullIdentifier() + ".Sonstiges", "Notifier" ) ), 
                                           new GridBagConstraints( 0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

         loInnerPanel.add(loPanEmail, 
                               new GridBagConstraints( 0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
         
         loInnerPanel.add( moFieldEmailTO, 
            new GridBagConstraints( 1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
         
         loInnerPanel.add(loPanCC, 
                  new GridBagConstraints( 0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
                                          GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

         loInnerPanel.add( moFieldEmailCC, 
               new GridBagConstraints( 1, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
         
         loInnerPanel.add( new JSeparator(), 
               new GridBagConstraints( 0, 3, 2, 1, 1, 0.0D, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
         
         loInnerPanel.add( new POLabel( JPOMessages.getString( "PO2RMEditResourceDialog.Kosten" ),
                                        new POIdentifier( getFullIdentifier() + ".Sonstiges", "Kosten" ) ),
                           new GridBagConstraints( 0, 4, 2, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
         // The wage label getter runs before the wage field getter, which passes
         // labelHourlyWageRate directly; the same order holds for the cost-section label and combo
         // below.
         loInnerPanel.add( getLabelHourlyWageRate(),
                           new GridBagConstraints( 0, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
         loInnerPanel.add( getFieldHourlyWageRate(),
                           new GridBagConstraints( 1, 5, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

         loInnerPanel.add( new JSeparator(), new GridBagConstraints( 0, 8, 2, 1, 1.0D, 0.0D,
                           														GridBagConstraints.NORTHWEST,
                                                                     GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
         loInnerPanel.add( getLabelCostSection(),
                           new GridBagConstraints( 0, 9, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
         loInnerPanel.add( getFieldCostSection(),
                           new GridBagConstraints( 1, 9, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
         moKostenPanel.add( loInnerPanel, java.awt.BorderLayout.NORTH );
      }
      return moKostenPanel;
   }

   private POCheckBox getFieldUseStandardCapacity()
   {
      if ( fieldUseStandardCapacity == null )
      {

         // This needs moKapazitaetsPanel to be assigned already. getMoKapazitaetsPanel ensures
         // that by building the standard-capacity row only after the assignment.
         fieldUseStandardCapacity =
                                   new POCheckBox( new POIdentifier( moKapazitaetsPanel.getFullIdentifier(),
                                                                     "Standard-Kapazitäten nutzen"
                                                   ), new POGUIComponentProperties() );
         fieldUseStandardCapacity.setText( JPOMessages.getString( "l_use_std_cap" ) );
         // A user click switches which capacity model is editable. Programmatic setSelected calls
         // do not reach this listener.
         fieldUseStandardCapacity.addActionListener( new java.awt.event.ActionListener()
         {
            public void actionPerformed( final java.awt.event.ActionEvent evt )
            {
               useStandardCapacityChanged();
            }
         } );
      }
      return fieldUseStandardCapacity;
   }

   private JLabel getLableStandardCapacity()
   {
      if ( lableStandardCapacity == null )
      {
         lableStandardCapacity = new JLabel();
         lableStandardCapacity.setText( JPOMessages.getString( "l_std_cap" ) );

      }
      return lableStandardCapacity;
   }

   private POIdentifiedFormattedTextField getFieldDefaultCapacity()
   {
      if ( fieldDefaultCapacity == null )
      {
         // The default capacity is shown in hours with two decimals through moNF. Its label is
         // created through the getter and handed to the field together with it.
         fieldDefaultCapacity =
                                new POIdentifiedFormattedTextField( new POIdentifier( moKapazitaetsPanel.getFullIdentifier(),
                                                                                      "Standard-Kapazität"
                                                                    ), moNF,
                                                                    new POGUIComponentProperties(),
                                                                    new JComponent[] { getLableStandardCapacity() } );
      }
      return fieldDefaultCapacity;
   }

   private JLabel getLabelCapacities()
   {
      if ( labelCapacities == null )
      {
         labelCapacities = new JLabel();
         labelCapacities.setText( JPOMessages.getString( "l_caps_titel" ) );
      }
      return labelCapacities;
   }

   private JLabel getLabelMonday()
   {
      if ( labelMonday == null )
      {
         labelMonday = new JLabel();
         labelMonday.setText( JPOMessages.getString( "l_montag" ) );
      }
      return labelMonday;
   }

   private POIdentifiedFormattedTextField getFieldMondayCapacity()
   {
      if ( fieldMondayCapacity == null )
      {
         fieldMondayCapacity =
                               new POIdentifiedFormattedTextField( new POIdentifier( moKapazitaetsPanel.getFullIdentifier(),
                                                                                      "Montag"
                                                                   ), moNF,
                                                                   new POGUIComponentProperties(),
                                                                   new JComponent[] { getLabelMonday() } );

         // Tab order runs Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday and then
         // the working-units field, regardless of the field positions in the grid.
         fieldMondayCapacity.setNextFocusableComponent( getFieldTuesdayCapacity() );
      }
      return fieldMondayCapacity;
   }

   private JLabel getLabelTuesday()
   {
      if ( labelTuesday == null )
      {
         labelTuesday = new JLabel();
         labelTuesday.setText( JPOMessages.getString( "l_dienstag" ) );
      }
      return labelTuesday;
   }

   private JLabel getLabelWednsday()
   {
      if ( labelWednsday == null )
      {
         labelWednsday = new JLabel();
         labelWednsday.setText( JPOMessages.getString( "l_mittwoch" ) );
      }
      return labelWednsday;
   }

   private JLabel getLabelThursday()
   {
      if ( labelThursday == null )
      {
         labelThursday = new JLabel();
         labelThursday.setText( JPOMessages.getString( "l_donnerstag" ) );
      }
      return labelThursday;
   }

   private JLabel getLabelFriday()
   {
      if ( labelFriday == null )
      {
         labelFriday = new JLabel();
         labelFriday.setText( JPOMessages.getString( "l_freitag" ) );
      }
      return labelFriday;
   }

   private JLabel getLabelSaturday()
   {
      if ( labelSaturday == null )
      {
         labelSaturday = new JLabel();
         labelSaturday.setText( JPOMessages.getString( "l_samstag" ) );
      }
      return labelSaturday;
   }

   private JLabel getLabelSunday()
   {
      if ( labelSunday == null )
      {
         labelSunday = new JLabel();
         labelSunday.setText( JPOMessages.getString( "l_sonntag" ) );
      }
      return labelSunday;
   }

   private POIdentifiedFormattedTextField getFieldTuesdayCapacity()
   {
      if ( fieldTuesdayCapacity == null )
      {
         fieldTuesdayCapacity =
                                new POIdentifiedFormattedTextField( new POIdentifier( moKapazitaetsPanel.getFullIdentifier(),
                                                                                      "Dienstag"
                                                                   ), moNF,
                                                                    new POGUIComponentProperties(),
                                                                    new JComponent[] { getLabelTuesday() } );
         fieldTuesdayCapacity.setNextFocusableComponent( getFieldWednsdayCapacity() );
      }
      return fieldTuesdayCapacity;
   }

   private POIdentifiedFormattedTextField getFieldWednsdayCapacity()
   {
      if ( fieldWednsdayCapacity == null )
      {
         fieldWednsdayCapacity =
                                 new POIdentifiedFormattedTextField( new POIdentifier( moKapazitaetsPanel.getFullIdentifier(),
                                                                                       "Mittwoch"
                                                                     ), moNF,
                                                                     new POGUIComponentProperties(),
                                                                     new JComponent[] { getLabelWednsday() } );

         fieldWednsdayCapacity.setNextFocusableComponent( getFieldThursdayCapacity() );
      }
      return fieldWednsdayCapacity;
   }

   private POIdentifiedFormattedTextField getFieldThursdayCapacity()
   {
      if ( fieldThursdayCapacity == null )
      {
         fieldThursdayCapacity =
                                 new POIdentifiedFormattedTextField( new POIdentifier( moKapazitaetsPanel.getFullIdentifier(),
                                                                                       "Donnerstag"
                                                                     ), moNF,
                                                                     new POGUIComponentProperties(),
                                                                     new JComponent[] { getLabelThursday() } );
         fieldThursdayCapacity.setNextFocusableComponent( getFieldFridayCapacity() );
      }
      return fieldThursdayCapacity;
   }

   private POIdentifiedFormattedTextField getFieldFridayCapacity()
   {
      if ( fieldFridayCapacity == null )
      {
         fieldFridayCapacity =
                               new POIdentifiedFormattedTextField( new POIdentifier( moKapazitaetsPanel.getFullIdentifier(),
                                                                                     "Freitag"
                                                                   ), moNF,
                                                                   new POGUIComponentProperties(),
                                                                   new JComponent[] { getLabelFriday() } );
         fieldFridayCapacity.setNextFocusableComponent( getFieldSaturdayCapacity() );
      }
      return fieldFridayCapacity;
   }

   private POIdentifiedFormattedTextField getFieldSaturdayCapacity()
   {
      if ( fieldSaturdayCapacity == null )
      {
         fieldSaturdayCapacity =
                                 new POIdentifiedFormattedTextField( new POIdentifier( moKapazitaetsPanel.getFullIdentifier(),
                                                                                       "Samstag"
                                                                     ), moNF,
                                                                     new POGUIComponentProperties(),
                                                                     new JComponent[] { getLabelSaturday() } );
         fieldSaturdayCapacity.setNextFocusableComponent( getFieldSundayCapacity() );
      }
      return fieldSaturdayCapacity;
   }

   private POIdentifiedFormattedTextField getFieldSundayCapacity()
   {
      if ( fieldSundayCapacity == null )
      {
         fieldSundayCapacity =
                               new POIdentifiedFormattedTextField( new POIdentifier( moKapazitaetsPanel.getFullIdentifier(),
                                                                                     "Sonntag"
                                                                   ), moNF,
                                                                   new POGUIComponentProperties(),
                                                                   new JComponent[] { getLabelSunday() } );
         fieldSundayCapacity.setNextFocusableComponent( getFieldNumberWorkingUnits() );
      }
      return fieldSundayCapacity;
   }

   private JSeparator getSndSeparator()
   {
      if ( sndSeparator == null )
      {
         sndSeparator = new JSeparator();
      }
      return sndSeparator;
   }

   private JSeparator getThrdSeparator()
   {
      if ( thrdSeparator == null )
      {
         thrdSeparator = new JSeparator();
      }
      return thrdSeparator;
   }

   private JLabel getLabelCapacityUnit()
   {
      if ( labelCapacityUnit == null )
      {
         labelCapacityUnit = new JLabel();
         labelCapacityUnit.setText( JPOMessages.getString( "l_cap_unit" ) );

      }
      return labelCapacityUnit;
   }

   public POIdentifiedFreeFieldComboBox getFieldCapacityUnit()
   {
      if ( fieldCapacityUnit == null )
      {
         // Public, unlike the other field getters. The combo is built with the capacity-unit key
         // from JPODataInterface and needs moKapazitaetsPanel to exist already.
         fieldCapacityUnit =
                             new POIdentifiedFreeFieldComboBox( JPODataInterface.T_RES_CAPACITY_UNIT, 
                                                                new POIdentifier( moKapazitaetsPanel.getFullIdentifier(),
                                                                   "Kapazitäteneinheit"
                                                                   ),
                                                                new POGUIComponentProperties(),
                                                                new JComponent[] { getLabelCapacityUnit() } );
      }
      return fieldCapacityUnit;
   }

   private JSeparator getFourthSeparator()
   {
      if ( fourthSeparator == null )
      {
         fourthSeparator = new JSeparator();
      }
      return fourthSeparator;
   }

   private JLabel getLabelNumberWorkingUnits()
   {
      if ( labelNumberWorkingUnits == null )
      {
         labelNumberWorkingUnits = new JLabel();
         labelNumberWorkingUnits.setText( JPOMessages.getString( "l_no_working_unit" ) );

      }
      return labelNumberWorkingUnits;
   }

   private POIdentifiedFormattedTextField getFieldNumberWorkingUnits()
   {
      if ( fieldNumberWorkingUnits == null )
      {
         // The field uses the two-decimal formatter, while writeValuesToResource parses its text
         // with moIF and stores the result unscaled as a float.
         fieldNumberWorkingUnits =
                                   new POIdentifiedFormattedTextField( new POIdentifier( moKapazitaetsPanel.getFullIdentifier(),
                                                                                         "Anzahl Arbeitseinheiten"
                                                                       ), moNF,
                                                                       new POGUIComponentProperties(),
                                                                       new JComponent[] { getLabelNumberWorkingUnits() } );
      }
      return fieldNumberWorkingUnits;
   }

   private JLabel getLabelLoadMax()
   {
      
      if ( labelLoadMax == null )
      {
         labelLoadMax = new JLabel();
         labelLoadMax.setText( JPOMessages.getString( "l_loadfactor" ) );
      }
      return labelLoadMax;
   }

   private POIdentifiedFormattedTextField getFieldLoadMax()
   {
      if ( fieldLoadMax == null )
      {
         // Load max is edited as a percentage; writeValuesToResource divides the parsed number by
         // 100, so 120 is stored as 1.2.
         fieldLoadMax =
                        new POIdentifiedFormattedTextField(new POIdentifier(moKapazitaetsPanel.getFullIdentifier(),
                                                                            "Lastfaktor"),moIF,
                                                          new POGUIComponentProperties(),
                                                          new JComponent[] { getLabelLoadMax() } );
      }
      return fieldLoadMax;
   }

   private JLabel getLabelEndangerment()
   {
      if ( labelEndangerment == null )
      {
         labelEndangerment = new JLabel();
         labelEndangerment.setText( JPOMessages.getString( "l_endangerment_weighting" ) );
      }
      return labelEndangerment;
   }

   private POIdentifiedFormattedTextField getFieldEndangerment()
   {
      if ( fieldEndangerment == null )
      {
         // The endangerment weighting is edited as a percentage; writeValuesToResource divides the
         // parsed number by 100, so 25 becomes 0.25.
         fieldEndangerment =
                             new POIdentifiedFormattedTextField( new POIdentifier( moKapazitaetsPanel.getFullIdentifier(),
                                                                                   "Gefährdungsgewichtung"
                                                                 ), moIF,
                                                                 new POGUIComponentProperties(),
                                                                 new JComponent[] { getLabelEndangerment() } );
      }
      return fieldEndangerment;
   }

   private JLabel getLabelHourlyWageRate()
   {
      if ( labelHourlyWageRate == null )
      {
         labelHourlyWageRate = new JLabel();
         labelHourlyWageRate.setText( JPOMessages.getString( "l_hourly_wage_rate" ) );
      }
      return labelHourlyWageRate;
   }

   private POIdentifiedFormattedTextField getFieldHourlyWageRate()
   {
      if ( fieldHourlyWageRate == null )
      {
         // Reads moKostenPanel and labelHourlyWageRate as fields, so both must already be set when
         // this runs. getMoKostenPanel guarantees that by assigning the panel and calling the
         // label getter first.
         fieldHourlyWageRate =
                               new POIdentifiedFormattedTextField( new POIdentifier( moKostenPanel.getFullIdentifier(),
                                                                                     "Stundenlohn"
                                                                   ), moNF,
                                                                         new POGUIComponentProperties(),
                                                                         new JComponent[] { labelHourlyWageRate } );
      }
      return fieldHourlyWageRate;
   }

   private JLabel getLabelHourlyWageRateHoliday()
   {
      if ( labelHourlyWageRateHoliday == null )
      {
         labelHourlyWageRateHoliday = new JLabel();
         labelHourlyWageRateHoliday.setText( JPOMessages.getString( "l_hourly_wage_rate_holiday" ) );
      }
      return labelHourlyWageRateHoliday;
   }

   private JLabel getLabelCostSection()
   {
      if ( labelCostSection == null )
      {
         labelCostSection = new JLabel();
         labelCostSection.setText( JPOMessages.getString( "l_cost_section" ) );
      }
      return labelCostSection;
   }

   private POIdentifiedFreeFieldComboBox getFieldCostSection()
   {
      if ( fieldCostSection == null )
      {
         // Like the wage field, this depends on moKostenPanel and labelCostSection being set
         // already. A null selection is later saved as an empty string.
         fieldCostSection =
                            new POIdentifiedFreeFieldComboBox( JPODataInterface.T_RES_COST_SECTION, 
                              new POIdentifier( moKostenPanel.getFullIdentifier(),
                                "Kostenstelle"
                               ),
                                new POGUIComponentProperties(),
                                new JComponent[] { labelCostSection } );
      }
      return fieldCostSection;
   }

   private JLabel getLabelFreeField1()
   {
      if ( labelFreeField1 == null )
      {
         labelFreeField1 = new JLabel();
         labelFreeField1.setText( JPOMessages.getString( "l_free_field_1_res" ) );
      }
      return labelFreeField1;
   }

   private JLabel getLabelFreeField2()
   {
      if ( labelFreeField2 == null )
      {
         labelFreeField2 = new JLabel();
         labelFreeField2.setText( JPOMessages.getString( "l_free_field_2_res" ) );
      }
      return labelFreeField2;
   }

   private JLabel getLabelFreeField3()
   {
      if ( labelFreeField3 == null )
      {
         labelFreeField3 = new JLabel();
         labelFreeField3.setText( JPOMessages.getString( "l_free_field_3_res" ) );
      }
      return labelFreeField3;
   }

   private JLabel getLabelFreeField4()
   {
      if ( labelFreeField4 == null )
      {
         labelFreeField4 = new JLabel();
         labelFreeField4.setText( JPOMessages.getString( "l_free_field_4_res" ) );
      }
      return labelFreeField4;
   }

   private JLabel getLabelFreeField5()
   {
      if ( labelFreeField5 == null )
      {
         labelFreeField5 = new JLabel();
         labelFreeField5.setText( JPOMessages.getString( "l_free_field_5_res" ) );
      }
      return labelFreeField5;
   }

   private JLabel getLabelFreeCat1()
   {
      if ( labelFreeCat1 == null )
      {
         labelFreeCat1 = new JLabel();
         labelFreeCat1.setText( JPOMessages.getString( "l_free_cat_1_res" ) );
      }
      return labelFreeCat1;
   }

   private JLabel getLabelFreeCat2()
   {
      if ( labelFreeCat2 == null )
      {
         labelFreeCat2 = new JLabel();
         labelFreeCat2.setText( JPOMessages.getString( "l_free_cat_2_res" ) );
      }
      return labelFreeCat2;
   }

   private JLabel getLabelFreeCat3()
   {
      if ( labelFreeCat3 == null )
      {
         labelFreeCat3 = new JLabel();
         labelFreeCat3.setText( JPOMessages.getString( "l_free_cat_3_res" ) );
      }
      return labelFreeCat3;
   }

   private JLabel getLabelFreeCat4()
   {
      if ( labelFreeCat4 == null )
      {
         labelFreeCat4 = new JLabel();
         labelFreeCat4.setText( JPOMessages.getString( "l_free_cat_4_res" ) );
      }
      return labelFreeCat4;
   }

   private JLabel getLabelFreeCat5()
   {
      if ( labelFreeCat5 == null )
      {
         labelFreeCat5 = new JLabel();
         labelFreeCat5.setText( JPOMessages.getString( "l_free_cat_5_res" ) );
      }
      return labelFreeCat5;
   }

   private POTextField getFieldFreeField1()
   {
      if ( fieldFreeField1 == null )
      {
         // This depends on moFreiPanel and labelFreeField1 already being set, which getMoFreiPanel
         // arranges. The other four text fields and the five category combos follow the same rule.
         fieldFreeField1 =
                   new POTextField( new POIdentifier( moFreiPanel.getFullIdentifier(),
                                                      "Freies Feld 1"
                                    ), new POGUIComponentProperties(),
                                    new JComponent[] { labelFreeField1 } );
      }
      return fieldFreeField1;
   }

   private POTextField getFieldFreeField2()
   {
      if ( fieldFreeField2 == null )
      {
         fieldFreeField2 =
                   new POTextField( new POIdentifier( moFreiPanel.getFullIdentifier(),
                                                      "Freies Feld 2"
                                    ), new POGUIComponentProperties(),
                                    new JComponent[] { labelFreeField2 } );
      }
      return fieldFreeField2;
   }

   private POTextField getFieldFreeField3()
   {
      if ( fieldFreeField3 == null )
      {
         fieldFreeField3 =
                   new POTextField( new POIdentifier( moFreiPanel.getFullIdentifier(),
                                                      "Freies Feld 3"
                                    ), new POGUIComponentProperties(),
                                    new JComponent[] { labelFreeField3 } );
      }
      return fieldFreeField3;
   }

   private POTextField getFieldFreeField4()
   {
      if ( fieldFreeField4 == null )
      {
         fieldFreeField4 =
                   new POTextField( new POIdentifier( moFreiPanel.getFullIdentifier(),
                                                      "Freies Feld 4"
                                    ), new POGUIComponentProperties(),
                                    new JComponent[] { labelFreeField4 } );
      }
      return fieldFreeField4;
   }

   private POTextField getFieldFreeField5()
   {
      if ( fieldFreeField5 == null )
      {
         fieldFreeField5 =
                   new POTextField( new POIdentifier( moFreiPanel.getFullIdentifier(),
                                                      "Freies Feld 5"
                                    ), new POGUIComponentProperties(),
                                    new JComponent[] { labelFreeField5 } );
      }
      return fieldFreeField5;
   }

   private POIdentifiedFreeFieldComboBox getFieldFreeCat1()
   {
      if ( fieldFreeCat1 == null )
      {
         // Each category combo is built with its own free-category key from JPODataInterface. Its
         // selection is loaded from and saved to the matching FREEn_CAT property.
         fieldFreeCat1 =
                         new POIdentifiedFreeFieldComboBox( JPODataInterface.T_RES_FREE1_CAT, 
                           new POIdentifier( moFreiPanel.getFullIdentifier(), "Freie Kategorie 1"),
                            new POGUIComponentProperties(),
                            new JComponent[] { labelFreeCat1 } );
      }
      return fieldFreeCat1;
   }

   private POIdentifiedFreeFieldComboBox getFieldFreeCat2()
   {
      if ( fieldFreeCat2 == null )
      {
         fieldFreeCat2 =
                         new POIdentifiedFreeFieldComboBox( JPODataInterface.T_RES_FREE2_CAT,
                           new POIdentifier( moFreiPanel.getFullIdentifier(),
                             "Freie Kategorie 2"
                            ),
                            new POGUIComponentProperties(),
                            new JComponent[] { labelFreeCat2 } );
      }
      return fieldFreeCat2;
   }

   private POIdentifiedFreeFieldComboBox getFieldFreeCat3()
   {
      if ( fieldFreeCat3 == null )
      {
         fieldFreeCat3 =
                         new POIdentifiedFreeFieldComboBox( JPODataInterface.T_RES_FREE3_CAT, 
                          new POIdentifier( moFreiPanel.getFullIdentifier(),
                             "Freie Kategorie 3"
                            ),
                            new POGUIComponentProperties(),
                            new JComponent[] { labelFreeCat3 } );
      }
      return fieldFreeCat3;
   }

   private POIdentifiedFreeFieldComboBox getFieldFreeCat4()
   {
      if ( fieldFreeCat4 == null )
      {
         fieldFreeCat4 =
                         new POIdentifiedFreeFieldComboBox( JPODataInterface.T_RES_FREE4_CAT, 
                           new POIdentifier( moFreiPanel.getFullIdentifier(),
                             "Freie Kategorie 4"
                            ),
                            new POGUIComponentProperties(),
                            new JComponent[] { labelFreeCat4 } );
      }
      return fieldFreeCat4;
   }

   private POIdentifiedFreeFieldComboBox getFieldFreeCat5()
   {
      if ( fieldFreeCat5 == null )
      {
         fieldFreeCat5 =
                         new POIdentifiedFreeFieldComboBox( JPODataInterface.T_RES_FREE5_CAT,
                           new POIdentifier( moFreiPanel.getFullIdentifier(),
                             "Freie Kategorie 5"
                            ),
                            new POGUIComponentProperties(),
                            new JComponent[] { labelFreeCat5 } );
      }
      return fieldFreeCat5;
   }

   private JLabel getFieldCreatedOn()
   {
      if ( fieldCreatedOn == null )
      {
         // The read-only info labels start empty until setResource fills them; LEADING alignment
         // follows the component orientation.
         fieldCreatedOn = new JLabel();
         fieldCreatedOn.setText( "" );
         fieldCreatedOn.setHorizontalAlignment( JLabel.LEADING );

      }
      return fieldCreatedOn;
   }

   private JLabel getFieldCreatedBy()
   {
      if ( fieldCreatedBy == null )
      {
         fieldCreatedBy = new JLabel();
         fieldCreatedBy.setText( "" );
         fieldCreatedBy.setHorizontalAlignment( JLabel.LEADING );
      }
      return fieldCreatedBy;
   }

   private JLabel getFieldUpdatedOn()
   {
      if ( fieldUpdatedOn == null )
      {
         fieldUpdatedOn = new JLabel();
         fieldUpdatedOn.setText( "" );
         fieldUpdatedOn.setHorizontalAlignment( JLabel.LEADING );
      }
      return fieldUpdatedOn;
   }

   private JLabel getFieldUpdatedBy()
   {
      if ( fieldUpdatedBy == null )
      {
         fieldUpdatedBy = new JLabel();
         fieldUpdatedBy.setText( "" );
         fieldUpdatedBy.setHorizontalAlignment( JLabel.LEADING );
      }
      return fieldUpdatedBy;
   }

   /**
    * Löst beim Schließen des Dialogs die Beenden-Aktion aus.
    */
   @Override
   public void dialogClosing()
   {
      // Closing the window runs the same action as the quit button, with a null event. If no
      // action has been set, closing does nothing here.
      if ( getPORMDialogBasePanel().getBeendenButton().getAction() != null )
      {
         getPORMDialogBasePanel().getBeendenButton().getAction().actionPerformed( null );
      }
   }

   /**
    * Changes the state (enabled/disabled) of the capacity textfields
    */
   protected void useStandardCapacityChanged()
   {
     // All changes are skipped while the checkbox is disabled, which is the case for groups, so
     // their capacity fields stay disabled. Otherwise exactly one model is editable: checked
     // enables only the default field, unchecked enables only the seven weekday fields.
     if ( fieldUseStandardCapacity.isEnabled() )
     {
         final boolean b = fieldUseStandardCapacity.isSelected();
        getFieldDefaultCapacity().setEnabled( b );
        getFieldMondayCapacity().setEnabled( !b );
        getFieldTuesdayCapacity().setEnabled( !b );
        getFieldWednsdayCapacity().setEnabled( !b );
        getFieldThursdayCapacity().setEnabled( !b );
        getFieldFridayCapacity().setEnabled( !b );
        getFieldSaturdayCapacity().setEnabled( !b );
        getFieldSundayCapacity().setEnabled( !b );
      }
   }

   /**
    * This method initializes panelDefaultCapacity
    * 
    * @return javax.swing.JPanel
    */
   private JPanel getPanelDefaultCapacity()
   {
      if ( panelDefaultCapacity == null )
      {
         panelDefaultCapacity = new JPanel();
         panelDefaultCapacity.setLayout( new GridBagLayout() );
         // The label and the field each have weightx 0.5, so they split extra width equally.
         panelDefaultCapacity.add( getLableStandardCapacity(),
                                   new GridBagConstraints( 0, 0, 1, 1, 0.5D, 1.0D, GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
         panelDefaultCapacity.add( getFieldDefaultCapacity(), new GridBagConstraints( 1, 0, 1, 1, 0.5D, 1.0D,
                                                                                      GridBagConstraints.WEST,
                                                                                      GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
      }
      return panelDefaultCapacity;
   }
	@Override
	public String getShortName() {
		// Delegates to the general tab. moMainPanel is set once initialize() has built the tabs,
		// so this works as soon as the constructor has finished.
		return moMainPanel.getShortName();
	}

}
