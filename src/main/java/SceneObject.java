/**
 * Keeps a fixed pool of scene objects and the global tables they share. The slot directory
 * (slotIds/slotValues) gives each object the contiguous range poolStart..poolEnd, and each slot in
 * it points to a flags cell. Queued events sit in records of eight ints. Up to 200
 * reference-counted decorations are built from those events. Each object caches its slot cells by
 * id in slots[]. Adding or removing a slot shifts the directory and the ranges of every later pool
 * object. advance and tick pass an object's lower (id below 39) or upper (39 and above) slots to
 * SlotTable.dispatch.
 */
public class SceneObject extends GameEntity {

  /**
   * The sizes below are computed once, when the class initialises, so later changes to BASE_SIZE
   * do not update them; with 64 they are 8, 16, 32, 64, 128, 256 and 512.
   */
  public static int BASE_SIZE = 64;
  public static int SIZE_DIV8 = BASE_SIZE >> 3;
  public static int SIZE_DIV4 = BASE_SIZE >> 2;
  public static int SIZE_DIV2 = BASE_SIZE >> 1;
  public static int SIZE_1X =   BASE_SIZE;
  public static int SIZE_2X =   BASE_SIZE << 1;
  public static int SIZE_4X =   BASE_SIZE << 2;
  public static int SIZE_8X =   BASE_SIZE << 3;

  public static int poolSize = 0;
  /**
   * With eight ints per record, 8000 ints hold exactly the 1000 events queueEvent accepts.
   */
  public static int eventCapacity = 0;

  /**
   * Entry i pairs a slot id with its flags cell. Each object's entries sit in its own range,
   * sorted by id, and the ranges follow pool order. Ids of -1 mark free entries, which come after
   * all used ones.
   */
  public static byte[] slotIds = null;
  public static short[] slotValues = null;

  /**
   * State cells indexed by slot value: -32767 marks a free cell, addSlot writes 0 and markSlot
   * writes 1; ops such as AnimationOp read further cells at small offsets after a given index.
   */
  public static int[] flags = null;
  public static int reserved = 0;

  /**
   * One past the highest pool index spawn has handed out; recycle never lowers it.
   */
  public static int activeCount = 0;
  /**
   * Number of stored event records, which is also the index the next queued event receives.
   */
  public static int eventCount = 0;

  public static SceneObject[] pool = null;
  public static int[] eventQueue = null;

  /**
   * A null entry is free; decorRefCounts holds how many callers share each live decoration.
   */
  public static Projectile[] decorPool = null;
  public static short[] decorRefCounts = null;

  /**
   * SlotTable.slotCount must already be set, since flags is sized from it; the arrays are
   * allocated before reset because reset writes into all of them.
   */
  public static void init(int poolSize) {
    SceneObject.poolSize = poolSize;
    SceneObject.eventCapacity = 8000;
    pool = new SceneObject[poolSize];
    eventQueue = new int[eventCapacity];

    decorPool = new Projectile[200];
    decorRefCounts = new short[200];
    slotIds = new byte[700];
    slotValues = new short[700];
    flags = new int[SlotTable.slotCount];

    reset();
  }

  public byte getType() {
    return 0;
  }

  /**
   * This class only ever sets it to -1.
   */
  public int index = -1;

  /**
   * Separate from the inherited layer that spawn and isFrameShown use; only setLayer and getLayer2
   * touch it.
   */
  private byte layer2 = -1;

  public void setLayer(byte layer) {
    this.layer2 = layer;
  }

  public final byte getLayer2() {
    return this.layer2;
  }

  /**
   * Frees every flags cell and directory entry and reinitialises each pool object, creating any
   * missing ones, so every range becomes 0..0. Zeroes both counters and destroys every decoration.
   */
  public static void reset() {

    for (int i = 0; i < SlotTable.slotCount; i++) {
      flags[i] = -32767;
    }
    for (int i = 0; i < 700; i++) {
      slotIds[i] = -1;
      slotValues[i] = -1;
    }
    for (int i = 0; i < poolSize; i++) {
      if (pool[i] == null) {
        pool[i] = new SceneObject();
      }
      pool[i].initFields();
    }
    activeCount = 0;
    eventCount = 0;
    for (int i = 0; i < 200; i++) {
      if (decorPool[i] != null) {
        decorPool[i].destroy();
        decorPool[i] = null;
      }
      decorRefCounts[i] = 0;
    }
  }

  public static final int[] getFlags() {
    return flags;
  }

  public static final void setFlag(int index, int value) {
    flags[index] = value;
  }

  public static final int getPoolSize() {
    return poolSize;
  }

  public static final SceneObject get(int i) {
    return pool[i];
  }

  /**
   * Passes 0 for the sz2 argument of the full form.
   */
  public static final SceneObject spawn(int kind, int x1, int y1, byte layer,
    byte priority) {

    return spawn(x1, y1, 0, kind, layer, priority);
  }

  /**
   * Claims the first pool object whose kind is -1, so the lowest free index is reused first. The
   * object starts inactive and not dirty. It is visible unless its layer's map object is hidden.
   * Prints a message and returns null when no object is free.
   */
  public static SceneObject spawn(int x1, int y1, int sz2, int kind,
    byte layer, byte priority) {

    for (int i = 0; i < poolSize; i++) {
      SceneObject obj = pool[i];
      if (obj.kind == -1) {
        obj.posX = x1;
        obj.posY = y1;
        obj.index = -1;
        obj.kind = (short) kind;
        obj.poolIndex = (short) i;
        obj.setActive(false);
        obj.setVisible(true);
        obj.setDirty(false);
        obj.layer = layer;
        obj.priority = priority;
        if (layer != -1) {
          obj.setVisible(GameMap.getObject(layer).visible);
        }
        // Example: with activeCount 4, claiming index 6 raises it to 7, while claiming index 2
        // leaves it at 4.
        if (activeCount <= i) {
          activeCount = i + 1;
        }

        return obj;
      }
    }
    System.out.println("null; poolSize " + poolSize);
    return null;
  }

  /**
   * Clearing both slot halves first frees their cells and dispatches removal for each; kind -1
   * then lets spawn reuse the object, and poolIndex is kept so range shifts stay correct.
   */
  public static void recycle(SceneObject obj) {
    obj.clearLower();
    obj.clearUpper();
    obj.active = false;
    obj.visible = false;
    obj.locked = false;
    obj.frozen = false;
    obj.dirty = false;

    obj.kind = -1;
    obj.index = -1;
    obj.layer = -1;
    obj.hitHeight = 0;
    obj.hitWidth = 0;
  }

  /**
   * Registers the event in GameMap.bounds under its own index at its position in whole units plus
   * the x1 and y2 offsets; calls after the 1000th event are dropped silently. Example: with
   * eventCount 3 the record fills ints 24 to 31.
   */
  public static void queueEvent(int event, int extra, int priority, int x, int y,
    int range, int objectId, int levelY, int x1, int y2) {

    if (eventCount < 1000) {
      int base = eventCount << 3;
      // Record layout: 0 event, 1 levelY (the type code createDecor switches on), 2 priority, 3
      // and 4 position, 5 range, 6 objectId, 7 the record's own index.
      eventQueue[base + 0] = event;
      eventQueue[base + 1] = levelY;
      eventQueue[base + 2] = priority;
      eventQueue[base + 3] = x;
      eventQueue[base + 4] = y;
      eventQueue[base + 5] = range;
      eventQueue[base + 6] = objectId;
      eventQueue[base + 7] = eventCount;
      GameMap.bounds.insert((short) eventCount, (short) ((short) (x >> 10) + x1),
        (short) ((short) (y >> 10) + y2), range);
      eventCount++;
    }
  }

  public static boolean isEventVisible(int id) {
    // Bits 8 to 15 of objectId name the map object; example: objectId 0x0512 checks map object 5.
    return GameMap.isObjectDone(eventQueue[(id << 3) + 6] >> 8 & 0xFF);
  }

  /**
   * Unlike releaseDecor, destroys each decoration whatever its reference count.
   */
  public static void destroyDecors() {
    for (int i = 0; i < 200; i++) {
      if (decorPool[i] != null) {
        decorPool[i].destroy();
        decorPool[i] = null;
        decorRefCounts[i] = 0;
      }
    }
  }

  /**
   * Shares a live decoration whose damage equals the event's stored index and raises its count.
   * Otherwise builds a new one in the first free entry with count 1. Returns -1 when
   * GameMap.isObjectDone is false for the event's map object or when all 200 entries are taken.
   */
  public static short createDecor(int id) {
    int base = id << 3;
    int idx = findDecor(eventQueue[base + 7]);

    if (!isEventVisible(id))
      return -1;

    if (idx != -1) {
      decorRefCounts[idx]++;
      return (short) idx;
    }

    for (short j = 0; j < 200; j++) {
      if (decorPool[j] == null) {

        // Type code 136 gives a ChaseBehavior and 135 a plain Projectile; any other value throws.
        if (eventQueue[base + 1] == 136) {
          decorPool[j] = new ChaseBehavior();
        } else if (eventQueue[base + 1] == 135) {
          decorPool[j] = new Projectile();
        } else {
          throw new RuntimeException(
            "[ AG ][ ERROR ] - unexpected decoration character in decorPool[" + j
            + "]. Should be 'c_grass' or 'c_decoration' ");
        }
        decorRefCounts[j] = 1;
        decorPool[j].launch(eventQueue[base + 0], eventQueue[base + 2],
          eventQueue[base + 3], eventQueue[base + 4], eventQueue[base + 5],
          eventQueue[base + 6], (short) eventQueue[base + 7],
          eventQueue[base + 1]);

        return j;
      }
    }

    return -1;
  }

  /**
   * Takes the first free decoration entry with count 1, or returns -1 when all 200 are in use.
   */
  public static short createEffect(int x, int y, int priority, int levelY) {
    for (short i = 0; i < 200; i++) {
      if (decorPool[i] == null) {
        EffectDecor effect = new EffectDecor();
        decorPool[i] = effect;
        effect.place(x, y, priority, levelY, i);
        decorRefCounts[i] = 1;
        return i;
      }
    }
    return -1;
  }

  /**
   * Drops one reference; at zero the decoration is destroyed and its entry freed, so an index must
   * hold a live decoration whenever its count can reach zero.
   */
  static void releaseDecor(int i) {
    if (--decorRefCounts[i] == 0) {
      decorPool[i].destroy();
      decorPool[i] = null;
      decorRefCounts[i] = 0;
    }
  }

  /**
   * Linear search for the first live decoration whose damage equals id; returns -1 if none match.
   */
  static int findDecor(int id) {
    for (int i = 0; i < 200; i++) {
      Projectile decor = getDecor(i);
      if (decor != null) {
        if (decor.damage == id) {
          return i;
        }
      }
    }

    return -1;
  }

  static Projectile getDecor(int i) {
    return decorPool[i];
  }

  public SceneObject() {
    initFields();
  }

  /**
   * Leaves the object free: kind -1, every flag false, an empty range 0..0 and all 45 cached slots
   * unset.
   */
  private final void initFields() {
    index = -1;
    posX = 0;
    posY = 0;
    active = false;
    visible = false;
    locked = false;
    frozen = false;
    dirty = false;
    kind = -1;
    poolStart = 0;
    poolEnd = 0;
    poolIndex = -1;
    for (int i = 0; i < 45; i++) {
      slots[i] = -1;
    }
    layer = -1;
    hitHeight = 0;
    hitWidth = 0;
    priority = 0;
  }

  public final int getKind() {
    return kind;
  }

  public final int getPoolIndex() {
    return poolIndex;
  }

  public final boolean isActive() {
    return active;
  }

  public final boolean isVisible() {
    return visible;
  }

  public final boolean isLocked() {
    return locked;
  }

  public final void setLocked(boolean flag) {
    locked = flag;
  }

  public final boolean isFrozen() {
    return frozen;
  }

  public final void setFrozen(boolean flag) {
    frozen = flag;
  }

  public final boolean isDirty() {
    return dirty;
  }

  public final void setDirty(boolean flag) {
    dirty = flag;
  }

  public final void setActive(boolean flag) {
    active = flag;
  }

  public final void setVisible(boolean flag) {
    visible = flag;
  }

  public final int getSlotValue(int slot) {
    return getSlot(slot);
  }

  /**
   * Same as addSlot, so it creates the slot when absent and always resets its cell to 0.
   */
  public final int getSlotIndex(int slot) {
    return addSlot(slot);
  }

  public final void removeSlotValue(int slot) {
    removeSlot(slot);
  }

  /**
   * Frees ids 39 to 44, the slots tick replays.
   */
  public final void clearUpper() {
    clearSlots(true);
  }

  private boolean active = false;
  private boolean visible = false;
  private boolean locked = false;
  private boolean frozen = false;
  private boolean dirty = false;
  public short kind;
  /**
   * Start and exclusive end of this object's directory entries; they move whenever an earlier
   * object gains or loses slots.
   */
  public short poolStart;
  public short poolEnd;
  public short poolIndex;
  public byte priority;
  /**
   * Maps slot ids 0 to 44 to their flags cells, with -1 when a slot is absent.
   */
  public short[] slots = new short[45];

  public final int getSlot(int slot) {
    return this.slots[slot];
  }

  /**
   * Returns the cell for slot id, creating the slot if needed, and always sets that cell to 0. A
   * new entry is inserted in id order. Later entries up to the next free one move up one, and the
   * ranges of this and every later object adjust. Example: A owns 0..2 with ids 3 and 7, and B
   * owns 2..3 with id 5. A.addSlot(5) inserts at 1, moves entries 1 and 2 to 2 and 3, and leaves A
   * at 0..3 and B at 3..4.
   */
  public final int addSlot(int id) {
    int slot = getSlot(id);
    if (slot != -1) {
      setFlag(slot + 0, 0);
      return slot;
    }

    int pos = this.poolStart;
    short end = this.poolEnd;
    int insertPos = 0;
    if (true) {
      for (;;) {
        byte idAtPos = slotIds[pos];

        // A matching id counts only inside this object's range, since past its end it belongs to a
        // later object.
        if (id == idAtPos && pos < end) {

          short existingSlot = slotValues[pos];

          setFlag(existingSlot + 0, 0);
          return existingSlot;
        }

        // A free entry means nothing follows, so the new id goes here.
        if (idAtPos == -1) {
          insertPos = pos;

          break;
        } else if (id < idAtPos || end == pos) {

          // A larger id or the start of the next object's range marks the insertion point.
          insertPos = pos;
          // find the next free entry, then shift everything up by one
          do {
            ++pos;
          } while (slotIds[pos] != -1);

          for (int i = pos; i > insertPos; i--) {
            slotIds[i] = slotIds[i - 1];
            slotValues[i] = slotValues[i - 1];
          }

          slotIds[insertPos] = -1;
          break;
        } else {
          pos++;
        }
      }
    }

    slotIds[insertPos] = (byte) id;
    // The cell is chosen by SlotTable.findFreeCell for this id.
    slotValues[insertPos] = (short) SlotTable.findFreeCell(id);
    if (slotValues[insertPos] == -1) {
      System.out.println("Error");
    }

    // A mid-range insert also lands here, because pos was left on the free entry found past the
    // shifted run.
    if (pos >= end) {
      int i2 = this.poolIndex + 1;
      this.poolEnd++;

      // Every later object's entries moved up one, so both of its bounds shift.
      for (int i = i2; i < poolSize; i++) {
        SceneObject other = get(i);
        other.poolEnd++;
        other.poolStart++;
      }
    }
    slot = slotValues[insertPos];
    setFlag(slot + 0, 0);

    this.slots[id] = (short) slot;

    return slot;
  }

  /**
   * Does nothing when the cache shows the slot absent. Otherwise it clears the cache and removes
   * the entry, moving later entries down one. It shrinks or shifts the ranges, marks the cell free
   * with -32767 and dispatches operation 2 with the old id and cell.
   */
  public final void removeSlot(int id) {
    int pos = this.poolStart;
    short end = this.poolEnd;
    int idx = -1;

    if (getSlot(id) == -1) {
      return;
    }

    this.slots[id] = (short) -1;
    while (pos < end) {

      byte idAtPos = slotIds[pos];
      if (idAtPos == id) {

        idx = pos;
        break;
      } else if (idAtPos > id) {
        return;
      } else {
        pos++;
      }
    }

    if (idx == -1) {
      return;
    }
    byte tmp = slotIds[idx];
    short slot = slotValues[idx];

    // Moves each following entry down one until a free entry has been copied down, keeping the
    // free marker right after the last used entry.
    while (idx < 699) {
      byte nextId = slotIds[idx + 1];
      if (slotIds[idx] != -1) {
        slotIds[idx] = (byte) nextId;
        slotValues[idx] = (short) slotValues[idx + 1];

        idx++;
      } else {
        break;
      }
    }
    // The last entry has nothing after it to copy, so it is cleared explicitly.
    slotIds[699] = -1;

    int j1 = this.poolIndex + 1;
    this.poolEnd--;

    for (int i = j1; i < poolSize; i++) {
      SceneObject obj = get(i);
      obj.poolEnd--;
      obj.poolStart--;
    }
    // The cell is freed before dispatch, so the handler already sees -32767.
    setFlag(slot + 0, -32767);

    SlotTable.dispatch(2, this, tmp, slot, 0, 0, null);
  }

  /**
   * Sets the slot's cell to 1; no effect when the slot is absent.
   */
  public final void markSlot(int id) {
    int slot = getSlot(id);
    if (slot != -1) {
      setFlag(slot, 1);
    }
  }

  public final void clearLower() {
    clearSlots(false);
  }

  /**
   * Frees every slot in one half: ids 39 to 44 when upper, 0 to 38 otherwise. Since ids are
   * sorted, the matched block starts at poolStart or at poolEnd minus the count. The block is
   * parked from index 699 downward and the remaining entries are moved down. Ranges shrink by the
   * count, and each parked entry then has its cell freed, removal dispatched and its id cleared.
   */
  private final void clearSlots(boolean upper) {
    int base = this.poolStart;
    short regionEnd = this.poolEnd;
    int writeIdx = base;
    int matchCount = 0;
    int currentSlot;
    int from = upper ? 39 : 0;
    int to = upper ? 45 : 39;
    for (int i = from; i < to; i++) {
      this.slots[i] = (short) -1;
    }
    for (int i = base; i < regionEnd; i++) {
      byte idAtI = slotIds[i];
      // The lower count stops at the first upper id, while the upper count checks every entry in
      // the range.
      if ((upper && idAtI >= 39) || (!upper && idAtI < 39)) {
        matchCount += 1;
        continue;
      }
      if (idAtI >= 39) {
        break;
      }
    }
    if (upper) {
      writeIdx = regionEnd - matchCount;
    }
    // Nothing to free, though the cache half was still cleared above.
    if (matchCount == 0) {
      return;
    }
    currentSlot = 699;
    for (int k = 0; k < matchCount; k++) {
      slotValues[currentSlot] = slotValues[writeIdx + k];
      slotIds[currentSlot] = slotIds[writeIdx + k];
      currentSlot--;
    }
    // Now indexes the lowest parked entry, where the final loop starts.
    currentSlot++;

    for (int i = writeIdx + matchCount; i < currentSlot; i++) {
      byte v = slotIds[i];
      if (slotIds[writeIdx] != -1) {
        slotIds[writeIdx] = v;
        slotValues[writeIdx] = (short) slotValues[i];
        writeIdx += 1; // move write pointer up by 1
      } else {
        break; // stop loop if current position is empty
      }
    }

    this.poolEnd -= matchCount;

    int j1 = this.poolIndex + 1;
    for (int i = j1; i < poolSize; i++) {
      SceneObject obj = get(i);
      obj.poolEnd -= matchCount;
      obj.poolStart -= matchCount;
    }

    // Cells are freed and handlers notified only after the directory and ranges have been updated.
    for (int i = 0; i < matchCount; i++) {
      short slot = slotValues[currentSlot + i];
      setFlag(slot + 0, -32767);

      SlotTable.dispatch(2, this, slotIds[currentSlot + i], slot, 0, 0, null);
      slotIds[currentSlot + i] = -1;
    }
  }

  /**
   * Dispatches each lower slot with delta as operation 0, only while the object is active.
   */
  public final void advance(int delta) {
    advanceSlots(delta, false);
  }

  /**
   * Dispatches each upper slot as operation 3, only while isRenderable holds.
   */
  public final void tick() {
    advanceSlots(0, true);
  }

  /**
   * Does nothing when Actors.findActor returns -1.
   */
  public static final void setBiasStatic(int id, int params) {
    int j = Actors.findActor(id);
    if (j != -1) {
      Actors.sendEventTo(j, params);
    }
  }

  /**
   * Writes the position, then the sprite bounds for slot 39 or four zeros when that slot is
   * absent; the result is true in both cases.
   */
  public final boolean fillPosition(int[] out, int bboxIds[]) {
    out[0] = getX();
    out[1] = getY();

    int bounds = getSlotValue(39);
    if (bounds == -1) {
      for (int i = 0; i < 4; i++) {
        bboxIds[i] = 0;
      }
      return true;
    } else {
      Boot.getBounds(SpriteRenderer.getSpriteId(bounds), bboxIds);
    }
    return true;
  }

  /**
   * A hidden layer hides the object. Otherwise a descendant of kind 21 whose slot 6 links to a
   * visible object is shown even when hidden itself; other objects use their own visible flag.
   */
  public final boolean isRenderable() {
    if (!isFrameShown()) {
      return false;
    }

    if (TableData.isAncestor(getKind(), 21)) {
      int sl = getSlot(6);
      if (sl != -1 && get(SpriteLink.getLinkTarget(sl)).isVisible()) {
        return true;
      }
    }
    return isVisible();
  }

  /**
   * A negative layer ties the object to no map object, so it counts as shown.
   */
  public final boolean isFrameShown() {
    byte layer = getLayer();
    if (layer >= 0) {
      return GameMap.getObject(layer).isVisible();
    } else {
      return true;
    }
  }

  /**
   * True only for kind 23 while lives are above zero and GameHud reports ready.
   */
  public final boolean isHealing() {
    if (getKind() == 23 && GameHud.getLives() > 0 && GameHud.isReady()) {
      return true;
    }
    return false;
  }

  /**
   * Walks the range from its last entry to its first, passing ids of the chosen half to
   * SlotTable.dispatch. A handler may add or remove slots and move this range, so bounds are
   * reread after each call. offset counts the entries already visited from the end, and a free
   * entry ends the walk.
   */
  private void advanceSlots(int delta, boolean isUpperHalf) {

    boolean canDraw = (isUpperHalf ? isRenderable() : isActive());
    if (!canDraw) {
      return;
    }

    short base = this.poolStart;
    int offset = 0;
    int index = this.poolEnd - offset - 1;

    if (!isUpperHalf) {
      while (index >= base) {

        byte slotType = slotIds[index];

        if (slotType == -1) {
          return;
        }

        if (slotType < 39) {
          short slotValue = slotValues[index];

          // LOWER tag handler
          SlotTable.dispatch(0, this, slotType, slotValue, delta, 0, null);
        }

        // Example: range 10..13 visits 12 first; if a handler removes a slot of an earlier object,
        // the range becomes 9..12 and the next index is 12 - 1 - 1 = 10, the entry that was at 11.
        offset++;
        base = this.poolStart;
        index = this.poolEnd - offset - 1;
      }
      return;
    } else {
      while (index >= base) {

        byte slotType = slotIds[index];

        if (slotType == -1) {
          return;
        }

        if (slotType >= 39) {
          short slotValue = slotValues[index];
          // UPPER tag handler
          SlotTable.dispatch(3, this, slotType, slotValue, 0, 0, null);
        }
        offset++;
        base = this.poolStart;
        index = this.poolEnd - offset - 1;
      }
      return;
    }
  }
}
