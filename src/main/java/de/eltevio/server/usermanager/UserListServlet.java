/*
 * Serves GET requests on /users by fetching all single users from the user manager, sorting them
 * by login name and forwarding them to listUsers.jsp as the request attribute "users". The user
 * manager is looked up in init from a Spring context built from the classpath file
 * applicationContext.xml.
 */
package de.eltevio.server.usermanager;

import de.eltevio.planout.common.dataObject.POSingleUser2;
import de.eltevio.planout.common.dataObject.POUser2;

import java.io.IOException;
import java.util.Comparator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;

@WebServlet("/users")
public class UserListServlet extends HttpServlet {

	@Autowired
	private IPOUsermanager	userManager;



	@Override
	public void init() throws ServletException {
		super.init();
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("applicationContext.xml"); //$NON-NLS-1$
		userManager = ctx.getBean(IPOUsermanager.class);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		Set<POSingleUser2> unsorted = userManager.getAllSingleUsers();
		// The TreeSet compares only login names, so users sharing a login name collapse to the
		// first one added, and a null login name makes the comparator throw.
		SortedSet<POSingleUser2> users = new TreeSet<POSingleUser2>(Comparator.comparing(POUser2::getLoginName));
		users.addAll(unsorted);
		req.setAttribute("users", users); //$NON-NLS-1$
		req.getRequestDispatcher("/WEB-INF/jsp/listUsers.jsp").forward(req, resp); //$NON-NLS-1$
		new POSingleUser2();
	}
}
