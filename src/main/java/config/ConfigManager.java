package config;

import com.tormelin.config.ComponentsGuideVo;

/**
 * Holds the user config. No request of the app fetches one yet, so it is null until then and the
 * features it configures stay off.
 */
public class ConfigManager {
    private static UserConfig userConfig;

    public static UserConfig getUserConfig() {
        return userConfig;
    }

    public static class UserConfig {
        public ComponentsGuideVo componentsGuideCfg;
    }
}
