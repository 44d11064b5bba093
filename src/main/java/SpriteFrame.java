/**
 * One frame of a SpriteState's frame list.
 */
public class SpriteFrame {
}
