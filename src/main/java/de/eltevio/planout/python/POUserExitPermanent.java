/*
 * keeps one interpreter per user exit subclass, cached in a static map keyed by class. The
 * interpreter comes from the shared pool and is marked running, so the pool does not hand it out
 * again. It is loaded once with scripts/<ClassName>1.py; a class without that script is cached
 * with null
 */
package de.eltevio.planout.python;

import de.eltevio.common.util.OCLogCategory;

import java.net.URL;
import java.util.HashMap;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public abstract class POUserExitPermanent extends POUserExitBase {
   private static Category LOG = OCLogCategory
         .getInstance(POUserExitPermanent.class);

   private static HashMap moInterpreterInstances = new HashMap();

   protected POPythonInterpreter moInterpreter;

   public POUserExitPermanent() {
      super();
      this.moInterpreter = getInterpreter();
   }

   public POUserExitPermanent(boolean refresh) {
      super();
      Class loClass = getClass();
      synchronized (moInterpreterInstances) {
         // dropping the cached entry makes the following getInterpreter call load the script again
         // into another pool interpreter
         moInterpreterInstances.remove(loClass);
      }
      
      
      this.moInterpreter = getInterpreter();
   }

   @Override
   protected POPythonInterpreter getInterpreter() {

      Class loClass = getClass();

      synchronized (moInterpreterInstances) {
         // cached interpreters are reused unless debug logging is active
         if (moInterpreterInstances.containsKey(loClass)&&(Priority.DEBUG != this.LOG.getChainedPriority())) {
            return (POPythonInterpreter) moInterpreterInstances.get(loClass);
         }
         POPythonInterpreter loInterpreter = null;
         String lsClassName = loClass.getName();
         String lsFileName = lsClassName
               .substring(lsClassName.lastIndexOf('.') + 1);
         String lstrTemp = "scripts/" + lsFileName + "1.py";
         URL loURL = getClass().getClassLoader().getResource(lstrTemp);
         if (loURL != null) {
            LOG.debug("Script gefunden: " + lstrTemp);
            try {
               loInterpreter = super.getInterpreter();
               loInterpreter.setIsRunning(true);
               // only the first numbered script is loaded; an exception here is logged and the
               // interpreter is cached anyway
               loInterpreter.execfile(loURL.openStream());
            } catch (Exception ex) {
               LOG.error(ex, ex);
            }
         }

         moInterpreterInstances.put(loClass, loInterpreter);
         return loInterpreter;
      }
   }

   public boolean existsSkript() {
      // false when no script was found or no interpreter could be obtained
      if(null == this.getInterpreter()){
         return false;
      }else{
         return true;
      }

   }

}
