import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Loading a map that ends early: only the objects read whole are kept, and the map can be used. */
public class GameMapTest {

    /**
     * The reset clears the objects of any earlier load. load() returns false until it has
     * finished, so a load that never finishes keeps this loop spinning.
     */
    static void load(byte[] bytes) {
        GameMap.reset();
        GameMap.stream = new DataInputStream(new ByteArrayInputStream(bytes));
        while (!GameMap.load()) {
        }
    }

    @Test
    public void aMapCutShortKeepsTheObjectsReadWhole() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The count says three objects, but only one is written whole. The assertions expect
        // objects to end up with length 1.
        out.writeByte(3);
        out.writeShort(480);
        out.writeShort(480);
        // One collision path layer with a wall from (0, 100) to (200, 100), then the stream ends.
        out.writeByte(3);
        // After this point the stream ends, partway through the announced objects.
        out.writeByte(1);
        out.writeInt(2);
        out.writeBoolean(false);
        out.writeShort(0);
        out.writeShort(100);
        out.writeShort(200);
        out.writeShort(100);
        load(bytes.toByteArray());
        assertEquals(1, GameMap.objects.length);
        assertEquals(3, GameMap.getObject(0).getKind());
        assertEquals(-1, GameMap.findFirstVisible(2));

        // The header itself ends after the object count.
        load(new byte[] {3, 0});
        assertEquals(0, GameMap.objects.length);
        assertEquals(-1, GameMap.findFirstVisible(2));
    }
}
