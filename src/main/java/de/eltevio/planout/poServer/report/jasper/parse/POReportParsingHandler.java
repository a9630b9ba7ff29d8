package de.eltevio.planout.poServer.report.jasper.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Die Klasse {@link POReportParsingHandler} dient als Handler fuer das SAX-Framework
 * und liest die XML-Datei ein.
 * @see {@link DefaultHandler}
 */
public class POReportParsingHandler extends DefaultHandler {
	/**
	 * Das Element im Xml, das gesucht wird.
	 */
	private String mstrSearchedElement;
	/**
	 * Nimmt nur das erste gefundene Element.
	 */
	private boolean mbGetOnlyFirst = false;
	/**
	 * Ein Element wurde gefunden.
	 */
	private boolean mbOneReaded = false;
	/**
	 * Stack fuer die eingelesenen Elemente.
	 */
	private List<String> mstrStackList = new ArrayList<String>(2);
	/**
	 * Key-Liste der eingelesenen Elemente.
	 */
	private List<String> mstrKeyList = new ArrayList<String>(6);
	/**
	 * Key-Value-Map der eingelesenen Elemente.
	 */
	private Map<String,String> mstrKVMap = new HashMap<String,String>();
	/**
	 * Liste um die Ergebnisse des Parsings aufzunehmen.
	 */
	protected List<Map<String,String>> moElementList = new ArrayList<Map<String,String>>(6);
	
	
	/**
	 * Konstruktor
	 * @param pstrSearchedElement Das zu parsende Element.
	 * @param pbGetOnlyFirst Wenn ja das erste gefundene Element nehmen, ansonsten alle.
	 */
	public POReportParsingHandler(String pstrSearchedElement, boolean pbGetOnlyFirst){
		mstrSearchedElement = pstrSearchedElement;
		mbGetOnlyFirst = pbGetOnlyFirst;
	}
	
	@Override
	public void startElement(String pstrNamespaceURI, String pstrLocalName,
			String pstrQualifiedName, Attributes poAttributes)
			throws SAXException {
		// Once the searched element is open, every nested element is recorded, whatever its name.
		// In first-only mode nothing more is recorded after the first match has closed.
		if((!mbGetOnlyFirst || !mbOneReaded) && null != pstrQualifiedName && 
				(pstrQualifiedName.equals(mstrSearchedElement) || this.mstrStackList.size() > 0)){
			String lstrAttName = null;
			for (int index = 0; index < poAttributes.getLength(); index++) {
				// If several attributes are called "name", the last one wins.
				if(poAttributes.getQName(index).equals("name")){
					lstrAttName = poAttributes.getValue(index);
				}
			}
			// The searched element itself is pushed but never becomes a key; only its descendants
			// do. A child key is its "name" attribute when that is non-empty, otherwise the tag
			// name. A repeated key resets the stored value to "".
			if(mstrStackList.size() > 0){
				if(null != lstrAttName && lstrAttName.length() > 0){
					mstrKVMap.put(lstrAttName, "");
					mstrKeyList.add(lstrAttName);
				}
				else{
					mstrKVMap.put(pstrQualifiedName, "");
					mstrKeyList.add(pstrQualifiedName);
				}
			}
			
			mstrStackList.add(pstrQualifiedName);
		}
	}

	@Override
	public void endElement(String pstrNamespaceURI, String pstrLocalName,
			String pstrQualifiedName) throws SAXException {
		if((!mbGetOnlyFirst || !mbOneReaded) && null != pstrQualifiedName && mstrStackList.size() > 0){
			// Only a tag that matches the top of the stack is popped. A mismatched close leaves
			// the stack as it is.
			if(pstrQualifiedName.equals(mstrStackList.get(mstrStackList.size() - 1))){
				mstrStackList.remove(mstrStackList.size() - 1);
			}
			// An empty stack means the searched element has closed. Its map is copied into the
			// results before the working map is cleared, so the stored entry keeps its values.
			if(mstrStackList.size() == 0){
				Map<String,String> loTemp = new HashMap<String, String>(mstrKVMap);
				moElementList.add(loTemp);
				mstrKVMap.clear();
				mstrKeyList.clear();
				mbOneReaded = true;
			}
		}
	}

	@Override
	public void characters(char[] pstrBuffer, int piOffset, int piLength)
			throws SAXException {
		if(!mbGetOnlyFirst || !mbOneReaded){
			String lstrActualValue = new String(pstrBuffer, piOffset, piLength);
			// Text counts only at depth 2, directly inside a child of the searched element. Deeper
			// text is dropped. SAX may deliver one text in several chunks; the trimmed chunks are
			// joined with one space, so "a" then "b" becomes "a b".
			if(mstrStackList.size() == 2 && mstrKeyList.size() > 0 && mstrKVMap.containsKey(mstrKeyList.get(mstrKeyList.size() - 1))){
				String lstrTmpValue = mstrKVMap.get(mstrKeyList.get(mstrKeyList.size() - 1));
				if(lstrActualValue.trim().length() > 0){
					if(lstrTmpValue.length() > 0){
						mstrKVMap.put(mstrKeyList.get(mstrKeyList.size() - 1), lstrTmpValue + " " + lstrActualValue.trim());
					}
					else{
						mstrKVMap.put(mstrKeyList.get(mstrKeyList.size() - 1), lstrActualValue.trim());
					}
				}
			}
		}
	}
}
