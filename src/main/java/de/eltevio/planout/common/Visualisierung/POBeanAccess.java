/*
 * Looks up server service beans by interface type from the Spring application context of the
 * running application. The context comes from the held JPOInterface: a server application supplies
 * it through getApplicationContext and a client through getContext. Any other kind of application
 * makes every getter fail with a RuntimeException. Each typed getter goes through getBean, which
 * asks the context again on every call, so nothing is cached here.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.planout.po2.server.PO2ServerApplication;
import de.eltevio.planout.poClient.POAppClientBase;
import de.eltevio.server.burdonmanager.IPOBurdonManager;
import de.eltevio.server.calendarmanager.IPOCalendarManager;
import de.eltevio.server.idmanager.IIdManager;
import de.eltevio.server.lockmanager.IPOLockmanager;
import de.eltevio.server.main.IPOServerMainInterfaceLegacy;
import de.eltevio.server.poireporting.IPOServerPOIReports;
import de.eltevio.server.reportmanager.IPOReportManager;
import de.eltevio.server.resourcemanager.IPOCapacityManager;
import de.eltevio.server.resourcemanager.IPOResourceManagerLegacy;
import de.eltevio.server.search.IPOObjectSearch;
import de.eltevio.server.universalinterface.IPOUniversalInterfaceClientAccess;
import de.eltevio.server.usermanager.IPOUsermanager;
import de.eltevio.server.visualizer.IPOVisualizerDelegate;

import org.springframework.context.ApplicationContext;

public class POBeanAccess
{
    
    /**
     * The application object whose runtime type decides where the application context comes from.
     */
    private JPOInterface theinterface;
    
    public POBeanAccess(JPOInterface interf)
    {
        theinterface = interf;
    }
    public POBeanAccess()
    {
        // Without an argument, the shared instance from JPOInterface.getInstance() is captured
        // once at construction.
        theinterface = JPOInterface.getInstance();
    }
    
    private ApplicationContext getAppContext()
    {
        // The server branch is checked first, so an object that is both kinds of application uses
        // getApplicationContext.
        if (theinterface instanceof PO2ServerApplication)
        {
            return((PO2ServerApplication)theinterface).getApplicationContext();
        }
        else if (theinterface instanceof POAppClientBase)
        {
            return ((POAppClientBase)theinterface).getContext();
        }
        else
        {
            // Reached when the interface is neither a server nor a client application, and also
            // when it is null, because instanceof is false for null.
            throw new RuntimeException("Nicht definierte Verwendung der Klasse") ;
        }
    }
    
    public IPOBurdonManager getBurdonManager()
    {
        return getBean(IPOBurdonManager.class);
    }
    
    public IPOCalendarManager getCalendarManager()
    {
        return getBean(IPOCalendarManager.class);
    }
    
    public IPOUsermanager getUserManager()
    {
        return getBean(IPOUsermanager.class);
    }
    
    public IPOReportManager getReportManager()
    {
        return getBean(IPOReportManager.class);
    }
    
    public IPOUniversalInterfaceClientAccess getUniversalInterface()
    {
        return getBean(IPOUniversalInterfaceClientAccess.class);
    }
    
    public IPOResourceManagerLegacy getResourceDelegate()
    {
        return getBean(IPOResourceManagerLegacy.class);
    }
    
    public IPOCapacityManager getCapacityManager()
    {
        return getBean(IPOCapacityManager.class);
    }
    
    public IPOServerMainInterfaceLegacy getMainManager()
    {
        return getBean(IPOServerMainInterfaceLegacy.class);
    }
    
    public IPOVisualizerDelegate getVisualizerDelegate()
    {
        return getBean(IPOVisualizerDelegate.class);
    }
    
    public IPOServerPOIReports getPOIReportManager()
    {
        return getBean(IPOServerPOIReports.class);
    }
    
    public IPOObjectSearch getObjectSearch()
    {
        return getBean(IPOObjectSearch.class);
    }
    
    public IPOLockmanager getLockManager()
    {
        return getBean(IPOLockmanager.class);
    }
    
    public IIdManager getIdManager()
    {
        return getBean(IIdManager.class);
    }
    
    public POLockManagerClient getLockManagetClient()
    {
        return getBean(POLockManagerClient.class);
    }
    
    
    
    private <E> E getBean(Class<E> clazz)
    {
        // Spring's getBean(Class) needs exactly one matching bean and throws a BeansException when
        // there is none or several.
        return getAppContext().getBean(clazz);
    }
    
}
