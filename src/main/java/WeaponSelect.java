/**
 * Plays a sound chosen by HUD state: sound 7 by default, and sound 6 when a kind-23 object is
 * attached through slot 11 and the state is 1. With that attachment, states outside 0 to 3 play
 * nothing, and the state is printed to standard output.
 */
final class WeaponSelect {

    public static final boolean isWeaponEquipped(SceneObject sceneObject) {
        boolean set = false;
        int attachSlot = sceneObject.getSlot(11);
        if (attachSlot != -1) {
            int targetIndex = Attachment.getTarget(attachSlot);
            if (targetIndex != -1 && SceneObject.get(targetIndex).getKind() == 23) {
                set = true;
            }

        }
        return set;
    }

    public static final void selectWeapon(SceneObject so, int slot, short[] args) {
        // The script argument at the given index is passed through to playSound.
        short weaponSound = args[slot];
        ++slot;
        int soundId = 7;
        if (isWeaponEquipped(so)) {
            System.out.println(new StringBuffer().append("Hud.getCurrentWeapon ").append(GameHud.getState()).toString());
            switch (GameHud.getState()) {
                case 0:
                    soundId = 7;
                    break;
                case 1:
                    soundId = 6;
                    break;
                case 2:
                    soundId = 7;
                    break;
                case 3:
                    soundId = 7;
                    break;
                default:
                    return;
            }

        }
        SoundPlayer.playSound(so, soundId, weaponSound);
    }
}
