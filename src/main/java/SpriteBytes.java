/**
 * Loads sprite data by resource id and builds some ids from two parts; the first is loaded through
 * loadSpriteBytes, so it may itself be combined, and BufferSwapper merges the second onto it when
 * present.
 */
public class SpriteBytes {
   public static byte[] mergeBytes(byte[] base, byte[] overlay) {
      if (overlay == null) {
         return base;
      } else {
         return BufferSwapper.withHeader(base, overlay);
      }
   }

   public static byte[] loadSpriteBytes(int id) {
      byte[] bytes = null;
      // Only ids matching this bit pattern with a zero middle byte are combined, from the indirect
      // ids at index and index + 2; a null result falls back to a plain load.
      if ((id & 520093696) == 100663296) {
         int index = id & 32767;
         if ((id & 16711680) == 0) {
            bytes = loadCombinedBytes(ResourceManager.indirectIds[index], ResourceManager.indirectIds[index + 2]);
         }
      }

      if (bytes == null) {
         bytes = ResourceManager.loadBytes(id);
      }

      return bytes;
   }

   public static byte[] loadCombinedBytes(int firstId, int secondId) {
      byte[] bytesA = loadSpriteBytes(firstId);
      byte[] bytesB = ResourceManager.loadBytes(secondId);
      return mergeBytes(bytesA, bytesB);
   }
}
