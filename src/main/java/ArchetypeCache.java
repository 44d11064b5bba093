/*
 * Reads shared sprite metadata once from a fixed resource in init, then loads and drops
 * per-archetype animation data and per-character images on demand. enqueueLoad queues
 * archetype/character pairs, and processLoadQueue runs them in order, always loading the archetype
 * before the character. unloadCharacter releases the images that no other loaded character's mask
 * still uses, and it drops the archetype once none of its characters is loaded. Image sprite
 * indices below 972 map through imageSpriteIndex to 621 shared tint and Sprite slots; indices from
 * 972 up are rect sprites. All state is static, and init must run before the load and unload
 * calls, which index the arrays it allocates.
 */
import java.io.DataInputStream;

/** Cache of archetypes and characters. */
public class ArchetypeCache
{
    /**
     * Holds queued pairs as two bytes each, archetype then character, so 40 bytes fit 20 pairs in
     * enqueue order.
     */
    private static byte[] loadQueueData = new byte[40];
    /**
     * Counts the queued pairs, not the bytes.
     */
    private static int loadQueueSize = 0;
    /**
     * True only while processLoadQueue is running.
     */
    public static boolean loadQueueActive = false;
    
    /**
     * Init counts as done once archetypeLoaded is allocated, and this test is also what makes
     * repeated init calls return early.
     */
    public static boolean isInitialized(){return(archetypeLoaded!=null);}
    
    
    public static void init()
    {
        if(isInitialized())
            return;
        try {
            ArchetypeCache.logDebug("init() begin");
            ArchetypeCache.logInfo("init() acquiring data input stream");
            DataInputStream in=ResourceManager.openStream(50332226);
            ResourceManager.releaseOne(50332226);
            ArchetypeCache.logInfo("init() reading palettes");
            ArchetypeCache.logInfo("init() paletteCount == 1");
            palettes=new byte[1][];
            for(int i=0;i<1;i++) {
                // Each palette is prefixed in the stream by its byte length as a short.
                palettes[i]=new byte[in.readShort()];
                in.read(palettes[i]);
            }
            
            ArchetypeCache.logInfo("init() reading pack info");
            ArchetypeCache.logInfo("init() packCount == 6");
            packSizes=new short[6];
            for(int i=0;i<6;i++)
                packSizes[i]=in.readShort();
            
            ArchetypeCache.logInfo("init() reading spriteimage info");
            ArchetypeCache.logInfo("init() imageCount == 516");
            ArchetypeCache.logInfo("init() reading tints");
            ArchetypeCache.logInfo("init() tintCount == 621");
            // One tint value, one palette number and one Sprite slot exist per tint entry; image
            // sprites reach them through imageSpriteIndex.
            tintValues=new short [621];
            tintPalettes=new byte[621];
            spriteImages= new Sprite[621];
            for(int i=0;i<621;i++) {
                tintValues[i]=in.readShort();
                tintPalettes[i]=in.readByte();
            }
            
            ArchetypeCache.logInfo("init() reading imagesprites");
            ArchetypeCache.logInfo("init() imagespriteCount == 972");
            // Each image sprite record is a short slot index, a flag byte and an extra byte, read
            // in that order.
            imageSpriteIndex=new short[972];
            imageSpriteFlags=new byte[972];
            imageSpriteExtra=new byte[972];
            for(int i=0;i<972;i++) {
                imageSpriteIndex[i]=in.readShort();
                imageSpriteFlags[i]=in.readByte();
                imageSpriteExtra[i]=in.readByte();
            }
            
            ArchetypeCache.logInfo("init() reading rectsprites");
            ArchetypeCache.logInfo("init() rectspriteCount == 52");
            // Each rect sprite record is an int offset, a width short, a height short and a flag
            // byte. An offset of -1 marks an empty rect, as isRectSpriteEmpty tests.
            rectOffsets=new int[52];
            rectWidths=new short[52];
            rectHeights=new short[52];
            rectFlags=new byte[52];
            for(int i=0;i<52;i++) {
                rectOffsets[i]=in.readInt();
                rectWidths[i]=in.readShort();
                rectHeights[i]=in.readShort();
                rectFlags[i]=in.readByte();
            }
            
            ArchetypeCache.logInfo("init() spriteCount == 1024");
            ArchetypeCache.logInfo("init() reading spritemaps");
            ArchetypeCache.logInfo("init() spritemapCount == 1");
            spritemapCounts=new short[1];
            spritemapXs=new short[1][];
            spritemapYs=new short[1][];
            // Each spritemap is a short count followed by that many x,y short pairs. Only the x
            // lists are used later, by the remap in loadArchetype.
            for(short map=0;map<1;map++) {
                spritemapCounts[map]=in.readShort();
                spritemapXs[map]=new short[spritemapCounts[map]];
                spritemapYs[map]=new short[spritemapCounts[map]];
                for(int i=0;i<spritemapCounts[map];i++) {
                    spritemapXs[map][i]=in.readShort();
                    spritemapYs[map][i]=in.readShort();
                }
            }
            
            // Only the outer per-archetype arrays are created here. loadArchetype fills an
            // archetype's rows and dumpArchetype nulls them again.
            ArchetypeCache.logInfo("init() loading archetypes shell");
            ArchetypeCache.logInfo("init() archetypeCount == 9");
            archetypeLoaded=new boolean[9];
            archetypeLayerCounts=new short[9];
            layerSpriteCounts=new byte[9][];
            layerSprites=new short[9][][];
            layerOffsets=new int[9][][];
            frameCounts=new short[9];
            frameSpriteCounts=new byte[9][];
            frameSprites=new short[9][][];
            frameOffsets=new int[9][][];
            animationCounts=new short[9];
            animationFrameCounts=new short[9][];
            animationFrames=new short[9][][];
            animationDurations=new int[9][][];
            characterCounts=new byte[9];
            characterLoaded=new boolean[9][];
            characterImageMasks=new byte[9][][];
            characterIds=new byte[9][];
            
            ArchetypeCache.logInfo("init() closing data input stream");
            // Any exception on the way is caught below, so a failed read leaves init partly done
            // instead of throwing.
            in.close();
            ArchetypeCache.logReturn("init() return");
        } catch (Exception e) {
            ArchetypeCache.logException(e,"in SG_Home.init()");
            e.printStackTrace();
        }
    }

    
    public static void processLoadQueue()
    {
        loadQueueActive=true;
        // Entries are read back as signed bytes, so they equal the values passed to enqueueLoad
        // only within the byte range.
        for(int i=0;i<loadQueueSize;i++) {
            int archetype=loadQueueData[i*2+0];
            int character=loadQueueData[i*2+1];
            Game.log("loadQueue() "+archetype+"/"+character);
            ArchetypeCache.clearPendingState();
            ArchetypeCache.logDebug("loadArchetypeCharacter() begin");
            ArchetypeCache.logArchetypeCharacter("loadArchetypeCharacter() loading (if necessary) archetype,character",archetype,character);
            // The archetype must be loaded first, because loadCharacter indexes
            // characterLoaded[archetype], which only loadArchetype allocates.
            ArchetypeCache.loadArchetype(archetype);
            ArchetypeCache.loadCharacter(archetype,character);
            // A collection is requested after each pair so that data dropped during that load can
            // be reclaimed before the next one.
            System.gc();
            ArchetypeCache.logReturn("loadNextArchetypeCharacter() return");
        }
        // The queue is emptied only after every pair has run, so pairs enqueued during the loop
        // would still be processed in this same call.
        loadQueueSize=0;
        loadQueueActive=false;
    }
    
    
    public static void enqueueLoad(int archetype,int character)
    {
        // The pair is stored at the slot given by the current count; the casts keep only the low 8
        // bits of each value.
        loadQueueData[loadQueueSize*2+0]=(byte)archetype;
        loadQueueData[loadQueueSize*2+1]=(byte)character;
        loadQueueSize++;
    }
    
    
    public static void unloadCharacter(int archetype,int character)
    {
        // A -1 on either side means there is nothing to unload, and the call does nothing.
        if((archetype!=-1)&&(character!=-1)) {
            ArchetypeCache.clearPendingState();
            ArchetypeCache.logDebug("dumpArchetypeCharacter() begin");
            ArchetypeCache.logArchetypeCharacter("dumpArchetypeCharacter() dumping (if necessary) archetype,character",archetype,character);
            // characterLoaded[archetype] is null while the archetype is unloaded, so this check
            // must come before dumpCharacter.
            if(archetypeLoaded[archetype])
                if(ArchetypeCache.dumpCharacter(archetype,character)) {
                    boolean characterInUse=false;
                    // The archetype is kept while any of its other characters is still loaded.
                    for(int chr=0;chr<characterCounts[archetype];chr++) {
                        if(characterLoaded[archetype][chr]) {
                            characterInUse=true;
                            break;
                        }
                    }
                    if(!characterInUse)
                        ArchetypeCache.dumpArchetype(archetype);
                    else
                        ArchetypeCache.logWithIndex("dumpArchetypeCharacter() leaving intact enclosing archetype",archetype,"");
                }
            ArchetypeCache.logReturn("dumpArchetypeCharacter() return");
        }
    }
    
    
    public static boolean isImageSpriteIndex(int index)
    {
        // Indices below 972 are image sprites; index 971 is the last one.
        return index<972;
    }
    
    
    public static boolean isRectSpriteIndex(int index)
    {
        // Rect sprite i is stored at i-972 in the rect arrays. For example, index 1000 reads rect
        // entry 28.
        return index>=972;
    }
    
    
    public static boolean isRectSpriteEmpty(int index)
    {
        // The index test comes first, so an image sprite index never reaches rectOffsets with a
        // negative position.
        return isRectSpriteIndex(index)&&(rectOffsets[index-972]==-1);
    }
    
    
    /**
     * These logging and state hooks have empty bodies, so the calls to them have no effect.
     */
    private static void logDebug(String stuff){}
    private static void logInfo(String stuff){}
    private static void logArchetypeCharacter(String stuff,int arch,int chr){}
    private static void logArchetypeIndex(String stuff,int index){}
    private static void logWithIndex(String stuff,int index,String other){}
    private static void logReturn(String stuff){}
    private static void logException(Exception e,String stuff){}
    public static void clearPendingState(){}
    public static void clearCharacterState(int arch,int chr){}

    
    /**
     * archetypeLoaded is set before reading, so a second call for the same archetype returns
     * without touching the stream; a failed read clears it again.
     */
    private static void loadArchetype(int archetype)
    {
        try {
            if(!archetypeLoaded[archetype]) {
                archetypeLoaded[archetype]=true;
                ArchetypeCache.logInfo("loadArchetype() acquiring data input stream");
                // Archetype resources follow the init resource in sequence, one id per archetype.
                DataInputStream in=ResourceManager.openStream(50332227+archetype);
                ResourceManager.releaseOne(50332227+archetype);
                ArchetypeCache.logWithIndex("loadArchetype() loading archetype",archetype,"");
                ArchetypeCache.logInfo("loadArchetype() reading layers");
                short layerCount=in.readShort();
                archetypeLayerCounts[archetype]=layerCount;
                layerSpriteCounts[archetype]=new byte[layerCount];
                layerSprites[archetype]=new short[layerCount][];
                layerOffsets[archetype]=new int[layerCount][];
                for(int layer=0;layer<layerCount;layer++) {
                    byte spriteCount=in.readByte();
                    layerSpriteCounts[archetype][layer]=spriteCount;
                    layerOffsets[archetype][layer]=new int[spriteCount];
                    layerSprites[archetype][layer]=new short[spriteCount];
                    for(int sprite=0;sprite<spriteCount;sprite++) {
                        layerSprites[archetype][layer][sprite]=in.readShort();
                        // The two shorts are packed into one int: the first becomes the high 16
                        // bits and the second, masked so its sign does not spread, the low 16
                        // bits. For example, 3 and -2 give 0x0003FFFE.
                        layerOffsets[archetype][layer][sprite]=in.readShort()<<16|0xFFFF&in.readShort();
                    }
                }
                
                ArchetypeCache.logInfo("loadArchetype() reading frames");
                short frameTotal=in.readShort();
                frameCounts[archetype]=frameTotal;
                frameSpriteCounts[archetype]=new byte[frameTotal];
                frameSprites[archetype]=new short[frameTotal][];
                frameOffsets[archetype]=new int[frameTotal][];
                for(int frame=0;frame<frameTotal;frame++) {
                    byte spriteCount=in.readByte();
                    frameSpriteCounts[archetype][frame]=spriteCount;
                    frameSprites[archetype][frame]=new short[spriteCount];
                    frameOffsets[archetype][frame]=new int[spriteCount];
                    for(int sprite=0;sprite<spriteCount;sprite++) {
                        frameSprites[archetype][frame][sprite]=in.readShort();
                        frameOffsets[archetype][frame][sprite]=in.readShort()<<16|0xFFFF&in.readShort();
                    }
                }
                
                ArchetypeCache.logInfo("loadArchetype() reading animations");
                short animationTotal=in.readShort();
                animationCounts[archetype]=animationTotal;
                animationFrameCounts[archetype]=new short[animationTotal];
                animationFrames[archetype]=new short[animationTotal][];
                animationDurations[archetype]=new int[animationTotal][];
                for(int anim=0;anim<animationTotal;anim++) {
                    // The frame count is a signed byte, so a count above 127 in the stream would
                    // read as negative.
                    byte frameTotalInAnimation=in.readByte();
                    animationFrameCounts[archetype][anim]=(short)frameTotalInAnimation;
                    animationFrames[archetype][anim]=new short[frameTotalInAnimation];
                    animationDurations[archetype][anim]=new int[frameTotalInAnimation];
                    for(int frame=0;frame<frameTotalInAnimation;frame++) {
                        animationFrames[archetype][anim][frame]=in.readShort();
                        // Each stored duration is ten times the value in the stream. For example,
                        // 5 is stored as 50.
                        animationDurations[archetype][anim][frame]=10*in.readShort();
                    }
                }
                
                ArchetypeCache.logInfo("loadArchetype() reading characters");
                byte characterCount=in.readByte();
                characterCounts[archetype]=characterCount;
                characterLoaded[archetype]=new boolean[characterCount];
                characterImageMasks[archetype]=new byte[characterCount][];
                characterIds[archetype]=new byte[characterCount];
                for(int chr=0;chr<characterCount;chr++) {
                    // Each character's mask is a bit set over image sprite indices, read by
                    // loadCharacter and dumpCharacter.
                    characterImageMasks[archetype][chr]=ByteUtil.readBitSet(in);
                    // characterIds picks which spritemap the remap below uses for this character.
                    characterIds[archetype][chr]=in.readByte();
                }
                
                // Extend each layer's sprite list with per-character remapped indices
                for(int layer=0;layer<layerCount;layer++) {
                    byte spriteCount=layerSpriteCounts[archetype][layer];
                    short[] original=layerSprites[archetype][layer];
                    // The layer list grows to one block of spriteCount entries per character, and
                    // block c starts at c*spriteCount. For example, 4 sprites and 3 characters
                    // give 12 entries, with character 2 at positions 8 to 11.
                    layerSprites[archetype][layer]=new short[spriteCount*characterCount];
                    short[] expanded=layerSprites[archetype][layer];
                    for(int sprite=0;sprite<spriteCount;sprite++)
                        expanded[sprite]=original[sprite];
                    int write=spriteCount;
                    // Character 0 keeps the original sprite numbers copied above, so the remap
                    // starts at character 1.
                    for(int chr=1;chr<characterCount;chr++) {
                        byte characterId=characterIds[archetype][chr];
                        short[] map=spritemapXs[characterId];
                        int k=0;while(k<spriteCount) {
                            int m;
                            // Searches the character's map for the original sprite number. The new
                            // entry is the position found, or -1 when the number is absent. For
                            // example, map {7,12,30} turns sprite 12 into 1 and sprite 5 into -1.
                            for(m=0;m<map.length&&map[m]!=expanded[k];m++) {}
                            if(m<map.length)
                                expanded[write]=(short)m;
                            else
                                expanded[write]=-1;
                            k++;
                            write++;
                        }
                    }
                }
                
                ArchetypeCache.logInfo("loadArchetype() closing data input stream");
                in.close();
                // The pause is taken only after a full load; an exception before this point goes
                // to the catch block instead.
                yieldThread(100);
            } else
                ArchetypeCache.logArchetypeIndex("loadArchetype() no need to load - already loaded is archetype",archetype);
        } catch (Exception e) {
            ArchetypeCache.logException(e,"in SG_Home.loadArchetype()");
            e.printStackTrace();
            // A half-read archetype is dropped, so that the next request loads it again.
            ArchetypeCache.dumpArchetype(archetype);
        }
    }

    
    private static void dumpArchetype(int index)
    {
        // The row arrays are nulled, but the count arrays keep their last values, so readers must
        // check archetypeLoaded before using any row.
        if(archetypeLoaded[index]) {
            ArchetypeCache.logWithIndex("dumpArchetype() now dumping archetype",index,"");
            archetypeLoaded[index]=false;
            layerSpriteCounts[index]=null;
            layerSprites[index]=null;
            layerOffsets[index]=null;
            frameSpriteCounts[index]=null;
            frameSprites[index]=null;
            frameOffsets[index]=null;
            animationFrameCounts[index]=null;
            animationFrames[index]=null;
            animationDurations[index]=null;
            characterLoaded[index]=null;
            characterImageMasks[index]=null;
            characterIds[index]=null;
        } else
            ArchetypeCache.logArchetypeIndex("dumpArchetype() no need to dump - already not loaded is archetype",index);
    }
    
    
    /**
     * The argument does not change the call; only Thread.yield runs.
     */
    private static void yieldThread(int how_long)
    {
        try {
            Thread.yield();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    
    private static void loadCharacter(int archetype,int character)
    {
        // Requires characterLoaded[archetype], which exists only after loadArchetype, as
        // processLoadQueue ensures.
        if(!characterLoaded[archetype][character]) {
            ArchetypeCache.logWithIndex("loadCharacter() loading character",character,"");
            characterLoaded[archetype][character]=true;
            // A bit set over the 516 raw images; pass 0 marks the ones that must be fetched from
            // the resource manager.
            byte[] loadedImages=ByteUtil.newBitSet(516);
            int[] imageIds=null;
            int pass=0;
            int counter=0;
            // Pass 0 creates Sprites and collects the images still to be fetched; those are then
            // loaded as a batch. Pass 1 reads each image's bytes into its Sprite, and then the
            // batch is released.
            while(pass<2) {
                for(int imageIndex=0;imageIndex<972;imageIndex++) {
                    if(ByteUtil.isBitSet(characterImageMasks[archetype][character],imageIndex)) {
                        // Yields once every 15 masked image sprites. The counter is not reset
                        // between passes.
                        if(counter%15==0) {
                            yieldThread(100);
                        }
                        counter++;
                        // The tint value of the image sprite serves as its raw image number, both
                        // for the bit set and for the resource id.
                        int image=getImageTint(imageIndex);
                        Sprite sprite=ArchetypeCache.getSpriteImage(imageIndex,true);
                        byte imageFlags=getImageFlags(imageIndex);
                        // An image sprite whose Sprite already reports this flag is skipped in
                        // both passes.
                        if(!sprite.isFlag(imageFlags))
                            if(pass==0) {
                                // Sprites reported unloaded are marked for fetching; the others
                                // get loadImage with no data.
                                if(sprite.isUnloaded(imageFlags))
                                    ByteUtil.setBit(loadedImages,image,true);
                                else
                                    sprite.loadImage(null,imageFlags);
                            } else {
                                byte[] imageData=ResourceManager.loadBytes(getImageResourceId(image));
                                // When the tint palette is not -1, swapHeader runs with the same
                                // palette both before and after loadImage, around the same byte
                                // array.
                                if(ArchetypeCache.tintPalettes[ArchetypeCache.imageSpriteIndex[imageIndex]]!=-1) {
                                    BufferSwapper.swapHeader(imageData,palettes[ArchetypeCache.tintPalettes[ArchetypeCache.imageSpriteIndex[imageIndex]]]);
                                }
                                sprite.loadImage(imageData,imageFlags);
                                if(ArchetypeCache.tintPalettes[ArchetypeCache.imageSpriteIndex[imageIndex]]!=-1) {
                                    BufferSwapper.swapHeader(imageData,palettes[ArchetypeCache.tintPalettes[ArchetypeCache.imageSpriteIndex[imageIndex]]]);
                                }
                            }
                    }
                }
                
                if(pass==0) {
                    // The array is sized to the number of marked images, so it holds exactly the
                    // ids requested in the batch load.
                    imageIds=new int[ByteUtil.countBits(loadedImages)];
                    int imageIdx=0;
                    for(int image=0;image<516;image++)
                        if(ByteUtil.isBitSet(loadedImages,image))
                            imageIds[imageIdx++]=getImageResourceId(image);
                    ArchetypeCache.logArchetypeIndex("loadCharacter() loading this number of images from ResMgr",imageIds.length);
                    ResourceManager.loadAll(imageIds);
                } else {
                    ArchetypeCache.logArchetypeIndex("loadCharacter() freeing this number of images from ResMgr",imageIds.length);
                    // Releases the same id list that was loaded at the end of pass 0.
                    ResourceManager.releaseAll(imageIds);
                }
                pass++;
            }
        } else
            ArchetypeCache.logArchetypeIndex("loadCharacter() no need to load - already loaded is character",character);
    }
    
    
    private static boolean dumpCharacter(int archetype,int character)
    {
        if(characterLoaded[archetype][character]) {
            // The flag is cleared before the scan, so this character's own mask does not keep its
            // images alive.
            characterLoaded[archetype][character]=false;
            ArchetypeCache.logWithIndex("dumpCharacter() dumping character",character,"");
            ArchetypeCache.logInfo("dumpCharacter() searching for and losing references to unneeded images");
            Sprite sprite;
            for(int imageIndex=0;imageIndex<972;imageIndex++) {
                sprite= ArchetypeCache.getSpriteImage(imageIndex,false);
                if(sprite!=null) {
                    boolean imageUsed=false;
                    // An image is kept while any loaded character of any loaded archetype has its
                    // bit set; the scan stops at the first such character.
                    for(int arch=0;arch<9&&!imageUsed;arch++)
                        if(archetypeLoaded[arch])
                            for(int chr=0;chr<characterCounts[arch];chr++) {
                                if(characterLoaded[arch][chr]&&ByteUtil.isBitSet(characterImageMasks[arch][chr],imageIndex)) {
                                    imageUsed=true;
                                    break;
                                }
                            }
                    if(!imageUsed) {
                        // Only this image sprite's frame is removed, because several image sprites
                        // can share one Sprite through imageSpriteIndex. The slot is cleared only
                        // when no flags remain.
                        sprite.unloadFrame(getImageFlags(imageIndex));
                        if(!sprite.hasFlags())
                            ArchetypeCache.setSpriteImage(imageIndex,null);
                    }
                }
            }
            return true;
        } else {
            ArchetypeCache.logArchetypeIndex("dumpCharacter() no need to dump - already not loaded is character",character);
            return false;
        }
    }
    
    
    public static void setSpriteImage(int index,Sprite sprite)
    {
        // The index is an image sprite index, but the store goes to its shared slot, so every
        // image sprite with the same slot sees the change.
        spriteImages[imageSpriteIndex[index]]=sprite;
    }
    
    
    public static Sprite getSpriteImage(int index,boolean create)
    {
        // With create false, the result is null while no loaded character uses the slot.
        Sprite sprite=spriteImages[imageSpriteIndex[index]];
        if(create&&sprite==null) {
            sprite=new Sprite();
            setSpriteImage(index,sprite);
        }
        return sprite;
    }
    
    
    public static int getImageTint(int index)
    {
        return tintValues[imageSpriteIndex[index]];
    }
    
    
    public static byte getImageFlags(int index)
    {
        return imageSpriteFlags[index];
    }
    
    
    public static int getImageResourceId(int index)
    {
        int pack=0;
        // Subtracts pack sizes until the remainder fits inside a pack, which gives the pack
        // number. For example, with sizes {100,200,...} and index 250, 250 minus 100 leaves 150,
        // which is below 200, so the pack is 1. The index must be below the total of all pack
        // sizes.
        for(int remaining=index;remaining>=packSizes[pack];remaining-=packSizes[pack++]) {
            /* empty */
        }
        // The full index is added, not the remainder within the pack.
        return 571015756+pack*65536+index;
    }
    
    
    private static int tickCounterA=0;
    private static int tickCounterB=0;
    
    
    /**
     * Image counts for each of the six packs, used by getImageResourceId.
     */
    public static short[] packSizes;
    public static byte[][] palettes;
    public static short[] tintValues;
    /**
     * One Sprite per slot, null until a loading character needs it.
     */
    public static Sprite[] spriteImages;
    public static byte[] tintPalettes;
    /**
     * Maps each of the 972 image sprites to its tint and Sprite slot.
     */
    public static short[] imageSpriteIndex;
    public static byte[] imageSpriteFlags;
    public static byte[] imageSpriteExtra;
    public static int[] rectOffsets;
    public static short[] rectWidths;
    public static short[] rectHeights;
    public static byte[] rectFlags;
    public static short[] spritemapCounts;
    public static short[][] spritemapXs;
    public static short[][] spritemapYs;
    /**
     * An entry is set when loadArchetype starts and cleared by dumpArchetype, including after a
     * failed read.
     */
    public static boolean[] archetypeLoaded;
    public static short[] archetypeLayerCounts;
    public static byte[][] layerSpriteCounts;
    /**
     * After loading, each layer row holds spriteCount entries per character, in character order.
     */
    public static short[][][] layerSprites;
    public static int[][][] layerOffsets;
    public static short[] frameCounts;
    public static byte[][] frameSpriteCounts;
    public static short[][][] frameSprites;
    public static int[][][] frameOffsets;
    public static short[] animationCounts;
    public static short[][] animationFrameCounts;
    public static short[][][] animationFrames;
    public static int[][][] animationDurations;
    public static byte[] characterCounts;
    /**
     * The row for an archetype is null while that archetype is unloaded.
     */
    public static boolean[][] characterLoaded;
    /**
     * Bit sets over image sprite indices, one for each character.
     */
    public static byte[][][] characterImageMasks;
    public static byte[][] characterIds;
}
