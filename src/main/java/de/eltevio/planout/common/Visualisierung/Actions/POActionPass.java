/*
 * Generic action that copies one value from a process to all of its subprocesses. The caller
 * supplies a function that reads the value from the context diagram's process and a consumer that
 * writes it onto another process. Each subprocess returned by getSubProcessesRecursive gets the
 * value and is flagged as changed. Finally the project's Gantt view and table are refreshed. The
 * action does nothing unless it was invoked on a diagram through the context menu.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;

import java.awt.event.ActionEvent;
import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * The Class POActionPass.
 *
 * @param <E> the element type
 */
public class POActionPass<E> extends POProjectAction {

  /** The consumer. */
  private final BiConsumer<JPOGanttProcess, E> consumer;

  /** The function. */
  private final Function<JPOGanttProcess, E> function;

  /**
   * Instantiates a new action pass.
   *
   * @param function the function
   * @param consumer the consumer
   * @param name the name
   */
  public POActionPass(Function<JPOGanttProcess, E> function, BiConsumer<JPOGanttProcess, E> consumer, String name) {
    // No identifier, frame or icon is given, only the display name.
    super(null, null, null, name);
    this.function = function;
    this.consumer = consumer;
  }

  @Override
  public void actionPerformed(ActionEvent param) {
    super.actionPerformed(param);

    JPODjtDataDiagram loDiag = isContextAction(param);
    if (loDiag != null) {
      JPOGanttProcess dataObject = (JPOGanttProcess) loDiag.getDataObject();
      // The value is computed once from the source process, so every subprocess receives the same
      // value.
      E value = function.apply(dataObject);

      // Only the returned subprocesses go to the consumer; the source process itself is not passed
      // to it here.
      Vector<?> subProcesses = dataObject.getProjectRef().getSubProcessesRecursive(dataObject.getID());
      subProcesses.stream().map(object -> (JPOGanttProcess) object).forEach(process -> {
        consumer.accept(process, value);
        // The changed flag marks each subprocess as modified, which the consumer alone does not
        // do.
        process.setChanged(true);
      });

      refreshGanttAndTable(dataObject.getProjectRef());
    }
  }
}
