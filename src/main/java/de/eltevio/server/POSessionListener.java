/*
 * Listens for HTTP session creation and destruction, and does nothing in either callback.
 */
package de.eltevio.server;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class POSessionListener implements HttpSessionListener
{

    @Override
    public void sessionCreated( HttpSessionEvent se )
    {
    }

    @Override
    public void sessionDestroyed( HttpSessionEvent se )
    {
    }

}
