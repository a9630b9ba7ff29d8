/*
 * Main window of the visualizer, kept as one lazily created instance. getInstance builds it on
 * first use. The constructor sets the localized title and identifier, loads the window icon and
 * then runs init. init routes window closing to the application exit, installs the File and help
 * menus, and makes the frame undecorated and as large as the screen.
 */
package de.eltevio.planout.visualizer.gui;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POFrame;
import de.eltevio.planout.common.gui.action.POActionShowAboutDialog;
import de.eltevio.planout.common.gui.action.POActionShowHelp;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.visualizer.gui.action.POActionCloseVisualizer;

import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Hauptfenster der Anwendung.
 *
 */
public class PO2VisualizerFrame extends POFrame
{
    private PO2VisualizerFrame()
    {
        super(JPOMessages.getString("PO2VisualizerFrame.PO_Visualizer"), new POIdentifier("", JPOMessages.getString("PO2VisualizerFrame.Visualizer"))); //$NON-NLS-1$ //$NON-NLS-2$
        setIconImage(POResourceLoader.loadIcon("anwendung_viewer.png").getImage());
        init();
    }
    
    /**
     * Cached frame; null until the first call to getInstance.
     */
    private static PO2VisualizerFrame moInstance = null;
    
    /**
     * Liefert die Instanz des PO Visualizer.
     * 
     * @return PO Visualizer
     */
    public static PO2VisualizerFrame getInstance()
    {
        // Assigns the new frame to the cache inside the expression, so every later call returns
        // the same object.
        return (null != moInstance) ? moInstance : (moInstance = new PO2VisualizerFrame());
    }
    
    private void init()
    {
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                // Closing the window goes straight to the application exit, without the
                // confirmation that the File menu action asks for.
                JPOInterface.getInstance().exitApp();
            }
        });
        setJMenuBar(createMenuBar());
        // Swing accepts this only before the frame becomes displayable, which holds here because
        // init runs from the constructor.
        setUndecorated(true);
        // Sizes the frame to the full screen resolution, for example 1920 by 1080 pixels.
        setSize(Toolkit.getDefaultToolkit().getScreenSize());
    }

    private JMenuBar createMenuBar()
    {

        JMenuBar moMenu = new JMenuBar();
        
        //File-Maenu
        JMenu loFileMenu = new JMenu(JPOMessages.getString("PO2VisualizerFrame.Datei")); //$NON-NLS-1$
        loFileMenu.add(new POActionCloseVisualizer());
        
        //Help-Menu
        JMenu loHelpMenu = new JMenu("?"); //$NON-NLS-1$
        loHelpMenu.add(new POActionShowAboutDialog(this));
        loHelpMenu.add(new POActionShowHelp(this));


        moMenu.add(loFileMenu);
        moMenu.add(loHelpMenu);

        return moMenu;
    }
}
