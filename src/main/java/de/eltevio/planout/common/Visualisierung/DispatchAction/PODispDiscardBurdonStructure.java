/*
 * Deactivates all burdens across every given project. For each project it collects the processes
 * returned by getSubProcessesRecursive, plus their precision-planning tasks. It deactivates
 * burdens on each process adapter over that adapter's start-to-end span in whole days, and reloads
 * the project when its reference count exceeds 1. After all projects, it reloads resources. Any
 * exception stops the remaining work and is only logged.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Deaktiviert alle Belastungen (burdon structure) der übergebenen Projekte.
 */
public class PODispDiscardBurdonStructure extends OCDispatchActionBase {

   /**
    * Projects to process, held by reference and iterated in collection order.
    */
   private Collection<JPOGanttProject> moProjects;

   private static Category LOG = OCLogCategory.getInstance(PODispDiscardBurdonStructure.class);

   public PODispDiscardBurdonStructure(Collection<JPOGanttProject> poProjects) {
      moProjects = poProjects;
   }

   @Override
   public void executeAction() {

      try {

         for (Iterator<JPOGanttProject> loProjectIter = moProjects.iterator(); loProjectIter.hasNext();) {
            JPOGanttProject loOneProject = loProjectIter.next();

            Vector loChilds = loOneProject.getSubProcessesRecursive(loOneProject.getID());
            Vector loPPTasks = new Vector();
            for (Object loObj : loChilds) {

               if (loObj instanceof JPOInterfaceProcess) {

                  JPOInterfaceProcess loOneProc = (JPOInterfaceProcess) loObj;
                  // Precision-planning tasks are gathered separately and appended after the scan,
                  // so loChilds is not modified while it is being iterated.
                  loPPTasks.addAll(loOneProc.getPricisionPlanningTasks());

               }
            }
            loChilds.addAll(loPPTasks);

            for (int i = 0; i < loChilds.size(); i++) {
               Object loOneChild = loChilds.get(i);
               if (loOneChild instanceof POProcessAdapter) {
                  // Dates are divided by 86,400,000 ms per day with truncation. For example,
                  // 172,800,000 ms gives day 2, and 216,000,000 ms (2.5 days) also gives day 2.
                  POProcessAdapter loAdapt = (POProcessAdapter) loOneChild;
                  // Zeitraum in Tagen
                  loAdapt.deaktivateAllBurdons(loAdapt.getStartDateS() / 86400000L, loAdapt.getEndDateS() / 86400000L);

               }

               // This check is inside the child loop, so a project with a reference count above 1
               // is reloaded after each child, including children that are not adapters.
               if (loOneProject.getReferencCount() > 1L) {
                  JPOInterface.getInstance().reloadProject((POProjectAdapter) loOneProject);
               }
            }

         }

         // Runs the resource reload directly, once, after all projects. It is skipped if any
         // earlier step threw.
         new PODispReloadResource(moProjects).executeAction();
      } catch (Exception ex) {
         LOG.error(ex, ex);
      }

   }

}
