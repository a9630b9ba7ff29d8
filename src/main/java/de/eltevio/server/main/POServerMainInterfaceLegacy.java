/*
 * Serves the server's client-facing calls: script runs, project save and delete hooks, login with
 * per-user ini settings, client registration and license release, mail sending and heartbeats.
 * Most methods delegate to injected managers or to singletons (the license server behind
 * POSInterface, the database interface from JPOGetDBInterface, JPOInterface for server ini values)
 * and turn failures into RemoteException or PO exceptions. Login is readIniValue: it checks the
 * user against directory sync or the database and returns the stored ini sections plus a
 * connection section for the server's DBMS. writeIniValue stores such a map back. Each project
 * hook first runs every Spring bean of the matching callback type, then a script or the history
 * manager.
 */
package de.eltevio.server.main;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBData;
import de.eltevio.planout.common.DB.PODBDataDerbyServer;
import de.eltevio.planout.common.DB.PODBDataMSSQLServer;
import de.eltevio.planout.common.DB.PODBDataOracle;
import de.eltevio.planout.common.DB.PODBDataPostgreSQL;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.PODBUser;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.exception.POFatalException;
import de.eltevio.planout.common.exception.PORemoteException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.license.POClientData;
import de.eltevio.planout.po2.dataObject.PO2Element;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.po2.dataObject.PO2Relation2;
import de.eltevio.planout.po2.server.PO2ServerApplication;
import de.eltevio.planout.poServer.POSInterface;
import de.eltevio.planout.python.userexit.ServerBeforeClientRegistration;
import de.eltevio.planout.python.userexit.ServerDefaultScript;
import de.eltevio.planout.python.userexit.ServerDefaultScript2;
import de.eltevio.planout.python.userexit.ServerProjectAfterSave;
import de.eltevio.server.common.POBaseService;
import de.eltevio.server.element.IElementManager;
import de.eltevio.server.exchangemanager.IPOExchangeManager;
import de.eltevio.server.exchangemanager.POExchangeConfiguration;
import de.eltevio.server.historymanager.IPOHistoryManager;
import de.eltevio.server.ldap.IPOADSynchronization;
import de.eltevio.server.licensemanager.IPOLicenseManager;
import de.eltevio.server.licensemanager.POLicensemanager;
import de.eltevio.server.lockmanager.POLockmanager;
import de.eltevio.server.messaging.IPOMessagingManager;
import de.eltevio.server.messaging.POMessagingManager;
import de.eltevio.server.projectmanager.IPOProjectManager;
import de.eltevio.server.usermanager.IPOUsermanager;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.URI;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import microsoft.exchange.webservices.data.property.complex.EmailAddress;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.credential.ExchangeCredentials;
import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.credential.WebCredentials;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service bean; the fields below are filled by the container, so a working instance has to
 * come from the application context and not from new.
 */
@Service
public class POServerMainInterfaceLegacy extends POBaseService implements IPOServerMainInterfaceLegacy
{
    private static Category                  LOG           = OCLogCategory.getInstance(POServerMainInterfaceLegacy.class);
    
    /**
     * Optional directory synchronization: readIniValue checks it for null and isActive, and only
     * then syncs the user and uses it instead of the database password check.
     */
    @Autowired
    private IPOADSynchronization             moSync;
    
    @Autowired
    private IPOUsermanager                   moUsermanager;
    
    @Autowired
    private IPOHistoryManager                moHistoryManager;
    
    @Autowired
    private IPOLicenseManager                moLicenseManager;
    
    @Autowired
    private IPOExchangeManager               moExchange;
    
    @Autowired
    private IPOProjectManager                moProjectManager;
    
    @Autowired
    private ApplicationContext               moContext;
    
    @Autowired
    private IElementManager                  elementManager;
    
    /**
     * Used after a project save to publish an update message for the project to other clients.
     */
    @Autowired
    private POLockmanager                    lockmanager;
    
    /**
     * Only onInit uses this entity manager, to read and delete relations.
     */
    @PersistenceContext
    protected EntityManager                  moEntityManager;
    
    @Override
    @Deprecated
    public void RunServerScript(HashMap<String, String> poParameters) throws RemoteException
    {
        // Locking on the class object makes all runs of ServerDefaultScript through this method
        // wait for each other, across every instance of this class.
        synchronized (this.getClass())
        {
            try
            {
                ServerDefaultScript loScript = new ServerDefaultScript();
                loScript.setParameters(poParameters);
                loScript.execute();
            }
            catch (Exception e)
            {
                LOG.error(e, e);
                // Only the message is passed on to the caller; the stack trace is kept in the log
                // line above.
                throw new RemoteException(e.getMessage());
            }
        }
    }
    
    /**
     * Removes duplicate relations. It loads every PO2Relation2, keeps the first one seen for each
     * (fromTask, toTask) pair in query-result order, and deletes every later one by ID. Example:
     * ID 5 (1 to 2), ID 9 (1 to 2) and ID 11 (2 to 1) leave 5 and 11 and delete 9, because the
     * pair is ordered and 2 to 1 counts as different.
     */
    private void onInit()
    {
        List<?> loResult = this.moEntityManager.createQuery("from "+PO2Relation2.class.getSimpleName()).getResultList();
        // Value key for one task pair. equals and hashCode both use from and to, so two keys with
        // equal tasks land on the same HashSet entry.
        class Hlp
        {
            long from;
            long to;
            
            @Override
            public int hashCode()
            {
                final int prime = 31;
                int result = 1;
                // Folds each 64-bit id into 32 bits by XOR of its high and low halves before
                // mixing it in with the prime.
                result = prime * result + (int) (this.from ^ (this.from >>> 32));
                result = prime * result + (int) (this.to ^ (this.to >>> 32));
                return result;
            }
            
            @Override
            public boolean equals(Object obj)
            {
                if (this == obj)
                    return true;
                if (obj == null)
                    return false;
                // Exact class comparison, so only another Hlp can be equal.
                if (this.getClass() != obj.getClass())
                    return false;
                Hlp other = (Hlp) obj;
                if (this.from != other.from)
                    return false;
                if (this.to != other.to)
                    return false;
                return true;
            }
        }
        
        // collect duplicate relations (same from/to task) and delete them
        Set<Hlp> alls = new HashSet<>();
        Set<PO2Relation2> del = new HashSet<>();
        for (Object o : loResult)
        {
            PO2Relation2 loRel = (PO2Relation2) o;
            Hlp h = new Hlp();
            h.from = loRel.getFromTask();
            h.to = loRel.getToTask();
            // A pair already in the set means an earlier relation kept it, so this one is marked
            // for deletion.
            if (alls.contains(h))
            {
                del.add(loRel);
            }
            else
            {
                alls.add(h);
            }
        }
        
        // Deletions run after the scan, so the result list is not changed while it is being
        // walked; each relation is deleted by its own statement.
        for (PO2Relation2 loRel : del)
        {
            this.moEntityManager.createQuery("delete from PO2Relation2 where ID = "+loRel.getID()).executeUpdate();
        }
    }
    
    /**
     * Runs in one transaction. It loads the project and hands it to every IPOAfterProjectSaveCall
     * bean, whose exceptions end the call before anything else happens. It then runs the
     * after-save script, where a failure is only logged. Next it publishes an update message with
     * the calling client's id, and it saves the project last, after the beans and the script have
     * had it.
     */
    @Override
    @Transactional
    public void callAfterProjectSaveTrigger(long projectId, long clientId) throws Exception
    {
        PO2Project2 project = this.moProjectManager.getProject(projectId);
        
        for (IPOAfterProjectSaveCall loTar : this.moContext.getBeansOfType(IPOAfterProjectSaveCall.class).values())
            loTar.afterProjectSave(project);
        
        try
        {
            new ServerProjectAfterSave(project).execute();
        }
        catch (Exception ex)
        {
            LOG.error(ex, ex);
        }
        
        this.lockmanager.publishMutationMessage(clientId, POLockmanager.OBJECT_TYPE_PROJECT, projectId, POLockmanager.MESSAGE_TYPE_UPDATE);
        
        this.moProjectManager.saveProject(project);
    }
    
    /**
     * Hands the project to every IPOBeforeProjectDeleteCall bean, whose exceptions propagate
     * unwrapped, and then lets the history manager react. A failure in the history manager is
     * logged and rethrown as RemoteException with the cause attached.
     */
    @Override
    public void callBeforeProjectDeleteTrigger(long plProjectID) throws Exception
    {
        PO2Project2 loProj = this.moProjectManager.getProject(plProjectID);
        
        for (IPOBeforeProjectDeleteCall loTar : this.moContext.getBeansOfType(IPOBeforeProjectDeleteCall.class).values())
        {
            loTar.beforeProjectDelete(loProj);
        }
        
        try
        {
            this.moHistoryManager.callBeforeProjectDeleteTrigger(plProjectID);
        }
        catch (Exception ex)
        {
            LOG.error(ex, ex);
            throw new RemoteException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Does no other work than return the server's current time.
     */
    @Override
    @Deprecated
    public Date echo() throws RemoteException
    {
        return new Date();
    }
    
    /**
     * Releases the license held by this client id. Any failure is logged without a stack trace and
     * is not reported to the caller.
     */
    @Override
    public void logoutClient(long plClientID) throws RemoteException
    {
        try
        {
            ((POSInterface) POSInterface.getInstance()).getLicenseServer().releaseLicence(plClientID);
        }
        catch (Exception loEx)
        {
            LOG.error(loEx);
        }
    }
    
    /**
     * Returns whatever set elementManager.findAll produces, unchanged.
     */
    @Override
    public Set<PO2Element> getAllElemetns() throws Exception
    {
        return this.elementManager.findAll();
    }
    
    /**
     * Login call. It gets the DB interface (fatal 68 if that fails) and syncs the user from the
     * directory when sync is active. With zero users it returns the input with an empty ini map.
     * Otherwise it checks that the user exists and that the password is correct (expected 67). It
     * then groups the user's ini rows into sections, adds a DBInformation section and a
     * DBMS-specific connection section, and fills the passed object with user, map and id.
     */
    @SuppressWarnings("unchecked")
    @Override
    public PODBUser readIniValue(PODBUser poDBUser) throws Exception
    {
        ResultSet loRs = null;
        String lstrSection = "";
        String lstrOldSection = "";
        String lstrKey = "";
        String lstrValue = "";
        Dictionary loIniMap = new Hashtable();
        PODBUser loDBUser = poDBUser;
        long llUserID = -1;
        JPODataInterface loDB = null;
        try
        {
            loDB = JPOGetDBInterface.getDBInstance();
        }
        catch (Exception ex)
        {
            throw new POFatalException(68L, JPOMessages.getString("e_DB_Zugriff_getDBInstance"), ex);
        }
        
        // Sync runs before the user count and the existence check, so both checks see the synced
        // user.
        if (null != this.moSync && this.moSync.isActive())
        {
            this.moSync.syncUser(loDBUser.mstrUser);
        }
        
        // No users yet: return the user with an empty ini map
        if (this.moUsermanager.getUserCount() == 0)
        {
            poDBUser.mIniMap = new Hashtable();
            return poDBUser;
        }
        
        // Checkin User and Password //
        llUserID = loDB.checkDBUser(poDBUser.mstrUser);
        // A negative id from checkDBUser means the user name is unknown.
        if (llUserID < 0)
        {
            throw new POExpectedException(67L, JPOMessages.getString("str_unueltiger_user"));
        }
        else
        {
            // When directory sync is active, its login check replaces the database password check.
            // Both failures raise the same code 67 as an unknown user, so the caller cannot tell
            // the three cases apart.
            if (null != this.moSync && this.moSync.isActive())
            {
                if (!this.moSync.checkLogin(loDBUser.mstrUser, loDBUser.mstrPwd))
                {
                    throw new POExpectedException(67L, JPOMessages.getString("str_unueltiger_user"));
                }
            }
            else
            {
                if (!loDB.checkDBUserPwd(poDBUser.mstrPwd))
                {
                    throw new POExpectedException(67L, JPOMessages.getString("str_unueltiger_user"));
                }
            }
        }
        
        // Now get the Iniinformations for the Client Server connection
        try
        {
            // Each row carries a section, key and value.
            loRs = loDB.getIniValueForUser(llUserID);
            while (loRs.next())
            {
                lstrSection = loRs.getString("ini_section");
                lstrKey = loRs.getString("ini_key");
                lstrValue = loRs.getString("ini_value");
                // Rows without a value are skipped, because a Hashtable does not accept null
                // values.
                if (null == lstrValue)
                    continue;
                // A new section map is created whenever the section differs, ignoring case, from
                // the previous row's section. So a section split by another one is replaced: rows
                // (a,k1), (b,k2), (a,k3) leave section a holding only k3.
                if (lstrOldSection.compareToIgnoreCase(lstrSection) != 0) //	neue Section
                {
                    loIniMap.put(lstrSection, new Hashtable());
                    ((Hashtable) loIniMap.get(lstrSection)).put(lstrKey, lstrValue);
                    lstrOldSection = lstrSection;
                }
                else
                {
                    ((Hashtable) loIniMap.get(lstrSection)).put(lstrKey, lstrValue);
                }
            }
            // Closes the statement behind the result set once all rows have been read.
            loRs.getStatement().close();
            
            // Put in MAP which DBMS is used. On the client side is were requested to select the driver class.
            PODBData loDBData = loDB.getDBData();
            // DBInformation first holds the DBMS name from the DB data. Each supported branch
            // below then overwrites it with a fixed driver label the client uses to pick its
            // driver class.
            Map lmapDBInformation = new Hashtable();
            lmapDBInformation.put("DBInformation", loDBData.getDBMSName());
            loIniMap.put("DBInformation", lmapDBInformation);
            // Each supported DBMS follows the same pattern. It makes sure its section exists, lets
            // the DB data fill it from the server ini, and then adds this user's DB user name and
            // password with the pwdsv flag "1". Any other DBMS raises fatal code 72.
            if (loDBData instanceof PODBDataDerbyServer)
            {
                lmapDBInformation.put("DBInformation", "derby_client");
                
                String lsSection = "db_derby";
                if (null == loIniMap.get(lsSection))
                {
                    loIniMap.put(lsSection, new Hashtable());
                }
                loDBData.initIniMap(JPOInterface.getInstance().getIni(), (Dictionary) loIniMap.get(lsSection));
                // The Derby host is taken from the server ini if set; otherwise the server's own
                // local host address is sent.
                String derbyHost = JPOInterface.getInstance().readIniMap("db_host_derby");
                if (StringUtils.isNotEmpty(derbyHost))
                {
                    ((Map) (loIniMap.get(lsSection))).put("db_host_derby", derbyHost);
                }
                else
                {
                    ((Map) (loIniMap.get(lsSection))).put("db_host_derby", InetAddress.getLocalHost().getHostAddress());
                }
                ((Map) (loIniMap.get(lsSection))).put("db_pwd_derby", loDB.readDBPassword(llUserID));
                ((Map) (loIniMap.get(lsSection))).put("db_pwdsv_derby", "1");
                ((Map) (loIniMap.get(lsSection))).put("db_user_derby", loDB.readDBUserName(llUserID));
            }
            else if (loDBData instanceof PODBDataOracle)
            {
                lmapDBInformation.put("DBInformation", "oracle");
                
                String lsSection = "db_oracle";
                if (null == loIniMap.get(lsSection))
                {
                    loIniMap.put(lsSection, new Hashtable());
                }
                loDBData.initIniMap(JPOInterface.getInstance().getIni(), (Dictionary) loIniMap.get(lsSection));
                ((Map) (loIniMap.get(lsSection))).put("db_user_oracle", loDB.readDBUserName(llUserID));
                ((Map) (loIniMap.get(lsSection))).put("db_pwd_oracle", loDB.readDBPassword(llUserID));
                ((Map) (loIniMap.get(lsSection))).put("db_pwdsv_oracle", "1");
            }
            else if (loDBData instanceof PODBDataMSSQLServer)
            {
                lmapDBInformation.put("DBInformation", "mssqlserver");
                
                String lsSection = "db_mssqlserver";
                if (null == loIniMap.get(lsSection))
                {
                    loIniMap.put(lsSection, new Hashtable());
                }
                loDBData.initIniMap(JPOInterface.getInstance().getIni(), (Dictionary) loIniMap.get(lsSection));
                ((Map) (loIniMap.get(lsSection))).put("db_user_mssqlserver", loDB.readDBUserName(llUserID));
                ((Map) (loIniMap.get(lsSection))).put("db_pwd_mssqlserver", loDB.readDBPassword(llUserID));
                ((Map) (loIniMap.get(lsSection))).put("db_pwdsv_mssqlserver", "1");
            }
            else if (loDBData instanceof PODBDataPostgreSQL)
            {
                lmapDBInformation.put("DBInformation", "postgresql");
                String lsSection = "db_postgresql";
                if (null == loIniMap.get(lsSection))
                {
                    loIniMap.put(lsSection, new Hashtable());
                }
                loDBData.initIniMap(JPOInterface.getInstance().getIni(), (Dictionary) loIniMap.get(lsSection));
                ((Map) (loIniMap.get(lsSection))).put("db_user_postgresql", loDB.readDBUserName(llUserID));
                ((Map) (loIniMap.get(lsSection))).put("db_pwd_postgresql", loDB.readDBPassword(llUserID));
                ((Map) (loIniMap.get(lsSection))).put("db_pwdsv_postgresql", "1");
            }
            else
            {
                throw new POFatalException(72L, Printf.format(JPOMessages.getString("str_srv_DBvonSrvNichtUnter"), loDBData.getDBMSName()));
            }
            // loDBUser is the same object as poDBUser, so the caller's object is filled in and
            // returned.
            loDBUser.moActUser = (POSingleUser) loDB.readUser(llUserID);
            loDBUser.mIniMap = loIniMap;
            loDBUser.mlUserID = llUserID;
            return loDBUser;
        }
        catch (SQLException loSQLEx)
        {
            LOG.error(loSQLEx, loSQLEx);
            POException loEx = loDB.getDBData().convertSQLException(loSQLEx);
            if (null != loEx)
            {
                throw new PORemoteException(loEx);
            }
            else
                throw new POUnexpectedException(71L, JPOMessages.getString("str_srv_allgDBfehler") + "\n" + JPOMessages.getString("e_SQLFehler_") + " " + loSQLEx.getLocalizedMessage(), loSQLEx);
        }
        catch (Exception loEx)
        {
            LOG.error(loEx, loEx);
            throw new POUnexpectedException(70L, JPOMessages.getString("str_srv_readerrorINI") + "\n" + Printf.format(JPOMessages.getString("str_srv_msgReaderrorINI"), loEx.getMessage()), loEx);
        }
    }
    
    /**
     * Runs the before-registration script, where a failure is only logged. It then grants a
     * license for the client and fills in the client id, license data and server version; a
     * refused license becomes a RemoteException. The DB version is optional: if it cannot be read,
     * the error is logged and the field stays unset. Last, the messaging manager's context
     * properties are copied in.
     */
    @Override
    public POClientData registerClient(String pstrApplication, String pstrUserName, String pstrClientHostName, String pstrClientIPnPort) throws RemoteException, POExpectedException
    {
        try
        {
            new ServerBeforeClientRegistration().execute();
        }
        catch (Exception ex)
        {
            LOG.error(ex, ex);
        }
        POClientData loData = null;
        try
        {
            loData = new POClientData();
            
            POLicensemanager.LocalClientID loId = ((POSInterface) POSInterface.getInstance()).getLicenseServer().grantLicence(pstrClientHostName, pstrUserName, pstrClientIPnPort, pstrApplication);
            loData.setClientID(loId.getClientID());
            loData.setLicenseData(((POSInterface) POSInterface.getInstance()).getLicenseServer().getLicenseData());
            loData.setServerVersion(JPOInterface.getInstance().getVersionApp());
        }
        catch (POExpectedException ex)
        {
            LOG.error(ex, ex);
            throw new RemoteException(ex.getMessage(), ex);
        }
        
        try
        {
            loData.setDBVersion(JPOGetDBInterface.getDBInstance().getDBVersion());
        }
        catch (Exception ex)
        {
            LOG.error(JPOMessages.getString("str_srv_readerrorDBver"), ex);
        }
        // The messaging manager is looked up in PO2ServerApplication's context under a bean name
        // equal to the simple class name, not through the injected moContext.
        IPOMessagingManager loManager = (IPOMessagingManager) ((PO2ServerApplication) PO2ServerApplication.getInstance()).getApplicationContext().getBean(POMessagingManager.class.getSimpleName());
        
        loData.moContextProperties = loManager.getContextProperties();
        
        return loData;
    }
    
    /**
     * Calls the named method of ServerDefaultScript2 with the parameters and returns its result.
     * Unlike RunServerScript this is not synchronized, and on failure the caller gets only the
     * exception's toString.
     */
    @Override
    public Object runServerScript2(String pstrMethod, Map<String, Serializable> poParameters) throws RemoteException
    {
        try
        {
            return new ServerDefaultScript2().runMethod(pstrMethod, poParameters);
        }
        catch (Exception ex)
        {
            LOG.error(ex, ex);
            throw new RemoteException(ex.toString().toString());
        }
    }
    
    /**
     * Reads the Exchange settings from the ini file on every call and builds a service from them.
     * ExchangeVersion.valueOf rejects a version name that is not in the enum. It then sends one
     * message to the single receiver address. Any failure, including bad settings, is only logged,
     * so the caller cannot tell whether the mail went out.
     */
    @Override
    public void sendMail(String pstrSubject, String pstrMessage, String pstrReceiver) throws RemoteException
    {
        try
        {
            POExchangeConfiguration loConfig = new POExchangeConfiguration();
            loConfig.loadFromIniFile();
            ExchangeService service = new ExchangeService(ExchangeVersion.valueOf(loConfig.getExchangeResponseVersion()));
            service.setUrl(new URI(loConfig.getExchangeResponseURL()));
            ExchangeCredentials credentials;
            credentials = new WebCredentials(loConfig.getExchangeResponseUser(), loConfig.getExchangeResponsePassword());
            service.setCredentials(credentials);
            EmailMessage email = new EmailMessage(service);
            email.setSubject(pstrSubject);
            email.setBody(MessageBody.getMessageBodyFromText(pstrMessage));
            email.getToRecipients().add(new EmailAddress(pstrReceiver));
            email.send();
        }
        catch (Exception e)
        {
            LOG.error(e, e);
        }
    }
    
    /**
     * Never throws for database problems. It returns the DB layer's own result string, or, on any
     * exception, the localized database-access message, so callers have to inspect the returned
     * string.
     */
    @Override
    public String writeIniValue(PODBUser poDBUser) throws RemoteException
    {
        String lstrError = "";
        try
        {
            lstrError = JPOGetDBInterface.getDBInstance().setIniValueForUser(poDBUser.mlUserID, poDBUser.mstrUser, poDBUser.mIniMap);
            return lstrError;
        }
        catch (Exception ex)
        {
            lstrError = JPOMessages.getString("e_DB_Zugriff_getDBInstance");
            LOG.error(lstrError);
            return lstrError;
        }
    }
    
    /**
     * Delegates to the license manager and returns its answer for this client id.
     */
    @Override
    public boolean clientHeartBeat(long clientID)
    {
        return this.moLicenseManager.clientHeartBeat(clientID);
    }
}
