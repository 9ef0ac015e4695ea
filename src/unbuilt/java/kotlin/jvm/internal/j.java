package kotlin.jvm.internal;

public class j {
    private static final k a;
    private static final kotlin.l.b_2[] b = new kotlin.l.b_2[0];

    // Uses the full reflection implementation when it is on the class path
    static {
        k reflectionFactory = null;
        try {
            reflectionFactory = (k) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e2) {
        } catch (InstantiationException e3) {
        } catch (IllegalAccessException e4) {
        }
        a = reflectionFactory == null ? new k() : reflectionFactory;
    }

    public static kotlin.l.b_2 a(Class cls) {
        return a.a(cls);
    }

    public static kotlin.l.c_2 b(Class cls) {
        return a.b(cls, "");
    }

    public static kotlin.l.d c(MutablePropertyReference1 f) {
        return a.c(f);
    }

    public static kotlin.l.e d(PropertyReference1 f) {
        return a.d(f);
    }

    public static String e(Lambda lambda) {
        return a.f(lambda);
    }
}
