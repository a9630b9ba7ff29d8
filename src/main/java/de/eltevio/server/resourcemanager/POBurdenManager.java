/*
 * Spring service that passes burden element reads straight to the injected DAO. The unbounded read
 * is synchronized and logs any failure before rethrowing it. The bounded read calls the DAO
 * without locking or logging, so its failures reach the caller unlogged.
 */
package de.eltevio.server.resourcemanager;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.po2.dataObject.PO2BurdenElement2;

import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POBurdenManager implements IPOBurdenManager {
	private static Category LOG = OCLogCategory.getInstance(POBurdenManager.class);
	@Autowired
	private IPOBurdenManagerDAO moDAO;

	@PostConstruct
	public void initService() {
	}

	@Override
	public synchronized List<PO2BurdenElement2> getAllBurdenElements() throws Exception {
		try {
			return moDAO.getAllBurdonElements();
		} catch (Exception ex) {
			LOG.error(ex, ex);
			throw ex;
		}
	}

	@Override
	public List<PO2BurdenElement2> getBurdenElements(long plFrom, long plUntil) throws Exception {
		return moDAO.getAllBurdenElements(plFrom, plUntil);
	}
}
