/*
 * Writes, in memory, the shorts of a small actors file and loads them with TableData.load, which
 * holds the result in static state read back here. The first header value, 4, is the number of
 * kinds, and each kind then gives its parent followed by a zero short. The later shorts end with
 * 7, which shows up as extras[0].
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TableDataTest {

    /** A kind tree 0 <- 1 <- 2, 0 <- 3, read in the actors file's layout. */
    @Test
    public void loadsTheKindTreeAndWalksParents() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        short[] header = {4, 1, 1, 0, 1};
        for (short s : header) out.writeShort(s);
        short[] parents = {-1, 0, 1, 0};
        // -1 marks the root, kind 0.
        for (short p : parents) { out.writeShort(p); out.writeShort(0); }
        out.writeShort(0);
        out.writeShort(125); out.writeShort(0);
        out.writeShort(7);
        TableData.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        assertEquals(4, TableData.getNodeCount());
        assertTrue(TableData.isAncestor(2, 0));
        // A kind counts as its own ancestor.
        assertTrue(TableData.isAncestor(2, 2));
        // Kind 3 hangs from 0 directly, so 1 is not on its path.
        assertFalse(TableData.isAncestor(3, 1));
        assertEquals(1, TableData.getParent(2));
        // -1 has no parent and gives -1 back rather than failing.
        assertEquals(-1, TableData.getParent(-1));
        assertEquals(7, TableData.extras[0]);
    }
}
