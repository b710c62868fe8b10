/*
 * get and create each return a new AdManager, while getShared returns one instance built lazily on
 * first access to InstanceHolder.
 */
package app.ads;

public class AdProvider {

    public static AdController get() {
        return create();
    }

    public static AdController getShared() {
        return InstanceHolder.instance;
    }

    public static AdController create() {
        return new AdManager();
    }

    public static final class InstanceHolder {
        public static final AdController instance = AdProvider.get();
    }
}
