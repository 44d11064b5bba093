/**
 * Reads two operands from code at pc: an event number and a kind. It takes this object's position
 * and box, then walks the actors of that kind. Each other actor that descends from the kind and is
 * shown gets event operand+125 if the boxes overlap, with overlap tested in both argument orders.
 */
final class Collision {
    public static final void checkHits(SceneObject obj, int pc, short[] code) {
        short aa_arg0 = code[pc++];
        short aa_arg1 = code[pc++];
        int[] a_aabb = new int[4];
        int[] a_pos = new int[2];
        int[] b_aabb = new int[4];
        int[] b_pos = new int[2];

        obj.fillPosition(a_pos, a_aabb);

        int autoEnt = Actors.firstOfKind(aa_arg1);
        int endEnt = Actors.endOfKind(aa_arg1, autoEnt);

        while(autoEnt != endEnt) {
            int eventAffbA = -1;
            int eventAffbB = -1;

            do {
                eventAffbA = Actors.getObjectIndex(autoEnt);
                int b_target_idx = eventAffbA;
                SceneObject b_target = SceneObject.get(b_target_idx);

                if(eventAffbA != obj.poolIndex && TableData.isAncestor(Actors.typeAt(autoEnt), aa_arg1) && b_target.fillPosition(b_pos, b_aabb) && b_target.isFrameShown()) {
                    if(CollisionMath.rectsOverlap(a_aabb, a_pos, b_aabb, b_pos) || CollisionMath.rectsOverlap(b_aabb, b_pos, a_aabb, a_pos)) {
                        Actors.sendEventTo(autoEnt, aa_arg0 + 125);
                    }
                }

                eventAffbB = Actors.getObjectIndex(autoEnt);
            } while(eventAffbA != eventAffbB && eventAffbB != -1);

            autoEnt = Actors.nextOfKind(aa_arg1, autoEnt);
        }

    }
}
