import java.io.DataInputStream;

/**
 * The actors: the registered objects of the pool that act, their scripts and events, and the
 * per-frame passes.
 *
 * An actor's handle is its position in the list; removal shifts the later actors down at once,
 * so a position is re-read after every event or removal.
 *
 * Scripts come from the actors file (TableData):
 * - kind k owns the entries keys/values[sizes[tags[k]] .. sizes[tags[k] + 1]) (to the end of
 *   keys for the last tag); keys[i] is the event that entry answers (125 and up), or START (-1)
 *   for the script that registration runs;
 * - values[i] indexes pairKeys/pairValues: pairKeys is the actor state in which the handler
 *   answers (-1 in any state), pairValues the start of its script in extras;
 * - a script is a list of steps ending with -1: a behaviour type below 45 followed by its
 *   SlotTable.getSlotSizeAlt(type) - 1 arguments (the slot is added and started), or a command
 *   type 45-124 followed by its argument count and the arguments.
 * An event goes to the first handler found for it, from the object's kind up through its parents.
 *
 * Each actor has a current state (0 on registration), which selects the handlers that answer,
 * a stored state, a timer counting the time spent in the current state, a queue of pending
 * states, a target, a goal and a link with its parameter.
 */
public class Actors {
    public static final int START = -1;
    private static final int QUEUE_SIZE = 8;

    public static int count = 0;
    private static int[] objects;
    private static int[] currentStates;
    private static int[] storedStates;
    private static int[] timers;
    private static int[][] queues;
    private static int[] queueLengths;
    private static int[] targets;
    private static int[] goals;
    private static int[] links;
    private static int[] linkParams;
    /**
     * Cleared only by reset.
     */
    private static boolean overflow = false;
    private static boolean optionA = false;
    private static boolean optionB = false;
    private static boolean optionC = false;

    /**
     * Sets up the behaviour table and the object pool, reads the kinds and scripts, then an s16
     * count of (archetype, character) pairs that the actors draw with, which are queued for loading.
     */
    public static void loadActors(DataInputStream in, int poolSize) {
        SlotTable.init();
        SceneObject.init(poolSize);
        objects = new int[poolSize];
        currentStates = new int[poolSize];
        storedStates = new int[poolSize];
        timers = new int[poolSize];
        queues = new int[poolSize][QUEUE_SIZE];
        queueLengths = new int[poolSize];
        targets = new int[poolSize];
        goals = new int[poolSize];
        links = new int[poolSize];
        linkParams = new int[poolSize];
        count = 0;
        TableData.load(in);
        try {
            // This count follows the tables that TableData.load reads, as DataBuilder.buildActors
            // writes them.
            int pairs = in.readShort();
            for (int i = 0; i < pairs; i++) {
                // readByte is signed, so archetype numbers above 127 come out negative.
                ArchetypeCache.enqueueLoad(in.readByte(), in.readByte());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reset() {
        count = 0;
        // The columns are not cleared; register sets each one for a new actor.
        overflow = false;
    }

    /**
     * Registers an object once: it becomes active, and its kind's START script runs. Returns its
     * handle, or -1 when the list is full.
     */
    public static int register(SceneObject obj) {
        // An object already registered keeps its handle, and its START script does not run again.
        int h = findActor(obj.getPoolIndex());
        if (h != -1) {
            return h;
        }
        // The list is as long as the pool given to loadActors.
        if (count == objects.length) {
            overflow = true;
            return -1;
        }
        h = count++;
        objects[h] = obj.getPoolIndex();
        currentStates[h] = 0;
        storedStates[h] = 0;
        timers[h] = 0;
        queueLengths[h] = 0;
        targets[h] = -1;
        goals[h] = -1;
        links[h] = -1;
        linkParams[h] = 0;
        obj.setActive(true);
        deliver(obj, START, 0);
        // The handle is looked up again because the START script may remove or reorder actors. The
        // result can differ from h, or be -1.
        return findActor(obj.getPoolIndex());
    }

    // Takes the actor off the list and frees its object.
    public static void remove(int h) {
        if (h < 0 || h >= count) {
            return;
        }
        SceneObject obj = SceneObject.get(objects[h]);
        // The removed actor is bubbled to the end, which keeps the others in draw order. Every
        // handle above h drops by one.
        for (int i = h; i < count - 1; i++) {
            swap(i, i + 1);
        }
        count--;
        // Recycled only after the columns have been shifted.
        SceneObject.recycle(obj);
    }

    // The handle of the object with this pool index, or -1.
    public static int findActor(int poolIndex) {
        for (int h = 0; h < count; h++) {
            if (objects[h] == poolIndex) {
                return h;
            }
        }
        return -1;
    }

    // The pool index of the actor at h, or -1.
    public static int getObjectIndex(int h) {
        return h < 0 || h >= count ? -1 : objects[h];
    }

    public static int typeAt(int h) {
        return SceneObject.get(objects[h]).getKind();
    }

    public static int getActorType(int poolIndex) {
        return SceneObject.get(poolIndex).getKind();
    }

    public static int getFamily(int kind) {
        return TableData.getParent(kind);
    }

    // The first actor of this kind (with descendants when withDescendants), or -1.
    public static int findByType(int kind, boolean withDescendants) {
        for (int h = 0; h < count; h++) {
            int k = typeAt(h);
            if (k == kind || withDescendants && TableData.isAncestor(k, kind)) {
                return h;
            }
        }
        return -1;
    }

    // Positions of the actors descending from kind: firstOfKind, then nextOfKind until endOfKind.
    public static int firstOfKind(int kind) {
        return nextOfKind(kind, -1);
    }

    public static int endOfKind(int kind, int first) {
        // Always -1, the value nextOfKind returns after the last match, so a loop stops on h !=
        // endOfKind(...).
        return -1;
    }

    public static int nextOfKind(int kind, int h) {
        for (int i = h + 1; i < count; i++) {
            if (TableData.isAncestor(typeAt(i), kind)) {
                return i;
            }
        }
        return -1;
    }

    // Sends an event to the object with this pool index; -1 is ignored.
    public static void sendEvent(int poolIndex, int event) {
        if (poolIndex == -1) {
            return;
        }
        SceneObject obj = SceneObject.get(poolIndex);
        int h = findActor(poolIndex);
        // An object not on the list answers as if it were in state 0.
        deliver(obj, event, h == -1 ? 0 : currentStates[h]);
    }

    // Sends an event to the actor at h; -1 is ignored.
    public static void sendEventTo(int h, int event) {
        sendEvent(getObjectIndex(h), event);
    }

    // Sends an event to every actor descending from kind, except the object excluded.
    public static void broadcastEvent(int event, int kind, int excluded) {
        for (int h = 0; h < count; h++) {
            int poolIndex = objects[h];
            if (poolIndex != excluded && TableData.isAncestor(typeAt(h), kind)) {
                sendEvent(poolIndex, event);
                // If the event removed the actor at h, the next actor has shifted into h and is
                // visited by stepping back; h < count covers removal of the last actor. Actors
                // registered meanwhile are appended and are reached too.
                if (h < count && objects[h] != poolIndex) {
                    h--;
                }
            }
        }
    }

    // Queues state as the next one of the object's actor and sends it the event.
    public static void moveActor(int event, int state, int poolIndex) {
        int h = findActor(poolIndex);
        // When QUEUE_SIZE states are already pending, the state is dropped, but the event is still
        // sent.
        if (h != -1 && queueLengths[h] < QUEUE_SIZE) {
            queues[h][queueLengths[h]++] = state;
        }
        sendEvent(poolIndex, event);
    }

    /**
     * Runs the handler of event for obj in this state: the first found from its kind up through
     * the parents.
     */
    private static void deliver(SceneObject obj, int event, int state) {
        if (TableData.keys == null) {
            return;
        }
        for (int kind = obj.getKind(); kind != -1; kind = TableData.getParent(kind)) {
            int tag = TableData.getTag(kind);
            // The last tag's entries run to the end of keys, since sizes has no entry after it.
            int end = tag < TableData.getSizeCount() - 1 ? TableData.getSize(tag + 1) : TableData.getKeyCount();
            for (int i = TableData.getSize(tag); i < end; i++) {
                int handler = TableData.values[i];
                int answers = TableData.pairKeys[handler];
                // The first matching entry wins, so a kind's handler hides its parents' handler
                // for the same event and state. When none of the kind's entries matches, the
                // search goes on to the parent.
                if (TableData.keys[i] == event && (answers == -1 || answers == state)) {
                    runScript(obj, TableData.pairValues[handler]);
                    return;
                }
            }
        }
    }

    private static void runScript(SceneObject obj, int offset) {
        short[] script = TableData.extras;
        // Each argument count must be exact, because the next step's type is read straight after
        // the arguments. For example, 59, 1, 2, 50, 2, 5, 0, -1 is a one-argument command, then a
        // two-argument command, then the end.
        for (int type = script[offset]; type != -1; type = script[offset]) {
            offset++;
            if (type < 45) {
                int cell = obj.addSlot(type);
                SlotTable.dispatch(1, obj, type, cell, 0, offset, script);
                offset += SlotTable.getSlotSizeAlt(type) - 1;
            } else {
                int arguments = script[offset++];
                SlotTable.dispatch(4, obj, type, 0, 0, offset, script);
                offset += arguments;
            }
        }
    }

    public static void setCurrentState(int h, int state) {
        if (h != -1) {
            currentStates[h] = state;
            timers[h] = 0;
        }
    }

    public static int currentSlotValue(int h) {
        return currentStates[h];
    }

    public static void setStoredState(int h, int state) {
        if (h != -1) {
            storedStates[h] = state;
        }
    }

    // Back to the stored state.
    public static void resetSlot(int h) {
        if (h != -1) {
            // Unlike setCurrentState, this leaves the timer running.
            currentStates[h] = storedStates[h];
        }
    }

    public static void resetSlotTimer(int h) {
        if (h != -1) {
            timers[h] = 0;
        }
    }

    // Makes the first pending state current.
    public static void stepSlot(int h) {
        if (h != -1 && queueLengths[h] > 0) {
            setCurrentState(h, queues[h][0]);
            queueLengths[h]--;
            System.arraycopy(queues[h], 1, queues[h], 0, queueLengths[h]);
        }
    }

    // The next pending state, or -1.
    public static int peekSlot(int h) {
        return h == -1 || queueLengths[h] == 0 ? -1 : queues[h][0];
    }

    // Drops every actor's pending states.
    public static void clear() {
        for (int h = 0; h < count; h++) {
            queueLengths[h] = 0;
        }
    }

    public static void setTarget(int h, int tag) {
        targets[h] = tag;
    }

    public static void setGoal(int h, int tag) {
        goals[h] = tag;
    }

    public static void clearTarget(int h) {
        targets[h] = -1;
    }

    public static void clearGoal(int h) {
        goals[h] = -1;
    }

    public static void updateLink(int h, int link, int param) {
        links[h] = link;
        linkParams[h] = param;
    }

    public static void setLinkParam(int h, int param) {
        linkParams[h] = param;
    }

    // Lets go of the actor's target, goal and link; -1 is ignored.
    public static void detach(int h) {
        if (h != -1) {
            targets[h] = -1;
            goals[h] = -1;
            links[h] = -1;
        }
    }

    // True once a registration found the list full.
    public static boolean isFlagged() {
        return overflow;
    }

    public static boolean isOptionA() {
        return optionA;
    }

    public static boolean isOptionB() {
        return optionB;
    }

    public static boolean isOptionC() {
        return optionC;
    }

    public static void setOptionA(boolean on) {
        optionA = on;
    }

    public static void setOptionB(boolean on) {
        optionB = on;
    }

    public static void setOptionC(boolean on) {
        optionC = on;
    }

    /**
     * One frame: the behaviour clocks, each active object's timed behaviours in pool order (with
     * its in-view flag), the actors' state timers, and the decorations as the view moves.
     */
    public static void tick(int dt) {
        SlotTable.update(dt);
        for (int i = 0; i < SceneObject.activeCount; i++) {
            SceneObject obj = SceneObject.get(i);
            if (obj.getKind() != -1) {
                // The in-view flag is set before advance, in the same pass. Pool entries of kind
                // -1 are skipped.
                obj.setDirty(Camera.keepInViewDefault(obj, false));
                obj.advance(dt);
            }
        }
        // Runs only after every object has advanced.
        SlotTable.resetStates();
        for (int h = 0; h < count; h++) {
            timers[h] += dt;
        }
        if (GameMap.bounds != null) {
            GameMap.bounds.refresh();
        }
        for (int i = 0; i < SceneObject.decorPool.length; i++) {
            if (SceneObject.decorPool[i] != null) {
                SceneObject.decorPool[i].setDepth(dt);
            }
        }
    }

    // Sorts the actors for drawing: by layer, then by y.
    public static void updateDrawOrder() {
        for (int i = 1; i < count; i++) {
            // Insertion sort: stable, since drawsAfter is strict, and close to linear when the
            // order barely changed since the last frame. Handles move with it (see swap).
            for (int j = i; j > 0 && drawsAfter(j - 1, j); j--) {
                swap(j - 1, j);
            }
        }
    }

    private static boolean drawsAfter(int a, int b) {
        SceneObject first = SceneObject.get(objects[a]);
        SceneObject second = SceneObject.get(objects[b]);
        if (first.getLayer() != second.getLayer()) {
            return first.getLayer() > second.getLayer();
        }
        return first.getY() > second.getY();
    }

    private static void swap(int a, int b) {
        // Every per-actor column must be listed here, with queues swapped below. remove and
        // updateDrawOrder move actors only through swap, so a column left out would stay with the
        // position instead of following the actor.
        int[][] columns = {objects, currentStates, storedStates, timers, queueLengths, targets, goals, links, linkParams};
        for (int c = 0; c < columns.length; c++) {
            int value = columns[c][a];
            columns[c][a] = columns[c][b];
            columns[c][b] = value;
        }
        int[] queue = queues[a];
        queues[a] = queues[b];
        queues[b] = queue;
    }

    // From position first on in draw order, each actor draws (event 250) or receives the event.
    public static void dispatchEvent(int first, int event) {
        // Positions are in draw order, so this is called after updateDrawOrder when that order
        // matters. Event 250 draws through tick() instead of being sent.
        for (int h = first; h < count; h++) {
            if (event == 250) {
                SceneObject.get(objects[h]).tick();
            } else {
                sendEventTo(h, event);
            }
        }
    }
}
