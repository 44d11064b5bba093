/**
 * Script handler that shows the object only when args[value] equals 1, and hides it otherwise.
 */
final class VisibilityScript {

	public static final void setVisibility(SceneObject obj, int value, short[] args) {
		
		int scriptFlag = args[value];
		value++;
		
		
        obj.setVisible(scriptFlag == 1);
    }
}
