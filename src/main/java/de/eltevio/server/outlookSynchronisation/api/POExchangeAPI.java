/*
 * Wraps an EWS ExchangeService to find, create, update and delete Exchange tasks and appointments
 * that carry a custom string extended property linking them to planout records. It also offers
 * folder lookup and sending mail. Searches first fetch only item IDs plus that property. Matched
 * items are then loaded with a richer property set, one server call each. Default folders are a
 * configured subfolder of the Tasks or Calendar folder, falling back to the well-known folder
 * itself. The create and update methods persist at once, while the factory methods only fill an
 * item that the caller must save or update.
 */
package de.eltevio.server.outlookSynchronisation.api;

import de.eltevio.planout.common.Visualisierung.JPOInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.schema.AppointmentSchema;
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet;
import microsoft.exchange.webservices.data.core.enumeration.property.BodyType;
import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode;
import microsoft.exchange.webservices.data.core.enumeration.property.DefaultExtendedPropertySet;
import microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode;
import microsoft.exchange.webservices.data.property.complex.EmailAddress;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.property.definition.ExtendedPropertyDefinition;
import microsoft.exchange.webservices.data.search.FindFoldersResults;
import microsoft.exchange.webservices.data.core.service.folder.Folder;
import microsoft.exchange.webservices.data.property.complex.FolderId;
import microsoft.exchange.webservices.data.core.service.schema.FolderSchema;
import microsoft.exchange.webservices.data.search.FolderView;
import microsoft.exchange.webservices.data.core.enumeration.property.Importance;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema;
import microsoft.exchange.webservices.data.search.ItemView;
import microsoft.exchange.webservices.data.property.complex.Mailbox;
import microsoft.exchange.webservices.data.core.enumeration.property.MapiPropertyType;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.property.definition.PropertyDefinitionBase;
import microsoft.exchange.webservices.data.core.PropertySet;
import microsoft.exchange.webservices.data.search.filter.SearchFilter;
import microsoft.exchange.webservices.data.property.complex.StringList;
import microsoft.exchange.webservices.data.core.service.item.Task;
import microsoft.exchange.webservices.data.core.service.schema.TaskSchema;
import microsoft.exchange.webservices.data.core.enumeration.service.TaskStatus;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;

import org.joda.time.DateTime;

public class POExchangeAPI
{
    /**
     * Name of the extended property that holds the planout identifier. Items without it are
     * ignored by every planout search here.
     */
    public static final String                    PO_EXTENDED_PROPERTY_IDENTIFIER = "PLANOUT_IDENTIFIER";

    /**
     * Defined in the Task default property set with string type and used for appointments as well.
     * All searches and writes here go through this one definition, so changing its set, name or
     * type would stop existing items from matching.
     */
    private ExtendedPropertyDefinition            extendedPropertyDefinition      = new ExtendedPropertyDefinition(DefaultExtendedPropertySet.Task, PO_EXTENDED_PROPERTY_IDENTIFIER, MapiPropertyType.String);

    /**
     * Properties loaded for a matched task after the ID-only search. It includes the identifier,
     * so the value stays readable after the load.
     */
    public PropertySet                            taskPropertySet                 = new PropertySet(new PropertyDefinitionBase[] { TaskSchema.Subject, TaskSchema.Body, this.extendedPropertyDefinition, TaskSchema.PercentComplete, TaskSchema.DueDate, TaskSchema.StartDate, TaskSchema.Status });

    /**
     * Properties loaded for a matched appointment. Reminder, location and categories are not
     * included.
     */
    public PropertySet                            appointMentPropertySet          = new PropertySet(new PropertyDefinitionBase[] { AppointmentSchema.Subject, AppointmentSchema.Body, this.extendedPropertyDefinition, AppointmentSchema.End, AppointmentSchema.Start });

    private ExchangeService                       service;

    /**
     * Display name of a subfolder below Tasks. When it is null or empty, the Tasks folder itself
     * is used.
     */
    private String                                mstrDefaultTaskFolderName;
    /**
     * Display name of a subfolder below Calendar. When it is null or empty, the Calendar folder
     * itself is used.
     */
    private String                                mstrDefaultAppointmentFolderName;

    /**
     * Only stores references and makes no server call, so connection or credential errors first
     * surface at the first folder bind.
     */
    public POExchangeAPI(ExchangeService pService, String pstrDefaultTaskFolder, String pstrDefaultAppointmentFolderName) throws Exception
    {
        this.service = pService;
        this.mstrDefaultAppointmentFolderName = pstrDefaultAppointmentFolderName;
        this.mstrDefaultTaskFolderName = pstrDefaultTaskFolder;
    }

    /**
     * Searches the direct children of the Tasks folder for the configured name. When the name is
     * unset, empty or not found, it returns the Tasks folder, which is then bound a second time.
     */
    public Folder getDefaultPlanoutTaskFolder() throws Exception
    {
        if (null != this.mstrDefaultTaskFolderName && this.mstrDefaultTaskFolderName.length() > 0)
        {
            // try to find the default planout folder
            Folder loRet = findFolderInSubDirs(getTaskFolder(), this.mstrDefaultTaskFolderName);
            if (null != loRet)
            {
                return loRet;
            }
        }
        // at this point the default directory could not be found. Use tasks directory as default -> return directly
        return getTaskFolder();
    }

    /**
     * Same lookup as for tasks, but below the Calendar folder.
     */
    public Folder getDefaultPlanoutAppointmentFolder() throws Exception
    {
        if (null != this.mstrDefaultAppointmentFolderName && this.mstrDefaultAppointmentFolderName.length() > 0)
        {
            // try to find the default planout folder
            Folder loRet = findFolderInSubDirs(getCalendarFolder(), this.mstrDefaultAppointmentFolderName);
            if (null != loRet)
            {
                return loRet;
            }
        }
        // at this point the default directory could not be found. Use calendar directory as default -> return directly
        return getCalendarFolder();
    }
    // get planout task elements in the specified folder that match the given propertyvalue
    // returns an empty list if no such task does exist in the specified folder
    public ArrayList<Task> getTasksFromFolderByPlanoutExtendedProperty(Folder parent, String propertyValue) throws Exception
    {
        // The search returned only IDs and the identifier, so each task is loaded with
        // taskPropertySet before it is returned.
        ArrayList<Task> ret = new ArrayList<Task>();

        for (Item i : getItemsFromFolderByPlanoutExtendedProperty(parent, propertyValue))
        {
            // Items of other types that carry the same identifier, such as appointments, are
            // skipped.
            if (i instanceof Task)
            {
                i.load(taskPropertySet);
                ret.add((Task) i);
            }

        }

        return ret;

    }

    /**
     * Returns the first match, or null when there is none. If several tasks share the identifier,
     * which one comes first depends on the order the server returns them in.
     */
    public Task getTaskFromFolderByPlanoutExtendedProperty(Folder parent, String propertyValue) throws Exception
    {
        ArrayList<Task> loTasks = getTasksFromFolderByPlanoutExtendedProperty(parent, propertyValue);
        if (loTasks.size() > 0)
        {
            return loTasks.get(0);
        }
        else
        {
            return null;
        }
    }

    // get planout items in the specified folder that match the given propertyvalue
    // returns an empty list if no such item does exist in the specified folder
    public ArrayList<Item> getItemsFromFolderByPlanoutExtendedProperty(Folder parent, String propertyValue) throws Exception
    {
        ArrayList<Item> result = new ArrayList<Item>();
        // search through all the items

        ItemView view = new ItemView(Integer.MAX_VALUE);

        // we only want the identity and the planout identifier of the item, since it can be big
        view.setPropertySet(new PropertySet(BasePropertySet.IdOnly, new PropertyDefinitionBase[] { this.extendedPropertyDefinition }));

        // Both filters go into one collection, which EWS combines with And by default: the
        // property must exist and equal propertyValue.
        SearchFilter.Exists filter = new SearchFilter.Exists(this.extendedPropertyDefinition);
        SearchFilter.IsEqualTo filter2 = new SearchFilter.IsEqualTo(this.extendedPropertyDefinition, propertyValue);
        SearchFilter.SearchFilterCollection col = new SearchFilter.SearchFilterCollection();
        col.add(filter);
        col.add(filter2);

        // A page size of Integer.MAX_VALUE asks for all matches in one page. The returned items
        // hold only their ID and the identifier.
        for (Item i : service.findItems(parent.getId(), col, view).getItems())
        {
            result.add(i);
        }

        return result;
    }

    /**
     * Returns the first matching appointment, or null when none matches.
     */
    public Appointment getAppointmentFromFolderByPlanoutExtendedProperty(Folder parent, String propertyValue) throws Exception
    {
        ArrayList<Appointment> apps = getAppointmentsFromFolderByPlanoutExtendedProperty(parent, propertyValue);
        if (apps.size() > 0)
        {
            return apps.get(0);
        }
        else
        {
            return null;
        }
    }

    public ArrayList<Appointment> getAppointmentsFromFolderByPlanoutExtendedProperty(Folder parent, String propertyValue) throws Exception
    {
        ArrayList<Appointment> result = new ArrayList<Appointment>();

        for (Item i : getItemsFromFolderByPlanoutExtendedProperty(parent, propertyValue))
        {
            // Only appointments are kept, and each costs one extra load call.
            if (i instanceof Appointment)
            {
                i.load(this.appointMentPropertySet);
                result.add((Appointment) i);
            }
        }
        return result;
    }

    // get all planout task elements in the specified folder
    // returns an empty list if no such task does exist in the specified folder
    public ArrayList<Task> loadTaskFromFolderByPlanoutExtendedProperty(Folder parent) throws Exception
    {
        // Applies no value filter. It returns every task in the folder that carries the
        // identifier, with only ID, subject and identifier fetched and no further load.
        ArrayList<Task> result = new ArrayList<Task>();

        // search through all the tasks
        ItemView view = new ItemView(Integer.MAX_VALUE);

        // we only want the subject and identity of the task, since it can be big
        view.setPropertySet(new PropertySet(BasePropertySet.IdOnly, new PropertyDefinitionBase[] { ItemSchema.Subject, this.extendedPropertyDefinition }));

        SearchFilter.Exists filter = new SearchFilter.Exists(this.extendedPropertyDefinition);

        for (Item i : service.findItems(parent.getId(), filter, view).getItems())
        {
            if (i instanceof Task)
            {
                result.add((Task) i);
            }
        }

        return result;
    }

    public Folder getCalendarFolder() throws Exception
    {
        // Binds the logged-in user's own Calendar folder, which takes a server round trip on each
        // call.
        return Folder.bind(service, WellKnownFolderName.Calendar);
    }

    public Folder getTaskFolder() throws Exception
    {
        // Binds the logged-in user's own Tasks folder, which takes a server round trip on each
        // call.
        return Folder.bind(service, WellKnownFolderName.Tasks);
    }

    public Folder getTaskFolder(String mailBox) throws Exception
    {
        // The mailbox address selects another user's Tasks folder instead of the caller's own.
        return Folder.bind(service, new FolderId(WellKnownFolderName.Tasks, new Mailbox(mailBox)));
    }

    public Folder getCalendarFolder(String mailBox) throws Exception
    {
        return Folder.bind(service, new FolderId(WellKnownFolderName.Calendar, new Mailbox(mailBox)));
    }

    /**
     * Returns null when the Tasks folder has no direct child with that name.
     */
    public Folder getTaskFolderSub(String name) throws Exception
    {
        Folder tasksFolder = getTaskFolder();
        return findFolderInSubDirs(tasksFolder, name);
    }

    // searches the subfolders of parent for the given name
    // returns null if no such subfolder with the given name can be found
    public Folder findFolderInSubDirs(Folder parent, String name) throws Exception
    {
        // Matches the display name exactly. FolderView's default traversal is shallow, so only
        // direct children of parent are searched.
        SearchFilter.IsEqualTo filter = new SearchFilter.IsEqualTo(FolderSchema.DisplayName, name);
        ArrayList<Folder> result = service.findFolders(parent.getId(), filter, new FolderView(Integer.MAX_VALUE)).getFolders();

        if (result.size() > 0)
        {
            // take first result element -> it will be the only element that has the given name
            // if name is unique in the given root-parent
            return result.get(0);
        }
        else
            return null;
    }

    /**
     * Every item that carries the identifier is loaded and cast to Task without a type check.
     * Callers should therefore pass a folder whose identified items are all tasks.
     */
    public ArrayList<Task> getAllPlanoutTasksFromFolder(Folder parent) throws Exception
    {
        ArrayList<Task> ret = new ArrayList<Task>();
        for (Item i : getAllPlanoutItemsFromFolder(parent))
        {
            i.load(this.taskPropertySet);
            ret.add((Task) i);
        }
        return ret;

    }

    /**
     * Same as for tasks, but each item is cast to Appointment, so the identified items in the
     * folder should all be appointments.
     */
    public ArrayList<Appointment> getAllPlanoutAppointmentsFromFolder(Folder parent) throws Exception
    {
        ArrayList<Appointment> ret = new ArrayList<Appointment>();

        for (Item i : getAllPlanoutItemsFromFolder(parent))
        {
            i.load(this.appointMentPropertySet);
            ret.add((Appointment) i);
        }
        return ret;

    }

    /**
     * Returns every item that carries the identifier, whatever its value, with ID, subject and
     * identifier fetched.
     */
    public ArrayList<Item> getAllPlanoutItemsFromFolder(Folder parent) throws Exception
    {
        // search through all the items
        ItemView view = new ItemView(Integer.MAX_VALUE);

        // we only want the subject and identity of the task, since it can be big
        view.setPropertySet(new PropertySet(BasePropertySet.IdOnly, new PropertyDefinitionBase[] { ItemSchema.Subject, this.extendedPropertyDefinition }));

        SearchFilter.Exists filter = new SearchFilter.Exists(this.extendedPropertyDefinition);

        return service.findItems(parent.getId(), filter, view).getItems();
    }

    /**
     * Applies no filter, so it returns every item in the folder. The identifier is filled in only
     * where it exists.
     */
    public ArrayList<Item> getAllItemsFromFolder(Folder parent) throws Exception
    {
        // search through all the items
        ItemView view = new ItemView(Integer.MAX_VALUE);

        // we only want the identity and the planout identifier of the item, since it can be big
        view.setPropertySet(new PropertySet(BasePropertySet.IdOnly, new PropertyDefinitionBase[] { this.extendedPropertyDefinition }));

        return service.findItems(parent.getId(), view).getItems();
    }

    /**
     * Overwrites subject, plain-text body, percentage and both dates. Status changes only when it
     * is non-null, so passing null keeps the server value.
     */
    public Task updatePlanoutTask(Folder folder, Task t, String subject, String description, float degreeOfComplete, Date dueDate, Date startDate, TaskStatus status) throws Exception
    {
        t.setSubject(subject);
        MessageBody body = new MessageBody();
        body.setText(description);
        body.setBodyType(BodyType.Text);
        t.setBody(body);
        // The float is stored as its string form; for example, 50f becomes "50.0".
        t.setPercentComplete(String.valueOf(degreeOfComplete));
        t.setDueDate(dueDate);
        t.setStartDate(startDate);
        if (null != status)
        {
            t.setStatus(status);
        }

        // AlwaysOverwrite replaces any server-side changes made since the item was loaded.
        t.update(ConflictResolutionMode.AlwaysOverwrite);

        return t;

    }

    // create new task according to the given data.
    // stores task into the given folder
    // returns reference to new Task
    public Task createPlanoutTask(Folder folder, String subject, String description, String identifier, float degreeOfComplete, Date dueDate, Date startDate, TaskStatus status) throws Exception
    {
        // Builds a new task bound to the service and stamps the identifier onto it. Searches rely
        // on that identifier to find the task later.
        Task t = new Task(service);
        t.setSubject(subject);
        MessageBody body = new MessageBody();
        body.setText(description);
        body.setBodyType(BodyType.Text);
        t.setBody(body);
        t.setExtendedProperty(this.extendedPropertyDefinition, identifier);
        t.setPercentComplete(String.valueOf(degreeOfComplete));
        t.setDueDate(dueDate);
        t.setStartDate(startDate);
        t.setStatus(status);

        // The reminder fires one day before the start. A start of Tuesday 09:00 gives a reminder
        // on Monday at 09:00.
        t.setReminderDueBy(new DateTime(startDate).minusDays(1).toDate());
        t.setIsReminderSet(true);
        // The task exists on the server, and has an ID, only after this save into the given
        // folder.
        t.save(folder.getId());
        return t;
    }

    public List<Folder> getChildFolders(Folder parent) throws Exception
    {
        // Lists all direct children of parent, with no filter applied.
        FindFoldersResults findResults = service.findFolders(parent.getId(), new FolderView(Integer.MAX_VALUE));
        return findResults.getFolders();
    }

    /**
     * Does nothing when no task carries the value. Otherwise only the first match is deleted.
     * HardDelete removes it permanently instead of moving it to Deleted Items.
     */
    public void deleteTaskByExtendedPropertyID(String propValue, Folder f) throws Exception
    {
        Task task = getTaskFromFolderByPlanoutExtendedProperty(f, propValue);

        if (null != task)
        {
            task.delete(DeleteMode.HardDelete);
        }
    }

    /**
     * Does nothing when no appointment matches. Otherwise only the first match is hard-deleted.
     */
    public void deleteAppointmentByExtendedPropertyID(String propValue, Folder f) throws Exception
    {
        Appointment app = getAppointmentFromFolderByPlanoutExtendedProperty(f, propValue);
        if (null != app)
        {
            app.delete(DeleteMode.HardDelete);
        }
    }

    public void deleteTask(Task t) throws Exception
    {
        deleteItem(t);
    }

    /**
     * Deletes permanently instead of moving the item to Deleted Items.
     */
    public void deleteItem(Item i) throws Exception
    {
        i.delete(DeleteMode.HardDelete);
    }

    /**
     * Scans only the extended properties already loaded on the item, comparing definition names.
     * It returns null when the property was not in the loaded property set or no name matches.
     */
    public Object getExtendedPropertyValue(Item item, String name) throws Exception
    {
        for (int i = 0; i < item.getExtendedProperties().getCount(); i++)
        {
            if (name.equals(item.getExtendedProperties().getPropertyAtIndex(i).getPropertyDefinition().getName()))
            {
                return item.getExtendedProperties().getPropertyAtIndex(i).getValue();
            }
        }
        return null;
    }

    /**
     * Creates and saves an appointment at once, with a reminder one day before start and the
     * identifier set. No category is assigned.
     */
    public void createPlanoutAppointment(Folder folder, Date start, Date end, String subject, String text, String identifier) throws Exception
    {
        Appointment app = new Appointment(service);
        app.setStart(start);
        app.setEnd(end);
        app.setSubject(subject);
        MessageBody body = new MessageBody();
        body.setBodyType(BodyType.Text);
        body.setText(text);
        app.setBody(body);

        app.setReminderDueBy(new DateTime(start).minusDays(1).toDate());
        app.setIsReminderSet(true);

        app.setExtendedProperty(this.extendedPropertyDefinition, identifier);

        app.save(folder.getId());
    }

    /**
     * Changes start, end, subject and plain-text body. The identifier and reminder stay as they
     * are. AlwaysOverwrite replaces concurrent server-side edits.
     */
    public void updatePlanoutAppointment(Folder f, Appointment app, Date start, Date end, String subject, String text) throws Exception
    {
        app.setStart(start);
        app.setEnd(end);
        app.setSubject(subject);
        MessageBody body = new MessageBody();
        body.setBodyType(BodyType.Text);
        body.setText(text);
        app.setBody(body);
        app.update(ConflictResolutionMode.AlwaysOverwrite);
    }

    /**
     * Reuses loEvt when given, otherwise creates a new appointment, and fills it without saving.
     * The caller must save a new item or update an existing one.
     */
    public Appointment factoryAppointment(Appointment loEvt, String pstrID, Date poStartDate, Date poEndDate, String pstrSubject, String pstrTextBody, String pstrLocation) throws Exception
    {
        Appointment app = loEvt != null ? loEvt : new Appointment(service);
        // Replaces all existing categories with the single category "planout".
        app.setCategories(new StringList(Arrays.asList(new String[] { "planout" })));
        app.setExtendedProperty(this.extendedPropertyDefinition, pstrID);
        // Start and end pass through JPOInterface.adjustTimezoneOffset before they are stored.
        app.setStart(JPOInterface.adjustTimezoneOffset(poStartDate));
        app.setEnd(JPOInterface.adjustTimezoneOffset(poEndDate));
        app.setLocation(pstrLocation);
        app.setSubject(pstrSubject);
        app.setBody(new MessageBody(pstrTextBody));
        return app;
    }

    /**
     * Reuses poTar when given, otherwise creates a new task, and fills it without saving. The
     * caller must save or update it afterwards.
     */
    public Task factoryTask(Task poTar, String pstrID, Date poStartDate, Date poDueDate, String pstrSubject, String pstrTextBody, boolean pbRemind, Date poRemindDate, String pstrCategory, long plPrio)
            throws Exception
    {
        Task loTask = null != poTar ? poTar : new Task(service);
        // A null category falls back to "planout", and any earlier categories are replaced.
        loTask.setCategories(new StringList(Arrays.asList(new String[] { null == pstrCategory ? "planout" : pstrCategory })));
        loTask.setExtendedProperty(this.extendedPropertyDefinition, pstrID);
        loTask.setStartDate(JPOInterface.adjustTimezoneOffset(poStartDate));
        // The reminder time is set only when pbRemind is true. Otherwise the reminder time is
        // cleared. The reminder-set flag itself is never touched here.
        if (pbRemind)
        {
            loTask.setReminderDueBy(JPOInterface.adjustTimezoneOffset(poRemindDate));
        }
        else
        {
            loTask.setReminderDueBy(null);
        }
        // Maps 0 to Low and 1 to Normal. Any other value, such as 2 or -1, becomes High.
        loTask.setImportance(plPrio == 0L ? Importance.Low : plPrio == 1L ? Importance.Normal : Importance.High);
        loTask.setDueDate(JPOInterface.adjustTimezoneOffset(poDueDate));
        loTask.setSubject(pstrSubject);
        loTask.setBody(new MessageBody(pstrTextBody));
        return loTask;
    }

    // sends email from current logged in user to "to" with "subject" and "body"
    public void sendMail(String to, String subject, String body) throws Exception
    {

        // Sent from the account the service is authenticated as, with the body marked as HTML.
        EmailMessage message = new EmailMessage(service);
        message.setSubject(subject);
        MessageBody loBody = new MessageBody(body);
        loBody.setBodyType(BodyType.HTML);
        message.setBody(loBody);

        // Exactly one recipient is added, built from the to address.
        message.getToRecipients().add(new EmailAddress(to));
        // Send the e-mail
        message.send();
    }

    public Folder getTaskFolderDifferentUser(String mailbox) throws Exception
    {
        // Behaves the same as getTaskFolder(String).
        return Folder.bind(this.service, new FolderId(WellKnownFolderName.Tasks, new Mailbox(mailbox)));
    }

    public Folder getTaskFolderDifferentUser(String mailbox, String folderName) throws Exception
    {
        // Returns null when the other user's Tasks folder has no direct child with that name.
        return findFolderInSubDirs(Folder.bind(this.service, new FolderId(WellKnownFolderName.Tasks, new Mailbox(mailbox))), folderName);
    }

    public Folder getDefaultTaskFolderDifferentUser(String mailbox) throws Exception
    {
        Folder f = Folder.bind(this.service, new FolderId(WellKnownFolderName.Tasks, new Mailbox(mailbox)));
        // Only a null name skips the search here. An empty name is still searched and, when
        // nothing matches, falls back to the Tasks folder.
        Folder tasks = null != this.mstrDefaultTaskFolderName ? findFolderInSubDirs(f, this.mstrDefaultTaskFolderName) : null;
        if (null != tasks)
        {
            return tasks;
        }
        else
        {
            return f;
        }

    }

    public Folder getAppointmentFolderDifferentUser(String mailbox) throws Exception
    {
        // Behaves the same as getCalendarFolder(String).
        return Folder.bind(this.service, new FolderId(WellKnownFolderName.Calendar, new Mailbox(mailbox)));
    }

    public Folder getAppointmentFolderDifferentUser(String mailbox, String foldername) throws Exception
    {
        // Returns null when the other user's Calendar folder has no direct child with that name.
        return findFolderInSubDirs(Folder.bind(this.service, new FolderId(WellKnownFolderName.Calendar, new Mailbox(mailbox))), foldername);
    }

    public Folder getDefaultAppointmentFolderDifferentUser(String mailbox) throws Exception
    {
        Folder f = Folder.bind(this.service, new FolderId(WellKnownFolderName.Calendar, new Mailbox(mailbox)));
        // As with tasks, only a null name skips the search. Without a match, the Calendar folder
        // itself is returned.
        Folder apps = null != this.mstrDefaultAppointmentFolderName ? findFolderInSubDirs(f, this.mstrDefaultAppointmentFolderName) : null;
        if (null != apps)
        {
            return apps;
        }
        else
        {
            return f;
        }

    }
}
