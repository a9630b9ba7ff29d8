/*
 * Mutable holder for three long settings: a term kind, a middle process ID and a term method. The
 * setters store any long without checking it. The static values give names to the kinds, with
 * TERM_NONE as -1, and to the methods. Both the kind and the method start at 0, which matches
 * TERM_FORWARD and TERM_TIME.
 */
package de.eltevio.planout.common.dataObject;

public class JPOTermOptions
{

    static public long TERM_FORWARD = 0;
    static public long TERM_BACKWARD = 1;
    static public long TERM_FORWARD_BACKWARD = 2;
    static public long TERM_BACKWARD_FORWARD = 3;
    static public long TERM_MIDPOINT = 4;
    static public long TERM_CENTER = 5;
    static public long TERM_NONE = -1;
    private long m_nTermArt = 0;

    private long m_nMidProc = 0;
    private long m_nTermMethod = 0;
    public static long TERM_TIME = 0;
    public static long TERM_RES = 1;

    public void setTermArt(long nTermArt)
    {
        m_nTermArt = nTermArt;
    }

    public long getTermArt()
    {
        return m_nTermArt;
    }


    public void setMidProcess(long nProcID)
    {
        m_nMidProc = nProcID;
    }

    public long getMidProc()
    {
        return m_nMidProc;
    }

    public void setTermMethod(long nTermMethod)
    {
        m_nTermMethod = nTermMethod;
    }

    public long getTermMethod()
    {
        return m_nTermMethod;
    }
}
