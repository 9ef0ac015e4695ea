package kotlin.jvm.internal;

public class k {
    public kotlin.l.b_2 a(Class javaClass) {
        return new d(javaClass);
    }

    public kotlin.l.c_2 b(Class javaClass, String moduleName) {
        return new i(javaClass, moduleName);
    }

    public String e(g f) {
        String signature = f.getClass().getGenericInterfaces()[0].toString();
        // 21 is the length of "kotlin.jvm.functions."
        if (signature.startsWith("kotlin.jvm.functions.")) {
            return signature.substring(21);
        }
        return signature;
    }

    public String f(Lambda lambda) {
        return e(lambda);
    }

    public kotlin.l.d c(MutablePropertyReference1 f) {
        return f;
    }

    public kotlin.l.e d(PropertyReference1 f) {
        return f;
    }
}
