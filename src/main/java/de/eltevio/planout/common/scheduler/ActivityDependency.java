/*
 * Links a predecessor node to a successor node with one of four anchor types and a lag in
 * milliseconds. When no lag is passed, the constructor derives it once from the two nodes' start
 * and end dates. getFrom and getPredecessor return the same node, as do getTo and getSuccessor.
 */
package de.eltevio.planout.common.scheduler;

public class ActivityDependency {
    public enum Type {
        FINISH_START, START_START, FINISH_FINISH, START_FINISH
    }

    private ActivityNode from;
    private ActivityNode to;
    private Type type;
    private Long lag;

    public ActivityDependency(ActivityNode from, ActivityNode to, Type type, Long lag) {
        this.from = from;
        this.to = to;
        this.type = type;
        if (lag != null) {
            this.lag = lag;
        } else {
            this.lag = calculateLag();
        }
    }

    /**
     * Subtracts the dates that the type names, taking the from side's date from the to side's. For
     * example, FINISH_START where from ends at 10:00 and to starts at 12:00 gives 7,200,000 ms,
     * and a negative result means the dates overlap. A missing node or any missing date gives 0.
     */
    private long calculateLag() {
        if (from == null || to == null) return 0;
        if (from.getStart() == null || from.getEnd() == null || to.getStart() == null || to.getEnd() == null) return 0;
        switch(type) {
            case FINISH_START:
                return to.getStart().getTime() - from.getEnd().getTime();
            case START_START:
                return to.getStart().getTime() - from.getStart().getTime();
            case FINISH_FINISH:
                return to.getEnd().getTime() - from.getEnd().getTime();
            case START_FINISH:
                return to.getEnd().getTime() - from.getStart().getTime();
            default:
                return 0;
        }
    }

    public ActivityNode getFrom() { 
        return from; 
    }
    public ActivityNode getTo() { 
        return to; 
    }
    public ActivityNode getSuccessor() { 
        return to; 
    }
    public ActivityNode getPredecessor() { 
        return from; 
    }

    public Type getType() { 
        return type; 
    }
    public Long getLag() {
        if (lag != null) return lag;
        return calculateLag();
    }
}
