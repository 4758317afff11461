/*
 * Holds the environment name for the whole process, starting as "production", and a map from each
 * known name to the numeric id that Endpoints switches on. All access goes through static methods
 * synchronized on the class. setEnvironment accepts only the five mapped names and treats null as
 * production. setCurrentEnvironment stores any string without checking it.
 */
package jp.co.weltalin.android.mobileinsight.engine.bootstrap;

import java.util.HashMap;
import java.util.Map;

public class Environment {
    // environment name to its numeric id
    public static final Map<String, Integer> environments = new HashMap<String, Integer>() {
        {
            put("production", 1);
            put("test", 2);
            put("dev", 3);
            put("sandbox", 4);
            put("yjapp", 5);
        }
    };
    /**
     * This field is read and written only inside synchronized methods, so a thread always sees the
     * latest value set.
     */
    private static String current = "production";

    /**
     * For example, null becomes "production", "dev" stays "dev", and "staging" throws
     * IllegalArgumentException without changing the current value.
     */
    public static synchronized void setEnvironment(String env) {
        if (env == null) {
            setCurrentEnvironment("production");
        } else if (env.equals("production")) {
            setCurrentEnvironment("production");
        } else if (env.equals("test")) {
            setCurrentEnvironment("test");
        } else if (env.equals("dev")) {
            setCurrentEnvironment("dev");
        } else if (env.equals("sandbox")) {
            setCurrentEnvironment("sandbox");
        } else if (env.equals("yjapp")) {
            setCurrentEnvironment("yjapp");
        } else {
            throw new IllegalArgumentException("Invalid entrypoint: " + env);
        }
    }

    public static synchronized String getEnvironment() {
        return current;
    }

    /**
     * This skips the name check in setEnvironment, so the caller must pass a key of environments
     * or the switch in Endpoints cannot find an id.
     */
    public static synchronized void setCurrentEnvironment(String env) {
        Environment.current = env;
    }
}
