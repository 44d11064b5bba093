/*
 * Holds the current map: its size, a root quadtree node and an array of layers read from a
 * resource stream. open resets the state and opens the stream for a map index. load is then called
 * repeatedly: it reads the header on one call and one layer record on each later call. It finishes
 * by closing the stream, registering actors and recording the first and last kind-2 layers. The
 * lookup, hit-test, render and activation methods work on the loaded layer array.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class GameMap {
    public static int width;
    public static int height;
    public static SceneLayer[] objects = null;
    public static QuadTreeNode bounds;
    /**
     * Set by open, read by load across calls, and nulled when load finishes.
     */
    public static DataInputStream stream = null;

    /**
     * Layer slots filled so far; load is finished when this equals objects.length.
     */
    public static byte loadedCount = 0;
    /**
     * Counts kind-2 layers read; firstSlot and lastSlot hold the first and last array index of
     * such a layer, and stay 0 if there is none.
     */
    public static byte typeTwoCount = 0;
    public static byte firstSlot = 0;
    public static byte lastSlot = 0;


    public static final void open(int index) {
        reset();
        stream = ResourceManager.openStream(50332169 + index);
        ResourceManager.releaseOne(50332169 + index);
    }

    public static final void reset() {
        width = 0;
        height = 0;
        typeTwoCount = 0;
        firstSlot = 0;
        lastSlot = 0;
        loadedCount = 0;
        objects = null;
        bounds = null;
    }

    public static final SceneLayer getObject(int index) {
        // Null before the header is read; the index is not range-checked.
        return (objects != null) ? objects[index] : null;
    }

    /**
     * Returns the lowest index of a visible layer of the given kind, or -1 if there is none.
     */
    public static final byte findFirstVisible(int type) {
        byte result = -1;
        for(int j = 0; j < objects.length; ++j) {
            if(objects[j].kind == type && objects[j].visible) {
                result = (byte) j;
                return result;
            }
        }

        return result;
    }

    /**
     * Same search from the end: the highest matching index, or -1.
     */
    public static final byte findLastVisible(int type) {
        byte result = -1;
        for(int j = objects.length - 1; j >= 0; --j) {
            if(objects[j].kind == type && objects[j].visible) {
                result = (byte) j;
                return result;
            }
        }

        return result;
    }

    /**
     * Asks each visible kind-3 layer in array order and returns the first positive result. If none
     * is positive, it returns the last layer's result, or 0 when no kind-3 layer is visible.
     */
    public static final int hitTest(int[] point, int[] hitBox, int[] colType) {
        int result = 0;

        for(int j = 0; j < objects.length; ++j) {
            if(objects[j].kind == 3 && objects[j].visible) {
                result = objects[j].checkCollision(point, hitBox, colType);

                if(result > 0) {
                    return result;
                }
            }
        }

        return result;
    }

    /**
     * Like hitTest, but uses resolveCollision with the extra array.
     */
    public static final int hitTestWide(int[] point, int[] hitBox, int[] colType, int[] extra) {
        int result = 0;

        for(int j = 0; j < objects.length; ++j) {
            if(objects[j].kind == 3 && objects[j].visible) {
                result = objects[j].resolveCollision(point, hitBox, colType, extra);

                if(result > 0) {
                    return result;
                }
            }
        }

        return result;
    }

    public static final void updateObjects() {
        for(int j = 0; j < objects.length; ++j) {
            if(objects[j].visible) {
                objects[j].render();
            }
        }

    }

    // Registers every scene object of an actor-like kind with the actor list.
    private static final void updateSlots() {
        SceneObject obj = null;

        for(int j = 0; j < SceneObject.activeCount; ++j) {
            obj = SceneObject.get(j);

            if(TableData.isAncestor(obj.kind, 4) || obj.kind == 23 || obj.kind == 121) {
                Actors.register(obj);
            }
        }

    }

    /**
     * Loads incrementally: each call does one step and returns false until finished, then true. An
     * IOException also returns true with the stream closed and only the objects read so far, so a
     * caller cannot tell failure from success by the result.
     */
    public static final boolean load() {
        try {
            Game.log("Map.Load() 1");

            // objects stays null until the header is read, so this branch runs on the first calls.
            if(objects == null) {
                Game.log("Map.Load() 2");

                // If the stream is not available yet, the call returns false and is tried again
                // next time.
                if(Resources.isAvailable(stream)) {
                    Game.log("Map.Load() 3");

                    try {
                        Game.log("Map.Load() 4");
                        // The header is a byte layer count, then width and height as shorts; these
                        // also size the root quadtree node.
                        objects = new SceneLayer[stream.readByte()];
                        width = stream.readShort();
                        height = stream.readShort();
                        bounds = new QuadTreeNode((short)0, (short)0, (short) width, (short) height);
                    } catch (IOException ex) {
                        // A map whose header was not read has no objects.
                        objects = new SceneLayer[0];
                        try {
                            Game.log("Map.Load() 5");
                            ex.printStackTrace();
                            ResourceManager.closeStream(stream);
                            return true;
                        } catch (IOException ex2) {
                            Game.log("Map.Load() 6");
                            ex2.printStackTrace();
                            return true;
                        }
                    }

                    Game.log("Map.Load() 7");
                }

                // Returns false even after reading the header, so layer records start on the next
                // call.
                return false;
            } else {
                Game.log("Map.Load() 8");

                if(loadedCount == objects.length) {
                    Game.log("Map.Load() 9");
                    ResourceManager.closeStream(stream);
                    stream = null;
                    Game.log("Map.Load() 10");
                    Game.log("Map.Load() 11");
                    // Actors are registered only after every layer is in place.
                    updateSlots();

                    for(int j = 0; j < (objects.length); ++j) {
                        if(objects[j].getKind() == 2) {
                            firstSlot = (byte) j;
                            break;
                        }
                    }

                    // Stops at index 1, so a kind-2 layer only at index 0 leaves lastSlot at its
                    // reset value 0, which is that index anyway.
                    for(int j = objects.length - 1; j > 0; --j){
                        if(objects[j].getKind() == 2) {
                            lastSlot = (byte) j;
                            break;
                        }
                    }

                    Game.log("Map.Load() 12");
                    return true;
                } else {
                    Game.log("Map.Load() 13");
                    // Each record starts with a type byte: 1 and 3 build a layer from the stream,
                    // and 2 makes a layer from its index and then reads sprites. An unknown type
                    // uses up the byte but fills no slot, so the next call reads the following
                    // record.
                    int sceneOperationType = stream.readByte();

                    switch(sceneOperationType) {
                        case 1:
                            Game.log("Map.Load() 14");
                            objects[loadedCount++] = new SceneLayer(stream);
                            break;

                        case 2:
                            Game.log("Map.Load() 15");
                            typeTwoCount++;
                            // Type 2 also increments typeTwoCount.
                            objects[loadedCount] = new SceneLayer(loadedCount);
                            objects[loadedCount++].readSprites(stream);
                            break;

                        case 3:
                            Game.log("Map.Load() 16");
                            objects[loadedCount++] = new SceneLayer(stream, 3);
                            break;

                        default:
                            break;
                    }

                    return false;
                }
            }
        } catch (IOException ex) {
            // Catches read errors on layer records. Trimming to loadedCount leaves no null
            // entries, which the loops over objects would otherwise dereference.
            Game.log("Map.Load() 17");
            // Only the objects read whole are kept.
            SceneLayer[] loaded = new SceneLayer[loadedCount];
            System.arraycopy(objects, 0, loaded, 0, loadedCount);
            objects = loaded;

            try {
                Game.log("Map.Load() 18");
                ex.printStackTrace();
                ResourceManager.closeStream(stream);
                return true;
            } catch (IOException ex2) {
                Game.log("Map.Load() 19");
                ex2.printStackTrace();
                return true;
            }
        }
    }

    /**
     * Kind 1, 2 and 3 layers each use their own visibility setter; other kinds are left unchanged.
     */
    public static final void setObjectActive(int index, boolean active) {
        SceneLayer target = getObject(index);

        switch(target.kind) {
            case 1:
                target.setVisibleOnly(active);
                break;
            case 2:
                target.setGroupVisible(active);
                break;
            case 3:
                target.setVisible(active);
                break;
            default:
                break;
        }

    }

    public static final boolean isObjectDone(int index) {
        return getObject(index).isVisible();
    }
}
