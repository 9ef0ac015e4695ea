package kotlin.j;

public final class a_2 extends c_2 {
    public static int a(float value) {
        return c_2.a(value);
    }
}
