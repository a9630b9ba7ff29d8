/*
 * Routes section/key settings either to a local ini file or to a settings table kept on the
 * server, chosen once by the type string given to the constructor. isIniFile decides the route on
 * every call by comparing that type with "file", ignoring case; any other value selects the server
 * table. In file mode saveIniValues writes nothing and just reports success, while in table mode
 * it hands saving to JPOIniTable.
 */
package de.eltevio.planout.common.Visualisierung;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.poClient.POAppClientBase;

import org.apache.log4j.Category;

public class JPOIniInterface
{

  private static Category LOG = OCLogCategory.getInstance(JPOIniInterface.class);

  public JPOIniInterface(JPOInterface poInterface, String pstrFilename, String pstrType)
  {
    mstrType = pstrType;
    if (isIniFile())
    {
      LOG.info(JPOMessages.getString("p_com_II_verwINIfile")); //Es wird eine Ini Datei verwendet!;
      LOG.info(Printf.format(JPOMessages.getString("p_com_II_INIpfad"), pstrFilename));
      // Passwort nicht im Klartext protokollieren
      LOG.info(JPOMessages.getString("i_PWD_File_") + (poInterface.getIniFilePwd() != null ? "****" : null));
      // File mode opens the settings from the given file name.
      moIniFile = new JPOIniFile(pstrFilename);
    }
    else
    {
      LOG.info(JPOMessages.getString("p_com_II_verwINIsrv")); //Es wird eine Ini Tabelle auf dem Server verwendet!
      if (poInterface instanceof POAppClientBase)
      {
        // The server table is only built when the interface is a POAppClientBase, since
        // JPOIniTable needs that client type to log on and read values.
        moIniTable = new JPOIniTable( (POAppClientBase) poInterface, pstrFilename);
      }
    }
    mstrFilename = pstrFilename;

  }

  public String getSetting(String pstrSection, String pstrKey, String pstrDefaultValue)
  {
    if (isIniFile() == true)
    {
      return moIniFile.getSetting(pstrSection, pstrKey, pstrDefaultValue);
    }
    else
    {
      return moIniTable.getSetting(pstrSection, pstrKey, pstrDefaultValue);
    }
  }

  public void setSetting(String pstrSection, String pstrKey, String pstrValue)
  {
    if (isIniFile() == true)
    {
      moIniFile.setSetting(pstrSection, pstrKey, pstrValue);
    }
    else
    {
      moIniTable.setSetting(pstrSection, pstrKey, pstrValue);
    }
  }

  public boolean saveIniValues()
  {
    if (isIniFile() == true)
    {
      return true;
    }
    else
    {
      return moIniTable.saveIniValues();
    }
  }

  public boolean isIniFile()
  {
    // mstrType must not be null, because the constructor calls this before anything else; "FILE"
    // and "File" also count as file mode.
    if (mstrType.compareToIgnoreCase("file") == 0)
    {
      return true;
    }
    return false;
  }

// / member variables
  private JPOIniFile moIniFile = null;
  private JPOIniTable moIniTable = null;

  private String mstrFilename;
  private String mstrType;
}
