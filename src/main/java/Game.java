/**
 * Drives one game session through shared static state. initMap opens a map and spawns its map
 * object. loadGame waits until boot and map data are ready, then sets up the HUD and the first
 * message box. update advances the world each frame and returns exitCode, and render draws the
 * matching frame. Both branch the same way: a visible MessageBox first, then an active
 * MessageScreen, then normal play. showIntro arms fadeTimer, which tickFade counts down before
 * sliding the soft-key labels away, and resetGame puts the counters and flags used here back to
 * their starting values.
 */
public class Game {

    public static int viewX;
    public static int viewY;
    public static int frameDelta;
    /**
     * Pool index of the object spawned by initMap; loadGame sends event 222 to it, so initMap must
     * run first; -1 means no map object.
     */
    public static int mapItemId = -1;

    public static int exitCode = 0;
    public static boolean flagG = false;
    public static boolean flagH = false;
    public static boolean flagI = false;
    public static boolean flagJ = false;
    public static boolean flagK = false;
    public static boolean flagL = false;
    public static boolean flagM = false;
    public static boolean flagN = false;
    public static boolean flagO = false;
    /**
     * Intro label timer: -1 is idle, a positive value counts down in scaled time, and 0 means the
     * labels are sliding out and the timer waits for the HUD tweens to finish.
     */
    public static int fadeTimer = -1;
    public static boolean flagQ = false;
    public static boolean hasSaved = false;
    public static boolean flagS = false;
    public static boolean flagT = false;
    public static boolean flagU = false;
    public static boolean flagV = false;
    public static int mapPixelWidth = 0;
    private static int updatePhase = 0;
    public static int sceneTimer = 0;
    /**
     * Counts down only while MessageScreen is inactive; while it is above zero, render paints a
     * black screen instead of the map.
     */
    public static int cooldown = 0;
    public static int pendingA = 0;
    public static int pendingB = 0;
    public static boolean cursorVisible = false;
    public static int lastIndex = 0;
    public static int selectedIndex = -1;
    public static int frameCount = 0;


    /**
     * Requests are ignored unless cheats are enabled, so the cursor keeps its previous state.
     */
    public static void setCursorVisible(boolean cursorVisible) {
        if(GameEngine.cheatsEnabled) {
            Game.cursorVisible = cursorVisible;
        }
    }

    /**
     * Measures animation 7 of resource 0 and caches its fixed-point
     * height in {@link #mapPixelWidth}.
     */
    public static final void loadMapSize() {
        AnimationPlayer sprite = new AnimationPlayer();
        sprite.setSource(0, 0);
        sprite.setSequence(7);
        sprite.measureBounds();
        // Shifting by 10 stores the value scaled by 1024: a bounds[5] of 40 gives 40960.
        mapPixelWidth = sprite.bounds[5] << 10;
    }

    public static void log(String s) {
        return;
    }


    /**
     * The map is opened and its object spawned between ResourceCache.onEnter and onExit; the
     * camera is reset only after the object is registered with Actors.
     */
    public static final void initMap(int mapIndex) {
        log("Game.InitMap() 1");
        MessageScreen.resetCommand();
        log("Game.InitMap() 2");

        ResourceCache.onEnter();

        log("Game.InitMap() 3");

        // load map
        GameMap.open(mapIndex);

        log("Game.InitMap() 4");

        // The spawned kind is 6 plus the map index, so map 2 spawns kind 8.
        SceneObject mapItem = SceneObject.spawn(6 + mapIndex, 0, 0, (byte) -1, (byte) 0);

        log("Game.InitMap() 5");

        mapItemId = mapItem.getPoolIndex();

        log("Game.InitMap() 6");

        Actors.register(mapItem);

        log("Game.InitMap() 7");
        ResourceCache.onExit();
        log("Game.InitMap() 8");

        Camera.resetView();

        log("Game.InitMap() 9");

        // Per-map counters are cleared before showIntro starts the 2000-unit label timer.
        sceneTimer = 0;
        Meter.activeCount = 0;
        ScriptFlagOp.pending = false;
        KeyHandler.pendingItem = -1;

        showIntro();

        log("Game.InitMap() 10");
    }


    /**
     * Tears down the map, actors, scene objects, camera and cache, and only releases Resources
     * when asked. Clearing mapItemId and exitCode means the next update returns 0 and
     * isSpecialItem(mapItemId) is false until initMap runs again.
     */
    public static final void resetGame(boolean unloadResources) {
        GameMap.reset();
        if (unloadResources) {
            Resources.release();
        }

        Actors.reset();
        SceneObject.reset();
        Camera.resetView();

        ResourceCache.clear();

        fadeTimer = -1;
        sceneTimer = 0;
        Meter.activeCount = 0;
        ScriptFlagOp.pending = false;
        cooldown = 0;
        hasSaved = false;
        flagS = false;
        flagT = false;
        flagU = false;
        flagV = false;
        KeyHandler.pendingItem = -1;
        MessageScreen.dimBackground = false;
        MessageScreen.active = false;
        mapItemId = -1;
        exitCode = 0;
        GameEngine.gc();
    }

    public static final boolean loadGame() {
        log("Game.Load() 1");
        boolean ready = false;

        // Repeats until both checks pass; because of the short-circuit, GameMap.load is only
        // attempted once Boot.isReady returns true.
        for(; !ready; ready = Boot.isReady() && GameMap.load()) {
            log("Game.Load() 2");
        }

        if (ready) {
            log("Game.Load() 3");
            loadMapSize();
            log("Game.Load() 4");
            GameHud.init();
            log("Game.Load() 5");
            MessageScreen.setBoxSource();
            log("Game.Load() 6");
            // Sends event 222 to the object spawned by initMap, so mapItemId must already be set.
            Actors.sendEvent(mapItemId, 222);
            log("Game.Load() 7");

            Messages.preload(184549912);
            Messages.preload(184549913);
            Messages.preload(184549914);
            Messages.preload(184549916);
            Messages.preload(184549918);
            Messages.preload(184549919);

            log("Game.Load() 8");
            MessageBox.show(570360139 + Config.textOffset);
            log("Game.Load() 9");
        }

        return ready;
    }


    public static final void showIntro() {
        // With fadeTimer at 2000 and update passing dt scaled to 75%, the labels stay for about
        // 2667 ms of real time before they slide out.
        fadeTimer = 2000;
        Hud.setLabels(0, 570360115);
        Hud.showTexts(true);
    }

    /**
     * Advances the label tweens whenever the timer is armed. A step that reaches or passes the
     * remaining time starts hideTexts and parks the timer at 0. For example, 20 left with dt 30
     * parks it at 0. The timer then returns to -1 only when Hud reports every tween finished.
     */
    public static final void tickFade(int dt) {
        if (fadeTimer >= 0) {
            Hud.updateScrollers(dt);
            if (fadeTimer == 0) {
                if (Hud.isAnimationDone()) {
                    fadeTimer = -1;
                }
            } else if (dt >= fadeTimer) {
                Hud.hideTexts();
                fadeTimer = 0;
            } else {
                fadeTimer -= dt;
            }
        }
    }

    /**
     * -1 stands for no object and is answered before any pool lookup; otherwise the object's kind
     * is tested against nine fixed codes.
     */
    public static final boolean isSpecialItem(int itemId) {
        if (itemId == -1) {
            return false;
        }
        SceneObject item = SceneObject.get(itemId);
        int type = item.getKind();
        return type == 82 ||
            type == 128 ||
            type == 160 ||
            type == 161 ||
            type == 162 ||
            type == 129 ||
            type == 172 ||
            type == 173 ||
            type == 171;
    }

    public static final int update(int dt) {
        // For example, dt 40 becomes 30, while dt 1 becomes 0, so very short frames do not move
        // the game.
        dt = dt * 3 >> 2;  // Game advances at 75% real-time
        frameDelta = dt;
        // The clamp keeps cooldown from going negative when the last step overshoots, so render's
        // check against zero stays correct.
        if (cooldown > 0 && !MessageScreen.active) {
            cooldown -= frameDelta;
            if (cooldown < 0) {
                cooldown = 0;
            }
        }

        // A visible MessageBox takes the whole frame: no camera, actor or fade update runs while
        // it is shown.
        if (MessageBox.isActive()) {
            MessageBox.update(dt);
        } else {
            if (MessageScreen.active) {


                // lastHeight is reduced in both non-modal branches; render keeps the screen black
                // while it stays positive.
                if (MessageBox.lastHeight > 0) {
                    MessageBox.lastHeight -= dt;
                }

                Camera.update(dt);
                Actors.updateDrawOrder();
                MessageScreen.update(dt);
                tickFade(dt);

            } else {

                if (MessageBox.lastHeight > 0) {
                    MessageBox.lastHeight -= dt;
                }

                PlayerControl.update(KeyHandler.pendingItem);
                Profiler.begin("AG_Client_tick");

                // Each of the three stages is gated on updatePhase: actor ticks run only at 0, the
                // label and camera update is skipped at 1, and draw-order sorting is skipped at 2.
                if (updatePhase == 0) {
                    Actors.tick(dt);
                }

                Profiler.end("AG_Client_tick");


                if (updatePhase != 1) {
                    GameHud.refreshLabel(dt);
                    Camera.update(dt);
                }

                Profiler.begin("updateDrawOrder");

                if (updatePhase != 2) {
                    Actors.updateDrawOrder();
                }

                Profiler.end("updateDrawOrder");

                // Culling runs after draw order and before the fade, and only during normal play,
                // never while a MessageScreen is active.
                cullFarthestObject();
                tickFade(dt);
            }
        }

        updatePhase = updatePhase++ % 3;
        return exitCode;
    }

    /**
     * Once more than 13 meters are active, sends event 248 to the actor of
     * the qualifying object farthest from the camera focus.
     */
    public static final void cullFarthestObject() {
        if (Meter.activeCount > 13) {
            // maxDist starts at 0 and the test is strictly greater, so an object exactly at the
            // camera focus is never picked, and on equal distances the lowest pool index wins.
            int maxDist = 0;
            int farthest = -1;

            for (int i = 0; i < SceneObject.poolSize; i++) {
                SceneObject obj = SceneObject.get(i);
                int dataId = obj.getKind();

                // Candidates need a valid kind, must not be frozen, must descend from table entry
                // 21 and must own an actor; the next test excludes dirty objects and six ancestor
                // branches.
                if (dataId != -1 && !obj.isFrozen() && TableData.isAncestor(dataId, 21) && Actors.findActor(i) != -1) {

                    if (!obj.isDirty() && !TableData.isAncestor(dataId, 24) && !TableData.isAncestor(dataId, 27) &&
                        !TableData.isAncestor(dataId, 34) && !TableData.isAncestor(dataId, 266) &&
                        !TableData.isAncestor(dataId, 265) && !TableData.isAncestor(dataId, 263)) {

                        int dx = Camera.focusPos[0] - obj.getX();
                        int dy = Camera.focusPos[1] - obj.getY();
                        // Squared distance keeps the comparison in integers: offsets of 3 and 4
                        // give 25.
                        int dist = dx * dx + dy * dy;

                        if (dist > maxDist) {
                            maxDist = dist;
                            farthest = i;
                        }
                    }
                }
            }

            if (farthest != -1) {
                SceneObject.get(farthest);
                Actors.sendEventTo(Actors.findActor(farthest), 248);
            }
        }

    }

    public static final void render() {
        if (MessageBox.isActive()) {
            MessageBox.draw();
        } else {

            // While either timer is running, the map, actors and HUD are replaced by a black fill
            // covering the whole screen.
            if (MessageBox.lastHeight > 0 || cooldown > 0) {
                Screen.setColor(0);
                Screen.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);

            } else {

                Profiler.begin("Map.Render");
                GameMap.updateObjects();
                Profiler.end("Map.Render");

                Profiler.begin("AG_Client.paint");
                Actors.dispatchEvent(0, 250);

                Profiler.end("AG_Client.paint");


                Profiler.begin("Hud.paint");
                GameHud.draw();

                if (KeyHandler.pendingItem != -1) {
                }

                Profiler.end("Hud.paint");

            }

            // MessageScreen is drawn after both branches, so it appears over the black fill as
            // well as over the map.
            MessageScreen.draw();
            // The overlay stays drawn while fadeTimer is 0, so the labels remain visible while
            // they slide out.
            if (fadeTimer != -1) {
                Hud.drawOverlay();
            }

        }
    }


}
