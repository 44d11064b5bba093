/**
 * Finds target objects among the active actors for a searcher, and keeps a per-searcher target
 * record in SceneObject.flags at a given slot offset. Every search skips the searcher itself and
 * frozen items, and keeps only items whose renderable state equals is_active_search. findNearest
 * picks a random match inside a distance band, while findNearestInRange and findNearestExact
 * return the closest match and let a type1 hit take over from type2. updateTarget picks which
 * search to run, sends event 210 or 211 when the target changes, and turns the searcher toward the
 * target. The static vectors are scratch buffers that every call overwrites.
 */
final class NearestObjectFinder
{
    /**
     * search_type 0 to 3 selects which of these kinds an item must descend from.
     */
    private static final int[] typeIds=new int[]{
        137,138,139,140
    };
    /** Searches the globally active objects pool for an object of a given type
     * within the given distance band and in line of sight, picking one of the
     * matches at random. Returns the object's poolIndex, or -1 if none was found. */
    public final static int findNearest(SceneObject searcher,boolean is_active_search
                                        ,int min_dist,int search_distance,int search_type)
    {
        short closest_object=-1;
        int searcherPoolIndex=searcher.getPoolIndex();
        // Both distances are given in whole units and scaled by 1024. For example, 3 becomes 3072.
        min_dist=min_dist*1024;
        search_distance=search_distance*1024;
        originVect[0]=searcher.getX();
        originVect[1]=searcher.getY();
        
        int match_counter=0;
        for(int i=0;i<Actors.count;i++) {
            SceneObject item=SceneObject.get(Actors.getObjectIndex(i));
            int typeID=item.getKind();
            if(item.poolIndex==searcherPoolIndex||item.isFrozen()) {
                continue;
            }
            if(item.isRenderable()!=is_active_search)
                continue;
            if(TableData.isAncestor(typeID,typeIds[search_type])) {
                itemPosVect[0]=item.getX();
                itemPosVect[1]=item.getY();
                vectorA[0]=Math.abs(itemPosVect[0]-searcher.getX());
                vectorA[1]=Math.abs(itemPosVect[1]-searcher.getY());
                // The box test rejects far items before the length is computed.
                if(vectorA[0]<search_distance&&vectorA[1]<search_distance) {
                    int distance=FixedMath.length(vectorA);
                    // An item counts only if its distance is strictly above the minimum and at
                    // most the limit.
                    if(distance>min_dist&&distance<=search_distance) {
                        // A hitTest result of 0 is what counts as a clear line here.
                        if(GameMap.hitTest(originVect,itemPosVect,vectorB)==0) {
                            match_counter++;
                        }
                    }
                }
            }
        }
        if(match_counter>0) {
            if(match_counter==1)
                match_counter=0;
            else {
                // match_counter now holds the position among the matches that will be returned.
                match_counter=RandomUtil.range(0,match_counter);
            }
            int seen=0;
            // The second pass repeats the first pass's filter exactly, so its count of matches
            // lines up with the first pass. For example, with 3 matches and a draw of 1, the
            // second matching item in actor order is returned.
            for(int i=0;i<Actors.count&&seen<=match_counter;i++) {
                SceneObject item=SceneObject.get(Actors.getObjectIndex(i));
                int typeID=item.getKind();
                if(item.poolIndex==searcherPoolIndex||item.isFrozen()) {
                    continue;
                }
                if(item.isRenderable()!=is_active_search)
                    continue;
                if(TableData.isAncestor(typeID,typeIds[search_type])) {
                    itemPosVect[0]=item.getX();
                    itemPosVect[1]=item.getY();
                    vectorA[0]=Math.abs(itemPosVect[0]-searcher.getX());
                    vectorA[1]=Math.abs(itemPosVect[1]-searcher.getY());
                    if(vectorA[0]<search_distance&&vectorA[1]<search_distance) {
                        int distance=FixedMath.length(vectorA);
                        if(distance>min_dist&&distance<=search_distance) {
                            if(GameMap.hitTest(originVect,itemPosVect,vectorB)==0) {
                                if(seen==match_counter) {
                                    closest_object=item.poolIndex;
                                }
                                seen++;
                            }
                        }
                    }
                }
            }
        }
        return closest_object;
    }
    
    
    public final static int findNearestInRange(SceneObject searcher,boolean is_active_search
                                               ,int type1,int type2,int search_distance
                                               ,int use_gamemap)
    {
        // Returns -1 at once while the searcher's frame is not shown.
        if(!searcher.isFrameShown())
            return -1;
        
        short closestObject_id=-1;
        int searcherPoolIndex=searcher.getPoolIndex();
        // Starting at the limit means only items strictly nearer than search_distance can be
        // chosen. Unlike findNearest, the distance here is not scaled.
        int min_dist=search_distance;
        originVect[0]=searcher.getX();
        originVect[1]=searcher.getY();
        
        /* only type1 is searched if both types are identical or type2 is unset */
        boolean exclusive_search=(type1==type2)||type2==-1;
        
        for(int i=0;i<Actors.count;i++) {
            SceneObject item=SceneObject.get(Actors.getObjectIndex(i));
            int typeID=item.getKind();
            if(item.poolIndex==searcherPoolIndex||item.isFrozen()) {
                continue;
            }
            if(item.isRenderable()!=is_active_search)
                continue;
            
            int match_kind=0;
            if(TableData.isAncestor(typeID,type1))
                match_kind=1;
            else if(!exclusive_search&&TableData.isAncestor(typeID,type2))
                match_kind=2;
            if(match_kind>0) { /* possible candidate */
                itemPosVect[0]=item.getX();
                itemPosVect[1]=item.getY();
                vectorA[0]=Math.abs(itemPosVect[0]-searcher.getX());
                vectorA[1]=Math.abs(itemPosVect[1]-searcher.getY());
                // Box test on the absolute x and y differences before the length is taken.
                if(vectorA[0]<search_distance&&vectorA[1]<search_distance) {
                    // Once the first type1 item inside the box appears, type2 items stop matching
                    // and the nearest distance goes back to the limit. A type2 result chosen
                    // earlier still stands if no later type1 item passes line of sight.
                    if(!exclusive_search&&match_kind==1) {
                        /* type1 takes priority once found */
                        min_dist=search_distance;
                        exclusive_search=true;
                    }
                    
                    int distance=FixedMath.length(vectorA);
                    if(distance>=0&&distance<min_dist) {
                        // A use_gamemap of 0 skips the line-of-sight test, so the nearest match in
                        // range wins.
                        if(use_gamemap==0||GameMap.hitTest(originVect,itemPosVect,vectorB)==0) {
                            closestObject_id=item.poolIndex;
                            min_dist=distance;
                        }
                    }
                }
            }
        }
        return closestObject_id;
    }
    
    
    /**
     * Works like findNearestInRange, but with no distance limit and counting only dirty items.
     * exact_matches_only is passed on to CollisionEventCommand.valuesMatch.
     */
    public final static int findNearestExact(SceneObject searcher,boolean is_active_search
                                             ,int type1,int type2,int use_gamemap
                                             ,boolean exact_matches_only)
    {
        if(!searcher.isFrameShown())
            return -1;
        
        short nearest_id=-1;
        int searcherPoolIndex=searcher.getPoolIndex();
        // Any non-negative distance can be chosen at first.
        int min_dist=Integer.MAX_VALUE;
        originVect[0]=searcher.getX();
        originVect[1]=searcher.getY();
        
        boolean exclusive_search=(type1==type2)||type2==-1;
        
        for(int n=0;n<Actors.count;n++) {
            SceneObject item=SceneObject.get(Actors.getObjectIndex(n));
            int typeID=item.getKind();
            if(item.poolIndex==searcherPoolIndex||item.isFrozen())
                continue;
            if(item.isRenderable()!=is_active_search)
                continue;
            
            int match_kind=0;
            if(CollisionEventCommand.valuesMatch(typeID,type1,exact_matches_only))
                match_kind=1;
            else if(!exclusive_search&&CollisionEventCommand.valuesMatch(typeID,type2,exact_matches_only))
                match_kind=2;
            
            if(match_kind>0) { /* possible candidate */
                // The dirty check comes before the priority switch, so a non-dirty type1 item does
                // not stop type2 items from matching.
                if(!item.isDirty()) /* skip non dirty objects */
                    continue;
                
                if(!exclusive_search&&match_kind==1) {
                    /* type1 takes priority once found */
                    min_dist=Integer.MAX_VALUE;
                    exclusive_search=true;
                }
                
                itemPosVect[0]=item.getX();
                itemPosVect[1]=item.getY();
                // Unlike the other searches, no box test is applied; the signed differences go
                // straight to the length.
                vectorA[0]=itemPosVect[0]-searcher.getX();
                vectorA[1]=itemPosVect[1]-searcher.getY();
                int distance=FixedMath.length(vectorA);
                if(distance>=0)
                    if(distance<min_dist) {
                        if(use_gamemap==0||GameMap.hitTest(originVect,itemPosVect,vectorB)==0) {
                            nearest_id=item.poolIndex;
                            min_dist=distance;
                        }
                    }
            }
        }
        return nearest_id;
    }
    
    
    public final static int findNearestDefault(SceneObject searcher,boolean is_active_search
                                               ,int type1,int type2,int use_gamemap)
    {
        // Same search with exact matching enabled.
        return findNearestExact(searcher,is_active_search,type1,type2
                                ,use_gamemap,true);
    }
    
    
    public final static void initTarget(SceneObject searcher,int offset)
    {
        // Clearing the last target means the first update sends event 210 if it finds a target,
        // and sends nothing if it finds none.
        setLastAngle(offset,-1);
        setLastTarget(offset,-1);
        // The stored target field is scaled by the tile width, so this must run once per record; a
        // second call would scale it again.
        setTarget(offset,getTarget(offset)*Resources.tileWidth);
        updateTarget(searcher,offset,0);
    }
    
    
    public final static void updateTarget(SceneObject searcher,int offset,int unused)
    {
        int searcherPoolIndex=searcher.getPoolIndex();
        int target_id=-1;
        int stateIndex=-1;
        boolean is_active_search=false;
        // When the searcher has an attachment slot, the attached object decides the search mode
        // and may supply a state index from its slot 38. Otherwise the searcher's own visibility
        // decides.
        int attachSlot=searcher.getSlot(11);
        if(attachSlot!=-1) {
            SceneObject target=SceneObject.get(Attachment.getTarget(attachSlot));
            if(target.getKind()!=-1) {
                is_active_search=target.isRenderable();
            }
            int stateSlot=target.getSlot(38);
            if(stateSlot!=-1) {
                stateIndex=ActorStateUtil.getStateSlot(stateSlot);
            }
        } else {
            is_active_search=searcher.isVisible();
        }
        // A dirty searcher, or a target field of -1, uses the searches with no distance limit. The
        // state index is tried first as type1, then the two type fields. The field at +3 is passed
        // as use_gamemap.
        if(searcher.isDirty()||getTarget(offset)==-1) {
            if(stateIndex!=-1) {
                target_id=findNearestExact(searcher,is_active_search,stateIndex
                                           ,-1,getTargetRange(offset),false);
            }
            if(target_id==-1) {
                target_id=findNearestDefault(searcher,is_active_search
                                             ,getTargetX(offset),getTargetY(offset)
                                             ,getTargetRange(offset));
            }
        } else {
            // Otherwise the search is bounded by the target field used as a distance.
            target_id=findNearestInRange(searcher,is_active_search
                                         ,getTargetX(offset),getTargetY(offset),
                                         getTarget(offset),getTargetRange(offset));
        }
        // Events fire only on a change: 210 when a target is found and 211 when it is lost.
        if(target_id!=getLastTarget(offset)) {
            setLastTarget(offset,target_id);
            if(target_id!=-1)
                Actors.sendEvent(searcherPoolIndex,210);
            else
                Actors.sendEvent(searcherPoolIndex,211);
        }
        if(target_id!=-1) {
            // An attachment whose flag B is 1 keeps the searcher from turning toward the target.
            if(attachSlot!=-1&&Attachment.getFlagB(attachSlot)==1)
                return;
            GameEntity target=SceneObject.get(target_id);
            int searcherX=searcher.getX();
            int searcherY=searcher.getY();
            int targetX=target.getX();
            int targetY=target.getY();
            // The vector points from the target to the searcher and is compared with the fixed
            // axis (0,1024).
            vectorOfMotion[0]=searcherX-targetX;
            vectorOfMotion[1]=searcherY-targetY;
            unitVector[0]=0;
            unitVector[1]=1024;
            if(vectorOfMotion[0]!=0||vectorOfMotion[1]!=0) {
                // A positive x component takes 360 minus the angle between the two vectors, so the
                // two sides of the axis give different headings. For example, 90 becomes 270.
                int new_angle
                    =vectorOfMotion[0]>0
                     ?360-FixedMath.angleBetween(vectorOfMotion,unitVector)
                     :FixedMath.angleBetween(vectorOfMotion,unitVector);
                // The searcher is moved only when the heading changes and it has a slot of kind
                // 15.
                if(new_angle!=getLastAngle(offset)) {
                    int moveSlot=searcher.getSlot(15);
                    if(moveSlot!=-1)
                        DirectionTable.moveActor(searcher,moveSlot,new_angle);
                    setLastAngle(offset,new_angle);
                }
            }
        }
    }
    
    
    public final static void resetTarget(SceneObject searcher,int stateSlot)
    {
    }
    
    
    /**
     * The record at stateSlot covers flags stateSlot+1 to stateSlot+6: two type fields, a range
     * field, the target, the last target and the last angle.
     */
    public final static int getTargetX(int stateSlot)
    {
        return SceneObject.flags[stateSlot+1];
    }
    
    
    public final static int getTargetY(int stateSlot)
    {
        return SceneObject.flags[stateSlot+2];
    }
    
    
    public final static int getTargetRange(int stateSlot)
    {
        return SceneObject.flags[stateSlot+3];
    }
    
    
    public final static int getTarget(int stateSlot)
    {
        return SceneObject.flags[stateSlot+4];
    }
    
    
    public final static void setTarget(int stateSlot,int value)
    {
        SceneObject.flags[stateSlot+4]=value;
    }
    
    
    public final static int getLastTarget(int stateSlot)
    {
        return SceneObject.flags[stateSlot+5];
    }
    
    
    public final static void setLastTarget(int stateSlot,int value)
    {
        SceneObject.flags[stateSlot+5]=value;
    }
    
    
    public final static int getLastAngle(int stateSlot)
    {
        return SceneObject.flags[stateSlot+6];
    }
    
    
    public final static void setLastAngle(int stateSlot,int value)
    {
        SceneObject.flags[stateSlot+6]=value;
    }
    
    
    /**
     * Scratch vectors shared by every search; vectorB receives the output of hitTest.
     */
    public static int[] vectorA=new int[2];
    public static int[] vectorB=new int[2];
    public static int[] vectorOfMotion=new int[2];
    public static int[] unitVector=new int[2];
    
    
    public static final int typeMask=SceneObject.SIZE_4X;
    public static int[] itemPosVect=new int[2];
    /**
     * Holds the searcher's position, set at the start of each search and passed to hitTest.
     */
    public static int[] originVect=new int[2];
}
