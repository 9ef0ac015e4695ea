/*
 * Default reflection factory. It wraps classes and packages in plain reference objects, returns
 * property references unchanged, and renders a lambda's type from its first generic interface.
 */
package kotlin.jvm.internal;

public class k {
    public kotlin.reflect.KClass a(Class javaClass) {
        return new ClassReference(javaClass);
    }

    public kotlin.reflect.KDeclarationContainer b(Class javaClass, String moduleName) {
        return new PackageReference(javaClass, moduleName);
    }

    public String e(FunctionBase f) {
        // Takes the first generic interface, so a class that implements no interface throws
        // ArrayIndexOutOfBoundsException here.
        String signature = f.getClass().getGenericInterfaces()[0].toString();
        // 21 is the length of "kotlin.jvm.functions."
        if (signature.startsWith("kotlin.jvm.functions.")) {
            // Example: "kotlin.jvm.functions.Function1<A, B>" becomes "Function1<A, B>".
            return signature.substring(21);
        }
        return signature;
    }

    public String f(Lambda lambda) {
        return e(lambda);
    }

    public kotlin.reflect.KMutableProperty1 c(MutablePropertyReference1 f) {
        return f;
    }

    public kotlin.reflect.KProperty1 d(PropertyReference1 f) {
        return f;
    }
}
