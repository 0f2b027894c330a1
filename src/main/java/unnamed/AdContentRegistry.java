package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import tv.teads.sdk.adContent.AdContent;
import tv.teads.sdk.publisher.TeadsLog;

/**
 * Class with a static map to manage the unique natif ad instances.
 */


public class AdContentRegistry {

    /**
     * Static and shared by all callers. Keys are sequential ids starting at 0 and are never reused
     * after unregister().
     */
    private static ConcurrentMap<Integer, AdContent> registry = new ConcurrentHashMap<Integer, AdContent>();
    private static Integer nextId = 0;

    /**
     * This class cannot be instantiated directly. It exists to create a single
     * static map container.
     */
    protected AdContentRegistry() {

    }

    /**
     * Add a native ad instance to registry, if not already present.
     *
     * @param adcontent Native ad instance to add to registry
     * @return Integer id of the added adcontent
     */
    public static Integer register(AdContent adcontent) {
        // The id is read before the duplicate check and consumed only when a new entry is stored.
        // A re-registered instance gets its existing id back, and nextId stays unchanged.
        Integer id = nextId;
        StringBuilder builder = new StringBuilder();
        builder.append("Add adContent").append(" registry size #").append(Integer.toString(registry.size())).append("  contain :");
        for (Map.Entry<Integer, AdContent> currentEntry : registry.entrySet()) {
            builder.append(" #").append(currentEntry.getKey());
        }
        TeadsLog.d("AdContentRegistry", builder.toString());
        // Matching is by identity (==), not equals().
        synchronized (AdContentRegistry.class) {
            Iterator it = registry.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                if ((AdContent) pairs.getValue() == adcontent) {
                    TeadsLog.e("AdContentRegistry", "already container this #" + Integer.toString((Integer) pairs.getKey()));
                    return (Integer) pairs.getKey();
                }
            }
        }

        String msg = "add adContent #" + Integer.toString(id);
        TeadsLog.d("AdContentRegistry", msg);
        registry.put(id, adcontent);
        nextId++;
        return id;
    }

    /**
     * Find a native ad adcontent from registry
     */
    public static AdContent find(Integer id) {
        // Returns null for an id that is absent or has been unregistered.
        return registry.get(id);
    }

    /**
     * Remove a native ad adcontent from the registry.
     *
     * @param id id of the native ad instance to remove from the registry
     */
    public static void unregister(int id) {
        // Unknown ids are ignored.
        registry.remove(id);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

}
