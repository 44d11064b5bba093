// Stand-in for the BlackBerry platform class net.rim.device.api.compress.ZLibInputStream,
// which cannot be had off the device: it hands the zlib stream on to java.util.zip.
package net.rim.device.api.compress;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class ZLibInputStream extends InflaterInputStream {

    public ZLibInputStream(InputStream in) {
        super(in);
    }
}
