import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Wraps MIDP record stores whose names are a fixed prefix, an underscore and the slot number. Each
 * method opens the store, performs one operation and closes it through closeStore, so no handle
 * outlives a call. A missing store is ignored; other exceptions go to reportError, whose body is
 * empty. Callers therefore see only false, null or no effect on failure.
 */
public class RecordStoreHelper {

    private static int[] storeSlots = new int[5];

    private static String storeName(int slot) {
        return new StringBuffer().append(String.valueOf("cod7_j2me")).append("_").append(String.valueOf(slot)).toString();
    }

    public static void deleteStore(int slot) {
        try {
            RecordStore.deleteRecordStore(storeName(slot));
        } catch (Exception ex) {
            if (!(ex instanceof RecordStoreNotFoundException)) {
                reportError(ex, "deleteRecordStore", slot, -1);
            }
        }

    }

    public static boolean hasSavedData(int slot) {
        RecordStore store = null;
        int count = 0;
        try {
            // Opened without create, so a missing store gives false rather than creating an empty
            // one.
            store = RecordStore.openRecordStore(storeName(slot), false);
            count = store.getNumRecords();
        } catch (Exception ex) {
            if (!(ex instanceof RecordStoreNotFoundException)) {
                reportError(ex, "hasSavedData", slot, -1);
            }
        }
        closeStore(store);
        return count != 0;
    }

    public static byte[] getData(int slot, int record) {
        RecordStore store = null;
        byte[] result = null;
        try {
            store = RecordStore.openRecordStore(storeName(slot), false);
            // RMS record ids start at 1; getRecord returns null for a record that holds no data.
            result = store.getRecord(record);
        } catch (Exception ex) {
            if (!(ex instanceof RecordStoreNotFoundException)) {
                reportError(ex, "getData", slot, record);
            }
        }
        closeStore(store);
        return result;
    }

    public static boolean putData(int slot, int record, byte[] data) {
        boolean saved = false;
        RecordStore store = null;
        String storeName = storeName(slot);
        try {
            try {
                try {
                    // Opens an existing store and creates it only if that first open throws.
                    store = RecordStore.openRecordStore(storeName, false);
                } catch (Exception ex) {
                    closeStore(store);
                    store = RecordStore.openRecordStore(storeName, true);
                }
                store.setRecord(record, data, 0, data.length);
                saved = true;
            } catch (InvalidRecordIDException ex) {
                store.addRecord(data, 0, data.length);
                saved = true;
            }
        } catch (Exception ex) {
            reportError(ex, "putData", slot, record);
        }
        closeStore(store);
        return saved;
    }

    public static void closeStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception ex) {
                reportError(ex, "closeRMS", 0, 0);
            }
        }
    }

    private static void reportError(Exception e, String op, int slot, int record) {
    }
}
