/*
 * EwsStub – a small stand-in for the Exchange Web Services (EWS) calls of the PLANOUT server's Exchange /
 * Outlook synchronisation (de.eltevio.server.exchangemanager.POExchangeManager,
 * de.eltevio.server.outlookSynchronisation.POOutlookSynchronisationService and ...Service2, POExchangeAPI),
 * which speak EWS SOAP through ews-java-api 2.0. Exchange can't be had here. Plain JDK
 * (com.sun.net.httpserver, DOM), one file, no dependencies; listens on 127.0.0.1 only; keeps everything in
 * memory (a restart starts empty).
 *
 *   java stubs/ews-stub/EwsStub.java [port=7443]
 *
 * Point the server at it in the [exchange] section of its ini:
 *   exchange_response_url = http://127.0.0.1:<port>/EWS/Exchange.asmx
 *
 * Every mailbox address has a mailbox with the distinguished folders (tasks, calendar, inbox, ...). HTTP Basic
 * authentication: any non-empty user name is taken; it names the mailbox of calls without a <Mailbox>.
 *
 * EWS operations served (POST, SOAP 1.1, any path):
 *   GetFolder    distinguished folders (optionally of another mailbox) and folders by FolderId
 *   FindFolder   subfolders of a folder, with IsEqualTo restrictions (this store makes no subfolders)
 *   FindItem     items of a folder: Restriction (And, Or, Not, Exists, IsEqualTo, IsNotEqualTo on FieldURI and
 *                ExtendedFieldURI), CalendarView (items overlapping the view), ItemShape IdOnly +
 *                AdditionalProperties or all properties
 *   GetItem      items by ItemId with the requested shape
 *   CreateItem   Task, CalendarItem, Message ... into SavedItemFolderId (messages sent without one go to the
 *                sender's sentitems); answers the new ItemId
 *   UpdateItem   SetItemField, AppendToItemField, DeleteItemField; answers the new ChangeKey
 *   DeleteItem   removes the items
 * Item properties are kept as the XML elements received and given back as they are.
 *
 * For people and tests (what a mailbox owner would see and do in Outlook):
 *   GET  /stub/items                          one line per item: id, mailbox, folder, type, then each property
 *                                             as Name=value (extended properties as Ext:<PropertyName>=value)
 *   POST /stub/set?id=<id>&field=<Name>&value=<text>   sets one property of an item (e.g. Status=Completed,
 *                                             PercentComplete=100, StartDate=2026-12-14T08:00:00Z, Body=...)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class EwsStub {

	static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NS_T = "http://schemas.microsoft.com/exchange/services/2006/types";
	static final String NS_M = "http://schemas.microsoft.com/exchange/services/2006/messages";

	/** distinguished folder name -> EWS folder element */
	static final Map<String, String> FOLDER_CLASS = Map.of("tasks", "TasksFolder", "calendar", "CalendarFolder", "contacts", "ContactsFolder");

	static final class StoredFolder {
		String mstrId;
		String mstrMailbox;
		String mstrName;
		String mstrParentId;
		String mstrDisplayName;
	}

	static final class StoredItem {
		String mstrId;
		String mstrChangeKey;
		String mstrType;
		String mstrFolderId;
		/** property key (element name, or "Ext:" + ExtendedFieldURI attributes) -> element as received */
		LinkedHashMap<String, Element> moProps = new LinkedHashMap<>();
	}

	private final Map<String, StoredFolder> moFolders = new LinkedHashMap<>();
	private final Map<String, StoredItem> moItems = new LinkedHashMap<>();
	private final Document moStore;

	EwsStub() throws Exception {
		moStore = newBuilder().newDocument();
	}

	public static void main(String[] args) throws Exception {
		int liPort = args.length > 0 ? Integer.parseInt(args[0]) : 7443;
		EwsStub loStub = new EwsStub();
		HttpServer loServer = HttpServer.create(new InetSocketAddress("127.0.0.1", liPort), 0);
		loServer.createContext("/", loStub::handle);
		loServer.setExecutor(Executors.newFixedThreadPool(4));
		loServer.start();
		System.out.println("EwsStub listening on http://127.0.0.1:" + liPort + "/EWS/Exchange.asmx");
	}

	private static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory loFactory = DocumentBuilderFactory.newInstance();
		loFactory.setNamespaceAware(true);
		return loFactory.newDocumentBuilder();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String lstrPath = ex.getRequestURI().getPath();
			if (lstrPath.equals("/stub/items") && "GET".equals(ex.getRequestMethod())) {
				send(ex, 200, "text/plain; charset=utf-8", listItems());
			} else if (lstrPath.equals("/stub/set") && "POST".equals(ex.getRequestMethod())) {
				Map<String, String> loQuery = parseQuery(ex.getRequestURI().getRawQuery());
				String lstrResult = setProperty(loQuery.get("id"), loQuery.get("field"), loQuery.get("value"));
				send(ex, lstrResult == null ? 404 : 200, "text/plain; charset=utf-8", lstrResult == null ? "no such item\n" : lstrResult);
			} else if ("POST".equals(ex.getRequestMethod())) {
				String lstrUser = basicUser(ex);
				if (lstrUser == null) {
					ex.getRequestBody().readAllBytes();
					ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"EWS\"");
					send(ex, 401, "text/plain", "");
					return;
				}
				soap(ex, lstrUser);
			} else {
				send(ex, 404, "text/plain", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/xml; charset=utf-8", envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
					+ "</faultstring></s:Fault>"));
		}
	}

	/**
	 * Only the user name is read from the Basic header and the password is never checked, so any
	 * non-empty name gets in; Exchange answers 401 for wrong credentials.
	 */
	private static String basicUser(HttpExchange ex) {
		String lstrAuth = ex.getRequestHeaders().getFirst("Authorization");
		if (lstrAuth == null || !lstrAuth.regionMatches(true, 0, "Basic ", 0, 6)) {
			return null;
		}
		String lstrPair = new String(Base64.getDecoder().decode(lstrAuth.substring(6).trim()), StandardCharsets.UTF_8);
		int liColon = lstrPair.indexOf(':');
		String lstrUser = liColon < 0 ? lstrPair : lstrPair.substring(0, liColon);
		// "DOMAIN\\user" as HttpClient sends it for a domain
		lstrUser = lstrUser.substring(lstrUser.lastIndexOf('\\') + 1);
		return lstrUser.isEmpty() ? null : lstrUser;
	}

	// ___ SOAP ______________________________________________________________________________________

	private void soap(HttpExchange ex, String pstrUser) throws Exception {
		byte[] loBody = ex.getRequestBody().readAllBytes();
		Document loDoc = newBuilder().parse(new ByteArrayInputStream(loBody));
		Element loSoapBody = child(loDoc.getDocumentElement(), NS_SOAP, "Body");
		Element loRequest = firstChild(loSoapBody);
		String lstrOp = loRequest.getLocalName();
		String lstrResponse;
		synchronized (this) {
			switch (lstrOp) {
			case "GetFolder":
				lstrResponse = getFolder(loRequest, pstrUser);
				break;
			case "FindFolder":
				lstrResponse = findFolder(loRequest, pstrUser);
				break;
			case "FindItem":
				lstrResponse = findItem(loRequest, pstrUser);
				break;
			case "GetItem":
				lstrResponse = getItem(loRequest);
				break;
			case "CreateItem":
				lstrResponse = createItem(loRequest, pstrUser);
				break;
			case "UpdateItem":
				lstrResponse = updateItem(loRequest);
				break;
			case "DeleteItem":
				lstrResponse = deleteItem(loRequest);
				break;
			default:
				// Any other EWS operation, such as MoveItem or SyncFolderItems, ends in a SOAP
				// fault here, although Exchange serves them.
				throw new IllegalArgumentException("operation not served by the stand-in: " + lstrOp);
			}
		}
		System.out.println(Instant.now() + " " + pstrUser + " " + lstrOp);
		send(ex, 200, "text/xml; charset=utf-8", envelope(lstrResponse));
	}

	private String getFolder(Element poRequest, String pstrUser) {
		StringBuilder loOut = new StringBuilder("<m:GetFolderResponse><m:ResponseMessages>");
		for (Element loId : children(child(poRequest, NS_M, "FolderIds"))) {
			StoredFolder loFolder = resolveFolder(loId, pstrUser);
			if (loFolder == null) {
				loOut.append(error("GetFolderResponseMessage", "ErrorFolderNotFound", "The specified folder could not be found in the store."));
				continue;
			}
			loOut.append("<m:GetFolderResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode><m:Folders>")
					.append(folderXml(loFolder)).append("</m:Folders></m:GetFolderResponseMessage>");
		}
		return loOut.append("</m:ResponseMessages></m:GetFolderResponse>").toString();
	}

	private String findFolder(Element poRequest, String pstrUser) {
		StringBuilder loOut = new StringBuilder("<m:FindFolderResponse><m:ResponseMessages>");
		Element loRestriction = child(poRequest, NS_M, "Restriction");
		for (Element loId : children(child(poRequest, NS_M, "ParentFolderIds"))) {
			StoredFolder loParent = resolveFolder(loId, pstrUser);
			if (loParent == null) {
				loOut.append(error("FindFolderResponseMessage", "ErrorFolderNotFound", "The specified folder could not be found in the store."));
				continue;
			}
			StringBuilder loFound = new StringBuilder();
			int liCount = 0;
			for (StoredFolder loFolder : moFolders.values()) {
				if (loParent.mstrId.equals(loFolder.mstrParentId)
						&& (loRestriction == null || matches(firstChild(loRestriction), folderProps(loFolder)))) {
					loFound.append(folderXml(loFolder));
					liCount++;
				}
			}
			loOut.append("<m:FindFolderResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode><m:RootFolder TotalItemsInView=\"")
					.append(liCount).append("\" IncludesLastItemInRange=\"true\"><t:Folders>").append(loFound)
					.append("</t:Folders></m:RootFolder></m:FindFolderResponseMessage>");
		}
		return loOut.append("</m:ResponseMessages></m:FindFolderResponse>").toString();
	}

	/**
	 * Paging views, SortOrder and Traversal are ignored. Every match comes back at once with
	 * IncludesLastItemInRange true, whereas Exchange returns only the page the request's view asks
	 * for.
	 */
	private String findItem(Element poRequest, String pstrUser) {
		StringBuilder loOut = new StringBuilder("<m:FindItemResponse><m:ResponseMessages>");
		Element loShape = child(poRequest, NS_M, "ItemShape");
		Element loRestriction = child(poRequest, NS_M, "Restriction");
		Element loCalView = child(poRequest, NS_M, "CalendarView");
		for (Element loId : children(child(poRequest, NS_M, "ParentFolderIds"))) {
			StoredFolder loParent = resolveFolder(loId, pstrUser);
			if (loParent == null) {
				loOut.append(error("FindItemResponseMessage", "ErrorFolderNotFound", "The specified folder could not be found in the store."));
				continue;
			}
			StringBuilder loFound = new StringBuilder();
			int liCount = 0;
			for (StoredItem loItem : moItems.values()) {
				if (!loParent.mstrId.equals(loItem.mstrFolderId)) {
					continue;
				}
				if (loRestriction != null && !matches(firstChild(loRestriction), loItem.moProps)) {
					continue;
				}
				// Items are tested only by their own Start and End. Exchange expands a recurring
				// series into occurrences for a CalendarView, which this store never does.
				if (loCalView != null && !overlaps(loItem, loCalView)) {
					continue;
				}
				loFound.append(itemXml(loItem, loShape));
				liCount++;
			}
			loOut.append("<m:FindItemResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode><m:RootFolder TotalItemsInView=\"")
					.append(liCount).append("\" IncludesLastItemInRange=\"true\"><t:Items>").append(loFound)
					.append("</t:Items></m:RootFolder></m:FindItemResponseMessage>");
		}
		return loOut.append("</m:ResponseMessages></m:FindItemResponse>").toString();
	}

	private String getItem(Element poRequest) {
		StringBuilder loOut = new StringBuilder("<m:GetItemResponse><m:ResponseMessages>");
		Element loShape = child(poRequest, NS_M, "ItemShape");
		for (Element loId : children(child(poRequest, NS_M, "ItemIds"))) {
			StoredItem loItem = moItems.get(loId.getAttribute("Id"));
			if (loItem == null) {
				loOut.append(error("GetItemResponseMessage", "ErrorItemNotFound", "The specified object was not found in the store."));
				continue;
			}
			loOut.append("<m:GetItemResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode><m:Items>")
					.append(itemXml(loItem, loShape)).append("</m:Items></m:GetItemResponseMessage>");
		}
		return loOut.append("</m:ResponseMessages></m:GetItemResponse>").toString();
	}

	private String createItem(Element poRequest, String pstrUser) {
		StringBuilder loOut = new StringBuilder("<m:CreateItemResponse><m:ResponseMessages>");
		Element loSaved = child(poRequest, NS_M, "SavedItemFolderId");
		StoredFolder loFolder = loSaved != null ? resolveFolder(firstChild(loSaved), pstrUser) : distinguished(pstrUser, "sentitems");
		for (Element loElem : children(child(poRequest, NS_M, "Items"))) {
			if (loFolder == null) {
				loOut.append(error("CreateItemResponseMessage", "ErrorFolderNotFound", "The specified folder could not be found in the store."));
				continue;
			}
			StoredItem loItem = new StoredItem();
			loItem.mstrId = Base64.getUrlEncoder().withoutPadding().encodeToString(("item:" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
			loItem.mstrChangeKey = newChangeKey();
			loItem.mstrType = loElem.getLocalName();
			loItem.mstrFolderId = loFolder.mstrId;
			for (Element loProp : children(loElem)) {
				putProp(loItem, loProp);
			}
			// as in Exchange, every task has a status and a percentage, sent or not
			if ("Task".equals(loItem.mstrType)) {
				loItem.moProps.putIfAbsent("PercentComplete", textProp("PercentComplete", "0"));
				loItem.moProps.putIfAbsent("Status", textProp("Status", "NotStarted"));
			}
			moItems.put(loItem.mstrId, loItem);
			System.out.println("  created " + loItem.mstrType + " in " + loFolder.mstrMailbox + "/" + loFolder.mstrName + ": " + describe(loItem));
			loOut.append("<m:CreateItemResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode><m:Items>");
			// a message that is only sent keeps no copy the caller can address
			if (loSaved != null || !"SendOnly".equals(poRequest.getAttribute("MessageDisposition"))) {
				loOut.append("<t:").append(loItem.mstrType).append(">").append(itemIdXml(loItem)).append("</t:").append(loItem.mstrType).append(">");
			}
			loOut.append("</m:Items></m:CreateItemResponseMessage>");
		}
		return loOut.append("</m:ResponseMessages></m:CreateItemResponse>").toString();
	}

	/**
	 * ChangeKey and ConflictResolution in the request are not checked, so a stale ChangeKey still
	 * updates the item; Exchange rejects it under NeverOverwrite.
	 */
	private String updateItem(Element poRequest) {
		StringBuilder loOut = new StringBuilder("<m:UpdateItemResponse><m:ResponseMessages>");
		for (Element loChange : children(child(poRequest, NS_M, "ItemChanges"))) {
			StoredItem loItem = moItems.get(child(loChange, NS_T, "ItemId").getAttribute("Id"));
			if (loItem == null) {
				loOut.append(error("UpdateItemResponseMessage", "ErrorItemNotFound", "The specified object was not found in the store."));
				continue;
			}
			for (Element loUpdate : children(child(loChange, NS_T, "Updates"))) {
				Element loPath = firstChild(loUpdate);
				if ("DeleteItemField".equals(loUpdate.getLocalName())) {
					loItem.moProps.remove(propKey(loPath));
					continue;
				}
				// SetItemField / AppendToItemField: <path/><t:Task><t:Prop>...</t:Prop></t:Task>
				Element loValue = firstChild(children(loUpdate).get(1));
				Element loOld = loItem.moProps.get(propKey(loValue));
				if ("AppendToItemField".equals(loUpdate.getLocalName()) && loOld != null) {
					for (Element loPart : children(loValue)) {
						loOld.appendChild(moStore.importNode(loPart, true));
					}
				} else {
					putProp(loItem, loValue);
				}
			}
			loItem.mstrChangeKey = newChangeKey();
			System.out.println("  updated " + loItem.mstrType + ": " + describe(loItem));
			loOut.append("<m:UpdateItemResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode><m:Items><t:").append(loItem.mstrType)
					.append(">").append(itemIdXml(loItem)).append("</t:").append(loItem.mstrType)
					.append("></m:Items><m:ConflictResults><t:Count>0</t:Count></m:ConflictResults></m:UpdateItemResponseMessage>");
		}
		return loOut.append("</m:ResponseMessages></m:UpdateItemResponse>").toString();
	}

	/**
	 * DeleteType is ignored and items are always dropped outright; with MoveToDeletedItems,
	 * Exchange moves them to the Deleted Items folder instead.
	 */
	private String deleteItem(Element poRequest) {
		StringBuilder loOut = new StringBuilder("<m:DeleteItemResponse><m:ResponseMessages>");
		for (Element loId : children(child(poRequest, NS_M, "ItemIds"))) {
			StoredItem loItem = moItems.remove(loId.getAttribute("Id"));
			if (loItem == null) {
				loOut.append(error("DeleteItemResponseMessage", "ErrorItemNotFound", "The specified object was not found in the store."));
				continue;
			}
			System.out.println("  deleted " + loItem.mstrType + ": " + describe(loItem));
			loOut.append("<m:DeleteItemResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode></m:DeleteItemResponseMessage>");
		}
		return loOut.append("</m:ResponseMessages></m:DeleteItemResponse>").toString();
	}

	// ___ folders ___________________________________________________________________________________

	/** DistinguishedFolderId (with optional Mailbox) or FolderId */
	private StoredFolder resolveFolder(Element poId, String pstrUser) {
		if ("DistinguishedFolderId".equals(poId.getLocalName())) {
			Element loMailbox = child(poId, NS_T, "Mailbox");
			String lstrMailbox = loMailbox == null ? pstrUser : text(child(loMailbox, NS_T, "EmailAddress"));
			return distinguished(lstrMailbox, poId.getAttribute("Id"));
		}
		return moFolders.get(poId.getAttribute("Id"));
	}

	/** every mailbox has its distinguished folders; they are made on first use */
	private StoredFolder distinguished(String pstrMailbox, String pstrName) {
		// Any address and any folder name get a folder on first use. Exchange knows only its fixed
		// set of distinguished folder names and answers an error for a mailbox that does not
		// exist.
		String lstrMailbox = pstrMailbox.toLowerCase();
		String lstrId = Base64.getUrlEncoder().withoutPadding().encodeToString(("folder:" + lstrMailbox + "/" + pstrName).getBytes(StandardCharsets.UTF_8));
		StoredFolder loFolder = moFolders.get(lstrId);
		if (loFolder == null) {
			loFolder = new StoredFolder();
			loFolder.mstrId = lstrId;
			loFolder.mstrMailbox = lstrMailbox;
			loFolder.mstrName = pstrName;
			loFolder.mstrDisplayName = Character.toUpperCase(pstrName.charAt(0)) + pstrName.substring(1);
			moFolders.put(lstrId, loFolder);
		}
		return loFolder;
	}

	private String folderXml(StoredFolder poFolder) {
		String lstrElem = FOLDER_CLASS.getOrDefault(poFolder.mstrName, "Folder");
		int liCount = 0;
		int liChildren = 0;
		for (StoredItem loItem : moItems.values()) {
			liCount += poFolder.mstrId.equals(loItem.mstrFolderId) ? 1 : 0;
		}
		for (StoredFolder loFolder : moFolders.values()) {
			liChildren += poFolder.mstrId.equals(loFolder.mstrParentId) ? 1 : 0;
		}
		// Every folder reports the same fixed ChangeKey, which never changes; Exchange gives each
		// folder its own key and changes it when the folder changes.
		return "<t:" + lstrElem + "><t:FolderId Id=\"" + poFolder.mstrId + "\" ChangeKey=\"AQAAAA==\"/><t:DisplayName>" + esc(poFolder.mstrDisplayName)
				+ "</t:DisplayName><t:TotalCount>" + liCount + "</t:TotalCount><t:ChildFolderCount>" + liChildren + "</t:ChildFolderCount></t:" + lstrElem + ">";
	}

	/** the folder's properties as elements, for restrictions on folder:DisplayName */
	private LinkedHashMap<String, Element> folderProps(StoredFolder poFolder) {
		LinkedHashMap<String, Element> loProps = new LinkedHashMap<>();
		Element loName = moStore.createElementNS(NS_T, "t:DisplayName");
		loName.setTextContent(poFolder.mstrDisplayName);
		loProps.put("DisplayName", loName);
		return loProps;
	}

	// ___ items _____________________________________________________________________________________

	private Element textProp(String pstrName, String pstrValue) {
		Element loProp = moStore.createElementNS(NS_T, "t:" + pstrName);
		loProp.setTextContent(pstrValue);
		return loProp;
	}

	private void putProp(StoredItem poItem, Element poProp) {
		poItem.moProps.put(propKey(poProp), (Element) moStore.importNode(poProp, true));
	}

	/**
	 * Key of a property: FieldURI "task:Status" and element &lt;t:Status&gt; give "Status"; ExtendedFieldURI and
	 * &lt;t:ExtendedProperty&gt; give "Ext:" and the URI's attributes.
	 */
	private static String propKey(Element poElem) {
		switch (poElem.getLocalName()) {
		case "FieldURI":
			String lstrUri = poElem.getAttribute("FieldURI");
			return lstrUri.substring(lstrUri.indexOf(':') + 1);
		case "ExtendedFieldURI":
			return extKey(poElem);
		case "ExtendedProperty":
			return extKey(child(poElem, NS_T, "ExtendedFieldURI"));
		default:
			return poElem.getLocalName();
		}
	}

	private static String extKey(Element poUri) {
		StringBuilder loKey = new StringBuilder("Ext:");
		for (String lstrAttr : new String[] { "DistinguishedPropertySetId", "PropertySetId", "PropertyTag", "PropertyName", "PropertyId" }) {
			loKey.append(poUri.getAttribute(lstrAttr)).append('|');
		}
		return loKey.toString();
	}

	/** the property's value as text: an extended property's Value, otherwise the element's text */
	private static String propValue(Element poProp) {
		if ("ExtendedProperty".equals(poProp.getLocalName())) {
			return text(child(poProp, NS_T, "Value"));
		}
		return poProp.getTextContent();
	}

	private boolean matches(Element poFilter, Map<String, Element> poProps) {
		switch (poFilter.getLocalName()) {
		case "And":
			for (Element loPart : children(poFilter)) {
				if (!matches(loPart, poProps)) {
					return false;
				}
			}
			return true;
		case "Or":
			for (Element loPart : children(poFilter)) {
				if (matches(loPart, poProps)) {
					return true;
				}
			}
			return false;
		case "Not":
			return !matches(firstChild(poFilter), poProps);
		case "Exists":
			return poProps.containsKey(propKey(firstChild(poFilter)));
		case "IsEqualTo":
		case "IsNotEqualTo": {
			Element loProp = poProps.get(propKey(firstChild(poFilter)));
			Element loConstant = child(child(poFilter, NS_T, "FieldURIOrConstant"), NS_T, "Constant");
			// The constant is compared as exact text with the stored value. Exchange compares
			// typed values, so a date or number written differently can match there and not here.
			boolean lbEqual = loProp != null && loConstant != null && loConstant.getAttribute("Value").equals(propValue(loProp));
			return "IsEqualTo".equals(poFilter.getLocalName()) == lbEqual;
		}
		default:
			// Contains, IsGreaterThan, IsLessThan and the other restrictions that Exchange
			// supports end in a SOAP fault here.
			throw new IllegalArgumentException("restriction not served by the stand-in: " + poFilter.getLocalName());
		}
	}

	/** an item lies in a CalendarView when it starts before the view's end and ends after its start */
	private static boolean overlaps(StoredItem poItem, Element poView) {
		Element loStart = poItem.moProps.get("Start");
		Element loEnd = poItem.moProps.get("End");
		if (loStart == null || loEnd == null) {
			return false;
		}
		return parseDate(loStart.getTextContent()).isBefore(parseDate(poView.getAttribute("EndDate")))
				&& parseDate(loEnd.getTextContent()).isAfter(parseDate(poView.getAttribute("StartDate")));
	}

	private static Instant parseDate(String pstrDate) {
		try {
			return OffsetDateTime.parse(pstrDate).toInstant();
		} catch (Exception e) {
			return LocalDateTime.parse(pstrDate).toInstant(ZoneOffset.UTC);
		}
	}

	/** ItemId, then all properties, or with BaseShape IdOnly only the AdditionalProperties asked for */
	private String itemXml(StoredItem poItem, Element poShape) {
		StringBuilder loOut = new StringBuilder("<t:").append(poItem.mstrType).append(">").append(itemIdXml(poItem));
		// With any shape other than IdOnly, every property the client sent comes back as received.
		// Exchange answers the set its shape defines and adds properties it computes itself, such
		// as DateTimeCreated.
		boolean lbIdOnly = poShape != null && "IdOnly".equals(text(child(poShape, NS_T, "BaseShape")));
		List<String> loWanted = new ArrayList<>();
		Element loAdditional = poShape == null ? null : child(poShape, NS_T, "AdditionalProperties");
		if (loAdditional != null) {
			for (Element loPath : children(loAdditional)) {
				loWanted.add(propKey(loPath));
			}
		}
		for (Map.Entry<String, Element> loProp : poItem.moProps.entrySet()) {
			if (!lbIdOnly || loWanted.contains(loProp.getKey())) {
				serialize(loProp.getValue(), loOut);
			}
		}
		return loOut.append("</t:").append(poItem.mstrType).append(">").toString();
	}

	private static String itemIdXml(StoredItem poItem) {
		return "<t:ItemId Id=\"" + poItem.mstrId + "\" ChangeKey=\"" + poItem.mstrChangeKey + "\"/>";
	}

	private static String newChangeKey() {
		return Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)).substring(0, 24);
	}

	/** an element of the types namespace back to XML with the t: prefix of the response envelope */
	private static void serialize(Element poElem, StringBuilder poOut) {
		poOut.append("<t:").append(poElem.getLocalName());
		NamedNodeMap loAttrs = poElem.getAttributes();
		for (int i = 0; i < loAttrs.getLength(); i++) {
			Node loAttr = loAttrs.item(i);
			if (loAttr.getNodeName().startsWith("xmlns")) {
				continue;
			}
			poOut.append(' ').append(loAttr.getLocalName() != null ? loAttr.getLocalName() : loAttr.getNodeName()).append("=\"").append(esc(loAttr.getNodeValue())).append('"');
		}
		poOut.append('>');
		for (Node loNode = poElem.getFirstChild(); loNode != null; loNode = loNode.getNextSibling()) {
			if (loNode instanceof Element) {
				serialize((Element) loNode, poOut);
			} else if (loNode.getNodeType() == Node.TEXT_NODE || loNode.getNodeType() == Node.CDATA_SECTION_NODE) {
				poOut.append(esc(loNode.getNodeValue()));
			}
		}
		poOut.append("</t:").append(poElem.getLocalName()).append('>');
	}

	// ___ /stub ______________________________________________________________________________________

	private synchronized String listItems() {
		StringBuilder loOut = new StringBuilder();
		for (StoredItem loItem : moItems.values()) {
			StoredFolder loFolder = moFolders.get(loItem.mstrFolderId);
			loOut.append(loItem.mstrId).append('\t').append(loFolder.mstrMailbox).append('\t').append(loFolder.mstrName).append('\t').append(loItem.mstrType)
					.append('\t').append(describe(loItem)).append('\n');
		}
		return loOut.toString();
	}

	private static String describe(StoredItem poItem) {
		StringBuilder loOut = new StringBuilder();
		for (Element loProp : poItem.moProps.values()) {
			if (loOut.length() > 0) {
				loOut.append('\t');
			}
			String lstrName = "ExtendedProperty".equals(loProp.getLocalName())
					? "Ext:" + child(loProp, NS_T, "ExtendedFieldURI").getAttribute("PropertyName")
					: loProp.getLocalName();
			loOut.append(lstrName).append('=').append(propValue(loProp).replace('\t', ' ').replace('\n', ' ').replace('\r', ' '));
		}
		return loOut.toString();
	}

	private synchronized String setProperty(String pstrId, String pstrField, String pstrValue) {
		StoredItem loItem = pstrId == null ? null : moItems.get(pstrId);
		if (loItem == null || pstrField == null || pstrValue == null) {
			return null;
		}
		Element loProp = loItem.moProps.get(pstrField);
		if (loProp == null) {
			loProp = moStore.createElementNS(NS_T, "t:" + pstrField);
			loItem.moProps.put(pstrField, loProp);
		}
		loProp.setTextContent(pstrValue);
		loItem.mstrChangeKey = newChangeKey();
		System.out.println(Instant.now() + " set " + pstrField + " of " + loItem.mstrType + ": " + describe(loItem));
		return describe(loItem) + "\n";
	}

	// ___ XML and HTTP helpers _________________________________________________________________________

	private static String envelope(String pstrBody) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + NS_SOAP + "\" xmlns:m=\"" + NS_M + "\" xmlns:t=\"" + NS_T + "\">"
				+ "<s:Header><t:ServerVersionInfo MajorVersion=\"14\" MinorVersion=\"3\" MajorBuildNumber=\"123\" MinorBuildNumber=\"3\" Version=\"Exchange2010_SP2\"/></s:Header>"
				+ "<s:Body>" + pstrBody + "</s:Body></s:Envelope>";
	}

	private static String error(String pstrElem, String pstrCode, String pstrText) {
		return "<m:" + pstrElem + " ResponseClass=\"Error\"><m:MessageText>" + esc(pstrText) + "</m:MessageText><m:ResponseCode>" + pstrCode
				+ "</m:ResponseCode><m:DescriptiveLinkKey>0</m:DescriptiveLinkKey></m:" + pstrElem + ">";
	}

	private static Element child(Element poParent, String pstrNs, String pstrName) {
		if (poParent == null) {
			return null;
		}
		for (Element loChild : children(poParent)) {
			if (pstrName.equals(loChild.getLocalName()) && pstrNs.equals(loChild.getNamespaceURI())) {
				return loChild;
			}
		}
		return null;
	}

	private static Element firstChild(Element poParent) {
		List<Element> loChildren = children(poParent);
		return loChildren.isEmpty() ? null : loChildren.get(0);
	}

	private static List<Element> children(Element poParent) {
		List<Element> loResult = new ArrayList<>();
		if (poParent != null) {
			for (Node loNode = poParent.getFirstChild(); loNode != null; loNode = loNode.getNextSibling()) {
				if (loNode instanceof Element) {
					loResult.add((Element) loNode);
				}
			}
		}
		return loResult;
	}

	private static String text(Element poElem) {
		return poElem == null ? null : poElem.getTextContent().trim();
	}

	private static void send(HttpExchange ex, int piStatus, String pstrType, String pstrBody) throws IOException {
		byte[] loBytes = pstrBody.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", pstrType);
		ex.sendResponseHeaders(piStatus, loBytes.length == 0 ? -1 : loBytes.length);
		try (OutputStream loOut = ex.getResponseBody()) {
			loOut.write(loBytes);
		}
	}

	private static Map<String, String> parseQuery(String pstrQuery) {
		Map<String, String> loResult = new HashMap<>();
		if (pstrQuery != null) {
			for (String lstrPair : pstrQuery.split("&")) {
				int liEq = lstrPair.indexOf('=');
				if (liEq > 0) {
					loResult.put(URLDecoder.decode(lstrPair.substring(0, liEq), StandardCharsets.UTF_8),
							URLDecoder.decode(lstrPair.substring(liEq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return loResult;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
