/*
 * At startup, reads all application property rows through the DAO and discards the result;
 * failures are printed rather than rethrown, so startup goes on.
 */
package de.eltevio.server.ini;

import de.eltevio.server.common.POBaseService;
import de.eltevio.server.ini.object.POApplicationProperty;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POIniManager extends POBaseService implements IPOIniManager
{
	@Autowired
	private IPOIniManagerDAO moDAO;
	
	/**
	 * The container invokes this once after injection, even though it is private.
	 */
	@PostConstruct
	private void ini()
	{
		try
		{
			moDAO.readAllObjects(POApplicationProperty.class);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	

	@Override
	public Map<String, String> getIniValuesFromTable()
	{
		return null;
	}

}
