/*
 * Loads applicationContextClient.xml after setting server host, port and context as system
 * properties, then checks each of thirteen service interfaces. Each bean must be a Spring AOP
 * proxy, must carry at least one AspectJ advice from the aspect named clientReconnectAspect, and
 * must wrap an HTTP invoker proxy whose URL is built from those three properties and the interface
 * name. Also checks that the context holds a POLockManagerClient bean.
 */
package de.eltevio.planout.poClient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.planout.common.Visualisierung.POLockManagerClient;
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

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.AbstractAspectJAdvice;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.support.ClassPathXmlApplicationContext;

class ApplicationContextClientTest {

	@Test
	void eachServiceIsAnInvokerProxyOnTheServerUrlWrappedByTheReconnectAspect() throws Exception {
		// The expected URL below is built from these three values, so they must be set before the
		// context is created.
		System.setProperty("po.server.host", "srvhost");
		System.setProperty("po.server.http.port", "8085");
		System.setProperty("po.server.http.context", "ServerApplication");
		Class<?>[] laServices = {IPOServerMainInterfaceLegacy.class, IPOBurdonManager.class, IPOCalendarManager.class, IPOUsermanager.class,
				IPOReportManager.class, IPOUniversalInterfaceClientAccess.class, IPOResourceManagerLegacy.class, IPOCapacityManager.class,
				IPOVisualizerDelegate.class, IPOServerPOIReports.class, IPOObjectSearch.class, IPOLockmanager.class, IIdManager.class};
		// Try-with-resources closes the context, and with it its beans, even when an assertion
		// fails.
		try (ClassPathXmlApplicationContext loContext = new ClassPathXmlApplicationContext("applicationContextClient.xml")) {
			for (Class<?> loService : laServices) {
				Object loBean = loContext.getBean(loService);
				// The simple name is passed as the message, so a failure names the interface whose
				// bean is wrong.
				assertTrue(AopUtils.isAopProxy(loBean), loService.getSimpleName());
				assertTrue(Arrays.stream(((Advised) loBean).getAdvisors()).anyMatch(loAdvisor -> loAdvisor.getAdvice() instanceof AbstractAspectJAdvice
						&& "clientReconnectAspect".equals(((AbstractAspectJAdvice) loAdvisor.getAdvice()).getAspectName())), loService.getSimpleName());
				// Drops the leading character of the interface name: IPOBurdonManager gives
				// POBurdonManager, IIdManager gives IdManager.
				String lstrPath = loService.getSimpleName().substring(1);
				// getTargetSource().getTarget() unwraps the AOP proxy, and the invoker proxy's
				// toString carries its service URL.
				assertEquals("HTTP invoker proxy for service URL [http://srvhost:8085/ServerApplication/" + lstrPath + "]",
						((Advised) loBean).getTargetSource().getTarget().toString());
			}
			assertNotNull(loContext.getBean(POLockManagerClient.class));
		}
	}
}
