// Stand-in for the support library's ModuleManager (lib.support.core is not served): it keeps the
// context and the switch the app sets at start-up.
package lib.support.core;

import android.content.Context;

public final class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();
    private final Config config = new Config();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public static final class Config {
        private Context context;
        private boolean enabled;

        public Config setContext(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public Config setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}
