final class Settings {
    /**
     * Reads seven operands: a last one of 1 clears the actors, four others set up the choices
     * screen, and a non-zero sixth dims its background.
     */
    public static final void applySettings(SceneObject obj, int pc, short[] code) {
        short bg_type = code[pc++];
        short frame_anim = code[pc++];
        short frame_start = code[pc++];
        short frame_a = code[pc++];
        short frame_b = code[pc++];
        short flags = code[pc++];
        short clear_flag = code[pc++];
        if (clear_flag == 1)
            Actors.clear();
        MessageScreen.openChoices(0, frame_b, frame_anim, frame_start, frame_a);
        MessageScreen.dimBackground = flags != 0;
    }
}
