/*
 * Base for database access classes: it holds a shared database handle that close releases, and a
 * trim helper that passes null through.
 */
package de.eltevio.common.db;

import java.sql.SQLException;

public abstract class ProgramDB {
  protected Abstract_Database m_db;
  
  public void close() throws SQLException {
    m_db.close();
  }
  public String trim(String ps_toTrim) {
    if (ps_toTrim == null) {
      return null;
    }
    else {
      return ps_toTrim.trim();
    }
  }
}
