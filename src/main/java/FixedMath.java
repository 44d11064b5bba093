/**
 * Integer fixed-point trigonometry and 2D vector helpers in which 1.0 is represented as 1024. sin
 * and cos take whole degrees and read a quarter-wave byte table built on first use. tableAngle
 * maps a clamped value to degrees through a second lazy table, and angleBetween chains dot, length
 * and complementAngle. lineIntersect works in three shared static scratch arrays, so calls must
 * not overlap across threads.
 */
public class FixedMath
{
    /**
     * Indexed by whole degrees 0 to 89 and read as unsigned bytes; sin builds it on first use.
     */
    public static byte[] sinTable;
    public static int[] curveTable;
    private static final long[] tmpA = new long[2];
    private static final long[] tmpB = new long[2];
    private static final long[] tmpC = new long[2];

    public FixedMath()
    {
    }

    public static void initSinTable()
    {
        sinTable = new byte[] {
            0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44, 48, 
            53, 57, 61, 66, 70, 74, 79, 83, 87, 91, 95, 100, 
            104, 108, 112, 116, 120, 124, -128, -125, -121, -117, -113, -110, 
            -106, -102, -99, -95, -92, -89, -85, -82, -79, -75, 
            -72, -69, -66, -63, -60, -58, -55, -52, -49, -47, 
            -44, -42, -39, -37, -35, -33, -30, -28, -26, -24, 
            -23, -21, -19, -18, -16, -14, -13, -12, -10, -9, 
            -8, -7, -6, -5, -4, -4, -3, -2, -2, -1, 
            -1, -1, -1, -1, -1
        };
    }

    private static void initCurveTable()
    {
        curveTable = new int[] {
            0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 
            13, 15, 16, 17, 18, 19, 21, 22, 23, 24, 26, 27, 
            28, 30, 31, 32, 34, 35, 36, 38, 39, 41, 42, 44, 
            46, 47, 49, 51, 53, 55, 57, 59, 61, 64, 66, 70, 
            73, 78, 90
        };
    }

    public static final int clamp(int u)
    {
        if(u < -1024)
        {
            u = -1024;
        } else
        if(u > 1024)
        {
            u = 1024;
        }
        return u;
    }

    /**
     * Folds the angle into 0..90, reads the table there, and restores the sign with two flags: s
     * for a negative input, k for the half past 180.
     */
    public static final int sin(int uTheta)
    {
        int s = 0;
        int k = 0;
        if(uTheta < 0)
        {
            uTheta = -uTheta;
            s = 1;
        }
        for(; uTheta >= 360; uTheta -= 360);
        if(uTheta > 180)
        {
            uTheta = 360 - uTheta;
            k = 1;
        }
        if(uTheta > 90 && uTheta <= 180)
        {
            uTheta = 180 - uTheta;
        }
        // Runs at most once: offsets 0..89 read the table and return, while exactly 90 skips to
        // the full-scale value below.
        for(int offset = (uTheta * 90) / 90; offset < 90; offset = 90)
        {
            if(sinTable == null)
            {
                initSinTable();
            }
            int byteval = unsignedByte(sinTable[offset]);
            if(k != 0)
            {
                byteval *= -1;
            }
            if(s != 0)
            {
                byteval *= -1;
            }
            return byteval << 2;
        }

        // Exactly 90 degrees gives 256 << 2 = 1024; for example sin(-270) sets s, mirrors 270 to
        // 90 with k set, and the two sign flips cancel, so it returns 1024.
        int mult = 256;
        if(k != 0)
        {
            mult *= -1;
        }
        if(s != 0)
        {
            mult *= -1;
        }
        return mult << 2;
    }

    public static final int cos(int theta)
    {
        return sin(theta + 90);
    }

    public static final int tableAngle(int dpu)
    {
        int s = 0;
        int u = clamp(dpu);
        if(u < 0)
        {
            u *= -1;
            s = 1;
        }
        if(curveTable == null)
        {
            initCurveTable();
        }
        // Scales 0..1024 onto table indexes; with 51 entries, u = 512 gives (512 * 50) >> 10 = 25
        // and u = 1024 gives the last entry.
        int offset = (u * (curveTable.length - 1)) >> 10;
        int out = curveTable[offset];
        if(s != 0)
        {
            out *= -1;
        }
        return out;
    }

    public static final int complementAngle(int duc)
    {
        return 90 - tableAngle(duc);
    }

    public static final int sqrt(int square)
    {
        if(square < 0)
        {
            return 65535;
        }
        if(square == 0)
        {
            return 0;
        }
        int c = 1;
        c = square << 2;
        int u1 = square << 2;
        int u0;
        // Newton iteration on 4 * square, halved at the end
        while(c > (u0 = (c + u1 / c) / 2)) 
        {
            c = u0;
        }
        // For square 9 the estimates run 36, 18, 10, 6 and settle at 6, so the result is 6 >>> 1 =
        // 3.
        return u0 >>> 1;
    }

    /**
     * Scales each component by 1024 before dividing, so a vector whose magnitude equals length
     * comes out at magnitude 1024; length must be nonzero.
     */
    public static final void divideVector(int result[], int vector[], int length)
    {
        result[0] = (vector[0] << 10) / length;
        result[1] = (vector[1] << 10) / length;
    }

    public static final void normalize(int result[], int u[])
    {
        int mag = length(u);
        if(mag != 0)
        {
            divideVector(result, u, mag);
        } else
        {
            result[0] = result[1] = 0;
        }
    }

    public static final int angleBetween(int u1[], int u2[])
    {
        int vangle = dot(u1, u2) << 10;
        vangle /= (length(u1) * length(u2)) >> 10;
        vangle = complementAngle(vangle);
        return vangle;
    }

    public static final int length(int u[])
    {
        // Shifting by 5 before squaring and back after the root trades low-bit precision for
        // range; for example (3072, 4096) becomes (96, 128), then root 160, then result 5120.
        int a = u[0] >> 5;
        a *= a;
        int b = u[1] >> 5;
        b *= b;
        int q = a + b;
        int mag = sqrt(q);
        mag <<= 5;
        return mag;
    }

    public static final int dot(int u1[], int u2[])
    {
        int x1 = u1[0];
        int y1 = u1[1];
        int x2 = u2[0];
        int y2 = u2[1];
        // Each product is shifted by 10 on its own, which keeps the sum in the 1024 scale; dot
        // forms the products in int, while dotLong forms them in long.
        int x = x1 * x2 >> 10;
        int y = y1 * y2 >> 10;
        int out = x + y;
        return out;
    }

    public static final long dotLong(int u1[], int u2[])
    {
        long x1 = u1[0];
        long y1 = u1[1];
        long x2 = u2[0];
        long y2 = u2[1];
        long x = (x1 * x2) >> 10;
        long y = (y1 * y2) >> 10;
        long out = x + y;
        return out;
    }

    // Stores the fixed-point parameters along both segments in out
    public static final boolean lineIntersect(int out[], int start[], int end[], int seg[], int seg2[])
    {
        boolean validIntersection = false;
        tmpA[0] = end[0] - start[0];
        tmpA[1] = end[1] - start[1];
        tmpB[0] = seg2[0] - seg[0];
        tmpB[1] = seg2[1] - seg[1];
        // det is the cross product of the two direction vectors; when it is 0 the lines are
        // parallel or a segment has no length, and out is left unchanged.
        long det = tmpA[0] * tmpB[1] - tmpA[1] * tmpB[0];
        if(det != 0L)
        {
            tmpC[0] = seg[0] - start[0];
            tmpC[1] = seg[1] - start[1];
            // Both parameters are scaled by 1024, so values in 0..1024 lie on the matching
            // segment; two segments crossing at their midpoints give 512 and 512.
            out[0] = (int)((tmpC[0] * tmpB[1] - tmpC[1] * tmpB[0] << 10) / det);
            out[1] = (int)((tmpC[0] * tmpA[1] - tmpC[1] * tmpA[0] << 10) / det);
            validIntersection = true;
        }
        return validIntersection;
    }

    public static final int unsignedByte(byte v)
    {
        int u = v;
        if(u < 0)
        {
            u += 256;
        }
        return u;
    }
}
