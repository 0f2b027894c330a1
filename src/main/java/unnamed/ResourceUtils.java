/*
 * Resolves an Android resource id from its type and name. It first asks Resources.getIdentifier
 * against the app package, and only when that throws NoClassDefFoundError falls back to reflection
 * on the package's generated R class; either path yields 0 when the resource is not found.
 */
package unnamed;

import android.content.Context;

public class ResourceUtils {

    public static int getResourceId(Context context, String resourceType, String resourceName) {
        int resourceId;

        try {
            resourceId = getResourceIdFromResources(context, resourceType, resourceName);
        } catch (NoClassDefFoundError exception) {
            resourceId = getResourceIdFromR(context, resourceType, resourceName);
        }

        return resourceId;
    }

    private static int getResourceIdFromResources(Context context, String resourceType, String resourceName) {
        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    private static int getResourceIdFromR(Context context, String resourceType, String resourceName) {
        int resourceId = 0;

        try {
            Class<?>[] rClasses = Class.forName(context.getPackageName() + ".R").getClasses();
            Class<?> resourceClass = null;
            for (Class<?> rClass : rClasses) {
                // Nested R classes are named like "pkg.R$layout", so the part after "$" is
                // compared with the requested type.
                if (rClass.getName().split("\\$")[1].equals(resourceType)) {
                    resourceClass = rClass;
                    break;
                }
            }
            if (resourceClass != null) {
                // The field is static, so the object passed to getInt is ignored.
                resourceId = resourceClass.getField(resourceName).getInt(resourceClass);
            }
        } catch (ClassNotFoundException | IllegalArgumentException | SecurityException | IllegalAccessException | NoSuchFieldException exception) {
            exception.printStackTrace();
        }

        return resourceId;
    }
}
