/*
 * Plays sounds through the MIDP media API and keeps one Player per nonzero sound id in a Hashtable
 * that is created on first use. prefetchSound builds and caches players. play and startPlayer look
 * a player up, preload it if needed, and start it either looping or once. stopSound and stopAll
 * halt cached players and then either ready them for reuse or, when cod7_j2me.recyclePlayers is
 * set, close them and drop them from the cache. currentPlayer holds the last started player, so
 * adjustVolume can apply the shared volume level to it. Sound id 0 means "no sound" in every entry
 * point that checks it.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class Messages {
    /**
     * Gates play and startPlayer; playEffect is gated separately by effectsEnabled.
     */
    public static boolean soundEnabled = true;
    public static boolean effectsEnabled = true;
    private static Player currentPlayer = null;
    private static Hashtable playerCache = null;
    /**
     * Level from 0 to 100, set on each new player's VolumeControl and stepped by 10 in
     * adjustVolume.
     */
    public static int volume = 70;

    public static void preload(int id) {
        Messages.prefetchSound(id, null, 0);
    }

    /**
     * Ignores id 0. Builds a player when none is cached, or every time when recyclePlayers is set,
     * in which case the cached one is closed and removed first. ResourceManager.releaseOne runs
     * whether or not creation succeeded.
     */
    public static void prefetchSound(int id, byte[] buf, int type) {
        if (id == 0) {
            return;
        }
        if (playerCache == null) {
            playerCache = new Hashtable();
        }
        Integer key = new Integer(id);
        if (playerCache.get(key) == null || cod7_j2me.recyclePlayers) {
            if (cod7_j2me.recyclePlayers) {
                Messages.releasePlayer(id);
            }
            Player p = Messages.createPlayer(id, buf, type);
            try {
                p.prefetch();
            }
            catch (Exception e) {
            }
            if (p != null) {
                playerCache.put(key, p);
            }
            ResourceManager.releaseOne(id);
        }
    }

    /**
     * With no buffer, the type code is the id's bits under mask 0x1F000000 and the data is
     * streamed from ResourceManager. Otherwise buf is read from memory with the caller's type. Any
     * code not listed maps to audio/x-wav. On failure the stream is closed and p is returned as it
     * stood, which is null if Manager.createPlayer itself threw.
     */
    private static Player createPlayer(int id, byte[] buf, int type) {
        Player p = null;
        if (buf == null) {
            type = id & 0x1F000000;
        }
        String mime = type == 184549376 ? "audio/midi" : (type == 167772160 ? "audio/mpeg" : (type == 301989888 ? "audio/amr" : (type == 268435456 ? "audio/adpcm" : "audio/x-wav")));
        InputStream stream = null;
        try {
            stream = buf == null ? ResourceManager.openStream(id) : new ByteArrayInputStream(buf);
            p = Manager.createPlayer(stream, mime);
            p.realize();
            VolumeControl vc = (VolumeControl)((Controllable)p).getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(volume);
            }
        }
        catch (Exception e) {
            try {
                stream.close();
            }
            catch (Exception e2) {
            }
        }
        return p;
    }

    public static void play(int id, boolean loop) {
        if (!soundEnabled || id == 0) {
            return;
        }
        Messages.startPlayer(id, loop);
    }

    public static void startPlayer(int id, boolean loop) {
        if (!soundEnabled || id == 0) {
            return;
        }
        // singlePlayer stops every cached sound. Otherwise only an earlier run of this same id is
        // stopped, so different sounds can overlap.
        if (cod7_j2me.singlePlayer) {
            Messages.stopAll();
        } else {
            Messages.stopSound(id);
        }
        Player p = null;
        // A sound that is not cached yet is preloaded, so that it can be stopped and reused.
        if (!cod7_j2me.recyclePlayers && playerCache != null && playerCache.containsKey(new Integer(id))) {
            Integer key = new Integer(id);
            p = (Player)playerCache.get(key);
        } else {
            Messages.preload(id);
            Integer key = new Integer(id);
            p = (Player)playerCache.get(key);
        }
        // Reached when preloading left nothing in the cache. This player is never put in the
        // table, so stopSound and stopAll cannot reach it.
        if (p == null) {
            p = Messages.createPlayer(id, null, 0);
        }
        currentPlayer = p;
        try {
            // A loop count of -1 makes the player repeat until it is stopped.
            if (loop) {
                p.setLoopCount(-1);
            } else {
                p.setLoopCount(1);
            }
            p.prefetch();
            p.start();
        }
        catch (Exception e) {
        }
    }

    /**
     * Clamps to 0..100, for example 100 + 10 = 110 becomes 100. The new level goes only to
     * currentPlayer; cached players keep their level until they are created again.
     */
    public static void adjustVolume(boolean increase) {
        Controllable player;
        if (increase) {
            volume += 10;
            if (volume > 100) {
                volume = 100;
            }
        } else {
            volume -= 10;
            if (volume < 0) {
                volume = 0;
            }
        }
        try {
            player = currentPlayer;
            if (player != null) {
                VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
                if (vc != null) {
                    vc.setLevel(volume);
                }
            }
        }
        catch (Exception e) {
        }
    }

    public static void stopAll() {
        if (playerCache != null) {
            Enumeration enumeration = playerCache.keys();
            while (enumeration.hasMoreElements()) {
                Integer i = (Integer)enumeration.nextElement();
                Messages.stopSound(i);
            }
            return;
        }
    }

    /**
     * Players in any other state are left alone. Without recycling, deallocate followed by
     * prefetch returns the player to the prefetched state, ready for the next start. With
     * recycling it is closed and removed from the cache instead.
     */
    public static void stopSound(int id) {
        if (playerCache != null) {
            Integer key = new Integer(id);
            Player p = (Player)playerCache.get(key);
            // 400 = STARTED, 300 = PREFETCHED
            if (p != null && (p.getState() == 400 || p.getState() == 300)) {
                try {
                    p.stop();
                    if (!cod7_j2me.recyclePlayers) {
                        p.deallocate();
                        p.prefetch();
                    }
                }
                catch (Exception e) {
                }
                if (currentPlayer == p) {
                    currentPlayer = null;
                }
                if (cod7_j2me.recyclePlayers) {
                    Messages.releasePlayer(id);
                }
            }
            return;
        }
    }

    /**
     * Synchronized, so effect triggers from different threads are handed to cod7_j2me one at a
     * time.
     */
    public static synchronized void playEffect(int id) {
        if (!effectsEnabled) {
            return;
        }
        cod7_j2me.triggerEffect(id / 1);
    }

    /**
     * Removes the cached player for id and closes it; id 0 and an empty cache are ignored.
     */
    public static void releasePlayer(int id) {
        if (id != 0 && playerCache != null) {
            Integer key = new Integer(id);
            Player p = (Player)playerCache.remove(key);
            if (p != null) {
                p.close();
            }
            return;
        }
    }
}
