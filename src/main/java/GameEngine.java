/*
 * Static core of the MIDlet: initDevice builds the canvas and sizes the viewport,
 * loadAppProperties copies JAD properties into input, sound, locale and feature settings, and
 * loadSettings and saveSettings keep one boolean in a 512-byte record. startControlLoop starts a
 * thread on the canvas, and run is the tick loop for it: it waits at least 10 ms, updates the
 * state machine under the midlet lock, renders and repaints, then sleeps. startTask and runTask
 * hand a task id and arguments to a new thread through the taskThreads monitor, and pauseGame and
 * resume stop the loop and start a new one.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;


public class GameEngine {
    /**
     * Index 0 is the upsell switch and index 2 the demo switch, both set in loadAppProperties;
     * loadSettings also reads index 2.
     */
    public static final boolean[] flags = new boolean[3];
    public static GameCanvas canvas;
    public static cod7_j2me midlet;
    public static int idleThreshold = 0;
    public static int minimumDelay = 0;
    /**
     * One slot per task id 0 to 10 handled by runTask; the array is also the monitor for the
     * taskId handoff.
     */
    public static Thread[] taskThreads = new Thread[11];
    public static int taskId;
    public static Object[] taskArgs;
    /**
     * Set on each unpaused tick and cleared by renderFrame, which draws the state only while it is
     * true.
     */
    public static boolean needsRepaint = true;
    /**
     * Starts true, so run neither updates nor repaints until resume clears it.
     */
    public static boolean paused = true;
    /**
     * Cleared at the start of each tick and set by pauseGame; when set, renderFrame clears the
     * screen to clearColor after drawing the state.
     */
    public static boolean clearPending = false;
    public static boolean tracing = false;
    public static int screenHeight;
    public static int screenWidth;
    public static int clearColor = 0;
    public static int halfHeight;
    public static int halfWidth;
    public static boolean useDoubleBuffer;
    public static String orientation;
    public static int savedHeight = 0;
    public static int savedWidth = 0;
    public static String[] lastTicks = new String[10];
    public static String exitUrl = null;
    public static long lastTickTime;
    /**
     * Length of the last accepted tick in ms; it stands in for any gap over 1000 ms and starts at
     * 1000.
     */
    public static long frameDelta;
    public static long totalTime;
    private static boolean updatesSuspended;
    public static int activeTasks = 0;
    /**
     * The loop in run continues only while this equals runningThread; assigning null or a new
     * thread ends the current loop after its tick.
     */
    public static Thread controlThread;
    public static Thread runningThread;
    public static String wapType;
    public static String upsellUrl;
    public static int platformRequestMode = 0;
    public static boolean forceTryCatch;
    public static char[] charBuffer = new char[10];
    public static boolean interrupted = false;
    public static boolean hideNotified = false;
    public static boolean showNotified = false;
    public static boolean keysLocked = false;
    public static boolean sizeChanged = false;
    public static int frameCounter = 0;
    public static int fps = 0;
    public static boolean cheatsEnabled;
    public static boolean noVibration = false;
    public static boolean ignoreNotify = true;
    public static int canvasVariance;
    public static String version;
    public static String locale;
    public static boolean clearOnNextFrame = true;
    private static long pauseTime = 0L;
    private static boolean pausePending = false;
    public static int keyGapTime = 0;
    public static int textboxYOffset = 0;
    public static boolean textboxShown = false;

   public static GameCanvas initDevice() {
      log("initDevice()");
      canvas = new GameCanvas();
      orientation = "portrait";
      // Read before updateViewport because that adds it to the height; getAppProperty needs midlet
      // already set.
      canvasVariance = Integer.parseInt(getAppProperty("Glu-Canvas-Variance", "0"));
      updateViewport(canvas.getWidth(), canvas.getHeight());
      return canvas;
   }

   private static void log(String message) {
      // debug output is disabled
   }

   public static void gc() {
      System.gc();
   }

   /**
    * Runs on a worker thread started by startTask; it takes the shared taskId and taskArgs before
    * startTask returns, so a second startTask cannot change which task runs.
    */
   public static void runTask() {
        int id;
        Object[] args;
        synchronized(taskThreads) {
            id = taskId;
            args = taskArgs;
            taskId = -1;
            taskThreads.notify();
        }
        ++activeTasks;

        try {
            // Cases 5 to 8 clear a loading flag only after their work completes, so an exception
            // leaves that flag set.
            switch(id) {
                case 9:
                    GameStateMachine.initGraphics();
                    break;
                case 8:
                    ArchetypeCache.processLoadQueue();
                    Config.loading = false;
                    break;
                case 7:
                    Game.resetGame(true);
                    Config.loading = false;
                    break;
                case 6:
                    Game.log("THREAD_LEVELLOAD 1");
                    Game.initMap(Config.levelIndex);
                    Game.log("THREAD_LEVELLOAD 2");
                    Game.loadGame();
                    Game.log("THREAD_LEVELLOAD 3");
                    Config.loading = false;
                    break;
                case 5:
                    ArchetypeCache.processLoadQueue();
                    LoadState.loading = false;
                    break;
                case 4:
                    ArchetypeCache.processLoadQueue();
                    break;
                case 3:
                    midlet.notifyDestroyed();
                    break;
                case 2:
                    // Case 2 needs args[0] to be a String, and pauses 100 ms between the platform
                    // request and notifyDestroyed.
                    midlet.platformRequest((String)args[0]);
                    RandomUtil.sleep(100L);
                    midlet.notifyDestroyed();
                    break;
                case 0:
                    GameStateMachine.finishLoading();
                    break;
                case 1:
                default:
                    break;
                case 10:
                    GameStateMachine.loadResources();
            }
        } catch (Exception e) {
            // a failing task is dropped silently
        } finally {
            --activeTasks;
            // Runs even when the task throws, so the count and this id's slot are always released.
            taskThreads[id] = null;
        }

    }

    /**
     * Does nothing when skip is true; otherwise each setting falls back to the given default when
     * its property is absent.
     */
    public static void loadAppProperties(boolean skip) {
        if(!skip) {
            version = getAppProperty("MIDlet-Version", "1.0.0");
            locale = getAppProperty("Glu-Locale", null);
            // Without the Glu-Locale property, selectVariant falls back to the first variant.
            if("multi".equals(locale)) {
                ResourceManager.selectVariant("en");
            } else {
                ResourceManager.selectVariant(locale);
            }

            // Absent properties give the defaults -600, -700 and 8 for these three codes.
            KeyHandler.leftKeyCode = Integer.parseInt(getAppProperty("Glu-Left-Key-Code", String.valueOf(-600)));
            KeyHandler.rightKeyCode = Integer.parseInt(getAppProperty("Glu-Right-Key-Code", String.valueOf(-700)));
            KeyHandler.selectKeyCode = Integer.parseInt(getAppProperty("Glu-Back-Key-Code", String.valueOf(8)));
            KeyHandler.initSoftKeys(StringUtils.parseBoolean(getAppProperty("Glu-Softkey-Reverse", null)));
            KeyHandler.labelOffsetY = Integer.parseInt(getAppProperty("Glu-Left-Key-Offset", "0"));
            KeyHandler.labelOffsetX = Integer.parseInt(getAppProperty("Glu-Right-Key-Offset", "0"));
            keyGapTime = Integer.parseInt(getAppProperty("Glu-Key-Gap-Time", "0"));
            textboxYOffset = Integer.parseInt(getAppProperty("Glu-Textbox-Y-Offset", "0"));
            // The property is an offset added to the current volume and then clamped: 80 plus 30
            // gives 110 and becomes 100, while 5 minus 10 gives -5 and becomes 10.
            Messages.volume += Integer.parseInt(getAppProperty("Glu-Sound-Volume", "0"));
            if(Messages.volume > 100) {
                Messages.volume = 100;
            }

            if(Messages.volume <= 0) {
                Messages.volume = 10;
            }

            String keyTrans = getAppProperty("Glu-Key-Trans", null);
            int[] keyMap;
            // The table is split on spaces and installed only when it has an even count of entries
            // that all parse as integers; otherwise KeyHandler.keyMap stays as it was.
            if(keyTrans != null && !keyTrans.equals("")) {
                try {
                    String[] parts = StringUtils.split(keyTrans, 32);
                    if((parts.length & 1) == 0) {
                        keyMap = new int[parts.length];

                        for(int index = 0; index < keyMap.length; ++index) {
                            keyMap[index] = Integer.parseInt(parts[index]);
                        }

                        KeyHandler.keyMap = keyMap;
                    }
                } catch (Exception e) {
                    System.out.println("JADKEY__KEY_TRANSLATE_TABLE EXCEPTION");
                }
            }

            // Entries split on character 126 are copied in order into lastTicks; any exception
            // while copying is swallowed.
            String controlTable = getAppProperty("Glu-Control-Table", null);
            if(controlTable != null && !controlTable.equals("")) {
                try {
                    String[] entries = StringUtils.split(controlTable, 126);

                    for(int index = 0; index < entries.length || index < lastTicks.length; ++index) {
                        lastTicks[index] = entries[index];
                    }
                } catch (Exception e) {
                    ;
                }
            }

            KeyHandler.keysBlocked = StringUtils.parseBoolean(getAppProperty("Glu-Release-All-Keys", null));
            flags[2] = StringUtils.parseBoolean(getAppProperty("Glu-Demo-Enabled", null));
            if(flags[2]) {
                DemoConfig.loadDemoConfig();
            }

            ignoreNotify = StringUtils.parseBoolean(getAppProperty("Glu-Ignore-Notify", null));
            wapType = getAppProperty("Glu-Wap-Type", "0");
            // Wap type 2 is handled exactly like 1, so it also allows the upsell below.
            if(wapType.equals("2")) {
                wapType = "1";
            }

            upsellUrl = getAppProperty("Glu-Upsell-URL", null);
            // Upsell stays off unless a URL is given, Glu-Upsell-Enabled is true and the wap type
            // is 1 after that mapping.
            if(upsellUrl != null) {
                flags[0] = StringUtils.parseBoolean(getAppProperty("Glu-Upsell-Enabled", null));
                if(!wapType.equals("1")) {
                    flags[0] = false;
                }
            }

            platformRequestMode = Integer.parseInt(getAppProperty("Glu-Plat-Req-Mode", "0"));
            forceTryCatch = StringUtils.parseBoolean(getAppProperty("Glu-Force-Try-Catch", "true"));
            noVibration = StringUtils.parseBoolean(getAppProperty("Glu-No-Vibration", null));
            useDoubleBuffer = StringUtils.parseBoolean(getAppProperty("Glu-Use-Double-Buffer", null));
            cheatsEnabled = StringUtils.parseBoolean(getAppProperty("Glu-Cheats-Enable", null));
            Game.setCursorVisible(cheatsEnabled);
            ResourceManager.plainStrings = StringUtils.parseBoolean(getAppProperty("Glu-Test-Localisation", null));
            idleThreshold = Integer.parseInt(getAppProperty("Glu-Idle-Threshold", "0"));
            // Default 10 ms; run uses it as the sleep after each tick while no task is active.
            minimumDelay = Integer.parseInt(getAppProperty("Glu-Minimum-Delay", "10"));
        }
    }

   /**
    * Expects loadAppProperties to have run first, since the demo check reads flags[2].
    */
   public static void loadSettings() {
      boolean loaded = false;
      if(RecordStoreHelper.hasSavedData(0)) {
         ByteArrayInputStream byteIn = null;
         DataInputStream dataIn = null;

         try {
            log("loadSettings() Loading...");
            // Only the first boolean of record 1 in store 0 is read; the padding that saveSettings
            // writes is ignored.
            byte[] data = RecordStoreHelper.getData(0, 1);
            byteIn = new ByteArrayInputStream(data);
            dataIn = new DataInputStream(byteIn);
            Messages.effectsEnabled = dataIn.readBoolean();
            loaded = true;
         } catch (IOException e) {
            // An unreadable record deletes store 0, and effectsEnabled then falls back to false
            // below.
            RecordStoreHelper.deleteStore(0);
         } finally {
            try {
               if(byteIn != null) {
                  byteIn.close();
               }

               if(dataIn != null) {
                  dataIn.close();
               }
            } catch (IOException e) {
               ;
            }

         }
      }

      if(!loaded) {
         log("loadSettings() Using default settings...");
         Messages.effectsEnabled = false;
      }

      if(flags[2]) {
         DemoConfig.refreshPlaysLeft();
      }

   }

   /**
    * Writes effectsEnabled followed by zero bytes up to 512 bytes into record 1 of store 0; an
    * IOException skips the write silently.
    */
   public static void saveSettings() {
      ByteArrayOutputStream byteOut = null;
      DataOutputStream dataOut = null;

      try {
         log("saveSettings() Saving settings...");
         byteOut = new ByteArrayOutputStream(512);
         dataOut = new DataOutputStream(byteOut);
         dataOut.writeBoolean(Messages.effectsEnabled);

         // pad the record to a fixed size of 512 bytes
         int padding = 512 - byteOut.size();
         while(padding-- > 0) {
            byteOut.write(0);
         }

         byteOut.close();
         RecordStoreHelper.putData(0, 1, byteOut.toByteArray());
      } catch (IOException e) {
         ;
      } finally {
         try {
            if(byteOut != null) {
               byteOut.close();
            }

            if(dataOut != null) {
               dataOut.close();
            }
         } catch (IOException e) {
            ;
         }

      }

   }

   /**
    * Adds canvasVariance to the height, fits the dimensions to the requested orientation, then
    * lays out and redraws the current state.
    */
   public static void updateViewport(int w, int h) {
        h += canvasVariance;
        if(orientation != null) {
            // keep the dimensions that match the requested orientation
            if((!orientation.equals("landscape") || h >= w) && (!orientation.equals("portrait") || h <= w)) {
                // Reached when the sizes contradict the orientation, e.g. portrait with w 320 and
                // h 240: a saved portrait pair is restored if one exists, otherwise the values
                // swap to 240 by 320. Any orientation other than portrait or landscape always
                // lands here.
                if(savedHeight == 0) {
                    int swap = h;
                    h = w;
                    w = swap;
                } else {
                    h = savedHeight;
                    w = savedWidth;
                }
            } else {
                savedHeight = h;
                savedWidth = w;
            }

            if(useDoubleBuffer) {
                // With an orientation set, the buffer is rebuilt at the raw canvas size on every
                // call.
                Screen.createBuffer(canvas.getWidth(), canvas.getHeight());
            }
        } else if(useDoubleBuffer && (Screen.bufferImage == null || h > screenHeight || w > screenWidth)) {
            Screen.createBuffer(w, h);
        }

        screenWidth = w;
        halfWidth = w >>> 1;
        screenHeight = h;
        halfHeight = h >>> 1;
        if(GameStateMachine.state == 3) {
            GameStateMachine.layoutMenu(canvas.getWidth(), canvas.getHeight());
        }

        // screenWidth and screenHeight end as the raw canvas size, while halfWidth and halfHeight
        // keep the adjusted values computed above.
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        // States 6 and 12 only redraw their overlay; every other state is re-entered through
        // changeState.
        if(GameStateMachine.state != 6 && GameStateMachine.state != 12) {
            GameStateMachine.changeState(GameStateMachine.state);
        } else {
            GameFlow.renderOverlay();
        }
    }

   public static void startControlLoop() {
      // Resetting lastTickTime keeps time spent paused out of the first tick, so it cannot trip
      // the idle pause.
      lastTickTime = System.currentTimeMillis();
      frameDelta = 1000L;
      log("startControlLoop() starting thread loop");
      controlThread = new Thread(canvas);
      controlThread.start();
   }

   public static void run() {
      Thread current = Thread.currentThread();
      // Only one loop runs at a time: a thread that is no longer controlThread leaves at once,
      // while the current controlThread polls every 50 ms, holding the canvas lock, until the old
      // loop clears runningThread.
      synchronized(canvas) {
         while(runningThread != null) {
            if(controlThread != current) {
               return;
            }

            RandomUtil.sleep(50L);
         }

         runningThread = current;
      }

      log("run() started");

      do {
         clearPending = false;

         try {
            long now;
            long elapsed;
            // wait until at least 10 ms have passed since the last tick
            do {
               now = System.currentTimeMillis();
               elapsed = now - lastTickTime;
            } while(elapsed < 10L);

            lastTickTime = now;
            // A gap above idleThreshold, e.g. 6000 ms against 5000, calls pauseGame(false), which
            // keeps this loop running and leaves paused unchanged.
            if(idleThreshold > 0 && elapsed > idleThreshold) {
               log("run() Trying to pause due to inactivity.");
               pauseGame(false);
            }

            // A gap over 1000 ms is replaced by the previous tick length so the state machine
            // never sees a large jump.
            if(elapsed > 1000L) {
               elapsed = frameDelta;
            }

            // E.g. 40 ms elapsed gives 25 fps; computed only while the cursor is visible.
            if(Game.cursorVisible && elapsed > 0L) {
               fps = 1000 / (int)elapsed;
            }

            frameDelta = elapsed;
            if(!paused && !updatesSuspended) {
               synchronized(midlet) {
                  // Keys pressed since the last tick become heldKeys and the pressed set restarts
                  // empty; the midlet lock keeps this and the update from overlapping renderFrame.
                  KeyHandler.heldKeys = KeyHandler.pressedKeys;
                  KeyHandler.pressedKeys = 0;
                  GameStateMachine.updateState((int)elapsed);
               }

               // State 11 ends the program: clearing controlThread makes this the last tick, then
               // an exit URL is opened if set, otherwise the MIDlet is destroyed.
               if(GameStateMachine.state == 11) {
                  log("run() Ending program execution now.");
                  controlThread = null;
                  Messages.stopAll();
                  if(exitUrl != null) {
                     log("run() Pushing URL )");
                     log(exitUrl);
                     GameCanvas.openUrl(midlet, exitUrl);
                  } else {
                     log("run() Exitting application here.");
                     midlet.notifyDestroyed();
                  }
               }
            } else {
               RandomUtil.sleep(50L);
            }

            if(!paused) {
               needsRepaint = true;
               // With double buffering the frame is drawn into the off-screen buffer here, and
               // serviceRepaints then blocks until the canvas has processed the repaint.
               if(useDoubleBuffer && Screen.bufferGraphics != null) {
                  Screen.setGraphics(Screen.bufferGraphics);
                  renderFrame();
               }

               canvas.repaint();
               canvas.serviceRepaints();
            }

            long delay = 100L;
            // While tasks run the loop sleeps 100 ms per tick; otherwise minimumDelay sets the
            // sleep.
            if(activeTasks == 0) {
               delay = Math.max(0L - elapsed, minimumDelay);
            }

            totalTime += elapsed;
            if(delay > 0L) {
               RandomUtil.sleep(delay);
            }
         } catch (Exception e) {
            System.out.println("Exception at run(): " + e);
            // An exception ends the loop except in states 3, 4, 12 and 13, where the next tick
            // simply runs.
            if(GameStateMachine.state != 3 && GameStateMachine.state != 4 && GameStateMachine.state != 13 && GameStateMachine.state != 12) {
               controlThread = null;
            }
         }
      } while(controlThread == runningThread);

      log("run() Thread ending.");
      runningThread = null;
   }

   /**
    * Runs under the midlet lock so drawing never overlaps a state update; any exception abandons
    * the frame silently.
    */
   public static void renderFrame() {
      try {
         synchronized(midlet) {
            // When double buffering and the target is not the buffer, the finished buffer image is
            // copied out instead of drawing the state again.
            if(useDoubleBuffer && Screen.graphics != Screen.bufferGraphics) {
               Screen.drawImage(Screen.bufferImage, 0, 0, 0);
            } else {
               if(!needsRepaint) {
                  return;
               }

               if(clearOnNextFrame) {
                  ClipStack.resetClip();
                  ClipStack.clear(clearColor);
                  clearOnNextFrame = false;
               }

               GameStateMachine.renderState();
               KeyHandler.onTick();
               // After a pause the screen is cleared again to clearColor on top of what was just
               // drawn.
               if(clearPending) {
                  ClipStack.resetClip();
                  ClipStack.clear(clearColor);
               }
            }

            needsRepaint = false;
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Sound stops and clearPending is set on every call, even when already paused; only stopThread
    * true ends the loop and sets paused, so an idle pause leaves the loop ticking.
    */
   protected static void pauseGame(boolean stopThread) {
        log("pause()");
        Messages.stopAll();
        if(!paused) {
            if(stopThread) {
                controlThread = null;
                paused = true;
                ResourceManager.loadPaused = true;
            }

            Config.paused = true;
            KeyHandler.resetKeys();
            Messages.stopAll();
            clearOnNextFrame = true;
        }

        clearPending = true;
    }

    /**
     * Acts only when paused is true, which pauseGame(false) never sets, so the loop restarts only
     * after pauseGame(true) or at first start.
     */
    protected static void resume() {
        log("resume()");
        if(paused) {
            paused = false;
            ResourceManager.loadPaused = false;
            startControlLoop();
        }

    }

   public static String getAppProperty(String key, String defaultValue) {
      String value = midlet.getAppProperty(key);
      // A present value is trimmed; the default is returned as given, possibly null.
      return value == null?defaultValue:value.trim();
   }

   /**
    * Each id has its own slot in taskThreads; the midlet's run method is expected to call runTask,
    * which takes the shared taskId before this returns.
    */
   public static void startTask(int id, Object[] args) {
        // id must be 0 to 10 to fit taskThreads, and any earlier thread in that slot is replaced;
        // the caller blocks until runTask resets taskId, and interrupts do not end the wait.
        synchronized(taskThreads) {
            taskId = id;

            taskArgs = args;
            taskThreads[id] = new Thread(midlet);
            taskThreads[id].start();
            while(taskId != -1) {
                try {
                    taskThreads.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

   public static boolean isPortrait() {
      return canvas.getWidth() <= canvas.getHeight();
   }
}
