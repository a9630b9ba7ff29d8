/*
 * A Swing panel for replacing resources. For each key of a map of old resource IDs, it shows a
 * disabled combo panel holding the old resource next to an editable combo panel for the
 * replacement, two cells per grid row below a checkbox row and a header row. writeDataToPanel
 * builds the rows and keeps the caller's map. writeDataToMap writes each positive selected ID back
 * into that same map. Ticking the checkbox narrows the choices to resources with free capacity on
 * some day of the process, and every toggle rebuilds all rows through checkResources,
 * updateComboPanels and writeDataToPanel.
 */
package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.util.OCBeleg;
import de.eltevio.common.util.OCComboPanel;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.PORenderMatcherResourcesLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesNonLeaf;
import de.eltevio.common.util.PORenderMatcherResourcesRole;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispLoadResource;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POResourceShortInfo;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.POTimeUnit;
import de.eltevio.planout.common.util.POUnitDay;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * Build it with the process, call writeDataToPanel once with the mapping, then read the result
 * with writeDataToMap.
 */
public class POPanelChangeResources extends
                JPanel
{

        /**
         * Receives the exceptions caught in the constructor and in the capacity check.
         */
        private static Category             LOG              = OCLogCategory.getInstance ( POPanelChangeResources.class );

        JLabel                              moLabelOld       = new JLabel ();

        JLabel                              moLabelNew       = new JLabel ();

        /**
         * Its label comes from the message bundle; while it is selected, the replacement combos
         * offer only resources with free capacity.
         */
        private JCheckBox                   moResCheckBox    = new JCheckBox (
                                                                 JPOMessages.getString ( "l_freie_Res" ) );

        /**
         * Its start and end dates bound the days scanned for free capacity.
         */
        private JPOGanttProcess             moProcess;

        /**
         * Null until the first writeDataToPanel call, which fills it with the full resource list;
         * checkResources replaces it with a new list before every rebuild.
         */
        private List<POResourceShortInfo>   moShownRes;

        /**
         * Entries come in old/new pairs in the order they were added to the panel, so
         * updateComboPanels can remove exactly these components and leave the checkbox and labels
         * alone.
         */
        private List<OCComboPanel>          moComboPanels    = new Vector<OCComboPanel> (); // contains each old res combopanel and its new res combopanel

        /**
         * Set in jbInit when the application property turns the filter on; filtering has to wait
         * until a mapping exists, so writeDataToPanel runs it once and clears the flag.
         */
        private boolean                     mbNeedFirstCheck = false;

        /**
         * Fixed at two columns in jbInit; writeDataToPanel sets the row count.
         */
        GridLayout                          moGrid           = new GridLayout ();

        /**
         * map from old to new/changed resource
         */
        HashMap                             moInternalMapping= new HashMap ();

        /**
         * map from old to new (null) resource
         */
        Map                                 moOriginalMapping;

        /**
         * Konstruktor.<br>
         */
        public
                        POPanelChangeResources ( JPOGanttProcess poProcess )
        {
                this.moProcess = poProcess;

                // If initialization throws, the error is only logged and the panel may be left
                // without its checkbox or labels.
                try
                {
                        jbInit ();
                }
                catch (
                                Exception e )
                {
                        POPanelChangeResources.LOG.error ( e, e );
                }
        }

        /**
         * pass original map between old and new Resource
         * 
         * @param poMapping
         */
        public void
                        writeDataToPanel ( Map poMapping )
        {
                // The reference is kept, not copied, so writeDataToMap later changes the caller's
                // own map.
                moOriginalMapping = poMapping;

                // Keys must be Number instances, since each one is cast before use.
                Iterator loIter = poMapping.keySet ().iterator ();

                // Two extra rows hold the checkbox with an empty filler and the old/new headers;
                // for example, three entries give five rows of two cells.
                moGrid.setRows ( poMapping.size () + 2 );

                // The old-resource combos always use the complete list, so the old resource can be
                // displayed even when the filter excludes it from the replacement choices.
                Vector loVecAll = (Vector) JPODispLoadResource.selectResourceParent (
                                null,
                                false );

                // Only the first call fills the choices here; later calls keep the list that
                // checkResources built.
                if ( null == moShownRes )
                {
                        moShownRes = loVecAll;
                }

                while ( loIter.hasNext () )
                {
                        Number loKey = (Number) loIter.next ();
                        // alter Ressourcen Label
                        OCComboPanel loResShow = new OCComboPanel (
                                        loVecAll,
                                        1,
                                        1,
                                        1,
                                        JPOMessages.getString ( "str_Ressourcenauswahl" ) );

                        // The old resource is preselected and then disabled, so this combo only
                        // displays it.
                        loResShow.setSelectedID ( loKey.longValue () );
                        loResShow.setEnabled ( false );
                        // size of combo box
                        loResShow.setMinimumSize ( new Dimension (
                                        150,
                                        20 ) );
                        loResShow.setPreferredSize ( new Dimension (
                                        150,
                                        20 ) );

                        // Ressource ersetzen
                        OCComboPanel loResSelect = new OCComboPanel (
                                        (Vector) moShownRes,
                                        1,
                                        1,
                                        1,
                                        JPOMessages.getString ( "str_Ressourcenauswahl" ) );

                        // Resource-tree options and the three renderer matchers apply only to the
                        // replacement combo.
                        loResSelect.setResourceTreeRestore ( true );

                        loResSelect.addRendererMatcherForTreeDialog ( new PORenderMatcherResourcesLeaf () );
                        loResSelect.addRendererMatcherForTreeDialog ( new PORenderMatcherResourcesNonLeaf () );
                        loResSelect.addRendererMatcherForTreeDialog ( new PORenderMatcherResourcesRole () );
                        loResSelect.useSameIconsInList ( true );
                        // The replacement starts on the old ID, so a row left untouched writes
                        // back its old ID.
                        loResSelect.setSelectedID ( loKey.longValue () );

                        // Adding old before new places them in the left and right grid columns of
                        // one row.
                        add ( loResShow );

                        add ( loResSelect );

                        moComboPanels.add ( loResShow );

                        moComboPanels.add ( loResSelect );

                        // Keyed by old ID; on a rebuild the same keys overwrite their entries, so
                        // each key points at its newest replacement combo.
                        moInternalMapping.put (
                                        loKey,
                                        loResSelect );

                }

                // With no entries only the two fixed rows remain, so a fixed preferred size of 300
                // by 20 is set.
                if ( moOriginalMapping.isEmpty () )
                {
                        this.setPreferredSize ( new Dimension (
                                        300,
                                        20 ) );
                }

                // The flag is cleared before the call because checkResources rebuilds the rows by
                // calling this method again, which would otherwise repeat the check forever.
                if ( mbNeedFirstCheck )
                {
                        mbNeedFirstCheck = false;
                        checkResources ();
                }
        }

        /**
         * pass new Resources by reference
         * 
         * @return map between original and new resource
         */
        public Map
                        writeDataToMap ()
        {
                // If writeDataToPanel never ran, nothing is changed and null is returned.
                if ( moOriginalMapping != null )
                {
                        Iterator loIter = moInternalMapping.keySet ().iterator ();

                        while ( loIter.hasNext () )
                        {
                                Number loKey = (Number) loIter.next ();
                                // The replacement combo's selection is cast to OCBeleg to read its
                                // ID.
                                long loTemp = ( (OCBeleg) ( (OCComboPanel) moInternalMapping.get ( loKey ) ).getSelection () ).getID ();

                                // Only a positive ID replaces the entry; a selection with ID 0,
                                // for example, leaves the key mapped to whatever the caller put
                                // there.
                                if ( loTemp > 0L )
                                {
                                        // The primitive is autoboxed to a Long before it is
                                        // stored.
                                        Number loNewValue = loTemp;
                                        moOriginalMapping.put (
                                                        loKey,
                                                        loNewValue );
                                }
                        }
                }
                // The same map instance the caller passed in, now updated in place.
                return moOriginalMapping;
        }

        /**
         * Component initialization.<br>
         */
        private void
                        jbInit ()
        {
                // Header text for the left column of old resources.
                moLabelOld.setText ( JPOMessages.getString ( "str_com_PCR_alt" ) ); //$NON-NLS-1$
                // Two columns: old resources on the left, replacements on the right.
                moGrid.setColumns(2) ;
                this.setLayout ( moGrid );

                moLabelNew.setText ( JPOMessages.getString ( "str_com_PCR_neu" ) ); //$NON-NLS-1$

                // Unselected by default, so all resources are offered unless the property below
                // says otherwise.
                moResCheckBox.setSelected ( false );
                // Each toggle, on or off, rebuilds the replacement choices and every row.
                moResCheckBox.addActionListener ( new ActionListener ()
                {

                        @Override
                        public void
                                        actionPerformed ( ActionEvent pstrE )
                        {
                                checkResources ();

                        }
                } );
                // TASK_ADD_FREE_RES_ONLY
                if ( new POApplicationProperties ().checkValue (
                                POApplicationProperties.PROP_TASK_ADD_FREE_RES_ONLY,
                                POApplicationProperties.PROPVAL_YES ) )
                {
                        // The box is ticked now, but filtering must wait for the first mapping.
                        moResCheckBox.setSelected ( true );
                        mbNeedFirstCheck = true;
                }

                // The checkbox and an empty label form the first grid row.
                this.add ( moResCheckBox );
                this.add ( new JLabel () );
                // The header labels form the second grid row; the combo pairs follow in later
                // rows.
                this.add (
                                moLabelOld,
                                null );
                this.add (
                                moLabelNew,
                                null );
        }

        private void
                        checkResources ()
        {
                // When the checkbox is hidden, the choices and rows stay as they are.
                if ( moResCheckBox.isVisible () )
                {
                        // collect the resources to show
                        moShownRes = new Vector ();

                        // Selected means filter by free capacity between the process start and end
                        // dates.
                        if ( moResCheckBox.isSelected () )
                        {
                                // status change, we have to delete and readd every ComboPanel
                                // get start date of process
                                Date loStart = new Date ( moProcess.getStartDateS () );
                                // The end date is the exclusive upper bound of the day loop in
                                // checkThisRes.
                                Date loEnd = new Date ( moProcess.getEndDateS () );

                                // get All Res
                                Map<Long, POResourceShortInfo> loAllRes = new HashMap<Long, POResourceShortInfo> ();
                                // All resources are indexed by ID; a duplicate ID keeps the last
                                // entry.
                                for (
                                                POResourceShortInfo loRes : (Vector<POResourceShortInfo> ) JPODispLoadResource
                                                                .selectResourceParent ( null, false ) )
                                {
                                        loAllRes.put (
                                                        loRes.getID (),
                                                        loRes );
                                }

                                // set old res list
                                moProcess.getUsedResources ( true );

                                // get all the resources we need
                                for (
                                                Long loResID : loAllRes.keySet () )
                                {
                                        // Every resource is checked in HashMap key order, so the
                                        // filtered list need not keep the order the resource query
                                        // returned.
                                        checkThisRes (
                                                        moShownRes,
                                                        loAllRes,
                                                        loResID,
                                                        loStart,
                                                        loEnd );
                                }
                        }
                        else
                        {
                                // everything is possible
                                moShownRes = JPODispLoadResource.selectResourceParent (
                                                null,
                                                false );

                        }
                        // Runs in both branches, so the rows always show the newly built choice
                        // list.
                        updateComboPanels ();

                }
        }

        private void
                        updateComboPanels ()
        {

                // clear old panels
                if ( null != moComboPanels && moComboPanels.size () > 0 )
                {
                        // Only the combo panels are removed; the checkbox, filler and header
                        // labels stay in place.
                        for (
                                        OCComboPanel loComboPanel : moComboPanels )
                        {
                                this.remove ( loComboPanel );
                        }
                }
                // init new panels
                moComboPanels.clear ();

                // readd combopanels with specified resources
                this.writeDataToPanel ( moOriginalMapping );

                // select all new Res
                if ( null != moComboPanels && moComboPanels.size () > 0 )
                {
                        // getShownRes
                        if ( moResCheckBox.isSelected () )
                        {
                                // With the filter on, every combo, old and new, gets dialog type
                                // 2.
                                for (
                                                OCComboPanel loComboPanel : moComboPanels )
                                {
                                        // dialog type 2: parents not selectable
                                        loComboPanel.setDialogType ( 2 );
                                }
                        }
                }
                // Components were removed and added, so the layout must be recalculated.
                revalidate ();
        }

        /**
         * @param poShownRes
         *                add resource to this list of shown resources
         * @param poAllRes
         *                all available resources
         * @param plID
         *                currently observed resource id
         * @param poStart
         *                start date
         * @param poEnd
         *                end date
         */
        private void
                        checkThisRes ( List<POResourceShortInfo> poShownRes,
                                       Map<Long, POResourceShortInfo> poAllRes, long plID, Date poStart,
                                       Date poEnd )
        {
                // get free capacity of this res
                try
                {
                        // Stays false unless some scanned day has capacity left over after its
                        // burden.
                        boolean lbResHasFreeCap = false;
                        // A POException here or in the capacity calls skips the catch-block-free
                        // path, so the resource is only logged and never offered.
                        JPOInterfaceResource loRes = JPOInterface.getInstance ().getResource (
                                        plID,
                                        true );
                        // check
                        GregorianCalendar loCalendar = new GregorianCalendar ();
                        // The scan starts at the process start time and moves forward one calendar
                        // day at a time.
                        loCalendar.setTime ( poStart );
                        POWorkCalendar loWorkCalendar = new POWorkCalendar ();

                        // Days are tested while the current time is before the end, so the end day
                        // is excluded; a process from Monday 08:00 to Wednesday 08:00 tests Monday
                        // and Tuesday.
                        while ( loCalendar.getTimeInMillis () < poEnd.getTime () )
                        {
                                // day index since epoch (milliseconds per day)
                                POTimeUnit loDay = new POUnitDay ( loCalendar.getTimeInMillis ()
                                                / 86400000L );
                                // only collect free capacity on work days
                                if ( loWorkCalendar.isWorkDay ( loCalendar.getTime () ) )
                                {
                                        // Capacity and burden of the resource for that day index.
                                        long llDayCap = loRes.getCapacity ( loDay );
                                        long llDayBur = loRes.getBurdon ( loDay );

                                        // Free means capacity minus burden is positive: capacity 8
                                        // with burden 8 is not free, with burden 5 it is.
                                        if ( llDayCap - llDayBur > 0 )
                                        {
                                                // has capacity this day
                                                lbResHasFreeCap = true;
                                                // One free day is enough, so the scan stops here.
                                                break;
                                        }
                                }
                                // weekend workers
                                else
                                {
                                        // On non-working days the burden is read only when the
                                        // resource has capacity at all.
                                        long llDayCap = loRes.getCapacity ( loDay );

                                        if ( llDayCap > 0 )
                                        {
                                                long llDayBur = loRes.getBurdon ( loDay );
                                                if ( llDayCap - llDayBur > 0 )
                                                {
                                                        // has capacity this day
                                                        lbResHasFreeCap = true;
                                                        // A free non-working day also qualifies and ends the
                                                        // scan.
                                                        break;
                                                }

                                        }

                                }
                                // go to next day
                                loCalendar.add (
                                                Calendar.DAY_OF_MONTH,
                                                1 );
                        }
                        // Resources with no free day in the range are left out of the shown list.
                        if ( lbResHasFreeCap )
                        {
                                // has free capacity => add to list
                                poShownRes.add ( poAllRes.get ( loRes.getID () ) );
                        }

                }
                catch (
                                POException e )
                {
                        // Only logged, so a failing resource is dropped from the choices while the
                        // check carries on with the others.
                        LOG.error ( e );
                }
        }

}
