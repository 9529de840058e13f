package util;

public class ClassLoaderUtils {
    // Returns the first of the first two given class names that can be loaded.
    public static Class loadFirstAvailable(String... classNames) {
        // Needs at least two names. If the first fails and only one was given, the array index
        // throws.
        for (int i = 0; i < 2; i++) {
            try {
                return Class.forName(classNames[i]);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean classExists(String className) {
        try {
            // Passing false checks presence without running the class's static initializers.
            Class.forName(className, false, ClassLoaderUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
