/**
 * Keeps bit 2 of transform, shifts bits by imageFlags >> 2, XORs into imageFlags.
 */
public class BitMixer
{
  public static int mix(int transform, int imageFlags)
  {
    return imageFlags ^ (transform & 0x4 | transform << (imageFlags >> 2) & 0x2 | transform >> (imageFlags >> 2) & 0x1);
  }
}
