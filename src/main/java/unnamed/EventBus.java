package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The legacy screens' event bus: objects register, and each posted event is handed, on the posting
 * thread, to every registered object's {@link Subscribe} method whose one parameter type fits the
 * event. getInstance, getBus and getDefault all give the one bus.
 */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    /** The registered objects with their handler methods, in order of registration. */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getBus() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    /** Registers the object's {@link Subscribe} methods; registering it again changes nothing. */
    public static void register(Object subscriber) {
        INSTANCE.add(subscriber);
    }

    public static void unregister(Object subscriber) {
        INSTANCE.remove(subscriber);
    }

    private synchronized void add(Object subscriber) {
        if (subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> handlers = new ArrayList<>();
        for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    handlers.add(method);
                }
            }
        }
        subscribers.put(subscriber, handlers);
    }

    private synchronized void remove(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /** This bus, under the name that the callers dispatching through it use. */
    public EventBus getDispatcher() {
        return this;
    }

    /** Same as post. */
    public void dispatch(Object event) {
        post(event);
    }

    /** Hands the event to each registered handler that takes its type. */
    public void post(Object event) {
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> target : targets) {
            for (Method handler : target.getValue()) {
                if (handler.getParameterTypes()[0].isInstance(event)) {
                    try {
                        handler.invoke(target.getKey(), event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
            }
        }
    }
}
