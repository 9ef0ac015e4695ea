/*
 * Static facade that forwards class, package, property and lambda requests to one k instance
 * chosen once, when the class loads. The static block tries to create the full reflection factory
 * by name. If that class is absent, is not a k, or can't be instantiated, the plain k defaults are
 * used. Every method below therefore behaves differently depending on what is on the class path.
 */
package kotlin.jvm.internal;

public class j {
    private static final k a;
    private static final kotlin.reflect.KClass[] b = new kotlin.reflect.KClass[0];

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

    public static kotlin.reflect.KClass a(Class cls) {
        return a.a(cls);
    }

    public static kotlin.reflect.KDeclarationContainer b(Class cls) {
        // Package references made here always get an empty module name.
        return a.b(cls, "");
    }

    public static kotlin.reflect.KMutableProperty1 c(MutablePropertyReference1 f) {
        return a.c(f);
    }

    public static kotlin.reflect.KProperty1 d(PropertyReference1 f) {
        return a.d(f);
    }

    public static String e(Lambda lambda) {
        // e forwards to the factory's f, which renders the lambda's function type as text.
        return a.f(lambda);
    }
}
