/*
 * Loads binary resources and strings by 32-bit id. A resource comes either from a standalone file
 * named by the id's low bits, which may be zlib-compressed after an 8-byte header, or from an
 * entry inside an aggregate file that carries a table of contents. init must run first to fill the
 * indirect-id table and the named variants that selectVariant matches. openResourceStream keeps
 * one aggregate open and reads forward through it, tracking the position in aggregateOffset. Bytes
 * and decoded strings are cached in a Hashtable keyed by the id's low 15 bits, so ids that differ
 * only above those bits share an entry.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import net.rim.device.api.compress.ZLibInputStream;

public class ResourceManager
{
    /**
     * Length of the stream last opened: -1 when unknown, or the cached length set by openStream;
     * loadBytes reads exactly this many bytes when it is not negative.
     */
    public static int expectedSize;
    /**
     * When set, getString returns ids of aggregate 255 as their decimal text instead of loading
     * them.
     */
    public static boolean plainStrings;
    /**
     * When set, cachePut stores nothing and cacheGet removes each entry it returns.
     */
    public static boolean noCache;
    /**
     * loadIndex, loadCount and loadPaused let another thread watch loadAll's progress or pause it
     * before its next item.
     */
    public static int loadIndex;
    public static int loadCount;
    public static boolean loadPaused;
    /**
     * Low 15 bits of the aggregate whose table of contents is loaded and whose stream is open.
     */
    public static int currentAggregate;
    /**
     * Byte position reached in aggregateStream, counted from the start of the aggregate.
     */
    public static int aggregateOffset;
    /**
     * tocOffsets holds one more value than tocKeys, so entry i spans tocOffsets[i] up to
     * tocOffsets[i + 1].
     */
    public static int[] tocKeys;
    public static int[] tocOffsets;
    public static DataInputStream aggregateStream;
    /**
     * Bytes behind the last stream returned, or null for a live file stream; loadBytes uses them
     * instead of reading the stream again.
     */
    public static byte[] lastBytes;
    private static byte[] copyBuffer = new byte[128];
    public static Hashtable cache = new Hashtable();
    /**
     * Parallel arrays read by init, holding a name, a type string and an id per variant;
     * openResourceStream takes the selected variant's id as the aggregate for 255.
     */
    public static String[] resourceNames;
    public static String[] resourceTypes;
    public static int[] resourceIds;
    /**
     * Filled by init; the low 15 bits of an indirect id index it.
     */
    public static int[] indirectIds;
    /**
     * Set by selectVariant, with -1 meaning multi; it stays 0 until selectVariant runs.
     */
    public static int variantIndex;

    public ResourceManager() {}

    public static void init()
    {
        try
        {
            initTables();
            // INIT_DATA holds an int count and that many indirect ids, then an unsigned byte count
            // of name, type and id triples.
            DataInputStream stream = openResourceStream(537854506);
            indirectIds = new int[stream.readInt()];

            for (int i = 0; i < indirectIds.length; ++i)
            {
                indirectIds[i] = stream.readInt();
            }

            // A single unsigned byte limits the variant tables to 255 entries.
            int count = stream.readUnsignedByte();
            resourceNames = new String[count];
            resourceTypes = new String[count];
            resourceIds = new int[count];

            for (int i = 0; i < count; ++i)
            {
                resourceNames[i] = stream.readUTF();
                resourceTypes[i] = stream.readUTF();
                resourceIds[i] = stream.readInt();
            }

            closeStream(stream);
        }
        catch (IOException e)
        {
            logError(e, "Cannot read INIT_DATA", 537854506);
        }
    }

    /**
     * "multi" sets variantIndex to -1; openResourceStream then reads aggregate 255 from the first
     * variant.
     */
    public static void selectVariant(String name)
    {
        if ("multi".equals(name))
        {
            variantIndex = -1;
        }
        else
        {
            // Falls back to index 0 when no other name matches
            for (variantIndex = resourceNames.length; --variantIndex > 0 && !resourceNames[variantIndex].equals(name); )
            {
                ;
            }
        }

        // Every cached entry is dropped, so data loaded under the previous variant is read again.
        clearCache();
    }

    public static byte[] loadBytes(int id)
    {
        // Indirect ids are looked up in the table read by init()
        if ((id & 520093696) == 100663296)
        {
            id = indirectIds[id & 32767];
        }

        // A cache hit returns the cached array itself, so the caller shares it with the cache.
        Object cached = cacheGet(id);
        if (cached instanceof byte[])
        {
            return (byte[]) ((byte[]) cached);
        }
        else
        {
            DataInputStream stream = openResourceStream(id);
            byte[] data = null;
            if (stream != null)
            {
                try
                {
                    // Aggregate entries already arrive fully read in lastBytes, so no further read
                    // of the stream is needed.
                    if (lastBytes != null)
                    {
                        data = lastBytes;
                        closeStream(stream);
                    }
                    else
                    {
                        int read;
                        if (expectedSize >= 0)
                        {
                            data = StreamUtils.readBytes(stream, expectedSize);
                        }
                        else
                        {
                            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                            read = 0;

                            // Copies until the end of the stream in 128-byte chunks through the
                            // shared copyBuffer.
                            while ((read = stream.read(copyBuffer)) != -1)
                            {
                                buffer.write(copyBuffer, 0, read);
                            }

                            data = buffer.toByteArray();
                            buffer.close();
                            closeStream(stream);
                        }
                    }

                    cachePut(id, data);
                }
                catch (IOException e)
                {
                    logError(e, "Cannot get resource", id);
                }
            }

            // data stays null when the stream cannot be opened or a read throws, and null is never
            // cached.
            return data;
        }
    }

    public static DataInputStream openStream(int id)
    {
        if ((id & 520093696) == 100663296)
        {
            id = indirectIds[id & 32767];
        }

        Object cached = cacheGet(id);
        // Unlike loadBytes, this method stores nothing in the cache; a hit sets lastBytes and
        // expectedSize so the caller sees the full length.
        if (cached instanceof byte[])
        {
            lastBytes = (byte[]) ((byte[]) cached);
            expectedSize = lastBytes.length;
            return new DataInputStream(new ByteArrayInputStream(lastBytes));
        }
        else
        {
            return openResourceStream(id);
        }
    }

    private static DataInputStream openResourceStream(int id)
    {
        // Reset on each call, so a standalone file stream reports an unknown size and has no
        // backing bytes.
        expectedSize = -1;
        lastBytes = null;

        try
        {
            if ((id & 536870912) == 0)
            {
                // Standalone resource stored as a file named by its hex id
                String path = "/" + Integer.toHexString(id & 32767);
                // path.getClass() is String, and the leading slash makes Class.getResourceAsStream
                // resolve the name from the root of the application's resources.
                InputStream in = path.getClass().getResourceAsStream(path);
                // Compressed files start with an 8-byte header before the zlib data. A missing
                // file leaves in null.
                if (in != null && isCompressed(id & 32767))
                {
                    in.skip(8L);
                    in = new ZLibInputStream(in);
                }

                return in == null ? null : new DataInputStream(in);
            }
            else
            {
                // Entry inside an aggregate; aggregate 255 means the selected variant's aggregate,
                // the first one while "multi" is selected
                int aggregate = (id & 16711680) >>> 16;
                int key = id & 32767;
                if (aggregate == 255)
                {
                    aggregate = resourceIds[Math.max(variantIndex, 0)] & 32767;
                }

                // Switching aggregates closes the old stream and reads the new table of contents,
                // which resets aggregateOffset.
                if (aggregate != currentAggregate)
                {
                    loadAggregateToc(aggregate);
                }

                int entry;
                // If the key is absent, entry ends at -1 and there is no resource.
                for (entry = tocKeys.length; --entry >= 0 && (tocKeys[entry] & 32767) != key; )
                {
                    ;
                }

                if (entry < 0)
                {
                    return null;
                }

                int start = tocOffsets[entry];
                // The size comes from the next offset; for example, offsets 100 and 160 give a
                // 60-byte entry.
                int size = tocOffsets[entry + 1] - start;
                if (start < aggregateOffset)
                {
                    // The stream cannot seek backwards, so it is reopened
                    loadAggregateToc(aggregate);
                }

                int skip;
                // skip may move fewer bytes than asked, so it repeats until the stream reaches the
                // entry's start.
                for (skip = start - aggregateOffset; skip > 0; skip -= (int) aggregateStream.skip(skip))
                {
                    ;
                }

                if (size == 0)
                {
                    // An empty entry becomes a single zero byte, which getString reads as the
                    // empty string.
                    lastBytes = new byte[1];
                }
                else
                {
                    lastBytes = StreamUtils.readBytes(aggregateStream, size);
                }

                DataInputStream result = new DataInputStream(new ByteArrayInputStream(lastBytes));
                // All size bytes were consumed, so the stream now sits at the start of the next
                // entry.
                aggregateOffset = tocOffsets[entry + 1];
                return result;
            }
        }
        catch (IOException e)
        {
            return null;
        }
        catch (OutOfMemoryError e)
        {
            // On memory exhaustion the cache is emptied and the open retried; if the cache is
            // already empty the error propagates.
            if (cache.size() > 0)
            {
                clearCache();
                return openResourceStream(id);
            }
            else
            {
                throw e;
            }
        }
    }

    public static void closeStream(DataInputStream stream) throws IOException
    {
        stream.close();
    }

    public static void loadAggregateToc(int id)
    {
        try
        {
            if (aggregateStream != null)
            {
                aggregateStream.close();
            }

            currentAggregate = id & 32767;
            aggregateStream = openStream(currentAggregate);
            // Header bit 15 marks the keys as a consecutive run from one stored first key, and bit
            // 14 marks 4-byte offsets instead of 2-byte ones.
            int header = aggregateStream.readUnsignedShort();
            boolean sequentialKeys = (header & 0x8000) != 0;
            boolean wideOffsets = (header & 16384) != 0;
            int count = aggregateStream.readUnsignedShort();
            tocKeys = new int[count];
            tocOffsets = new int[count + 1];
            // Starts after the two header shorts, count 2-byte offsets and the final 4-byte
            // offset; for example, count 3 with narrow offsets gives 14, and explicit keys then
            // add 2 bytes each to reach 20.
            aggregateOffset = 4 + count * 2 + 4;
            if (wideOffsets)
            {
                aggregateOffset += count * 2;
            }

            int firstKey = 0;
            if (sequentialKeys)
            {
                firstKey = aggregateStream.readUnsignedShort();
                aggregateOffset += 2;
            }

            for (int i = 0; i < count; ++i)
            {
                if (sequentialKeys)
                {
                    tocKeys[i] = firstKey + i;
                }
                else
                {
                    tocKeys[i] = aggregateStream.readUnsignedShort();
                    aggregateOffset += 2;
                }

                // Keys carry the aggregate number and the same high bit that openResourceStream
                // tests to choose the aggregate path; lookups mask it off with 32767.
                tocKeys[i] |= currentAggregate << 16 | 536870912;
                tocOffsets[i] = wideOffsets ? aggregateStream.readInt() : aggregateStream.readUnsignedShort();
            }

            // The closing offset is always a 4-byte int, whatever the offset width.
            tocOffsets[count] = aggregateStream.readInt();
        }
        catch (IOException e)
        {
            logError(e, "Aggregate TOC seems corrupt", id);
        }
    }

    public static String getString(int id)
    {
        // With plainStrings on, ids flagged for aggregate 255 come back as their decimal text
        // without any load.
        if (!plainStrings || (id & 536870912) == 0 || (id & 16711680) >>> 16 != 255)
        {
            // Ids 0 and 32767 return null without loading.
            if (id != 0 && id != 32767)
            {
                try
                {
                    Object cached = cacheGet(id);
                    // The cache may hold a decoded String, or raw bytes left under the same key by
                    // an earlier loadBytes.
                    if (cached instanceof String)
                    {
                        return (String) cached;
                    }
                    else
                    {
                        byte[] data;
                        if (cached instanceof byte[])
                        {
                            data = (byte[]) ((byte[]) cached);
                        }
                        else
                        {
                            data = loadBytes(id);
                        }

                        Object text;
                        if (data.length == 1 && data[0] == 0)
                        {
                            text = "";
                        }
                        else
                        {
                            // Prefix the length so the bytes can be decoded by readUTF
                            short length = (short) data.length;
                            byte[] utf = new byte[2 + length];
                            StreamUtils.writeShort(utf, 0, length);
                            System.arraycopy(data, 0, utf, 2, length);
                            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(utf));
                            text = stream.readUTF();
                            stream.close();
                        }

                        // The decoded text replaces any byte array stored under the key.
                        cachePut(id, text);
                        return (String) text;
                    }
                }
                catch (Exception e)
                {
                    // Any failure, including a null array from loadBytes, is logged and yields
                    // null.
                    logError(e, "Cannot read String", id);
                    return null;
                }
            }
            else
            {
                return null;
            }
        }
        else
        {
            return String.valueOf(id);
        }
    }

    public static int[] loadKeyset(int id)
    {
        // Ids in one masked category load a stored int array; ids in a second return an
        // aggregate's keys; all other ids return themselves as a one-element array.
        if ((id & 520093696) == 83886080)
        {
            try
            {
                DataInputStream stream = openStream(id);
                int[] keys = StreamUtils.readIntArray(stream);
                closeStream(stream);
                return keys;
            }
            catch (Exception e)
            {
                // After a failed load, execution falls through and the final branch returns the id
                // alone.
                logError(e, "Cannot load keyset", id);
            }
        }

        int[] result;
        if ((id & 520093696) == 134217728)
        {
            loadAggregateToc(id);
            result = new int[tocKeys.length];
            // Returns a copy, so the caller's changes do not reach tocKeys.
            System.arraycopy(tocKeys, 0, result, 0, tocKeys.length);
            return result;
        }
        else
        {
            result = new int[] {id};
            return result;
        }
    }

    public static byte[][] loadAll(int[] ids)
    {
        byte[][] result = new byte[ids.length][];
        loadCount = ids.length;

        // Loads the ids in order; an entry stays null where its load fails.
        for (loadIndex = 0; loadIndex < ids.length; ++loadIndex)
        {
            // Blocks while loadPaused is set, polling every 100 ms.
            for (; loadPaused; RandomUtil.sleep(100L))
            {
                ;
            }

            result[loadIndex] = loadBytes(ids[loadIndex]);
            // Yields on every fifth item, at indexes 0, 5, 10 and so on.
            if (loadIndex % 5 == 0)
            {
                Thread.yield();
            }
        }

        return result;
    }

    public static void releaseAll(int[] ids)
    {
        for (int i = 0; i < ids.length; ++i)
        {
            // Ids with the 1073741824 bit set are skipped and stay cached.
            if ((ids[i] & 1073741824) == 0)
            {
                releaseOne(ids[i]);
            }
        }

    }

    public static void releaseOne(int id)
    {
        // Uses the same low-15-bit key as cachePut, so any id sharing those bits is evicted too.
        cache.remove(new Integer(id & 32767));
    }

    public static void clearCache()
    {
        cache.clear();
    }

    private static Object cacheGet(int id)
    {
        Integer key = new Integer(id & 32767);
        Object value = cache.get(key);
        // With noCache set, each hit is returned once and then removed.
        if (value != null && noCache)
        {
            cache.remove(key);
        }

        return value;
    }

    private static void cachePut(int id, Object value)
    {
        if (!noCache && value != null)
        {
            cache.put(new Integer(id & 32767), value);
        }

    }

    private static void initTables()
    {
    }

    private static boolean isCompressed(int id)
    {
        id &= 32767;
        char separator = "|fm|fg|79|7a|g2|g3|g4|g5|g6|g7|g8|g9|ga|gb|ft|di|dk|dn|do|dp|dr|eh|ei|ej|ek|el|em|en|eo|ep|eq|er|es|et|eu|ev|ew|ex|ey|ez|f0|f1|f3|f6|f7|f8|f9|fa|a|d|e|b|c|9|6|3|1|2|8|4|5|f|".charAt(0);
        String compressedIds = "|fm|fg|79|7a|g2|g3|g4|g5|g6|g7|g8|g9|ga|gb|ft|di|dk|dn|do|dp|dr|eh|ei|ej|ek|el|em|en|eo|ep|eq|er|es|et|eu|ev|ew|ex|ey|ez|f0|f1|f3|f6|f7|f8|f9|fa|a|d|e|b|c|9|6|3|1|2|8|4|5|f|";
        // Wrapping the base-36 id in separators stops a short id from matching inside a longer
        // entry; the separator is the list's first character.
        return compressedIds.indexOf(separator + Integer.toString(id, 36) + separator) >= 0;
    }

    private static void logError(Exception e, String message, int id)
    {
    }
}
