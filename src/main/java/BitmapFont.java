import java.io.DataInputStream;

import javax.microedition.lcdui.Font;

public class BitmapFont {
   private Font font;
   private int color;
   public int wWidth;
   public int baseline;
   private boolean shadow;
   private int yOffset;
   private int height;
   private int spacing;
   private Sprite glyphImage;
   private int glyphCount;
   private int[] charCodes;
   private int[] charIndex;
   private short[] glyphOffX;
   private short[] glyphOffY;
   private byte[] glyphX;
   private byte[] glyphY;
   private byte[] glyphLeft;
   private byte[] glyphTop;
   private byte[] glyphAdvance;
   private byte[] extraLeft;
   private byte[] extraAdvance;
   private int trailingPad;
   private static final char[] accentChars = "\u010d\u010c\u017e\u017d\u016f\u016e\u0159\u0158\u00e9\u00c9\u00e0\u00c0\u00f3\u00d3\u00e7\u00c7\u00e3\u00c3\u00e1\u00c1\u00fa\u00da\u00ed\u00cd\u00f1\u00d1\u00e2\u00c2\u00ea\u00ca\u00ee\u00ce\u00f4\u00d4\u00fb\u00db\u00f6\u00d6\u00e8\u00c8\u00f2\u00d2\u00fc\u00dc\u00e4\u00c4\u00f5\u00d5\u00f9\u00d9\u00ec\u00cc".toCharArray();

   public BitmapFont(long spec) {
      // a top 24 bits of all ones marks a system font spec, otherwise the high and low words are resource ids
      if ((spec & -1099511627776L) == -1099511627776L) {
         this.configure(Font.getFont((int)(spec & 96L), (int)(spec & 7L), (int)(spec & 24L)), (spec & 128L) != 0L, (int)((spec & 3840L) >> 8), (int)((spec & 61440L) >> 12), (int)((spec & 1099511562240L) >> 16));
      } else {
         this.loadFromStream((int)(spec >>> 32), (int)(spec & -1L));
      }

   }

   private void configure(Font font, boolean shadow, int extraHeight, int yOffset, int color) {
      this.font = font;
      this.color = color;
      this.yOffset = yOffset;
      this.shadow = shadow;
      this.height = font.getHeight() + extraHeight + yOffset;
      this.baseline = font.getBaselinePosition() + yOffset;
      this.wWidth = font.charWidth('W');

   }

   private void loadFromStream(int imageId, int dataId) {
      try {
         this.glyphImage = new Sprite(SpriteBytes.loadSpriteBytes(imageId));
         DataInputStream stream = new DataInputStream(ResourceManager.openStream(dataId));
         stream.readUnsignedByte();
         stream.readUnsignedByte();
         stream.readUnsignedByte();
         stream.readUnsignedByte();
         this.baseline = stream.readUnsignedByte();
         this.height = stream.readUnsignedByte();
         this.spacing = stream.readByte();
         stream.readByte();
         int mainCount = stream.readUnsignedShort();
         int extraCount = stream.readUnsignedShort();
         this.glyphCount = mainCount + extraCount;
         this.charCodes = new int[this.glyphCount];
         this.charIndex = new int[this.glyphCount];
         this.glyphOffX = new short[mainCount];
         this.glyphOffY = new short[mainCount];
         this.glyphX = new byte[mainCount];
         this.glyphY = new byte[mainCount];
         this.glyphLeft = new byte[mainCount];
         this.glyphTop = new byte[mainCount];
         this.glyphAdvance = new byte[mainCount];
         this.extraLeft = new byte[extraCount];
         this.extraAdvance = new byte[extraCount];
         char[] mainChars = stream.readUTF().toCharArray();

         for(int i = 0; i < mainCount; ++i) {
            this.glyphOffX[i] = stream.readShort();
            this.glyphOffY[i] = stream.readShort();
            this.glyphX[i] = stream.readByte();
            this.glyphY[i] = stream.readByte();
            this.glyphLeft[i] = stream.readByte();
            this.glyphTop[i] = stream.readByte();
            this.glyphAdvance[i] = stream.readByte();
            stream.readByte();
         }

         char[] extraChars = stream.readUTF().toCharArray();

         for(int i = 0; i < extraCount; ++i) {
            this.extraLeft[i] = stream.readByte();
            this.extraAdvance[i] = stream.readByte();
         }

         stream.close();
         int pos = 0;
         int mainPos = 0;

         // merge both sorted character lists; positive indices point to glyphs, negative ones to extra entries
         for(int extraPos = 0; pos < this.glyphCount; ++pos) {
            if (extraPos == extraCount || mainPos < mainCount && mainChars[mainPos] < extraChars[extraPos]) {
               this.charIndex[pos] = mainPos + 1;
               this.charCodes[pos] = mainChars[mainPos++];
            } else {
               this.charIndex[pos] = -extraPos - 1;
               this.charCodes[pos] = extraChars[extraPos++];
            }
         }
      } catch (Exception e) {
      }

   }

   private int findGlyph(char c) {
      int found = RandomUtil.binarySearch(this.charCodes, c, -1, this.glyphCount - 1);
      return found >= 0 ? this.charIndex[found] : 0;
   }

   public int getHeight() {
      return this.height;
   }

   public int stringWidth(String text) {
      return this.substringWidth(text, 0, text.length());
   }

   public int substringWidth(String text, int offset, int length) {
      if (this.font != null) {
         return this.font.substringWidth(text, offset, length);
      } else {
         int total = 0;
         if (text != null) {
            int end = offset + length;

            for(int i = offset; i < end; ++i) {
               total += this.charWidth(text.charAt(i));
            }
         }

         return total - this.trailingPad;
      }
   }

   public int charWidth(char c) {
      if (this.font != null) {
         return this.font.charWidth(c);
      } else if (c == 1) {
         return 0;
      } else if (c == 2) {
         return 1;
      } else {
         int result = 0;
         int glyph = this.findGlyph(c);
         if (glyph > 0) {
            result = this.glyphAdvance[glyph - 1] + this.spacing;
         } else if (glyph < 0) {
            result = this.extraAdvance[-1 - glyph];
         }

         return result;
      }
   }

   public int charsWidth(char[] chars, int offset, int length) {
      int total = 0;
      int end = offset + length;

      for(int i = offset; i < end; ++i) {
         total += this.charWidth(chars[i]);
      }

      return total;
   }

   public void drawStringTopLeft(String text, int x, int y) {
      this.drawCharsInClip(text.toCharArray(), 0, text.length(), x, y, Screen.getClipX(), Screen.getClipY(), Screen.getClipWidth(), Screen.getClipHeight(), 20);
   }

   public void drawString(String text, int x, int y, int anchor) {
      this.drawCharsInClip(text.toCharArray(), 0, text.length(), x, y, Screen.getClipX(), Screen.getClipY(), Screen.getClipWidth(), Screen.getClipHeight(), anchor);
   }

   public void drawChars(char[] chars, int x, int y, int anchor) {
      this.drawCharsInClip(chars, 0, chars.length, x, y, Screen.getClipX(), Screen.getClipY(), Screen.getClipWidth(), Screen.getClipHeight(), anchor);
   }

   public void drawCharsInClip(char[] chars, int offset, int length, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight, int anchor) {
      ClipStack.pushClip();

      try {
         int textY = y + this.yOffset;
         int textWidth;
         if (this.font != null) {
            textWidth = this.charsWidth(chars, offset, length);
            if ((anchor & 1) > 0) {
               x -= textWidth >> 1;
            } else if ((anchor & 8) > 0) {
               x -= textWidth;
            }

            if ((anchor & 32) > 0) {
               textY -= this.height;
            }

            if ((anchor & 64) > 0) {
               textY -= this.baseline;
            } else if ((anchor & 2) > 0) {
               textY -= this.height >> 1;
            }

            Screen.setFont(this.font);
            if (this.shadow) {
               int savedColor = Screen.getColor();
               Screen.setColor(0);
               Screen.drawChars(chars, offset, length, x + 1, textY + 1, 20);
               Screen.setColor(savedColor);
            } else if (this.color != 16777214) {
               Screen.setColor(this.color);
            }

            Screen.drawChars(chars, offset, length, x, textY, 20);
         } else {
            textWidth = this.charsWidth(chars, offset, length);
            if ((anchor & 1) != 0) {
               x -= textWidth >> 1;
            } else if ((anchor & 8) != 0) {
               x -= textWidth;
            }

            if ((anchor & 32) != 0) {
               textY -= this.height;
            } else if ((anchor & 64) != 0) {
               textY -= this.baseline;
            } else if ((anchor & 2) > 0) {
               textY -= this.height >> 1;
            }

            int end = offset + length;

            for(int i = offset; i < end; ++i) {
               if (chars[i] != 1) {
                  if (chars[i] == 2) {
                     ++x;
                  } else {
                     int glyph = this.findGlyph(chars[i]);
                     if (glyph > 0) {
                        --glyph;
                        int glyphWidth = this.glyphX[glyph];
                        int glyphHeight = this.glyphY[glyph];
                        int left = this.glyphLeft[glyph];
                        int top = this.glyphTop[glyph];
                        int advance = this.glyphAdvance[glyph];
                        int drawX = x + left;
                        int drawY = textY + top;
                        int visibleX = Math.max(drawX, clipX);
                        int visibleY = Math.max(drawY, clipY);
                        int visibleWidth = clipWidth < 0 ? drawX + glyphWidth : Math.min(drawX + glyphWidth, clipX + clipWidth);
                        visibleWidth -= visibleX;
                        int visibleHeight = clipHeight < 0 ? drawY + glyphHeight : Math.min(drawY + glyphHeight, clipY + clipHeight);
                        visibleHeight -= visibleY;
                        if (visibleWidth > 0 && visibleHeight > 0) {
                           Screen.setClip(visibleX, visibleY, visibleWidth, visibleHeight);
                           this.glyphImage.draw(x + left - this.glyphOffX[glyph], textY + top - this.glyphOffY[glyph]);
                        }

                        x += advance + this.spacing;
                     } else if (glyph < 0) {
                        x += this.extraAdvance[-1 - glyph];
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
      }

      ClipStack.popClip();
   }

   public char[][] wrapText(String text, int maxWidth) {
      int pos = 0;
      int lineWidth = 0;
      int lineStart = 0;
      int breakPos = 0;
      int length = text.length();
      StringBuffer starts = new StringBuffer(200);
      StringBuffer lengths = new StringBuffer(200);
      StringBuffer widths = new StringBuffer(200);
      char[] chars = text.toCharArray();

      while(true) {
         while(pos < length) {
            int widthBefore;
            switch(chars[pos]) {
            case '\u0003':
            case '\u000b':
            case '\f':
               if (lineWidth == 0) {
                  ++pos;
                  continue;
               }
            case ' ':
               breakPos = pos;
               break;
            case '\n':
               starts.append((char)lineStart);
               lengths.append((char)(pos - lineStart));
               widths.append((char)lineWidth);
               lineWidth = 0;
               ++pos;
               breakPos = pos;
               lineStart = pos;
               continue;
            }

            widthBefore = lineWidth;
            lineWidth += this.charWidth(chars[pos]);
            if (lineWidth >= maxWidth) {
               starts.append((char)lineStart);
               widths.append((char)widthBefore);
               if (lineStart == breakPos) {
                  lengths.append((char)(pos - lineStart));
                  breakPos = pos;
                  lineWidth = this.charWidth(chars[pos]);
               } else {
                  lengths.append((char)(breakPos - lineStart));
                  if (chars[breakPos] == ' ') {
                     ++breakPos;
                  }

                  lineWidth = this.charsWidth(chars, breakPos, pos + 1 - breakPos);
               }

               lineStart = breakPos;
            }

            ++pos;
         }

         if (length - lineStart > 0) {
            starts.append((char)lineStart);
            lengths.append((char)(length - lineStart));
            widths.append((char)this.charsWidth(chars, lineStart, length - lineStart));
         }

         return new char[][]{chars, starts.toString().toCharArray(), lengths.toString().toCharArray(), widths.toString().toCharArray()};
      }
   }
}
