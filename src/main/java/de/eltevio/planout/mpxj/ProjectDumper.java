/*
 * Prints an MPXJ project to standard output. It first prints the task tree, walked depth-first
 * from each outline-level-1 task, with each task line followed by its predecessor links. It then
 * prints one line per resource assignment, giving the task UID, resource UID and work.
 */
package de.eltevio.planout.mpxj;

import java.time.LocalDateTime;
import java.util.List;

import org.mpxj.ProjectFile;
import org.mpxj.Relation;
import org.mpxj.ResourceAssignment;
import org.mpxj.Task;

public class ProjectDumper {

    public static void dumpProject(ProjectFile project) {
        System.out.println("=== Tasks ===");
        for (Task t : project.getTasks()) {
            // Only level-1 tasks start a walk, because printTask recurses into children; starting
            // from every task would print nested tasks more than once.
            if (t.getOutlineLevel() == 1) {
                printTask(t, "");
            }
        }

        System.out.println("\n=== Assignments ===");
        for (ResourceAssignment ra : project.getResourceAssignments()) {
            System.out.printf("  TaskUID=%d ? ResUID=%d | Work=%s%n",
                ra.getTask().getUniqueID(), ra.getResourceUniqueID(), ra.getWork());
        }
    }

    private static void printTask(Task task, String indent) {
        LocalDateTime start = task.getStart();
        LocalDateTime finish = task.getFinish();
        boolean summary = task.getSummary();

        System.out.printf("%s- [Level %d] (UID=%d) %s | Summary=%b | Milestone=%b | Start=%s | Finish=%s%n",
            indent,
            task.getOutlineLevel(),
            task.getUniqueID(),
            task.getName(),
            summary,
            task.getMilestone(),
            start != null ? start : "n/a",
            finish != null ? finish : "n/a"
        );

        // Print predecessor relations
        for (Relation rel : task.getPredecessors()) {
            System.out.printf("%s    • Predecessor: UID=%d (%s) Type=%s Lag=%s%n",
                indent,
                rel.getPredecessorTask().getUniqueID(),
                rel.getPredecessorTask().getName(),
                rel.getType(),
                rel.getLag());
        }

        List<Task> children = task.getChildTasks();

        // Recursion adds four spaces per level, so a level-3 task is indented eight spaces past
        // its level-1 ancestor.
        for (Task child : children) {
            printTask(child, indent + "    ");
        }
    }
}
