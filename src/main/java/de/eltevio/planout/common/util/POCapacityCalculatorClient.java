/*
 * Computes per-day capacities for resources, resource roles and resource hierarchies on the
 * client. A leaf resource's days come from its work calendar, its weekday or default percentage,
 * its employment window and any active capacity change. A resource with sub-resources sums its
 * children's days, each scaled by the child's hierarchy factor. A role sums its related resources'
 * days, scaled by each relation's percentage factor. Days are counted since the epoch, so day d
 * starts at d * 86400000 ms. Capacity changes are loaded once into a shared static map and reused
 * by every leaf calculation until clearCapacityChanges() drops them.
 */
package de.eltevio.planout.common.util;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2CapacityChangeDay;
import de.eltevio.planout.po2.dataObject.PO2CapacityDay;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.po2.dataObject.PO2ResourceRoleRelation;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Category;

public class POCapacityCalculatorClient
{
  private static Category        LOG                = OCLogCategory.getInstance( POCapacityCalculatorClient.class );

  /**
   * Capacity changes keyed first by resource ID, then by work calendar day ID; null until first
   * needed, after clearCapacityChanges(), or after a failed load.
   */
  private static Map<Long, Map<Long, PO2CapacityChangeDay>>           capacityChangeMap;

  /**
   * Loads the change map on the first call and returns the same map afterwards; it is synchronized
   * with clearCapacityChanges(), so a reset and a reload never interleave.
   */
  private synchronized static Map<Long, Map<Long, PO2CapacityChangeDay>> getChangeMap()
  {
    try
    {
      if( capacityChangeMap == null )
      {
        capacityChangeMap = JPOInterface.getInstance().getBeanAccess().getCapacityManager()
            .getAllCapacityChanges();
      }
    }
    catch( Exception e )
    {
      // A failed load is only logged, so the map stays null and the next call tries again.
      LOG.error( e.getMessage(), e );
    }
    return capacityChangeMap;
  }

  /**
   * Returns, keyed by resource ID, a map from day number to capacity day for each resource
   * returned by getChildsReverseOrder(null), covering plFrom through plUntil inclusive.
   */
  public static Map<Long, Map<Long, PO2CapacityDay>> getAllCapacities( long plFrom, long plUntil )
      throws Exception
  {
    Map<Long, Map<Long, PO2CapacityDay>> loReturnValue = new HashMap<Long, Map<Long, PO2CapacityDay>>();
    // Shared by all resources of this call, so a sub-resource or leaf reached again is calculated
    // only once.
    Map<Long, List<PO2CapacityDay>> loaded = new HashMap<Long, List<PO2CapacityDay>>();
    for( Object loOneRes : JPOInterface.getInstance().getResourceTree().getChildsReverseOrder( null ) )
    {
      JPOInterfaceResource res = ( JPOInterfaceResource ) loOneRes;
      List<PO2CapacityDay> loAllDays = getCapacities( res.getID(), plFrom, plUntil, loaded );
      Map<Long, PO2CapacityDay> loMapping = new HashMap<Long, PO2CapacityDay>();
      for( PO2CapacityDay loOneDay : loAllDays )
      {
        // Each returned list holds at most one entry per day number, so no entry is overwritten
        // here.
        loMapping.put( loOneDay.getCapacityDay(), loOneDay );
      }
      loReturnValue.put( res.getID(), loMapping );
    }
    return loReturnValue;
  }

  /**
   * Same calculation as the public getCapacities, but results per resource ID are stored in and
   * read from loaded. Resource roles still use the uncached public overload for their related
   * resources. Any failure is rethrown as RemoteException.
   */
  private static List<PO2CapacityDay> getCapacities( long resourceId, long from, long until,
      Map<Long, List<PO2CapacityDay>> loaded ) throws RemoteException
  {
    try
    {
      JPOInterfaceResource resource = JPOInterface.getInstance().getResource( resourceId );
      if( resource instanceof PO2Resource )
      {
        PO2Resource loPo2Res = ( PO2Resource ) resource;
        // hasSubResource yields the child IDs; a non-empty collection makes this an aggregate
        // resource.
        Collection<Long> childIds = loPo2Res.hasSubResource();
        if( null != childIds && childIds.size() > 0 )
        {
          TreeMap<Long, PO2CapacityDay> loAllCaps = new TreeMap<Long, PO2CapacityDay>();
          for( long oneChildResourceId : childIds )
          {
            PO2Resource oneChildResource = ( PO2Resource ) JPOInterface.getInstance()
                .getResource( oneChildResourceId );

            List<PO2CapacityDay> childCapacityDay;
            try
            {
              // Reuses a child's list already calculated earlier in the same getAllCapacities
              // call.
              if( loaded.containsKey( oneChildResource.getID() ) )
              {
                childCapacityDay = loaded.get( oneChildResource.getID() );
              }
              else
              {
                childCapacityDay = getCapacities( oneChildResource.getID(), from, until,
                    loaded );
                loaded.put( oneChildResource.getID(), childCapacityDay );
              }
            }
            catch( Exception e )
            {
              LOG
                  .warn( JPOMessages.getString( "POCapacityManager.Ermitteln_Kap_fuer_Res" )
                      + JPOMessages.getString( "POCapacityManager.ID" )
                      + oneChildResourceId
                      + JPOMessages.getString( "POCapacityManager.Fehler_Warscheinlich" )
                      + JPOMessages
                          .getString( "POCapacityManager.Ress_nicht_vorhanden" ) );
              // A child whose capacity cannot be determined is logged and left out of the sum; the
              // parent still gets the other children's days.
              continue;
            }

            for( int i = 0; i < childCapacityDay.size(); i++ )
            {
              // Children are merged by capacity day, so their day lists may differ in length.
              PO2CapacityDay loOneCapDay = loAllCaps.get(
                  childCapacityDay.get( i ).getCapacityDay() );
              if( null == loOneCapDay )
              {
                loOneCapDay = new PO2CapacityDay();
                loOneCapDay.setCapacityDay( childCapacityDay.get( i ).getCapacityDay() );
                loOneCapDay.setResourceFK( loPo2Res.getID() );
                loAllCaps.put( loOneCapDay.getCapacityDay(), loOneCapDay );
              }
              // Each child day adds its capacity times the child's hierarchy factor, e.g. child
              // days of 8 at factor 1 and 4 at factor 0.5 on the same day give 8 + 2 = 10.
              loOneCapDay.addCapacity( childCapacityDay.get( i ).getCapacity()
                  * oneChildResource.getHierarchyFactor() );
            }
          }
          // TreeMap values come back ordered by day number.
          return new Vector<PO2CapacityDay>( loAllCaps.values() );
        }
        else
        {
          // Leaf resource: calculated once and cached under its own ID.
          if( !loaded.containsKey( loPo2Res.getID() ) )
          {
            loaded.put( loPo2Res.getID(), getCapacitiesFromNode( loPo2Res, from, until ) );
          }
          return loaded.get( loPo2Res.getID() );
        }
      }
      else if( resource instanceof PO2ResourceRole )
      {
        PO2ResourceRole loResRole = ( PO2ResourceRole ) resource;
        HashMap<Long, PO2CapacityDay> loReturn = new HashMap<Long, PO2CapacityDay>();
        // Prefills one empty day per day in the range, so relation days can be added by day
        // number.
        for( long llFrom = from; llFrom <= until; llFrom++ )
        {
          PO2CapacityDay loOneDay = new PO2CapacityDay( llFrom );
          loOneDay.setResourceFK( loResRole.getID() );
          loReturn.put( llFrom, loOneDay );
        }
        List<PO2ResourceRoleRelation> loResRolRels = loResRole.getResourceRoleRelations();
        Set<PO2CapacityDay> loCleandSet = new HashSet<PO2CapacityDay>();
        for( PO2ResourceRoleRelation loOneRel : loResRolRels )
        {
          // Uses the uncached overload, so these results are not stored in loaded.
          List<PO2CapacityDay> loDayList = getCapacities( loOneRel.getResourceID(), from,
              until );
          for( int i = 0; i < loDayList.size(); i++ )
          {
            PO2CapacityDay loOneDay = loDayList.get( i );
            // The relation factor acts as a percentage: capacity 8 with factor 50 adds 8 / 100 *
            // 50 = 4.
            loReturn
                .get( loOneDay.getCapacityDay() )
                .addCapacity(
                    ( loOneDay.getCapacity() / 100.0f ) * loOneRel.getFactor() );
            // Only days that got a contribution from some relation are returned; untouched
            // prefilled days are dropped. The set keeps a day once when several relations hit it.
            loCleandSet.add( loReturn.get( loOneDay.getCapacityDay() ) );
          }
        }
        List<PO2CapacityDay> loR = new Vector<PO2CapacityDay>( loCleandSet );
        // HashSet order is arbitrary, so the list is sorted by day number.
        loR.sort( java.util.Comparator.comparing( PO2CapacityDay::getCapacityDay ) );
        return loR;
      }
      else
      {
        // Any other resource type has no capacity days.
        return new Vector<PO2CapacityDay>();
      }
    }
    catch( Exception ex )
    {
      throw new RemoteException( ex.getMessage(), ex );
    }
  }

  /**
   * Über ResourceID den Ressourcenbaum durchsuchen. Trifft die CapacityMethod man auf das
   * Such-Resource zu, also das Blatt im Baum, so wird die Kapazität aus den Attributen
   * des Blattes ermittelt. Wenn es nicht zutrifft, so wird rekursiv der Baum durchsucht
   * und die Kapazität auf dem jeweiligen Knoten gesammelt.
   *
   * @param plResourceID Resource ID, bei der die Kapazität anfängt zu sammeln
   * @param plFrom Startdatum der Kapaität
   * @param plUntil Enddatum
   * @return Vector, der alle Daten innerhalb Start und Ende enthält.
   * @throws RemoteException
   */
  public static List<PO2CapacityDay> getCapacities( long plResourceID, long plFrom, long plUntil )
      throws RemoteException
  {
    try
    {
      // Daten holen
      JPOInterfaceResource loRes = JPOInterface.getInstance().getBeanAccess()
          .getResourceDelegate().getResource( plResourceID );
      if( loRes instanceof PO2Resource )
      {
        // PO2-Kapazitätsermittlung ist auf PO2Ressource definiert
        PO2Resource loPo2Res = ( PO2Resource ) loRes;
        // Kinder der Ressource
        Collection<Long> loChildren = new Vector<Long>();
        // If hasSubResource throws, the error is logged and loChildren stays the empty Vector, so
        // the resource is then handled as a leaf.
        try
        {
          loChildren = loPo2Res.hasSubResource();
        } catch (Exception ex)
        {
          LOG.error(ex,ex);
        }

        if( null != loChildren && loChildren.size() > 0 )
        {
          TreeMap<Long, PO2CapacityDay> loAllCaps = new TreeMap<Long, PO2CapacityDay>();
          for( Long l: loChildren )
          {
            long llID = l.longValue();
            PO2Resource loOneRes = (PO2Resource) JPOInterface.getInstance()
                .getBeanAccess().getResourceDelegate().getResource( llID );

            List<PO2CapacityDay> loChildCapacity;
            try
            {
              // Recursion without a cache: every call recalculates the whole sub-tree.
              loChildCapacity = getCapacities( loOneRes.getID(), plFrom, plUntil );
            }
            catch( Exception e )
            {
              LOG
                  .warn( JPOMessages.getString( "POCapacityManager.Ermitteln_Kap_fuer_Res" )
                      + JPOMessages.getString( "POCapacityManager.ID" )
                      + llID
                      + JPOMessages.getString( "POCapacityManager.Fehler_Warscheinlich" )
                      + JPOMessages
                          .getString( "POCapacityManager.Ress_nicht_vorhanden" ) );
              continue;
            }

            int childCapacitySize= loChildCapacity.size();
            for( int i = 0; i < childCapacitySize; i++ )
            {
              // The same merging as in the cached overload: days are aligned by date.
              PO2CapacityDay loOneCapDay = loAllCaps.get(
                  loChildCapacity.get( i ).getCapacityDay() );
              if( null == loOneCapDay )
              {
                loOneCapDay = new PO2CapacityDay();
                loOneCapDay.setCapacityDay( loChildCapacity.get( i )
                    .getCapacityDay() );
                loOneCapDay.setResourceFK( loPo2Res.getID() );
                loAllCaps.put( loOneCapDay.getCapacityDay(), loOneCapDay );
              }
              loOneCapDay.addCapacity( loChildCapacity.get( i ).getCapacity()
                  * loOneRes.getHierarchyFactor() );
            }
          }
          return new Vector<PO2CapacityDay>( loAllCaps.values() );
        }
        else
        {
          // No children: the days come straight from the leaf calculation.
          return getCapacitiesFromNode( loPo2Res, plFrom, plUntil );
        }
      }
      else if( loRes instanceof PO2ResourceRole )
      {
        PO2ResourceRole loResRole = ( PO2ResourceRole ) loRes;
        HashMap<Long, PO2CapacityDay> loReturn = new HashMap<Long, PO2CapacityDay>();
        for( long llFrom = plFrom; llFrom <= plUntil; llFrom++ )
        {
          PO2CapacityDay loOneDay = new PO2CapacityDay( llFrom );
          loOneDay.setResourceFK( loResRole.getID() );
          loReturn.put( llFrom, loOneDay );
        }
        List<PO2ResourceRoleRelation> loResRolRels = loResRole.getResourceRoleRelations();
        Set<PO2CapacityDay> loCleandSet = new HashSet<PO2CapacityDay>();

        Iterator<PO2ResourceRoleRelation> loRelationIter = loResRolRels.iterator();
        while( loRelationIter.hasNext() )
        {
          PO2ResourceRoleRelation loOneRel = loRelationIter.next();
          List<PO2CapacityDay> loDayList = getCapacities( loOneRel.getResourceID(),
              plFrom, plUntil );
          for( int i = 0; i < loDayList.size(); i++ )
          {
            PO2CapacityDay loOneDay = loDayList.get( i );
            // As in the cached overload, capacity is scaled by the relation factor as a
            // percentage; only touched days are returned, sorted by day number.
            loReturn
                .get( loOneDay.getCapacityDay() )
                .addCapacity(
                    ( loOneDay.getCapacity() / 100.0f ) * loOneRel.getFactor() );
            loCleandSet.add( loReturn.get( loOneDay.getCapacityDay() ) );
          }
        }
        List<PO2CapacityDay> loR = new Vector<PO2CapacityDay>( loCleandSet );
        loR.sort( java.util.Comparator.comparing( PO2CapacityDay::getCapacityDay ) );
        return loR;
      }
      else
      {
        return new Vector<PO2CapacityDay>();
      }
    }
    catch( Exception ex )
    {
      // Every failure, including the RuntimeException from getCapacitiesFromNode, is rethrown as
      // RemoteException with the original as cause.
      throw new RemoteException( ex.getMessage(), ex );
    }
  }

  /**
   * Liefert die Kapazität auf an dem Blatt der Ressource zurück. Man muss direkt
   * zum unteren Teil der Tree gehen und falls es nicht ein Blatt ist, ist es
   * nicht erlaubt.
   *
   * @param resource PO2Resource
   * @param from long
   * @param until long
   * @throws Exception
   * @return Vector
   */
  private static List<PO2CapacityDay> getCapacitiesFromNode( PO2Resource resource, long from,
      long until ) throws Exception
  {
    // Only leaves are accepted; a resource with children has to go through getCapacities.
    if( resource.getChildren().size() > 0 )
    {
      throw new RuntimeException( JPOMessages
          .getString( "POCapacityManager.Kinder_nicht_erlaubt" ) );
    }
    Date entryDate = resource.getDateOfEntry();
    Date separationDate = resource.getDateOfSeparation();

    // wir haben direkt Blatt getroffen
    // Kapazität wird jetzt ermittelt
    List<PO2CapacityDay> allCapacities = new Vector<PO2CapacityDay>();
    PO2WorkCalendar2 workCalendar = JPOInterface
        .getInstance()
        .getBufferDelegate()
        .getWorkCalendar( resource.getCalendarFK() );

    // Without employment dates on the resource, the employment window defaults to the calendar's
    // first through last day, as day numbers.
    long llEntryDay = workCalendar.getFirstDay().getDate().getTime() / 86400000L;
    long loSeparatioDay = workCalendar.getLastDay().getDate().getTime() / 86400000L;
    long resourceId = resource.getID();

    // One day per step from from through until inclusive; from is advanced in place.
    while( from <= until )
    {
      PO2CapacityDay loDay = new PO2CapacityDay();
      loDay.setCapacityDay( from );
      loDay.setResourceFK( resourceId );
      double llCap = 0;
      POWorkCalendarDay calendarDay = workCalendar.getDayObject( from * 86400000l );
      // Days for which the calendar has no day object produce no entry, so the result can be
      // shorter than the range.
      if( null != calendarDay )
      {
        long calendarDayID = calendarDay.getID();
        // An active capacity change for this resource and calendar day replaces the normal
        // calculation: its capacity is used as is, regardless of working day or employment window.
        Map<Long, Map<Long, PO2CapacityChangeDay>> changeMap = getChangeMap();
        // hole entsprechende Änderungen für Tag
        Map<Long, PO2CapacityChangeDay> changeDayMap = changeMap.get( resourceId );

        // Aktuellste Änderung wird dann hinzugefügt
        if( changeDayMap != null && changeDayMap.containsKey( calendarDayID ) && changeDayMap.get( calendarDayID ).isChangeActive() )
        {
          loDay.addCapacity( changeDayMap.get( calendarDayID ).getActiveChange().getCapacity() );
          loDay.setCapacityChanges( changeDayMap.get( calendarDayID ) );
        }
        else
        {
          // Non-working days stay in the list with capacity 0.
          if( calendarDay.getWorkingDay() )
          {
            // Ein gesetzter Beschäftigungszeitraum der Ressource hat Vorrang
            // vor dem Zeitraum des Arbeitskalenders.
            if( null != entryDate )
            {
              llEntryDay = entryDate.getTime() / 86400000l;
            }

            if( null != separationDate )
            {
              loSeparatioDay = separationDate.getTime() / 86400000l;
            }

            // The employment window is inclusive at both ends.
            if( from >= llEntryDay && from <= loSeparatioDay )
            {
              // Wenn es ein Arbeitstag ist Kapazitäten werden für den Tag ermittelt
              if( resource.getCapType().equals(PO2Resource.POTypeCapCalc.STANDARD) )
              {
                llCap = resource.getDefaultCapacity();
              }
              else
              {
                // The weekday percentage is chosen from a Calendar in the JVM default time zone.
                Calendar lOCal = Calendar.getInstance();
                lOCal.setTime( new Date( from * 86400000l ) );
                switch( lOCal.get( Calendar.DAY_OF_WEEK ) )
                {
                case Calendar.SUNDAY:
                  llCap = resource.getCapSunday();
                  break;
                case Calendar.MONDAY:
                  llCap = resource.getCapMonday();
                  break;
                case Calendar.TUESDAY:
                  llCap = resource.getCapTuesday();
                  break;
                case Calendar.WEDNESDAY:
                  llCap = resource.getCapWednesday();
                  break;
                case Calendar.THURSDAY:
                  llCap = resource.getCapThursday();
                  break;
                case Calendar.FRIDAY:
                  llCap = resource.getCapFriday();
                  break;
                case Calendar.SATURDAY:
                  llCap = resource.getCapSaturday();
                  break;
                }
              } // Ende else
              // The percentage is applied to the day's working time, then scaled: percentage 100,
              // working time 480000, efficiency 1 and 2 working units give 100 / 100 * 480000 =
              // 480000, then 480000 * 1 / 60000 = 8, then 8 * 2 = 16.
              llCap = ( llCap / 100.0 ) * calendarDay.getWorkingTime();
              loDay.addCapacity( ( llCap * resource.getEfficiency() ) / 60000.0
                  * resource.getNumberWorkingUnits() );
            } // Ende if( from >= llEntryDay && from <= loSeparatioDay )
            else
            {
              // Tag liegt außerhalb des Beschäftigungszeitraumes
              loDay.setOutOfEmployment( true );
            }
          }
        }
        // Added whether the day got a capacity, a change, zero, or the out-of-employment flag.
        allCapacities.add( loDay );
      }
      from++;
    }
    return allCapacities;
  }

  /**
   * Drops the cached changes, so the next leaf calculation reloads them from the capacity manager.
   */
  public synchronized static void clearCapacityChanges()
  {
    capacityChangeMap = null;
  }
}
