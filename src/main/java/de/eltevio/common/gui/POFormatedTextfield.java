package de.eltevio.common.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * This text field prevents users from entering unmatched chars.
 * <br>
 * It binds unmatched chars that are realized in a RegExp.<br>
 * If there are no RegExpressions in a list (see addRegExString), it uses the static accept all list<br>
 * It is also possible to set a maximum string length you can type<br><br>
 * Furthermore it is possible to prevent the user to paste unmatched chars<br>
 * 
 * <br>
 * <br>
 * To catch char input java.awt.event.KeyEvent is used.<br>
 */
public class POFormatedTextfield extends JTextField 
{
    private static final long serialVersionUID = -376940570262243126L;
    
    /**
     * The list containing the strings for RegEexpression
     */
    private List<String> moRegExStrings = new Vector<String>();
    
    /**
     * Indicates the behavior if moRegExStrings is empty<br>
     * true = Accepting all chars, false = Accepting no chars at all
     */
    private boolean mbEmptyListAcceptsAll = true;
    
    /**
     * A List that accepts all chars
     */
    private final static List<String> ACCEPTALLLIST;
    
    static{
        ACCEPTALLLIST = new Vector<String>();
        ACCEPTALLLIST.add("(?s).");    
    }
    
    /**
     * Indicates whether only matching chars should be pasted into the text field
     */
    private boolean mbPasteOnlyAccepted = false;
    
    /**
     * Indicates the max lenght of the String
     */
    private int miMaxStringLenght = 0;
    
    /**
     * Constructs a new TextField.
     * The acceptance behavior is set to true and an empty RegEx-list.
     */
    public POFormatedTextfield() 
    {
        super();
    }

    /**
     * Constructs new TextField initialized with the specified text. 
     * The acceptance behavior is set to true and an empty RegEx-list.
     *
     * @param text the text to be displayed, or null
     */
    public POFormatedTextfield(String text) 
    {
        super(text);
    }

    /**
     * Constructs a new empty TextField with the specified 
     * number of columns. 
     * The acceptance behavior is set to true and an empty RegEx-list.
     *
     * @param columns  the number of columns to use to calculate 
     *   the preferred width; if columns is set to zero, the 
     *   preferred width will be whatever naturally results from
     *   the component implementation
     */
    public POFormatedTextfield(int columns) 
    {
        super(columns);
    }

    /**
     * Constructs a new TextField initialized with the specified 
     * text and columns.  The acceptance behavior is set to true and an empty RegEx-list.
     * 
     * @param text the text to be displayed, or null
     * @param columns  the number of columns to use to calculate 
     *   the preferred width; if columns is set to zero, the 
     *   preferred width will be whatever naturally results from
     *   the component implementation
     */
    public POFormatedTextfield(String text, int columns) 
    {
        super(text, columns);
    }

    /**
     * Creates a new TextField that uses the given text storage
     * model and the given number of columns.
     * The acceptance behavior is set to true and an empty RegEx-list.
     * 
     * @param doc  the text storage to use; if this is null, 
     *     a default will be provided by calling the 
     *     createDefaultModel method
     * @param text the initial string to display, or null
     * @param columns  the number of columns to use to calculate 
     *   the preferred width &gt;= 0; if columns 
     *   is set to zero, the preferred width will be whatever 
     *   naturally results from the component implementation
     * @throws IllegalArgumentException  if <code>columns</code> &lt; 0
     */
    public POFormatedTextfield(Document doc, String text, int columns) 
    {
        super(doc, text, columns);
    }
    
    public int getMaxStringLenght(){
    	return this.miMaxStringLenght;
    }
    
    public void setMaxStringLenght(int piMaxStringLenght){
    	// Negative values are ignored, leaving the earlier limit in place.
    	if(piMaxStringLenght > -1)
    		this.miMaxStringLenght = piMaxStringLenght;
    }
    
    public boolean pasteMatchingChars(){
    	return mbPasteOnlyAccepted;
    }
    
    public void setIsPastingMatchingChars(boolean pbPasteMatchingChars){
    	this.mbPasteOnlyAccepted = pbPasteMatchingChars;
    }
    
    public boolean isEmptyListAcceptingAll(){
        return mbEmptyListAcceptsAll;
    }
    
    public void setEmptyListAcceptsAll(boolean pbEmptyListAcceptsAll){
        this.mbEmptyListAcceptsAll = pbEmptyListAcceptsAll;
    }
    
    /**
     * Adds a String containing a Regular Expression. Only one regular expression per string!<br>
     * @param pstrRegEx A regular expression (e.g "[\\sa-zA-Z]" a-z and A-Z and \\s for white space).
     * @return <code>True</code> if adding succeeded<br>
     * <code>False</code> if adding faild (e.g. illegal pattern)
     */
    public boolean addRegExString(String pstrRegEx){
        // Empty or null strings and patterns that fail to compile are rejected, so the list holds
        // only compilable patterns.
        if(null != pstrRegEx && pstrRegEx.length() > 0)
            try{
                Pattern loTemp = Pattern.compile(pstrRegEx);
                if(null != loTemp){
                    this.moRegExStrings.add(pstrRegEx);
                    return true;
                }else
                    return false;
            }catch(Exception e){
                return false;
            }
        else
            return false;
    }
    
    /**
     * Clears the RegEx-list
     */
    public void clearRegExList(){
        // The list is replaced if it does not support clear.
        try{
            this.moRegExStrings.clear();
        }catch(UnsupportedOperationException ex){
            this.moRegExStrings = new Vector<String>();
        }
    }
    
    /**
     * 
     * @return the list containing the RegEx-Strings
     */
    public List<String> getRegExStrings(){
        // The live list is returned; changes to it change what the field accepts.
        return this.moRegExStrings;
    }
    
    /**
     * This method was overridden to look for keyTyped events. If a character is admitted,
     * the event is passed on, otherwise it is consumed.
     */
    @Override
    protected void processKeyEvent(KeyEvent e) {
              
        // Only KEY_TYPED carries the character, so pressed and released events pass through
        // untouched, keeping navigation and deletion keys working.
        if(e.getID() == KeyEvent.KEY_TYPED){
            
            if(this.matches(String.valueOf(e.getKeyChar())))
                super.processKeyEvent(e);           
            else
                e.consume();
            
        }else{
            super.processKeyEvent(e);
        }              
    }
    
    /**
     * This method was overriden to remove any unaccepted chars.<br>
     * Only executed if {@link POFormatedTextfield#setIsPastingMatchingChars(boolean)} was set to <b>true</b>
     */
    @Override
    public void paste() {
        // With filtering off, the default paste runs, inserting clipboard text unchecked.
        if(!this.mbPasteOnlyAccepted){
            super.paste();
        }else if(this.isEditable() && this.isEnabled()){
            // try to paste data
            Clipboard loSystemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            
            Transferable loClipboardData = loSystemClipboard.getContents(null);
         // if contained data IS string data
          try {
              Object loLastData = loClipboardData.getTransferData(DataFlavor.stringFlavor);
              if(null != loLastData && loLastData instanceof String){
                  String lstrContent = (String)loLastData;
                  
                  // Pasted characters are checked one by one and appended at the end, not at the
                  // caret, replacing no selection; the length limit is rechecked for each.
                  for(int index = 0; index < lstrContent.length(); index++){
                      String lstrChar = lstrContent.substring(index,index+1);
                      if(this.matches(lstrChar))
                          // add char
                          this.setText(this.getText() + lstrChar);
                      
                  }
              }
              
           
          }
          catch(Exception ex) {
              // ignore data
          }
        }        
    }
    
    /**
     *  Indicates whethter the typed char matches all regular expressions and the max length is not reached.<br>
     *  If there is no RegEx in the list, use the behavior that can be chosen for empty lists. 
     * @param pstrValue is the Value to be tested.
     * @return <code>True</code> if the given value matches all of them
     */
    private boolean matches(String pstrValue){
    	// Once the limit is reached every new character is refused, including pasted ones.
    	if(this.miMaxStringLenght > 0 && null != this.getText() && this.getText().length() >= this.miMaxStringLenght)
    		return false;
    	if(null != pstrValue && pstrValue.length() > 0){                
            
            // A character must match every pattern; an empty list returned below leaves this
            // false, so nothing is accepted.
            boolean lbHasMatch = false;
            for(String loRegEx : this.getRegExList())
                // Has to match all lists
                try{
                    // Pattern.matches needs the whole one-character string to match, so a pattern
                    // should describe a single character.
                    if(Pattern.matches(loRegEx, pstrValue))                   
                        lbHasMatch = true;
                    else{
                        lbHasMatch = false;
                        break;
                    }
                }catch(Exception ex){
                    lbHasMatch = false;
                    break;
                }

                
            return lbHasMatch;
           
        }else{
            return false;
        }
    }
    
    /**
     * A non-empty own list wins; otherwise the empty-list setting chooses accept-all or none.
     */
    private List<String> getRegExList(){
        if(this.moRegExStrings.size() > 0)
            return this.moRegExStrings;
        else if(this.mbEmptyListAcceptsAll)
            return ACCEPTALLLIST;
        else
            return new Vector<String>();
    }
    
    
}
