/*
 * Loads the client's ini settings from a server database after a user logs on. The constructor
 * reads server list, context and RMI port from a local ini file, with defaults "localhost",
 * "ServerApplication" and "8085". For demo installs, client.properties may replace the host list
 * and port. It then loops: it gets credentials from a logon dialog or uses demo ones, writes the
 * chosen connection values to the ini file and the client, and asks the server for the user's ini
 * values. On failure the user chooses between exiting and retrying. getSetting and setSetting then
 * work on the loaded map, and saveIniValues sends it back for the same user.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.Dialog.POServerLogOn;
import de.eltevio.planout.common.dataObject.PODBUser;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.poClient.POAppClientBase;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class JPOIniTable
{
  private static Category LOG = OCLogCategory.getInstance(JPOIniTable.class);

  /**
   * Two levels: each section name maps to a Hashtable of key to String value.
   */
  public Dictionary moIniMap = new Hashtable();

  public static final String INI_SERV_LIST    = "SERVER_LISTE"; //Liste der RMI Serveradressen
  public static final String INI_SECT_SERVER  = "SERVER"; //Serverinformationen
  public static final String INI_SERV_RMIPORT = "RMIPORT"; //Port für RMI Client input
  public static final String INI_SERV_CONTEXT = "CONTEXT"; //Context für RMI Client input

  /**
   * Resolved against JPOInterface.getClientPropertiesPath() each time it is opened or written.
   */
  public static String mstrClientPropFile = "client.properties";

  public JPOIniFile moIniFile;
  /**
   * Replaced on every logon attempt and then by the server's reply; saveIniValues reuses the last
   * one to identify the user.
   */
  private PODBUser moDBUser = new PODBUser();
  private POAppClientBase moInterface;

  public JPOIniTable(POAppClientBase poInterface, String pstrIniFile)
  {
    moInterface = poInterface;

    String lstrHostList = "";    // Liste der Serveradressen
    String lstrRMIPort = "";     // Port für RMI Client-Input
    String lstrContext = "";     // Context für RMI Client input
    boolean lbWeiter = true;     // Anmeldung wiederholen, solange true
    boolean lbError = false;     // Fehlerstatus für den zugriff auf die Datenbank
    String lstrError = "";

    // This local file only holds the connection settings; the settings proper come from the server
    // later.
    moIniFile = new JPOIniFile(pstrIniFile);

    lstrHostList = moIniFile.getSetting(INI_SECT_SERVER, INI_SERV_LIST, "localhost");
    lstrContext = moIniFile.getSetting(INI_SECT_SERVER, INI_SERV_CONTEXT, "ServerApplication");
    lstrRMIPort = moIniFile.getSetting(INI_SECT_SERVER, INI_SERV_RMIPORT, "8085");

    JPOInterface.setSplashStatusText("Erstelle Server Liste ... (20%)");

        Properties loProper = new Properties();

        try
        {
          LOG.debug(JPOMessages.getString("JPOIniTable.Lade_client_properties") + JPOInterface.getClientPropertiesPath()+"/"+mstrClientPropFile);
          // These values only take effect when DEMOINSTALATION is "true" in any letter case;
          // otherwise the ini values stay.
          loProper.load(new FileInputStream(JPOInterface.getClientPropertiesPath()+"/"+mstrClientPropFile));

          if ("true".equalsIgnoreCase(loProper.getProperty("DEMOINSTALATION")))
          {
            lstrHostList = loProper.getProperty("ServerHost");
            lstrRMIPort = loProper.getProperty("RMIPort");
          }

        } catch (FileNotFoundException ex)
        {
          // A missing properties file is normal and only logged at debug; any other error is
          // logged and startup goes on with the ini values.
          LOG.debug(JPOMessages.getString("p_com_IT_keinClientprop"));
        } catch (Exception ex)
        {
          LOG.error(JPOMessages.getString("p_com_IT_errorstartSrv"), ex);
        }

        // The freeware page is shown once, before the logon loop; the flag is also passed to every
        // logon dialog.
        boolean lbFreeware = poInterface.isFreewareLicense();

                if (lbFreeware)
                 poInterface.showFreewarePage();

    // Repeats until the server returns the user's ini values; the only other way out is ending the
    // JVM.
    while (lbWeiter)
    {
      JPOInterface.setSplashStatusText(JPOMessages.getString("p_com_IP_connectSrv")); //Erstelle Server Verbindung    // Client anmelden an Server

      lbError = false; // Fehler zunächst auf false

      // A fresh user object on each attempt keeps no data from a failed one.
      moDBUser = new PODBUser();

        List<String> loArs = Arrays.asList(POAppClientBase.getArgs());
        loArs.indexOf("-login");

        // The host list and context read before the loop stay fixed, but the port is refreshed
        // from the previous attempt's dialog at the end of each pass.
        POServerLogOn lDialog = new POServerLogOn(poInterface, lstrHostList, lstrRMIPort, JPOInterface.getSplash(),lstrContext,lbFreeware);

        // Exact, case-sensitive "true" skips the dialog and logs on as demo/demo; the connection
        // values below are still taken from the dialog object, which is then never displayed.
        if ("true".equals(loProper.getProperty("UseDemoLogin")))
        {
            moDBUser.mstrUser = "demo";
            moDBUser.mstrPwd = "demo";
        }
        else
        {
            lDialog.show();
            // Cancelling the logon ends the JVM with status 0.
            if (!lDialog.isClosingOk())
              System.exit(0);
            moDBUser.mstrUser = lDialog.getUser();
            moDBUser.mstrPwd = lDialog.getPassword();

            // The entered host and port go back into client.properties for the next start; if
            // saving fails it is only logged and the logon goes on.
            loProper.setProperty("ServerHost", lDialog.getHostList());
            loProper.setProperty( "RMIPort", lDialog.getHTTPPort());
            try
            {
                loProper.store(new FileOutputStream(JPOInterface.getClientPropertiesPath()+"/"+mstrClientPropFile),null);
            }
            catch (Exception ex2)
            {
                LOG.info(ex2, ex2);
            }
        }

          lstrRMIPort = lDialog.getHTTPPort();

          // The chosen connection values go both to the local ini file and to the client's own
          // map.
          moIniFile.setSetting(INI_SECT_SERVER, INI_SERV_RMIPORT, lstrRMIPort);
          moIniFile.setSetting(INI_SECT_SERVER, INI_SERV_LIST, lDialog.getHostList());
          moIniFile.setSetting(INI_SECT_SERVER, INI_SERV_CONTEXT, lDialog.getContext());

          moInterface.writeIniMap(INI_SERV_CONTEXT, lDialog.getContext());
          moInterface.writeIniMap(INI_SERV_LIST, lDialog.getHostList());
          moInterface.writeIniMap(INI_SERV_RMIPORT, lstrRMIPort);

      try
      {
        JPOInterface.setSplashStatusText(JPOMessages.getString("p_com_IT_loadEinstel")); //Lade Einstellungen ... (%s)
        // A null reply and any thrown exception both count as a failed attempt.
        moDBUser = moInterface.getBeanAccess().getMainManager().readIniValue(moDBUser);
        if (moDBUser == null)
        {
          lstrError = JPOMessages.getString("str_INI_Daten_konnten"); //INI Daten konnten nicht ausgelesen werden.
          LOG.error(lstrError);
          lbError = true; // Fehler
        }
        else
        {
          //Die aus der Datenbank gelesene ini Map übernehmen.
          moIniMap = moDBUser.mIniMap;
          moInterface.setActUser(moDBUser.moActUser); //User der sich eingeloggt hat ist nun der aktive.
        }
      }
      catch (POExpectedException ex)
      {
        lstrError = ex.getMessage();
        LOG.error(lstrError, ex);
        lbError = true;
      }
      catch (Exception ex)
      {
        // Any other exception is reported as a failed connection to the RMI server.
        lstrError = JPOMessages.getString("str_Verbindung_zum_RMI") + "\n" + JPOMessages.getString("l_RMI_Servername") + ": ";
        //Verbindung zum RMI Server konnte nicht aufgebaut werden. \n Der angegebene RMI Servername
        LOG.error(lstrError, ex);
        lbError = true;
      }
      if (lbError)
      {
        // Yes ends the JVM with status -1; No disconnects and starts another logon pass.
        int liAuswahl = JOCErrorHandler.showConfirmDialog(null,
                                                     lstrError + "\n" + JPOMessages.getString("str_Soll_das_Programm"),
                                                     JPOMessages.getString("str_Keine_Verbindun_zum"),
                                                     JOptionPane.YES_NO_OPTION,
                                                     JOptionPane.QUESTION_MESSAGE);
        if (liAuswahl == JOptionPane.YES_OPTION) //Als JVM beenden
        {
          System.exit( -1);
        }

        moInterface.serverDisconnect();

        lbWeiter = true;
      }
      else
      {
        lbWeiter = false; // keine Fehler daher nicht erneut versuchen
      }
    }
  }

  /**
   * Puts the current map on the stored user and asks the server to write it. An empty error string
   * means success and returns true. A non-empty error string or an exception shows an error dialog
   * and returns false.
   */
  public boolean saveIniValues()
  {
    //Wenn die Ini Werte in der Datenbank gespeichert werden sollen, dann kommt diese Methode zum Einsatz.
    String lstrError = "";
    moDBUser.mIniMap = moIniMap;
    try
    {
      lstrError = JPOInterface.getInstance().getBeanAccess().getMainManager().writeIniValue(moDBUser);
      if (lstrError.length() <= 0)
        return true;
      LOG.error(lstrError);
    }
    catch (Exception ex)
    {
      lstrError = "Init Werte konnten nicht geschrieben werden. Die Verbindung wurde unterbrochen";
      LOG.error(lstrError, ex);
    }
    JOCErrorHandler.showMessageDialog(null,
                                        lstrError + "\n" + JPOMessages.getString("str_Die_INI_Werte_konnten"),
                                        JOptionPane.ERROR_MESSAGE);

    return false;
  }

  public String getSetting(String pstrSection, String pstrKey, String pstrDefaultValue)
  {
    // A null section or key, a missing section and a missing key all give the default; for
    // example, getSetting("SERVER", "X", "d") with no key X returns "d".
    if (pstrSection == null || pstrKey == null)
    {
      return pstrDefaultValue;
    }
    Hashtable loKeyHash = (Hashtable)moIniMap.get(pstrSection);
    if (loKeyHash == null)
    {
      return pstrDefaultValue;
    }
    String lstrValue = (String)loKeyHash.get(pstrKey);
    if (lstrValue == null)
    {
      return pstrDefaultValue;
    }

    return lstrValue;
  }

  public void setSetting(String pstrSection, String pstrKey, String pstrValue)
  {
    // A null section, key or value is ignored without notice, so a key cannot be cleared this way.
    if (pstrSection == null || pstrKey == null || pstrValue == null)
    {
      return;
    }
    Hashtable loKeyHash = (Hashtable)moIniMap.get(pstrSection);
    // Sections are created on first write.
    if (loKeyHash == null)
    {
      loKeyHash = new Hashtable();
      moIniMap.put(pstrSection, loKeyHash);
    }

    ( (Hashtable)moIniMap.get(pstrSection)).put(pstrKey, pstrValue);
  }

}
