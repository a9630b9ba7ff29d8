package de.eltevio.common.gui;

import de.eltevio.common.util.OCPreviewFormat;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.Format;

/**
 * TextField das einen Beispieltext <my_Format> anzeigt. Das TextFeld erwartet ein Textformat das mit der Klasse
 * OCPreviewFormat arbeitet.
 */

public class OCPreviewFormattedTextfield extends OCFormattedTextField
{

    private OCPreviewFormat moFormat;

    /**
     * @param loFormat Format des erwarteten Inputs, liefert auch den Vorschautext
     */
    public OCPreviewFormattedTextfield(OCPreviewFormat loFormat)
    {
        // The format decides whether blank input is allowed.
        super(loFormat, loFormat.isLeaveBlank());
        moFormat = loFormat;
        init();
    }

    private void init()
    {
        mstrErrorMessage = Printf.format(JPOMessages.getString("p_com_PFT_ungueltEingabe1")
            + JPOMessages.getString("p_com_PFT_ungueltEingabe2"), moFormat.getPreviewString());
        // Starts by showing the preview text as the field content.
        setFormattedText(moFormat.getPreviewString());

        // show preview text again if focus lost and empty
        addFocusListener(new FocusAdapter()
        {
            // A blank field gets the preview back when focus leaves, so it never stays empty.
            public void focusLost(FocusEvent e)
            {
                if (getText().trim().equals(""))
                {
                    setText(moFormat.getPreviewString());
                }
            }
        });
    }

    /*
     * PreviewFormat nur in Konstruktor nutzen.
     * 
     * @see de.eltevio.common.gui.OCFormattedTextField#setFormat(java.text.Format)
     */
    public void setFormat(Format poFormat)
    {
        throw new RuntimeException(JPOMessages.getString("str_com_PFT_nichtImpl"));
    }
}
