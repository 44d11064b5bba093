public class BitMixer
{
  public static int mix(int paramInt1, int paramInt2)
  {
    // The second argument's top bits, shifted right by 2, set how far bits 1 and 0 of the first
    // move; the result is XORed into the second.
    return paramInt2 ^ (paramInt1 & 0x4 | paramInt1 << (paramInt2 >> 2) & 0x2 | paramInt1 >> (paramInt2 >> 2) & 0x1);
  }
}
