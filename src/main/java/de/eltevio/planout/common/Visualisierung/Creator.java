/*
 * Endless producer thread: it keeps creating instances of the given class and putting each one
 * into the shared queue.
 */
package de.eltevio.planout.common.Visualisierung;

import java.util.concurrent.LinkedBlockingQueue;

class Creator<E> extends Thread {

    private Class<E> target;
    private LinkedBlockingQueue<E> queue;

    public Creator(Class<E> target, LinkedBlockingQueue<E> queue) {
        this.target = target;
        this.queue = queue;
    }

    @Override
    public void run() {
        while (true) {
            try {
                // put blocks while a capacity-limited queue is full; any failure is printed and
                // the loop goes on.
                queue.put(target.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
