package de.eltevio.common.gui;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SimpleDateFormat, dessen parse-Methode an die Elternklasse weiterreicht.
 */
public class OCKnollDateFormat extends SimpleDateFormat
{
    /**
     * Just passes parsing through to SimpleDateFormat.
     */
    public Date parse(String pstrText, ParsePosition poPos)
    {
        return super.parse(pstrText, poPos);
    }

}
