/**
 * Consumes one script argument and prints the object's kind to standard output.
 */
final class DebugOp
{
    public static final void run(SceneObject so, int base, short[] args)
    {
        short pc = args[base];
        ++base;
        System.out.println("[ AG ][ SCIPT ] - f_debug call in  " + so.getKind());
    }
}
